/*
 * Binds the chat-style views of a search result row, with ids suffixed _ChatItem, into a
 * ShowChatViewHolder and clears them in unbind. It uses the same ids as the chat list row but
 * leaves out onlineV, subscribersQtyUserTv and bottomCl, so those views can be absent from the
 * layout it is given.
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

public class ChatsFragment$SearchAdapter$ShowChatViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.SearchAdapter.ShowChatViewHolder target;

  public ChatsFragment$SearchAdapter$ShowChatViewHolder_ViewBinding(
      ChatsFragment.SearchAdapter.ShowChatViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws IllegalStateException naming the field at
    // construction time.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
    // A MyImageView is required at this id.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatItem, "field 'initialsTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatItem, "field 'dateTimeTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatItem, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatItem, "field 'messageTv'", TextView.class);
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_ChatItem, "field 'unreadMessagesQtyTv'", TextView.class);
    // Each of the three status icons must be an ImageView.
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.statusIv_ChatItem, "field 'statusIv'", ImageView.class);
    target.status2Iv = Utils.findRequiredViewAsType(source, R.id.status2Iv_ChatItem, "field 'status2Iv'", ImageView.class);
    target.statusBlockedIv = Utils.findRequiredViewAsType(source, R.id.statusBlockedIv_ChatItem, "field 'statusBlockedIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatsFragment.SearchAdapter.ShowChatViewHolder target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.dateTimeTv = null;
    target.userNameTv = null;
    target.messageTv = null;
    target.unreadMessagesQtyTv = null;
    target.statusIv = null;
    target.status2Iv = null;
    target.statusBlockedIv = null;
  }
}
