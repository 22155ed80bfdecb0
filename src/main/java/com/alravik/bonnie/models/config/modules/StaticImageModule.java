/*
 * A static image item with image URLs keyed by device type. It always uses the STATIC_IMAGE view
 * type.
 */
package com.alravik.bonnie.models.config.modules;

import com.alravik.bonnie.models.CardType;

import java.util.HashMap;

/**
 * A fixed image in a card list. image maps a device type to the image URL for it.
 */
public class StaticImageModule extends ModuleBase {

    public HashMap<String, String> image;

    @Override
    public CardType getItemViewType() {
        return CardType.STATIC_IMAGE;
    }
}
