package com.syvotix.app.ui.activities.images;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A zoomed TouchImageView that can still pan toward dx reports itself scrollable, so the pager
     * only turns the page once the image edge is reached.
     */
    @Override
    protected boolean canScroll(View v, boolean c, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            TouchImageView imageView = (TouchImageView) v;
            if (imageView.getCurrentZoom() == imageView.getMinZoom()) {
                // not zoomed: use default behavior
                return super.canScroll(v, c, dx, x, y);
            }
            // zoomed in :allow the image to scroll until it gets to the end
            return imageView.canScrollHorizontallyFroyo(dx);
        } else {
            // use default behavior
            return super.canScroll(v, c, dx, x, y);
        }
    }
}
