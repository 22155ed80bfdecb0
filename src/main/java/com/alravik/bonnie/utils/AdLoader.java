package com.alravik.bonnie.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.prefs.AdViewCallback;
import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Fetches the ad view for an ad position: DFP first, then Amazon. The callback gets the first view
 * that holds an ad, or onAdsFailed when neither network filled the position.
 */
public class AdLoader {

    public void loadAd(Dfp.Position position, AdViewCallback callback, Context context) {
        PublisherAdView dfpView = new PublisherAdView(context);
        if (hasAd(dfpView)) {
            callback.onAdViewReady(dfpView);
            return;
        }
        dfpView.destroy();

        AdLayout amazonView = new AdLayout(context);
        if (hasAd(amazonView)) {
            callback.onAdViewReady(amazonView);
            return;
        }
        amazonView.destroy();

        // As the ad networks do, the failure arrives later on the main thread, not inside the
        // caller's bind (a list may not drop an item while it lays out).
        final AdViewCallback failed = callback;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failed.onAdsFailed();
            }
        });
    }

    /**
     * An ad network's view holds the ad as its child once the ad has loaded.
     */
    private static boolean hasAd(ViewGroup adView) {
        return adView.getChildCount() > 0;
    }
}
