/*
 * Builds a center-aligned text card whose thumbnail is drawn as a circle. build runs the
 * constructor, where init makes this view's own notifier current, registers the view on it, fills
 * the shared helpers and then restores the earlier notifier. build then calls onFinishInflate,
 * which inflates center_align_thumb_text_card once and fires the notifier into onViewChanged. That
 * looks up the child views, wires the favorite and share clicks, and then calls initIcons and
 * bindCircularThumbnail, so views and helpers are all set before any bind call.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CenterAlignThumbTextCardView extends TextCardItemView implements HasViews, OnViewChangedListener {
    /**
     * Guards inflation: build calls onFinishInflate itself and the framework may call it again,
     * but the layout must be added and the views looked up only once.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public CenterAlignThumbTextCardView(Context context) {
        super(context);
        init();
    }

    public static TextCardItemView build(Context context) {
        CenterAlignThumbTextCardView instance = new CenterAlignThumbTextCardView(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.center_align_thumb_text_card, this);
            // Runs onViewChanged synchronously with this view as the HasViews source, which works
            // only after inflate has added the children.
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // Injects the beans while this view is registered for view-change callbacks
    private void init() {
        // registerOnViewChangedListener is static and attaches to whichever notifier is current,
        // so this view's notifier is swapped in first and the returned one is kept to put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These are set in the constructor, before inflation, so initIcons can rely on them.
        stringResolver = SingletonConfigManager.getInstance(getContext());
        favorites = SharedFavoritesProvider.getInstance(getContext());
        tracker = AsyncAnalyticsTracker.getInstance(getContext());
        favoriteListener = CardLayoutHelper.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        favoriteButton = (ImageButton) hasViews.findViewById(R.id.btn_favorite);
        headline = (TextView) hasViews.findViewById(R.id.tv_headline);
        timeAgo = (TextView) hasViews.findViewById(R.id.tv_timeago);
        keyIcon = (ImageView) hasViews.findViewById(R.id.iv_key);
        thumbnail = (ImageView) hasViews.findViewById(R.id.iv_thumbnail);
        sourceText = (TextView) hasViews.findViewById(R.id.tv_source);
        altSourceText = (TextView) hasViews.findViewById(R.id.tv_alt_source);
        readOverlay = hasViews.findViewById(R.id.view_read_overlay);
        abstractView = (TextView) hasViews.findViewById(R.id.tv_abstract);
        View shareButton = hasViews.findViewById(R.id.btn_share);
        // The layout may leave out either button; a missing one simply gets no click handler.
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CenterAlignThumbTextCardView.this.onFavoriteClicked(view);
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CenterAlignThumbTextCardView.this.onShareClicked(view);
                }
            });
        }
        initIcons();
        // Must come after the thumbnail lookup above because it casts that field; it throws
        // IllegalArgumentException if iv_thumbnail is missing or is not a CircleImageView.
        bindCircularThumbnail();
    }
}
