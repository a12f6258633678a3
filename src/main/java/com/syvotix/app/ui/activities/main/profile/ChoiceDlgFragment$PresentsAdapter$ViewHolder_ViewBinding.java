/*
 * Binds the three views of one gift row to the fields of
 * ChoiceDlgFragment.PresentsAdapter.ViewHolder. The constructor fills them by id from the inflated
 * row, and unbind() releases them. A missing id or a wrong view type makes findRequiredViewAsType
 * throw when the row is created.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChoiceDlgFragment$PresentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChoiceDlgFragment.PresentsAdapter.ViewHolder target;

  public ChoiceDlgFragment$PresentsAdapter$ViewHolder_ViewBinding(
      ChoiceDlgFragment.PresentsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_GiftItem, "field 'mainCl'", ConstraintLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_GiftItem, "field 'iconIv'", RoundedImageView.class);
    target.friendNameTv = Utils.findRequiredViewAsType(source, R.id.friendNameTv_GiftItem, "field 'friendNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChoiceDlgFragment.PresentsAdapter.ViewHolder target = this.target;
    // Calling unbind() twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.iconIv = null;
    target.friendNameTv = null;
  }
}
