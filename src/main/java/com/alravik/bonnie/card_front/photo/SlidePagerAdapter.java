package com.alravik.bonnie.card_front.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.x;

import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;

import java.util.List;

/**
 * Pager adapter over the given slide list; removeSlide changes that same list.
 */
public class SlidePagerAdapter extends x {
    private List<SlideBase> slides;

    public SlidePagerAdapter(FragmentManager fm, List<SlideBase> slides) {
        super(fm);
        this.slides = slides;
    }

    @Override
    public Fragment a(int position) {
        return getSlideFragment(position);
    }

    public SlideBaseFragment getSlideFragment(int position) {
        // Each call asks the slide for a fragment; position must be within the list.
        return slides.get(position).getSlideBaseFragment();
    }

    @Override
    public int b() {
        // A null list counts as empty.
        return slides == null ? 0 : slides.size();
    }

    @Override
    public int a(Object object) {
        SlideBaseFragment fragment = (SlideBaseFragment) object;
        SlideBase slide = fragment.getSlideBase();
        // indexOf matches by SlideBase.equals.
        int position = slides.indexOf(slide);

        if (position >= 0) {
            return position;
        } else {
            // slide is no longer in the list
            return -2;
        }
    }

    public void removeSlide(SlideBase slide) {
        slides.remove(slide);
    }

}
