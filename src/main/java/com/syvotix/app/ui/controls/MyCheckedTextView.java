/*
 * Checked text view whose text size is scaled at construction by the app-wide multiplier from
 * Utils. Every constructor applies it after super, once the layout or style size is already set.
 */
package com.syvotix.app.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.syvotix.app.main.Utils;

public class MyCheckedTextView extends AppCompatCheckedTextView {

    public MyCheckedTextView(final Context context) {
        super(context);
        setFontSize(Utils.getTextSizeMultiplier());
    }


    public MyCheckedTextView(final Context context, final AttributeSet attrs){
        super(context, attrs);
        setFontSize(Utils.getTextSizeMultiplier());
    }


    public MyCheckedTextView(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);
        setFontSize(Utils.getTextSizeMultiplier());
    }


    /**
     * getTextSize is in pixels, and setTextSize(float) takes sp, so the size is converted to sp
     * first. For example, 14 sp with a multiplier of 1.5 becomes 21 sp; a multiplier of 0 leaves
     * the size unchanged.
     */
    private void setFontSize(float scale) {
        if (scale == 0) return;
        float pxs = Utils.pxToSp(getTextSize());
        float ps = pxs * scale;
        this.setTextSize(ps);
    }
}
