/*
 * Binds the same _ChatsUserItem views as the users row holder, field for field, into a
 * ContactsAdapter ViewHolder, so both holders can share one row layout. unbind clears them once
 * and throws if called again.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class ChatsFragment$ContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.ContactsAdapter.ViewHolder target;

  public ChatsFragment$ContactsAdapter$ViewHolder_ViewBinding(
      ChatsFragment.ContactsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Lookups throw IllegalStateException naming the field if an id is missing or its view has
    // another type, so a change to the shared row layout breaks both holders at bind time.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatsUserItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatsUserItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatsUserItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV skip the type cast and accept any View.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_ChatsUserItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_ChatsUserItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatsUserItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_ChatsUserItem, "field 'statusTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_ChatsUserItem, "field 'underlineV'");
    target.bottomCl = Utils.findRequiredViewAsType(source, R.id.bottomCl_ChatsUserItem, "field 'bottomCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChatsFragment.ContactsAdapter.ViewHolder target = this.target;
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
