/*
 * Connects OnBoardingActivity's annotated fields and skip-button click to views found under a root
 * view, and clears them again on unbind.
 */
package com.syvotix.app.ui.activities.start;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.ExtendedViewPager;

public class OnBoardingActivity_ViewBinding implements Unbinder {
  private OnBoardingActivity target;

  private View nextTvView;

  @UiThread
  public OnBoardingActivity_ViewBinding(OnBoardingActivity target) {
    // Uses the window's decor view as the root when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnBoardingActivity_ViewBinding(final OnBoardingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or of the wrong type, naming the field in
    // its message.
    target.circlesLl = Utils.findRequiredViewAsType(source, R.id.circlesLl_OnBoardingAct, "field 'circlesLl'", LinearLayout.class);
    target.mediaVp = Utils.findRequiredViewAsType(source, R.id.mediaVp_OnBoardingAct, "field 'mediaVp'", ExtendedViewPager.class);
    target.timePb = Utils.findRequiredViewAsType(source, R.id.timePb_OnBoardingAct, "field 'timePb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.nextTv_OnBoardingAct, "method 'onSkipTvClick'");
    nextTvView = view;
    // The debouncing listener forwards a click to onSkipTvClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipTvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardingActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circlesLl = null;
    target.mediaVp = null;
    target.timePb = null;

    // The clicked view is kept in nextTvView only so its listener can be cleared here.
    nextTvView.setOnClickListener(null);
    nextTvView = null;
  }
}
