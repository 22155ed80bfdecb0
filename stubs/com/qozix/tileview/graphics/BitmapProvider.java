// Stand-in for TileView 2.x com.qozix.tileview.graphics.BitmapProvider (TileView is not served on
// Maven Central).
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

public interface BitmapProvider {
    /** The tile's bitmap, or null when there is none. Called on a worker thread, never the main one. */
    Bitmap getBitmap(Tile tile, Context context);
}
