/*
 * View holder typed by the class of its item view.
 */
package com.alravik.bonnie.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder that wraps one item view and hands it back typed, so adapters bind the view
 * itself instead of looking up children in the holder.
 */
public class ItemHolder<V extends View> extends RecyclerView.ViewHolder {

    public ItemHolder(V itemView) {
        super(itemView);
    }

    /**
     * The cast holds because the only constructor takes a V as the item view.
     */
    @SuppressWarnings("unchecked")
    public V getView() {
        return (V) itemView;
    }
}
