/*
 * Typed access to the private SharedPreferences file "CardStore" through the AndroidAnnotations
 * helper.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Where favorites were kept before they moved to Realm: a JSON array of cards. The default "[]"
 * reads as no favorites.
 */
public final class CardStore
        extends SharedPreferencesHelper {

    public CardStore(Context context) {
        super(context.getSharedPreferences("CardStore", Context.MODE_PRIVATE));
    }

    public StringPrefField favoritesJson() {
        // The file name and this key locate the stored data; renaming either leaves earlier
        // favorites unread.
        return stringField("favoritesJson", "[]");
    }
}
