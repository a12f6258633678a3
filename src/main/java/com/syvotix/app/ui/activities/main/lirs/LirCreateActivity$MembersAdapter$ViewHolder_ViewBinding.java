/*
 * Attaches the four views of one member list row to the holder's fields and detaches them again,
 * with the same once-only unbind as the image row binding.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirCreateActivity$MembersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Refers to the holder only until unbind; null afterwards marks the binding as spent.
   */
  private LirCreateActivity.MembersAdapter.ViewHolder target;

  public LirCreateActivity$MembersAdapter$ViewHolder_ViewBinding(
      LirCreateActivity.MembersAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirMembersItem, "field 'mainCl'", ConstraintLayout.class);
    // The view under this id must be a MyImageView, otherwise the lookup throws.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_LirMembersItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_LirMembersItem, "field 'initialsTv'", TextView.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.deleteIv_LirMembersItem, "field 'deleteIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    LirCreateActivity.MembersAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.deleteIv = null;
  }
}
