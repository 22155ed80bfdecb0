/*
 * Base of card-front modules. It adds only the identifier that pairs a module with a pattern slot.
 */
package com.alravik.bonnie.models.config.modules;

import com.alravik.bonnie.models.CardBase;

/**
 * A non-card item of a card front (ad, weather, update notice, ...), listed in the section's
 * "modules" and typed by its JSON "moduleType" (see ModuleRegistry). It is shown in the slot of
 * the card pattern whose identifier equals the module's identifier.
 */
public abstract class ModuleBase extends CardBase {

    public String identifier;
}
