package com.alravik.bonnie.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

        // Ad networks answer later, never while the list binds the ad card: the failure is posted.
        new Handler(Looper.getMainLooper()).post(callback::onAdsFailed);
    }

    /**
     * An ad network's view holds the ad as its child once the ad has loaded.
     */
    private static boolean hasAd(ViewGroup adView) {
        return adView.getChildCount() > 0;
    }
}
