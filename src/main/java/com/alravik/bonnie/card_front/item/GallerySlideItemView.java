/*
 * Gallery slide view assembled with AndroidAnnotations helpers: build constructs it, registering
 * it with its own viewMixin, then calls onFinishInflate, which inflates photo_gallery_item_view
 * once and fires viewMixin so onViewChanged sets image. Creating it through build ensures image is
 * set before loadSlide.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.ImageView;

import com.cincinnati.IndyPacers.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GallerySlideItemView extends GallerySlideItemBase implements HasViews, OnViewChangedListener {
    /**
     * Keeps inflation and lookup to one pass per instance.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewMixin = new OnViewChangedNotifier();

    public GallerySlideItemView(Context context) {
        super(context);
        injectDependencies();
    }

    public static GallerySlideItemBase build(Context context) {
        GallerySlideItemView view = new GallerySlideItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.photo_gallery_item_view, this);
            viewMixin.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void injectDependencies() {
        // viewMixin is current only between these calls, so the registration targets it and the
        // previous notifier is restored.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(viewMixin);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public void onViewChanged(HasViews host) {
        this.image = (ImageView) host.findViewById(R.id.iv_thumbnail);
    }
}
