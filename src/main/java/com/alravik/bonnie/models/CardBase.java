/*
 * Base for every list item. Subclasses choose a view type and may override click handling and the
 * offline hooks, whose defaults do nothing.
 */
package com.alravik.bonnie.models;

import android.content.Context;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;

import java.io.Serializable;
import java.util.List;

/**
 * Common base of everything shown in a card list: cards from the card service and the modules of
 * a card front. The pattern decides the layout (column span, crop, alignment) and is assigned
 * when the card front is built; it starts as the default pattern so it is never null.
 */
public abstract class CardBase implements Serializable {

  /**
   * Set when a stored card is older than the card data just loaded, so its offline data has to be
   * fetched again. Not part of the stored card itself.
   */
  public transient boolean needsUpdate;

  /**
   * Each instance gets its own default pattern. setCardPattern stores whatever it is given, null
   * included.
   */
  private CardPattern cardPattern = new CardPattern();

  public CardPattern getCardPattern() {
    return cardPattern;
  }

  public void setCardPattern(CardPattern cardPattern) {
    this.cardPattern = cardPattern;
  }

  /**
   * The view type this item is rendered with in a card list.
   */
  public abstract CardType getItemViewType();

  /**
   * Called when the item is tapped in a list of cards. Items without a detail view do nothing.
   */
  public void handleClick(Context context, List<Card> cards) {
  }

  /**
   * Offline download is opt-in. OfflineCardCollector skips every item that keeps this default of
   * false.
   */
  public boolean supportsOfflineMode() {
    return false;
  }

  /**
   * Downloads whatever this item needs to be shown offline.
   *
   * @return true if a download ran, false if there was nothing to do or it failed
   */
  public boolean downloadOfflineData(Context context) {
    return false;
  }
}
