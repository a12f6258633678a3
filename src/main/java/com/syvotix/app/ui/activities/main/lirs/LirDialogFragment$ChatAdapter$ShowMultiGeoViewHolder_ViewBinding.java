/*
 * Binds a location message row: every view is found by id under the supplied root and placed in a
 * ShowMultiGeoViewHolder field, and unbind sets those fields back to null. Besides the avatar,
 * user name and message views, it binds locationTv, and it shares the forward, date, status and
 * tail views with the other chat rows. Any required id that is missing or has the wrong type
 * aborts construction with an IllegalStateException naming the field. Optional ids and topSpaceV
 * may be null. Only one unbind per instance succeeds.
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

public class LirDialogFragment$ChatAdapter$ShowMultiGeoViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor; unbind nulls it to record that the bindings are gone.
   */
  private LirDialogFragment.ChatAdapter.ShowMultiGeoViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowMultiGeoViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowMultiGeoViewHolder target, View source) {
    this.target = target;

    // The body must be a RelativeLayout; the typed lookup throws on any other type.
    target.messageBodyRl = Utils.findRequiredViewAsType(source, R.id.messageBodyRl_ChatFrag, "field 'messageBodyRl'", RelativeLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional lookup: null if the layout has no progress bar, and likewise for unreadMessagesTv
    // and statusIv.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Returns null without error when the id is absent.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // locationTv is required, so construction throws if the layout lacks it.
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.locationTv_ChatFrag, "field 'locationTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowMultiGeoViewHolder target = this.target;
    // Throws on a repeated call, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are reset so the holder no longer keeps the views reachable.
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
    target.locationTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
