/*
 * Fills the gift row holder with its container, rounded icon and name text, each looked up by id,
 * and clears those fields on unbind. A missing view or a wrong type throws during construction,
 * and unbind works only once because it sets target to null first.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileFragment$PresentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.PresentsAdapter.ViewHolder target;

  @UiThread
  public ProfileFragment$PresentsAdapter$ViewHolder_ViewBinding(
      ProfileFragment.PresentsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl =
        Utils.findRequiredViewAsType(source, R.id.mainCl_GiftItem, "field 'mainCl'", ConstraintLayout.class);
    target.iconIv =
        Utils.findRequiredViewAsType(source, R.id.iconIv_GiftItem, "field 'iconIv'", RoundedImageView.class);
    target.friendNameTv =
        Utils.findRequiredViewAsType(source, R.id.friendNameTv_GiftItem, "field 'friendNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment.PresentsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.iconIv = null;
    target.friendNameTv = null;
  }
}
