/*
 * Binds the views of one chat row, with ids suffixed _ChatItem, into a ChatsViewHolder's fields
 * through Butter Knife. No listeners are attached here, so clicks must be wired elsewhere. The
 * constructor expects the row's inflated view as source. unbind clears every field the constructor
 * set and may be called only once.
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

public class ChatsFragment$ChatsAdapter$ChatsViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.ChatsAdapter.ChatsViewHolder target;

  public ChatsFragment$ChatsAdapter$ChatsViewHolder_ViewBinding(
      ChatsFragment.ChatsAdapter.ChatsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing from the row
    // or its view has an unexpected type, so the layout must contain every view listed here.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
    // The view at this id must be a MyImageView, not just an ImageView, or the cast fails at bind
    // time.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatItem, "field 'initialsTv'", TextView.class);
    // onlineV is bound as a plain View with no cast, so any view type at that id is accepted.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_ChatItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_ChatItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatItem, "field 'dateTimeTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatItem, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatItem, "field 'messageTv'", TextView.class);
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_ChatItem, "field 'unreadMessagesQtyTv'", TextView.class);
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.statusIv_ChatItem, "field 'statusIv'", ImageView.class);
    target.status2Iv = Utils.findRequiredViewAsType(source, R.id.status2Iv_ChatItem, "field 'status2Iv'", ImageView.class);
    target.statusBlockedIv = Utils.findRequiredViewAsType(source, R.id.statusBlockedIv_ChatItem, "field 'statusBlockedIv'", ImageView.class);
    target.bottomCl = Utils.findRequiredViewAsType(source, R.id.bottomCl_ChatItem, "field 'bottomCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChatsFragment.ChatsAdapter.ChatsViewHolder target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.dateTimeTv = null;
    target.userNameTv = null;
    target.messageTv = null;
    target.unreadMessagesQtyTv = null;
    target.statusIv = null;
    target.status2Iv = null;
    target.statusBlockedIv = null;
    target.bottomCl = null;
  }
}
