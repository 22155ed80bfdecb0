// Stand-in for Amazon Mobile Ads' AdLayout (not served on Maven Central), an ad service that is not
// rebuilt here: an empty FrameLayout that never holds an ad.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

    public AdLayout(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
