/*
 * Supplies its own page through AdSlideFragment and compares by afterPhotos alone.
 */
package com.alravik.bonnie.card_front.photo;

import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;

/**
 * An ad page between the photos of a gallery. position names the Dfp position the ad is
 * requested for; afterPhotos is the number of photos before it, which tells ad pages apart.
 */
public class AdSlide extends SlideBase {

    public String position;

    public int afterPhotos;

    public AdSlide(String position, int afterPhotos) {
        this.position = position;
        this.afterPhotos = afterPhotos;
    }

    @Override
    public SlideBaseFragment getSlideBaseFragment() {
        // A new fragment on every call, carrying this slide.
        return AdSlideFragment.builder().withAdSlide(this).build();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AdSlide)) return false;
        // position is left out, so two ad slides after the same number of photos are equal; the
        // gallery's removeSlide finds its ad this way.
        return afterPhotos == ((AdSlide) o).afterPhotos;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares afterPhotos only.
        return afterPhotos;
    }
}
