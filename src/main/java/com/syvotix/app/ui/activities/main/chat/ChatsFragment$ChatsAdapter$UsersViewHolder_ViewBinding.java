/*
 * Binds a user row's views, with ids suffixed _ChatsUserItem, into a ChatsAdapter UsersViewHolder
 * through Butter Knife and clears them again in unbind. No listeners are attached, and unbind may
 * run only once.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class ChatsFragment$ChatsAdapter$UsersViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.ChatsAdapter.UsersViewHolder target;

  public ChatsFragment$ChatsAdapter$UsersViewHolder_ViewBinding(
      ChatsFragment.ChatsAdapter.UsersViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view type throws IllegalStateException
    // naming the field during construction.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatsUserItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatsUserItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatsUserItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV are bound as plain View without a type check.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_ChatsUserItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_ChatsUserItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatsUserItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_ChatsUserItem, "field 'statusTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_ChatsUserItem, "field 'underlineV'");
    target.bottomCl = Utils.findRequiredViewAsType(source, R.id.bottomCl_ChatsUserItem, "field 'bottomCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChatsFragment.ChatsAdapter.UsersViewHolder target = this.target;
    // Nulling target first makes any repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusTv = null;
    target.underlineV = null;
    target.bottomCl = null;
  }
}
