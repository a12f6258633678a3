/*
 * Binds only the mainCl container of a caption row into a ShowChatCaptionViewHolder, looking it up
 * by the _ChatItem id, so the caption layout must define a ConstraintLayout with that id.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChatsFragment$SearchAdapter$ShowChatCaptionViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.SearchAdapter.ShowChatCaptionViewHolder target;

  public ChatsFragment$SearchAdapter$ShowChatCaptionViewHolder_ViewBinding(
      ChatsFragment.SearchAdapter.ShowChatCaptionViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChatsFragment.SearchAdapter.ShowChatCaptionViewHolder target = this.target;
    // Throws on a second unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
  }
}
