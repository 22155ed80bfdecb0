/*
 * Standard text card view that also shows the card's abstract when its layout has a view for it.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.TextView;

import com.alravik.bonnie.models.cards.TextCard;

@SuppressWarnings("ALL") public class TextCardView extends StandardCardItemView<TextCard> {
  public TextCardView(Context context) {
    super(context);
  }

  TextView abstractView;

  @Override public void bindCard(TextCard card, int position) {
    super.bindCard(card, position);
    // Layouts without an abstract view leave the field null and skip this step.
    if (abstractView != null) {
      abstractView.setText(card.abstractText);
    }
  }
}
