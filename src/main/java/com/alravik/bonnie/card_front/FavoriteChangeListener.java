/*
 * saved is true after adding a card and false after removing it.
 */
package com.alravik.bonnie.card_front;

/**
 * Told after the user saves a card to, or removes it from, the favorites.
 */
public interface FavoriteChangeListener {

    void onFavoriteChanged(boolean saved);
}
