/*
 * Shares the web view setup and page loading of the article screens. Subclasses supply the stored
 * copy and the mobile URL. setupWebView must run only after the protected fields are filled,
 * because it reads webView, articleTextPreferences and swipeRefreshLayouts. loadPage chooses
 * between network, stored copy and offline view, and showOfflineView switches which swipe layouts
 * are visible. Preference changes are heard only between onResume and onPause.
 */
package com.alravik.bonnie.web;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.prefs.ArticleTextPreferences;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.Navigator;
import com.alravik.bonnie.utils.NetworkStatus;
import com.alravik.bonnie.utils.TimeFormatter;
import com.alravik.bonnie.web_view_front.ObservableWebView;

import java.util.List;

/**
 * Base of the article web fragments. The generated subclass assigns the services and views, then
 * calls setupWebView. A page loads from the network when there is a connection, else from the
 * stored offline copy; with neither, the offline view (offline_swipe_refresh) is shown. Pulling
 * either swipe layout loads the page again, and the text size follows the article text-size
 * preference, also while the page is open.
 */
public abstract class BaseWebFragment extends Fragment
    implements WebFragment, SharedPreferences.OnSharedPreferenceChangeListener {

  protected ObservableWebView webView;
  protected AsyncAnalyticsTracker tracker;
  protected ArticleTextPreferences articleTextPreferences;
  protected Navigator navigator;
  protected TimeFormatter timeFormatter;
  protected NetworkStatus networkStatus;
  protected List<SwipeRefreshLayout> swipeRefreshLayouts;

  /**
   * The stored copy of the page, or null when there is none.
   */
  protected abstract String getOfflineContent();

  /**
   * The URL that every pull-to-refresh reloads.
   */
  protected abstract String getMobileUrl();

  @SuppressLint("SetJavaScriptEnabled")
  public void setupWebView() {
    WebSettings settings = webView.getSettings();
    // JavaScript and DOM storage apply to everything this view loads, the stored offline copy
    // included.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    applyTextSize();
    // Every layout, the offline one included, reloads the mobile URL, so a pull on the offline
    // view retries the network once a connection is back.
    for (final SwipeRefreshLayout layout : swipeRefreshLayouts) {
      layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
          loadPage(getMobileUrl());
          // The spinner stops at once rather than when the page finishes, since loadPage returns
          // before loading completes.
          layout.setRefreshing(false);
        }
      });
    }
  }

  public void loadPage(String url) {
    if (networkStatus.isConnected()) {
      showOfflineView(false);
      // With a connection the stored copy is never used, even if one exists.
      webView.loadUrl(url);
      return;
    }
    String offlineContent = getOfflineContent();
    if (offlineContent != null) {
      showOfflineView(false);
      // The page's URL as base, so its relative links and images resolve as online.
      webView.loadDataWithBaseURL(url, offlineContent, "text/html", "UTF-8", null);
    } else {
      showOfflineView(true);
    }
  }

  private void showOfflineView(boolean offline) {
    for (SwipeRefreshLayout layout : swipeRefreshLayouts) {
      // Layouts are matched by id. With offline true only the offline_swipe_refresh layout shows;
      // with false every other layout shows and that one is hidden.
      boolean isOfflineView = layout.getId() == R.id.offline_swipe_refresh;
      layout.setVisibility(isOfflineView == offline ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Reads the preference on every call, so a change passed on by onSharedPreferenceChanged resizes
   * the open page. A value that is not an integer makes parseInt throw.
   */
  private void applyTextSize() {
    // The preference holds the zoom in percent, as text ("100").
    webView.getSettings().setTextZoom(Integer.parseInt(articleTextPreferences.getArticleTextSize().get()));
  }

  @Override public void onResume() {
    super.onResume();
    // Registered in onResume and removed in onPause, so text-size changes are applied only while
    // the fragment is resumed.
    PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
  }

  @Override public void onPause() {
    PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  @Override public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    // The null check covers changes that arrive before the subclass has assigned the view.
    if (webView != null && getString(R.string.pref_key_article_text_size).equals(key)) {
      applyTextSize();
    }
  }

  @Override public boolean canGoBack() {
    // False while there is no view yet.
    return webView != null && webView.canGoBack();
  }

  @Override public void goBack() {
    // Unlike canGoBack, this reads webView without a null check, so the view must already exist.
    webView.goBack();
  }
}
