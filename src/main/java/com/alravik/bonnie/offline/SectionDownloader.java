/*
 * Downloads one card-front section. It fetches the section's card list over HTTP, parses it, and
 * saves it to Realm under the section's uuid with a fresh timestamp. It then caches each card that
 * needs refreshing, plus the section's module cards, on a private pool of four threads and posts a
 * progress event after each card. The pool is shut down at the end of the first download, so an
 * instance serves only one section. cancelDownload sets a flag that stops progress events and
 * interrupts the pool.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.card_front.CardFrontCardBuilder;
import com.alravik.bonnie.card_front.CardFrontFactory;
import com.alravik.bonnie.card_front.CardFrontJson;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.utils.NetworkClients;

import okhttp3.Request;

import io.realm.Realm;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SectionDownloader {

    /**
     * Owned by this instance and shut down after one section; a later submit would be rejected by
     * the default policy.
     */
    private ScheduledThreadPoolExecutor executor;
    private volatile boolean cancelled;

    private final Context context;


    public SectionDownloader(Context context) {
        executor = new ScheduledThreadPoolExecutor(4);
        this.context = context;
    }

    /**
     * Only card-front sections are handled; any other section type returns false without doing
     * anything.
     */
    public boolean downloadSection(SectionModel sectionModel, boolean downloadImages) {
        boolean success = false;

        if (sectionModel instanceof CardFrontSectionModel) {
            success = downloadCardFrontSection((CardFrontSectionModel) sectionModel, downloadImages);
        }

        return success;
    }

    private boolean downloadCardFrontSection(CardFrontSectionModel section, boolean downloadImages) {
        // Stays true unless the container is missing or invalid; failed card downloads and a
        // timed-out wait do not change it.
        boolean success = true;

        Log.d("SectionDownloader", "Downloading CardFrontSection: " + section);
        Request request = CardFrontFactory.create(context).buildSectionRequest(section, null);

        String responseBody = "";
        MultipleCardContainer cardContainer = null;

        // A failure in either the request or the JSON parse leaves cardContainer null, which the
        // check below treats as a failed section.
        try {
            responseBody = NetworkClients.defaultClient.newCall(request).execute().body().string();
            cardContainer = CardFrontJson.getParser().fromJson(responseBody, MultipleCardContainer.class);
        } catch (InterruptedIOException e) {
            Log.e("SectionDownloader", "CardFront download was interrupted", e);
        } catch (IOException | RuntimeException e) {
            Log.e("SectionDownloader", "URL: " + request.url().toString());
            Log.e("SectionDownloader", "Method: " + request.method());
            Log.e("SectionDownloader", "Body: " + request.body());
            Log.e("SectionDownloader", "Response: " + responseBody);
            e.printStackTrace();
        }

        if (cardContainer == null || !cardContainer.isValid()) {
            Log.d("SectionDownloader", "Card container was null or invalid");
            success = false;
        } else {
            List<? extends CardBase> moduleCards;

            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // Reuses this section's stored row when one exists and creates it otherwise, so
            // repeated downloads update the same row instead of adding another.
            RealmSectionData realmSectionData = realm.where(RealmSectionData.class).equalTo("sectionUuid", section.uuid.toString()).findFirst();

            if (realmSectionData == null) {
                realmSectionData = realm.createObject(RealmSectionData.class);
                realmSectionData.realmSet$sectionUuid(section.uuid.toString());
            }

            // This is the timestamp that deleteStaleSections compares against its 24-hour limit.
            realmSectionData.realmSet$lastUpdated(System.currentTimeMillis());

            List<CardBase> cardsToDownload = new ArrayList<>();

            realmSectionData.fromCardContainer(cardContainer, realm);

            // Get deserialized card objects from loaded card data and add cards that need to be refreshed
            List<Card> parsedCards = realmSectionData.deserializeCards();
            for (Card card : parsedCards) {
                if (card.needsUpdate) {
                    cardsToDownload.add(card);
                }
            }

            // Committed and closed before the cards are built and cached, because that work runs
            // on pool threads outside this transaction.
            realm.commitTransaction();
            realm.close();

            // Module cards built from the section's pattern and modules are cached as well as the
            // parsed cards flagged needsUpdate.
            moduleCards = CardFrontCardBuilder.getInstance(context).buildCards(section.pattern, null, parsedCards, section.modules, true).getCards();

            cardsToDownload.addAll(moduleCards);

            for (CardBase card : cardsToDownload) {
                executor.submit(CardDownloadTask.create(this, card, section));
            }

            // Waits up to three minutes for the card tasks; the section is still reported as a
            // success if the wait times out or is interrupted.
            executor.shutdown();
            try {
                executor.awaitTermination(3, TimeUnit.MINUTES);
                Log.d("SectionDownloader", "Cards downloaded");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Runs on this instance's pool, and progress is read from the pool itself. The finishing task
     * is not yet in the completed count, hence the +1. Example: with 8 tasks submitted and 3
     * finished, this task reports 4 of 8, or 50 percent. Progress is posted only when the card did
     * work and no cancel has happened.
     */
    void cacheCardOffline(CardBase card, CardFrontSectionModel section) {
        boolean didRun = card.downloadOfflineData(context);

        if (didRun && !cancelled) {
            long complete = executor.getCompletedTaskCount() + 1;
            long total = executor.getTaskCount();
            int percent = Math.round((complete * 100) / total);

            Log.d("SectionDownloader", section + " Task total: " + total + " | completed: " + complete + "| percent: " + percent);

            de.greenrobot.event.EventBus.getDefault().post(new DownloadProgressEvent(section.uuid.toString(), complete, total));
        }
    }

    /**
     * Interrupts running card tasks and drops queued ones; the flag keeps any task that still
     * finishes from posting progress.
     */
    public void cancelDownload() {
        Log.d("SectionDownloader", "Canceling section download task");

        cancelled = true;

        executor.shutdownNow();
    }
}
