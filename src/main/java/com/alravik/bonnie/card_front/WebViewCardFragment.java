/*
 * Concrete fragment that supplies WebViewArticleFragment's services and views in the
 * AndroidAnnotations style and carries the text card through arguments and saved state. onCreate
 * makes its own view notifier current while initServices registers this fragment on it, reads the
 * card from the arguments, fetches the service singletons and then lets saved state replace the
 * card. Once the view exists, onViewCreated notifies that notifier, which calls onViewChanged to
 * find the web view and the swipe-refresh layouts and then start setupWebView. The nested builder
 * creates instances with a card attached.
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.prefs.ArticleTextPreferences;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.Navigator;
import com.alravik.bonnie.utils.NetworkStatus;
import com.alravik.bonnie.utils.TimeFormatter;

import java.util.ArrayList;

@SuppressWarnings("ALL") public final class WebViewCardFragment
    extends WebViewArticleFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  @Override public void onCreate(Bundle savedInstanceState) {
    // This fragment's notifier is made current so registerOnViewChangedListener in initServices
    // attaches to it; the previous notifier is put back afterwards.
    org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBinder);
    // Runs before super.onCreate, so textCard and the services are set before the parent opens its
    // Realm.
    initServices(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  /**
   * Lookups return null until onCreateView sets rootView, and again after onDestroyView clears it.
   */
  @Override public View findViewById(int id) {
    return (rootView == null) ? null : rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view is kept when it returns one; otherwise fragment_webview is inflated
    // without attaching it, since the framework attaches the returned view.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_webview, container, false);
    }
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references frees the old view tree while the fragment lives on; webView is
    // found again on the next onViewChanged.
    rootView = null;
    webView = null;
  }
  private View rootView;

  private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();

  private void initServices(Bundle savedInstanceState) {
    articleTextPreferences = new ArticleTextPreferences(getActivity());
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read first and saved state second, so a restored card replaces the one from
    // the arguments.
    readArguments();
    tracker = AsyncAnalyticsTracker.getInstance(getActivity());
    navigator = Navigator.getInstance(getActivity());
    timeFormatter = TimeFormatter.getInstance(getActivity());
    networkStatus = NetworkStatus.getInstance(getActivity());
    appConfig = SingletonConfigManager.getInstance(getActivity());
    urlBuilder = ApiUrlBuilderFactory.getInstance(getActivity());
    restoreCard(savedInstanceState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged with this fragment as the finder, which is why findViewById must already
    // see rootView here.
    viewBinder.notifyViewChanged(this);
  }

  /**
   * Build new instances of {@link WebViewCardFragment } with this builder.
   */
  public static WebViewCardFragmentBuilder builder() {
    return new WebViewCardFragmentBuilder();
  }

  @Override public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    // The cast expects R.id.webView to be an ObservableWebView.
    webView = (com.alravik.bonnie.web_view_front.ObservableWebView) finder.findViewById(R.id.webView);
    ArrayList<android.support.v4.widget.SwipeRefreshLayout> layouts =
        new ArrayList<android.support.v4.widget.SwipeRefreshLayout>();
    android.support.v4.widget.SwipeRefreshLayout webSwipeRefresh =
        (android.support.v4.widget.SwipeRefreshLayout) finder.findViewById(R.id.web_swipe_refresh);
    android.support.v4.widget.SwipeRefreshLayout offlineSwipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) finder.findViewById(
        R.id.offline_swipe_refresh);
    // Missing layouts are skipped, so the list holds zero, one or two entries.
    if (webSwipeRefresh != null) {
      layouts.add(webSwipeRefresh);
    }
    if (offlineSwipeRefresh != null) {
      layouts.add(offlineSwipeRefresh);
    }
    swipeRefreshLayouts = layouts;
    // Called only after webView is set, because setupWebView calls methods on it.
    setupWebView();
  }

  private void readArguments() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey("textCard")) {
        // Missing arguments or a missing key leave textCard as it was, possibly null.
        textCard = (com.alravik.bonnie.models.cards.TextCard) args_.getSerializable("textCard");
      }
    }
  }

  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Saved under the same key as the arguments so restoreCard can read it back.
    savedInstanceState.putSerializable("textCard", textCard);
  }

  private void restoreCard(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // A bundle without the key sets textCard to null.
      textCard =
          (com.alravik.bonnie.models.cards.TextCard) savedInstanceState.getSerializable("textCard");
    }
  }

  /**
   * Fluent API for creating {@link WebViewCardFragment } instances.
   */
  public static class WebViewCardFragmentBuilder extends
      org.androidannotations.api.builder.FragmentBuilder<WebViewCardFragmentBuilder, WebViewArticleFragment> {

    /**
     * Each call creates a new fragment given the builder's argument bundle.
     */
    public WebViewArticleFragment build() {
      WebViewCardFragment fragment_ = new WebViewCardFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

    public WebViewCardFragmentBuilder withCard(
        com.alravik.bonnie.models.cards.TextCard textCard) {
      // Stored under the "textCard" key that readArguments looks for.
      args.putSerializable("textCard", textCard);
      return this;
    }
  }
}
