/*
 * Binds the views of one media row to the fields of ChoiceDlgFragment.ImagesAdapter.ViewHolder
 * under ButterKnife's Unbinder contract. The constructor looks up five views by id in the inflated
 * row and stores them in the holder, and unbind() clears them. The holder's own ButterKnife.bind
 * call is what reaches this class.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChoiceDlgFragment$ImagesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChoiceDlgFragment.ImagesAdapter.ViewHolder target;

  public ChoiceDlgFragment$ImagesAdapter$ViewHolder_ViewBinding(
      ChoiceDlgFragment.ImagesAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if an id is missing from the row or
    // has another view type.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ProfileImageItem, "field 'mainCl'", ConstraintLayout.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_ProfileImageItem, "field 'imageIv'", RoundedImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_ProfileImageItem, "field 'videoCl'", ConstraintLayout.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.videoDurationTv_ProfileImageItem, "field 'videoDurationTv'", TextView.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.deleteIv_ProfileImageItem, "field 'deleteIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChoiceDlgFragment.ImagesAdapter.ViewHolder target = this.target;
    // A second unbind() throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.imageIv = null;
    target.videoCl = null;
    target.videoDurationTv = null;
    target.deleteIv = null;
  }
}
