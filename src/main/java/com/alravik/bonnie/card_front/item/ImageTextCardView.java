package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.minimogrify.ImageLoadTracker;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.utils.DisplayUtils;

/**
 * Text card with a circular 1x1 thumbnail whose border appears only after the image is ready.
 */
@SuppressWarnings("ALL") public class ImageTextCardView extends TextCardItemView
    implements com.bumptech.glide.h.f_2<String, com.bumptech.glide.d.d.b.b_2> {
  private final int thumbBorderWidth;

  public ImageTextCardView(Context context) {
    super(context);
    // A 3 dp border, converted to pixels once per view.
    thumbBorderWidth = DisplayUtils.dpToPx(context, 3.0f);
  }

  @Override public void bindCard(TextCard card, int position) {
    // Cleared before binding so a reused view doesn't keep the previous card's border while the
    // new image loads.
    circularThumbnail.setBorderWidth(0);
    super.bindCard(card, position);
  }

  @Override protected void loadThumbnail(TextCard card) {
    com.bumptech.glide.g_2.b(getContext())
        .a(card.getImageUrl(CardPattern.ImageCropType._1x1))
        .a(0.1f)
        .a()
        .d()
        .a(R.drawable.ic_alert_placeholder)
        .b(R.drawable.ic_alert_placeholder)
        .a(new ImageLoadTracker(true, this))
        .a(circularThumbnail);
  }

  @Override protected void bindExtras() {
    // Wraps timeAgo's current text, so that text must already be set when this runs.
    String time_ago_sent = stringResolver.formatLocalizedString(R.string.time_ago_sent, new Object[]{timeAgo.getText()});
    timeAgo.setText(time_ago_sent);
  }

  // Thumbnail failed to load: drop the border.
  @Override public boolean a(Exception e, String model,
      com.bumptech.glide.h.b.j<com.bumptech.glide.d.d.b.b_2> target, boolean isFirstResource) {
    if (circularThumbnail != null) {
      circularThumbnail.setBorderWidth(0);
    }
    return false;
  }

  // Thumbnail is ready: show the border.
  @Override public boolean a(com.bumptech.glide.d.d.b.b_2 resource, String model,
      com.bumptech.glide.h.b.j<com.bumptech.glide.d.d.b.b_2> target,
      boolean isFromMemoryCache, boolean isFirstResource) {
    if (circularThumbnail != null) {
      circularThumbnail.setBorderWidth(thumbBorderWidth);
    }
    return false;
  }
}
