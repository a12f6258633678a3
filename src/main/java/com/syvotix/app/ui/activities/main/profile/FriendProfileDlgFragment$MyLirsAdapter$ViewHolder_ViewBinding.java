/*
 * Binds the three views of one MyLirsAdapter row holder by id from its item view, and unbind
 * clears them again. ButterKnife fails the binding when a required view is missing or has the
 * wrong type, so the item layout must contain all three ids.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class FriendProfileDlgFragment$MyLirsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendProfileDlgFragment.MyLirsAdapter.ViewHolder target;

  public FriendProfileDlgFragment$MyLirsAdapter$ViewHolder_ViewBinding(
      FriendProfileDlgFragment.MyLirsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_UserProfileItem, "field 'mainCl'", ConstraintLayout.class);
    target.lirIv = Utils.findRequiredViewAsType(source, R.id.lirIv_UserProfileItem, "field 'lirIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv_UserProfileItem, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taking the target and nulling the field makes unbinding one-shot: a second call finds null
    // and throws.
    FriendProfileDlgFragment.MyLirsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.lirIv = null;
    target.nameTv = null;
  }
}
