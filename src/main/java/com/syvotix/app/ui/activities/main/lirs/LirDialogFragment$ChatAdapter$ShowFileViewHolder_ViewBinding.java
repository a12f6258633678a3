/*
 * Attaches a ShowFileViewHolder to the views of its row, with the same id set as the contact
 * holder except that a file-size text view takes the place of the phone-number one. The
 * constructor resolves each id against the root view passed in and writes the result into the
 * holder. unbind drops those references and marks the binding as spent. Required views must exist
 * with the stated class, or construction throws. progressBar, unreadMessagesTv and statusIv may be
 * null, and topSpaceV is null whenever its id is absent.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirDialogFragment$ChatAdapter$ShowFileViewHolder_ViewBinding implements Unbinder {
  private LirDialogFragment.ChatAdapter.ShowFileViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowFileViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowFileViewHolder target, View view) {
    this.target = target;

    target.messageBodyRl = Utils.findRequiredViewAsType(view, R.id.messageBodyLl_ChatFrag, "field 'messageBodyRl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(view, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(view, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(view, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(view, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    target.topSpaceV = view.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(view, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(view, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(view, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // fileSizeTv is required, so a row layout that lacks fileSizeTv_ChatFrag fails here when the
    // holder is built, not later when a file message is shown.
    target.fileSizeTv = Utils.findRequiredViewAsType(view, R.id.fileSizeTv_ChatFrag, "field 'fileSizeTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(view, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    // statusIv is optional, so outgoing and incoming row layouts can both use this holder even if
    // only one of them has the status icon.
    target.statusIv = Utils.findOptionalViewAsType(view, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(view, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowFileViewHolder target = this.target;
    // The local copy lets the fields be cleared after this.target is nulled, and the null check
    // turns any repeat call into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
