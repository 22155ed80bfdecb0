// Stand-in for TileView 2.x com.qozix.tileview.detail.DetailLevel (TileView is not served on Maven
// Central; the code never names this class, it only calls getScale() on a tile's level).
package com.qozix.tileview.detail;

public class DetailLevel {
    private final float scale;
    private final int tileWidth;
    private final int tileHeight;

    public DetailLevel(float scale, int tileWidth, int tileHeight) {
        this.scale = scale;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    /** getScale(): this level's size relative to the full image (1 = full size). */
    public float getScale() {
        return scale;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }
}
