/*
 * Wires the ten view fields of a contact row holder to the views in its row layout, and later
 * releases them. The constructor finds each view by id inside source and stores it in target.
 * findRequiredViewAsType also casts the view to the given class, and the quoted field name is
 * carried into the error raised when a view is absent. unbind nulls every field of target and then
 * drops target, so it may run only once after construction; a repeat call throws
 * IllegalStateException.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class MultiChatUsersFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiChatUsersFragment.UsersAdapter.ViewHolder target;

  public MultiChatUsersFragment$UsersAdapter$ViewHolder_ViewBinding(
      MultiChatUsersFragment.UsersAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_AddChatItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_AddChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_AddChatItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV are declared as plain View fields, so they are looked up without a
    // type cast.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_AddChatItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_AddChatItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_AddChatItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_AddChatItem, "field 'statusTv'", TextView.class);
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selectedIv_AddChatItem, "field 'selectedIv'", ImageView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_AddChatItem, "field 'underlineV'");
    target.roleTv = Utils.findRequiredViewAsType(source, R.id.roleTv_AddChatItem, "field 'roleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiChatUsersFragment.UsersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields means any later unbind call fails the null
    // check above.
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusTv = null;
    target.selectedIv = null;
    target.underlineV = null;
    target.roleTv = null;
  }
}
