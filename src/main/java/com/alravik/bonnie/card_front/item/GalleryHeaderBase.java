/*
 * Gallery header: loads the slide image as GallerySlideItemBase does but with the 4x3 crop, then
 * fills the headline, the photos plural for the slide count, the b_2.a text for card.updated and a
 * localized view-gallery label, all from the card given at construction.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;

import c.a.a.a.b_2;

public class GalleryHeaderBase extends GallerySlideItemBase {

    TextView headline;

    TextView timeAgo;

    TextView photosCount;

    TextView viewGalleryButton;

    ConfigManager stringResolver;

    /**
     * loadSlide reads headline, slides and updated from this card, not from the slide argument.
     */
    private final GalleryCard card;
    public GalleryHeaderBase(Context context, GalleryCard card) {
        super(context);
        this.card = card;
    }

    @Override
    public void loadSlide(Slide slide) {
        super.loadSlide(slide);

        b_2 timeFormatter = new b_2(getContext());

        int count = card.slides.size();
        headline.setText(card.headline);
        photosCount.setText(getResources().getQuantityString(R.plurals.photos, count, count));
        timeAgo.setText(timeFormatter.a(card.updated));
        viewGalleryButton.setText(stringResolver.getLocalizedString(R.string.view_gallery));
    }

    @Override
    public String imageUrl(Slide slide) {
        return slide.crops.image_4x3;
    }
}
