/*
 * A static hand-off slot between the list screen and CardViewPagerActivity.
 */
package com.alravik.bonnie.card_front;

import com.alravik.bonnie.models.cards.Card;

import java.util.List;

/**
 * Hands the card list to the pager activity: set it just before the pager starts. The list may
 * be unmodifiable; the pager copies it.
 */
public class CardListHolder {

  /**
   * Must be non-null when the pager starts without saved state, because its initViews copies this
   * list.
   */
  public static List<Card> cards;
}
