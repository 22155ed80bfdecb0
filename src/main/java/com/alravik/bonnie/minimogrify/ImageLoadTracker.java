package com.alravik.bonnie.minimogrify;

import com.bumptech.glide.d.d.b.b_2;
import com.bumptech.glide.h.b.j;
import com.bumptech.glide.h.f_2;

/**
 * Forwards every callback to the optional delegate, ignores its return value, and always returns
 * false itself.
 */
public class ImageLoadTracker<T> implements f_2<T, b_2> {
    private boolean completed;
    private final boolean requireAll;
    private f_2<T, b_2> delegate;

    public ImageLoadTracker(boolean requireAll) {
        this(requireAll, null);
    }

    public ImageLoadTracker(boolean requireAll, f_2<T, b_2> delegate) {
        this.requireAll = requireAll;
        this.delegate = delegate;
    }

    @Override
    public boolean a(Exception e, T model, j<b_2> target, boolean isFirstResource) {
        if (delegate != null) {
            delegate.a(e, model, target, isFirstResource);
        }
        markCompleted(model, target, isFirstResource, true);
        return false;
    }

    @Override
    public boolean a(b_2 resource, T model, j<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (delegate != null) {
            delegate.a(resource, model, target, isFromMemoryCache, isFirstResource);
        }
        markCompleted(model, target, isFirstResource, false);
        return false;
    }

    private synchronized void markCompleted(T model, j<b_2> target, final boolean isFirstResource, boolean error) {
        // Without requireAll, any result completes. With requireAll, only a non-first resource or
        // an error does.
        if (!requireAll || !isFirstResource || !completed && error) {
            completed = true;
        }
    }

    /**
     * completed is never reset, so completion is one-way.
     */
    public synchronized void setCompleted() {
        if (!completed) {
            completed = true;
        }

    }
}
