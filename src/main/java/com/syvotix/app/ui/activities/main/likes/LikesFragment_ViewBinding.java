/*
 * Wires a LikesFragment to its inflated layout. The constructor looks up each required view in the
 * source tree and stores it in a package-visible field of the fragment. It also attaches listeners
 * that forward clicks, the search editor action and the screen touch to the fragment's handler
 * methods. Every view that gets a listener is also kept in a private field here, so unbind can
 * detach those listeners and then null all of the fragment's view fields.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LikesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and a later unbind call detects that.
   */
  private LikesFragment target;

  /**
   * These views are kept only so unbind can remove their listeners. The VIP dialog buttons and the
   * search icon have no matching field on the fragment.
   */
  private View backBtnListenerView;

  private View searchOnIvListenerView;

  private View searchEtListenerView;

  private View clearSearchIvListenerView;

  private View likesBtnTvListenerView;

  private View matchesBtnTvListenerView;

  private View authorizationBtnTvListenerView;

  private View dislikeUndoListenerView;

  private View screenClListenerView;

  private View cancelVipDlgBtnTvListenerView;

  private View showVipDlgBtnTvListenerView;

  private View searchIvListenerView;

  /**
   * A missing id makes findRequiredView throw IllegalStateException carrying the quoted
   * description, and castView throws if the view has another type. A layout lacking any of these
   * views therefore fails here, not later with a null field.
   */
  public LikesFragment_ViewBinding(final LikesFragment target, View source) {
    this.target = target;

    View view;
    target.headerCl = Utils.findRequiredViewAsType(source, R.id.headerCl, "field 'headerCl'", ConstraintLayout.class);
    // The description names both the field and the handler because the same view serves both: it
    // is fetched once, then castView checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.backBtn_LikesFrag, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.backBtn_LikesFrag, "field 'backBtn'", ImageView.class);
    backBtnListenerView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread runs the re-enable
    // step queued by the previous click, so a quick double tap calls onBackBtnClick once. Every
    // click binding below uses the same wrapper.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_LikesFrag, "field 'headerTv'", TextView.class);
    target.headerSystemTv = Utils.findRequiredViewAsType(source, R.id.headerSystemTv_LikesFrag, "field 'headerSystemTv'", TextView.class);
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.searchLl_LikesFrag, "field 'searchLl'", LinearLayout.class);
    target.searchCl = Utils.findRequiredViewAsType(source, R.id.searchCl_LikesFrag, "field 'searchCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.searchOnIv_LikesFrag, "field 'searchOnIv' and method 'onStartSearchIvClick'");
    target.searchOnIv = Utils.castView(view, R.id.searchOnIv_LikesFrag, "field 'searchOnIv'", ImageView.class);
    searchOnIvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartSearchIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt_LikesFrag, "field 'searchEt' and method 'onSearchEtEnter'");
    target.searchEt = Utils.castView(view, R.id.searchEt_LikesFrag, "field 'searchEt'", EditText.class);
    searchEtListenerView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onSearchEtEnter();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSearchIv_LikesFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_LikesFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearSearchIvClick();
      }
    });
    target.buttonsLl = Utils.findRequiredViewAsType(source, R.id.buttonsLl_LikesFrag, "field 'buttonsLl'", LinearLayout.class);
    // The view stored as likesBtnTv calls onChatsTvClick, and matchesBtnTv below calls
    // onContactsTvClick. Renaming either handler needs the matching change here.
    view = Utils.findRequiredView(source, R.id.likesBtnTv_LikesFrag, "field 'likesBtnTv' and method 'onChatsTvClick'");
    target.likesBtnTv = Utils.castView(view, R.id.likesBtnTv_LikesFrag, "field 'likesBtnTv'", TextView.class);
    likesBtnTvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatsTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.matchesBtnTv_LikesFrag, "field 'matchesBtnTv' and method 'onContactsTvClick'");
    target.matchesBtnTv = Utils.castView(view, R.id.matchesBtnTv_LikesFrag, "field 'matchesBtnTv'", TextView.class);
    matchesBtnTvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactsTvClick();
      }
    });
    target.likesRv = Utils.findRequiredViewAsType(source, R.id.likesRv_LikesFrag, "field 'likesRv'", RecyclerView.class);
    target.searchChatsRv = Utils.findRequiredViewAsType(source, R.id.searchChatsRv_LikesFrag, "field 'searchChatsRv'", RecyclerView.class);
    target.nothingFoundLikes = Utils.findRequiredViewAsType(source, R.id.nothingFoundLikesTv_LikesFrag, "field 'nothingFoundLikes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.authorizationBtnTv, "field 'authorizationBtnTv' and method 'onAuthorizationBtnTvClick'");
    target.authorizationBtnTv = Utils.castView(view, R.id.authorizationBtnTv, "field 'authorizationBtnTv'", TextView.class);
    authorizationBtnTvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuthorizationBtnTvClick();
      }
    });
    // castView requires this view to be a ConstraintLayout, although the field is named
    // dislikeUndoIv.
    view = Utils.findRequiredView(source, R.id.dislikeUndoCl_DislikeUndoView, "field 'dislikeUndoIv' and method 'onDislikeUndoIvClClick'");
    target.dislikeUndoIv = Utils.castView(view, R.id.dislikeUndoCl_DislikeUndoView, "field 'dislikeUndoIv'", ConstraintLayout.class);
    dislikeUndoListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDislikeUndoIvClClick();
      }
    });
    target.matchesRv = Utils.findRequiredViewAsType(source, R.id.matchesRv_LikesFrag, "field 'matchesRv'", RecyclerView.class);
    target.nothingFoundMatchesTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundMatchesTv_LikesFrag, "field 'nothingFoundMatchesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.screenCl_LikesFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_LikesFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClListenerView = view;
    // This touch listener is not debounced, so onScreenLlTouch receives every MotionEvent of a
    // gesture. Returning true consumes the event, so the layout's own onTouchEvent does not run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onScreenLlTouch(v, event);
      }
    });
    // activateVipView is bound as a plain View, with no type check.
    target.activateVipView = Utils.findRequiredView(source, R.id.activateVipView, "field 'activateVipView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_LikesFrag, "field 'progressBar'", ProgressBar.class);
    // Only the method is named because the fragment has no field for this view; the view is still
    // saved for unbind.
    view = Utils.findRequiredView(source, R.id.cancelVipDlgBtnTv_ActivateVipView, "method 'onCancelVipDlgBtnTvClick'");
    cancelVipDlgBtnTvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelVipDlgBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.showVipDlgBtnTv_ActivateVipView, "method 'onShowVipDlgBtnTvClick'");
    showVipDlgBtnTvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowVipDlgBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIv_LikesFrag, "method 'onSearchIvClick'");
    searchIvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchIvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a second call finds null and
    // throws instead of working on released bindings.
    LikesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the old view tree be collected when the fragment outlives its
    // view.
    target.headerCl = null;
    target.backBtn = null;
    target.headerTv = null;
    target.headerSystemTv = null;
    target.searchLl = null;
    target.searchCl = null;
    target.searchOnIv = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.buttonsLl = null;
    target.likesBtnTv = null;
    target.matchesBtnTv = null;
    target.likesRv = null;
    target.searchChatsRv = null;
    target.nothingFoundLikes = null;
    target.authorizationBtnTv = null;
    target.dislikeUndoIv = null;
    target.matchesRv = null;
    target.nothingFoundMatchesTv = null;
    target.screenCl = null;
    target.activateVipView = null;
    target.progressBar = null;

    // Each anonymous listener captures the fragment, so detaching them keeps the views from
    // holding it. The edit text and the screen layout use their own setters because they carry an
    // editor-action listener and a touch listener.
    backBtnListenerView.setOnClickListener(null);
    backBtnListenerView = null;
    searchOnIvListenerView.setOnClickListener(null);
    searchOnIvListenerView = null;
    ((TextView) searchEtListenerView).setOnEditorActionListener(null);
    searchEtListenerView = null;
    clearSearchIvListenerView.setOnClickListener(null);
    clearSearchIvListenerView = null;
    likesBtnTvListenerView.setOnClickListener(null);
    likesBtnTvListenerView = null;
    matchesBtnTvListenerView.setOnClickListener(null);
    matchesBtnTvListenerView = null;
    authorizationBtnTvListenerView.setOnClickListener(null);
    authorizationBtnTvListenerView = null;
    dislikeUndoListenerView.setOnClickListener(null);
    dislikeUndoListenerView = null;
    screenClListenerView.setOnTouchListener(null);
    screenClListenerView = null;
    cancelVipDlgBtnTvListenerView.setOnClickListener(null);
    cancelVipDlgBtnTvListenerView = null;
    showVipDlgBtnTvListenerView.setOnClickListener(null);
    showVipDlgBtnTvListenerView = null;
    searchIvListenerView.setOnClickListener(null);
    searchIvListenerView = null;
  }
}
