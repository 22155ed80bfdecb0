/*
 * Turns a Card into an image URL for Glide and, along the way, records the requested size against
 * the card's pattern in Realm. The factory is registered for Card models, Glide calls getUrl with
 * the target size, and getCardUrl builds the URL from the card's image crop through f_2.a. Cards
 * not loaded from Realm get a RealmCardPattern row keyed by the pattern's positive hash, holding
 * the latest width and height.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.f.a.f_2;
import com.alravik.bonnie.card_front.item.ImageUrlProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCardPattern;

import io.realm.Realm;

import java.io.InputStream;

public class CardModelLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader {
    @Override
    protected String getUrl(Object model, int width, int height) {
        // The cast holds because this loader's factory is registered for Card models; any other
        // model would throw ClassCastException here.
        return getCardUrl((Card) model, width, height);
    }

    public CardModelLoader(Context context) {
        super(context);
    }

    protected String getCardUrl(Card model, final int width, final int height) {
        String fitUrl;

        // Cards that don't supply image URLs give a null URL, so nothing is fetched for them.
        if(!(model instanceof ImageUrlProvider)) {
            Log.d("CardModelImageLoader", "Image was null, decrementing request " + model);
            fitUrl = null;
        } else {
            ImageUrlProvider source = (ImageUrlProvider)model;

            CardPattern pattern = model.getCardPattern();
            String url = source.getImageUrl(pattern.imageCrop);
            fitUrl = f_2.a(url, width, height);

            int hash = pattern.positiveHashCode();

            // Only cards not read from Realm are written, and each call for such a card overwrites
            // the stored size with the one just requested.
            if(!model.fromRealm) {
                Realm realm = Realm.getDefaultInstance();
                // The lookup and update run between beginTransaction() and commitTransaction(), then the instance is closed.
                realm.beginTransaction();
                RealmCardPattern realmModel = realm.where(RealmCardPattern.class)
                        .equalTo("cardPatternHash", hash)
                        .findFirst();
                if(realmModel == null) {
                    realmModel = new RealmCardPattern(hash);
                }
                realmModel.realmSet$width(width);
                realmModel.realmSet$height(height);
                realm.copyToRealmOrUpdate(realmModel);
                realm.commitTransaction();
                realm.close();
            }

            Log.d("CardModelImageLoader", "Realm: " + model.fromRealm + " | Hash: " + hash + " | " + model.headline + " | " + width + " x " + height + " | " + fitUrl);
        }
        return fitUrl;
    }

    public static class CardLoaderFactory implements ModelLoaderFactory<Card, InputStream> {
        @Override
        public ModelLoader<Card, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new CardModelLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
