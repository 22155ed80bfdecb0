/*
 * Makes an image's height follow its measured width through a settable ratio. Both setters request
 * a new layout so the change is measured at once.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that, while enabled, takes its measured width and sets its height from the aspect
 * ratio (width / height), e.g. 16/9 at 360 px wide gives 202 px high.
 */
public class AspectRatioImageView extends ImageView {

    private boolean aspectRatioEnabled;
    /**
     * The default of 1 gives a square view once the ratio is enabled.
     */
    private float aspectRatio = 1f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or below keeps the height from super.onMeasure, which avoids a division
        // by zero; a disabled ratio does the same.
        if (aspectRatioEnabled && aspectRatio > 0) {
            int width = getMeasuredWidth();
            // Math.round picks the nearest pixel: 100 px wide at ratio 3 gives 33.33, so 33.
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
