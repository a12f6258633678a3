/*
 * Binds the single service label of a ServicesAdapter row by id, and unbind, allowed once, clears
 * it again.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirActivity$ServicesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private LirActivity.ServicesAdapter.ViewHolder target;

  public LirActivity$ServicesAdapter$ViewHolder_ViewBinding(LirActivity.ServicesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing under source or the view is not a TextView.
    target.serviceTv = Utils.findRequiredViewAsType(source, R.id.serviceTv_LirServiceItem, "field 'serviceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Local copy so the field can be cleared after the binding drops the holder.
    LirActivity.ServicesAdapter.ViewHolder target = this.target;
    // unbind is single-use. The second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the row's only bound view.
    target.serviceTv = null;
  }
}
