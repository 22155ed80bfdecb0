/*
 * Standard card view for video cards that also puts the video length on a button.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.Button;

import com.alravik.bonnie.models.cards.VideoCard;

@SuppressWarnings("ALL") public class VideoCardView
    extends StandardCardItemView<VideoCard> {
  public VideoCardView(Context context) {
    super(context);
  }

  Button lengthButton;

  @Override public void bindCard(VideoCard card, int position) {
    super.bindCard(card, position);
    // Prefixes the length with a right-pointing triangle and a space.
    lengthButton.setText("\u25BA " + card.videoLength);
  }
}
