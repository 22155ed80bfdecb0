// Stand-in for TileView 2.x com.qozix.tileview.hotspots.HotSpot (TileView is not served on Maven
// Central): a rectangle of the full-size image that reports taps inside it to its listener.
package com.qozix.tileview.hotspots;

import android.graphics.Rect;

public class HotSpot {

    public interface HotSpotTapListener {
        void onHotSpotTap(HotSpot hotSpot, int x, int y);
    }

    private final Rect bounds = new Rect();
    private Object tag;
    private HotSpotTapListener listener;

    /** Region.set(left, top, right, bottom) in full-size image pixels; true when not empty. */
    public boolean set(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        return !bounds.isEmpty();
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setHotSpotTapListener(HotSpotTapListener listener) {
        this.listener = listener;
    }

    public HotSpotTapListener getHotSpotTapListener() {
        return listener;
    }
}
