/*
 * Connects the views of one member-list row to the fields of its ViewHolder and later clears them
 * again. The constructor looks up each required view by id under the row's root view and stores it
 * on the holder. A missing view, or one of the wrong type, makes the lookup throw. unbind nulls
 * the same fields and may run only once per binding.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirMembersDlgFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private LirMembersDlgFragment.UsersAdapter.ViewHolder target;

  @UiThread
  public LirMembersDlgFragment$UsersAdapter$ViewHolder_ViewBinding(
      LirMembersDlgFragment.UsersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the row's root by id, and the quoted field description goes into the
    // exception message if the view is absent or of another type.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirMemberItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_LirMemberItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_LirMemberItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV are declared as plain View, so they are found without a type check.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirMemberItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_LirMemberItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_LirMemberItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_LirMemberItem, "field 'statusTv'", TextView.class);
    target.statusDtTv = Utils.findRequiredViewAsType(source, R.id.statusDtTv_LirMemberItem, "field 'statusDtTv'", TextView.class);
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selectedIv_LirMemberItem, "field 'selectedIv'", ImageView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_LirMemberItem, "field 'underlineV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LirMembersDlgFragment.UsersAdapter.ViewHolder target = this.target;
    // A second call fails loudly instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to this row's views once the binding is
    // released.
    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusTv = null;
    target.statusDtTv = null;
    target.selectedIv = null;
    target.underlineV = null;
  }
}
