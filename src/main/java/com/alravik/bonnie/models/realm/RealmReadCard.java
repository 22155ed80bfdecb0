/*
 * A card is read when a row with its id exists; the primary key keeps one row per id.
 */
package com.alravik.bonnie.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Marks the card with this id as read.
 */
public class RealmReadCard extends RealmObject {

  @PrimaryKey
  private int id;

  public RealmReadCard() {
  }

  public RealmReadCard(int id) {
    this.id = id;
  }
}
