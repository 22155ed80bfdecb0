/*
 * Connects OtherAppsSectionFragment to its views and services. onCreate reads the serialized
 * section model from the arguments and gets the formatter, tracker, config, network and provider
 * singletons. onCreateView inflates fragment_other_apps when the superclass returns no view.
 * onViewCreated fires the notifier, whose onViewChanged finds the recycler, the swipe refresh
 * layouts and the retry buttons, then calls setUpContent. Provider callbacks are reposted to the
 * UI thread before reaching the superclass, and Builder carries the section model in the argument
 * bundle.
 */
package com.alravik.bonnie.otherapps;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.config.sections.OtherAppsSectionModel;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.NetworkStatus;
import com.alravik.bonnie.utils.TimeFormatter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;
import java.util.List;

public final class OtherAppsFragment extends OtherAppsSectionFragment implements HasViews,
    OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Root of the inflated layout, kept so findViewById can serve onViewChanged. It is cleared in
   * onDestroyView, so lookups return null between view lifecycles.
   */
  private View rootView;

  public void onCreate(Bundle savedInstanceState) {
    // Dependencies and arguments are set before super.onCreate; the notifier swap makes
    // registration target this fragment's onViewChangedNotifier only.
    OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    initDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousValue);
  }

  public View findViewById(int id) {
    // Returns null when there is no view, so the null checks in onViewChanged also cover calls
    // made before onCreateView or after onDestroyView.
    return rootView == null ? null : rootView.findViewById(id);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_other_apps, container, false);
    }
    return rootView;
  }

  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    // recyclerView points into the destroyed hierarchy, so it is dropped with the view; a new one
    // is looked up on the next onViewChanged.
    recyclerView = null;
  }

  private void initDependencies(Bundle savedInstanceState) {
    // Registers with whatever notifier is current, which onCreate has set to this fragment's own.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
    // The activity is attached by the time onCreate runs, and these lookups depend on that.
    timeFormatter = TimeFormatter.getInstance(getActivity());
    sectionTracker = AsyncAnalyticsTracker.getInstance(getActivity());
    configManager = SingletonConfigManager.getInstance(getActivity());
    networkMonitor = NetworkStatus.getInstance(getActivity());
    provider = OtherAppsProviderSingleton.getInstance(getActivity());
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged after the superclass has set up the view; onViewChanged then starts
    // content setup through setUpContent.
    onViewChangedNotifier.notifyViewChanged(this);
  }

  public static Builder builder() {
    return new Builder();
  }

  public void onViewChanged(HasViews host) {
    recyclerView = (RecyclerView) host.findViewById(R.id.other_apps_container);
    // Only the refresh layouts present in the inflated view are collected, in a fixed order
    // (recycler, empty, error, offline); missing ones are skipped.
    List<SwipeRefreshLayout> layouts = new ArrayList();
    View recyclerRefreshView = host.findViewById(R.id.recycler_swipe_refresh);
    View emptyAlertsRefreshView = host.findViewById(R.id.empty_alerts_swipe_refresh);
    View errorRefreshView = host.findViewById(R.id.error_swipe_refresh);
    View offlineRefreshView = host.findViewById(R.id.offline_swipe_refresh);
    View offlineModeButton = host.findViewById(R.id.btn_offline_mode);
    View btnError = host.findViewById(R.id.btn_error_retry);
    View btnOffline = host.findViewById(R.id.btn_offline_retry);
    if (recyclerRefreshView != null) {
      layouts.add((SwipeRefreshLayout) recyclerRefreshView);
    }
    if (emptyAlertsRefreshView != null) {
      layouts.add((SwipeRefreshLayout) emptyAlertsRefreshView);
    }
    if (errorRefreshView != null) {
      layouts.add((SwipeRefreshLayout) errorRefreshView);
    }
    if (offlineRefreshView != null) {
      layouts.add((SwipeRefreshLayout) offlineRefreshView);
    }
    refreshLayouts = layouts;
    if (offlineModeButton != null) {
      offlineModeButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          showOfflineDialog();
        }
      });
    }
    if (btnError != null) {
      btnError.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // Both retry buttons reload the whole section through the base class.
          reloadSection();
        }
      });
    }
    if (btnOffline != null) {
      btnOffline.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          reloadSection();
        }
      });
    }
    // Runs last, so the recycler and refresh layouts are assigned before content setup uses them.
    setUpContent();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("otherAppsSectionModel")) {
        // The key matches the one Builder.setSectionModel writes; without it sectionModel stays
        // null.
        sectionModel = (OtherAppsSectionModel) args.getSerializable("otherAppsSectionModel");
      }
    }
  }

  public void onOtherAppsLoaded(final List<OtherAppItem> otherApps) {
    // The result is posted to the UI thread with no delay before the superclass touches any views.
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        OtherAppsFragment.super.onOtherAppsLoaded(otherApps);
      }
    }, 0);
  }

  public void onError() {
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        OtherAppsFragment.super.onError();
      }
    }, 0);
  }

  /**
   * Builds the fragment with its section model stored in the argument bundle, which the framework
   * keeps across recreation and readArguments reads back.
   */
  public static class Builder extends FragmentBuilder<Builder, OtherAppsSectionFragment> {

    public Builder setSectionModel(OtherAppsSectionModel value) {
      args.putSerializable("otherAppsSectionModel", value);
      return this;
    }

    public OtherAppsSectionFragment build() {
      OtherAppsFragment fragment = new OtherAppsFragment();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
