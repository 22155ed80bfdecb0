/*
 * Builds an ImageTextCardView from the center_align_thumb_text_card layout, setting its services,
 * child views and click handlers through AndroidAnnotations view notifiers. The constructor
 * injects the services and registers this view as a listener on its own notifier. build then calls
 * onFinishInflate, which inflates the layout once and notifies that notifier so onViewChanged can
 * find the children. onViewChanged sets the view fields, attaches the favorite and share handlers
 * and then runs the parent's icon and circular thumbnail setup, which need those fields.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.CardLayoutHelper;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

public final class CenterAlignThumbCardView extends ImageTextCardView
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	public CenterAlignThumbCardView(Context context) {
		super(context);
		// Runs after super(context), so the services are in place before any view work.
		injectDependencies();
	}

	/**
	 * Use this factory rather than the constructor alone; without the onFinishInflate call the
	 * layout is never inflated and the view fields stay null.
	 */
	public static ImageTextCardView build(Context context) {
		CenterAlignThumbCardView instance = new CenterAlignThumbCardView(context);
		instance.onFinishInflate();
		return instance;
	}

  @Override public void onFinishInflate() {
    // The flag makes repeated calls inflate only once, while the parent's onFinishInflate still
    // runs every time.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.center_align_thumb_text_card, this);
      // Calls onViewChanged with this view as the finder, now that the layout's children exist.
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

	private void injectDependencies() {
		// This view's notifier is current only while registering, so the listener attaches to it
		// and not to the previous one, which is restored at the end.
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
    initIcons();
    // Runs last, after initViews has set the thumbnail field.
    bindCircularThumbnail();
	}

	private void initListeners(final org.androidannotations.api.view.HasViews finder) {
		// A layout without a favorite button gets no handler.
		if (this.favoriteButton != null) {
			this.favoriteButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override public void onClick(android.view.View v) {
					CenterAlignThumbCardView.this.onFavoriteClicked(v);
				}
			});
		}
		// The share button is looked up only to attach its handler; it is not kept in a field.
		final View viewById = finder.findViewById(R.id.btn_share);
		if (viewById != null) {
			viewById.setOnClickListener(new android.view.View.OnClickListener() {
				@Override public void onClick(android.view.View v) {
					CenterAlignThumbCardView.this.onShareClicked(v);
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
		this.abstractView = (TextView) finder.findViewById(R.id.tv_abstract);
	}

	private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
}
