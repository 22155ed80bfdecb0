/*
 * Card view for PromoCard items that binds them through StandardCardItemView's logic unchanged.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.alravik.bonnie.models.cards.PromoCard;

public class PromoCardItemView extends StandardCardItemView<PromoCard> {
    public PromoCardItemView(Context context) {
        super(context);
    }


    @Override
    public void bind(PromoCard item, int position) {
        super.bind(item, position);
    }
}
