// Stand-in for TileView 2.x com.qozix.tileview.tiles.Tile (TileView is not served on
// Maven Central): one tile of a detail level, in that level's pixels.
package com.qozix.tileview.tiles;

import com.qozix.tileview.detail.DetailLevel;

public class Tile {
    private final int column;
    private final int row;
    private final DetailLevel detailLevel;

    public Tile(int column, int row, DetailLevel detailLevel) {
        this.column = column;
        this.row = row;
        this.detailLevel = detailLevel;
    }

    public DetailLevel getDetailLevel() {
        return detailLevel;
    }

    public int getLeft() {
        return column * detailLevel.getTileWidth();
    }

    public int getTop() {
        return row * detailLevel.getTileHeight();
    }

    public int getWidth() {
        return detailLevel.getTileWidth();
    }

    public int getHeight() {
        return detailLevel.getTileHeight();
    }
}
