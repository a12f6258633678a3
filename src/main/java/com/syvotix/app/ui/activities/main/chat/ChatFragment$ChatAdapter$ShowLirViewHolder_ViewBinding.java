/*
 * Binds 13 views of one chat row onto the fields of a ShowLirViewHolder and releases them again.
 * The constructor looks up each id inside the row view it is given and stores the result on the
 * holder. unbind sets the same 13 fields to null, so the holder stops holding the row's views.
 * Construction must come first, and each instance can be unbound only once.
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

public class ChatFragment$ChatAdapter$ShowLirViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the lookups. unbind sets this to null, and that is how a repeated unbind
   * is detected.
   */
  private ChatFragment.ChatAdapter.ShowLirViewHolder target;

  public ChatFragment$ChatAdapter$ShowLirViewHolder_ViewBinding(ChatFragment.ChatAdapter.ShowLirViewHolder target,
      View source) {
    this.target = target;

    // Required lookups throw IllegalStateException when source has no view with this id or the
    // view is not the given class. The quoted field name is used in that error message.
    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional lookup. progressBar, unreadMessagesTv and statusIv end up null when the row layout
    // lacks their ids, so holder code must null-check them.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Plain findViewById returns null for a missing id and raises no descriptive error, so
    // topSpaceV may be null.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.lirIv = Utils.findRequiredViewAsType(source, R.id.lirIv_ChatFrag, "field 'lirIv'", ImageView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowLirViewHolder target = this.target;
    // A second call finds null here and throws, because the first call already cleared
    // this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a holder that has already been released is
    // never reached again through this binding.
    this.target = null;

    target.messageBodyLl = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
    target.lirIv = null;
    target.messageTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
