/*
 * Binds the one container view of a chat caption row in LikesFragment.SearchAdapter and clears it
 * on unbind. The lookup uses the mainCl_ChatItem id, the same id the chat and message row bindings
 * use for their container.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LikesFragment$SearchAdapter$ShowChatCaptionViewHolder_ViewBinding implements Unbinder {
  private LikesFragment.SearchAdapter.ShowChatCaptionViewHolder target;

  public LikesFragment$SearchAdapter$ShowChatCaptionViewHolder_ViewBinding(
      LikesFragment.SearchAdapter.ShowChatCaptionViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if source has no view with this id or that view is not a
    // ConstraintLayout.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LikesFragment.SearchAdapter.ShowChatCaptionViewHolder target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
  }
}
