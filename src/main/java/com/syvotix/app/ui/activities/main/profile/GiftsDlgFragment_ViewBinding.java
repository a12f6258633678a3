/*
 * Looks up the gift dialog's list, panels and error text in the inflated view and stores them on
 * the fragment, then attaches click handlers to four buttons that forward to the fragment's
 * methods. The constructor must run on the UI thread after the layout is inflated. unbind undoes
 * every assignment and listener, so it may be called only once per binding.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class GiftsDlgFragment_ViewBinding implements Unbinder {
  private GiftsDlgFragment target;

  /**
   * Each button view is kept so that unbind can clear the listener set on it; the fragment has no
   * field for these views.
   */
  private View backIvView;

  private View sendBtnTvView;

  private View allowBtnTvView;

  private View cancelBtnTvView;

  @UiThread
  public GiftsDlgFragment_ViewBinding(final GiftsDlgFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another class, ButterKnife throws IllegalStateException
    // naming the quoted field, so the layout must contain every view looked up here.
    target.giftsRv = Utils.findRequiredViewAsType(source, R.id.giftsRv_GiftsDlgFrag, "field 'giftsRv'", RecyclerView.class);
    target.sendDlgCl = Utils.findRequiredViewAsType(source, R.id.sendDlgCl_GiftsDlgFrag, "field 'sendDlgCl'", ConstraintLayout.class);
    target.screenCl = Utils.findRequiredViewAsType(source, R.id.screenCl_GiftsDlgFrag, "field 'screenCl'", ConstraintLayout.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backIv_GiftsDlgFrag, "method 'onBackIvClick'");
    backIvView = view;
    // The debouncing listener ignores further clicks until the re-enable step it posts has run, so
    // a quick double tap calls onBackIvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
    // The send button's click is routed to onDoneClClick, not to a method named after the button.
    view = Utils.findRequiredView(source, R.id.sendBtnTv_GiftsDlgFrag, "method 'onDoneClClick'");
    sendBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.allowBtnTv_GiftsDlgFrag, "method 'onAllowBtnTvClick'");
    allowBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllowBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtnTv_GiftsDlgFrag, "method 'onCancelBtnTvClick'");
    cancelBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnTvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftsDlgFragment target = this.target;
    // target is cleared before anything else, so a second unbind throws here instead of nulling
    // the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftsRv = null;
    target.sendDlgCl = null;
    target.screenCl = null;
    target.errorTv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the fragment.
    backIvView.setOnClickListener(null);
    backIvView = null;
    sendBtnTvView.setOnClickListener(null);
    sendBtnTvView = null;
    allowBtnTvView.setOnClickListener(null);
    allowBtnTvView = null;
    cancelBtnTvView.setOnClickListener(null);
    cancelBtnTvView = null;
  }
}
