/*
 * Video card that opens a preview fragment or a video activity and takes its preview image from
 * its crops. Its constructors can turn any existing card into a video card by copying the base
 * fields and adding the video url and length.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.item.ImageUrlProvider;
import com.alravik.bonnie.card_front.video.VideoActivity_;
import com.alravik.bonnie.card_front.video.VideoPreviewFragment;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.CardPattern;

public class VideoCard extends Card implements ImageUrlProvider {
  public String videoUrl;

  public String videoLength;

  public boolean adsEnabled;

  public VideoCard() {
  }

  /**
   * The length defaults to the empty string rather than null.
   */
  public VideoCard(Card otherCard, String videoUrl) {
    this(otherCard, videoUrl, "");
  }

  public VideoCard(Card otherCard, String videoUrl, String videoLength) {
    super(otherCard);
    this.videoUrl = videoUrl;
    this.videoLength = videoLength;
  }

  @Override
  public CardType getItemViewType() {
    return CardType.VIDEO;
  }

  @Override
  public Fragment generateFragment(boolean deepLinkEntry) {
    return VideoPreviewFragment.builder().videoCard(this).build();
  }

  @Override
  public Intent generateIntent(Context context, int position) {
    return VideoActivity_.intent(context).card(this).get();
  }

  @Override
  public String getImageUrl(CardPattern.ImageCropType imageType) {
    return crops == null ? null : crops.getImageForCropType(imageType);
  }
}
