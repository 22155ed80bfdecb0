/*
 * Builds a section's display list. buildCards looks up the named pattern for a column count, walks
 * its slots over the cards and modules, and wraps the result in a CardFront. One instance serves
 * the whole app, built on the application context and the shared config manager. Cards are changed
 * in place, since each placed card gets its slot's pattern.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.config.modules.ModuleBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a section's cards and modules out along the section's card pattern from the config. The
 * pattern's slots are filled in order and repeat until the cards run out; a card slot gives the
 * next card its pattern, a module slot places the module with the same identifier (first pass
 * only, so each module appears once).
 */
public class CardFrontCardBuilder {

    private static CardFrontCardBuilder instance;

    private final Context context;
    private final ConfigManager config;

    private CardFrontCardBuilder(Context context) {
        this.context = context;
        this.config = SingletonConfigManager.getInstance(context);
    }

    public static synchronized CardFrontCardBuilder getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new CardFrontCardBuilder(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param pattern     the layout name in the config's card patterns; null keeps the cards as
     *                    they are
     * @param columns     the column count of the pattern; null means this device's card columns
     * @param modulesOnly true to get only the placed modules (the cards still get their patterns)
     */
    public CardFront buildCards(String pattern, Integer columns, List<Card> cards, List<ModuleBase> modules, boolean modulesOnly) {
        List<CardPattern> patterns = null;
        if (pattern != null) {
            int columnCount = columns != null ? columns : context.getResources().getInteger(R.integer.num_card_columns);
            // The config may have no patterns under this name and column count; null or empty
            // leaves every card unplaced.
            patterns = config.getCardPatterns(pattern, columnCount);
        }

        List<CardBase> result = new ArrayList<>();
        int next = 0;
        if (patterns != null && !patterns.isEmpty()) {
            boolean firstPass = true;
            // Starts true so that the first pass runs. A pass that places no card ends the loop,
            // as happens with a pattern made only of module slots.
            boolean cardPlaced = true;
            // With no cards not even the first pass runs, so no module is placed either.
            while (next < cards.size() && cardPlaced) {
                cardPlaced = false;
                for (CardPattern slot : patterns) {
                    if (slot.cardType == CardPattern.CardLayoutType.MODULE) {
                        // Example: the slots card, module m, card with five cards give c0, m, c1,
                        // then c2, c3, then c4, so m is placed once.
                        ModuleBase module = firstPass ? findModule(modules, slot.identifier) : null;
                        if (module != null) {
                            module.setCardPattern(slot);
                            result.add(module);
                        }
                    } else if (next < cards.size()) {
                        Card card = cards.get(next++);
                        card.setCardPattern(slot);
                        if (!modulesOnly) {
                            result.add(card);
                        }
                        cardPlaced = true;
                    }
                }
                firstPass = false;
            }
        }
        // Cards left over (no pattern, or a pattern without card slots) keep their own pattern.
        if (!modulesOnly) {
            // next counts the cards placed, so only the cards left after the last pass are
            // appended.
            result.addAll(cards.subList(next, cards.size()));
        }
        return new CardFront(result);
    }

    private static ModuleBase findModule(List<ModuleBase> modules, String identifier) {
        if (modules != null && identifier != null) {
            for (ModuleBase module : modules) {
                // The first module with a matching identifier wins; a slot with no match is left
                // out.
                if (identifier.equals(module.identifier)) {
                    return module;
                }
            }
        }
        return null;
    }

    /**
     * The items of a card front in display order.
     */
    public static class CardFront {

        private final List<CardBase> cards;

        CardFront(List<CardBase> cards) {
            this.cards = cards;
        }

        public List<CardBase> getCards() {
            return cards;
        }
    }
}
