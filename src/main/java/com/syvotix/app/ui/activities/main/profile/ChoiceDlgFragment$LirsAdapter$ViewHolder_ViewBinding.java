/*
 * Binds the three views of one lir row to the fields of ChoiceDlgFragment.LirsAdapter.ViewHolder.
 * The constructor looks them up by id in the inflated row, and unbind() nulls them. Each id must
 * exist in the row layout with the stated type, or binding throws.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChoiceDlgFragment$LirsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChoiceDlgFragment.LirsAdapter.ViewHolder target;

  public ChoiceDlgFragment$LirsAdapter$ViewHolder_ViewBinding(
      ChoiceDlgFragment.LirsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ProfileLirItem, "field 'mainCl'", ConstraintLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_ProfileLirItem, "field 'titleTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.addressTv_ProfileLirItem, "field 'addressTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChoiceDlgFragment.LirsAdapter.ViewHolder target = this.target;
    // target is cleared before the holder fields, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.titleTv = null;
    target.addressTv = null;
  }
}
