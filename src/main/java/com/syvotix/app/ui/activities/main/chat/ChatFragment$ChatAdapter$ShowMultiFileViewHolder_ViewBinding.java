/*
 * Binds 17 views of one chat row onto a ShowMultiFileViewHolder's fields and releases them again.
 * The constructor looks up every id inside the given row view, and unbind later nulls the same
 * fields and the stored holder. The bound set matches the multi-contact holder except that
 * fileSizeTv replaces phoneNumberTv. Call unbind at most once for each constructed binding.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChatFragment$ChatAdapter$ShowMultiFileViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which makes any later unbind call fail.
   */
  private ChatFragment.ChatAdapter.ShowMultiFileViewHolder target;

  public ChatFragment$ChatAdapter$ShowMultiFileViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowMultiFileViewHolder target, View source) {
    this.target = target;

    // Required lookup: IllegalStateException is thrown when the id is missing from source or the
    // view is not a RelativeLayout. The quoted field name is reported in the message.
    target.messageBodyRl = Utils.findRequiredViewAsType(source, R.id.messageBodyRl_ChatFrag, "field 'messageBodyRl'", RelativeLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // progressBar, unreadMessagesTv and statusIv are optional and stay null if the row layout does
    // not contain them.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Plain findViewById returns null for an absent id with no descriptive error, so topSpaceV
    // needs a null check too.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // fileSizeTv is the one field not shared with the sibling multi-contact and multi-geo holders,
    // and its id must exist in the layout.
    target.fileSizeTv = Utils.findRequiredViewAsType(source, R.id.fileSizeTv_ChatFrag, "field 'fileSizeTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowMultiFileViewHolder target = this.target;
    // A second unbind reaches this check with null and throws, because the first call cleared
    // this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means the holder's fields are released once and never again
    // through this object.
    this.target = null;

    target.messageBodyRl = null;
    target.avatarCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
    target.userNameTv = null;
    target.messageTv = null;
    target.fileSizeTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
