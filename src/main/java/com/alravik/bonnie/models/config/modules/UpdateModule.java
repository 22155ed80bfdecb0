/*
 * Carries no data of its own; it only maps to the UPDATE view type.
 */
package com.alravik.bonnie.models.config.modules;

import com.alravik.bonnie.models.CardType;

/**
 * The "new version available" item of a card list.
 */
public class UpdateModule extends ModuleBase {

    @Override
    public CardType getItemViewType() {
        return CardType.UPDATE;
    }
}
