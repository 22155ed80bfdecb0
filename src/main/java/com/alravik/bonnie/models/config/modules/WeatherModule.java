/*
 * Carries no data of its own; it only maps to the WEATHER view type.
 */
package com.alravik.bonnie.models.config.modules;

import com.alravik.bonnie.models.CardType;

/**
 * The weather item of a card list.
 */
public class WeatherModule extends ModuleBase {

    @Override
    public CardType getItemViewType() {
        return CardType.WEATHER;
    }
}
