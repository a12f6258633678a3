/*
 * Rounded image view that carries a caller-assigned integer id and records its own hashCode() when
 * that id is set. Until setImageId is called, both values read 0.
 */
package com.syvotix.app.ui.activities.images;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class MyRoundedImageView extends RoundedImageView {
    public MyRoundedImageView(Context context) {
        super(context);
    }

    public int getHc() {
        return hc;
    }

    int hc;

    public MyRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getImageId() {
        return imageId;
    }
    int imageId;

    /**
     * Each call stores the new id and refreshes hc from this view's hashCode().
     */
    public void setImageId(int imageId) {
        this.imageId = imageId;
        hc = hashCode();
    }
}
