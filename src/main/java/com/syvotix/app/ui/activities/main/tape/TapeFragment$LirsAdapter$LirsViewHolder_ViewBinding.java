/*
 * Binds the twelve views of one item, all with ids ending in _LirItem, into a
 * TapeFragment.LirsAdapter.LirsViewHolder and releases them again. The constructor fills every
 * field from the source view, and unbind sets the same twelve fields to null, throwing if it is
 * called a second time.
 */
package com.syvotix.app.ui.activities.main.tape;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class TapeFragment$LirsAdapter$LirsViewHolder_ViewBinding implements Unbinder {
  private TapeFragment.LirsAdapter.LirsViewHolder target;

  public TapeFragment$LirsAdapter$LirsViewHolder_ViewBinding(
      TapeFragment.LirsAdapter.LirsViewHolder target, View source) {
    this.target = target;

    // Every lookup here throws IllegalStateException naming the quoted field if the id is absent
    // under source or belongs to a view of another type.
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirItem, "field 'mainLl'", LinearLayout.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_LirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirItem, "field 'iconIv'", ImageView.class);
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_LirItem, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_LirItem, "field 'image2Iv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirItem, "field 'detailsTv'", TextView.class);
    // onlineV is looked up without a type, so a view of any class with this id is accepted and
    // only its presence is checked.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirItem, "field 'subscribersQtyTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv_LirItem, "field 'distanceTv'", TextView.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.categoryTv_LirItem, "field 'categoryTv'", TextView.class);
    // bottomCl is the one field here that the search and unread holders do not bind, even though
    // they read the same item ids.
    target.bottomCl = Utils.findRequiredViewAsType(source, R.id.bottomCl_LirItem, "field 'bottomCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    TapeFragment.LirsAdapter.LirsViewHolder target = this.target;
    // Throws on a repeated unbind because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLl = null;
    target.newMessagesQtyTv = null;
    target.iconIv = null;
    target.image1Iv = null;
    target.image2Iv = null;
    target.titleTv = null;
    target.detailsTv = null;
    target.onlineV = null;
    target.subscribersQtyTv = null;
    target.distanceTv = null;
    target.categoryTv = null;
    target.bottomCl = null;
  }
}
