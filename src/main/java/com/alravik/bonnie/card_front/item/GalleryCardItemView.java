/*
 * Gallery card view assembled with AndroidAnnotations helpers. The constructor fetches shared
 * config manager, favorites provider, analytics tracker and CardLayoutHelper instances and
 * registers this view with its own viewMixin notifier. build then calls onFinishInflate, which
 * inflates gallery_card once and fires viewMixin, so onViewChanged looks up the standard card
 * views plus photosButton, wires the favorite and share buttons and calls initIcons. Instances
 * should come from build so photosButton and the other views are set before bindCard uses them.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryCardItemView extends GalleryCardItemBase implements HasViews, OnViewChangedListener {
    /**
     * Ensures the layout is inflated and looked up only once, however often onFinishInflate runs.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewMixin = new OnViewChangedNotifier();

    public GalleryCardItemView(final Context context) {
        super(context);
        injectDependencies();
    }

    public static GalleryCardItemBase build(Context context) {
        GalleryCardItemView view = new GalleryCardItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.gallery_card, this);
            viewMixin.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void injectDependencies() {
        // Makes viewMixin the current notifier while registering, then puts the previous notifier
        // back so other views keep theirs.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(viewMixin);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringResolver = SingletonConfigManager.getInstance(getContext());
        favorites = SharedFavoritesProvider.getInstance(getContext());
        this.tracker = AsyncAnalyticsTracker.getInstance(getContext());
        this.favoriteListener = CardLayoutHelper.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public void onViewChanged(HasViews host) {
        this.favoriteButton = (ImageButton) host.findViewById(R.id.btn_favorite);
        this.headline = (TextView) host.findViewById(R.id.tv_headline);
        this.timeAgo = (TextView) host.findViewById(R.id.tv_timeago);
        this.keyIcon = (ImageView) host.findViewById(R.id.iv_key);
        this.thumbnail = (ImageView) host.findViewById(R.id.iv_thumbnail);
        this.sourceText = (TextView) host.findViewById(R.id.tv_source);
        this.altSourceText = (TextView) host.findViewById(R.id.tv_alt_source);
        this.readOverlay = host.findViewById(R.id.view_read_overlay);
        // GalleryCardItemBase.bindCard sets this button's text without a null check, so the layout
        // must contain btn_photos.
        this.photosButton = (Button) host.findViewById(R.id.btn_photos);
        View shareButton = host.findViewById(R.id.btn_share);
        if (this.favoriteButton != null) {
            this.favoriteButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    GalleryCardItemView.this.onFavoriteClicked(view);
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    GalleryCardItemView.this.onShareClicked(view);
                }
            });
        }
        // Comes last because initIcons needs the lookups above; it throws if a required view is
        // absent.
        initIcons();
    }
}
