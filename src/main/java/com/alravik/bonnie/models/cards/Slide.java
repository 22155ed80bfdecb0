/*
 * A gallery photo that creates its own detail fragment and compares with other slides by id.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.card_front.photo.PhotoDetailFragment;

/**
 * A photo of a gallery card, read from the card JSON. width and height are the size of the full
 * image in pixels.
 */
public class Slide extends SlideBase {

  public int id;

  public String type;

  public String byline;

  /** Text shown under the photo in the gallery pager; may be absent. */
  public String caption;

  public Crops crops;

  public int width;

  public int height;

  @Override
  public SlideBaseFragment getSlideBaseFragment() {
    // Every call builds a new fragment and hands this slide to it.
    return PhotoDetailFragment.builder().withSlide(this).build();
  }

  /**
   * Identity is id alone, so a slide read back from fragment arguments matches the one in the list.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Slide)) return false;
    return id == ((Slide) o).id;
  }

  @Override
  public int hashCode() {
    // Matches equals: equal ids give equal hashes. Example: two slides with id 42 both hash to 42,
    // whatever their captions.
    return id;
  }
}
