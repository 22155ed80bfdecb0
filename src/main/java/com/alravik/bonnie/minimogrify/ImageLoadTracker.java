/*
 * Wraps an optional Glide request listener and sets a completed flag when a load finishes,
 * forwarding each callback to the delegate first. With requireAll false any callback sets the
 * flag; with requireAll true a first resource only sets it when it fails.
 */
package com.alravik.bonnie.minimogrify;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

public class ImageLoadTracker<T> implements RequestListener<T, GlideDrawable> {
    private boolean completed;
    private final boolean requireAll;
    private RequestListener<T, GlideDrawable> delegate;

    public ImageLoadTracker(boolean requireAll) {
        this(requireAll, null);
    }

    public ImageLoadTracker(boolean requireAll, RequestListener<T, GlideDrawable> delegate) {
        this.requireAll = requireAll;
        this.delegate = delegate;
    }

    @Override
    public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (delegate != null) {
            delegate.onException(e, model, target, isFirstResource);
        }
        markCompleted(model, target, isFirstResource, true);
        // Returning false lets Glide go on with its default handling of the result on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (delegate != null) {
            delegate.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }
        markCompleted(model, target, isFirstResource, false);
        return false;
    }

    private synchronized void markCompleted(T model, Target<GlideDrawable> target, final boolean isFirstResource, boolean error) {
        // && binds tighter than ||, so with requireAll and isFirstResource both true only an error
        // sets the flag; a successful first resource leaves it unset, while any later resource
        // sets it.
        if (!requireAll || !isFirstResource || !completed && error) {
            completed = true;
        }
    }

    public synchronized void setCompleted() {
        if (!completed) {
            completed = true;
        }

    }
}
