/*
 * Looks up the map screen's views in the layout passed in, stores them in MapFragment's fields,
 * and sends their click, touch, editor-action and focus events to MapFragment methods. The
 * constructor does all of the lookup and listener wiring in one pass. unbind reverses it: it nulls
 * the fragment's view fields, detaches each listener the constructor attached, and drops its own
 * view references. The fragment is held in target between the two calls, and unbind works only
 * once because a second call finds target null and throws.
 */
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
 * Implements Unbinder, whose single unbind call undoes everything the constructor set up on the
 * views and on the fragment.
 */
public class MapFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set in the constructor and cleared in unbind, so a null value
   * means the bindings have already been cleared.
   */
  private MapFragment target;

  /**
   * These private View fields keep every view that received a listener, so unbind can still detach
   * it after the fragment's own field is nulled. For the views from allowBtnTv onward, which have
   * no fragment field, they are the only reference held.
   */
  private View myLocationIvView;

  private View searchEtView;

  private View clearSearchIvView;

  private View datingBtnTvView;

  private View interestsBtnTvView;

  private View searchOnIvView;

  private View filtersIvView;

  private View quizBtnIvView;

  private View screenClView;

  private View createFirstLirBtnTvView;

  private View allowBtnTvView;

  private View bunBtnTvView;

  private View dislikeUndoClView;

  private View searchIvView;

  private View closeLirAddDialogIvView;

  private View lirDialogIvView;

  private View lirIvView;

  private View lirBusinessIvView;

  private View addLirNotifBtnTvView;

  private View zoomInIvView;

  private View zoomOutIvView;

  /**
   * Binding stops at the first view whose id is missing from source or whose type does not match,
   * with an exception naming the field or method from the description string. Fields assigned and
   * listeners attached before that point stay in place.
   */
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a listener, or only a
    // listener.
    View view;
    // Lookup and cast are done as separate steps, not with findRequiredViewAsType, because the
    // same untyped View is also saved in myLocationIvView and given a listener.
    view = Utils.findRequiredView(source, R.id.myLocationIv_MapFrag, "field 'myLocationIv' and method 'onMyLocationIvClick'");
    target.myLocationIv = Utils.castView(view, R.id.myLocationIv_MapFrag, "field 'myLocationIv'", ImageView.class);
    myLocationIvView = view;
    // The debouncing listener drops a click that arrives before a previously accepted debounced
    // click has been handled, across all such listeners. A fast double tap therefore calls
    // onMyLocationIvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMyLocationIvClick();
      }
    });
    // Field only, with no listener, so lookup and cast happen in one step and nothing is kept for
    // unbind.
    target.searchCl = Utils.findRequiredViewAsType(source, R.id.searchCl_MapFrag, "field 'searchCl'", ConstraintLayout.class);
    // searchEt gets two listeners, which is why the description names both methods.
    view = Utils.findRequiredView(source, R.id.searchEt_MapFrag, "field 'searchEt', method 'onSearchEtEnter', and method 'searchEtOnFocusChange'");
    target.searchEt = Utils.castView(view, R.id.searchEt_MapFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // actionId and event are ignored, so every editor action goes to onSearchEtEnter. Its
        // return value tells the EditText whether the action was consumed.
        return target.onSearchEtEnter();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        // Only hasFocus is passed on, so both gaining and losing focus reach
        // searchEtOnFocusChange.
        target.searchEtOnFocusChange(hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSearchIv_MapFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_MapFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearSearchIvClick();
      }
    });
    // Field-only lookups with no listeners. Each one throws if its id is absent, so the layout
    // must contain all of them.
    target.mapSearchLL = Utils.findRequiredViewAsType(source, R.id.mapSearchLL_MapFrag, "field 'mapSearchLL'", LinearLayout.class);
    target.mapSearchRv = Utils.findRequiredViewAsType(source, R.id.mapSearchRv_MapFrag, "field 'mapSearchRv'", RecyclerView.class);
    target.filtersLl = Utils.findRequiredViewAsType(source, R.id.filtersLl_MapFrag, "field 'filtersLl'", LinearLayout.class);
    target.selectLirLl = Utils.findRequiredViewAsType(source, R.id.selectLirLl_MapFrag, "field 'selectLirLl'", LinearLayout.class);
    target.selectLirRv = Utils.findRequiredViewAsType(source, R.id.selectLirRv_MapFrag, "field 'selectLirRv'", RecyclerView.class);
    target.lirModeCl = Utils.findRequiredViewAsType(source, R.id.lirModeCl_MapFrag, "field 'lirModeCl'", ConstraintLayout.class);
    target.lirModeBtnLl = Utils.findRequiredViewAsType(source, R.id.lirModeBtnLl_MapFrag, "field 'lirModeBtnLl'", LinearLayout.class);
    // The click on datingBtnTv goes to onLirModeBtnIvClick; the handler name does not follow the
    // field name.
    view = Utils.findRequiredView(source, R.id.datingBtnTv_MapFrag, "field 'datingBtnTv' and method 'onLirModeBtnIvClick'");
    target.datingBtnTv = Utils.castView(view, R.id.datingBtnTv_MapFrag, "field 'datingBtnTv'", MyTextView.class);
    datingBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirModeBtnIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.interestsBtnTv_MapFrag, "field 'interestsBtnTv' and method 'onInterestsBtnTvClick'");
    target.interestsBtnTv = Utils.castView(view, R.id.interestsBtnTv_MapFrag, "field 'interestsBtnTv'", MyTextView.class);
    interestsBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInterestsBtnTvClick();
      }
    });
    // searchOnIv's click is handled by onSearchHeaderIvClick, and filtersIv's click below by
    // onFilterHeaderIvClick.
    view = Utils.findRequiredView(source, R.id.searchOnIv_MapFrag, "field 'searchOnIv' and method 'onSearchHeaderIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_MapFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchHeaderIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filtersIv_MapFrag, "field 'filtersIv' and method 'onFilterHeaderIvClick'");
    target.filtersIv = Utils.castView(view, R.id.filtersIv_MapFrag, "field 'filtersIv'", ImageView.class);
    filtersIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilterHeaderIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.quizBtnIv_MapFrag, "field 'quizBtnIv' and method 'onQuizBtnIvClick'");
    target.quizBtnIv = Utils.castView(view, R.id.quizBtnIv_MapFrag, "field 'quizBtnIv'", ImageView.class);
    quizBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQuizBtnIvClick();
      }
    });
    // screenCl gets a plain touch listener with no debouncing, so every MotionEvent reaches
    // onScreenLlTouch. When it returns true, the event counts as consumed and the view's own touch
    // handling is skipped.
    view = Utils.findRequiredView(source, R.id.screenCl_MapFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_MapFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onScreenLlTouch(touched, event);
      }
    });
    target.markerRl = Utils.findRequiredViewAsType(source, R.id.markerRl_MapFrag, "field 'markerRl'", RelativeLayout.class);
    target.markerLirAddIv = Utils.findRequiredViewAsType(source, R.id.markerLirAddIv_MapFrag, "field 'markerLirAddIv'", ImageView.class);
    target.helpUsGetBetterDlgCl = Utils.findRequiredViewAsType(source, R.id.helpUsGetBetterDlgCl_MapFrag, "field 'helpUsGetBetterDlgCl'", ConstraintLayout.class);
    // The ids with the _AddLirView and _AddLirNotifView suffixes are searched in the same source,
    // so those views must be inside the tree passed to the constructor.
    target.lirAddCl = Utils.findRequiredViewAsType(source, R.id.lirAddCl_AddLirView, "field 'lirAddCl'", ConstraintLayout.class);
    target.lirAddNotifCl = Utils.findRequiredViewAsType(source, R.id.lirAddNotifCl_AddLirNotifView, "field 'lirAddNotifCl'", ConstraintLayout.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_AddLirNotifView, "field 'textTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.createFirstLirBtnTv_MapFrag, "field 'createFirstLirBtnTv' and method 'onCreateFirstLirBtnTvClick'");
    target.createFirstLirBtnTv = Utils.castView(view, R.id.createFirstLirBtnTv_MapFrag, "field 'createFirstLirBtnTv'", TextView.class);
    createFirstLirBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreateFirstLirBtnTvClick();
      }
    });
    // From here on, views get a handler but no fragment field. The description names only the
    // method, and the private View field is the only reference kept.
    view = Utils.findRequiredView(source, R.id.allowBtnTv_MapFrag, "method 'onAllowBtnTvClick'");
    allowBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAllowBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bunBtnTv_MapFrag, "method 'onBunBtnTvClick'");
    bunBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBunBtnTvClick();
      }
    });
    // The handler is onDislikeUndoClClClick exactly as written, so a search for it must use that
    // spelling.
    view = Utils.findRequiredView(source, R.id.dislikeUndoCl_DislikeUndoView, "method 'onDislikeUndoClClClick'");
    dislikeUndoClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDislikeUndoClClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIv_MapFrag, "method 'onSearchIvClick'");
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLirAddDialogIv_AddLirView, "method 'onCloseLirAddDialogIvClick'");
    closeLirAddDialogIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseLirAddDialogIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirDialogIv_AddLirView, "method 'onLirDialogIvClick'");
    lirDialogIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirDialogIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirIv_AddLirView, "method 'onLirIvClick'");
    lirIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.lirBusinessIv_AddLirView, "method 'onLirBusinessIvClick'");
    lirBusinessIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLirBusinessIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addLirNotifBtnTv_AddLirNotifView, "method 'onAddLirNotifBtnTvClick'");
    addLirNotifBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddLirNotifBtnTvClick();
      }
    });
    // Zoom buttons share the same debounce, so two taps made before the first is handled call
    // onZoomInIvClick or onZoomOutIvClick only once.
    view = Utils.findRequiredView(source, R.id.zoomInIv_MapFrag, "method 'onZoomInIvClick'");
    zoomInIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onZoomInIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomOutIv_MapFrag, "method 'onZoomOutIvClick'");
    zoomOutIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onZoomOutIvClick();
      }
    });
  }

  /**
   * Copies target to a local and nulls the field before any other work, so a repeat call fails
   * fast instead of touching the views again.
   */
  @Override
  public void unbind() {
    MapFragment target = this.target;
    // Thrown on the second and every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding the old views. Fragment code that reads
    // these fields after unbind sees null.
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

    // Each anonymous listener captures target. Clearing the listener before dropping the reference
    // keeps the detached views from still pointing at the fragment.
    myLocationIvView.setOnClickListener(null);
    myLocationIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    // searchEt had two listeners: the editor-action listener is removed on the line above and the
    // focus listener here.
    searchEtView.setOnFocusChangeListener(null);
    searchEtView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    datingBtnTvView.setOnClickListener(null);
    datingBtnTvView = null;
    interestsBtnTvView.setOnClickListener(null);
    interestsBtnTvView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    filtersIvView.setOnClickListener(null);
    filtersIvView = null;
    quizBtnIvView.setOnClickListener(null);
    quizBtnIvView = null;
    // screenCl was given a touch listener, not a click listener, so that is what gets cleared.
    screenClView.setOnTouchListener(null);
    screenClView = null;
    createFirstLirBtnTvView.setOnClickListener(null);
    createFirstLirBtnTvView = null;
    // Views with no fragment field are touched only here; their listener and this reference are
    // all that the binding held.
    allowBtnTvView.setOnClickListener(null);
    allowBtnTvView = null;
    bunBtnTvView.setOnClickListener(null);
    bunBtnTvView = null;
    dislikeUndoClView.setOnClickListener(null);
    dislikeUndoClView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    closeLirAddDialogIvView.setOnClickListener(null);
    closeLirAddDialogIvView = null;
    lirDialogIvView.setOnClickListener(null);
    lirDialogIvView = null;
    lirIvView.setOnClickListener(null);
    lirIvView = null;
    lirBusinessIvView.setOnClickListener(null);
    lirBusinessIvView = null;
    addLirNotifBtnTvView.setOnClickListener(null);
    addLirNotifBtnTvView = null;
    zoomInIvView.setOnClickListener(null);
    zoomInIvView = null;
    zoomOutIvView.setOnClickListener(null);
    zoomOutIvView = null;
  }
}
