/*
 * Connects the icon dialog's layout to the fragment. It assigns the grid and error text fields,
 * and routes clicks on the back and done views to onBackIvClick and onDoneClClick through
 * debouncing listeners. Those two views have no fragment field, so they are kept here for unbind,
 * which nulls the fragment's fields and detaches both listeners.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirIconDlgFragment_ViewBinding implements Unbinder {
  private LirIconDlgFragment target;

  private View boundBackIv;

  private View boundDoneCl;

  public LirIconDlgFragment_ViewBinding(final LirIconDlgFragment target, View source) {
    this.target = target;

    target.iconsRw = Utils.findRequiredViewAsType(source, R.id.iconsRw_LirIconDlgFrag, "field 'iconsRw'", RecyclerView.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.backIv_LirIconDlgFrag, "method 'onBackIvClick'");
    boundBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.doneCl_LirIconDlgFrag, "method 'onDoneClClick'");
    boundDoneCl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClClick();
      }
    });
  }

  @Override
  public void unbind() {
    LirIconDlgFragment target = this.target;
    // A cleared target marks bindings as already released, so a repeated unbind throws instead of
    // calling setOnClickListener on views it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconsRw = null;
    target.errorTv = null;

    boundBackIv.setOnClickListener(null);
    boundBackIv = null;
    boundDoneCl.setOnClickListener(null);
    boundDoneCl = null;
  }
}
