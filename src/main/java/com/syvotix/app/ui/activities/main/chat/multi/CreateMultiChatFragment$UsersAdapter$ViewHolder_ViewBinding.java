/*
 * Binds each view of one member row in the group chat screen's list to its field on the row
 * holder, and clears those fields again. The constructor looks up every view by id in the row
 * layout, and a view that is missing or of the wrong type makes it fail with the quoted field name
 * in the message. unbind then nulls every field and drops the holder reference, so it may run only
 * once per binding.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class CreateMultiChatFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private CreateMultiChatFragment.UsersAdapter.ViewHolder target;

  @UiThread
  public CreateMultiChatFragment$UsersAdapter$ViewHolder_ViewBinding(
      CreateMultiChatFragment.UsersAdapter.ViewHolder target, View source) {
    this.target = target;

    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_AddChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_AddChatItem, "field 'initialsTv'", TextView.class);
    // These two are looked up as plain views with no type check, because the holder declares them
    // as View.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_AddChatItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_AddChatItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_AddChatItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_AddChatItem, "field 'statusTv'", TextView.class);
    target.roleTv = Utils.findRequiredViewAsType(source, R.id.roleTv_AddChatItem, "field 'roleTv'", TextView.class);
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selectedIv_AddChatItem, "field 'selectedIv'", ImageView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_AddChatItem, "field 'underlineV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateMultiChatFragment.UsersAdapter.ViewHolder target = this.target;
    // A second call finds the target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
