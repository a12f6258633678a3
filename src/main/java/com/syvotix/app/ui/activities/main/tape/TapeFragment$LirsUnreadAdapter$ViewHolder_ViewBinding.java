/*
 * Binds eleven views of one item into a TapeFragment.LirsUnreadAdapter.ViewHolder and releases
 * them. Its ids and field names match the LirsSearchAdapter holder line for line, so a change to
 * the shared _LirItem layout affects both the same way. A missing id makes construction fail, and
 * unbind nulls all eleven fields once.
 */
package com.syvotix.app.ui.activities.main.tape;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class TapeFragment$LirsUnreadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TapeFragment.LirsUnreadAdapter.ViewHolder target;

  public TapeFragment$LirsUnreadAdapter$ViewHolder_ViewBinding(
      TapeFragment.LirsUnreadAdapter.ViewHolder target, View source) {
    this.target = target;

    // mainCl receives a LinearLayout from the mainLl_LirItem id, so its declared type must accept
    // a LinearLayout.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirItem, "field 'mainCl'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirItem, "field 'iconIv'", ImageView.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_LirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirItem, "field 'detailsTv'", TextView.class);
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_LirItem, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_LirItem, "field 'image2Iv'", ImageView.class);
    // Only the presence of onlineV is checked; its view class is not constrained.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirItem, "field 'subscribersQtyTv'", TextView.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.categoryTv_LirItem, "field 'categoryTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv_LirItem, "field 'distanceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TapeFragment.LirsUnreadAdapter.ViewHolder target = this.target;
    // A repeated unbind throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the item views held by this holder, and reading them
    // afterwards yields null.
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
