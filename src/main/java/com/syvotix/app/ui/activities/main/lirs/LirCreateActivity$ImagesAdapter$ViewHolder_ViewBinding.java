/*
 * Attaches the views of one image list row to the holder's fields and detaches them again. The
 * constructor looks up each view by id under the given row view and stores it on the holder.
 * Unbind then nulls those same fields so the holder no longer references the row's views. Unbind
 * works only once per binding, since it drops its own target first.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LirCreateActivity$ImagesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LirCreateActivity.ImagesAdapter.ViewHolder target;

  public LirCreateActivity$ImagesAdapter$ViewHolder_ViewBinding(
      LirCreateActivity.ImagesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from the row or
    // the view found is of another class.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirCreateImageItem, "field 'mainCl'", ConstraintLayout.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_LirCreateImageItem, "field 'imageIv'", RoundedImageView.class);
    target.imageSelectedIv = Utils.findRequiredViewAsType(source, R.id.imageSelectedIv_LirCreateImageItem, "field 'imageSelectedIv'", RoundedImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_LirCreateImageItem, "field 'videoCl'", ConstraintLayout.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.videoDurationTv_LirCreateImageItem, "field 'videoDurationTv'", TextView.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.deleteIv_LirCreateImageItem, "field 'deleteIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    LirCreateActivity.ImagesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainCl = null;
    target.imageIv = null;
    target.imageSelectedIv = null;
    target.videoCl = null;
    target.videoDurationTv = null;
    target.deleteIv = null;
  }
}
