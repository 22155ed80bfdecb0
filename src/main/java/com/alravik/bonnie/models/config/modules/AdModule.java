/*
 * An ad item of a list. It names its slot by position name and always uses the AD view type.
 */
package com.alravik.bonnie.models.config.modules;

import com.alravik.bonnie.models.CardType;

/**
 * An ad slot in a card list. position is the name of a Dfp position in the config.
 */
public class AdModule extends ModuleBase {

    public String position;

    @Override
    public CardType getItemViewType() {
        return CardType.AD;
    }
}
