/*
 * Lets Glide load a plain String by passing it, with the requested width and height, through f_2.a
 * and fetching the returned URL. Because it is registered for String models, any String handed to
 * Glide, including the tile URLs in SlideBitmapProvider, goes through loadUrl.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.f.a.f_2;

import java.io.InputStream;

public class StringModelLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader {
    @Override
    protected String getUrl(Object model, int width, int height) {
        return loadUrl((String) model, width, height);
    }

    public StringModelLoader(Context context) {
        super(context);
    }

    protected String loadUrl(String model, final int width, final int height) {
        return f_2.a(model, width, height);
    }

    public static class StringLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new StringModelLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
