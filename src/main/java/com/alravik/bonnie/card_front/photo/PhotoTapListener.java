/*
 * Forwards taps on a TileView hot spot to the TiledPhotoFragment it was created for, passing the
 * hot spot and tap coordinates unchanged. The constructor is private, so instances come from
 * create.
 */
package com.alravik.bonnie.card_front.photo;

import com.qozix.tileview.hotspots.HotSpot;

final class PhotoTapListener implements HotSpot.HotSpotTapListener {

    private final TiledPhotoFragment fragment;

    private PhotoTapListener(TiledPhotoFragment fragment) {
        this.fragment = fragment;
    }

    public static HotSpot.HotSpotTapListener create(TiledPhotoFragment fragment) {
        return new PhotoTapListener(fragment);
    }

    @Override
    public void onHotSpotTap(HotSpot hotSpot, int x, int y) {
        fragment.onHotSpotTap(hotSpot, x, y);
    }

}
