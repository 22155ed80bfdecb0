/*
 * Shows a slide's photo in a TileView, with tiles rendered from the slide by a SlideBitmapProvider
 * at three detail levels. setupTileView needs slide and tileView set first. It sizes the view to
 * the slide, covers it with one hot spot whose taps reach onHotSpotTap through PhotoTapListener,
 * and starts zoomed so the photo's width fills the screen. onDestroyView releases the TileView
 * before the base class tears down the view.
 */
package com.alravik.bonnie.card_front.photo;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.minimogrify.SlideBitmapProvider;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;
import com.alravik.bonnie.utils.ScreenUtils;
import com.qozix.tileview.TileView;
import com.qozix.tileview.hotspots.HotSpot;
import com.qozix.tileview.widgets.ZoomPanLayout;

public class TiledPhotoFragment extends SlideBaseFragment {

    /*
    Dependencies
     */

    ConfigManager config;

    /*
    State
     */
    
    Slide slide;
    
    /*
    Views
     */

    TileView tileView;

    /*
    Methods
     */

    void setupTileView() {

        final SlideBitmapProvider bitmapProvider = new SlideBitmapProvider(slide);

        tileView.setBitmapProvider(bitmapProvider);

        // Detail levels at full, half and quarter scale, each cut into 1024x1024 tiles
        tileView.addDetailLevel(1.00f, "tile-%d-%d.png", 1024, 1024);
        tileView.addDetailLevel(0.50f, "tile-%d-%d.png", 1024, 1024);
        tileView.addDetailLevel(0.25f, "tile-%d-%d.png", 1024, 1024);

        tileView.setShouldRenderWhilePanning(true);
        tileView.setShouldScaleToFit(false);

        // Zoom runs from a quarter to four times scale, with FIT chosen as the minimum scale mode
        // just below.
        tileView.setScaleLimits(0.25f, 4);

        tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);

        tileView.setSize(slide.width, slide.height);

        // A hot spot covering the whole photo reports taps back to this fragment
        HotSpot hotSpot = new HotSpot();
        hotSpot.setTag(this);
        hotSpot.set(0, 0, slide.width, slide.height);
        hotSpot.setHotSpotTapListener(PhotoTapListener.create(this));
        tileView.addHotSpot(hotSpot);

        // The cast makes this a float division: a 2160-pixel-wide slide on a 1080-pixel-wide
        // screen starts at scale 0.5.
        float scale = (float) ScreenUtils.getScreenWidth(getActivity()) / slide.width;
        tileView.setScale(scale);
    }

    @Override
    public SlideBase getSlideBase() {
        return slide;
    }

    @Override
    public void onDestroyView() {
        if(tileView != null) {
            tileView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * The hosting activity must be a BaseGalleryActivity, or this cast throws ClassCastException.
     * Any tap on the photo is passed to it through onPhotoTap.
     */
    final void onHotSpotTap(HotSpot hotSpot, int x, int y) {
        ((BaseGalleryActivity) getActivity()).onPhotoTap();
    }

}
