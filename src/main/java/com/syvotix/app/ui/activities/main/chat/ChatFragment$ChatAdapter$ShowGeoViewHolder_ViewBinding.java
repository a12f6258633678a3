/*
 * Fills a ShowGeoViewHolder with the views of a location-message row and empties it again on
 * unbind. Lookups run in the constructor against the row's root view, and each result is stored in
 * the holder field of the same name. unbind nulls that same set of fields. Once unbind has run,
 * calling it again raises IllegalStateException.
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

public class ChatFragment$ChatAdapter$ShowGeoViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ChatAdapter.ShowGeoViewHolder target;

  public ChatFragment$ChatAdapter$ShowGeoViewHolder_ViewBinding(
      ChatFragment.ChatAdapter.ShowGeoViewHolder target, View source) {
    this.target = target;

    // Required lookup: if the row lacks messageBodyLl_ChatFrag, or that id names a view that is
    // not a LinearLayout, construction stops with IllegalStateException.
    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional lookup that returns null when the id is absent; unreadMessagesTv and statusIv
    // behave the same way.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // locationTv is required, so any layout bound through this holder must define
    // locationTv_ChatFrag.
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.locationTv_ChatFrag, "field 'locationTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    // tailV and topSpaceAnotherUserV are bound as plain View, so any view class under those ids is
    // accepted.
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowGeoViewHolder target = this.target;
    // Guards against a second unbind, since target is set to null below on the first.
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
    target.messageTv = null;
    target.locationTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}
