/*
 * Fills the three view fields of one attach-list row holder from the row's root view, and clears
 * them again on unbind.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

/**
 * A null target means unbind has already run.
 */
public class Attach2DlgFragment$ItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Attach2DlgFragment.ItemsAdapter.ViewHolder target;

  public Attach2DlgFragment$ItemsAdapter$ViewHolder_ViewBinding(
      Attach2DlgFragment.ItemsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The id named mainLl must hold a ConstraintLayout; any other class makes this lookup throw
    // IllegalStateException.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_AttachItem, "field 'mainCl'", ConstraintLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_AttachItem, "field 'iconIv'", ImageView.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_AttachItem, "field 'textTv'", TextView.class);
  }

  @Override
  public void unbind() {
    Attach2DlgFragment.ItemsAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.iconIv = null;
    target.textTv = null;
  }
}
