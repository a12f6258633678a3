/*
 * Binds the views of a TapeFragment's layout to the fragment and routes their events to its
 * handler methods, in the ButterKnife style. The constructor looks up each view by resource id in
 * the given source view, stores it in a field of the target fragment, and, for interactive views,
 * attaches a listener that calls one fragment method. Each view that gets a listener is also kept
 * in a private field here, so that unbind can detach exactly those listeners later. The binding is
 * meant to be built once per inflated layout and unbound once; a second unbind throws.
 */
package com.syvotix.app.ui.activities.main.tape;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

/**
 * Works as the Unbinder handed back to the fragment, so calling unbind on it is the fragment's
 * only way to release these references.
 */
public class TapeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its marker that clearing has
   * already happened.
   */
  private TapeFragment target;

  /**
   * Fields named like this one hold the views that carry a listener, typed as plain View, because
   * unbind only needs to call the listener setters on them.
   */
  private View changeLocationClView;

  private View searchOnIvView;

  /**
   * Holds an editor-action listener rather than a click listener, so unbind must cast it back to
   * TextView to remove it.
   */
  private View searchEtView;

  private View searchIvView;

  private View clearSearchIvView;

  private View sortingIvView;

  private View filtersIvView;

  private View unreadTvView;

  /**
   * Holds a touch listener, not a click listener, and is cleared with setOnTouchListener in
   * unbind.
   */
  private View screenClView;

  private View dislikeUndoClView;

  private View sortByPopularityTvView;

  private View sortByRatingTvView;

  /**
   * From here on the views have a handler but no matching field on the fragment, so this class
   * holds the only reference to them.
   */
  private View allBtnClView;

  private View closeSortingDlgIvView;

  private View sortByNearbyTvView;

  private View sortByNoveltyTvView;

  private View cancelVipDlgBtnTvView;

  private View showVipDlgBtnTvView;

  /**
   * Every lookup is required: if an id is absent from source, the Utils call fails and names the
   * description string, so a layout missing any of these views cannot be bound at all.
   */
  public TapeFragment_ViewBinding(final TapeFragment target, View source) {
    this.target = target;

    // Reused for each listener-bearing view so that one lookup serves the fragment field, the
    // private field and the listener.
    View view;
    target.headerCl = Utils.findRequiredViewAsType(source, R.id.headerCl, "field 'headerCl'", ConstraintLayout.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.locationTv_TapeFrag, "field 'locationTv'", TextView.class);
    // Finding the view first and casting it second lets one search feed both the typed field and
    // the listener; the description mentions both uses so a failure report names each.
    view = Utils.findRequiredView(source, R.id.changeLocationCl_TapeFrag, "field 'changeLocationCl' and method 'onChangeLocationClClick'");
    target.changeLocationCl = Utils.castView(view, R.id.changeLocationCl_TapeFrag, "field 'changeLocationCl'", ConstraintLayout.class);
    changeLocationClView = view;
    // The debouncing click listener drops rapid repeat clicks, so a quick double tap runs
    // onChangeLocationClClick once; every other click binding below works the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the final constructor parameter, so this anonymous listener keeps the fragment
        // reachable for as long as the view holds it.
        target.onChangeLocationClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchOnIv_TapeFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_TapeFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_TapeFrag, "field 'searchEt' and method 'onSearchEtEnter'");
    target.searchEt = Utils.castView(view, R.id.searchEt_TapeFrag, "field 'searchEt'", EditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.onSearchEtEnter();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIv_TapeFrag, "field 'searchIv' and method 'onSearchIvClick'");
    target.searchIv = Utils.castView(view, R.id.searchIv_TapeFrag, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSearchIv_TapeFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_TapeFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearSearchIvClick();
      }
    });
    // Views that only need a field, with no handler, are found and cast in one call and are not
    // remembered here, since there is no listener to detach.
    target.filtersBtnLl = Utils.findRequiredViewAsType(source, R.id.filtersBtnLl_TapeFrag, "field 'filtersBtnLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sortingIv_TapeFrag, "field 'sortingIv' and method 'onSortingIvClick'");
    target.sortingIv = Utils.castView(view, R.id.sortingIv_TapeFrag, "field 'sortingIv'", ImageView.class);
    sortingIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortingIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filtersIv_TapeFrag, "field 'filtersIv' and method 'onFiltersIvClick'");
    target.filtersIv = Utils.castView(view, R.id.filtersIv_TapeFrag, "field 'filtersIv'", ImageView.class);
    filtersIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFiltersIvClick();
      }
    });
    target.filtersLl = Utils.findRequiredViewAsType(source, R.id.filtersLl_TapeFrag, "field 'filtersLl'", LinearLayout.class);
    target.buttonsLl = Utils.findRequiredViewAsType(source, R.id.buttonsLl_TapeFrag, "field 'buttonsLl'", LinearLayout.class);
    target.allTv = Utils.findRequiredViewAsType(source, R.id.allTv_TapeFrag, "field 'allTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unreadTv_TapeFrag, "field 'unreadTv' and method 'onUnreadTvClick'");
    target.unreadTv = Utils.castView(view, R.id.unreadTv_TapeFrag, "field 'unreadTv'", TextView.class);
    unreadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnreadTvClick();
      }
    });
    // Stored as a plain View, with no cast, because the fragment field needs no narrower type.
    target.spaceV = Utils.findRequiredView(source, R.id.spaceV_TapeFrag, "field 'spaceV'");
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_TapeFrag, "field 'lirsRv'", RecyclerView.class);
    target.lirsUnreadRv = Utils.findRequiredViewAsType(source, R.id.lirsUnreadRv_TapeFrag, "field 'lirsUnreadRv'", RecyclerView.class);
    target.lirsSearchRv = Utils.findRequiredViewAsType(source, R.id.lirsSearchRv_TapeFrag, "field 'lirsSearchRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_TapeFrag, "field 'nothingFoundTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.screenCl_TapeFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_TapeFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    // Touch events are not debounced: every MotionEvent, down, move and up alike, is forwarded
    // with its view, and a true return from the fragment consumes the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onScreenLlTouch(v, event);
      }
    });
    target.sortingDlgLl = Utils.findRequiredViewAsType(source, R.id.sortingDlgLl_TapeFrag, "field 'sortingDlgLl'", LinearLayout.class);
    // This id carries a different suffix from the others but is still searched for within the same
    // source tree, so the view must sit somewhere under source.
    view = Utils.findRequiredView(source, R.id.dislikeUndoCl_DislikeUndoView, "field 'dislikeUndoCl' and method 'onDislikeUndoIvClClick'");
    target.dislikeUndoCl = Utils.castView(view, R.id.dislikeUndoCl_DislikeUndoView, "field 'dislikeUndoCl'", ConstraintLayout.class);
    dislikeUndoClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDislikeUndoIvClClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_TapeFrag, "field 'progressBar'", ProgressBar.class);
    target.mainPb = Utils.findRequiredViewAsType(source, R.id.mainPb_TapeFrag, "field 'mainPb'", ProgressBar.class);
    // Kept only as a plain View; the two buttons inside it are bound separately near the end of
    // this constructor.
    target.activateVipView = Utils.findRequiredView(source, R.id.activateVipView, "field 'activateVipView'");
    view = Utils.findRequiredView(source, R.id.sortByPopularityTv_TapeFrag, "field 'sortByPopularityTv' and method 'onSortByPopularityTvClick'");
    target.sortByPopularityTv = Utils.castView(view, R.id.sortByPopularityTv_TapeFrag, "field 'sortByPopularityTv'", TextView.class);
    sortByPopularityTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortByPopularityTvClick();
      }
    });
    target.sortByPopularityVTv = Utils.findRequiredView(source, R.id.sortByPopularityVTv_TapeFrag, "field 'sortByPopularityVTv'");
    view = Utils.findRequiredView(source, R.id.sortByRatingTv_TapeFrag, "field 'sortByRatingTv' and method 'onSortByRatingTvClick'");
    target.sortByRatingTv = Utils.castView(view, R.id.sortByRatingTv_TapeFrag, "field 'sortByRatingTv'", TextView.class);
    sortByRatingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortByRatingTvClick();
      }
    });
    target.sortByRatingVTv = Utils.findRequiredView(source, R.id.sortByRatingVTv_TapeFrag, "field 'sortByRatingVTv'");
    // Method-only binding: the view is not cast because no typed field receives it, and the
    // description string names only the handler.
    view = Utils.findRequiredView(source, R.id.allBtnCl_TapeFrag, "method 'onAllBtnClClick'");
    allBtnClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllBtnClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeSortingDlgIv_TapeFrag, "method 'onCloseSortingDlgIvClick'");
    closeSortingDlgIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSortingDlgIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sortByNearbyTv_TapeFrag, "method 'onSortByNearbyTvClick'");
    sortByNearbyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortByNearbyTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sortByNoveltyTv_TapeFrag, "method 'onSortByNoveltyTvClick'");
    sortByNoveltyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortByNoveltyTvClick();
      }
    });
    // Like the dislike-undo view, these VIP dialog buttons use ids with another suffix but are
    // looked up in the same source.
    view = Utils.findRequiredView(source, R.id.cancelVipDlgBtnTv_ActivateVipView, "method 'onCancelVipDlgBtnTvClick'");
    cancelVipDlgBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelVipDlgBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.showVipDlgBtnTv_ActivateVipView, "method 'onShowVipDlgBtnTvClick'");
    showVipDlgBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowVipDlgBtnTvClick();
      }
    });
  }

  /**
   * Must run at most once per binding, and only after the constructor has finished, since it
   * dereferences every listener-holding field without any null check.
   */
  @Override
  public void unbind() {
    TapeFragment target = this.target;
    // A second call finds target already null and throws here instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-view work, so even if a later step throws, a retry reports the
    // bindings as already cleared.
    this.target = null;

    // Nulling the fragment's fields stops it from holding views of a layout that is being torn
    // down; code in the fragment that reads these fields after unbind will see null.
    target.headerCl = null;
    target.locationTv = null;
    target.changeLocationCl = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.searchIv = null;
    target.clearSearchIv = null;
    target.filtersBtnLl = null;
    target.sortingIv = null;
    target.filtersIv = null;
    target.filtersLl = null;
    target.buttonsLl = null;
    target.allTv = null;
    target.unreadTv = null;
    target.spaceV = null;
    target.lirsRv = null;
    target.lirsUnreadRv = null;
    target.lirsSearchRv = null;
    target.nothingFoundTv = null;
    target.screenCl = null;
    target.sortingDlgLl = null;
    target.dislikeUndoCl = null;
    target.progressBar = null;
    target.mainPb = null;
    target.activateVipView = null;
    target.sortByPopularityTv = null;
    target.sortByPopularityVTv = null;
    target.sortByRatingTv = null;
    target.sortByRatingVTv = null;

    // Listeners are removed because each one captures the fragment; leaving them attached would
    // keep the fragment reachable through any view that outlives this binding.
    changeLocationClView.setOnClickListener(null);
    changeLocationClView = null;
    searchOnIvView.setOnClickListener(null);
    searchOnIvView = null;
    ((TextView) searchEtView).setOnEditorActionListener(null);
    searchEtView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    clearSearchIvView.setOnClickListener(null);
    clearSearchIvView = null;
    sortingIvView.setOnClickListener(null);
    sortingIvView = null;
    filtersIvView.setOnClickListener(null);
    filtersIvView = null;
    unreadTvView.setOnClickListener(null);
    unreadTvView = null;
    screenClView.setOnTouchListener(null);
    screenClView = null;
    dislikeUndoClView.setOnClickListener(null);
    dislikeUndoClView = null;
    sortByPopularityTvView.setOnClickListener(null);
    sortByPopularityTvView = null;
    sortByRatingTvView.setOnClickListener(null);
    sortByRatingTvView = null;
    // The method-only views are released here as well, since this class held their only reference.
    allBtnClView.setOnClickListener(null);
    allBtnClView = null;
    closeSortingDlgIvView.setOnClickListener(null);
    closeSortingDlgIvView = null;
    sortByNearbyTvView.setOnClickListener(null);
    sortByNearbyTvView = null;
    sortByNoveltyTvView.setOnClickListener(null);
    sortByNoveltyTvView = null;
    cancelVipDlgBtnTvView.setOnClickListener(null);
    cancelVipDlgBtnTvView = null;
    showVipDlgBtnTvView.setOnClickListener(null);
    showVipDlgBtnTvView = null;
  }
}
