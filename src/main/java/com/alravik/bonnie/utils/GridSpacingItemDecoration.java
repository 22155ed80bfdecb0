/*
 * Spacing decoration bound to the one GridLayoutManager given at construction.
 */
package com.alravik.bonnie.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * SpacingItemDecoration for a given grid: its span count and span sizes place the gaps.
 */
public class GridSpacingItemDecoration extends SpacingItemDecoration {

    private final GridLayoutManager layoutManager;

    public GridSpacingItemDecoration(GridLayoutManager layoutManager, int spacing, boolean includeEdge) {
        super(spacing, includeEdge);
        this.layoutManager = layoutManager;
    }

    /**
     * The parent is ignored: this returns the manager passed to the constructor even if the
     * RecyclerView's own manager changes.
     */
    @Override
    protected GridLayoutManager getGridLayoutManager(RecyclerView parent) {
        return layoutManager;
    }
}
