/*
 * Edit text that multiplies its inherited text size by the multiplier from Utils once per
 * construction, after super has applied the attributes.
 */
package com.syvotix.app.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.syvotix.app.main.Utils;

public class MyEditText extends AppCompatEditText {


    public MyEditText(Context context) {
        super(context);
        setFontSize(Utils.getTextSizeMultiplier());
    }


    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontSize(Utils.getTextSizeMultiplier());
    }


    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontSize(Utils.getTextSizeMultiplier());
    }


    /**
     * The pixel size is converted to sp before scaling because setTextSize(float) reads its
     * argument as sp; a zero multiplier skips the change.
     */
    private void setFontSize(float scale) {
        if (scale == 0) return;
        float pxs = Utils.pxToSp(getTextSize());
        float ps = pxs * scale;
        this.setTextSize(ps);
    }
}
