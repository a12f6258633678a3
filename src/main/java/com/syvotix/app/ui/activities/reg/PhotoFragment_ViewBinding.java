/*
 * Connects PhotoFragment's three view fields and three click handlers to the inflated layout, and
 * removes them again in unbind. The constructor finds each required view by id and assigns the
 * fragment's fields. It attaches debouncing click listeners that call the handlers, and the back
 * button gets a listener but no field. unbind clears the fields and listeners, and throws if it
 * runs a second time.
 */
package com.syvotix.app.ui.activities.reg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class PhotoFragment_ViewBinding implements Unbinder {
  private PhotoFragment target;

  private View addImageClView;
  private View nextBtnTvView;
  private View backBtnIvView;

  public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.addImageCl_PhotoFrag, "field 'addImageCl' and method 'onAddImageClClick'");
    target.addImageCl = Utils.castView(view, R.id.addImageCl_PhotoFrag, "field 'addImageCl'", ConstraintLayout.class);
    addImageClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddImageClClick();
      }
    });
    // The avatar image view needs only a field, so it is found and cast in one call with no
    // listener.
    target.addPhotoIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_PhotoFrag, "field 'addPhotoIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nextBtnTv_PhotoFrag, "field 'nextBtnTv' and method 'onNextBtnTvClick'");
    target.nextBtnTv = Utils.castView(view, R.id.nextBtnTv_PhotoFrag, "field 'nextBtnTv'", TextView.class);
    nextBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextBtnTvClick();
      }
    });
    // The layout must contain R.id.backBtnIv, or this required lookup throws during binding.
    view = Utils.findRequiredView(source, R.id.backBtnIv, "method 'onBackBtnIvClick'");
    backBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackBtnIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoFragment target = this.target;
    // target is cleared just below, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addImageCl = null;
    target.addPhotoIv = null;
    target.nextBtnTv = null;

    // Listeners are detached so the views no longer call into the fragment after unbind.
    addImageClView.setOnClickListener(null);
    addImageClView = null;
    nextBtnTvView.setOnClickListener(null);
    nextBtnTvView = null;
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
  }
}
