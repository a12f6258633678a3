package com.syvotix.app.ui.controls;

/**
 * Callbacks taking a RangeSeekBar: its left and right values with a from-user flag, and touch
 * start and stop.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
