/*
 * Sets up a VideoCardView from the video_card layout. The constructor injects the string resolver,
 * favorites store, tracker and favorite listener while registering this view on its own notifier,
 * and build inflates the layout once and notifies it. onViewChanged then finds the child views,
 * including the length button that the parent fills on bind, attaches the favorite and share
 * handlers and runs the parent's icon setup.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.CardLayoutHelper;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

public final class VideoCardLayout extends VideoCardView
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	public VideoCardLayout(Context context) {
		super(context);
		injectDependencies();
	}

	/**
	 * The constructor alone leaves the layout uninflated and lengthButton null, and bindCard uses
	 * that button, so instances should come from this factory.
	 */
	public static VideoCardView build(Context context) {
		VideoCardLayout instance = new VideoCardLayout(context);
		instance.onFinishInflate();
		return instance;
	}

  @Override public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      // Inflates at most once per instance, however often onFinishInflate is called.
      inflate(getContext(), R.layout.video_card, this);
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

	private void injectDependencies() {
		// This view's notifier is current only while it registers, and then the previous one is
		// restored.
		final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBinder);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    stringResolver = SingletonConfigManager.getInstance(getContext());
    favorites = SharedFavoritesProvider.getInstance(getContext());
    tracker = AsyncAnalyticsTracker.getInstance(getContext());
    favoriteListener = CardLayoutHelper.getInstance(getContext());
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
	}

	private boolean inflated = false;

	@Override public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {
		initViews(finder);
    initListeners(finder);
    // Called last, once every view field is set.
    initIcons();
	}

	private void initListeners(final org.androidannotations.api.view.HasViews finder) {
		// A layout without a favorite button gets no handler.
		if (this.favoriteButton != null) {
			this.favoriteButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override public void onClick(android.view.View v) {
					VideoCardLayout.this.onFavoriteClicked(v);
				}
			});
		}
		// Share clicks go to onShareClicked; the button itself is not kept in a field.
		final View viewById = finder.findViewById(R.id.btn_share);
		if (viewById != null) {
			viewById.setOnClickListener(new android.view.View.OnClickListener() {
				@Override public void onClick(android.view.View v) {
					VideoCardLayout.this.onShareClicked(v);
				}
			});
		}
	}

	private void initViews(final org.androidannotations.api.view.HasViews finder) {
		this.favoriteButton = (ImageButton) finder.findViewById(R.id.btn_favorite);
		this.headline = (TextView) finder.findViewById(R.id.tv_headline);
		this.timeAgo = (TextView) finder.findViewById(R.id.tv_timeago);
		this.keyIcon = (ImageView) finder.findViewById(R.id.iv_key);
		this.thumbnail = (ImageView) finder.findViewById(R.id.iv_thumbnail);
		this.sourceText = (TextView) finder.findViewById(R.id.tv_source);
		this.altSourceText = (TextView) finder.findViewById(R.id.tv_alt_source);
		this.readOverlay = finder.findViewById(R.id.view_read_overlay);
		// bindCard writes into this button without a null check, so video_card must contain
		// btn_length.
		this.lengthButton = (Button) finder.findViewById(R.id.btn_length);
	}

	private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
}
