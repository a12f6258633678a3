/*
 * Binds a ShowMultiMessageViewHolder to its text-message row and clears the bindings on unbind.
 * Besides the shared avatar, forward, date and status views, it binds answerCl with reImageIv,
 * reUserNameTv and reMessageTv, an extra spacer for the avatar, and a LinearLayout status row. The
 * constructor must finish before the holder touches any field, because each field is set there in
 * turn and a missing required id throws an IllegalStateException partway through. Three lookups
 * are optional and one uses plain findViewById, so four fields may be null after a successful
 * bind.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirDialogFragment$ChatAdapter$ShowMultiMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * The only state of the binding; it is null after unbind.
   */
  private LirDialogFragment.ChatAdapter.ShowMultiMessageViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowMultiMessageViewHolder_ViewBinding(LirDialogFragment.ChatAdapter.ShowMultiMessageViewHolder target,
      View source) {
    this.target = target;

    target.messageBodyRl = Utils.findRequiredViewAsType(source, R.id.messageBodyRl_ChatFrag, "field 'messageBodyRl'", RelativeLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    // The four answer views are required, so every layout passed in must contain all four ids with
    // matching types.
    target.answerCl = Utils.findRequiredViewAsType(source, R.id.answerCl_ChatFrag, "field 'answerCl'", ConstraintLayout.class);
    target.reImageIv = Utils.findRequiredViewAsType(source, R.id.reImageIv_ChatFrag, "field 'reImageIv'", ImageView.class);
    target.reUserNameTv = Utils.findRequiredViewAsType(source, R.id.reUserNameTv_ChatFrag, "field 'reUserNameTv'", TextView.class);
    target.reMessageTv = Utils.findRequiredViewAsType(source, R.id.reMessageTv_ChatFrag, "field 'reMessageTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    // Required, unlike topSpaceV on the line before, which tolerates absence.
    target.topSpaceForAvatarV = Utils.findRequiredView(source, R.id.topSpaceForAvatarV_ChatFrag, "field 'topSpaceForAvatarV'");
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // statusLl is cast to LinearLayout here, while statusV beside it is bound as a plain View with
    // no type check.
    target.statusLl = Utils.findRequiredViewAsType(source, R.id.statusLl_ChatFrag, "field 'statusLl'", LinearLayout.class);
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    // Held locally so this.target can be nulled before the fields, which turns any later unbind
    // into the exception below.
    LirDialogFragment.ChatAdapter.ShowMultiMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // One null per constructor assignment, in the same order; keep the two lists in step when
    // adding a view.
    target.messageBodyRl = null;
    target.avatarCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.answerCl = null;
    target.reImageIv = null;
    target.reUserNameTv = null;
    target.reMessageTv = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.topSpaceForAvatarV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
    target.userNameTv = null;
    target.messageTv = null;
    target.statusLl = null;
    target.statusV = null;
    target.editedTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
