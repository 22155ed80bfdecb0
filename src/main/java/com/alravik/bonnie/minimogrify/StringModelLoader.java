package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.bumptech.glide.d.c.l;
import com.bumptech.glide.d.c.m;
import com.f.a.f_2;

import java.io.InputStream;

public class StringModelLoader extends com.bumptech.glide.d.c.b.a_2 {
    @Override
    protected String b(Object model, int width, int height) {
        // Registered only for String models, so the cast holds.
        return loadUrl((String) model, width, height);
    }

    public StringModelLoader(Context context) {
        super(context);
    }

    /**
     * The string is passed unchanged as the source URL, together with the requested size.
     */
    protected String loadUrl(String model, final int width, final int height) {
        return f_2.a(model, width, height);
    }

    public static class StringLoaderFactory implements m<String, InputStream> {
        @Override
        public l<String, InputStream> a(Context context, com.bumptech.glide.d.c.c_2 multiFactory) {
            return new StringModelLoader(context);
        }

        @Override
        public void a() {

        }
    }
}
