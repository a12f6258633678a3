/*
 * Binds the seven day-cell TextViews of one calendar week row to the holder's fields when the
 * holder is built, and sets them back to null on unbind. The constructor must be given a view
 * inflated from the week-row layout, because each lookup is a required one and the binding library
 * fails when an id is missing or the view has another type.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class CalendarFragment$Adapter$ViewHolder_ViewBinding implements Unbinder {
    private CalendarFragment.Adapter.ViewHolder target;

    @UiThread
    public CalendarFragment$Adapter$ViewHolder_ViewBinding(CalendarFragment.Adapter.ViewHolder target, View source) {
        this.target = target;

        target.date1Tv = Utils.findRequiredViewAsType(source, R.id.date1Tv_CalendarItem, "field 'date1Tv'", TextView.class);
        target.date2Tv = Utils.findRequiredViewAsType(source, R.id.date2Tv_CalendarItem, "field 'date2Tv'", TextView.class);
        target.date3Tv = Utils.findRequiredViewAsType(source, R.id.date3Tv_CalendarItem, "field 'date3Tv'", TextView.class);
        target.date4Tv = Utils.findRequiredViewAsType(source, R.id.date4Tv_CalendarItem, "field 'date4Tv'", TextView.class);
        target.date5Tv = Utils.findRequiredViewAsType(source, R.id.date5Tv_CalendarItem, "field 'date5Tv'", TextView.class);
        target.date6Tv = Utils.findRequiredViewAsType(source, R.id.date6Tv_CalendarItem, "field 'date6Tv'", TextView.class);
        target.date7Tv = Utils.findRequiredViewAsType(source, R.id.date7Tv_CalendarItem, "field 'date7Tv'", TextView.class);
    }

    @Override
    public void unbind() {
        CalendarFragment.Adapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once; target is nulled before the fields so that this check holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.date1Tv = null;
        target.date2Tv = null;
        target.date3Tv = null;
        target.date4Tv = null;
        target.date5Tv = null;
        target.date6Tv = null;
        target.date7Tv = null;
    }
}
