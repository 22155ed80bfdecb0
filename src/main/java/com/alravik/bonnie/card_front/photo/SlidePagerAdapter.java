/*
 * Supplies a ViewPager with one fragment per slide, each obtained from the slide itself.
 * getItemPosition looks up a fragment's slide in the list. After removeSlide and a
 * notifyDataSetChanged call by the caller, the pager drops pages whose slide is gone and moves the
 * others to their new indices.
 */
package com.alravik.bonnie.card_front.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;

import java.util.List;

public class SlidePagerAdapter extends FragmentStatePagerAdapter {
    private List<SlideBase> slides;

    public SlidePagerAdapter(FragmentManager fm, List<SlideBase> slides) {
        super(fm);
        this.slides = slides;
    }

    @Override
    public Fragment getItem(int position) {
        return getSlideFragment(position);
    }

    public SlideBaseFragment getSlideFragment(int position) {
        return slides.get(position).getSlideBaseFragment();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but the other methods use the list directly.
        return slides == null ? 0 : slides.size();
    }

    @Override
    public int getItemPosition(Object object) {
        SlideBaseFragment fragment = (SlideBaseFragment) object;
        SlideBase slide = fragment.getSlideBase();
        // indexOf compares with equals, so a fragment keeps its page as long as an equal slide is
        // still in the list.
        int position = slides.indexOf(slide);

        if (position >= 0) {
            return position;
        } else {
            // slide is no longer in the list
            return POSITION_NONE;
        }
    }

    public void removeSlide(SlideBase slide) {
        // The list is changed without notifying the pager; the caller must call
        // notifyDataSetChanged for the page to go away.
        slides.remove(slide);
    }

}
