// Stand-in for Amazon Mobile Ads' AdLayout (not served on Maven Central), an ad service that is not
// rebuilt here: it loads no ad and makes no network call. Every request is answered "no fill" through
// the listener, posted to the main thread as the network's answer would arrive later.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        final AdListener answer = listener;
        new Handler(Looper.getMainLooper()).post(() -> answer.onAdFailedToLoad(this, new AdError("No fill")));
        return true;
    }

    public void destroy() {
        removeAllViews();
    }
}
