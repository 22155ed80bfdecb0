package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.bumptech.glide.d.c.l;
import com.bumptech.glide.d.c.m;
import com.alravik.bonnie.models.Sponsorship;

import java.io.InputStream;

public class SponsorshipModelLoader extends com.bumptech.glide.d.c.b.a_2 {
    @Override
    protected String b(Object model, int width, int height) {
        // Registered only for Sponsorship models, so the cast holds.
        return getSponsorshipUrl((Sponsorship) model, width, height);
    }

    public SponsorshipModelLoader(Context context) {
        super(context);
    }

    /**
     * Width and height are ignored. The sponsorship's own URL is requested unchanged, unlike the
     * card and string loaders.
     */
    protected String getSponsorshipUrl(Sponsorship model, final int width, final int height) {
        return model.getUrl();
    }

    public static class SponsorshipLoaderFactory implements m<Sponsorship, InputStream> {
        @Override
        public l<Sponsorship, InputStream> a(Context context, com.bumptech.glide.d.c.c_2 multiFactory) {
            return new SponsorshipModelLoader(context);
        }

        @Override
        public void a() {

        }
    }
}
