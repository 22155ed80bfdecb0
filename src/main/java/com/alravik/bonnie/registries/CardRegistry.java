/*
 * Fixed table from a card type key to the Card subclass it names, filled once when the class
 * loads. A key that is not listed looks up as null, and because the map is public and mutable, any
 * code can change the entries every reader sees.
 */
package com.alravik.bonnie.registries;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.PromoCard;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.cards.VideoCard;

import java.util.HashMap;
import java.util.Map;

public class CardRegistry {

    public static final Map<String, Class<? extends Card>> cardTypes = new HashMap<>();

    static {
        cardTypes.put("text", TextCard.class);
        cardTypes.put("gallery", GalleryCard.class);
        cardTypes.put("video", VideoCard.class);
        cardTypes.put("promo", PromoCard.class);
    }
}
