/*
 * Finds eight required views in one list item and assigns them to the holder's fields, then nulls
 * them all in unbind. The lookups run once, when the binding is built, and the stored references
 * spare any later search of the item view. Nothing here registers listeners, so unbind only resets
 * fields.
 */
package com.syvotix.app.ui.activities.main.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyRoundedImageView;

public class MapFragment$MapSearchAdapter$ShowLirViewHolder_ViewBinding implements Unbinder {
  private MapFragment.MapSearchAdapter.ShowLirViewHolder target;

  public MapFragment$MapSearchAdapter$ShowLirViewHolder_ViewBinding(
      MapFragment.MapSearchAdapter.ShowLirViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_MapSearchItem, "field 'mainCl'", LinearLayout.class);
    // The avatar comes in two forms, a MyRoundedImageView and a plain ImageView under a separate
    // id, and both must be present for binding to succeed.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_MapSearchItem, "field 'avatarIv'", MyRoundedImageView.class);
    target.avatarStubIv = Utils.findRequiredViewAsType(source, R.id.avatarStubIv_MapSearchItem, "field 'avatarStubIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_MapSearchItem, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_MapSearchItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_MapSearchItem, "field 'detailsTv'", TextView.class);
    // subscribeCl is typed as a ConstraintLayout, while mainCl above is a LinearLayout.
    target.subscribeCl = Utils.findRequiredViewAsType(source, R.id.subscribeCl_MapSearchItem, "field 'subscribeCl'", ConstraintLayout.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_MapSearchItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    MapFragment.MapSearchAdapter.ShowLirViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind throws before any field is touched.
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.avatarStubIv = null;
    target.iconIv = null;
    target.titleTv = null;
    target.detailsTv = null;
    target.subscribeCl = null;
    target.underlineV = null;
  }
}
