/*
 * Wires a MediaViewerActivity to its layout. The constructor looks up each view by id under a root
 * view and assigns it to the activity's fields. It attaches debounced click handlers for the menu
 * icon, menu layout, next label and back button, and touch handlers for the screen and main
 * layouts, each forwarding to an activity method. The views that carry listeners are also kept in
 * this object, so unbind can detach those listeners after nulling the activity's fields. unbind
 * works once: the next call throws.
 */
package com.syvotix.app.ui.activities.images;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class MediaViewerActivity_ViewBinding implements Unbinder {
  private MediaViewerActivity target;

  private View screenClView;

  private View menuIvView;

  private View menuLlView;

  private View nextTvView;

  private View backBtnView;

  private View mainRlView;

  public MediaViewerActivity_ViewBinding(MediaViewerActivity target) {
    // With no root given, the search starts at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MediaViewerActivity_ViewBinding(final MediaViewerActivity target, View source) {
    this.target = target;

    View view;
    target.headerCl = Utils.findRequiredViewAsType(source, R.id.headerCl_MediaViewerAct, "field 'headerCl'", ConstraintLayout.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.numberTv_MediaViewerAct, "field 'numberTv'", TextView.class);
    // This view is both stored in a field and given a listener, so it is found untyped first and
    // then cast. A wrong type fails the cast with the quoted names in the error.
    view = Utils.findRequiredView(source, R.id.screenCl_MediaViewerAct, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_MediaViewerAct, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity's return value decides whether the touch is consumed; returning true stops
        // the event from reaching other handlers.
        return target.onScreenLlTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuIv_MediaViewerAct, "field 'menuIv' and method 'onMenuIvClick'");
    target.menuIv = Utils.castView(view, R.id.menuIv_MediaViewerAct, "field 'menuIv'", ImageView.class);
    menuIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuLl_MediaViewerAct, "field 'menuLl' and method 'onMenuLlClick'");
    target.menuLl = Utils.castView(view, R.id.menuLl_MediaViewerAct, "field 'menuLl'", LinearLayout.class);
    menuLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuLlClick();
      }
    });
    target.verifiedCl = Utils.findRequiredViewAsType(source, R.id.verifiedCl_MediaViewerAct, "field 'verifiedCl'", ConstraintLayout.class);
    target.verifiedIv = Utils.findRequiredViewAsType(source, R.id.verifiedIv_MediaViewerAct, "field 'verifiedIv'", ImageView.class);
    target.tstTv = Utils.findRequiredViewAsType(source, R.id.tstTv_MediaViewerAct, "field 'tstTv'", TextView.class);
    // The pager type lets a zoomed TouchImageView scroll horizontally to its edge before the pager
    // changes page.
    target.mediaVp = Utils.findRequiredViewAsType(source, R.id.mediaVp_MediaViewerAct, "field 'mediaVp'", ExtendedViewPager.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_MediaViewerAct, "field 'userNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_MediaViewerAct, "field 'dateTimeTv'", TextView.class);
    // Tapping this label calls onNextTvClick, debounced so rapid repeat taps are not all
    // delivered.
    view = Utils.findRequiredView(source, R.id.nextTv_MediaViewerAct, "field 'nextTv' and method 'onNextTvClick'");
    target.nextTv = Utils.castView(view, R.id.nextTv_MediaViewerAct, "field 'nextTv'", TextView.class);
    nextTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextTvClick();
      }
    });
    target.startImageIv = Utils.findRequiredViewAsType(source, R.id.startImageIv_MediaViewerAct, "field 'startImageIv'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressCl = Utils.findRequiredViewAsType(source, R.id.progressCl_MediaViewerAct, "field 'progressCl'", ConstraintLayout.class);
    // The back button and main layout are not stored on the activity; only this object keeps them,
    // so their listeners can be removed later.
    view = Utils.findRequiredView(source, R.id.backBtn_MediaViewerAct, "method 'onBackBtnClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    // The main layout's touches go to onMainRlTouch, whose result likewise decides whether each
    // event is consumed.
    view = Utils.findRequiredView(source, R.id.mainRl_MediaViewerAct, "method 'onMainRlTouch'");
    mainRlView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMainRlTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    MediaViewerActivity target = this.target;
    // Clearing target first makes any second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerCl = null;
    target.numberTv = null;
    target.screenCl = null;
    target.menuIv = null;
    target.menuLl = null;
    target.verifiedCl = null;
    target.verifiedIv = null;
    target.tstTv = null;
    target.mediaVp = null;
    target.userNameTv = null;
    target.dateTimeTv = null;
    target.nextTv = null;
    target.startImageIv = null;
    target.progressBar = null;
    target.progressCl = null;

    // Detaching the listeners stops them from calling into the activity after it has been
    // released.
    screenClView.setOnTouchListener(null);
    screenClView = null;
    menuIvView.setOnClickListener(null);
    menuIvView = null;
    menuLlView.setOnClickListener(null);
    menuLlView = null;
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    mainRlView.setOnTouchListener(null);
    mainRlView = null;
  }
}
