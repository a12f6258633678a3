/*
 * Binds seven views of a message result row in LikesFragment.SearchAdapter to
 * ShowMessageViewHolder, all under _ChatItem ids, and clears them on unbind. The ids are the first
 * seven that ShowChatViewHolder binds; this holder takes none of the status images.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LikesFragment$SearchAdapter$ShowMessageViewHolder_ViewBinding implements Unbinder {
  private LikesFragment.SearchAdapter.ShowMessageViewHolder target;

  public LikesFragment$SearchAdapter$ShowMessageViewHolder_ViewBinding(
      LikesFragment.SearchAdapter.ShowMessageViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
    // Cast to MyImageView, so a plain ImageView at this id makes binding throw.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatItem, "field 'initialsTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatItem, "field 'dateTimeTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatItem, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatItem, "field 'messageTv'", TextView.class);
    // Every lookup is required: if any of these ids is missing from source, binding stops with
    // IllegalStateException naming the field.
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_ChatItem, "field 'unreadMessagesQtyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LikesFragment.SearchAdapter.ShowMessageViewHolder target = this.target;
    // Throws if unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the seven fields the constructor set.
    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.dateTimeTv = null;
    target.userNameTv = null;
    target.messageTv = null;
    target.unreadMessagesQtyTv = null;
  }
}
