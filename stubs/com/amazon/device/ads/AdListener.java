// Stand-in for Amazon Mobile Ads' AdListener (not served on Maven Central): what an ad layout reports
// when its request is answered.
package com.amazon.device.ads;

public interface AdListener {

    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError error);
}
