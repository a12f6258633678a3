/*
 * Looks up the child views of a chat row by resource id inside the given root view and stores each
 * one in the matching field of a ShowLirViewHolder, and unbind later clears those fields. Required
 * lookups throw an IllegalStateException naming the field when the id is missing or the view has
 * the wrong type. The optional lookups and the plain findViewById call leave the field null
 * instead. The constructor must run before the holder's view fields are read, and unbind may run
 * only once.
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

/**
 * Binding the viewHolder for the Lir View Type
 */
public class LirDialogFragment$ChatAdapter$ShowLirViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private LirDialogFragment.ChatAdapter.ShowLirViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowLirViewHolder_ViewBinding(LirDialogFragment.ChatAdapter.ShowLirViewHolder target,
      View source) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional lookup: progressBar, unreadMessagesTv and statusIv stay null when the row layout
    // lacks them, so code that uses them must check for null.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Plain lookup with no type check and no error, so topSpaceV is null whenever the id is
    // absent.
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
    LirDialogFragment.ChatAdapter.ShowLirViewHolder target = this.target;
    // The reference is read and the field cleared before the views are released, so a repeated
    // call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
