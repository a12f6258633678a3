/*
 * Wires AddBalanceActivity to its layout: it fills the list, progress bar and error text fields,
 * and sends back-button clicks to onBackBtnClick. unbind undoes both steps. The one-argument
 * constructor searches the window's decor view, so the content view must already be set.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class AddBalanceActivity_ViewBinding implements Unbinder {
  private AddBalanceActivity target;

  /**
   * The back button has no field in the activity. It is kept here only so unbind can remove its
   * listener.
   */
  private View backBtnView;

  public AddBalanceActivity_ViewBinding(AddBalanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddBalanceActivity_ViewBinding(final AddBalanceActivity target, View source) {
    this.target = target;

    View view;
    target.itemsRv = Utils.findRequiredViewAsType(source, R.id.itemsRv_AddBalanceAct, "field 'itemsRv'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backBtn_AddBalanceAct, "method 'onBackBtnClick'");
    backBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // onBackBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddBalanceActivity target = this.target;
    // A second unbind on the same binding throws, because target is cleared right after this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemsRv = null;
    target.progressBar = null;
    target.errorTv = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
