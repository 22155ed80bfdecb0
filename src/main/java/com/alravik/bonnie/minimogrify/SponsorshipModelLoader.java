/*
 * Lets Glide load a Sponsorship by fetching the URL the sponsorship itself reports. The factory
 * creates a new loader on each build call, and getUrl's cast holds because the factory is
 * registered for Sponsorship models.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.alravik.bonnie.models.Sponsorship;

import java.io.InputStream;

public class SponsorshipModelLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader {
    @Override
    protected String getUrl(Object model, int width, int height) {
        return getSponsorshipUrl((Sponsorship) model, width, height);
    }

    public SponsorshipModelLoader(Context context) {
        super(context);
    }

    protected String getSponsorshipUrl(Sponsorship model, final int width, final int height) {
        // Width and height are ignored, so every requested size fetches the same URL.
        return model.getUrl();
    }

    public static class SponsorshipLoaderFactory implements ModelLoaderFactory<Sponsorship, InputStream> {
        @Override
        public ModelLoader<Sponsorship, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new SponsorshipModelLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
