/*
 * Layout that shows the current banners in a ViewPager with a dot indicator and turns user taps
 * into dismissals on the shared BannerManager. BannerView_ fills in the fields and then calls
 * setupViews. After that, the view updates on the manager's shown and dismissed callbacks, which
 * it receives only while attached to a window.
 */
package com.alravik.bonnie.banners;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alravik.bonnie.models.config.banners.BannerAction;
import com.alravik.bonnie.models.config.banners.results.BannerResult;
import com.alravik.bonnie.utils.DeviceUtils;
import com.alravik.bonnie.utils.DisplayUtils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class BannerView extends RelativeLayout implements BannerManager.BannerListener, BannerActionListener {

    /**
     * BannerView_ sets this before the layout is inflated, so it is ready when setupViews runs.
     */
    BannerManager bannerManager;

    View statusBarBackground;
    ViewPager pager;
    CircleIndicator indicator;

    private BannerPagerAdapter adapter;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void setupViews() {
        ViewGroup.LayoutParams params = statusBarBackground.getLayoutParams();
        // Sizes the strip behind the status bar to the device's status bar height.
        params.height = DisplayUtils.getStatusBarHeight(getContext());
        statusBarBackground.setLayoutParams(params);

        adapter = new BannerPagerAdapter(getContext());
        adapter.setListener(this);
        pager.setAdapter(adapter);

        indicator.setViewPager(pager);

        // Banners loaded before this view existed were announced to no one, so the stored ones are
        // shown now.
        if (bannerManager.hasResults()) {
            onBannersShown(bannerManager.getResults());
        }
    }

    @Override
    public void onBannersShown(List<BannerResult> banners) {
        adapter.setBanners(banners);
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    @Override
    public void onBannersDismissed(List<BannerResult> banners) {
        adapter.removeBanners(banners);
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    @SuppressLint("NewApi")
    private void updateVisibility() {
        int count = adapter.getCount();
        // The dot indicator appears only with two or more pages, and the whole view hides when no
        // pages remain.
        indicator.setVisibility(count > 1 ? VISIBLE : GONE);
        setVisibility(count == 0 ? GONE : VISIBLE);
        if (DeviceUtils.isLollipop()) {
            setElevation(DisplayUtils.dpToPx(getContext(), 8.0F));
        }
    }

    @Override
    public void onBannerAction(BannerResult result) {
        BannerAction action = result.getAction();
        String actionData = result.getActionData();
        // The banner is dismissed only if its action handler reports success.
        if (action.getActionHandler().perform(getContext(), actionData)) {
            bannerManager.dismiss(result);
        }
    }

    @Override
    public void onBannerDismissed(BannerResult result) {
        bannerManager.dismiss(result);
    }

    @Override
    public void onDismissAll() {
        bannerManager.dismissAll(adapter.getBanners());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bannerManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the long-lived manager from holding or updating a view
        // that is off screen.
        bannerManager.removeListener(this);
    }
}
