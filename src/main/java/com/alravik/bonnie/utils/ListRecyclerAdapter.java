package com.alravik.bonnie.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link android.support.v7.widget.RecyclerView.Adapter} backed by a list of items. Subclasses create
 * the view for each item, which is wrapped in a view holder.
 */
public abstract class ListRecyclerAdapter<T, V extends View> extends RecyclerView.Adapter {

    protected List<T> items = new ArrayList<T>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    protected abstract V createItemView(ViewGroup parent, int viewType);

    /**
     * Final, so every holder is an ItemHolder wrapping the view the subclass creates.
     */
    public final ItemHolder<V> createHolder(ViewGroup parent, int viewType) {
        return new ItemHolder<>(createItemView(parent, viewType));
    }

    /**
     * Stores the caller's list itself and does not notify observers. Callers must notify the
     * adapter for the view to update.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }
}
