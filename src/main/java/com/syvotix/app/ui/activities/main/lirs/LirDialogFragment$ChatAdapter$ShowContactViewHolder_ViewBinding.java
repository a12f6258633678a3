/*
 * Connects a ShowContactViewHolder to the child views of its row: the constructor looks up each
 * view in the given root by resource id and stores it in the matching holder field, and unbind
 * later sets every one of those fields back to null. A required lookup throws with a message
 * naming the field when the id is missing or the view has a different class. An optional lookup,
 * and the plain findViewById call, leave the field null instead. The binding keeps the target only
 * between the two calls, so unbind works once per construction.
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

public class LirDialogFragment$ChatAdapter$ShowContactViewHolder_ViewBinding implements Unbinder {
  private LirDialogFragment.ChatAdapter.ShowContactViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowContactViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowContactViewHolder target, View view) {
    this.target = target;

    target.messageBodyRl = Utils.findRequiredViewAsType(view, R.id.messageBodyLl_ChatFrag, "field 'messageBodyRl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(view, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(view, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // This lookup is optional, so a row layout without this id leaves progressBar null, and code
    // that uses it has to check for null first.
    target.progressBar = Utils.findOptionalViewAsType(view, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(view, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Plain findViewById does no presence check and gives no field-named error, so a missing id
    // quietly leaves topSpaceV null.
    target.topSpaceV = view.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(view, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(view, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(view, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.phoneNumberTv = Utils.findRequiredViewAsType(view, R.id.phoneNumberTv_ChatFrag, "field 'phoneNumberTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(view, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(view, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(view, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowContactViewHolder target = this.target;
    // The first call sets this.target to null before clearing the fields, so a second call stops
    // here with IllegalStateException.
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
    target.phoneNumberTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
