/*
 * Implementers receive the fragment itself, so one listener can follow several card fronts.
 */
package com.alravik.bonnie.card_front;

/**
 * Told when a card front starts or stops showing itself as refreshing.
 */
public interface CardFrontListener {

    void onRefreshStateChanged(CardFrontFragment fragment, boolean isRefreshing);
}
