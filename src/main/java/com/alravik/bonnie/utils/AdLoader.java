/*
 * loadAd builds a DFP PublisherAdView sized to the position and addressed by the AdUnitBuilder
 * path; when it fails, that view is destroyed and loadAmazonAd tries an Amazon AdLayout of the
 * same size. The callback receives whichever view loaded.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.config.AdUnitBuilder;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.prefs.AdViewCallback;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Fetches the ad view for an ad position: DFP first, then Amazon. The callback gets the first view
 * that holds an ad, or onAdsFailed when neither network filled the position.
 */
public class AdLoader {

    public void loadAd(final Dfp.Position position, final AdViewCallback callback, final Context context) {
        AdUnitBuilder adUnits = SingletonConfigManager.getInstance(context).getAdUnitBuilder();
        final PublisherAdView dfpView = new PublisherAdView(context);
        dfpView.setAdUnitId(adUnits.getAdUnitPath(position));
        dfpView.setAdSizes(new AdSize(position.width, position.height));
        dfpView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The very view that made the request is handed over, already holding its ad.
                callback.onAdViewReady(dfpView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("AdLoader", "DFP failed with " + errorCode + ", asking Amazon");
                // Destroyed before the fallback starts; the callback never receives this view.
                dfpView.destroy();
                loadAmazonAd(position, callback, context);
            }
        });
        // The request carries the AdUnitBuilder targeting value under the custom key a9.
        dfpView.loadAd(new PublisherAdRequest.Builder().addCustomTargeting("a9", adUnits.getTargeting()).build());
    }

    private void loadAmazonAd(Dfp.Position position, final AdViewCallback callback, Context context) {
        final AdLayout amazonView = new AdLayout(context, new com.amazon.device.ads.AdSize(position.width, position.height));
        amazonView.setListener(new com.amazon.device.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                callback.onAdViewReady(amazonView);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                Log.d("AdLoader", "Amazon failed: " + error.getMessage());
                amazonView.destroy();
                // Only an Amazon failure ends the chain, so onAdsFailed comes after both networks
                // have failed.
                callback.onAdsFailed();
            }
        });
        amazonView.loadAd();
    }
}
