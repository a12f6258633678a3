/*
 * Fills the member-row view holder's fields with the views of one row, found by id under the row's
 * root view, and clears them again on unbind. Every lookup is required, so a row layout missing
 * any of these ids fails as soon as the holder is bound. onlineV and underlineV stay plain Views
 * because no cast is requested for them. No listeners are attached here, so unbind only nulls
 * fields and guards against being called twice.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirMembersShowDlgFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a later unbind sees the null and throws.
   */
  private LirMembersShowDlgFragment.UsersAdapter.ViewHolder target;

  public LirMembersShowDlgFragment$UsersAdapter$ViewHolder_ViewBinding(
      LirMembersShowDlgFragment.UsersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, quoting the field name, when the id is missing or the view does not
    // match the given class.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirMemberItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_LirMemberItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_LirMemberItem, "field 'initialsTv'", TextView.class);
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirMemberItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_LirMemberItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_LirMemberItem, "field 'userNameTv'", TextView.class);
    target.statusDtTv = Utils.findRequiredViewAsType(source, R.id.statusDtTv_LirMemberItem, "field 'statusDtTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_LirMemberItem, "field 'statusTv'", TextView.class);
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selectedIv_LirMemberItem, "field 'selectedIv'", ImageView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_LirMemberItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    LirMembersShowDlgFragment.UsersAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so any second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only field references are dropped; the row views themselves are left as they are.
    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusDtTv = null;
    target.statusTv = null;
    target.selectedIv = null;
    target.underlineV = null;
  }
}
