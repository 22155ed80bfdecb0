/*
 * Computes per-item offsets so that the gaps between a RecyclerView's items, and optionally the
 * gaps around the outside, all stay the same size. getItemOffsets asks getGridLayoutManager for a
 * grid. With a grid, it reads the span count and the item's span index, span size and row from the
 * span lookup. Without one, it treats the list as a single column whose row is the adapter
 * position. The left and right offsets are then split by span index, so every column gives up the
 * same total width to the gaps.
 */
package com.alravik.bonnie.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the items of a list or grid. In a grid every column gets the same share of
 * the gaps, also for items that span several columns. includeEdge adds the gap around the outside
 * too; without it, only the inner gaps are set.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    public SpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * The grid whose spans are spaced, or null for a plain list. This one uses the list's own
     * layout manager.
     */
    protected GridLayoutManager getGridLayoutManager(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed have no adapter position, so their offsets are left unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        GridLayoutManager grid = getGridLayoutManager(parent);
        if (grid != null) {
            spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            // The row is the span group index, so an item spanning several columns counts as one
            // row together with its neighbours.
            row = lookup.getSpanGroupIndex(position, spanCount);
        }

        // Example with 3 columns and a 6 px gap, no edge: the columns get 0/4, 2/2 and 4/0 px on
        // their left/right, so each inner gap is 6 px and every column is equally wide.
        if (includeEdge) {
            // With edge, 3 columns and a 6 px gap, left/right are 6/2, 4/4 and 2/6 px. The outer
            // edges get 6 px, and each inner gap is 2 + 4 = 6 px.
            outRect.left = spacing - spanIndex * spacing / spanCount;
            outRect.right = (spanIndex + spanSize) * spacing / spanCount;
            // Only the first row gets a top gap, while every row gets a bottom gap, so adjacent
            // rows are separated by one gap rather than two.
            if (row == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = spanIndex * spacing / spanCount;
            outRect.right = spacing - (spanIndex + spanSize) * spacing / spanCount;
            // Rows after the first get a top gap, so the first row sits flush and each row
            // boundary gets exactly one gap.
            if (row > 0) {
                outRect.top = spacing;
            }
        }
    }
}
