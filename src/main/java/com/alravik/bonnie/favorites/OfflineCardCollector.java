/*
 * Compares incoming cards with their stored rows inside one Realm write transaction. It returns
 * those whose offline content must be fetched again, in input order.
 */
package com.alravik.bonnie.favorites;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.realm.RealmCard;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Picks the cards whose offline data has to be downloaded again.
 */
public class OfflineCardCollector {

    /**
     * Stored cards that support offline mode and have no offline data yet or are older than the
     * given card. Their stored copies are replaced by the given cards.
     */
    public static Collection<Card> collect(Collection<Card> cards) {
        List<Card> cardsToDownload = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Card card : cards) {
            // Cards without offline support are never looked up.
            if (card.supportsOfflineMode()) {
                RealmCard realmCard = card.getRealmCard(realm);
                // A card with no stored row (null) is never collected. refresh also rewrites the
                // stale rows, which is why it runs inside the transaction.
                if (realmCard != null && realmCard.refresh(card)) {
                    cardsToDownload.add(card);
                }
            }
        }
        // The commit comes before close so the rewritten rows persist. An empty input still opens
        // and commits an empty transaction.
        realm.commitTransaction();
        realm.close();
        return cardsToDownload;
    }
}
