package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.d.c.l;
import com.bumptech.glide.d.c.m;
import com.f.a.f_2;
import com.alravik.bonnie.card_front.item.ImageUrlProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCardPattern;

import io.realm.g_2;

import java.io.InputStream;

public class CardModelLoader extends com.bumptech.glide.d.c.b.a_2 {
    @Override
    protected String b(Object model, int width, int height) {
        // The factory registers this loader only for Card, so the cast holds.
        return loadImage((Card) model, width, height);
    }

    public CardModelLoader(Context context) {
        super(context);
    }

    /**
     * Returns null for cards that are not ImageUrlProvider. Otherwise it returns f_2.a's URL built
     * from the cropped image URL and the requested size.
     */
    protected String loadImage(Card model, final int width, final int height) {
        String fitUrl;

        if(!(model instanceof ImageUrlProvider)) {
            Log.d("CardModelImageLoader", "Image was null, decrementing request " + model);
            fitUrl = null;
        } else {
            ImageUrlProvider source = (ImageUrlProvider)model;

            // Image cards must have a non-null pattern; it is dereferenced without a check.
            CardPattern pattern = model.getCardPattern();
            String url = source.getImageUrl(pattern.imageCrop);
            fitUrl = f_2.a(url, width, height);

            int hash = pattern.positiveHashCode();

            // Cards not loaded from Realm record the requested size under their pattern hash. An
            // existing row for that hash is reused, otherwise one is created.
            if(!model.fromRealm) {
                g_2 realm = g_2.l();
                // The lookup and update run between c() and d(), then the instance is closed.
                realm.c();
                RealmCardPattern realmModel = realm.b(RealmCardPattern.class)
                        .a("cardPatternHash", hash)
                        .b();
                if(realmModel == null) {
                    realmModel = new RealmCardPattern(hash);
                }
                realmModel.realmSet$width(width);
                realmModel.realmSet$height(height);
                realm.b(realmModel);
                realm.d();
                realm.close();
            }

            Log.d("CardModelImageLoader", "Realm: " + model.fromRealm + " | Hash: " + hash + " | " + model.headline + " | " + width + " x " + height + " | " + fitUrl);
        }
        return fitUrl;
    }

    public static class CardLoaderFactory implements m<Card, InputStream> {
        @Override
        public l<Card, InputStream> a(Context context, com.bumptech.glide.d.c.c_2 multiFactory) {
            return new CardModelLoader(context);
        }

        @Override
        public void a() {

        }
    }
}
