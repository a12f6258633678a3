/*
 * Wires one blocked-list row. The constructor looks up the five row views in the inflated item
 * layout by id and stores them in the holder's fields, and unbind releases them. The holder's own
 * constructor reaches this class through ButterKnife.bind, so the fields are set before any
 * onBindViewHolder call.
 */
package com.syvotix.app.ui.activities.main.blocked;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class BlockedLirsFragment$LirsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BlockedLirsFragment.LirsAdapter.ViewHolder target;

  public BlockedLirsFragment$LirsAdapter$ViewHolder_ViewBinding(BlockedLirsFragment.LirsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the layout, so a missing id fails when
    // the holder is created, not when a row is bound. The LinearLayout found under the mainLl id
    // goes into the field named mainCl.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirBlockedItem, "field 'mainCl'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirBlockedItem, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirBlockedItem, "field 'titleTv'", TextView.class);
    // onlineV is declared as a plain View, so this lookup needs no cast.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirBlockedItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirBlockedItem, "field 'subscribersQtyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BlockedLirsFragment.LirsAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.iconIv = null;
    target.titleTv = null;
    target.onlineV = null;
    target.subscribersQtyTv = null;
  }
}
