/*
 * Adapts a gallery card's slides to RecyclerView items. Position 0 gets a header view built from
 * the card; every other position gets a slide item view. setGalleryCard must be called before the
 * header is created, and setOnItemClickListener before any item is bound, because bindItemView
 * reads the listener reference without a check.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.card_front.item.GallerySlideItemBase;
import com.alravik.bonnie.card_front.item.GallerySlideItemView;
import com.alravik.bonnie.card_front.item.GalleryHeaderView;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.ItemHolder;
import com.alravik.bonnie.utils.ListRecyclerAdapter;

import java.lang.ref.WeakReference;

public class GalleryRecyclerAdapter extends ListRecyclerAdapter {

	Context context;
	/**
	 * The listener is held weakly, so the adapter does not keep it alive. Once it is collected,
	 * get returns null and later bindings get no click handler.
	 */
	private WeakReference<View.OnClickListener> clickListener;
	private GalleryCard galleryCard;

	@Override
	protected View createItemView(ViewGroup parent, int viewType) {
		return createSlideView(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemView((ItemHolder<GallerySlideItemBase>) holder, position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		recycleItemView((ItemHolder<GallerySlideItemBase>) holder);
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	protected GallerySlideItemBase createSlideView(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			// Binding treats the header like the other items: it also receives the slide at
			// position 0 and the click listener.
			return GalleryHeaderView.build(context, galleryCard);
		} else {
			return GallerySlideItemView.build(context);
		}
	}

	public void bindItemView(ItemHolder<GallerySlideItemBase> vh, int position) {
		Slide slide = (Slide) getItem(position);
		GallerySlideItemBase slideItemView = vh.getView();
		slideItemView.loadSlide(slide);
		slideItemView.setOnClickListener(clickListener.get());
	}

	public void recycleItemView(ItemHolder<GallerySlideItemBase> vh) {
		GallerySlideItemBase slideItemView = vh.getView();
		// clear runs when a holder is recycled, so the view carries nothing of its old slide into
		// its next binding.
		slideItemView.clear();
	}

	public void setGalleryCard(GalleryCard card) {
		this.galleryCard = card;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.clickListener = new WeakReference<>(listener);
	}

}
