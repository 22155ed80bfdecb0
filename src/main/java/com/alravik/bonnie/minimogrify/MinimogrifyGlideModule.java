package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.d.b.b.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.alravik.bonnie.models.Sponsorship;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.NetworkClients;

import java.io.InputStream;

public class MinimogrifyGlideModule implements com.bumptech.glide.f.a_2 {
    @Override
    public void a(Context context, h_2 builder) {
        // The argument is 1024 * 1024 * 1024 = 1,073,741,824, still within int range.
        builder.a(new f_2(context, 1024 * 1024 * 1024));
    }

    @Override
    public void a(Context context, g_2 registry) {
        Log.d("MinimogrifyGlideModule", "Registering Minimogrify Glide components");
        // Card, Sponsorship and String models each map to their own loader. d_2 models are fetched
        // through OkHttp with the shared httpClient.
        registry.a(Card.class, InputStream.class, new CardModelLoader.CardLoaderFactory());
        registry.a(Sponsorship.class, InputStream.class, new SponsorshipModelLoader.SponsorshipLoaderFactory());
        registry.a(String.class, InputStream.class, new StringModelLoader.StringLoaderFactory());
        registry.a(com.bumptech.glide.d.c.d_2.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.b_2.a_2(NetworkClients.httpClient));
    }
}
