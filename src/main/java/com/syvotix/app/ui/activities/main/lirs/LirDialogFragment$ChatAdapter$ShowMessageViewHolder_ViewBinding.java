/*
 * Binds the views of a text message row to a ShowMessageViewHolder by looking each id up in the
 * supplied root view, and releases them again in unbind. Along with the fields shared with the
 * other chat rows, it binds a reply block (answerCl and the re* views) and a status area with an
 * edited label. A missing required id or a wrong view type stops construction with an
 * IllegalStateException that names the field. Optional ids and topSpaceV may be left null. Each
 * binding instance supports one unbind.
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

public class LirDialogFragment$ChatAdapter$ShowMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards means the bindings are already
   * cleared.
   */
  private LirDialogFragment.ChatAdapter.ShowMessageViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowMessageViewHolder_ViewBinding(LirDialogFragment.ChatAdapter.ShowMessageViewHolder target,
      View source) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    // The reply views answerCl, reImageIv, reUserNameTv and reMessageTv are all required, so any
    // layout used with this holder must contain every one of them or construction fails.
    target.answerCl = Utils.findRequiredViewAsType(source, R.id.answerCl_ChatFrag, "field 'answerCl'", ConstraintLayout.class);
    target.reImageIv = Utils.findRequiredViewAsType(source, R.id.reImageIv_ChatFrag, "field 'reImageIv'", ImageView.class);
    target.reUserNameTv = Utils.findRequiredViewAsType(source, R.id.reUserNameTv_ChatFrag, "field 'reUserNameTv'", TextView.class);
    target.reMessageTv = Utils.findRequiredViewAsType(source, R.id.reMessageTv_ChatFrag, "field 'reMessageTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // May stay null when the layout has no progress bar; the same holds for unreadMessagesTv and
    // statusIv below.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Unlike its neighbours, this lookup neither throws nor checks the type, so a missing id
    // simply yields null.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // statusLl, statusV and editedTv are required here, although the other row bindings shown do
    // not bind them.
    target.statusLl = Utils.findRequiredViewAsType(source, R.id.statusLl_ChatFrag, "field 'statusLl'", LinearLayout.class);
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowMessageViewHolder target = this.target;
    // Guards against a double unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is cleared so the holder keeps no references to the row's views after unbinding.
    target.messageBodyLl = null;
    target.answerCl = null;
    target.reImageIv = null;
    target.reUserNameTv = null;
    target.reMessageTv = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
    target.messageTv = null;
    target.statusLl = null;
    target.statusV = null;
    target.editedTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
