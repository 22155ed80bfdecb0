/*
 * Configures Glide for the app: a disk cache in the internal cache directory, and loaders that
 * turn Cards, Sponsorships and Strings into URLs. Glide calls applyOptions while building its
 * instance, before registerComponents. The first three loaders extend BaseGlideUrlLoader, which
 * wraps their URLs as GlideUrl models, so their fetches go through the OkHttp loader registered
 * last.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.alravik.bonnie.models.Sponsorship;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.NetworkClients;

import java.io.InputStream;

public class MinimogrifyGlideModule implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 1024 bytes caps the disk cache at 1 GiB.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        Log.d("MinimogrifyGlideModule", "Registering Minimogrify Glide components");
        // Card, Sponsorship and String models each map to their own loader. GlideUrl models are fetched
        // through OkHttp with the shared httpClient.
        registry.register(Card.class, InputStream.class, new CardModelLoader.CardLoaderFactory());
        registry.register(Sponsorship.class, InputStream.class, new SponsorshipModelLoader.SponsorshipLoaderFactory());
        registry.register(String.class, InputStream.class, new StringModelLoader.StringLoaderFactory());
        registry.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(NetworkClients.httpClient));
    }
}
