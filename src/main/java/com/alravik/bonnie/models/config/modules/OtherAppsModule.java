/*
 * An other-apps item: the slugs to feature and the uuid of the full-list section. It always uses
 * the OTHER_APPS view type.
 */
package com.alravik.bonnie.models.config.modules;

import com.alravik.bonnie.models.CardType;

import java.util.List;

/**
 * Promotes some of the publisher's other apps, given by slug. frontUuid is the uuid of the
 * section that lists all of them.
 */
public class OtherAppsModule extends ModuleBase {

    public List<String> promoted;

    public String frontUuid;

    @Override
    public CardType getItemViewType() {
        return CardType.OTHER_APPS;
    }
}
