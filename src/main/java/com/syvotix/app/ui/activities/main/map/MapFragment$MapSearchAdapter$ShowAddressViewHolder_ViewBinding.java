/*
 * Looks up four required views inside one list item's root view and stores them in the address
 * holder's fields, and unbind nulls those fields again. No listeners are attached, so releasing
 * needs only the field resets, and calling unbind twice throws.
 */
package com.syvotix.app.ui.activities.main.map;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class MapFragment$MapSearchAdapter$ShowAddressViewHolder_ViewBinding implements Unbinder {
  private MapFragment.MapSearchAdapter.ShowAddressViewHolder target;

  public MapFragment$MapSearchAdapter$ShowAddressViewHolder_ViewBinding(
      MapFragment.MapSearchAdapter.ShowAddressViewHolder target, View source) {
    this.target = target;

    // The field named mainCl receives a LinearLayout, and a view of another class under this id
    // makes the lookup throw.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_MapSearchItem, "field 'mainCl'", LinearLayout.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.addressTv_MapSearchItem, "field 'addressTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv_MapSearchItem, "field 'distanceTv'", TextView.class);
    // underlineV is kept as a plain View, so no cast is checked.
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_MapSearchItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    MapFragment.MapSearchAdapter.ShowAddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.addressTv = null;
    target.distanceTv = null;
    target.underlineV = null;
  }
}
