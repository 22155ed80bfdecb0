/*
 * RecyclerView adapter over a list of OtherAppItem rows. Each row is created with
 * OtherAppItemViewImpl.build and bound by casting the list entry at its position to OtherAppItem.
 * The items list is inherited from ListRecyclerAdapter and filled through setItems by the section
 * fragment.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.utils.ListRecyclerAdapter;
import com.alravik.bonnie.utils.ItemHolder;

public class OtherAppsAdapter extends ListRecyclerAdapter {
  private final Context context;

  public OtherAppsAdapter(Context context) {
    this.context = context;
  }

  @Override
  protected View createItemView(ViewGroup parentView, int viewType) {
    return buildItemView(parentView, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int listIndex) {
    // Every row is an OtherAppItemView, so the holder is treated as an ItemHolder around one.
    bindItemView((ItemHolder) holder, listIndex);
  }

  /**
   * The parent and viewType are ignored, since every row is the same kind of view built from the
   * stored context.
   */
  protected OtherAppItemView buildItemView(ViewGroup parentView, int viewType) {
    return OtherAppItemViewImpl.build(context);
  }

  public void bindItemView(ItemHolder<OtherAppItemView> view, int listIndex) {
    OtherAppItem item = (OtherAppItem) items.get(listIndex);
    view.getView().bind(item);
  }
}
