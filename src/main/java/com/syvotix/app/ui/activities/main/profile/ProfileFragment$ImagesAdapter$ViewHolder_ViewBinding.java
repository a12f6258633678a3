/*
 * Looks up the five views of one media row (container, rounded picture, video badge, duration text
 * and delete icon) in the row's view and stores them in the holder's fields; unbind clears them
 * again. Each lookup throws if its id is absent or the view has another type, so the row layout
 * must contain all five.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ProfileFragment$ImagesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null to mark the bindings as released.
   */
  private ProfileFragment.ImagesAdapter.ViewHolder target;

  @UiThread
  public ProfileFragment$ImagesAdapter$ViewHolder_ViewBinding(
      ProfileFragment.ImagesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainCl =
        Utils.findRequiredViewAsType(source, R.id.mainCl_ProfileImageItem, "field 'mainCl'", ConstraintLayout.class);
    target.imageIv =
        Utils.findRequiredViewAsType(source, R.id.imageIv_ProfileImageItem, "field 'imageIv'", RoundedImageView.class);
    target.videoCl =
        Utils.findRequiredViewAsType(source, R.id.videoCl_ProfileImageItem, "field 'videoCl'", ConstraintLayout.class);
    target.videoDurationTv =
        Utils.findRequiredViewAsType(source, R.id.videoDurationTv_ProfileImageItem, "field 'videoDurationTv'", TextView.class);
    target.deleteIv =
        Utils.findRequiredViewAsType(source, R.id.deleteIv_ProfileImageItem, "field 'deleteIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment.ImagesAdapter.ViewHolder target = this.target;
    // unbind works once: a second call finds target null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.imageIv = null;
    target.videoCl = null;
    target.videoDurationTv = null;
    target.deleteIv = null;
  }
}
