// Stand-in for TileView 2.x com.qozix.tileview.widgets.ZoomPanLayout (TileView is not served on
// Maven Central). The code only names its MinimumScaleMode enum; the zoom and pan behaviour lives in the TileView stand-in.
package com.qozix.tileview.widgets;

public final class ZoomPanLayout {
    private ZoomPanLayout() {
    }

    /** MinimumScaleMode: how far the image may be zoomed out relative to the view. */
    public enum MinimumScaleMode {
        /** Never smaller than needed to fill the view. */
        FILL,
        /** Never smaller than needed to fit inside the view. */
        FIT,
        /** Only the scale limits apply. */
        NONE
    }
}
