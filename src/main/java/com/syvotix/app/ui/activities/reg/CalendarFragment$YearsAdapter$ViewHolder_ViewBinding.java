/*
 * Binds one row of the year picker list: its clickable container, its year label and its divider,
 * each looked up as a required view in the inflated row, and releases them on unbind.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class CalendarFragment$YearsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CalendarFragment.YearsAdapter.ViewHolder target;

    @UiThread
    public CalendarFragment$YearsAdapter$ViewHolder_ViewBinding(CalendarFragment.YearsAdapter.ViewHolder target,
            View source) {
        this.target = target;

        target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_CalendarDateItem, "field 'mainCl'", LinearLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.yearTv_CalendarDateItem, "field 'titleTv'", TextView.class);
        // The divider is bound as a plain View, since the adapter only changes its visibility and
        // needs no typed access.
        target.underlineV = Utils.findRequiredView(source, R.id.underlineV_CalendarDateItem, "field 'underlineV'");
    }

    @Override
    public void unbind() {
        CalendarFragment.YearsAdapter.ViewHolder target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainCl = null;
        target.titleTv = null;
        target.underlineV = null;
    }
}
