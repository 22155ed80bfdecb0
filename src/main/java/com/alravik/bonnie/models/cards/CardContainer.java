/*
 * Base of card-service responses. error and reason describe a failure, and subclasses decide
 * whether the payload is usable and which classification applies.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.sections.SectionModel;

import java.io.Serializable;

/**
 * Common fields of every card-service response. Gson fills them from the JSON keys of the same
 * name; classification may be absent, in which case the builder falls back to
 * getDefaultClassification.
 */
public abstract class CardContainer implements Serializable {

  public boolean error;

  public String reason;

  public Classification classification;

  /**
   * Each response type decides for itself what makes its payload usable.
   */
  public abstract boolean isValid();

  public abstract Classification getDefaultClassification();

  /**
   * Called once the container is delivered, with the section its cards were loaded for.
   */
  public abstract void init(SectionModel section);
}
