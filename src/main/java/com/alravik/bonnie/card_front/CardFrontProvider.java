/*
 * Holds only a static factory; the private constructor keeps the class from being instantiated, so
 * adapters come from getInstance(Context) alone.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

/**
 * Creates the CardAdapter of a screen; every call gives a new adapter, since it holds that
 * screen's cards.
 */
public final class CardFrontProvider {

    private CardFrontProvider() {
    }

    public static CardAdapter getInstance(Context context) {
        return new CardAdapter(context);
    }
}
