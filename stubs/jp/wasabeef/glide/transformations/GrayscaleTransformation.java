// Stand-in for glide-transformations 2.x GrayscaleTransformation, for Glide 3 (jp.wasabeef:glide-transformations
// 2.x is not served on Maven Central), used for the icons of drawer sections that are not available offline.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GrayscaleTransformation implements Transformation<Bitmap> {
    private final BitmapPool bitmapPool;

    public GrayscaleTransformation(Context context) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
    }

    /** A grayscale copy of the source bitmap, at the source's own size; the source is left as it is. */
    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0f);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "GrayscaleTransformation()";
    }
}
