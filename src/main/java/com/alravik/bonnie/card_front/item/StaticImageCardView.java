/*
 * Binds StaticImageCardItemView to the static_image_item layout. build runs the constructor, whose
 * init only registers the view on its own notifier because this card needs no helpers. It then
 * calls onFinishInflate, which inflates once and fires onViewChanged to find static_image.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.ImageView;

import com.cincinnati.IndyPacers.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StaticImageCardView extends StaticImageCardItemView implements HasViews, OnViewChangedListener {
	/**
	 * Stops a repeated onFinishInflate call from inflating the layout again.
	 */
	private boolean alreadyInflated = false;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	public StaticImageCardView(final Context context) {
		super(context);
		init();
	}

	public static StaticImageCardItemView build(Context context) {
		StaticImageCardView instance = new StaticImageCardView(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated) {
			alreadyInflated = true;
			inflate(getContext(), R.layout.static_image_item, this);
			onViewChangedNotifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	// Registers this view for view-change callbacks
	private void init() {
		// Registers with this view's notifier made current and then restores the previous one, so
		// only this view's own inflation triggers its onViewChanged.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		imageView = (ImageView) hasViews.findViewById(R.id.static_image);
	}
}
