/*
 * Forwards progress updates to a wrapped WebChromeClient and handles new-window requests itself.
 * onCreateWindow hands the page a fresh WebView that is never attached, passing it back through
 * the transport message. That view's client sends the first URL it is asked to load to Navigator
 * and refuses to load it.
 */
package com.alravik.bonnie.web;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alravik.bonnie.utils.Navigator;

/**
 * Passes page progress on to the given client, and opens the windows a page asks for
 * (window.open, target="_blank"; the article view supports multiple windows) in the browser.
 */
public class WebChromeClientWrapper extends WebChromeClient {

  private final Activity activity;
  private final WebChromeClient delegate;

  public WebChromeClientWrapper(Activity activity, WebChromeClient delegate) {
    this.activity = activity;
    this.delegate = delegate;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    // Only progress is forwarded; other callbacks get WebChromeClient's default behaviour, not the
    // delegate's.
    delegate.onProgressChanged(view, newProgress);
  }

  @Override
  public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    // The new window is a view that is never shown: its first URL goes to the browser.
    WebView window = new WebView(activity);
    window.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView windowView, String url) {
        Navigator.getInstance(activity).openUrl(url);
        // True keeps the hidden view from loading the URL itself.
        return true;
      }
    });
    // resultMsg.obj carries a WebViewTransport. The new view must be set on it and the message
    // sent before the page's window request completes.
    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
    transport.setWebView(window);
    resultMsg.sendToTarget();
    // True tells the WebView that a window was created.
    return true;
  }
}
