/*
 * Each constant is a shared LayoutProvider that a card list applies to its RecyclerView, then asks
 * isStatic for scrolling behaviour and getItemViewType for each item's view. Layout supplies the
 * decoration reset and the defaults, and ListLayout adds a fixed view type for text cards.
 */
package com.alravik.bonnie.card_front.layouts;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.TextCard;

/**
 * The list layouts of card lists, one per classification of a card container. A layout sets the
 * list's layout manager and spacing and may show cards with another item view than their own.
 */
public class CardLayoutRegistry {

    /**
     * What a card list needs from a layout.
     */
    public interface LayoutProvider {

        /**
         * Sets the layout manager and decorations; a grid that reads the adapter needs the
         * adapter set first.
         */
        void applyTo(RecyclerView recyclerView);

        /**
         * A static layout does not scroll its content under the toolbar.
         */
        boolean isStatic();

        /**
         * The item view a list item is shown with in this layout.
         */
        CardType getItemViewType(CardBase item);
    }

    /**
     * A scrolling layout that shows every item with its own item view.
     */
    public abstract static class Layout implements LayoutProvider {

        /**
         * Called from applyTo after the old decorations are gone; subclasses set the manager and
         * add their own decorations here.
         */
        public abstract void applyLayout(RecyclerView recyclerView);

        /**
         * Removes the decorations of an earlier layout first, so reloading a list does not add its
         * spacing again.
         */
        @Override
        public void applyTo(RecyclerView recyclerView) {
            // Always removing index 0 until none are left clears the list without index shifts, so
            // two reloads of a spaced list keep one spacing.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            applyLayout(recyclerView);
        }

        @Override
        public boolean isStatic() {
            // Scrolling layouts are not static; ListLayout overrides this with its flag.
            return false;
        }

        @Override
        public CardType getItemViewType(CardBase item) {
            return item.getItemViewType();
        }
    }

    /**
     * A vertical list. With a card view type, every text card is shown with that view (the alert
     * and search views bind text cards only); galleries, videos and modules keep their own.
     */
    static class ListLayout extends Layout {

        /**
         * null keeps every item's own view type, as DEFAULT and SINGLE_LAYOUT do.
         */
        private final CardType cardViewType;
        private final boolean isStatic;

        ListLayout(CardType cardViewType, boolean isStatic) {
            this.cardViewType = cardViewType;
            this.isStatic = isStatic;
        }

        @Override
        public void applyLayout(RecyclerView recyclerView) {
            // A new vertical manager on every apply, so a list switched from a grid back to this
            // layout gets a fresh one.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }

        @Override
        public boolean isStatic() {
            return isStatic;
        }

        @Override
        public CardType getItemViewType(CardBase item) {
            // With ALERT_LAYOUT a TextCard yields ALERT while any other item keeps its own type;
            // with a null type every item keeps its own.
            return cardViewType != null && item instanceof TextCard ? cardViewType : item.getItemViewType();
        }
    }

    /**
     * A plain list; lists set it before their adapter, so it must not read the adapter.
     */
    public static final LayoutProvider DEFAULT = new ListLayout(null, false);

    public static final LayoutProvider FRONT_LAYOUT = new CardFrontGridLayout();

    /**
     * The same instance as FRONT_LAYOUT, so trending lists always look like the front.
     */
    public static final LayoutProvider TRENDING_LAYOUT = FRONT_LAYOUT;

    /**
     * Text cards use the alert item view; the list still scrolls.
     */
    public static final LayoutProvider ALERT_LAYOUT = new ListLayout(CardType.ALERT, false);

    public static final LayoutProvider SEARCH_LAYOUT = new ListLayout(CardType.SEARCH, false);

    /**
     * One card does not scroll.
     */
    public static final LayoutProvider SINGLE_LAYOUT = new ListLayout(null, true);

    public static final LayoutProvider VIDEO_LAYOUT = new PodcastGridLayout();
}
