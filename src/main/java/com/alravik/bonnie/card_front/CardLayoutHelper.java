/*
 * Implements FavoriteChangeListener by turning the saved flag into one of two toast messages,
 * shown with the context given at creation.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.widget.Toast;

import com.cincinnati.IndyPacers.R;

/**
 * Confirms a favorite toggle on a card with a short toast.
 */
public class CardLayoutHelper implements FavoriteChangeListener {

    private final Context context;

    CardLayoutHelper(Context context) {
        this.context = context;
    }

    /**
     * Despite its name, each call builds a new helper for the given context.
     */
    public static CardLayoutHelper getInstance(Context context) {
        return new CardLayoutHelper(context);
    }

    @Override
    public void onFavoriteChanged(boolean saved) {
        Toast.makeText(context, saved ? R.string.card_favorite_saved : R.string.card_favorite_removed, Toast.LENGTH_SHORT).show();
    }
}
