/*
 * onCreate builds the page list from the gallery's photos plus ad slides when configured, and
 * picks the start position; onPostCreate, once the views are bound, hands that list to the pager
 * adapter. Every page change moves position, refreshes the indicator and caption, and reports
 * photo views, while removeSlide lets an ad page drop itself later. position indexes slides, which
 * mixes photos and ads, so photo numbers are looked up in galleryCard.slides.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.utils.AppBaseActivity;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a gallery's photos, with an ad page after every few photos when the
 * config has a gallery ad position. A tap on a photo shows or hides the controls, a tap on the
 * caption expands or collapses it. The generated subclass fills the fields and binds the views.
 */
public class BaseGalleryActivity extends AppBaseActivity {

    /** Photos between two ad pages. */
    private static final int PHOTOS_PER_AD = 5;

    /** Name of the Dfp position the ad pages are requested for. */
    private static final String AD_POSITION = "gallery";

    /**
     * Lines a collapsed caption shows; expanding lifts the limit entirely.
     */
    private static final int COLLAPSED_CAPTION_LINES = 2;

    AsyncAnalyticsTracker analytics;
    SingletonConfigManager config;

    PhotoViewPager viewPager;
    LinearLayout controlsLayout;
    TextView pageIndicator;
    TextView captionView;
    ScrollView captionScroll;

    Slide selectedSlide;
    GalleryCard galleryCard;
    /**
     * Index into slides, counting ad pages as well as photos.
     */
    int position;

    /**
     * Photos in gallery order with AdSlides mixed in; the adapter gets this same list.
     */
    private List<SlideBase> slides;
    private SlidePagerAdapter adapter;
    /**
     * Starts false, so the first toggleCaption expands.
     */
    private boolean captionExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built first because the start position is looked up in it.
        slides = buildSlides();
        // A fresh start opens the selected photo; a restored one keeps the saved position.
        if (savedInstanceState == null) {
            // A selected photo missing from the list gives -1, which max turns into the first
            // page.
            position = Math.max(slides.indexOf(selectedSlide), 0);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(galleryCard.headline);
        }
    }

    /**
     * Runs once the subclass has set the content view and bound the views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The listener is added after setCurrentItem, so opening on the start page does not go
        // through onPageSelected.
        super.onPostCreate(savedInstanceState);
        adapter = new SlidePagerAdapter(getSupportFragmentManager(), slides);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int newPosition) {
                position = newPosition;
                updateIndicator();
                SlideBase slide = slides.get(position);
                // Ad pages are not reported as slide views.
                if (slide instanceof Slide) {
                    analytics.trackSlideView((Slide) slide, galleryCard);
                }
            }
        });
    }

    private List<SlideBase> buildSlides() {
        List<SlideBase> list = new ArrayList<>();
        // A null position means the config has no gallery ads, and the loop then adds photos only.
        Dfp.Position adPosition = config.getAdUnitBuilder().findPosition(AD_POSITION);
        int count = 0;
        for (Slide slide : galleryCard.slides) {
            list.add(slide);
            count++;
            // Ads follow every fifth photo but never the last: 12 photos get ads after photos 5
            // and 10, while 10 photos get one after photo 5 only.
            if (adPosition != null && count % PHOTOS_PER_AD == 0 && count < galleryCard.slides.size()) {
                list.add(new AdSlide(AD_POSITION, count));
            }
        }
        return list;
    }

    /**
     * Shows "n/total" over the photos and the caption of the current photo; an ad page shows
     * neither.
     */
    void updateIndicator() {
        // A position past the end is treated like an ad page and hides both.
        SlideBase current = position < slides.size() ? slides.get(position) : null;
        if (current instanceof Slide) {
            Slide slide = (Slide) current;
            // Numbering counts photos only: with an ad after photo 5, pager position 6 is photo
            // index 5 and reads 6 of the total.
            int index = galleryCard.slides.indexOf(slide);
            pageIndicator.setText(getString(R.string.gallery_page_indicator, index + 1, galleryCard.slides.size()));
            pageIndicator.setVisibility(View.VISIBLE);
            showCaption(slide);
        } else {
            // INVISIBLE keeps the indicator's space, so the layout does not shift on ad pages.
            pageIndicator.setVisibility(View.INVISIBLE);
            captionScroll.setVisibility(View.GONE);
        }
    }

    private void showCaption(Slide slide) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(slide.caption)) {
            text.append(slide.caption);
        }
        if (!TextUtils.isEmpty(slide.byline)) {
            // The credit starts a new line only when a caption precedes it.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(getString(R.string.gallery_photo_credit, slide.byline));
        }
        if (captionView != null) {
            captionView.setText(text);
        }
        // With neither caption nor byline the caption area is hidden.
        captionScroll.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        // Each new photo starts with its caption scrolled to the top.
        captionScroll.scrollTo(0, 0);
    }

    void toggleCaption() {
        captionExpanded = !captionExpanded;
        captionView.setMaxLines(captionExpanded ? Integer.MAX_VALUE : COLLAPSED_CAPTION_LINES);
    }

    /**
     * A tap on a photo hides the bar and the controls so the photo fills the screen, or brings
     * them back.
     */
    public void onPhotoTap() {
        ActionBar actionBar = getSupportActionBar();
        // Shown again from GONE or INVISIBLE; only a visible layout gets hidden.
        boolean show = controlsLayout.getVisibility() != View.VISIBLE;
        controlsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (actionBar != null) {
            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Takes a page out of the gallery, e.g. an ad page no network filled. Posted, because ad
     * loaders may answer while the pager is still creating that page.
     */
    void removeSlide(final SlideBase slide) {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Skips a slide already gone, so a repeated failure for the same ad page changes
                // nothing; AdSlide equality compares afterPhotos.
                if (!slides.contains(slide)) {
                    return;
                }
                adapter.removeSlide(slide);
                adapter.notifyDataSetChanged();
                // Re-read from the pager, which may have moved when the page disappeared.
                position = viewPager.getCurrentItem();
                updateIndicator();
            }
        });
    }

    void shareSlide() {
        analytics.trackCardShare(galleryCard);
        startActivity(galleryCard.createShareIntent(this));
    }

    void navigateUp() {
        supportFinishAfterTransition();
    }
}
