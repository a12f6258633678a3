/*
 * Binds 24 views of one chat row onto a ShowMessageViewHolder's fields and releases them again.
 * The constructor resolves each id against the row view passed in, so every field is set before
 * the holder is used. unbind then nulls those 24 fields and its own reference, and it may run only
 * once. This holder has the fields that the other ChatAdapter holders here also bind. It adds the
 * answerCl group with reImageIv, reUserNameTv and reMessageTv, the webLinkCl group with the site
 * views, and statusLl, statusV and editedTv.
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

public class ChatFragment$ChatAdapter$ShowMessageViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ChatAdapter.ShowMessageViewHolder target;

  public ChatFragment$ChatAdapter$ShowMessageViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowMessageViewHolder target, View source) {
    // Stored so unbind can clear the same holder later. The lookups below write straight into its
    // package-visible fields.
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is not found under source or the
    // view has a different class. The construction of the whole row then fails at that point.
    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.answerCl = Utils.findRequiredViewAsType(source, R.id.answerCl_ChatFrag, "field 'answerCl'", ConstraintLayout.class);
    target.reImageIv = Utils.findRequiredViewAsType(source, R.id.reImageIv_ChatFrag, "field 'reImageIv'", ImageView.class);
    target.reUserNameTv = Utils.findRequiredViewAsType(source, R.id.reUserNameTv_ChatFrag, "field 'reUserNameTv'", TextView.class);
    target.reMessageTv = Utils.findRequiredViewAsType(source, R.id.reMessageTv_ChatFrag, "field 'reMessageTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional lookups leave progressBar, unreadMessagesTv and statusIv null when the layout has
    // no such id, so binding code has to check them before use.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // findViewById gives null on a missing id with no error text, so topSpaceV is effectively
    // optional too.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // webLinkCl is looked up by R.id.webLinkLl_ChatFrag and must be a LinearLayout. If the
    // layout's view class or the field's type changes without the other, this lookup throws.
    target.webLinkCl = Utils.findRequiredViewAsType(source, R.id.webLinkLl_ChatFrag, "field 'webLinkCl'", LinearLayout.class);
    target.siteNameTv = Utils.findRequiredViewAsType(source, R.id.siteNameTv_ChatFrag, "field 'siteNameTv'", TextView.class);
    target.siteTitleTv = Utils.findRequiredViewAsType(source, R.id.siteTitleTv_ChatFrag, "field 'siteTitleTv'", TextView.class);
    target.siteDescriptionTv = Utils.findRequiredViewAsType(source, R.id.siteDescriptionTv_ChatFrag, "field 'siteDescriptionTv'", TextView.class);
    target.siteImageIv = Utils.findRequiredViewAsType(source, R.id.siteImageIv_ChatFrag, "field 'siteImageIv'", ImageView.class);
    target.statusLl = Utils.findRequiredViewAsType(source, R.id.statusLl_ChatFrag, "field 'statusLl'", LinearLayout.class);
    // statusV is fetched as a plain View with no class check, so any widget at that id is
    // accepted.
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowMessageViewHolder target = this.target;
    // Unbinding twice throws here, because the first call nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the fields below are released exactly once per binding.
    this.target = null;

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
    target.webLinkCl = null;
    target.siteNameTv = null;
    target.siteTitleTv = null;
    target.siteDescriptionTv = null;
    target.siteImageIv = null;
    target.statusLl = null;
    target.statusV = null;
    target.editedTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
