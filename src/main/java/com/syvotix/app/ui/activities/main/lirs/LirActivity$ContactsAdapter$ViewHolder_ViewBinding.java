/*
 * Fills a ContactsAdapter ViewHolder with the container, avatar, initials, name and underline
 * views of one list row, found by id under the given root view. unbind, allowed once, nulls the
 * same fields.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirActivity$ContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value means this binding was already released.
   */
  private LirActivity.ContactsAdapter.ViewHolder target;

  public LirActivity$ContactsAdapter$ViewHolder_ViewBinding(LirActivity.ContactsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing under source or the view is not the stated
    // class.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatUserNameItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatUserNameItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatUserNameItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatUserNameItem, "field 'userNameTv'", TextView.class);
    // underlineV uses the untyped required lookup: the id must exist, but no cast is checked, so
    // any View subclass fits.
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_ChatUserNameItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    // Copied to a local so the binding's reference can be dropped before the fields are cleared.
    LirActivity.ContactsAdapter.ViewHolder target = this.target;
    // unbind is single-use. The second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor set.
    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.underlineV = null;
  }
}
