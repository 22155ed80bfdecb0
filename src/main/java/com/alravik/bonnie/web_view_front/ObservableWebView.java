/*
 * Extends WebView only to report each scroll change to a single optional listener, after the view
 * has updated. The three constructors match the standard view constructors used from code and from
 * layouts.
 */
package com.alravik.bonnie.web_view_front;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll offsets to a ScrollListener.
 */
public class ObservableWebView extends WebView {

  public interface ScrollListener {
    void trackScrollDirection(WebView view, int l, int t, int oldl, int oldt);
  }

  private ScrollListener scrollListener;

  public ObservableWebView(Context context) {
    super(context);
  }

  public ObservableWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Replaces any earlier listener, and null stops the reports. This overloads View's method of the
   * same name, which takes a different listener type.
   */
  public void setOnScrollChangeListener(ScrollListener listener) {
    scrollListener = listener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // super runs first, so the view's scroll state is current when the listener is called. l/t are
    // the new offsets and oldl/oldt the previous ones.
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.trackScrollDirection(this, l, t, oldl, oldt);
    }
  }
}
