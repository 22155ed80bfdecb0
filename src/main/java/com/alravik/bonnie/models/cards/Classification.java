/*
 * Kinds of card list a response can describe, parsed by Gson from the lowercase names in
 * @SerializedName. Each kind carries the layout provider for its cards and the view id shown when
 * its list is empty or fails.
 */
package com.alravik.bonnie.models.cards;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.layouts.CardLayoutRegistry;
import com.google.gson.annotations.SerializedName;

public enum Classification {
  @SerializedName("alert")
  ALERT(CardLayoutRegistry.ALERT_LAYOUT, R.id.empty_alerts_swipe_refresh),
  @SerializedName("trending")
  TRENDING(CardLayoutRegistry.TRENDING_LAYOUT),
  @SerializedName("search")
  SEARCH(CardLayoutRegistry.SEARCH_LAYOUT),
  @SerializedName("single")
  SINGLE(CardLayoutRegistry.SINGLE_LAYOUT),
  @SerializedName("front")
  FRONT(CardLayoutRegistry.FRONT_LAYOUT),
  @SerializedName("video")
  VIDEO(CardLayoutRegistry.VIDEO_LAYOUT);

  public final CardLayoutRegistry.LayoutProvider layoutProvider;
  public final int emptyErrorResId;

  /**
   * Every constant except ALERT uses this constructor, so they all share error_swipe_refresh.
   */
  private Classification(CardLayoutRegistry.LayoutProvider layoutProvider) {
    this(layoutProvider, R.id.error_swipe_refresh);
  }

  private Classification(CardLayoutRegistry.LayoutProvider layoutProvider, int emptyErrorResId) {
    this.layoutProvider = layoutProvider;
    this.emptyErrorResId = emptyErrorResId;
  }
}
