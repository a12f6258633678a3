/*
 * Binds only the container view of a message caption row in LikesFragment.SearchAdapter and clears
 * it on unbind. It looks up the mainCl_ChatItem id, which the chat and message row bindings also
 * use.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LikesFragment$SearchAdapter$ShowMessageCaptionViewHolder_ViewBinding implements Unbinder {
  private LikesFragment.SearchAdapter.ShowMessageCaptionViewHolder target;

  public LikesFragment$SearchAdapter$ShowMessageCaptionViewHolder_ViewBinding(
      LikesFragment.SearchAdapter.ShowMessageCaptionViewHolder target, View source) {
    this.target = target;

    // Fails with IllegalStateException if the id is absent from source or the view is not a
    // ConstraintLayout.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatItem, "field 'mainCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LikesFragment.SearchAdapter.ShowMessageCaptionViewHolder target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
  }
}
