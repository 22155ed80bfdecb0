/*
 * Frame showing one gallery slide: loadSlide has Glide load the URL from imageUrl into image, with
 * an ImageLoadTracker listener and a tenth-size thumbnail first, and clear cancels it. Subclasses
 * override imageUrl to choose another crop.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.minimogrify.ImageLoadTracker;
import com.alravik.bonnie.models.cards.Slide;

public class GallerySlideItemBase extends FrameLayout {

    ImageView image;

    public GallerySlideItemBase(Context context) {
        super(context);
    }

    public void loadSlide(Slide slide) {
        Glide.with(getContext())
                .load(imageUrl(slide))
                .listener(new ImageLoadTracker(true))
                .thumbnail(.1f)
                .into(image);
    }

    public String imageUrl(Slide slide) {
        return slide.crops.image_1x1;
    }

    public void clear() {
        Glide.clear(image);
    }
}
