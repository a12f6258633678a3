package com.syvotix.app.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Read-only SmartRatingBar that shows a given rating, a star filled in part for a fraction (a lir's
 * average in LirActivity, one review's rating in RatingsDlgFragment).
 */
public class SmartRatingBar2 extends SmartRatingBar {

    public SmartRatingBar2(Context context) {
        this(context, null);
    }

    public SmartRatingBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        isIndicator = true;
    }

    public void setRatingNum(float rating) {
        setRating(rating);
    }
}
