/*
 * Binds an icon-grid row holder. The constructor finds the row's container, border image and icon
 * image and assigns them to the holder, and unbind nulls all three. A missing or mistyped view
 * throws at construction time.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirIconDlgFragment$IconsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LirIconDlgFragment.IconsAdapter.ViewHolder target;

  public LirIconDlgFragment$IconsAdapter$ViewHolder_ViewBinding(LirIconDlgFragment.IconsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_IconItem, "field 'mainCl'", ConstraintLayout.class);
    target.iconBorderIv = Utils.findRequiredViewAsType(source, R.id.iconBorderIv_IconItem, "field 'iconBorderIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_IconItem, "field 'iconIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    LirIconDlgFragment.IconsAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.iconBorderIv = null;
    target.iconIv = null;
  }
}
