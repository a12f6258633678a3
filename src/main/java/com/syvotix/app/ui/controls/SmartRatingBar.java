/*
 * Draws five stars side by side in equal cells, each an empty star with a filled copy clipped to
 * the part covered by ratingNum. A touch on the row sets a whole-star rating from 1 to 5;
 * setRating accepts any value and clamps it to 0..5, so a fraction fills part of a star.
 * isIndicator turns touch handling off and leaves the bar for display only.
 */
package com.syvotix.app.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars drawn as filled (rated) or empty shapes. Tapping or dragging across the row
 * sets the rating in whole stars (RatingsDlgFragment reads it with getRatingNum); 0 means none
 * chosen.
 */
public class SmartRatingBar extends View {
    static final int STARS_QTY = 5;

    /**
     * Current rating, from 0 to STARS_QTY.
     */
    float ratingNum;
    /**
     * When true, touches are not handled and the bar only displays a rating.
     */
    boolean isIndicator;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path is rebuilt for each star in turn during drawing.
     */
    private final Path starPath = new Path();

    public SmartRatingBar(Context context) {
        this(context, null);
    }

    public SmartRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(Color.parseColor("#FFB800"));
        emptyPaint.setColor(Color.parseColor("#D6D6D6"));
    }

    public float getRatingNum() {
        return ratingNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Each star wants a 24 dp square, so the natural width is five squares plus horizontal
        // padding.
        int starSize = (int) (24 * density);
        int width = resolveSize(starSize * STARS_QTY + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = starCellWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Stars stay square, sized by the smaller of cell width and content height.
        float size = Math.min(cellWidth, height);
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < STARS_QTY; i++) {
            float cx = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            buildStar(cx, cy, size * 0.45f);
            // The empty star is drawn first and the filled one over it, so an unfilled part stays
            // grey.
            canvas.drawPath(starPath, emptyPaint);
            // The part of this star covered by the rating, from 0 to 1.
            float fill = Math.max(0f, Math.min(1f, ratingNum - i));
            if (fill <= 0) continue;
            canvas.save();
            // The clip keeps the left fill fraction of the star's square, so a partial star fills
            // from the left.
            canvas.clipRect(cx - size / 2f, cy - size / 2f, cx - size / 2f + size * fill, cy + size / 2f);
            canvas.drawPath(starPath, filledPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                float cellWidth = starCellWidth();
                if (cellWidth <= 0) return true;
                // A touch anywhere on a star selects up to and including that star.
                int stars = (int) Math.ceil((event.getX() - getPaddingLeft()) / cellWidth);
                // Touches at or left of the first cell's edge still give 1, so a touch never sets
                // the rating back to 0.
                setRating(Math.max(1, Math.min(STARS_QTY, stars)));
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Only a completed gesture reports a click; a cancel just releases the parent.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    void setRating(float rating) {
        // Out-of-range input is clamped, so 7 becomes 5 and -1 becomes 0.
        ratingNum = Math.max(0f, Math.min(STARS_QTY, rating));
        invalidate();
    }

    private float starCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS_QTY;
    }

    private void buildStar(float cx, float cy, float outerRadius) {
        // The inner points sit at 0.4 of the outer radius.
        float innerRadius = outerRadius * 0.4f;
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate outer
            // and inner radius to trace a five-pointed star.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? outerRadius : innerRadius;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) starPath.moveTo(x, y); else starPath.lineTo(x, y);
        }
        starPath.close();
    }
}
