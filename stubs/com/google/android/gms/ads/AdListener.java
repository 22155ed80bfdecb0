// Stand-in for Google Play services Ads' AdListener (not served on Maven Central): what an ad view
// reports when its request is answered.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
