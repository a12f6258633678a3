/*
 * Connects the view fields of a selected-user chip holder to the views in its item layout, and
 * later clears them. The constructor finds each required view by id inside source and assigns it
 * to the matching field of target. The quoted field name is passed along for the error Utils
 * raises when a view is missing or has the wrong type. unbind may run once after construction: it
 * nulls every field and the stored target, and a second call throws IllegalStateException.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class MultiChatUsersFragment$SelectedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiChatUsersFragment.SelectedAdapter.ViewHolder target;

  public MultiChatUsersFragment$SelectedAdapter$ViewHolder_ViewBinding(
      MultiChatUsersFragment.SelectedAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_AddMultiChatItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_AddMultiChatItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_AddMultiChatItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_AddMultiChatItem, "field 'userNameTv'", TextView.class);
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.selectedIv_AddMultiChatItem, "field 'selectedIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MultiChatUsersFragment.SelectedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.selectedIv = null;
  }
}
