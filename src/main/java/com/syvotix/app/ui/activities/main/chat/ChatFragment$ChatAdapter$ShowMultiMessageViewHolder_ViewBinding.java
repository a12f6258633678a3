/*
 * Finds the views of a ShowMultiMessageViewHolder in its item layout and assigns them to the
 * holder, then clears them in unbind. Besides the shared header, avatar, forward and status views,
 * the constructor binds a reply block and a web-link preview block. Every view in both blocks is
 * required. Only progressBar, unreadMessagesTv and statusIv are optional, and topSpaceV is fetched
 * without a check. Required lookups throw during construction if the layout lacks them. unbind
 * drops the holder and nulls every field, and it throws when called again.
 */
package com.syvotix.app.ui.activities.main.chat;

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

public class ChatFragment$ChatAdapter$ShowMultiMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null here to detect a second call.
   */
  private ChatFragment.ChatAdapter.ShowMultiMessageViewHolder target;

  public ChatFragment$ChatAdapter$ShowMultiMessageViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowMultiMessageViewHolder target, View source) {
    this.target = target;

    // Required lookup by id with a class check on the result. A missing or wrongly typed view
    // throws IllegalStateException naming the quoted field.
    target.messageBodyRl = Utils.findRequiredViewAsType(source, R.id.messageBodyRl_ChatFrag, "field 'messageBodyRl'", RelativeLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    // Reply block: the container, image, user name and message views are all required, so the
    // layout must include them even for messages that are not replies.
    target.answerCl = Utils.findRequiredViewAsType(source, R.id.answerCl_ChatFrag, "field 'answerCl'", ConstraintLayout.class);
    target.reImageIv = Utils.findRequiredViewAsType(source, R.id.reImageIv_ChatFrag, "field 'reImageIv'", ImageView.class);
    target.reUserNameTv = Utils.findRequiredViewAsType(source, R.id.reUserNameTv_ChatFrag, "field 'reUserNameTv'", TextView.class);
    target.reMessageTv = Utils.findRequiredViewAsType(source, R.id.reMessageTv_ChatFrag, "field 'reMessageTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional: progressBar is null if the layout lacks it.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Plain findViewById: a missing id gives null with no exception.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    // Unlike topSpaceV, this spacer is required and throws when absent.
    target.topSpaceForAvatarV = Utils.findRequiredView(source, R.id.topSpaceForAvatarV_ChatFrag, "field 'topSpaceForAvatarV'");
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    // Optional, so unreadMessagesTv can be null.
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.statusLl = Utils.findRequiredViewAsType(source, R.id.statusLl_ChatFrag, "field 'statusLl'", LinearLayout.class);
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    // Link preview block: webLinkCl receives the view with id webLinkLl_ChatFrag and must be a
    // LinearLayout. The four site views that follow are required as well.
    target.webLinkCl = Utils.findRequiredViewAsType(source, R.id.webLinkLl_ChatFrag, "field 'webLinkCl'", LinearLayout.class);
    target.siteNameTv = Utils.findRequiredViewAsType(source, R.id.siteNameTv_ChatFrag, "field 'siteNameTv'", TextView.class);
    target.siteTitleTv = Utils.findRequiredViewAsType(source, R.id.siteTitleTv_ChatFrag, "field 'siteTitleTv'", TextView.class);
    target.siteDescriptionTv = Utils.findRequiredViewAsType(source, R.id.siteDescriptionTv_ChatFrag, "field 'siteDescriptionTv'", TextView.class);
    target.siteImageIv = Utils.findRequiredViewAsType(source, R.id.siteImageIv_ChatFrag, "field 'siteImageIv'", ImageView.class);
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    // Optional: statusIv may be null.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    // The holder is read into a local and the field is cleared before the views are released. A
    // second call therefore throws IllegalStateException.
    ChatFragment.ChatAdapter.ShowMultiMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set, the reply and link-preview views included, is nulled here,
    // so the holder holds no views after unbinding.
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
    target.webLinkCl = null;
    target.siteNameTv = null;
    target.siteTitleTv = null;
    target.siteDescriptionTv = null;
    target.siteImageIv = null;
    target.editedTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
