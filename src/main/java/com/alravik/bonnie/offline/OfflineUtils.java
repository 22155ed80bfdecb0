/*
 * Network helpers for offline caching. fetchBody performs a blocking GET with the app's default
 * headers and returns the body text. downloadCardThumbnail looks up the size stored for a card's
 * pattern in Realm and has Glide fetch the image into its cache at that size, retrying on failure.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.card_front.item.ImageUrlProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCardPattern;
import com.alravik.bonnie.utils.HeaderUtils;
import com.alravik.bonnie.utils.NetworkClients;

import okhttp3.Request;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class OfflineUtils {

    /**
     * Blocking call, so it cannot run on the main thread. An I/O error is printed and yields null
     * instead of being thrown.
     */
    public static String fetchBody(Context context, String url) {
        final Request request = new Request.Builder()
                .url(url)
                .headers(HeaderUtils.getDefaultHeaders(context))
                .build();

        String response = null;

        try {
            response = NetworkClients.defaultClient.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Each recursion lowers numRetries by one, so a first call with 3 makes up to four attempts,
     * and the last failure returns null. get() blocks until Glide has the file.
     */
    public static File downloadThumbnailWithRetries(Context context, Card card, int width, int height, int numRetries) {
        File thumbnailFile = null;

        try {
            thumbnailFile = Glide.with(context).load(card).downloadOnly(width, height).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();

            if (numRetries > 0) {
                Log.d("OfflineUtils", "Retrying download of thumbnail: " + card);
                thumbnailFile = downloadThumbnailWithRetries(context, card, width, height, numRetries - 1);
            }
        }
        return thumbnailFile;
    }

    /**
     * Only cards that provide an image URL are handled. For other cards, or when the pattern row
     * or the URL is missing, nothing is downloaded and null is returned.
     */
    public static File downloadCardThumbnail(Context context, Card card) {
        File thumbnailFile = null;

        if (card instanceof ImageUrlProvider) {
            Realm realm = Realm.getDefaultInstance();
            CardPattern cardPattern = card.getCardPattern();
            // The pattern's positive hash is the key that links the card's layout to the width and
            // height saved in Realm.
            RealmCardPattern realmCardPattern = realm.where(RealmCardPattern.class).equalTo("cardPatternHash", cardPattern.positiveHashCode()).findFirst();
            String thumbnailUrl = ((ImageUrlProvider) card).getImageUrl(cardPattern.imageCrop);

            if (realmCardPattern == null) {
                Log.d("OfflineUtils", card + " | " + card.headline + " | missing realmCardPattern | CardPattern: " + cardPattern);
            } else if (TextUtils.isEmpty(thumbnailUrl)) {
                Log.d("OfflineUtils", card + " | " + card.headline + " | missing thumbnail URL");
            } else {
                // The image is fetched at the stored width and height, so the cached copy has
                // those dimensions.
                int imageWidth = realmCardPattern.realmGet$width();
                int imageHeight = realmCardPattern.realmGet$height();

                Log.d("OfflineUtils", "Hash: " + cardPattern.positiveHashCode() + " | " + card.headline + " | " + imageWidth + " x " + imageHeight + " | " + cardPattern);

                thumbnailFile = OfflineUtils.downloadThumbnailWithRetries(context, card, imageWidth, imageHeight, 3);
            }

            // Closed on every path inside the branch, including the two cases that only log.
            realm.close();
        }

        return thumbnailFile;
    }

}
