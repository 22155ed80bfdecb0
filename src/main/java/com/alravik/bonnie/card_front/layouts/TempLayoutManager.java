/*
 * Adds nothing to LinearLayoutManager; the constructor only passes the context on, which gives the
 * default vertical, non-reversed layout.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A plain vertical list that holds the place until the card container's layout replaces it.
 */
public class TempLayoutManager extends LinearLayoutManager {

    public TempLayoutManager(Context context) {
        super(context);
    }
}
