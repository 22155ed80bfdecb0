/*
 * Decides, for each link the article's WebView is about to follow, whether the view loads it
 * itself. It lets the card's own mobile URL through without tracking and records every other link
 * with the analytics tracker. http and https links then load in place, and any other scheme is
 * handed to IntentLauncher.
 */
package com.alravik.bonnie.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.IntentLauncher;

/**
 * Link handling inside an article: web links open in the same view (back returns to the
 * article) and are tracked as web-view clicks; other schemes (mailto:, tel:, market: ...) go to the
 * app that handles them.
 */
public class ArticleWebViewClient extends android.webkit.WebViewClient {

  private static final String TAG = "ArticleWebViewClient";

  private final Activity activity;
  private final TextCard card;

  public ArticleWebViewClient(Activity activity, TextCard card) {
    this.activity = activity;
    this.card = card;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // The article's own URL (a redirect or reload) is no click.
    if (url.equals(card.mobileUrl)) {
      // Returning false lets the WebView load the URL itself.
      return false;
    }
    AsyncAnalyticsTracker.getInstance(activity).trackWebViewClick(url);
    Uri uri = Uri.parse(url);
    // getScheme is null for a URL without a scheme. Such a URL fails both checks below and goes to
    // IntentLauncher.
    String scheme = uri.getScheme();
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      return false;
    }
    try {
      IntentLauncher.openUrl(activity, url);
    } catch (ActivityNotFoundException e) {
      Log.w(TAG, "No app handles " + url);
    }
    // True stops the WebView from loading the link, even when no app could open it, so the article
    // stays on screen.
    return true;
  }
}
