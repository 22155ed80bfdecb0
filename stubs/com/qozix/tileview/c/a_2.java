// Stand-in for TileView 2.x com.qozix.tileview.graphics.BitmapProvider (obfuscated as
// com.qozix.tileview.c.a_2; TileView is not served on Maven Central). a(..) is getBitmap(Tile, Context).
package com.qozix.tileview.c;

import android.content.Context;
import android.graphics.Bitmap;

public interface a_2 {
    /** The tile's bitmap, or null when there is none. Called on a worker thread, never the main one. */
    Bitmap a(com.qozix.tileview.f.a_2 tile, Context context);
}
