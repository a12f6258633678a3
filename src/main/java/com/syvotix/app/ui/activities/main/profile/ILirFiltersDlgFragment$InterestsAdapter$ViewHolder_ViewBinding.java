/*
 * Wires the four views of one interest list item into the holder's fields by resource id, and
 * clears them again on unbind. The constructor fails if any of the four views is missing or has
 * the wrong type.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ILirFiltersDlgFragment$InterestsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ILirFiltersDlgFragment.InterestsAdapter.ViewHolder target;

  @UiThread
  public ILirFiltersDlgFragment$InterestsAdapter$ViewHolder_ViewBinding(ILirFiltersDlgFragment.InterestsAdapter.ViewHolder target,
      View source) {
    // The target is kept so that unbind can null the fields of this same holder later.
    this.target = target;

    target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_InterestItem, "field 'mainLl'", LinearLayout.class);
    target.btnCl = Utils.findRequiredViewAsType(source, R.id.btnCl_InterestItem, "field 'btnCl'", ConstraintLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_InterestItem, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_InterestItem, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ILirFiltersDlgFragment.InterestsAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLl = null;
    target.btnCl = null;
    target.iconIv = null;
    target.titleTv = null;
  }
}
