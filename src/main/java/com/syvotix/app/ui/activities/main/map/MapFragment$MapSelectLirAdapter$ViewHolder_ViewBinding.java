/*
 * Resolves the ten required views of a selection list item into the holder's fields at
 * construction and clears them all in unbind. Every lookup uses the same root view and ids with
 * the _MapSelectLirItem suffix. A missing or wrongly typed view stops construction with an
 * IllegalStateException whose message quotes the field name. No listeners are registered, so
 * unbinding needs no detach step, only the field resets.
 */
package com.syvotix.app.ui.activities.main.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyRoundedImageView;

public class MapFragment$MapSelectLirAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MapFragment.MapSelectLirAdapter.ViewHolder target;

  public MapFragment$MapSelectLirAdapter$ViewHolder_ViewBinding(
      MapFragment.MapSelectLirAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_MapSelectLirItem, "field 'mainCl'", LinearLayout.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_MapSelectLirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_MapSelectLirItem, "field 'iconIv'", ImageView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_MapSelectLirItem, "field 'avatarIv'", MyRoundedImageView.class);
    target.avatarStubIv = Utils.findRequiredViewAsType(source, R.id.avatarStubIv_MapSelectLirItem, "field 'avatarStubIv'", ImageView.class);
    // onlineV is taken as a plain View with no cast, so any view class is accepted under this id.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_MapSelectLirItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_MapSelectLirItem, "field 'subscribersQtyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_MapSelectLirItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_MapSelectLirItem, "field 'detailsTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_MapSelectLirItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    MapFragment.MapSelectLirAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before the field resets turns a second unbind into an
    // IllegalStateException rather than a repeat.
    this.target = null;

    // The resets mirror the lookup order, one per bound field, so the holder keeps no view after
    // unbinding.
    target.mainCl = null;
    target.newMessagesQtyTv = null;
    target.iconIv = null;
    target.avatarIv = null;
    target.avatarStubIv = null;
    target.onlineV = null;
    target.subscribersQtyTv = null;
    target.titleTv = null;
    target.detailsTv = null;
    target.underlineV = null;
  }
}
