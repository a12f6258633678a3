/*
 * Butter Knife binding for a contacts-list row holder. The constructor looks up five views in the
 * row and stores them on the holder's fields. unbind clears the same five fields. Each lookup
 * throws if its id is missing from the row or the view is not of the requested type.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirDialogFragment$ContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LirDialogFragment.ContactsAdapter.ViewHolder target;

  public LirDialogFragment$ContactsAdapter$ViewHolder_ViewBinding(LirDialogFragment.ContactsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatUserNameItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatUserNameItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatUserNameItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatUserNameItem, "field 'userNameTv'", TextView.class);
    target.underlineV = Utils.findRequiredView(source, R.id.underlineV_ChatUserNameItem, "field 'underlineV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ContactsAdapter.ViewHolder target = this.target;
    // target doubles as the bound flag. It is cleared before the fields are reset, so a second
    // unbind call fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.underlineV = null;
  }
}
