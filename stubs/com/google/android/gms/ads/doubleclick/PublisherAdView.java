// Stand-in for Google Play services Ads' PublisherAdView (play-services-ads is not served on Maven
// Central), an ad service that is not rebuilt here: an empty FrameLayout that never holds an ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
