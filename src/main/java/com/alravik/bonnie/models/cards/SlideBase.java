/*
 * Each page creates the fragment that shows it, so the pager needs no knowledge of page kinds.
 */
package com.alravik.bonnie.models.cards;

import java.io.Serializable;

/**
 * One page of the gallery pager. The pager finds a page again through equals, so subclasses
 * compare by the content they show.
 */
public abstract class SlideBase implements Serializable {

  public abstract SlideBaseFragment getSlideBaseFragment();
}
