/*
 * Three feedback tones, each holding the string resource id that FeedbackDialogFragment shows as
 * the referral text above the form.
 */
package com.alravik.bonnie.feedback;

import com.cincinnati.IndyPacers.R;

public enum FeedbackType {
    POSITIVE(R.string.feedback_type_positive_key),
    NEUTRAL(R.string.feedback_type_neutral_key),
    NEGATIVE(R.string.feedback_type_negative_key);

    private final int labelRes;

    FeedbackType(int labelRes) {
        this.labelRes = labelRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
