/*
 * Supplies CardFrontFragment with its helpers, its section argument and its views, then starts it.
 * onCreate makes this fragment's notifier the current one while init registers the fragment on it,
 * reads the "section2" argument and fetches the helpers, then puts the previous notifier back.
 * onCreateView keeps the superclass's view or inflates fragment_card_front, and onViewCreated
 * fires the notifier, which calls onViewChanged to bind views and click listeners and finally
 * setup(). onDestroyView drops every view reference, so the next view creation binds afresh.
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.NetworkStatus;
import com.alravik.bonnie.utils.TimeFormatter;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete fragment that wires views, dependencies and arguments for CardFrontFragment; create it
 * through builder().
 */
public final class CardFrontFragment_ extends CardFrontFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder, which writes the section, and injectArguments, which reads
     * it back.
     */
    private static final String SECTION2_ARG = "section2";

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View contentView;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so it can be put back once
        // init has registered this fragment on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // init runs before super.onCreate, so the argument and the helpers are already in their
        // fields when the superclass's onCreate runs.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made elsewhere from landing on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Views are looked up only inside this fragment's own view; before onCreateView and after
        // onDestroyView the result is null.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Inflated with attachToRoot false, because the fragment manager adds the returned
            // view to the container itself.
            contentView = inflater.inflate(R.layout.fragment_card_front, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the views lets the destroyed hierarchy be freed while the fragment itself lives
        // on, for example on the back stack.
        contentView = null;
        bannerContainer = null;
        recyclerView = null;
    }

    private void init(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate just made current, so the later
        // notifyViewChanged reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectArguments();
        timeFormatter = TimeFormatter.getInstance(getActivity());
        sectionTracker = AsyncAnalyticsTracker.getInstance(getActivity());
        configManager = SingletonConfigManager.getInstance(getActivity());
        networkMonitor = NetworkStatus.getInstance(getActivity());
        bannerManager = SharedBannerManager.getInstance(getActivity());
        // CardFrontProvider builds a new adapter on every call, so each onCreate of this fragment
        // gets its own card list.
        cardAdapter = CardFrontProvider.getInstance(getActivity());
        cardFactory = CardFrontFactory.create(getActivity());
    }

    private void injectArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key the field keeps whatever it held, so a fragment built without
            // cardFrontSection gets no section here.
            if (args.containsKey(SECTION2_ARG)) {
                cardFrontSection = (CardFrontSectionModel) args.getSerializable(SECTION2_ARG);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the binding in onViewChanged and the setup() it ends
        // with come after the superclass's own handling.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null instead of failing.
        bannerContainer = (FrameLayout) hasViews.findViewById(R.id.banner_container);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.recycler_view);
        // Only the refresh layouts present in the inflated view are collected, in this fixed order.
        List<SwipeRefreshLayout> layouts = new ArrayList<>();
        int[] layoutIds = {R.id.recycler_swipe_refresh, R.id.empty_alerts_swipe_refresh,
                R.id.error_swipe_refresh, R.id.offline_swipe_refresh};
        for (int layoutId : layoutIds) {
            View layout = hasViews.findViewById(layoutId);
            if (layout != null) {
                layouts.add((SwipeRefreshLayout) layout);
            }
        }
        refreshLayouts = layouts;
        View offlineModeButton = hasViews.findViewById(R.id.btn_offline_mode);
        if (offlineModeButton != null) {
            offlineModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOfflineDialog();
                }
            });
        }
        View errorRetryButton = hasViews.findViewById(R.id.btn_error_retry);
        if (errorRetryButton != null) {
            // Both retry buttons share the one retryClickListener, so error and offline retries
            // behave the same.
            errorRetryButton.setOnClickListener(retryClickListener);
        }
        View offlineRetryButton = hasViews.findViewById(R.id.btn_offline_retry);
        if (offlineRetryButton != null) {
            offlineRetryButton.setOnClickListener(retryClickListener);
        }
        // Runs last because it uses the views bound above.
        setup();
    }

    /**
     * The section travels as a Serializable argument so it survives fragment recreation.
     */
    public static class Builder extends FragmentBuilder<Builder, CardFrontFragment> {

        public CardFrontFragment build() {
            // args is the bundle the builder methods filled; setArguments attaches it so
            // injectArguments can read it back in onCreate.
            CardFrontFragment_ fragment = new CardFrontFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder cardFrontSection(CardFrontSectionModel cardFrontSection) {
            args.putSerializable(SECTION2_ARG, cardFrontSection);
            return this;
        }
    }
}
