/*
 * Subclass that inflates the banner layout, looks up its child views and wires in the shared
 * BannerManager. Each constructor runs init_, which registers this view with its own change
 * notifier. onFinishInflate inflates the layout once and fires that notifier, and the resulting
 * onViewChanged callback fills the view fields and calls setupViews.
 */
package com.alravik.bonnie.banners;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cincinnati.IndyPacers.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import me.relex.circleindicator.CircleIndicator;

public final class BannerView_ extends BannerView
    implements HasViews, OnViewChangedListener
{

    private boolean hasInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public BannerView_(Context context) {
        super(context);
        init_();
    }

    public BannerView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init_();
    }

    /**
     * A view made in code has no inflation pass to trigger onFinishInflate, so it is called here.
     */
    public static BannerView build(Context context) {
        BannerView_ bannerView_ = new BannerView_(context);
        bannerView_.onFinishInflate();
        return bannerView_;
    }

    @Override
    public void onFinishInflate() {
        // This guard prevents a second inflation when onFinishInflate is reached more than once,
        // for example after build.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.banner_view, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is current only for these calls, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bannerManager = SharedBannerManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statusBarBackground = hasViews.findViewById(R.id.banner_status_bar_background);
        pager = (ViewPager)hasViews.findViewById(R.id.banner_pager);
        indicator = (CircleIndicator)hasViews.findViewById(R.id.pager_indicator);
        setupViews();
    }
}
