/*
 * Supplies the URL of a card's image for a requested crop type.
 */
package com.alravik.bonnie.card_front.item;

import com.alravik.bonnie.models.config.CardPattern;

public interface ImageUrlProvider {
  String getImageUrl(CardPattern.ImageCropType type);
}
