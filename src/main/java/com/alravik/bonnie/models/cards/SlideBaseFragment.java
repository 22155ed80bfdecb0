/*
 * Pager page fragments extend this so the slide behind any page can be read back from it.
 */
package com.alravik.bonnie.models.cards;

import android.support.v4.app.Fragment;

/**
 * Fragment showing one gallery page; it reports the slide it shows so the pager can find its
 * position.
 */
public abstract class SlideBaseFragment extends Fragment {

  public abstract SlideBase getSlideBase();
}
