/*
 * Attaches the nine views of a match-list row to LikesFragment.MatchesAdapter.ViewHolder by
 * looking each one up under its _MatchItem id in the constructor, and releases them in unbind.
 * Unlike the like row, it binds no buttons container and no like or dislike image.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LikesFragment$MatchesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets unbind detect a repeated call.
   */
  private LikesFragment.MatchesAdapter.ViewHolder target;

  public LikesFragment$MatchesAdapter$ViewHolder_ViewBinding(
      LikesFragment.MatchesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the id is missing from source or the view
    // has another type.
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_MatchItem, "field 'mainLl'", LinearLayout.class);
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_MatchItem, "field 'mainCl'", ConstraintLayout.class);
    target.notViewedIv = Utils.findRequiredViewAsType(source, R.id.notViewedIv_MatchItem, "field 'notViewedIv'", ImageView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_MatchItem, "field 'avatarIv'", RoundedImageView.class);
    target.avatarStubIv = Utils.findRequiredViewAsType(source, R.id.avatarStubIv_MatchItem, "field 'avatarStubIv'", ImageView.class);
    // Only found, not cast, so onlineV and notViewedBgV may be any View.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_MatchItem, "field 'onlineV'");
    target.userInfoTv = Utils.findRequiredViewAsType(source, R.id.userInfoTv_MatchItem, "field 'userInfoTv'", TextView.class);
    target.notViewedBgV = Utils.findRequiredView(source, R.id.notViewedBgV_MatchItem, "field 'notViewedBgV'");
    target.spaceCl = Utils.findRequiredViewAsType(source, R.id.spaceCl_MatchItem, "field 'spaceCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LikesFragment.MatchesAdapter.ViewHolder target = this.target;
    // unbind may run only once; a repeat throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields cleared here must match the ones set in the constructor.
    target.mainLl = null;
    target.mainCl = null;
    target.notViewedIv = null;
    target.avatarIv = null;
    target.avatarStubIv = null;
    target.onlineV = null;
    target.userInfoTv = null;
    target.notViewedBgV = null;
    target.spaceCl = null;
  }
}
