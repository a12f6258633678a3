/*
 * Connects VipDlgFragment's fields and click handlers to views in the inflated dialog layout, and
 * releases them again. The constructor looks up each view by id and assigns it to the fragment.
 * For the four clickable views it installs a debouncing click listener and keeps the view so
 * unbind can detach it. unbind nulls the fragment's view fields and the kept listeners, and it can
 * run only once per binding.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class VipDlgFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private VipDlgFragment target;

  private View activateBtnTvView;

  private View cancelDlgBtnTvView;

  private View activateDlgBtnTvView;

  private View backIvView;

  @UiThread
  public VipDlgFragment_ViewBinding(final VipDlgFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.activateBtnTv_VipDlgFrag, "field 'activateBtnTv' and method 'onDoneClClick'");
    target.activateBtnTv = Utils.castView(view, R.id.activateBtnTv_VipDlgFrag, "field 'activateBtnTv'", TextView.class);
    activateBtnTvView = view;
    // The debouncing listener collapses taps arriving together into one call of the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClClick();
      }
    });
    target.priceVipTv = Utils.findRequiredViewAsType(source, R.id.priceVipTv_VipDlgFrag, "field 'priceVipTv'", TextView.class);
    target.textDlgTv = Utils.findRequiredViewAsType(source, R.id.textDlgTv_VipDlgFrag, "field 'textDlgTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancelDlgBtnTv_VipDlgFrag, "field 'cancelDlgBtnTv' and method 'onCancelDlgBtnTvClick'");
    target.cancelDlgBtnTv = Utils.castView(view, R.id.cancelDlgBtnTv_VipDlgFrag, "field 'cancelDlgBtnTv'", TextView.class);
    cancelDlgBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelDlgBtnTvClick();
      }
    });
    target.lineV = Utils.findRequiredView(source, R.id.lineV_VipDlgFrag, "field 'lineV'");
    view = Utils.findRequiredView(source, R.id.activateDlgBtnTv_VipDlgFrag, "field 'activateDlgBtnTv' and method 'onActivateDlgBtnTvClick'");
    target.activateDlgBtnTv = Utils.castView(view, R.id.activateDlgBtnTv_VipDlgFrag, "field 'activateDlgBtnTv'", TextView.class);
    activateDlgBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivateDlgBtnTvClick();
      }
    });
    target.sendDlgCl = Utils.findRequiredViewAsType(source, R.id.activateDlgCl_VipDlgFrag, "field 'sendDlgCl'", ConstraintLayout.class);
    target.screenCl = Utils.findRequiredViewAsType(source, R.id.screenCl_VipDlgFrag, "field 'screenCl'", ConstraintLayout.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // The back icon has no field in the fragment, so the view is kept only to clear its listener
    // later.
    view = Utils.findRequiredView(source, R.id.backIv_VipDlgFrag, "method 'onBackIvClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipDlgFragment target = this.target;
    // A second unbind throws instead of silently clearing references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activateBtnTv = null;
    target.priceVipTv = null;
    target.textDlgTv = null;
    target.cancelDlgBtnTv = null;
    target.lineV = null;
    target.activateDlgBtnTv = null;
    target.sendDlgCl = null;
    target.screenCl = null;
    target.errorTv = null;

    // Listeners are removed so the views no longer hold references to the fragment after
    // unbinding.
    activateBtnTvView.setOnClickListener(null);
    activateBtnTvView = null;
    cancelDlgBtnTvView.setOnClickListener(null);
    cancelDlgBtnTvView = null;
    activateDlgBtnTvView.setOnClickListener(null);
    activateDlgBtnTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
