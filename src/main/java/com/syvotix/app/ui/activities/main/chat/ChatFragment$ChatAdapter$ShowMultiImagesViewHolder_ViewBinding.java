/*
 * Looks up the views of a ShowMultiImagesViewHolder in its item layout and assigns them to the
 * holder, then releases them when unbind is called. The constructor does all lookups at once
 * against the given root. Besides the common header, avatar, forward and status views, it binds
 * three numbered image slots, three numbered video slots and a quantity text. Every slot is
 * required, so the layout must define all three of each. unbind clears the holder reference first
 * and then nulls each field, and it throws if it is called twice.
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

public class ChatFragment$ChatAdapter$ShowMultiImagesViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * gone.
   */
  private ChatFragment.ChatAdapter.ShowMultiImagesViewHolder target;

  public ChatFragment$ChatAdapter$ShowMultiImagesViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowMultiImagesViewHolder target, View source) {
    this.target = target;

    // Required lookups search source by id and check the view's class. A missing or mistyped view
    // throws IllegalStateException naming the quoted field, which aborts creation of the binding.
    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional lookup: progressBar is null when the inflated layout has no view with this id.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Uses findViewById directly, so a missing view yields null with no error rather than an
    // exception.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    // Optional, so unreadMessagesTv may be null and needs a null check wherever it is used.
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    // Image slots 1 to 3 each have their own numbered id. All are required, so a layout built with
    // fewer slots fails here rather than when the slots are shown.
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_ChatFrag, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_ChatFrag, "field 'image2Iv'", ImageView.class);
    target.image3Cl = Utils.findRequiredViewAsType(source, R.id.image3Cl_ChatFrag, "field 'image3Cl'", ConstraintLayout.class);
    target.image3Iv = Utils.findRequiredViewAsType(source, R.id.image3Iv_ChatFrag, "field 'image3Iv'", ImageView.class);
    // Required TextView bound next to the third image slot's views.
    target.imagesQtyTv = Utils.findRequiredViewAsType(source, R.id.imagesQtyTv_ChatFrag, "field 'imagesQtyTv'", TextView.class);
    // Each videoNCl is looked up together with the videoDurationNTv of the same number, giving
    // three container and duration pairs.
    target.video1Cl = Utils.findRequiredViewAsType(source, R.id.video1Cl_ChatFrag, "field 'video1Cl'", ConstraintLayout.class);
    target.videoDuration1Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration1Tv_ChatFrag, "field 'videoDuration1Tv'", TextView.class);
    target.video2Cl = Utils.findRequiredViewAsType(source, R.id.video2Cl_ChatFrag, "field 'video2Cl'", ConstraintLayout.class);
    target.videoDuration2Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration2Tv_ChatFrag, "field 'videoDuration2Tv'", TextView.class);
    target.video3Cl = Utils.findRequiredViewAsType(source, R.id.video3Cl_ChatFrag, "field 'video3Cl'", ConstraintLayout.class);
    target.videoDuration3Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration3Tv_ChatFrag, "field 'videoDuration3Tv'", TextView.class);
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.messageLl = Utils.findRequiredViewAsType(source, R.id.messageLl_ChatFrag, "field 'messageLl'", LinearLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.statusCl = Utils.findRequiredViewAsType(source, R.id.statusCl_ChatFrag, "field 'statusCl'", ConstraintLayout.class);
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    // Optional: statusIv is null in layouts that omit this id.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    // The local copy allows this.target to be cleared before the fields are. A second unbind finds
    // null and throws IllegalStateException.
    ChatFragment.ChatAdapter.ShowMultiImagesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageBodyLl = null;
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
    // The numbered image and video slots are released the same way as the shared views. Once this
    // runs, every field set in the constructor is null.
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
