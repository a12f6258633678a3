/*
 * Looks up the ten child views of one contact row by resource id and stores them in the matching
 * fields of an AddMultiChatFragment.UsersAdapter.ViewHolder, then clears those fields again on
 * unbind. The constructor does every lookup at once, so a row layout that lacks any of these ids
 * fails when the row is bound, not when a field is first used.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class AddMultiChatFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, which marks the binding as
   * released.
   */
  private AddMultiChatFragment.UsersAdapter.ViewHolder target;

  public AddMultiChatFragment$UsersAdapter$ViewHolder_ViewBinding(
      AddMultiChatFragment.UsersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // absent from source; the typed variant also checks the view's class.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_AddChatItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_AddChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_AddChatItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV are plain View fields, so these two lookups need no cast.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_AddChatItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_AddChatItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_AddChatItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_AddChatItem, "field 'statusTv'", TextView.class);
    target.roleTv = Utils.findRequiredViewAsType(source, R.id.roleTv_AddChatItem, "field 'roleTv'", TextView.class);
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selectedIv_AddChatItem, "field 'selectedIv'", ImageView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_AddChatItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    AddMultiChatFragment.UsersAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is marked released even if a later step fails.
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusTv = null;
    target.roleTv = null;
    target.selectedIv = null;
    target.underlineV = null;
  }
}
