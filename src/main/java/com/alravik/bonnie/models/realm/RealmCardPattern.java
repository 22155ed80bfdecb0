/*
 * Stores one width and height per card pattern hash in a Realm table, so a later lookup by hash
 * gets back the size saved last.
 */
package com.alravik.bonnie.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The image size last requested for a card pattern, keyed by CardPattern.positiveHashCode(), so
 * offline downloads fetch thumbnails at the size the list shows them.
 */
public class RealmCardPattern extends RealmObject {

  /**
   * The primary key, so Realm keeps at most one row per hash value.
   */
  @PrimaryKey
  private int cardPatternHash;

  private int width;

  private int height;

  /**
   * Realm needs a public no-argument constructor to create instances; it leaves every field at 0.
   */
  public RealmCardPattern() {
  }

  public RealmCardPattern(int cardPatternHash) {
    this.cardPatternHash = cardPatternHash;
  }

  public int realmGet$width() {
    return width;
  }

  public void realmSet$width(int width) {
    this.width = width;
  }

  public int realmGet$height() {
    return height;
  }

  public void realmSet$height(int height) {
    this.height = height;
  }
}
