/*
 * Two-way callback: a caller gets either a ready ad view to add to its layout, or one failure
 * call.
 */
package com.alravik.bonnie.prefs;

import android.view.ViewGroup;

/**
 * Receives the result of an ad request: the loaded ad view (a PublisherAdView or an Amazon
 * AdLayout), or a failure once every ad source has failed.
 */
public interface AdViewCallback {
    void onAdViewReady(ViewGroup adView);

    void onAdsFailed();
}
