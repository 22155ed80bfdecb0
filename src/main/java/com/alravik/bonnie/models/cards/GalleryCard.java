/*
 * Photo gallery card holding a list of slides. It opens a gallery fragment or a pager activity at
 * a chosen slide, and supplies a preview image from the card's crops or from its first slide.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.item.ImageUrlProvider;
import com.alravik.bonnie.card_front.photo.GalleryFragmentFactory;
import com.alravik.bonnie.card_front.photo.PhotoGalleryPagerActivity_;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.CardPattern;

import java.util.ArrayList;

public class GalleryCard extends Card implements ImageUrlProvider {

  public ArrayList<Slide> slides = new ArrayList<>();

  @Override
  public CardType getItemViewType() {
    return CardType.GALLERY;
  }

  @Override
  public Fragment generateFragment(boolean deepLinkEntry) {
    return GalleryFragmentFactory.builder().card(this).build();
  }

  @Override
  public Intent generateIntent(Context context, int position) {
    Slide slide = slides.get(position);
    return PhotoGalleryPagerActivity_.builder(context).withGalleryCard(this).withSelectedSlide(slide).get();
  }

  @Override
  public String getImageUrl(CardPattern.ImageCropType imageType) {
    String url = null;
    if (crops != null) {
      url = crops.getImageForCropType(imageType);
    }
    else {
      if (slides != null && slides.size() != 0) {
        url = slides.get(0).crops.getImageForCropType(imageType);
      }
    }
    return url;
  }
}
