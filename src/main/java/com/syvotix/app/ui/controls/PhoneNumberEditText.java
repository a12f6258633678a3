package com.syvotix.app.ui.controls;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Phone field of LirCreateActivity: takes only the characters of a phone number ("+", digits,
 * spaces, brackets, dashes) and starts an empty field with the "+7" prefix while it has focus.
 * LirCreateActivity accepts a bare "+7" while editing and validates the rest itself.
 */
public class PhoneNumberEditText extends MyEditText {
    static final String PREFIX = "+7";

    public PhoneNumberEditText(Context context) {
        super(context);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isDigit(c) || "+ ()-".indexOf(c) >= 0) kept.append(c);
            }
            // null keeps the input unchanged.
            return kept.length() == end - start ? null : kept.toString();
        }});
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        String text = getText() == null ? "" : getText().toString().trim();
        if (focused && text.isEmpty()) {
            setText(PREFIX);
            setSelection(PREFIX.length());
        } else if (!focused && text.contentEquals(PREFIX)) {
            setText("");
        }
    }
}
