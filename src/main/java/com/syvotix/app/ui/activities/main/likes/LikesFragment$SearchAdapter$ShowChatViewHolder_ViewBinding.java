/*
 * Wires ten views of a chat result row in LikesFragment.SearchAdapter onto ShowChatViewHolder,
 * finding each one by its _ChatItem id, and nulls them again in unbind. The holder's fields are
 * assigned directly from this class, so they must not be private. unbind may run once; a repeat
 * throws.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LikesFragment$SearchAdapter$ShowChatViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which guards against a second unbind.
   */
  private LikesFragment.SearchAdapter.ShowChatViewHolder target;

  public LikesFragment$SearchAdapter$ShowChatViewHolder_ViewBinding(
      LikesFragment.SearchAdapter.ShowChatViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
    // avatarIv is cast to the app's MyImageView, so the layout must place that class or a subclass
    // at this id; a plain ImageView makes the lookup throw.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatItem, "field 'initialsTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatItem, "field 'dateTimeTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatItem, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatItem, "field 'messageTv'", TextView.class);
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_ChatItem, "field 'unreadMessagesQtyTv'", TextView.class);
    // The three status images are bound separately, and each of their ids is required in the row
    // layout.
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.statusIv_ChatItem, "field 'statusIv'", ImageView.class);
    target.status2Iv = Utils.findRequiredViewAsType(source, R.id.status2Iv_ChatItem, "field 'status2Iv'", ImageView.class);
    target.statusBlockedIv = Utils.findRequiredViewAsType(source, R.id.statusBlockedIv_ChatItem, "field 'statusBlockedIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    LikesFragment.SearchAdapter.ShowChatViewHolder target = this.target;
    // Throws if this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor; every field set there is cleared here.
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
