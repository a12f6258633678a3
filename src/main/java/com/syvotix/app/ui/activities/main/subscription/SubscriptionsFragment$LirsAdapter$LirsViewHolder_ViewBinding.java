/*
 * Connects the lir row layout's views to the fields of
 * SubscriptionsFragment.LirsAdapter.LirsViewHolder, and later detaches them. The constructor finds
 * each view by id inside the row view, checks its class and stores it on the holder. unbind()
 * nulls those fields and works only once.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class SubscriptionsFragment$LirsAdapter$LirsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is null after unbind(), which is how a repeated unbind is detected.
   */
  private SubscriptionsFragment.LirsAdapter.LirsViewHolder target;

  public SubscriptionsFragment$LirsAdapter$LirsViewHolder_ViewBinding(SubscriptionsFragment.LirsAdapter.LirsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is missing from
    // source or the view has another class, so a layout mismatch fails at bind time.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirItem, "field 'mainCl'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirItem, "field 'iconIv'", ImageView.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_LirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirItem, "field 'detailsTv'", TextView.class);
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_LirItem, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_LirItem, "field 'image2Iv'", ImageView.class);
    // onlineV is declared as a plain View, so it is fetched without a class check.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirItem, "field 'subscribersQtyTv'", TextView.class);
    target.statusBlockedTv = Utils.findRequiredViewAsType(source, R.id.statusBlockedTv_LirItem, "field 'statusBlockedTv'", TextView.class);
    target.bottomCl = Utils.findRequiredViewAsType(source, R.id.bottomCl_LirItem, "field 'bottomCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionsFragment.LirsAdapter.LirsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind() fails at the check
    // above.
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
    target.statusBlockedTv = null;
    target.bottomCl = null;
  }
}
