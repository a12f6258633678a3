/*
 * Binds the user-style views of a contact search row, with ids suffixed _ChatsUserItem, into a
 * ShowContactViewHolder. It matches the users row binding except that bottomCl is not looked up.
 * unbind nulls each field and may be called only once.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class ChatsFragment$SearchAdapter$ShowContactViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.SearchAdapter.ShowContactViewHolder target;

  public ChatsFragment$SearchAdapter$ShowContactViewHolder_ViewBinding(
      ChatsFragment.SearchAdapter.ShowContactViewHolder target, View source) {
    this.target = target;

    // Required lookups throw IllegalStateException with the field name when an id is missing or
    // its view has another type.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatsUserItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatsUserItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatsUserItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV are plain View bindings, so no cast check is made.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_ChatsUserItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_ChatsUserItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatsUserItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_ChatsUserItem, "field 'statusTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_ChatsUserItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    ChatsFragment.SearchAdapter.ShowContactViewHolder target = this.target;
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
  }
}
