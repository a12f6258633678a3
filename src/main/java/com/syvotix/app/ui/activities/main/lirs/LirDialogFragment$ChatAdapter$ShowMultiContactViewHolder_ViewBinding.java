/*
 * Fills a ShowMultiContactViewHolder with the views of a contact message row, found by id in the
 * root view passed to the constructor, and nulls them again in unbind. The row has an avatar block
 * (avatarCl, avatarIv, initialsTv), a user name, a message and a phone number field, plus the
 * forward, date and tail views shared with the other rows. Required ids that are missing or of the
 * wrong type raise an IllegalStateException. The optional ones and topSpaceV become null. Unbind
 * is allowed once per instance.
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

public class LirDialogFragment$ChatAdapter$ShowMultiContactViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null value means no bindings remain.
   */
  private LirDialogFragment.ChatAdapter.ShowMultiContactViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowMultiContactViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowMultiContactViewHolder target, View source) {
    this.target = target;

    // The body is looked up as a RelativeLayout; if this id holds another view type, the typed
    // lookup throws instead of assigning.
    target.messageBodyRl = Utils.findRequiredViewAsType(source, R.id.messageBodyRl_ChatFrag, "field 'messageBodyRl'", RelativeLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional: null when absent, as are unreadMessagesTv and statusIv.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // No error if topSpaceV is missing, only a null field.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // phoneNumberTv is required, so every layout inflated for this holder must define this id.
    target.phoneNumberTv = Utils.findRequiredViewAsType(source, R.id.phoneNumberTv_ChatFrag, "field 'phoneNumberTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowMultiContactViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released even while the holder object itself is still
    // referenced.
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
    target.phoneNumberTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
