/*
 * Connects a chat notification row's view holder to its views: the constructor looks up four views
 * by id inside the row and stores them in the holder's fields, and unbind later sets those fields
 * back to null.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChatFragment$ChatAdapter$ShowNotificationViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ChatAdapter.ShowNotificationViewHolder target;

  public ChatFragment$ChatAdapter$ShowNotificationViewHolder_ViewBinding(ChatFragment.ChatAdapter.ShowNotificationViewHolder target, View source) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    // Only the progress bar is looked up as optional, so a row layout without it leaves the field
    // null instead of failing the way the required lookups do.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatFragment.ChatAdapter.ShowNotificationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageBodyLl = null;
    target.progressBar = null;
    target.dateTv = null;
    target.messageTv = null;
  }
}
