/*
 * Holds one image URL per crop and maps a crop type to its URL.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.CardPattern;

import java.io.Serializable;

/**
 * Image URLs of a card or slide, one per crop; a crop the JSON leaves out is null. image_full is
 * the uncropped original.
 */
public class Crops implements Serializable {

  public String image_1x1;

  public String image_4x3;

  public String image_3x4;

  public String image_16x9;

  public String image_9x16;

  public String image_full;

  public String getImageForCropType(CardPattern.ImageCropType type) {
    switch (type) {
      case _4x3:
        return image_4x3;
      case _3x4:
        return image_3x4;
      case _16x9:
        return image_16x9;
      case _9x16:
        return image_9x16;
      // Any other type, 1:1 included, yields the square crop, and image_full is never returned
      // here. A null type throws at the switch.
      default:
        return image_1x1;
    }
  }
}
