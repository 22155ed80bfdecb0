/*
 * Single-method callback that passes the changed card back to whoever owns the list.
 */
package com.alravik.bonnie.prefs;

import com.alravik.bonnie.models.CardBase;

/**
 * Told by a card item view that its card changed, for example a module that has nothing to show.
 */
public interface RecyclerAdapterListener {
    void onCardChanged(CardBase card);
}
