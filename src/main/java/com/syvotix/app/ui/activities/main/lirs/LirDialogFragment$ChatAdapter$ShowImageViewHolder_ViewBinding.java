/*
 * Binds a ShowImageViewHolder to a row that holds an image area, a video area, a caption and a
 * status area. The constructor resolves 24 views by id into the holder, and unbind nulls the same
 * 24 fields in a matching order. Both the image container and the video container are required
 * lookups, so one row layout has to contain both. Required views throw on a missing id or a wrong
 * class. Six lookups are optional and may leave fields null: progressBar, unreadMessagesTv,
 * videoStatusTv, videoCancelIv, statusPb and statusIv. topSpaceV is also null when absent. unbind
 * may run only once.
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
import com.makeramen.roundedimageview.RoundedImageView;

public class LirDialogFragment$ChatAdapter$ShowImageViewHolder_ViewBinding implements Unbinder {
  private LirDialogFragment.ChatAdapter.ShowImageViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowImageViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowImageViewHolder target, View view) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(view, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(view, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(view, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(view, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(view, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Unlike the Utils lookups, this call gives no field-named error, so a missing
    // topSpaceV_ChatFrag shows up only as a null field.
    target.topSpaceV = view.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(view, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(view, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.imageCl = Utils.findRequiredViewAsType(view, R.id.imageCl_ChatFrag, "field 'imageCl'", ConstraintLayout.class);
    // imageIv is cast to RoundedImageView, so the view at imageIv_ChatFrag must be that class or a
    // subclass. A plain ImageView fails the type check and the constructor throws.
    target.imageIv = Utils.findRequiredViewAsType(view, R.id.imageIv_ChatFrag, "field 'imageIv'", RoundedImageView.class);
    // videoCl, videoPlayIv and videoDurationTv are required even though videoStatusTv and
    // videoCancelIv below are optional, so a layout may leave out the status and cancel views but
    // not the play icon or the duration.
    target.videoCl = Utils.findRequiredViewAsType(view, R.id.videoCl_ChatFrag, "field 'videoCl'", ConstraintLayout.class);
    target.videoPlayIv = Utils.findRequiredViewAsType(view, R.id.videoPlayIv_ChatFrag, "field 'videoPlayIv'", ImageView.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(view, R.id.videoDurationTv_ChatFrag, "field 'videoDurationTv'", TextView.class);
    target.videoStatusTv = Utils.findOptionalViewAsType(view, R.id.videoStatusTv_ChatFrag, "field 'videoStatusTv'", TextView.class);
    target.videoCancelIv = Utils.findOptionalViewAsType(view, R.id.videoCancelIv_ChatFrag, "field 'videoCancelIv'", ImageView.class);
    // statusPb is optional and so may be null, separate from the progressBar field bound above
    // from a different id.
    target.statusPb = Utils.findOptionalViewAsType(view, R.id.statusPb_ChatFrag, "field 'statusPb'", ProgressBar.class);
    // statusV is bound as a plain View with no class check, so any view type at statusV_ChatFrag
    // is accepted.
    target.statusV = Utils.findRequiredView(view, R.id.statusV_ChatFrag, "field 'statusV'");
    target.messageLl = Utils.findRequiredViewAsType(view, R.id.messageLl_ChatFrag, "field 'messageLl'", LinearLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(view, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.statusCl = Utils.findRequiredViewAsType(view, R.id.statusCl_ChatFrag, "field 'statusCl'", ConstraintLayout.class);
    // editedTv is required here, so any layout used with this holder must provide
    // editedTv_ChatFrag.
    target.editedTv = Utils.findRequiredViewAsType(view, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(view, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(view, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(view, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowImageViewHolder target = this.target;
    // Nulling this.target before the fields means a repeated unbind call throws here rather than
    // clearing the holder again.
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
    target.imageCl = null;
    target.imageIv = null;
    target.videoCl = null;
    target.videoPlayIv = null;
    target.videoDurationTv = null;
    target.videoStatusTv = null;
    target.videoCancelIv = null;
    target.statusPb = null;
    target.statusV = null;
    target.messageLl = null;
    target.messageTv = null;
    target.statusCl = null;
    target.editedTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    // tailV is the last of the 24 fields, matching the constructor's last lookup, so every
    // reference the constructor set is dropped.
    target.tailV = null;
  }
}
