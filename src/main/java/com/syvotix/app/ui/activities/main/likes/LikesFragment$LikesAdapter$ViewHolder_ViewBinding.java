/*
 * Binds the twelve views of a like-list row onto the fields of
 * LikesFragment.LikesAdapter.ViewHolder, and releases them later. The constructor finds each view
 * in source by its _LikeItem id and writes it straight into the holder. unbind nulls the same
 * fields and drops the holder reference, so it can succeed only once for each binding.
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

public class LikesFragment$LikesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills; it is set to null once unbind runs, and that null
   * is what marks the binding as already cleared.
   */
  private LikesFragment.LikesAdapter.ViewHolder target;

  public LikesFragment$LikesAdapter$ViewHolder_ViewBinding(LikesFragment.LikesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, naming the quoted field, if source has no
    // view with this id or the view is not of the given class. So a layout that drops or retypes
    // one of these ids fails when the row is bound, not later on first use.
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_LikeItem, "field 'mainLl'", LinearLayout.class);
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LikeItem, "field 'mainCl'", ConstraintLayout.class);
    target.buttonsLl = Utils.findRequiredViewAsType(source, R.id.buttonsLl_LikeItem, "field 'buttonsLl'", LinearLayout.class);
    target.notViewedIv = Utils.findRequiredViewAsType(source, R.id.notViewedIv_LikeItem, "field 'notViewedIv'", ImageView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_LikeItem, "field 'avatarIv'", RoundedImageView.class);
    target.avatarStubIv = Utils.findRequiredViewAsType(source, R.id.avatarStubIv_LikeItem, "field 'avatarStubIv'", ImageView.class);
    // onlineV and notViewedBgV are only found and not cast, so any View subclass at these ids is
    // accepted.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LikeItem, "field 'onlineV'");
    target.userInfoTv = Utils.findRequiredViewAsType(source, R.id.userInfoTv_LikeItem, "field 'userInfoTv'", TextView.class);
    target.dislikeBtnIv = Utils.findRequiredViewAsType(source, R.id.dislikeBtnIv_LikeItem, "field 'dislikeBtnIv'", ImageView.class);
    target.likeBtnIv = Utils.findRequiredViewAsType(source, R.id.likeBtnIv_LikeItem, "field 'likeBtnIv'", ImageView.class);
    target.notViewedBgV = Utils.findRequiredView(source, R.id.notViewedBgV_LikeItem, "field 'notViewedBgV'");
    target.spaceCl = Utils.findRequiredViewAsType(source, R.id.spaceCl_LikeItem, "field 'spaceCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LikesFragment.LikesAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a field added above must be added here
    // too, or the holder keeps referencing that view after unbind.
    target.mainLl = null;
    target.mainCl = null;
    target.buttonsLl = null;
    target.notViewedIv = null;
    target.avatarIv = null;
    target.avatarStubIv = null;
    target.onlineV = null;
    target.userInfoTv = null;
    target.dislikeBtnIv = null;
    target.likeBtnIv = null;
    target.notViewedBgV = null;
    target.spaceCl = null;
  }
}
