/*
 * Holds one card and is valid only when there is no error and a card is present. init passes the
 * section to that card when there is one.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.sections.SectionModel;

public class SingleCardContainer extends CardContainer {
  public Card card;

  @Override
  public Classification getDefaultClassification() {
    return Classification.SINGLE;
  }

  @Override
  public boolean isValid() {
    return !error && card != null;
  }

  @Override
  public void init(SectionModel section) {
    if (card != null) {
      card.setSection(section);
    }
  }
}
