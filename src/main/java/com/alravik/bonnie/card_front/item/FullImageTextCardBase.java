/*
 * Full-image text card layer whose bindCard just delegates to TextCardView; the FullImageTextCard
 * subclass adds the layout and view lookups.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.alravik.bonnie.models.cards.TextCard;

public class FullImageTextCardBase extends TextCardView {


    public FullImageTextCardBase(Context context) {
        super(context);
    }

    @Override
    public void bindCard(TextCard card, int position) {
        super.bindCard(card, position);
    }
}
