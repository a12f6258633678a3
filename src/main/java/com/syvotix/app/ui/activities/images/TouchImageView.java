/*
 * Shows a drawable through one image matrix that starts fitted and centered, then zooms and pans
 * it by editing that matrix. Pinch scaling and double tap both go through zoomBy, which clamps the
 * cumulative zoom and scales the matrix around a focus point; a one-finger move translates the
 * matrix while zoomed. After every scale or pan, fixTranslation pulls the image edges back to the
 * view edges or centers a side that is smaller than the view. A size change or a new drawable
 * calls resetZoom, which rebuilds the matrix and returns the zoom to its minimum.
 */
package com.syvotix.app.ui.activities.images;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image page of MediaViewerActivity: pinch or double tap zooms between minZoom and maxZoom, a drag
 * pans the zoomed image inside the view, and a single tap is handed to the click listener.
 * ExtendedViewPager asks canScrollHorizontallyFroyo before turning the page.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * The only transform applied to the drawable; each change is followed by setImageMatrix so the
     * view redraws with it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, shared by several methods, so each reader calls
     * getValues right before reading it.
     */
    private final float[] values = new float[9];
    /**
     * Zoom relative to the fitted size: 1 is fitted and 2 is twice the fitted size, while the
     * matrix holds the absolute pixel scale.
     */
    private float currentZoom = 1f;
    private final float minZoom = 1f;
    private final float maxZoom = 3f;
    /**
     * Last pointer position, used to turn each move event into a pan delta.
     */
    private float lastX, lastY;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with setImageMatrix instead of fitting the image
        // by itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is the change since the previous scale event, so zoomBy
                // multiplies it into currentZoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This callback fires only after the double-tap window has passed, so a double tap
                // does not also count as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap zooms in fully, or back out when already zoomed.
                if (currentZoom == minZoom) zoomBy(maxZoom / currentZoom, e.getX(), e.getY());
                else resetZoom();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    /**
     * Fits the whole image in the view, centered, at zoom minZoom.
     */
    public void resetZoom() {
        // The zoom is reset even when the guard below fails, so the zoom and the identity matrix
        // still agree.
        currentZoom = minZoom;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth(), viewHeight = getHeight();
        matrix.reset();
        // Before layout, or with no drawable or a drawable without intrinsic size, the matrix
        // stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: a 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5, so it is drawn
            // at 500x250 and shifted down by (500 - 250) / 2 = 125.
            float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f, (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    /**
     * dx as ViewPager passes it: positive when the finger moves right. True while the zoomed image
     * still has content beyond its edge in that direction.
     */
    public boolean canScrollHorizontallyFroyo(int dx) {
        // Example: view width 500, image width 1000, x = -500 gives true for dx > 0, and for dx <
        // 0 it gives -500 + 1000 = 500, not above 501, so false. The 1px margin absorbs float
        // rounding at the edges.
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float imageWidth = getImageWidth();
        // A fitted image, or an image with no drawable (width 0), never holds back the page swipe.
        if (imageWidth <= getWidth()) return false;
        if (dx > 0) return x < -1;
        if (dx < 0) return x + imageWidth > getWidth() + 1;
        return false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set an image before the fields exist.
        if (matrix != null) resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Same guard as in setImageDrawable.
        if (matrix != null) resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the image to the new size, so any zoom is lost, for example on rotation.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true below keeps the rest of the gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, outside a pinch, and only when zoomed, because a
                // fitted image has nothing to pan to.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && currentZoom > minZoom) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                // The last position is updated even when no pan happens, so the next pan does not
                // jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: zoom 2.5 with factor 1.5 gives 3.75, clamped to 3, so the factor applied to the
        // matrix becomes 3 / 2.5 = 1.2.
        float newZoom = Math.max(minZoom, Math.min(maxZoom, currentZoom * factor));
        factor = newZoom / currentZoom;
        currentZoom = newZoom;
        // Reaching the minimum refits the image from scratch instead of scaling it, so rounding
        // does not build up over many pinches.
        if (currentZoom == minZoom) {
            resetZoom();
            return;
        }
        // Scaling around the focus point keeps the spot under the fingers in place.
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image edges at the view edges, or centers a side smaller than the view.
     */
    private void fixTranslation() {
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X], y = values[Matrix.MTRANS_Y];
        // Example with view 500 and image 1000: offset 50 is corrected by -50; offset -600 leaves
        // the right edge at 400, so it is corrected by 100 to -500. A 300-wide image is moved to
        // offset 100.
        float dx = fixOffset(x, getImageWidth(), getWidth());
        float dy = fixOffset(y, getImageHeight(), getHeight());
        if (dx != 0 || dy != 0) matrix.postTranslate(dx, dy);
    }

    private static float fixOffset(float offset, float imageSize, float viewSize) {
        if (imageSize <= viewSize) return (viewSize - imageSize) / 2f - offset;
        if (offset > 0) return -offset;
        if (offset + imageSize < viewSize) return viewSize - imageSize - offset;
        return 0;
    }

    private float getImageWidth() {
        Drawable drawable = getDrawable();
        if (drawable == null) return 0;
        matrix.getValues(values);
        // The matrix only scales and translates, so intrinsic width times MSCALE_X is the drawn
        // width.
        return drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
    }

    private float getImageHeight() {
        Drawable drawable = getDrawable();
        if (drawable == null) return 0;
        matrix.getValues(values);
        return drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
    }
}
