/*
 * Describes how one card is laid out, as a value read from JSON by Gson: layout type, column span,
 * identifier, alignment and image crop, with field defaults for the ones that have them. The
 * nested enums map JSON strings through @SerializedName, and the crop enum carries a
 * width-to-height ratio for each crop. Equality and hashing compare all five fields, and
 * positiveHashCode turns that same hash into a non-negative int, which toString also prints.
 */
package com.alravik.bonnie.models.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardPattern implements Serializable {

    public enum CardLayoutType {
        @SerializedName("FullImage")
        FULL_IMAGE,

        @SerializedName("Thumb")
        THUMB,

        @SerializedName("Module")
        MODULE
    }

    public enum CardLayoutAlign {
        @SerializedName("left")
        LEFT,

        @SerializedName("center")
        CENTER,
    }

    public enum ImageCropType {
        /**
         * The ratio is width over height, so 4x3 gives about 1.333 and 9x16 gives 0.5625.
         */
        @SerializedName("4x3")
        _4x3(4f/3f),

        @SerializedName("3x4")
        _3x4(3f/4f),

        @SerializedName("1x1")
        _1x1(1f/1f),

        @SerializedName("16x9")
        _16x9(16f/9f),

        @SerializedName("9x16")
        _9x16(9f/16f),
        ;

        /**
         * Rejects a zero ratio while the enum initializes; all five listed ratios are nonzero, so
         * none of them throws.
         */
        ImageCropType(final float aspectRatio) {
            if (aspectRatio == 0) {
                throw new IllegalArgumentException("Aspect ratio cannot be 0");
            }

            mAspectRatio = aspectRatio;
        }

        private float mAspectRatio;

        public float getAspectRatio() {
            return mAspectRatio;
        }
    }

    public CardLayoutType cardType = CardLayoutType.THUMB;

    /**
     * Number of grid columns the card occupies; defaults to one.
     */
    public int colSpan = 1;

    public String identifier;

    public CardLayoutAlign align = CardLayoutAlign.LEFT;

    public ImageCropType imageCrop = ImageCropType._1x1;

    @Override
    public String toString() {
        return "CardPattern{" +
                "cardType=" + cardType +
                ", colSpan=" + colSpan +
                ", identifier='" + identifier + '\'' +
                ", align=" + align +
                ", imageCrop=" + imageCrop +
                ", positiveHash=" + positiveHashCode() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardPattern that = (CardPattern) o;

        if (colSpan != that.colSpan) return false;
        if (cardType != that.cardType) return false;
        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null)
            return false;
        if (align != that.align) return false;
        return imageCrop == that.imageCrop;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash over the same five fields that equals compares, so equal
        // patterns hash equally; null fields contribute 0.
        int result = cardType != null ? cardType.hashCode() : 0;
        result = 31 * result + colSpan;
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + (align != null ? align.hashCode() : 0);
        result = 31 * result + (imageCrop != null ? imageCrop.hashCode() : 0);
        return result;
    }

    /**
     * Clearing the sign bit keeps the result within 0 to Integer.MAX_VALUE; for example, a hash of
     * -1 becomes 2147483647.
     */
    public int positiveHashCode() {
        return hashCode() & 0x7fffffff;
    }
}
