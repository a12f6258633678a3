/*
 * Connects CalendarFragment's views in an inflated layout to its fields and sends five clicks to
 * its handler methods, then undoes both in unbind. The constructor looks each view up by id in
 * source and assigns the typed ones to the fragment. For each clickable view it keeps a private
 * reference, so unbind can later remove that view's listener. unbind may run only once per
 * binding: a second call throws IllegalStateException.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which treats null as the sign that the bindings are already cleared.
   */
  private CalendarFragment target;

  /**
   * Kept only so unbind can detach the click listener. The four view fields below serve the same
   * purpose for their clicks.
   */
  private View nextBtnTvView;

  private View yearClView;

  private View leftIvView;

  private View rightIvView;

  private View backBtnIvView;

  @UiThread
  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with a message naming the field, if the id is missing from source or the
    // view has another type.
    target.yearTv = Utils.findRequiredViewAsType(source, R.id.yearTv_CalendarFrag, "field 'yearTv'", TextView.class);
    target.monthTv = Utils.findRequiredViewAsType(source, R.id.monthTv_CalendarFrag, "field 'monthTv'", TextView.class);
    target.datesRv = Utils.findRequiredViewAsType(source, R.id.datesRv_CalendarFrag, "field 'datesRv'", RecyclerView.class);
    target.yearsLl = Utils.findRequiredViewAsType(source, R.id.yearsLl_CalendarFrag, "field 'yearsLl'", LinearLayout.class);
    target.yearsRv = Utils.findRequiredViewAsType(source, R.id.yearsRv_CalendarFrag, "field 'yearsRv'", RecyclerView.class);
    target.screenCl = Utils.findRequiredViewAsType(source, R.id.screenCl_CalendarFrag, "field 'screenCl'", ConstraintLayout.class);
    // nextBtnTv is both a field and a click target, so the view is found once untyped, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.nextBtnTv_CalendarFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_CalendarFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnTvClick();
      }
    });
    // yearCl is only a click target, so no fragment field is assigned here.
    view = Utils.findRequiredView(source, R.id.yearCl_CalendarFrag, "method 'onYearClClick'");
    yearClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.leftIv_CalendarFrag, "method 'onLeftIvClick'");
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rightIv_CalendarFrag, "method 'onRightIvClick'");
    rightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtnIv, "method 'onBackBtnIvClick'");
    backBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnIvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarFragment target = this.target;
    // Reading and clearing target before the other fields makes any later unbind call fail fast
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearTv = null;
    target.monthTv = null;
    target.datesRv = null;
    target.yearsLl = null;
    target.yearsRv = null;
    target.screenCl = null;
    target.nextBtnTv = null;

    // Each listener captured target, so removing the listeners stops the views from keeping the
    // fragment reachable after unbinding.
    nextBtnTvView.setOnClickListener(null);
    nextBtnTvView = null;
    yearClView.setOnClickListener(null);
    yearClView = null;
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightIvView.setOnClickListener(null);
    rightIvView = null;
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
  }
}
