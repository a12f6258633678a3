/*
 * Keeps a range between MIN_VALUE and MAX_VALUE as two float values, draws it, and lets the user
 * drag either end. The values map to x positions linearly along a track inset by the thumb radius.
 * A touch picks the nearer thumb on ACTION_DOWN and moves only that thumb until ACTION_UP or
 * ACTION_CANCEL. setProgress sets both ends from code, and every change reaches the listener with
 * a flag saying whether the user made it.
 */
package com.syvotix.app.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb seek bar over a value range (the age filter of ILirFiltersDlgFragment: 18 to 80). It
 * draws a line, the selected part between the thumbs and two round thumbs; dragging a thumb moves
 * it between the range end and the other thumb and reports through OnRangeChangedListener.
 */
public class RangeSeekBar extends View {
    static final float MIN_VALUE = 18f;
    static final float MAX_VALUE = 80f;

    /**
     * Both setProgress and moveThumb keep MIN_VALUE <= leftValue <= rightValue <= MAX_VALUE.
     */
    private float leftValue = MIN_VALUE;
    private float rightValue = MAX_VALUE;
    /**
     * Which thumb the current gesture drags, fixed on ACTION_DOWN.
     */
    private boolean isLeftTracking;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so moves outside a gesture are
     * ignored.
     */
    private boolean isTracking;
    private OnRangeChangedListener listener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Thumb radius of 12 dp, for example 24 px at density 2; it sets both the view height and
        // the track insets.
        thumbRadius = 12 * density;
        linePaint.setColor(Color.parseColor("#D6D6D6"));
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(Color.parseColor("#2F80ED"));
        rangePaint.setStrokeWidth(3 * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        thumbBorderPaint.setColor(Color.parseColor("#2F80ED"));
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both thumbs (clamped to the range, left not above right) and reports the change as not
     * made by the user.
     */
    public void setProgress(float left, float right) {
        leftValue = clamp(left, MIN_VALUE, MAX_VALUE);
        // Right is clamped after left, so setProgress(50, 30) gives 50 and 50 instead of a
        // reversed range.
        rightValue = clamp(right, leftValue, MAX_VALUE);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus vertical padding and 4 px of slack; the width comes
        // from the parent.
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom() + 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float leftX = valueToX(leftValue);
        float rightX = valueToX(rightValue);
        // The grey track is drawn first, the blue range over it, and the thumbs last so they cover
        // the line ends.
        canvas.drawLine(startX(), y, endX(), y, linePaint);
        canvas.drawLine(leftX, y, rightX, y, rangePaint);
        for (float x : new float[]{leftX, rightX}) {
            canvas.drawCircle(x, y, thumbRadius, thumbPaint);
            // The border circle is inset by half its stroke so the stroke stays inside the thumb
            // radius.
            canvas.drawCircle(x, y, thumbRadius - thumbBorderPaint.getStrokeWidth() / 2, thumbBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; at equal distance the side of the touch decides.
                float toLeft = Math.abs(value - leftValue), toRight = Math.abs(value - rightValue);
                // With thumbs at 30 and 50, a touch at 40 is equally near and not left of the left
                // thumb, so the right thumb moves. With both thumbs at 30, a touch at 25 takes the
                // left one and a touch at 35 the right, so the thumbs can separate.
                isLeftTracking = toLeft < toRight || (toLeft == toRight && value < leftValue);
                isTracking = true;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, isLeftTracking);
                // The chosen thumb jumps to the touch point at once.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isTracking) moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isTracking) return true;
                isTracking = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this, isLeftTracking);
                // A click is reported only for a finished gesture, not a cancelled one.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveThumb(float value) {
        // Each thumb is clamped against the other, so dragging the left thumb past the right one
        // stops it at the right thumb's value.
        if (isLeftTracking) leftValue = clamp(value, MIN_VALUE, rightValue);
        else rightValue = clamp(value, leftValue, MAX_VALUE);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
    }

    private float startX() {
        // The track starts and ends one thumb radius in from the padding, so a thumb at either end
        // is fully drawn.
        return getPaddingLeft() + thumbRadius;
    }

    private float endX() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        // With a 620 px track, the value 49 is (49 - 18) / 62 = 0.5 of the way along, so it maps
        // to startX + 310.
        return startX() + (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE) * (endX() - startX());
    }

    private float xToValue(float x) {
        float width = endX() - startX();
        // Before layout the track has no width, so every touch maps to MIN_VALUE instead of
        // dividing by zero.
        if (width <= 0) return MIN_VALUE;
        return clamp(MIN_VALUE + (x - startX()) / width * (MAX_VALUE - MIN_VALUE), MIN_VALUE, MAX_VALUE);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
