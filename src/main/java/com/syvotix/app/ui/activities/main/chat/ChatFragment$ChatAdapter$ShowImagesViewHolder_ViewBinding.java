/*
 * Binds the views of a multi-image message row to a ShowImagesViewHolder and releases them on
 * unbind. The constructor first resolves the common row views. It then resolves three image slots
 * with a quantity label and three video containers with duration labels, then the message text and
 * status views, storing each in the holder field of the same name. unbind nulls those fields and
 * drops the holder, after which the binder cannot be used again.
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

public class ChatFragment$ChatAdapter$ShowImagesViewHolder_ViewBinding implements Unbinder {
  /**
   * The one holder this binder fills; null once unbind has run.
   */
  private ChatFragment.ChatAdapter.ShowImagesViewHolder target;

  public ChatFragment$ChatAdapter$ShowImagesViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowImagesViewHolder target, View source) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional lookups such as this one, unreadMessagesTv and statusIv leave the field null when
    // the id is absent instead of throwing.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // findViewById returns null for an absent id and does no type check, so topSpaceV may be null.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    // All three image slots are required. A layout with only image1Iv_ChatFrag and
    // image2Iv_ChatFrag fails binding with IllegalStateException at image3Cl_ChatFrag.
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_ChatFrag, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_ChatFrag, "field 'image2Iv'", ImageView.class);
    target.image3Cl = Utils.findRequiredViewAsType(source, R.id.image3Cl_ChatFrag, "field 'image3Cl'", ConstraintLayout.class);
    target.image3Iv = Utils.findRequiredViewAsType(source, R.id.image3Iv_ChatFrag, "field 'image3Iv'", ImageView.class);
    // imagesQtyTv_ChatFrag must also be present and must be a TextView.
    target.imagesQtyTv = Utils.findRequiredViewAsType(source, R.id.imagesQtyTv_ChatFrag, "field 'imagesQtyTv'", TextView.class);
    // Each video container is paired with a duration TextView, and all six lookups are required,
    // unlike the single-image binding, where the video extras are optional.
    target.video1Cl = Utils.findRequiredViewAsType(source, R.id.video1Cl_ChatFrag, "field 'video1Cl'", ConstraintLayout.class);
    target.videoDuration1Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration1Tv_ChatFrag, "field 'videoDuration1Tv'", TextView.class);
    target.video2Cl = Utils.findRequiredViewAsType(source, R.id.video2Cl_ChatFrag, "field 'video2Cl'", ConstraintLayout.class);
    target.videoDuration2Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration2Tv_ChatFrag, "field 'videoDuration2Tv'", TextView.class);
    target.video3Cl = Utils.findRequiredViewAsType(source, R.id.video3Cl_ChatFrag, "field 'video3Cl'", ConstraintLayout.class);
    target.videoDuration3Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration3Tv_ChatFrag, "field 'videoDuration3Tv'", TextView.class);
    // statusV is bound as a plain View, so its class in the layout is not checked.
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.messageLl = Utils.findRequiredViewAsType(source, R.id.messageLl_ChatFrag, "field 'messageLl'", LinearLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.statusCl = Utils.findRequiredViewAsType(source, R.id.statusCl_ChatFrag, "field 'statusCl'", ConstraintLayout.class);
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowImagesViewHolder target = this.target;
    // Fails on a second call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binder's own reference first leaves it holding nothing, even though the holder
    // itself lives on.
    this.target = null;

    target.messageBodyLl = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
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
    target.editedTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
