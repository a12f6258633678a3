/*
 * Binds a file message row: each view is found by id under the given root and assigned to a
 * ShowMultiFileViewHolder field, and unbind resets those fields to null. The row carries an avatar
 * block, a user name, a message text and a file size label, together with the forward, date,
 * status and tail views used by the other chat rows. Missing or wrongly typed required views make
 * the constructor throw an IllegalStateException. Optional views and topSpaceV can end up null.
 * Calling unbind twice throws.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirDialogFragment$ChatAdapter$ShowMultiFileViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views; null after unbind.
   */
  private LirDialogFragment.ChatAdapter.ShowMultiFileViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowMultiFileViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowMultiFileViewHolder target, View source) {
    this.target = target;

    // Typed lookup: the view under this id must be a RelativeLayout or construction fails.
    target.messageBodyRl = Utils.findRequiredViewAsType(source, R.id.messageBodyRl_ChatFrag, "field 'messageBodyRl'", RelativeLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // progressBar, unreadMessagesTv and statusIv use optional lookups and remain null when the
    // layout omits them.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Untyped and unchecked, so a missing id gives null rather than an exception.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // fileSizeTv is required, so the layout must define this id or construction throws.
    target.fileSizeTv = Utils.findRequiredViewAsType(source, R.id.fileSizeTv_ChatFrag, "field 'fileSizeTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowMultiFileViewHolder target = this.target;
    // The null check relies on target being cleared on the first unbind, so repeated calls fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row's views.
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
