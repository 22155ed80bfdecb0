/*
 * Gives each thread its own Gson, set up with CardTypeAdapter as a type adapter factory and
 * Iso8601DateAdapter for every Date field.
 */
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
     * One parser per thread, because the date adapter must not be shared between threads and
     * cards are parsed on several background threads at once.
     */
    private static final ThreadLocal<Gson> PARSERS = new ThreadLocal<Gson>() {
        @Override
        protected Gson initialValue() {
            // Runs on a thread's first get(), so each thread builds its parser once and reuses it
            // for every later call.
            return new GsonBuilder()
                    .registerTypeAdapterFactory(new CardTypeAdapter())
                    .registerTypeAdapter(Date.class, new Iso8601DateAdapter())
                    .create();
        }
    };

    public static Gson getParser() {
        // Keep the returned parser on the calling thread; handing it to another thread would share
        // its date adapter.
        return PARSERS.get();
    }
}
