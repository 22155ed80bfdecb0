/*
 * Pager adapter whose pages are the views each BannerResult builds for itself, with each page view
 * also serving as the pager's key object. It keeps the list it is given rather than a copy, so
 * removals made here or by the owner show up on both sides. After any change the caller must call
 * notifyDataSetChanged, and getItemPosition then sends removed pages away.
 */
package com.alravik.bonnie.banners;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.banners.views.BannerView;
import com.alravik.bonnie.models.config.banners.results.BannerResult;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<BannerResult> banners = null;
    private Context context;
    private BannerActionListener listener;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setListener(BannerActionListener listener) {
        this.listener = listener;
    }

    public void setBanners(List<BannerResult> banners) {
        this.banners = banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each result gets the action listener so that its controls can report back.
        View view = banners.get(position).onCreateView(context, listener);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is a BannerView. A page whose result has left the list gets
        // POSITION_NONE, so the pager drops it on notifyDataSetChanged; the others move to their
        // new index.
        BannerView view = (BannerView) object;
        int index = banners.indexOf(view.getBannerResult());
        return index == -1 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        // Until setBanners runs, the pager sees zero pages.
        return banners == null ? 0 : banners.size();
    }

    public void removeBanners(List<BannerResult> banners) {
        this.banners.removeAll(banners);
    }

    public List<BannerResult> getBanners() {
        return banners;
    }
}
