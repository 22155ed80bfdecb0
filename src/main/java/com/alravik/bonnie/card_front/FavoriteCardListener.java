package com.alravik.bonnie.card_front;

import android.content.Context;

/**
 * The name some card views use for CardLayoutHelper.
 */
public final class FavoriteCardListener {

    private FavoriteCardListener() {
    }

    public static CardLayoutHelper getInstance(Context context) {
        return CardLayoutHelper.getInstance(context);
    }
}
