/*
 * Binds only the mainCl container of a message caption row, using the _ChatItem id just as the
 * chat caption holder does, so this layout must also define a ConstraintLayout at that id.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChatsFragment$SearchAdapter$ShowMessageCaptionViewHolder_ViewBinding implements Unbinder {
  private ChatsFragment.SearchAdapter.ShowMessageCaptionViewHolder target;

  public ChatsFragment$SearchAdapter$ShowMessageCaptionViewHolder_ViewBinding(
      ChatsFragment.SearchAdapter.ShowMessageCaptionViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming mainCl if the view is missing or is not a
    // ConstraintLayout.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChatsFragment.SearchAdapter.ShowMessageCaptionViewHolder target = this.target;
    // Nulling target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
  }
}
