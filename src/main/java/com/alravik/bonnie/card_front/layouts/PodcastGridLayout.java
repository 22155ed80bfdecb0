/*
 * Lays out podcast items as a plain grid. The column count comes from an integer resource and the
 * gap between items from the shared grid spacing dimension; with no span lookup set, every item
 * spans one column.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.utils.GridSpacingItemDecoration;

public class PodcastGridLayout extends CardLayoutRegistry.Layout {

    @Override
    public void applyLayout(RecyclerView recyclerView) {
        final Context rvContext = recyclerView.getContext();
        final Resources resources = rvContext.getResources();
        final int columns = resources.getInteger(R.integer.num_podcast_columns);

        // getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
        final int spacing = (int) resources.getDimension(R.dimen.grid_spacing);

        final GridLayoutManager manager = new GridLayoutManager(rvContext, columns);
        recyclerView.setLayoutManager(new GridLayoutManager(rvContext, columns));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(manager, spacing, false));
    }
}
