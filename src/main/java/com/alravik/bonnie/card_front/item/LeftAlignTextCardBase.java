/*
 * Left-aligned text card layer whose bindCard only delegates to TextCardView; the
 * LeftAlignTextCard subclass supplies the layout and lookups.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.alravik.bonnie.models.cards.TextCard;

public class LeftAlignTextCardBase extends TextCardView {

    public LeftAlignTextCardBase(Context context) {
        super(context);
    }

    @Override
    public void bindCard(TextCard card, int position) {
        super.bindCard(card, position);
    }
}
