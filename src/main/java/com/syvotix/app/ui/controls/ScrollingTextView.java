/*
 * Text view that acts as if it always has focus and ignores losing it. Focus changes reach
 * TextView only when focus is gained, and isFocused returns true, so focus-dependent TextView
 * behaviour keeps running whether or not the view really holds focus.
 */
package com.syvotix.app.ui.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Losing focus is swallowed, so TextView never runs its focus-loss handling for this view.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus loss is dropped the same way, so only gaining window focus reaches
        // TextView.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused()
    {
        // Always true, regardless of the real focus state.
        return true;
    }
}
