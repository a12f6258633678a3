package com.syvotix.app.ui.activities.main.map;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.controls.MyTextView;

/**
 * Connects the views of MapFragment's layout to the fragment's fields and handler methods. The
 * constructor does all the lookups and listener setup at once, and unbind() undoes it. An instance
 * binds one fragment and can be unbound exactly once.
 */
public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View view7f0a05fb;

  private View view7f0a0759;

  private View view7f0a0217;

  private View view7f0a02ad;

  private View view7f0a0492;

  private View view7f0a0779;

  private View view7f0a0398;

  private View view7f0a06e6;

  private View view7f0a0731;

  private View view7f0a0289;

  private View view7f0a00e4;

  private View view7f0a01a0;

  private View view7f0a030b;

  private View view7f0a0768;

  private View view7f0a0231;

  private View view7f0a04df;

  private View view7f0a04e3;

  private View view7f0a04d8;

  private View view7f0a00b8;

  private View view7f0a0993;

  private View view7f0a0995;

  /**
   * Every lookup here is required. An id missing from source, or a view of the wrong class, throws
   * at once, and the quoted field or method names go into that error message. Any id used here
   * must therefore exist in the inflated hierarchy.
   */
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView returns a plain View so the same reference can get both the typed field and
    // a listener.
    view = Utils.findRequiredView(source, R.id.myLocationIv_MapFrag, "field 'myLocationIv' and method 'onMyLocationIvClick'");
    target.myLocationIv = Utils.castView(view, R.id.myLocationIv_MapFrag, "field 'myLocationIv'", ImageView.class);
    // The view is kept in this binding as well as in the target field. unbind() can then detach
    // listeners after the target's fields are already null.
    view7f0a05fb = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap runs the handler once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMyLocationIvClick();
      }
    });
    target.searchCl = Utils.findRequiredViewAsType(source, R.id.searchCl_MapFrag, "field 'searchCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.searchEt_MapFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'searchEtOnFocusChange'");
    target.searchEt = Utils.castView(view, R.id.searchEt_MapFrag, "field 'searchEt'", EditText.class);
    // setOnEditorActionListener belongs to TextView, so the View reference is cast. EditText is a
    // TextView, so the cast holds once castView above has passed.
    view7f0a0759 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The return value tells the TextView whether the action was consumed. Returning false
        // lets the default IME handling run as well.
        return target.onSearchEtEnter();
      }
    });
    // A single view carries two listeners, and unbind() must clear both.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.searchEtOnFocusChange(hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSearchIv_MapFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_MapFrag, "field 'clearSearchIv'", ImageView.class);
    view7f0a0217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearSearchIvClick();
      }
    });
    target.mapSearchLL = Utils.findRequiredViewAsType(source, R.id.mapSearchLL_MapFrag, "field 'mapSearchLL'", LinearLayout.class);
    target.mapSearchRv = Utils.findRequiredViewAsType(source, R.id.mapSearchRv_MapFrag, "field 'mapSearchRv'", RecyclerView.class);
    target.filtersLl = Utils.findRequiredViewAsType(source, R.id.filtersLl_MapFrag, "field 'filtersLl'", LinearLayout.class);
    target.selectLirLl = Utils.findRequiredViewAsType(source, R.id.selectLirLl_MapFrag, "field 'selectLirLl'", LinearLayout.class);
    target.selectLirRv = Utils.findRequiredViewAsType(source, R.id.selectLirRv_MapFrag, "field 'selectLirRv'", RecyclerView.class);
    target.lirModeCl = Utils.findRequiredViewAsType(source, R.id.lirModeCl_MapFrag, "field 'lirModeCl'", ConstraintLayout.class);
    target.lirModeBtnLl = Utils.findRequiredViewAsType(source, R.id.lirModeBtnLl_MapFrag, "field 'lirModeBtnLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.datingBtnTv_MapFrag, "field 'datingBtnTv' and method 'onLirModeBtnIvClick'");
    target.datingBtnTv = Utils.castView(view, R.id.datingBtnTv_MapFrag, "field 'datingBtnTv'", MyTextView.class);
    view7f0a02ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirModeBtnIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.interestsBtnTv_MapFrag, "field 'interestsBtnTv' and method 'onInterestsBtnTvClick'");
    target.interestsBtnTv = Utils.castView(view, R.id.interestsBtnTv_MapFrag, "field 'interestsBtnTv'", MyTextView.class);
    view7f0a0492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInterestsBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchOnIv_MapFrag, "field 'searchOnIv' and method 'onSearchHeaderIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_MapFrag, "field 'searchOnIv'", ImageView.class);
    view7f0a0779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchHeaderIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filtersIv_MapFrag, "field 'filtersIv' and method 'onFilterHeaderIvClick'");
    target.filtersIv = Utils.castView(view, R.id.filtersIv_MapFrag, "field 'filtersIv'", ImageView.class);
    view7f0a0398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilterHeaderIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.quizBtnIv_MapFrag, "field 'quizBtnIv' and method 'onQuizBtnIvClick'");
    target.quizBtnIv = Utils.castView(view, R.id.quizBtnIv_MapFrag, "field 'quizBtnIv'", ImageView.class);
    view7f0a06e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQuizBtnIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.screenCl_MapFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_MapFrag, "field 'screenCl'", ConstraintLayout.class);
    view7f0a0731 = view;
    // Touch is not debounced. Every MotionEvent of a gesture reaches onScreenLlTouch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // Returning true consumes the event, so the view's own touch and click handling never sees
        // it.
        return target.onScreenLlTouch(touched, event);
      }
    });
    target.markerRl = Utils.findRequiredViewAsType(source, R.id.markerRl_MapFrag, "field 'markerRl'", RelativeLayout.class);
    target.markerLirAddIv = Utils.findRequiredViewAsType(source, R.id.markerLirAddIv_MapFrag, "field 'markerLirAddIv'", ImageView.class);
    target.helpUsGetBetterDlgCl = Utils.findRequiredViewAsType(source, R.id.helpUsGetBetterDlgCl_MapFrag, "field 'helpUsGetBetterDlgCl'", ConstraintLayout.class);
    // These ids come from other layouts, as their suffixes show. Those layouts must be included
    // inside source, or the required lookup throws.
    target.lirAddCl = Utils.findRequiredViewAsType(source, R.id.lirAddCl_AddLirView, "field 'lirAddCl'", ConstraintLayout.class);
    target.lirAddNotifCl = Utils.findRequiredViewAsType(source, R.id.lirAddNotifCl_AddLirNotifView, "field 'lirAddNotifCl'", ConstraintLayout.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_AddLirNotifView, "field 'textTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.createFirstLirBtnTv_MapFrag, "field 'createFirstLirBtnTv' and method 'onCreateFirstLirBtnTvClick'");
    target.createFirstLirBtnTv = Utils.castView(view, R.id.createFirstLirBtnTv_MapFrag, "field 'createFirstLirBtnTv'", TextView.class);
    view7f0a0289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreateFirstLirBtnTvClick();
      }
    });
    // These views are bound only for a click handler and have no field on the target. The
    // reference kept here is the only one this binding holds, and unbind() needs it.
    view = Utils.findRequiredView(source, R.id.allowBtnTv_MapFrag, "method 'onAllowBtnTvClick'");
    view7f0a00e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAllowBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bunBtnTv_MapFrag, "method 'onBunBtnTvClick'");
    view7f0a01a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBunBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dislikeUndoCl_DislikeUndoView, "method 'onDislikeUndoClClClick'");
    view7f0a030b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDislikeUndoClClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIv_MapFrag, "method 'onSearchIvClick'");
    view7f0a0768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLirAddDialogIv_AddLirView, "method 'onCloseLirAddDialogIvClick'");
    view7f0a0231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseLirAddDialogIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirDialogIv_AddLirView, "method 'onLirDialogIvClick'");
    view7f0a04df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirDialogIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirIv_AddLirView, "method 'onLirIvClick'");
    view7f0a04e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirBusinessIv_AddLirView, "method 'onLirBusinessIvClick'");
    view7f0a04d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirBusinessIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addLirNotifBtnTv_AddLirNotifView, "method 'onAddLirNotifBtnTvClick'");
    view7f0a00b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddLirNotifBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomInIv_MapFrag, "method 'onZoomInIvClick'");
    view7f0a0993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onZoomInIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomOutIv_MapFrag, "method 'onZoomOutIvClick'");
    view7f0a0995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onZoomOutIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and this.target is cleared first. A second unbind() then
    // hits the null check and throws instead of clearing twice.
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view hierarchy is gone.
    // Code in MapFragment that touches these fields after unbind() sees null.
    target.myLocationIv = null;
    target.searchCl = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.mapSearchLL = null;
    target.mapSearchRv = null;
    target.filtersLl = null;
    target.selectLirLl = null;
    target.selectLirRv = null;
    target.lirModeCl = null;
    target.lirModeBtnLl = null;
    target.datingBtnTv = null;
    target.interestsBtnTv = null;
    target.searchOnIv = null;
    target.filtersIv = null;
    target.quizBtnIv = null;
    target.screenCl = null;
    target.markerRl = null;
    target.markerLirAddIv = null;
    target.helpUsGetBetterDlgCl = null;
    target.lirAddCl = null;
    target.lirAddNotifCl = null;
    target.textTv = null;
    target.createFirstLirBtnTv = null;

    // The listeners capture the constructor's final target parameter, not this.target. Nulling
    // this.target does not detach them, so each listener is removed explicitly, or the views would
    // keep the fragment reachable.
    view7f0a05fb.setOnClickListener(null);
    view7f0a05fb = null;
    ((TextView) view7f0a0759).setOnEditorActionListener(null);
    // This is the second listener on the search field. The editor-action listener above is cleared
    // separately through the TextView cast.
    view7f0a0759.setOnFocusChangeListener(null);
    view7f0a0759 = null;
    view7f0a0217.setOnClickListener(null);
    view7f0a0217 = null;
    view7f0a02ad.setOnClickListener(null);
    view7f0a02ad = null;
    view7f0a0492.setOnClickListener(null);
    view7f0a0492 = null;
    view7f0a0779.setOnClickListener(null);
    view7f0a0779 = null;
    view7f0a0398.setOnClickListener(null);
    view7f0a0398 = null;
    view7f0a06e6.setOnClickListener(null);
    view7f0a06e6 = null;
    // This view had a touch listener rather than a click listener, so the matching setter is
    // cleared.
    view7f0a0731.setOnTouchListener(null);
    view7f0a0731 = null;
    view7f0a0289.setOnClickListener(null);
    view7f0a0289 = null;
    view7f0a00e4.setOnClickListener(null);
    view7f0a00e4 = null;
    view7f0a01a0.setOnClickListener(null);
    view7f0a01a0 = null;
    view7f0a030b.setOnClickListener(null);
    view7f0a030b = null;
    view7f0a0768.setOnClickListener(null);
    view7f0a0768 = null;
    view7f0a0231.setOnClickListener(null);
    view7f0a0231 = null;
    view7f0a04df.setOnClickListener(null);
    view7f0a04df = null;
    view7f0a04e3.setOnClickListener(null);
    view7f0a04e3 = null;
    view7f0a04d8.setOnClickListener(null);
    view7f0a04d8 = null;
    view7f0a00b8.setOnClickListener(null);
    view7f0a00b8 = null;
    view7f0a0993.setOnClickListener(null);
    view7f0a0993 = null;
    view7f0a0995.setOnClickListener(null);
    view7f0a0995 = null;
  }
}
