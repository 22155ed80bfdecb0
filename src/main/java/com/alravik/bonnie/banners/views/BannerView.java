/*
 * Base banner view that keeps a banner model and its result. It turns main, close and
 * long-press-close events into BannerActionListener calls, and the first two calls carry the
 * result. Subclasses build the layout and call these hooks from their own listeners.
 */
package com.alravik.bonnie.banners.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.results.BannerResult;

public class BannerView<T1 extends BannerModel, T2 extends BannerResult> extends LinearLayout {
  protected T1 banner;
  protected T2 result;

  /**
   * Static, so all banner views share one instance: loadTypeface reads it from assets the first
   * time and reuses it afterwards.
   */
  protected static Typeface typeface;

  private BannerActionListener listener;

  public BannerView(Context context, T1 banner, T2 result, BannerActionListener listener) {
    super(context);

    this.result = result;
    this.banner = banner;
    this.listener = listener;
  }

  void loadTypeface() {
    if (typeface == null) {
      typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/futura_today_bold.ttf");
    }
  }

  void onMainClick() {
    // A null listener is allowed, and then clicks do nothing.
    if (listener != null) {
      listener.onBannerAction(result);
    }
  }

  void onCloseClick() {
    if (listener != null) {
      listener.onBannerDismissed(result);
    }
  }

  /**
   * A long press on close dismisses all banners, not only this one, so it calls onDismissAll
   * without a result.
   */
  void onCloseLongClick() {
    if (listener != null) {
      listener.onDismissAll();
    }
  }

  public T1 getBannerModel() {
    return banner;
  }

  public T2 getBannerResult() {
    return result;
  }
}
