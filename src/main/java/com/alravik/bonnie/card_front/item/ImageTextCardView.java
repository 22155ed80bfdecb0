/*
 * Text card view with a circular thumbnail whose border shows only once the image has loaded.
 * bindCard clears the border before the parent binds, and loadThumbnail fetches the square crop
 * with Glide, passing this view to an ImageLoadTracker as the listener. The two callbacks then set
 * the border to 3 dp on success or 0 on failure.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.minimogrify.ImageLoadTracker;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.utils.DisplayUtils;

@SuppressWarnings("ALL") public class ImageTextCardView extends TextCardItemView
    implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
  private final int thumbBorderWidth;

  public ImageTextCardView(Context context) {
    super(context);
    // Converted from 3 dp to pixels once and reused for every thumbnail that loads.
    thumbBorderWidth = DisplayUtils.dpToPx(context, 3.0f);
  }

  @Override public void bindCard(TextCard card, int position) {
    // Cleared before binding so a reused view does not show the previous card's border while the
    // new image loads.
    circularThumbnail.setBorderWidth(0);
    super.bindCard(card, position);
  }

  @Override protected void loadThumbnail(TextCard card) {
    // Loads a one-tenth size preview first, crops to fill, skips the fade-in and shows the
    // placeholder both while loading and on error.
    com.bumptech.glide.Glide.with(getContext())
        .load(card.getImageUrl(CardPattern.ImageCropType._1x1))
        .thumbnail(0.1f)
        .centerCrop()
        .dontAnimate()
        .placeholder(R.drawable.ic_alert_placeholder)
        .error(R.drawable.ic_alert_placeholder)
        .listener(new ImageLoadTracker(true, this))
        .into(circularThumbnail);
  }

  @Override protected void bindExtras() {
    // Wraps the text already in timeAgo with the localized time_ago_sent format, so timeAgo must
    // hold its text before this runs.
    timeAgo.setText(stringResolver.formatLocalizedString(R.string.time_ago_sent, timeAgo.getText()));
  }

  // Thumbnail failed to load: drop the border.
  @Override public boolean onException(Exception e, String model,
      com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
    if (circularThumbnail != null) {
      circularThumbnail.setBorderWidth(0);
    }
    // Returning false lets Glide go on and show the error drawable.
    return false;
  }

  // Thumbnail is ready: show the border.
  @Override public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
      com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
      boolean isFromMemoryCache, boolean isFirstResource) {
    if (circularThumbnail != null) {
      circularThumbnail.setBorderWidth(thumbBorderWidth);
    }
    // Returning false lets Glide put the image into the view as usual.
    return false;
  }
}
