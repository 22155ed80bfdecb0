/*
 * Gallery card view: after the standard binding, photosButton shows the photos plural for the
 * slide count, e.g. 5 slides passes 5 as both the quantity and the format argument.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.Button;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.cards.GalleryCard;

public class GalleryCardItemBase extends StandardCardItemView<GalleryCard> {

    Button photosButton;

    public GalleryCardItemBase(Context context) {
        super(context);
    }

    @Override
    public void bindCard(GalleryCard card, int position) {
        super.bindCard(card, position);
        int count = card.slides.size();
        String photosTitle = getResources().getQuantityString(R.plurals.photos, count, count);
        photosButton.setText(photosTitle);
    }
}
