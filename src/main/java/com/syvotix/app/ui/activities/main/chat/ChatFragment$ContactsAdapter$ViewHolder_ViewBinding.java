/*
 * Wires a contact row's view holder to its views: the constructor finds five views by id in the
 * row, including the avatar and the name, and copies them into the holder, and unbind clears them.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class ChatFragment$ContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ContactsAdapter.ViewHolder target;

  public ChatFragment$ContactsAdapter$ViewHolder_ViewBinding(ChatFragment.ContactsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatUserNameItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatUserNameItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatUserNameItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatUserNameItem, "field 'userNameTv'", TextView.class);
    // The underline is kept as a plain View, so no type check is made on it, unlike the typed
    // lookups above.
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_ChatUserNameItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ContactsAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.underlineV = null;
  }
}
