/*
 * Finds the gratitude dialog's balance text, list, overlay, send and thanks panels and error text
 * in the inflated view and assigns them to the fragment. It then connects four buttons to the
 * fragment's click methods through debouncing listeners. Construction must happen on the UI thread
 * after inflation. unbind clears every field and listener set here and throws if called a second
 * time.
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

public class GratitudeDlgFragment_ViewBinding implements Unbinder {
  private GratitudeDlgFragment target;

  /**
   * Only button views are kept here, so that unbind can remove their listeners.
   */
  private View sendBtnTvView;

  private View backIvView;

  private View cancelBtnTvView;

  private View okBtnTvView;

  @UiThread
  public GratitudeDlgFragment_ViewBinding(final GratitudeDlgFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing or the view has another class.
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balanceTv_GratitudeDlgFrag, "field 'balanceTv'", TextView.class);
    target.itemsRv = Utils.findRequiredViewAsType(source, R.id.itemsRv_GratitudeDlgFrag, "field 'itemsRv'", RecyclerView.class);
    target.screenCl = Utils.findRequiredViewAsType(source, R.id.screenCl_GratitudeDlgFrag, "field 'screenCl'", ConstraintLayout.class);
    target.sendDlgCl = Utils.findRequiredViewAsType(source, R.id.sendDlgCl_GratitudeDlgFrag, "field 'sendDlgCl'", ConstraintLayout.class);
    target.textSendDlgTv = Utils.findRequiredViewAsType(source, R.id.textSendDlgTv_GratitudeDlgFrag, "field 'textSendDlgTv'", TextView.class);
    // The send button is both a field and a click target, so it is found once and then cast,
    // giving one view for both uses.
    view = Utils.findRequiredView(source, R.id.sendBtnTv_GratitudeDlgFrag, "field 'sendBtnTv' and method 'onSendBtnTvClick'");
    target.sendBtnTv = Utils.castView(view, R.id.sendBtnTv_GratitudeDlgFrag, "field 'sendBtnTv'", TextView.class);
    sendBtnTvView = view;
    // Repeat clicks are ignored until the listener's posted re-enable step runs, so a fast double
    // tap on send reaches onSendBtnTvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendBtnTvClick();
      }
    });
    target.thanksDlgCl = Utils.findRequiredViewAsType(source, R.id.thanksDlgCl_GratitudeDlgFrag, "field 'thanksDlgCl'", ConstraintLayout.class);
    target.textThanksDlgTv = Utils.findRequiredViewAsType(source, R.id.textThanksDlgTv_GratitudeDlgFrag, "field 'textThanksDlgTv'", TextView.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backIv_GratitudeDlgFrag, "method 'onBackIvClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtnTv_GratitudeDlgFrag, "method 'onCancelBtnTvClick'");
    cancelBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnTvClick();
      }
    });
    // The OK button is only a click target; onOkBtnTvClick hides the thanks panel and dismisses
    // the dialog.
    view = Utils.findRequiredView(source, R.id.okBtnTv_GratitudeDlgFrag, "method 'onOkBtnTvClick'");
    okBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkBtnTvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GratitudeDlgFragment target = this.target;
    // target is cleared before the views, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceTv = null;
    target.itemsRv = null;
    target.screenCl = null;
    target.sendDlgCl = null;
    target.textSendDlgTv = null;
    target.sendBtnTv = null;
    target.thanksDlgCl = null;
    target.textThanksDlgTv = null;
    target.errorTv = null;

    // Removing the listeners stops the views from calling back into a fragment whose fields are
    // now null.
    sendBtnTvView.setOnClickListener(null);
    sendBtnTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    cancelBtnTvView.setOnClickListener(null);
    cancelBtnTvView = null;
    okBtnTvView.setOnClickListener(null);
    okBtnTvView = null;
  }
}
