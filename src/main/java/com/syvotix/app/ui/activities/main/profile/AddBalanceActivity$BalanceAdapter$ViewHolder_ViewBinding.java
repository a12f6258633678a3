/*
 * Fills the two TextView fields of a balance list row holder from the row's view and clears them
 * again in unbind.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class AddBalanceActivity$BalanceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddBalanceActivity.BalanceAdapter.ViewHolder target;

  public AddBalanceActivity$BalanceAdapter$ViewHolder_ViewBinding(
      AddBalanceActivity.BalanceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both lookups are required, so a row layout lacking either id fails here, before
    // onBindViewHolder ever sets text on the row.
    target.coinsQtyTv = Utils.findRequiredViewAsType(source, R.id.coinsQtyTv_AddBalanceItem, "field 'coinsQtyTv'", TextView.class);
    target.priceBtnTv = Utils.findRequiredViewAsType(source, R.id.priceBtnTv_AddBalanceItem, "field 'priceBtnTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AddBalanceActivity.BalanceAdapter.ViewHolder target = this.target;
    // The target reference doubles as the bound flag: it is nulled right below, so a second unbind
    // on the same binding throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coinsQtyTv = null;
    target.priceBtnTv = null;
  }
}
