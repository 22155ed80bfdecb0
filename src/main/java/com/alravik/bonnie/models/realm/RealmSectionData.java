/*
 * Keeps one section's downloaded cards in Realm and turns them back into a card container.
 * fromCardContainer runs inside a write transaction. It links each card to an existing RealmCard
 * row or creates one, and records which cards were new or changed. It then swaps in the new list
 * and deletes dropped rows that no favorite or other section keeps. deserializeCards and
 * asCardContainer read the list back and flag those stale ids, which only the object
 * fromCardContainer ran on holds.
 */
package com.alravik.bonnie.models.realm;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.Classification;
import com.alravik.bonnie.models.cards.MultipleCardContainer;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cards of one section as last downloaded for offline reading, in the order the section
 * lists them. The cards themselves are shared RealmCard rows.
 */
public class RealmSectionData extends RealmObject {

  /**
   * UUID string of the section these cards belong to; only realmSet$sectionUuid sets it.
   */
  private String sectionUuid;

  /**
   * Time of the last successful download, in ms.
   */
  private long lastUpdated;

  /**
   * Name of the container's Classification constant; null when the response had none.
   */
  private String classification;

  /**
   * Shared RealmCard rows in section order; one row can be on several sections' lists, which is
   * why a dropped card is checked against every section before deletion.
   */
  private RealmList<RealmCard> realmCards = new RealmList<>();

  /**
   * Ids of the cards the last fromCardContainer found without offline data or out of date. Not
   * stored.
   */
  private transient Set<Integer> staleCardIds = new HashSet<>();

  /**
   * Stores the container's cards as this section's cards. Must run inside a write transaction.
   * Cards dropped from the section are deleted unless something else still keeps them.
   */
  public void fromCardContainer(MultipleCardContainer container, Realm realm) {
    // A new list is built so the old one still holds the previous cards for the dropped-card
    // comparison below.
    RealmList<RealmCard> cards = new RealmList<>();
    // Reset on every call, so only this download's findings flag cards.
    staleCardIds = new HashSet<>();
    for (Card card : container.cards) {
      // A null result means no row exists yet for this card.
      RealmCard realmCard = card.getRealmCard(realm);
      if (realmCard == null) {
        // The new row is copied in and its card counted stale, since nothing offline existed for
        // it.
        realmCard = realm.copyToRealmOrUpdate(new RealmCard(card, false));
        staleCardIds.add(card.id);
      } else if (realmCard.refresh(card)) {
        staleCardIds.add(card.id);
      }
      cards.add(realmCard);
    }

    // Example: old list A, B, C and new list B, D leave A and C as dropped.
    List<RealmCard> droppedCards = new ArrayList<>(realmCards);
    droppedCards.removeAll(cards);
    // Replaced before deleteUnusedCards, which keeps any card a stored section still lists, so the
    // old list cannot keep the dropped cards alive.
    realmCards = cards;
    // Stored as the enum constant's name so asCardContainer can rebuild it with valueOf.
    classification = container.classification == null ? null : container.classification.name();
    deleteUnusedCards(realm, droppedCards);
  }

  /**
   * The stored cards, with needsUpdate set on those the last fromCardContainer found stale.
   */
  public List<Card> deserializeCards() {
    List<Card> cards = new ArrayList<>();
    for (RealmCard realmCard : realmCards) {
      Card card = realmCard.deserialize();
      // A card is flagged only when its id is in staleCardIds; where fromCardContainer has not run
      // on this object, the set is empty and no card is flagged.
      card.needsUpdate = staleCardIds.contains(card.id);
      cards.add(card);
    }
    return cards;
  }

  public MultipleCardContainer asCardContainer() {
    MultipleCardContainer container = new MultipleCardContainer(deserializeCards());
    // With no stored name the container's own default is used; a name that matches no
    // Classification constant makes valueOf throw IllegalArgumentException.
    container.classification = classification == null
        ? container.getDefaultClassification()
        : Classification.valueOf(classification);
    return container;
  }

  /**
   * Deletes each of the cards that is neither a favorite nor listed by a stored section. Must run
   * inside a write transaction.
   */
  public static void deleteUnusedCards(Realm realm, Collection<RealmCard> cards) {
    // Every stored section is loaded once and reused for each card's check.
    List<RealmSectionData> sections = realm.where(RealmSectionData.class).findAll();
    // Iterates over a copy, so deleting rows does not alter the collection being walked.
    for (RealmCard card : new ArrayList<>(cards)) {
      // Example: a card dropped from one section but still on another's list, or marked favorite,
      // stays.
      if (!card.realmGet$favorite() && !isListed(card, sections)) {
        card.deleteFromRealm();
      }
    }
  }

  /**
   * Linear scan over every section's list; returns true at the first list that contains the card.
   */
  private static boolean isListed(RealmCard card, List<RealmSectionData> sections) {
    for (RealmSectionData section : sections) {
      if (section.realmCards.contains(card)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the field itself, not a copy, so changes to it change this section's cards.
   */
  public RealmList<RealmCard> getRealmCards() {
    return realmCards;
  }

  public String realmGet$sectionUuid() {
    return sectionUuid;
  }

  public void realmSet$sectionUuid(String sectionUuid) {
    this.sectionUuid = sectionUuid;
  }

  public long realmGet$lastUpdated() {
    return lastUpdated;
  }

  public void realmSet$lastUpdated(long lastUpdated) {
    this.lastUpdated = lastUpdated;
  }
}
