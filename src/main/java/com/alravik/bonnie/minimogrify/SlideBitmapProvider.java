/*
 * Supplies TileView tiles for a Slide by downloading a cropped, resized copy of the slide's full
 * image for each tile. getBitmap maps the tile's scaled position back to slide pixels, clamps it
 * to the slide's size, builds a crop URL with f_2.a, blocks until Glide has the file on disk and
 * decodes it. Edge tiles narrower or shorter than a full tile are padded onto a tile-sized bitmap.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.f.a.f_2;
import com.alravik.bonnie.models.cards.Slide;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class SlideBitmapProvider implements BitmapProvider {
    private final Slide slide;

    public SlideBitmapProvider(Slide slide) {
        this.slide = slide;
    }

    @Override
    public Bitmap getBitmap(Tile tile, Context context) {
        float scale = tile.getDetailLevel().getScale();

        // Dividing by the detail level's scale turns tile coordinates into slide pixels: at scale
        // 0.5, a tile at left 512 starts at slide pixel 1024.
        int tile_top = (int) (tile.getTop() / scale);
        int tile_left = (int) (tile.getLeft() / scale);

        if((tile_top > slide.height) || (tile_left > slide.width)) return null;

        // Clamping keeps the crop inside the slide. With scale 0.5, tile width 256, tile_left 1024
        // and slide width 1200: 1024 + 512 = 1536 is clamped to 1200, so target_width is round(176
        // * 0.5) = 88.
        final int tile_right = (int) Math.min(tile_left + tile.getWidth() / scale, slide.width);
        final int tile_bottom = (int) Math.min(tile_top + tile.getHeight() / scale, slide.height);

        int target_width = Math.round((tile_right - tile_left) * scale);
        int target_height = Math.round((tile_bottom - tile_top) * scale);

        com.f.a.e_2 intersect = new com.f.a.e_2(target_width, target_height);
        // The crop bounds are passed in the order top, right, bottom, left.
        com.f.a.d_2 crop = new com.f.a.d_2(tile_top, tile_right, tile_bottom, tile_left);
        String url = f_2.a(slide.crops.image_full, crop, intersect, 60);

        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            // get() blocks until the download finishes, so this must run off the main thread. The
            // String URL passes through the String loader registered in MinimogrifyGlideModule.
            File temp = Glide.with(context)
                    .load(url)
                    .downloadOnly(target_width,target_height)
                    .get();
            fileInputStream = new FileInputStream(temp);

            bitmap = BitmapFactoryInstrumentation.decodeStream(fileInputStream);

            // Place the cropped bitmap on a canvas of the full tile size when they differ
            if(bitmap != null && (target_width != tile.getWidth() || target_height != tile.getHeight())) {
                Bitmap result = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap = result;
            }
        } catch (InterruptedException | FileNotFoundException | ExecutionException e) {
            Log.e("SlideBitmapProvider", "Error loading full: " + slide.crops.image_full + " | " +
                            url, e);
        } finally {
            if(fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }
}
