/*
 * Four plain strings that are simply carried with the card.
 */
package com.alravik.bonnie.models.cards;

import java.io.Serializable;

/**
 * Section, subsection, topic and subtopic of a card, reported to analytics.
 */
public class SSTS implements Serializable {

  public String section;

  public String subsection;

  public String topic;

  public String subtopic;
}
