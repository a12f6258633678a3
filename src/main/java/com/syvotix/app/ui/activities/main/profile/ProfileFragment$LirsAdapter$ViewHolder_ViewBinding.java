/*
 * Binds the four views of one lir row (the container plus the title, address and blocked-status
 * texts) into its holder, and unbind sets them to null again. Every lookup is required and typed,
 * so a missing or differently typed view throws while the holder is being built.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ProfileFragment$LirsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.LirsAdapter.ViewHolder target;

  @UiThread
  public ProfileFragment$LirsAdapter$ViewHolder_ViewBinding(
      ProfileFragment.LirsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl =
        Utils.findRequiredViewAsType(source, R.id.mainCl_ProfileLirItem, "field 'mainCl'", ConstraintLayout.class);
    target.titleTv =
        Utils.findRequiredViewAsType(source, R.id.titleTv_ProfileLirItem, "field 'titleTv'", TextView.class);
    target.addressTv =
        Utils.findRequiredViewAsType(source, R.id.addressTv_ProfileLirItem, "field 'addressTv'", TextView.class);
    target.statusBlockedTv =
        Utils.findRequiredViewAsType(source, R.id.statusBlockedTv_ProfileLirItem, "field 'statusBlockedTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment.LirsAdapter.ViewHolder target = this.target;
    // A repeated unbind throws, because the first call already set target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.titleTv = null;
    target.addressTv = null;
    target.statusBlockedTv = null;
  }
}
