package com.alravik.bonnie.card_front;

import com.alravik.bonnie.typeadapters.CardTypeAdapter;
import com.alravik.bonnie.typeadapters.Iso8601DateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The JSON parser of card-service payloads and stored cards: cards get their subclass from
 * "type" and dates are ISO 8601 in UTC.
 */
public class CardFrontJson {

    /**
     * A new parser on every call, because the date adapter must not be shared between threads
     * and cards are parsed on several background threads at once.
     */
    public static Gson getParser() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new CardTypeAdapter())
                .registerTypeAdapter(Date.class, new Iso8601DateAdapter())
                .create();
    }
}
