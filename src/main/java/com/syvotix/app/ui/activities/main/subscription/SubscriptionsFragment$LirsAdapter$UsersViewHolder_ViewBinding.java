/*
 * Attaches the subscribed-user row's views to UsersViewHolder's fields by id and detaches them in
 * unbind(). Each required lookup throws IllegalStateException if the id is absent from the row or
 * the view has the wrong class. unbind() clears its reference to the holder first, so calling it
 * twice throws.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class SubscriptionsFragment$LirsAdapter$UsersViewHolder_ViewBinding implements Unbinder {
  private SubscriptionsFragment.LirsAdapter.UsersViewHolder target;

  public SubscriptionsFragment$LirsAdapter$UsersViewHolder_ViewBinding(
      SubscriptionsFragment.LirsAdapter.UsersViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_SubscriptionsUserItem, "field 'mainCl'", ConstraintLayout.class);
    // avatarIv must be the app's MyImageView; a plain ImageView with this id in the layout would
    // fail this class check.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_SubscriptionsUserItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_SubscriptionsUserItem, "field 'initialsTv'", TextView.class);
    // onlineV, underlineV and bottomCl are declared as plain View in the holder, so these three
    // use the untyped lookup.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_SubscriptionsUserItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_SubscriptionsUserItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_SubscriptionsUserItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_SubscriptionsUserItem, "field 'statusTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_SubscriptionsUserItem, "field 'underlineV'");
    target.bottomCl = Utils.findRequiredView(source, R.id.bottomCl_SubscriptionsUserItem, "field 'bottomCl'");
  }

  @Override
  public void unbind() {
    SubscriptionsFragment.LirsAdapter.UsersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind() hit the check above.
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusTv = null;
    target.underlineV = null;
    target.bottomCl = null;
  }
}
