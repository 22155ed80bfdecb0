/*
 * Holds one in-app purchase entry from the config: its product ID, hide and promo flags, and a
 * subscription type whose JSON names 1mo, 12mo and 1moFA map to a length in months and a
 * full-access flag.
 */
package com.alravik.bonnie.models.config;

import com.google.gson.annotations.SerializedName;

public class IapItem {

    public boolean hide;

    public boolean promo;

    public String productId;

    public SubscriptionType subscriptionType;

    public enum SubscriptionType {
        @SerializedName("1mo")
        ONE_MONTH(1, false),

        @SerializedName("12mo")
        TWELVE_MONTH(12, false),

        @SerializedName("1moFA")
        ONE_MONTH_FULL_ACCESS(1, true)
        ;

        private int mLengthMonths;
        private boolean mIsFullAccess;

        SubscriptionType(final int lengthMonths, final boolean isFullAccess) {
            mLengthMonths = lengthMonths;
            mIsFullAccess = isFullAccess;
        }

        public int getLengthMonths() {
            return mLengthMonths;
        }

        public boolean isFullAccess() {
            return mIsFullAccess;
        }

        /**
         * Rebuilds the JSON name from the fields, so ONE_MONTH_FULL_ACCESS prints as 1moFA and
         * TWELVE_MONTH prints as 12mo.
         */
        @Override
        public String toString() {
            return String.valueOf(mLengthMonths) + "mo" + (mIsFullAccess ? "FA" : "");
        }
    }

    @Override
    public String toString() {
        return "IapItem{" +
                "subscriptionType='" + subscriptionType + '\'' +
                ", productId='" + productId + '\'' +
                ", hide=" + hide +
                ", promo=" + promo +
                '}';
    }
}
