/*
 * Attaches eight views of a contact result row in LikesFragment.SearchAdapter to
 * ShowContactViewHolder using _ChatsUserItem ids, and releases them in unbind. Its ids carry the
 * _ChatsUserItem suffix rather than the _ChatItem suffix used by the chat and message rows.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LikesFragment$SearchAdapter$ShowContactViewHolder_ViewBinding implements Unbinder {
  private LikesFragment.SearchAdapter.ShowContactViewHolder target;

  public LikesFragment$SearchAdapter$ShowContactViewHolder_ViewBinding(
      LikesFragment.SearchAdapter.ShowContactViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatsUserItem, "field 'mainCl'", ConstraintLayout.class);
    // Requires a MyImageView or a subclass at this id, otherwise the lookup throws
    // IllegalStateException.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatsUserItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatsUserItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV are taken as plain View with no type check.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_ChatsUserItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_ChatsUserItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatsUserItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_ChatsUserItem, "field 'statusTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_ChatsUserItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    LikesFragment.SearchAdapter.ShowContactViewHolder target = this.target;
    // Throws on a second unbind, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Keep this list in step with the constructor's assignments.
    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusTv = null;
    target.underlineV = null;
  }
}
