/*
 * Binds a message search row's views, with ids suffixed _ChatItem, into a ShowMessageViewHolder.
 * It uses the chat row ids up to the unread counter, without the status icons, online marker or
 * bottom container. unbind clears the same fields and throws if called again.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class ChatsFragment$SearchAdapter$ShowMessageViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.SearchAdapter.ShowMessageViewHolder target;

  public ChatsFragment$SearchAdapter$ShowMessageViewHolder_ViewBinding(
      ChatsFragment.SearchAdapter.ShowMessageViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at construction with IllegalStateException naming the field if the id is
    // absent or its view has another type.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
    // A MyImageView is required at this id.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatItem, "field 'initialsTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatItem, "field 'dateTimeTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatItem, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatItem, "field 'messageTv'", TextView.class);
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_ChatItem, "field 'unreadMessagesQtyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatsFragment.SearchAdapter.ShowMessageViewHolder target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.dateTimeTv = null;
    target.userNameTv = null;
    target.messageTv = null;
    target.unreadMessagesQtyTv = null;
  }
}
