/*
 * Fills a list row holder's amount text, send button and trailing spacer from the row view, and
 * unbind clears them again. Each lookup throws if the row layout lacks that id. No click handlers
 * are set here, because the adapter sets the send button's listener each time a row is bound.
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

public class GratitudeDlgFragment$GratitudeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GratitudeDlgFragment.GratitudeAdapter.ViewHolder target;

  @UiThread
  public GratitudeDlgFragment$GratitudeAdapter$ViewHolder_ViewBinding(
      GratitudeDlgFragment.GratitudeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.coinsQtyTv = Utils.findRequiredViewAsType(source, R.id.coinsQtyTv_GratitudeItem, "field 'coinsQtyTv'", TextView.class);
    target.sendBtnTv = Utils.findRequiredViewAsType(source, R.id.sendBtnTv_GratitudeItem, "field 'sendBtnTv'", TextView.class);
    target.spaceCl = Utils.findRequiredViewAsType(source, R.id.spaceCl_GratitudeItem, "field 'spaceCl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GratitudeDlgFragment.GratitudeAdapter.ViewHolder target = this.target;
    // A second unbind call throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coinsQtyTv = null;
    target.sendBtnTv = null;
    target.spaceCl = null;
  }
}
