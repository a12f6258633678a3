/*
 * Connects one subscriber row's views to the fields of a row view holder, and later clears those
 * fields. The constructor looks up each row view by id in the inflated row and stores it on the
 * holder. unbind() drops the holder and nulls every field. A second call to unbind() throws.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class SubscriptionsUserFragment$UsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. A null value marks the bindings as already cleared, which is how a
   * repeated unbind() is detected.
   */
  private SubscriptionsUserFragment.UsersAdapter.ViewHolder target;

  public SubscriptionsUserFragment$UsersAdapter$ViewHolder_ViewBinding(
      SubscriptionsUserFragment.UsersAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted text names the field in that error message.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_SubscriptionsUserItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_SubscriptionsUserItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_SubscriptionsUserItem, "field 'initialsTv'", TextView.class);
    // onlineV and underlineV are declared as plain View, so they are fetched without a type check.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_SubscriptionsUserItem, "field 'onlineV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_SubscriptionsUserItem, "field 'subscribersQtyUserTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_SubscriptionsUserItem, "field 'userNameTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_SubscriptionsUserItem, "field 'statusTv'", TextView.class);
    target.cancelSubscriptionCl = Utils.findRequiredViewAsType(source, R.id.cancelSubscriptionCl_SubscriptionsUserItem, "field 'cancelSubscriptionCl'", ConstraintLayout.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_SubscriptionsUserItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    SubscriptionsUserFragment.UsersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later unbind() fails at the
    // check above instead of running again.
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.onlineV = null;
    target.subscribersQtyUserTv = null;
    target.userNameTv = null;
    target.statusTv = null;
    target.cancelSubscriptionCl = null;
    target.underlineV = null;
  }
}
