/*
 * Fills the four view fields of an interest row holder from an inflated row view and clears them
 * again on unbind. The constructor looks up each view by id and expected type, and unbind nulls
 * every field so the holder no longer references those views.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class InterestsFragment$InterestsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InterestsFragment.InterestsAdapter.ViewHolder target;

  public InterestsFragment$InterestsAdapter$ViewHolder_ViewBinding(
      InterestsFragment.InterestsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has another type,
    // and the quoted text names the field in that error.
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_InterestItem, "field 'mainLl'", LinearLayout.class);
    target.btnCl = Utils.findRequiredViewAsType(source, R.id.btnCl_InterestItem, "field 'btnCl'", ConstraintLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_InterestItem, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_InterestItem, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InterestsFragment.InterestsAdapter.ViewHolder target = this.target;
    // The held target is dropped before the fields are cleared, so a second unbind call fails here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLl = null;
    target.btnCl = null;
    target.iconIv = null;
    target.titleTv = null;
  }
}
