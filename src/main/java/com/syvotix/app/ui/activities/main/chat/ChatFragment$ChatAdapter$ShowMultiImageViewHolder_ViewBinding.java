/*
 * Finds each view that a ShowMultiImageViewHolder needs in its item layout, stores it in the
 * holder's fields, and later clears those fields. The constructor runs every lookup once against
 * the root view it is given. unbind then drops the holder reference and nulls every field the
 * constructor filled. Required lookups throw during construction when the layout lacks an id, so
 * any layout inflated for this holder must contain all of them. Optional lookups leave null
 * instead. unbind succeeds only once per instance.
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

public class ChatFragment$ChatAdapter$ShowMultiImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private ChatFragment.ChatAdapter.ShowMultiImageViewHolder target;

  public ChatFragment$ChatAdapter$ShowMultiImageViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowMultiImageViewHolder target, View source) {
    this.target = target;

    // Each required lookup searches the subtree of source for the id and casts the view to the
    // given class. A missing id, or a view of another class, throws IllegalStateException whose
    // message names the quoted field.
    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // An optional lookup returns null when the id is absent, so code that reads progressBar must
    // allow for null.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // This plain findViewById gives no descriptive error. topSpaceV is simply null when the layout
    // has no such id.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    // Optional as well, so unreadMessagesTv can be null in layouts without this view.
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.imageCl = Utils.findRequiredViewAsType(source, R.id.imageCl_ChatFrag, "field 'imageCl'", ConstraintLayout.class);
    // The view with this id must be a RoundedImageView or a subclass of it. A plain ImageView
    // fails the type check and throws.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_ChatFrag, "field 'imageIv'", RoundedImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_ChatFrag, "field 'videoCl'", ConstraintLayout.class);
    target.videoPlayIv = Utils.findRequiredViewAsType(source, R.id.videoPlayIv_ChatFrag, "field 'videoPlayIv'", ImageView.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.videoDurationTv_ChatFrag, "field 'videoDurationTv'", TextView.class);
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.messageLl = Utils.findRequiredViewAsType(source, R.id.messageLl_ChatFrag, "field 'messageLl'", LinearLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.statusCl = Utils.findRequiredViewAsType(source, R.id.statusCl_ChatFrag, "field 'statusCl'", ConstraintLayout.class);
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    // Optional, so statusIv may be null while the other status views are always present after
    // construction.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    // Copying the field into a local lets it be cleared before the views are released. A second
    // call then sees null and throws instead of running again.
    ChatFragment.ChatAdapter.ShowMultiImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to this layout's views. After this, even
    // the fields that were required are null, so the holder must not touch them until it is bound
    // again.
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
    target.imageCl = null;
    target.imageIv = null;
    target.videoCl = null;
    target.videoPlayIv = null;
    target.videoDurationTv = null;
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
