/*
 * Copies the six views of one notification row from the inflated item view into the holder's
 * fields, and clears them again on unbind. Each lookup uses findRequiredViewAsType, which fails if
 * the id is missing or the view has another class. The quoted field name in each lookup is only
 * used in that failure message.
 */
package com.syvotix.app.ui.activities.main;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class NotificationsFragment$NotificationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, so it also records whether the bindings are
   * still live.
   */
  private NotificationsFragment.NotificationsAdapter.ViewHolder target;

  public NotificationsFragment$NotificationsAdapter$ViewHolder_ViewBinding(
      NotificationsFragment.NotificationsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_NotificationItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_NotificationItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_NotificationItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_NotificationItem, "field 'userNameTv'", TextView.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_NotificationItem, "field 'textTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_NotificationItem, "field 'dateTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationsFragment.NotificationsAdapter.ViewHolder target = this.target;
    // unbind may run once per instance; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.textTv = null;
    target.dateTimeTv = null;
  }
}
