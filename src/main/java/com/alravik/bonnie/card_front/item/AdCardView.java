/*
 * Card view that shows one advertisement for an ad module, sized from the matching ad position in
 * the app configuration. bindCard looks up the position, asks the ad loader for an ad with this
 * view as the callback and fixes the card height. The loader then calls onAdViewReady with a view
 * to add, or onAdsFailed. recycle destroys and removes whatever ad view was added, treating it as
 * either a PublisherAdView or an Amazon AdLayout.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.prefs.AdViewCallback;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.models.config.modules.AdModule;
import com.alravik.bonnie.utils.AdLoader;
import com.alravik.bonnie.utils.DisplayUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

@SuppressWarnings("ALL") public class AdCardView extends BaseCardItemView<AdModule>
    implements AdViewCallback {
  ConfigManager appConfig;
  AdLoader adLoader;

  private ViewGroup adView;
  /**
   * Set on each bind and cleared by recycle or by either loader callback.
   */
  private boolean bound;

  public AdCardView(Context context) {
    super(context);
  }

  @Override public void bindCard(AdModule module, int position) {
    bound = true;
    long startTime = System.currentTimeMillis();
    // appConfig and adLoader must be set before the first bind; the position is the configured one
    // matching module.position.
    Dfp.Position adPosition = appConfig.getAdUnitBuilder().findPosition(module.position);
    this.adLoader.loadAd(adPosition, this, getContext());
    int heightPx = DisplayUtils.dpToPx(getContext(), adPosition.height);
    // Only the height is fixed, from the position's dp height; the width fills the parent.
    setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
    setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.md_white_1000));
    Log.d("AdCardModule", "Took " + (System.currentTimeMillis() - startTime) + "ms to bind the ad view");
  }

  @Override public void recycle() {
    if (bound) {
      bound = false;
    }
    Log.d("AdCardModule", "onRecycled, destroying AdView");
    if (adView != null) {
      // Any ad view that is not a PublisherAdView is cast to AdLayout.
      if (adView instanceof PublisherAdView) {
        Log.d("AdCardModule", "Recycling DFP AdView");
        ((PublisherAdView) adView).destroy();
      } else {
        Log.d("AdCardModule", "Recycling Amazon AdView");
        ((AdLayout) adView).destroy();
      }
      removeView(adView);
    }
  }

  @Override public void onAdViewReady(ViewGroup adView) {
    Log.d("AdCardModule", "Card got ad view: " + adView);
    long startTime = System.currentTimeMillis();
    // Keeps the ad's child views from taking focus.
    adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    this.adView = adView;
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    adView.setLayoutParams(layoutParams);
    // A view can have only one parent, and addView throws if it already has one, so an ad view
    // coming from another card is detached first.
    if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
      Log.d("AdCardModule", "AdView has a parent, removing it before adding again");
      ((ViewGroup) adView.getParent()).removeView(adView);
    }
    addView(adView);
    Log.d("AdCardModule", "Took " + (System.currentTimeMillis() - startTime) + "ms to layout the ad view");
    if (bound) {
      bound = false;
    }
  }

  @Override public void onAdsFailed() {
    Log.d("AdCardModule", "Both ads failed to load");
    // Both ads failing is reported through notifyListener, the same way UpdateCardView handles
    // having nothing to show.
    notifyListener();
    if (bound){
      bound = false;
    }
  }
}
