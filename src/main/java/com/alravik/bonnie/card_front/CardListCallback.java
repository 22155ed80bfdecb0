/*
 * Overriding any link ends the chain at that method, so a screen that overrides onCardLoaded never
 * reaches showCards unless it calls it itself.
 */
package com.alravik.bonnie.card_front;

import com.alravik.bonnie.models.cards.CardContainer;

/**
 * Receives the result of a card load: exactly one success or one failure per load. The builders
 * deliver through onCardsLoaded and onCardsFailed. Screens name the pair after what they do with
 * it (showCards / onCardsLoadFailed, onCardLoaded / showError); each default passes the call on to
 * the next name, so whichever pair a screen implements receives the result.
 */
public interface CardListCallback<T extends CardContainer> {

    default void onCardsLoaded(T container) {
        onCardLoaded(container);
    }

    default void onCardsFailed() {
        showError();
    }

    default void onCardLoaded(T container) {
        showCards(container);
    }

    default void showError() {
        onCardsLoadFailed();
    }

    /**
     * End of the success chain: a screen that overrides none of the three success methods ignores
     * loaded cards.
     */
    default void showCards(T container) {
    }

    /**
     * End of the failure chain; with nothing overridden a failed load passes unnoticed.
     */
    default void onCardsLoadFailed() {
    }
}
