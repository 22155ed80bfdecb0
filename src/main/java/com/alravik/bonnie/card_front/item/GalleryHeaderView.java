/*
 * Gallery header view assembled with AndroidAnnotations helpers. The constructor stores the card,
 * takes the shared config manager and ties the view to its own viewMixin; build calls
 * onFinishInflate, which inflates photo_gallery_header_view once and fires viewMixin so
 * onViewChanged looks up the image and text views. Create it through build before calling
 * loadSlide, which needs all of them.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryHeaderView extends GalleryHeaderBase implements HasViews, OnViewChangedListener {
    /**
     * Prevents a second inflation and lookup if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewMixin = new OnViewChangedNotifier();

    public GalleryHeaderView(final Context context, final GalleryCard card) {
        super(context, card);
        injectDependencies();
    }

    public static GalleryHeaderBase build(Context context, GalleryCard card) {
        GalleryHeaderView view = new GalleryHeaderView(context, card);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.photo_gallery_header_view, this);
            viewMixin.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void injectDependencies() {
        // Registration goes to viewMixin because it is the current notifier until the old one is
        // restored.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(viewMixin);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringResolver = SingletonConfigManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public void onViewChanged(HasViews host) {
        // Fills the image field of GallerySlideItemBase that loadSlide hands to Glide.
        this.image = (ImageView) host.findViewById(R.id.iv_thumbnail);
        this.headline = (TextView) host.findViewById(R.id.tv_headline);
        this.timeAgo = (TextView) host.findViewById(R.id.tv_timeago);
        this.photosCount = (TextView) host.findViewById(R.id.tv_photos);
        this.viewGalleryButton = (TextView) host.findViewById(R.id.tv_view_gallery);
    }
}
