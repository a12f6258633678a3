/*
 * Fills the nine row-view fields of a LirsChatDlgFragment.LirsMyAdapter.ViewHolder from the item
 * row, looking each one up by id, and nulls them again in unbind. The ids are the same ones the
 * other two row holders use, because all three adapters inflate the same item_lir layout.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirsChatDlgFragment$LirsMyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LirsChatDlgFragment.LirsMyAdapter.ViewHolder target;

  /**
   * All lookups happen in the constructor. A missing id, or a view of the wrong class, throws an
   * exception that names the affected field.
   */
  public LirsChatDlgFragment$LirsMyAdapter$ViewHolder_ViewBinding(
      LirsChatDlgFragment.LirsMyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirItem, "field 'mainCl'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirItem, "field 'iconIv'", ImageView.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_LirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirItem, "field 'detailsTv'", TextView.class);
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_LirItem, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_LirItem, "field 'image2Iv'", ImageView.class);
    // The online marker is kept as a plain View, so no class is checked for it.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirItem, "field 'subscribersQtyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LirsChatDlgFragment.LirsMyAdapter.ViewHolder target = this.target;
    // unbind is valid only once; the second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.iconIv = null;
    target.newMessagesQtyTv = null;
    target.titleTv = null;
    target.detailsTv = null;
    target.image1Iv = null;
    target.image2Iv = null;
    target.onlineV = null;
    target.subscribersQtyTv = null;
  }
}
