// Stand-in for TileView 2.x com.qozix.tileview.widgets.ZoomPanLayout (obfuscated as
// com.qozix.tileview.h.b_2; TileView is not served on Maven Central). The code only names its
// MinimumScaleMode enum (a_2); the zoom and pan behaviour lives in the TileView stand-in.
package com.qozix.tileview.h;

public final class b_2 {
    private b_2() {
    }

    /** MinimumScaleMode: how far the image may be zoomed out relative to the view. */
    public enum a_2 {
        /** Never smaller than needed to fill the view. */
        FILL,
        /** Never smaller than needed to fit inside the view. */
        FIT,
        /** Only the scale limits apply. */
        NONE
    }
}
