/*
 * Wires a view holder's three view fields to the views inside one attachment row and clears them
 * again later. The constructor looks up each id in the source view and stores the typed result on
 * the target. unbind nulls those same fields and drops the target, so each binding can be cleared
 * just once.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class AttachDlgFragment$ItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AttachDlgFragment.ItemsAdapter.ViewHolder target;

  @UiThread
  public AttachDlgFragment$ItemsAdapter$ViewHolder_ViewBinding(AttachDlgFragment.ItemsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_AttachItem, "field 'mainCl'", ConstraintLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_AttachItem, "field 'iconIv'", ImageView.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_AttachItem, "field 'textTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachDlgFragment.ItemsAdapter.ViewHolder target = this.target;
    // A second call lands here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.iconIv = null;
    target.textTv = null;
  }
}
