/*
 * Binds a ShowImagesViewHolder to a row built from three image slots, three video overlays with
 * duration texts, a count text, a caption and a status area. The constructor resolves 27 views
 * from the given root into the holder, and unbind clears the same 27 fields after detaching the
 * stored target. Required ids must be present with the stated class, or construction throws with
 * the field name in the message. containerCl, progressBar, unreadMessagesTv and statusIv are
 * optional and may be null, and topSpaceV is null when its id is absent. unbind succeeds once, and
 * a second call throws IllegalStateException.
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

public class LirDialogFragment$ChatAdapter$ShowImagesViewHolder_ViewBinding implements Unbinder {
  private LirDialogFragment.ChatAdapter.ShowImagesViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowImagesViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowImagesViewHolder target, View view) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(view, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(view, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(view, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(view, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(view, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Plain findViewById: no exception on a missing id, so topSpaceV must be null-checked by its
    // users.
    target.topSpaceV = view.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(view, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(view, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    // containerCl is the only optional view among the grid's containers, so a layout may omit
    // containerCl_ChatFrag while every image and video slot below stays mandatory.
    target.containerCl = Utils.findOptionalViewAsType(view, R.id.containerCl_ChatFrag, "field 'containerCl'", ConstraintLayout.class);
    target.image1Iv = Utils.findRequiredViewAsType(view, R.id.image1Iv_ChatFrag, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(view, R.id.image2Iv_ChatFrag, "field 'image2Iv'", ImageView.class);
    // The third slot is the only one with its own ConstraintLayout, and it shares this group with
    // imagesQtyTv. Both are required, so layouts must keep the wrapper and the count text.
    target.image3Cl = Utils.findRequiredViewAsType(view, R.id.image3Cl_ChatFrag, "field 'image3Cl'", ConstraintLayout.class);
    target.image3Iv = Utils.findRequiredViewAsType(view, R.id.image3Iv_ChatFrag, "field 'image3Iv'", ImageView.class);
    target.imagesQtyTv = Utils.findRequiredViewAsType(view, R.id.imagesQtyTv_ChatFrag, "field 'imagesQtyTv'", TextView.class);
    // Each of the three video overlays and its duration text is a required lookup, so the row
    // layout needs all six ids even when fewer slots show video.
    target.video1Cl = Utils.findRequiredViewAsType(view, R.id.video1Cl_ChatFrag, "field 'video1Cl'", ConstraintLayout.class);
    target.videoDuration1Tv = Utils.findRequiredViewAsType(view, R.id.videoDuration1Tv_ChatFrag, "field 'videoDuration1Tv'", TextView.class);
    target.video2Cl = Utils.findRequiredViewAsType(view, R.id.video2Cl_ChatFrag, "field 'video2Cl'", ConstraintLayout.class);
    target.videoDuration2Tv = Utils.findRequiredViewAsType(view, R.id.videoDuration2Tv_ChatFrag, "field 'videoDuration2Tv'", TextView.class);
    target.video3Cl = Utils.findRequiredViewAsType(view, R.id.video3Cl_ChatFrag, "field 'video3Cl'", ConstraintLayout.class);
    target.videoDuration3Tv = Utils.findRequiredViewAsType(view, R.id.videoDuration3Tv_ChatFrag, "field 'videoDuration3Tv'", TextView.class);
    // statusV is bound as an untyped View, so no class check applies to statusV_ChatFrag, only the
    // presence check.
    target.statusV = Utils.findRequiredView(view, R.id.statusV_ChatFrag, "field 'statusV'");
    target.messageLl = Utils.findRequiredViewAsType(view, R.id.messageLl_ChatFrag, "field 'messageLl'", LinearLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(view, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.statusCl = Utils.findRequiredViewAsType(view, R.id.statusCl_ChatFrag, "field 'statusCl'", ConstraintLayout.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(view, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    // statusIv is optional here as in the other chat holders, so it can be null for rows whose
    // layout has no status icon.
    target.statusIv = Utils.findOptionalViewAsType(view, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(view, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowImagesViewHolder target = this.target;
    // The local copy keeps the holder reachable while its fields are cleared, and the null check
    // makes a repeat unbind throw.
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
    target.containerCl = null;
    target.image1Iv = null;
    target.image2Iv = null;
    target.image3Cl = null;
    target.image3Iv = null;
    target.imagesQtyTv = null;
    target.video1Cl = null;
    target.videoDuration1Tv = null;
    target.video2Cl = null;
    target.videoDuration2Tv = null;
    target.video3Cl = null;
    target.videoDuration3Tv = null;
    target.statusV = null;
    target.messageLl = null;
    target.messageTv = null;
    target.statusCl = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    // This is the 27th cleared field, matching the 27 lookups in the constructor, so no view
    // reference set there survives unbind.
    target.tailV = null;
  }
}
