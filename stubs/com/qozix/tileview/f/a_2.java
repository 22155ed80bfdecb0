// Stand-in for TileView 2.x com.qozix.tileview.tiles.Tile (obfuscated as com.qozix.tileview.f.a_2;
// TileView is not served on Maven Central): one tile of a detail level, in that level's pixels.
// As called: l() getDetailLevel, c() getLeft, d() getTop, a() getWidth, b() getHeight.
package com.qozix.tileview.f;

import com.qozix.tileview.detail.DetailLevel;

public class a_2 {
    private final int column;
    private final int row;
    private final DetailLevel detailLevel;

    public a_2(int column, int row, DetailLevel detailLevel) {
        this.column = column;
        this.row = row;
        this.detailLevel = detailLevel;
    }

    public DetailLevel l() {
        return detailLevel;
    }

    public int c() {
        return column * detailLevel.getTileWidth();
    }

    public int d() {
        return row * detailLevel.getTileHeight();
    }

    public int a() {
        return detailLevel.getTileWidth();
    }

    public int b() {
        return detailLevel.getTileHeight();
    }
}
