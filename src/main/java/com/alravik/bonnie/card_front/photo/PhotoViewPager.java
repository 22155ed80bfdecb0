/*
 * Wraps both touch entry points of ViewPager and turns an IllegalArgumentException into "not
 * handled" rather than letting it propagate.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Gallery pager. A pinch on a zoomable photo can lift a pointer the pager still tracks, and
 * ViewPager then throws "pointerIndex out of range"; such events are dropped instead of crashing.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is reported as not consumed and is otherwise ignored.
            return false;
        }
    }
}
