/*
 * Binds the views of an image or video message row to a ShowImageViewHolder and unbinds them. The
 * constructor first resolves the row views shared with the other message bindings: body, forward
 * header, date and status. It then resolves the media area, with separate containers for an image
 * and for a video, followed by a message text block and a status block, and writes each view into
 * the holder. unbind clears the same fields in the same order and leaves the binder unusable
 * afterwards.
 */
package com.syvotix.app.ui.activities.main.chat;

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

public class ChatFragment$ChatAdapter$ShowImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings are gone.
   */
  private ChatFragment.ChatAdapter.ShowImageViewHolder target;

  public ChatFragment$ChatAdapter$ShowImageViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowImageViewHolder target, View source) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional: left null when progressBar_ChatFrag is not in source, as are unreadMessagesTv and
    // statusIv.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.imageCl = Utils.findRequiredViewAsType(source, R.id.imageCl_ChatFrag, "field 'imageCl'", ConstraintLayout.class);
    // The view at imageIv_ChatFrag must be a RoundedImageView. A plain ImageView there makes the
    // cast fail, and binding throws IllegalStateException.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_ChatFrag, "field 'imageIv'", RoundedImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_ChatFrag, "field 'videoCl'", ConstraintLayout.class);
    // videoPlayIv is required, while the duration, status, cancel and progress views below are
    // optional. A layout may therefore have the video container and play icon without them, and
    // those fields are then null.
    target.videoPlayIv = Utils.findRequiredViewAsType(source, R.id.videoPlayIv_ChatFrag, "field 'videoPlayIv'", ImageView.class);
    target.videoDurationTv = Utils.findOptionalViewAsType(source, R.id.videoDurationTv_ChatFrag, "field 'videoDurationTv'", TextView.class);
    target.videoStatusTv = Utils.findOptionalViewAsType(source, R.id.videoStatusTv_ChatFrag, "field 'videoStatusTv'", TextView.class);
    target.videoCancelIv = Utils.findOptionalViewAsType(source, R.id.videoCancelIv_ChatFrag, "field 'videoCancelIv'", ImageView.class);
    target.statusPb = Utils.findOptionalViewAsType(source, R.id.statusPb_ChatFrag, "field 'statusPb'", ProgressBar.class);
    // statusV is taken as a plain View, so any view class works under that id.
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.messageLl = Utils.findRequiredViewAsType(source, R.id.messageLl_ChatFrag, "field 'messageLl'", LinearLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // statusCl and editedTv are required, unlike statusIv, which may be null.
    target.statusCl = Utils.findRequiredViewAsType(source, R.id.statusCl_ChatFrag, "field 'statusCl'", ConstraintLayout.class);
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowImageViewHolder target = this.target;
    // Calling unbind twice throws here, since the first call nulled target.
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
    // Nulling each field lets the holder outlive the row's views without keeping them reachable.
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
    target.tailV = null;
  }
}
