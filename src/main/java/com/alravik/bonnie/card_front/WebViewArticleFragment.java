/*
 * Shows a text card's article in a web view, either from its mobile URL or from an offline copy
 * stored in a Realm database. It forwards load progress to the host activity and scroll direction,
 * throttled, to the analytics tracker. A Realm instance is opened in onCreate and closed in
 * onDestroy, so setupWebView, which reads the card's offline copy through it, must run between
 * those two calls. The textCard field must also be set before setupWebView, since the web client,
 * the progress callback and the URL all read it.
 */
package com.alravik.bonnie.card_front;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.utils.ApiUrlBuilder;
import com.alravik.bonnie.web.ArticleWebViewClient;
import com.alravik.bonnie.web.BaseWebFragment;
import com.alravik.bonnie.web.WebChromeClientWrapper;

public class WebViewArticleFragment extends BaseWebFragment
    implements com.alravik.bonnie.web_view_front.ObservableWebView.ScrollListener {

  private static String TAG = "WebViewArticleFragment";
  /**
   * Card whose article is shown; this class never assigns it, so a subclass must set it before
   * setupWebView.
   */
  TextCard textCard;
  ConfigManager appConfig;
  ApiUrlBuilder urlBuilder;
  /**
   * Time in epoch milliseconds of the last reported scroll; starting at 0 lets the first scroll be
   * reported at once.
   */
  private long lastScrollTime = 0;
  private io.realm.Realm realm;
  /**
   * Offline copy found in setupWebView; it stays null when none is stored, and getOfflineContent
   * then returns null.
   */
  private RealmCard offlineCard;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Default Realm instance held for the fragment's whole life and closed in onDestroy.
    realm = io.realm.Realm.getDefaultInstance();
  }

  @Override
  @SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
  @TargetApi(Build.VERSION_CODES.M)
  public void setupWebView() {
    super.setupWebView();
    webView.setWebViewClient(new ArticleWebViewClient(getActivity(), textCard));
    webView.setWebChromeClient(
        new WebChromeClientWrapper(getActivity(), new WebChromeClient() {
          @Override public void onProgressChanged(WebView view, int newProgress) {
            // Progress is passed on only when the host activity implements
            // ArticleProgressListener; other hosts get nothing.
            if (getActivity() instanceof ArticleProgressListener) {
              ((ArticleProgressListener) getActivity()).onArticleProgressChanged(textCard, newProgress);
            }
          }
        }));
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setSupportMultipleWindows(true);
    webView.setOnScrollChangeListener(this);
    // Looked up before the page loads, through the Realm opened in onCreate.
    offlineCard = textCard.getOfflineContent(realm);
    // getMobileUrl also changes web view settings, so it is called only once webView exists.
    loadPage(getMobileUrl());
  }

  @Override protected String getOfflineContent() {
    if (offlineCard == null) return null;
    return offlineCard.realmGet$offlineContent();
  }

  @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP) protected String getMobileUrl() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On Lollipop and later the page may load mixed HTTP content in compatibility mode and set
      // third-party cookies; earlier versions skip both calls.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    return textCard.mobileUrl;
  }

  // Reports the scroll direction at most once per second.
  @Override public void trackScrollDirection(WebView view, int l, int t, int oldl, int oldt) {
    // Example: with the last report at 10,000 ms, a scroll at 10,800 ms is dropped and one at
    // 11,200 ms is sent. oldt < t counts as down; equal offsets count as up.
    if (System.currentTimeMillis() - lastScrollTime > DateUtils.SECOND_IN_MILLIS) {
      if (oldt < t) {
        tracker.trackArticleScroll("down");
      } else {
        tracker.trackArticleScroll("up");
      }
      // The time is stamped only when a report is sent, so dropped scrolls do not extend the wait.
      lastScrollTime = System.currentTimeMillis();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Closes the Realm after super.onDestroy; offlineCard came from this Realm and must not be
    // read afterwards.
    realm.close();
  }
}
