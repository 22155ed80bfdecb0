/*
 * Creates a GalleryRecyclerAdapter bound to a given Context through the static create factory. The
 * context is copied into the inherited field that slide views are built with.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;

public final class ContextGalleryAdapter
        extends GalleryRecyclerAdapter {

    private ContextGalleryAdapter(Context context) {
        this.context_ = context;
        this.bindContext();
    }

    public static ContextGalleryAdapter create(Context context) {
        return new ContextGalleryAdapter(context);
    }

    private void bindContext() {
        this.context = context_;
    }

    private Context context_;
}
