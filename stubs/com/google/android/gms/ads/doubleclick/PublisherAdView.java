// Stand-in for Google Play services Ads' PublisherAdView (play-services-ads is not served on Maven
// Central), an ad service that is not rebuilt here: it loads no ad and makes no network call. Every
// request is logged and answered "no fill" through the listener, posted to the main thread as the
// network's answer would arrive later.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public class PublisherAdView extends FrameLayout {

    public static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("PublisherAdView", "loadAd " + adUnitId + " " + Arrays.toString(adSizes) + " " + request.getCustomTargeting());
        final AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    public void destroy() {
        removeAllViews();
    }
}
