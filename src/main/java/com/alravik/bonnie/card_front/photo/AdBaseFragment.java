/*
 * loadAd looks up the Dfp position named by adSlide.position and asks adLoader for an ad, with
 * this fragment as the callback. A ready view goes into adContainer and is kept in adView until
 * onDestroyView destroys it; a failure asks the gallery activity to remove this fragment's slide.
 */
package com.alravik.bonnie.card_front.photo;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.prefs.AdViewCallback;
import com.alravik.bonnie.utils.AdLoader;
import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Gallery page that shows one ad in adContainer. When no ad network fills the position, the page
 * is taken out of the gallery.
 */
public class AdBaseFragment extends SlideBaseFragment implements AdViewCallback {

    LinearLayout adContainer;

    AdLoader adLoader;

    AdSlide adSlide;

    AdCard adCard;

    private ViewGroup adView;

    void loadAd() {
        Dfp.Position position = SingletonConfigManager.getInstance(getActivity())
                .getAdUnitBuilder().findPosition(adSlide.position);
        adLoader.loadAd(position, this, getActivity());
    }

    @Override
    public void onAdViewReady(ViewGroup adView) {
        // Kept so onDestroyView can destroy the ad when the page's view goes.
        this.adView = adView;
        // A view still held by an earlier container is detached first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Cleared first, so a second ready callback replaces the earlier ad instead of stacking
        // it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    @Override
    public void onAdsFailed() {
        ((BaseGalleryActivity) getActivity()).removeSlide(adSlide);
    }

    @Override
    public SlideBase getSlideBase() {
        return adSlide;
    }

    @Override
    public void onDestroyView() {
        // Only the two ad view types named here are destroyed; any other view is just released by
        // clearing the field.
        if (adView instanceof PublisherAdView) {
            ((PublisherAdView) adView).destroy();
        } else if (adView instanceof AdLayout) {
            ((AdLayout) adView).destroy();
        }
        adView = null;
        super.onDestroyView();
    }
}
