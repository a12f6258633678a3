/*
 * Fills the fields of a chat-list row holder in the chat picker dialog with its twelve views, and
 * clears them again in unbind. The holder's constructor in ChatsDlgFragment reaches this through
 * ButterKnife.bind, so the adapter's onBindViewHolder can read every field as soon as the holder
 * exists.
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

public class ChatsDlgFragment$ChatsDlgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatsDlgFragment.ChatsDlgAdapter.ViewHolder target;

  public ChatsDlgFragment$ChatsDlgAdapter$ViewHolder_ViewBinding(ChatsDlgFragment.ChatsDlgAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup here is required: if the row layout lacks the id or the view has another type,
    // construction fails at once rather than leaving a null field for onBindViewHolder to hit.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatItem, "field 'initialsTv'", TextView.class);
    // The online marker is only shown or hidden, so it is bound as a plain View with no type
    // check.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_ChatItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_ChatItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatItem, "field 'dateTimeTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatItem, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatItem, "field 'messageTv'", TextView.class);
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_ChatItem, "field 'unreadMessagesQtyTv'", TextView.class);
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.statusIv_ChatItem, "field 'statusIv'", ImageView.class);
    target.status2Iv = Utils.findRequiredViewAsType(source, R.id.status2Iv_ChatItem, "field 'status2Iv'", ImageView.class);
    target.statusBlockedIv = Utils.findRequiredViewAsType(source, R.id.statusBlockedIv_ChatItem, "field 'statusBlockedIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatsDlgFragment.ChatsDlgAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of nulling the
    // fields a second time.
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
  }
}
