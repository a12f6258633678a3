/*
 * Wires an ImageViewerActivity to its layout. The constructor looks up each required view by id
 * under a root view, stores it in the activity's fields, and hooks the back button to
 * onBackBtnClick. unbind reverses this once and clears the fields, so later code in the activity
 * sees null views.
 */
package com.syvotix.app.ui.activities.images;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.syvotix.app.R;

public class ImageViewerActivity_ViewBinding implements Unbinder {
  private ImageViewerActivity target;

  private View backBtnView;

  public ImageViewerActivity_ViewBinding(ImageViewerActivity target) {
    // With no root given, the search starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewerActivity_ViewBinding(final ImageViewerActivity target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped view makes the lookup fail, with the quoted field name in the error.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_ImageViewerAct, "field 'imageIv'", ImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_ImageViewerAct, "field 'videoCl'", ConstraintLayout.class);
    target.thumbnailIv = Utils.findRequiredViewAsType(source, R.id.thumbnailIv_ImageViewerAct, "field 'thumbnailIv'", AppCompatImageView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView_ImageViewerAct, "field 'playerView'", StyledPlayerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.backBtn_ImageViewerAct, "method 'onBackBtnClick'");
    backBtnView = view;
    // Debounced, so rapid repeated taps do not call finish more than once per click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImageViewerActivity target = this.target;
    // Clearing target first makes any second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.videoCl = null;
    target.thumbnailIv = null;
    target.playerView = null;
    target.progressBar = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
