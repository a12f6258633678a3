/*
 * Connects a filter dialog fragment's views to its fields and click handlers through ButterKnife,
 * and later undoes that wiring. The constructor looks up three display views and three buttons
 * inside source, keeping each button here so unbind can detach its listener. unbind may run only
 * once, and afterwards the fragment's view fields are null.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirFiltersDlgFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private LirFiltersDlgFragment target;

  private View closeBtnIvBound;
  private View clearBtnTvBound;
  private View applyBtnTvBound;

  public LirFiltersDlgFragment_ViewBinding(final LirFiltersDlgFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the given class, so
    // the layout must contain all of these views.
    target.categoriesRv = Utils.findRequiredViewAsType(source, R.id.categoriesRv_LirFiltersDlgFrag, "field 'categoriesRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_LirFiltersDlgFrag, "field 'nothingFoundTv'", TextView.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.closeBtnIv_LirFiltersDlgFrag, "method 'onCloseBtnIvClick'");
    closeBtnIvBound = view;
    // DebouncingOnClickListener ignores clicks until a runnable it posts to the main thread has
    // run, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearBtnTv_LirFiltersDlgFrag, "method 'onClearBtnTvClick'");
    clearBtnTvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.applyBtnTv_LirFiltersDlgFrag, "method 'onApplyBtnTvClick'");
    applyBtnTvBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyBtnTvClick();
      }
    });
  }

  @Override
  public void unbind() {
    LirFiltersDlgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoriesRv = null;
    target.nothingFoundTv = null;
    target.errorTv = null;

    // The buttons are not stored on the fragment, so these kept references are the only way to
    // remove their listeners.
    closeBtnIvBound.setOnClickListener(null);
    closeBtnIvBound = null;
    clearBtnTvBound.setOnClickListener(null);
    clearBtnTvBound = null;
    applyBtnTvBound.setOnClickListener(null);
    applyBtnTvBound = null;
  }
}
