/*
 * Gson factory that maps a card's type field to a Card subclass, registering every CardRegistry
 * entry once at construction.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.registries.CardRegistry;
import com.alravik.bonnie.utils.RuntimeTypeAdapterFactory;

public class CardTypeAdapter extends RuntimeTypeAdapterFactory<Card> {

    public CardTypeAdapter() {
        super(Card.class, "type");
        for (String cardType : CardRegistry.cardTypes.keySet()) {
            registerSubtype(CardRegistry.cardTypes.get(cardType), cardType);
        }
    }
}
