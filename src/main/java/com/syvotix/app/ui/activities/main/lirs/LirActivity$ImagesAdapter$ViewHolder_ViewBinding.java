/*
 * Binds the views of one picked-media row into an ImagesAdapter ViewHolder by looking up
 * _LirImageItem ids under the root view. The constructor sets all fields once, and a single unbind
 * nulls them.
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

public class LirActivity$ImagesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which lets a repeated unbind be detected.
   */
  private LirActivity.ImagesAdapter.ViewHolder target;

  public LirActivity$ImagesAdapter$ViewHolder_ViewBinding(LirActivity.ImagesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup here is required and throws if the id is missing or the view has a different
    // class.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirImageItem, "field 'mainCl'", ConstraintLayout.class);
    // imageIv must be a RoundedImageView from the makeramen library. A plain ImageView under this
    // id would make the cast check throw.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_LirImageItem, "field 'imageIv'", RoundedImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_LirImageItem, "field 'videoCl'", ConstraintLayout.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.videoDurationTv_LirImageItem, "field 'videoDurationTv'", TextView.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.deleteIv_LirImageItem, "field 'deleteIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Local copy so the binding can release its own reference first.
    LirActivity.ImagesAdapter.ViewHolder target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view reference taken in the constructor.
    target.mainCl = null;
    target.imageIv = null;
    target.videoCl = null;
    target.videoDurationTv = null;
    target.deleteIv = null;
  }
}
