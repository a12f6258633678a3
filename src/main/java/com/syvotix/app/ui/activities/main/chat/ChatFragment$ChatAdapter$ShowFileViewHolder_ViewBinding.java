/*
 * Connects the views of a file-message row to a ShowFileViewHolder. The constructor resolves each
 * id under source and assigns the result to the matching holder field, and unbind sets those
 * fields back to null. Both methods act on the single holder passed in, and after unbind the
 * binder can no longer be used.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChatFragment$ChatAdapter$ShowFileViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind clears it.
   */
  private ChatFragment.ChatAdapter.ShowFileViewHolder target;

  public ChatFragment$ChatAdapter$ShowFileViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowFileViewHolder target, View source) {
    this.target = target;

    target.messageBodyRl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyRl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // progressBar, unreadMessagesTv and statusIv use optional lookups and stay null when source
    // has no such id. The rest, such as fileSizeTv, must exist or binding throws
    // IllegalStateException.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // topSpaceV comes from a bare findViewById, so it is null when the id is absent and is not
    // checked against a class.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.fileSizeTv = Utils.findRequiredViewAsType(source, R.id.fileSizeTv_ChatFrag, "field 'fileSizeTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowFileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binder keeps nothing after this call and a repeat call
    // fails at the check above.
    this.target = null;

    target.messageBodyRl = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
    target.messageTv = null;
    target.fileSizeTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
