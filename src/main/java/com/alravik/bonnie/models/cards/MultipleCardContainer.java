/*
 * Holds a list of cards that init cleans and ties to a section after parsing. An empty list still
 * counts as valid; only the error flag or a null list makes it invalid.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POJO for Multiple Card Container
 */
public class MultipleCardContainer extends CardContainer {

  public ArrayList<Card> cards = new ArrayList<>();

  public MultipleCardContainer() {
  }

  /**
   * Keeps the caller's list itself, while the List constructor copies its argument.
   */
  public MultipleCardContainer(ArrayList<Card> cards) {
    this.cards = cards;
  }

  public MultipleCardContainer(List<Card> list) {
    this.cards = new ArrayList<>(list);
  }

  @Override
  public Classification getDefaultClassification() {
    return Classification.FRONT;
  }

  @Override
  public boolean isValid() {
    return !error && cards != null;
  }

  @Override
  public void init(SectionModel section) {
    // Removes every null entry before the loop, so setSection is never called on null.
    cards.removeAll(Collections.singleton(null));
    for (Card card : cards) {
      card.setSection(section);
    }
  }
}
