/*
 * Keeps favorite cards in Realm and loads them for display. A card is a favorite when a RealmCard
 * for it has favorite set; toggleFavorite reads that flag and writes its opposite. When the card
 * isn't stored yet, it also creates the record and starts an offline download. getFavorites
 * returns the flagged cards with the newest lastUpdated first. loadFavoriteCards passes them to
 * containerBuilder, downloads offline data for the cards OfflineCardCollector picks on a thread
 * pool, then calls back. cardStore, containerBuilder and context must be set before use.
 */
package com.alravik.bonnie.favorites;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.card_front.CardContainerBuilder;
import com.alravik.bonnie.card_front.CardFrontJson;
import com.alravik.bonnie.card_front.CardListCallback;
import com.alravik.bonnie.card_front.CardStore;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;

import io.realm.Sort;
import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FavoritesProvider {

    CardStore cardStore;
    CardContainerBuilder containerBuilder;
    Context context;

    public boolean isFavorite(Card card) {
        boolean isCardFavorite = false;
        if (card != null) {
            // Realm instances from getDefaultInstance are tied to the calling thread and must be
            // closed, so each method opens its own.
            Realm realm = Realm.getDefaultInstance();
            final RealmCard favorite = findFavoriteRealmCard(card, realm);
            isCardFavorite = favorite != null;
            realm.close();
        }
        return isCardFavorite;
    }

    private RealmCard findFavoriteRealmCard(Card card, Realm realm) {
        return card.getRealmCardQuery(realm)
                .equalTo("favorite", true)
                .findFirst();
    }

    /**
     * Both branches run in one transaction; unfavoriting a card that has no favorite record
     * changes nothing but still commits.
     */
    private void setFavorite(final Card card, boolean favorite) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (favorite) {
            RealmCard localCard = card.getRealmCard(realm);
            if (localCard != null) {
                // make existing local card a favorite
                localCard.realmSet$favorite(true);
            } else {
                // create a new realm card when it doesn't exist locally
                localCard = new RealmCard(card, true);
                // Runs while the transaction is open; the shared subclass moves the download
                // itself to a background task.
                downloadOfflineData(card);
            }
            // Inserts the new record, or overwrites the existing one that has the same primary
            // key.
            realm.copyToRealmOrUpdate(localCard);
        } else {
            // RealmCard that is only kept around because it's a favorite should be deleted
            RealmCard favoriteCard = findFavoriteRealmCard(card, realm);
            if (favoriteCard != null) {
                favoriteCard.realmSet$favorite(false);
                RealmSectionData.deleteUnusedCards(realm, Collections.singleton(favoriteCard));
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    void downloadOfflineData(Card card) {
        card.downloadOfflineData(context);
    }

    /**
     * Returns the new state: true if the card became a favorite, false if it was unfavorited.
     */
    public boolean toggleFavorite(Card card) {
        boolean currentFavoriteState = isFavorite(card);
        setFavorite(card, !currentFavoriteState);
        return !currentFavoriteState;
    }

    public List<Card> getFavorites() {
        List<Card> favorites = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        Iterator iterator = realm.where(RealmCard.class)
                .equalTo("favorite", true)
                .findAllSorted("lastUpdated", Sort.DESCENDING)
                .iterator();
        while (iterator.hasNext()) {
            RealmCard realmCard = (RealmCard) iterator.next();
            // Each card is built while the Realm is still open; with no flagged cards the list
            // stays empty.
            favorites.add(realmCard.deserialize());
        }
        realm.close();
        return favorites;
    }

    /**
     * migrate legacy favorites to realm
     */
    public void migrateLegacyFavorites() {
        // The legacy JSON set is stored as favorite cards. An empty set skips the realm write, but
        // cardStore.clear() still runs.
        String jsonFavorites = cardStore.favoritesJson().get();
        // TypeToken keeps the Set<Card> element type at runtime, so the parser builds Card objects
        // rather than maps.
        Type setType = new com.google.gson.reflect.TypeToken<Set<Card>>() {}.getType();
        Set<Card> cards = CardFrontJson
                .getParser()
                .fromJson(jsonFavorites, setType);
        List<RealmCard> realmCards = new ArrayList<>();
        for (Card card : cards) {
            realmCards.add(new RealmCard(card, true));
        }
        Realm realm = Realm.getDefaultInstance();
        if (realmCards.size() > 0) {
            realm.beginTransaction();
            realm.copyToRealm(realmCards);
            realm.commitTransaction();
        }
        realm.close();
        cardStore.clear();

        Log.d("FavoritesProvider","Migrated "+realmCards.size()+" favorites to realm");
    }

    public void loadFavoriteCards(final CardListCallback<MultipleCardContainer> callback) {
        // The ids keep the newest-first order of getFavorites.
        List<Card> favorites = getFavorites();
        List<Integer> cardIds = new ArrayList<>();
        for (Card card : favorites) {
            cardIds.add(card.id);
        }
        final MultipleCardContainer cardContainer = containerBuilder.fetchByIds(cardIds, favorites);
        Collection<Card> cardsToDownload = OfflineCardCollector.collect(cardContainer.cards);
        // At most four downloads run at once; shutdown lets queued tasks finish but refuses new
        // ones.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4);

        for (Card card : cardsToDownload) {
            executor.execute(OfflineDownloadTask.create(this, card));
        }
        executor.shutdown();
        try {
            executor.awaitTermination(3, TimeUnit.MINUTES);
            // Reached once all downloads end or the three minutes pass, whichever comes first.
            callback.showCards(cardContainer);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt, such as the cancelAll from onUpdateSkipped, reports failure instead of
            // showing the cards.
            callback.onCardsLoadFailed();
        }
    }

    /**
     * Used by OfflineDownloadTask; it downloads on the calling pool thread, unlike the overridable
     * downloadOfflineData.
     */
    final void downloadCard(Card card) {
        card.downloadOfflineData(context);
    }
}
