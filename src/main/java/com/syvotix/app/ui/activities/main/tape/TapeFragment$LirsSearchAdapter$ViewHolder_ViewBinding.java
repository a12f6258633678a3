/*
 * Binds eleven views of one item into a TapeFragment.LirsSearchAdapter.ViewHolder and releases
 * them. It reads the same _LirItem ids as the LirsAdapter item holder, minus bottomCl, so both
 * holders can work on the same item layout. unbind nulls the eleven fields and throws if it is run
 * twice.
 */
package com.syvotix.app.ui.activities.main.tape;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class TapeFragment$LirsSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TapeFragment.LirsSearchAdapter.ViewHolder target;

  public TapeFragment$LirsSearchAdapter$ViewHolder_ViewBinding(
      TapeFragment.LirsSearchAdapter.ViewHolder target, View source) {
    this.target = target;

    // mainCl is filled from the mainLl_LirItem id and cast to LinearLayout, so the field must be
    // declared as LinearLayout or a supertype of it.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirItem, "field 'mainCl'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirItem, "field 'iconIv'", ImageView.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_LirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirItem, "field 'detailsTv'", TextView.class);
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_LirItem, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_LirItem, "field 'image2Iv'", ImageView.class);
    // onlineV takes whatever view holds this id, with no cast.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirItem, "field 'subscribersQtyTv'", TextView.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.categoryTv_LirItem, "field 'categoryTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv_LirItem, "field 'distanceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TapeFragment.LirsSearchAdapter.ViewHolder target = this.target;
    // target is set to null by the first unbind, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, the holder no longer keeps the item's views reachable
    // through them.
    target.mainCl = null;
    target.iconIv = null;
    target.newMessagesQtyTv = null;
    target.titleTv = null;
    target.detailsTv = null;
    target.image1Iv = null;
    target.image2Iv = null;
    target.onlineV = null;
    target.subscribersQtyTv = null;
    target.categoryTv = null;
    target.distanceTv = null;
  }
}
