/*
 * Realm row of a card, keyed by card id. refresh compares the stored update time with an incoming
 * card and rewrites the JSON and time when the offline content is missing or older. deserialize
 * turns the stored JSON back into a Card. The realmGet$/realmSet$ accessors expose the favorite
 * flag and the offline body.
 */
package com.alravik.bonnie.models.realm;

import com.alravik.bonnie.card_front.CardFrontJson;
import com.alravik.bonnie.models.cards.Card;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored card: its JSON, whether it is a favorite, and the article body downloaded for offline
 * reading. One row per card id, shared by the favorites and every offline section that lists it.
 */
public class RealmCard extends RealmObject {

  @PrimaryKey
  private int id;

  private boolean favorite;

  /**
   * Update time of the stored card, in ms.
   */
  private long lastUpdated;

  private String cardJson;

  private String offlineContent;

  public RealmCard() {
  }

  public RealmCard(Card card, boolean favorite) {
    this.id = card.id;
    this.favorite = favorite;
    setCard(card);
  }

  /**
   * Replaces the stored copy with card when there is no offline data yet or the stored card is
   * older than card. Must run inside a write transaction.
   *
   * @return true if the offline data has to be downloaded again
   */
  public boolean refresh(Card card) {
    // Example: stored 1000 and card updated at 2000 gives stale. Equal times with content present
    // give false. A card without an update time counts as 0, so it never looks newer.
    boolean stale = offlineContent == null || lastUpdated < updateTime(card);
    if (stale) {
      // Only the JSON and the time change. favorite and offlineContent are kept, so the old body
      // stays until a new download replaces it.
      setCard(card);
    }
    return stale;
  }

  private void setCard(Card card) {
    // Written with the same parser and declared type that deserialize reads back with.
    cardJson = CardFrontJson.getParser().toJson(card, Card.class);
    lastUpdated = updateTime(card);
  }

  private static long updateTime(Card card) {
    return card.updated == null ? 0 : card.updated.getTime();
  }

  /**
   * A new Card built from the stored JSON, marked as coming from Realm.
   */
  public Card deserialize() {
    Card card = CardFrontJson.getParser().fromJson(cardJson, Card.class);
    // Every card built from the stored JSON is flagged, while cards from other sources keep
    // whatever value they have.
    card.fromRealm = true;
    return card;
  }

  public boolean realmGet$favorite() {
    return favorite;
  }

  public void realmSet$favorite(boolean favorite) {
    this.favorite = favorite;
  }

  public String realmGet$offlineContent() {
    return offlineContent;
  }

  public void realmSet$offlineContent(String offlineContent) {
    this.offlineContent = offlineContent;
  }
}
