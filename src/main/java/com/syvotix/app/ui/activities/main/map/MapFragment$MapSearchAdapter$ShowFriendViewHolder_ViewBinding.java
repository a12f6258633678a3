/*
 * Binds five required views of one list item to the friend holder's fields and clears them on
 * unbind, with no listeners to detach. The lookups run against the given item view, so each id
 * must exist inside it or construction throws IllegalStateException naming the field.
 */
package com.syvotix.app.ui.activities.main.map;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class MapFragment$MapSearchAdapter$ShowFriendViewHolder_ViewBinding implements Unbinder {
  private MapFragment.MapSearchAdapter.ShowFriendViewHolder target;

  public MapFragment$MapSearchAdapter$ShowFriendViewHolder_ViewBinding(
      MapFragment.MapSearchAdapter.ShowFriendViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_MapSearchItem, "field 'mainCl'", LinearLayout.class);
    // avatarIv must be a MyImageView from the app's images package; any other view class under
    // this id fails the typed lookup.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_MapSearchItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_MapSearchItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_MapSearchItem, "field 'userNameTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_MapSearchItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    MapFragment.MapSearchAdapter.ShowFriendViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.underlineV = null;
  }
}
