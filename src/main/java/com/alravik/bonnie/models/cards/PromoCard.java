/*
 * A text card that differs only in its view type, so lists render it with the promo layout.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.CardType;

/**
 * A promoted article. It opens, is saved and goes offline like a text card, but is shown in the
 * full-image promo layout.
 */
public class PromoCard extends TextCard {

  @Override
  public CardType getItemViewType() {
    return CardType.PROMO;
  }
}
