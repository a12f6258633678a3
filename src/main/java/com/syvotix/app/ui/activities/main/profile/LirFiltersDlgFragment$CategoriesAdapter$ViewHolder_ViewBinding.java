/*
 * Binds the two views of one category row, a ConstraintLayout container and a TextView title, onto
 * the adapter's ViewHolder, and clears them again in unbind. No click is wired here; the adapter's
 * onBindViewHolder sets the row's listener.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirFiltersDlgFragment$CategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LirFiltersDlgFragment.CategoriesAdapter.ViewHolder target;

  public LirFiltersDlgFragment$CategoriesAdapter$ViewHolder_ViewBinding(
      LirFiltersDlgFragment.CategoriesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirFiltersDlgItem, "field 'mainCl'", ConstraintLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirFiltersDlgItem, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LirFiltersDlgFragment.CategoriesAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.titleTv = null;
  }
}
