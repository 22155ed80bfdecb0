/*
 * Sets up a RecyclerView of cards as a grid. The column count comes from resources, and each card
 * spans as many columns as its pattern asks for. applyLayout needs the RecyclerView's adapter to
 * already be a CardAdapter, because the inner span lookup reads cards from that adapter by
 * position.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.CardAdapter;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.utils.GridSpacingItemDecoration;

public class CardFrontGridLayout extends CardLayoutRegistry.Layout {

    @Override
    public void applyLayout(RecyclerView recyclerView) {
        final Context rvContext = recyclerView.getContext();
        final RecyclerView.Adapter rvAdapter = recyclerView.getAdapter();

        // The adapter must be attached before this call. Any other adapter type ends here with an
        // IllegalArgumentException.
        if(rvAdapter == null || !(rvAdapter instanceof CardAdapter)) {
            throw new IllegalArgumentException("Adapter null or not CardFrontAdapter");
        }

        final CardAdapter cardAdapter = (CardAdapter) rvAdapter;
        final Resources resources = rvContext.getResources();
        final int columns = resources.getInteger(R.integer.num_card_columns);

        final GridLayoutManager layoutManager = new GridLayoutManager(rvContext, columns);
        layoutManager.setSpanSizeLookup(new CardSpanSizeLookup(cardAdapter));

        final int spacing = (int) resources.getDimension(R.dimen.grid_spacing);

        recyclerView.setLayoutManager(layoutManager);
        // addItemDecoration appends to the RecyclerView's decorations, so calling applyLayout
        // twice on the same RecyclerView stacks two spacing decorations.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(layoutManager, spacing, false));
    }

    private class CardSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final CardAdapter adapter;

        public CardSpanSizeLookup(CardAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * With 2 columns, a card whose pattern has colSpan 2 fills a row on its own, while two
         * colSpan 1 cards share a row.
         */
        @Override
        public int getSpanSize(int position) {
            final CardBase card = adapter.getItem(position);
            return card.getCardPattern().colSpan;
        }
    }
}
