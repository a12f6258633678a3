/*
 * Connects ChoiceDlgFragment to a view tree passed in by the caller. It fills the fragment's view
 * fields and routes clicks on twelve views, plus touches on the screen layout, to the matching
 * fragment methods. unbind then clears every field and removes every listener. Some views are both
 * a field and a click source; the back button and the two VIP buttons are click sources only. All
 * lookups are required, so each id must exist inside the given source view or construction fails.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class ChoiceDlgFragment_ViewBinding implements Unbinder {
  private ChoiceDlgFragment target;

  /**
   * Each of these fields holds a view that has a listener, kept only so unbind can detach it
   * later.
   */
  private View avatarIvView;

  private View likeBtnIvView;

  private View dislikeBtnIvView;

  private View addPresentBtnIvView;

  private View userInfoTvView;

  private View toChatBtnIvView;

  private View addPresentBtnLlView;

  private View refuseBtnTvView;

  private View screenClView;

  private View backBtnIvView;

  private View cancelVipDlgBtnTvView;

  private View showVipDlgBtnTvView;

  /**
   * Unlike the activity binding there is no constructor without a source, so the caller must
   * always pass the view to search.
   */
  public ChoiceDlgFragment_ViewBinding(final ChoiceDlgFragment target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View and then cast, so the same instance serves as both the field
    // and the click source.
    view = Utils.findRequiredView(source, R.id.avatarIv_ChoiceDlgFrag, "field 'avatarIv' and method 'onAvatarIvTvClick'");
    target.avatarIv = Utils.castView(view, R.id.avatarIv_ChoiceDlgFrag, "field 'avatarIv'", ImageView.class);
    avatarIvView = view;
    // Debounced clicks: a rapid repeat tap is dropped, so onAvatarIvTvClick runs once per quick
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarIvTvClick();
      }
    });
    // Views bound only as fields get no listener and need no cleanup beyond nulling in unbind.
    target.avatarStubIv = Utils.findRequiredViewAsType(source, R.id.avatarStubIv_ChoiceDlgFrag, "field 'avatarStubIv'", ImageView.class);
    target.verifiedIv = Utils.findRequiredViewAsType(source, R.id.verifiedIv_ChoiceDlgFrag, "field 'verifiedIv'", ImageView.class);
    target.userInfoLl = Utils.findRequiredViewAsType(source, R.id.userInfoLl_ChoiceDlgFrag, "field 'userInfoLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.likeBtnIv_ChoiceDlgFrag, "field 'likeBtnIv' and method 'onLikeBtnIvClick'");
    target.likeBtnIv = Utils.castView(view, R.id.likeBtnIv_ChoiceDlgFrag, "field 'likeBtnIv'", ImageView.class);
    likeBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeBtnIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dislikeBtnIv_ChoiceDlgFrag, "field 'dislikeBtnIv' and method 'onDislikeBtnIvClick'");
    target.dislikeBtnIv = Utils.castView(view, R.id.dislikeBtnIv_ChoiceDlgFrag, "field 'dislikeBtnIv'", ImageView.class);
    dislikeBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDislikeBtnIvClick();
      }
    });
    // Add-present image and add-present layout are separate views with separate handlers,
    // onAddPresentBtnIvClick and onAddPresentBtnLlClick.
    view = Utils.findRequiredView(source, R.id.addPresentBtnIv_ChoiceDlgFrag, "field 'addPresentBtnIv' and method 'onAddPresentBtnIvClick'");
    target.addPresentBtnIv = Utils.castView(view, R.id.addPresentBtnIv_ChoiceDlgFrag, "field 'addPresentBtnIv'", ImageView.class);
    addPresentBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddPresentBtnIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userInfoTv_ChoiceDlgFrag, "field 'userInfoTv' and method 'onUserInfoTvClick'");
    target.userInfoTv = Utils.castView(view, R.id.userInfoTv_ChoiceDlgFrag, "field 'userInfoTv'", TextView.class);
    userInfoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserInfoTvClick();
      }
    });
    target.vipIv = Utils.findRequiredViewAsType(source, R.id.vipIv_ChoiceDlgFrag, "field 'vipIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toChatBtnIv_ChoiceDlgFrag, "field 'toChatBtnIv' and method 'onToChatBtnIvClick'");
    target.toChatBtnIv = Utils.castView(view, R.id.toChatBtnIv_ChoiceDlgFrag, "field 'toChatBtnIv'", ImageView.class);
    toChatBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToChatBtnIvClick();
      }
    });
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv_ChoiceDlgFrag, "field 'statusTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv_ChoiceDlgFrag, "field 'distanceTv'", TextView.class);
    target.interestsTv = Utils.findRequiredViewAsType(source, R.id.interestsTv_ChoiceDlgFrag, "field 'interestsTv'", TextView.class);
    target.interestsLl = Utils.findRequiredViewAsType(source, R.id.interestsLl_ChoiceDlgFrag, "field 'interestsLl'", LinearLayout.class);
    target.detailsCapTv = Utils.findRequiredViewAsType(source, R.id.detailsCapTv_ChoiceDlgFrag, "field 'detailsCapTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_ChoiceDlgFrag, "field 'detailsTv'", TextView.class);
    target.presentsRv = Utils.findRequiredViewAsType(source, R.id.presentsRv_ChoiceDlgFrag, "field 'presentsRv'", RecyclerView.class);
    // Bound as LinearLayout, so the layout element with this id must be a LinearLayout or the cast
    // fails.
    view = Utils.findRequiredView(source, R.id.addPresentBtnLl_ChoiceDlgFrag, "field 'addPresentBtnLl' and method 'onAddPresentBtnLlClick'");
    target.addPresentBtnLl = Utils.castView(view, R.id.addPresentBtnLl_ChoiceDlgFrag, "field 'addPresentBtnLl'", LinearLayout.class);
    addPresentBtnLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddPresentBtnLlClick();
      }
    });
    target.lirsRv = Utils.findRequiredViewAsType(source, R.id.lirsRv_ChoiceDlgFrag, "field 'lirsRv'", RecyclerView.class);
    target.mediaLl = Utils.findRequiredViewAsType(source, R.id.mediaLl_ChoiceDlgFrag, "field 'mediaLl'", LinearLayout.class);
    target.imagesRv = Utils.findRequiredViewAsType(source, R.id.imagesRv_ChoiceDlgFrag, "field 'imagesRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.refuseBtnTv_ChoiceDlgFrag, "field 'refuseBtnTv' and method 'onRefuseBtnTvClick'");
    target.refuseBtnTv = Utils.castView(view, R.id.refuseBtnTv_ChoiceDlgFrag, "field 'refuseBtnTv'", TextView.class);
    refuseBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefuseBtnTvClick();
      }
    });
    // The screen layout gets a touch listener rather than a click listener, and it is the only one
    // here without debouncing.
    view = Utils.findRequiredView(source, R.id.screenCl_ChoiceDlgFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_ChoiceDlgFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment's return value decides whether the touch is consumed, and true stops
        // further handling of the event by the view.
        return target.onScreenLlTouch(v, event);
      }
    });
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.activateVipView = Utils.findRequiredView(source, R.id.activateVipView, "field 'activateVipView'");
    // The back button has no field in the fragment. It is found only to attach onBackBtnIvClick.
    view = Utils.findRequiredView(source, R.id.backBtnIv_ChoiceDlgFrag, "method 'onBackBtnIvClick'");
    backBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnIvClick();
      }
    });
    // Searched in the same source tree as every other view, so the view holding these VIP buttons
    // must be part of the fragment's layout.
    view = Utils.findRequiredView(source, R.id.cancelVipDlgBtnTv_ActivateVipView, "method 'onCancelVipDlgBtnTvClick'");
    cancelVipDlgBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelVipDlgBtnTvClick();
      }
    });
    // Last lookup. Any earlier missing id would have thrown before this point.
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
   * Clears every view field in the fragment and detaches every listener set in the constructor.
   */
  @Override
  public void unbind() {
    ChoiceDlgFragment target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // View fields are nulled so the fragment holds no views after unbinding.
    target.avatarIv = null;
    target.avatarStubIv = null;
    target.verifiedIv = null;
    target.userInfoLl = null;
    target.likeBtnIv = null;
    target.dislikeBtnIv = null;
    target.addPresentBtnIv = null;
    target.userInfoTv = null;
    target.vipIv = null;
    target.toChatBtnIv = null;
    target.statusTv = null;
    target.distanceTv = null;
    target.interestsTv = null;
    target.interestsLl = null;
    target.detailsCapTv = null;
    target.detailsTv = null;
    target.presentsRv = null;
    target.addPresentBtnLl = null;
    target.lirsRv = null;
    target.mediaLl = null;
    target.imagesRv = null;
    target.refuseBtnTv = null;
    target.screenCl = null;
    target.activateVipView = null;

    // Detaching listeners drops the anonymous listeners' captured reference to the fragment.
    avatarIvView.setOnClickListener(null);
    avatarIvView = null;
    likeBtnIvView.setOnClickListener(null);
    likeBtnIvView = null;
    dislikeBtnIvView.setOnClickListener(null);
    dislikeBtnIvView = null;
    addPresentBtnIvView.setOnClickListener(null);
    addPresentBtnIvView = null;
    userInfoTvView.setOnClickListener(null);
    userInfoTvView = null;
    toChatBtnIvView.setOnClickListener(null);
    toChatBtnIvView = null;
    addPresentBtnLlView.setOnClickListener(null);
    addPresentBtnLlView = null;
    refuseBtnTvView.setOnClickListener(null);
    refuseBtnTvView = null;
    // The touch listener is removed with setOnTouchListener, matching how it was attached.
    screenClView.setOnTouchListener(null);
    screenClView = null;
    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
    cancelVipDlgBtnTvView.setOnClickListener(null);
    cancelVipDlgBtnTvView = null;
    // After this, the binding holds no references to views or to the fragment.
    showVipDlgBtnTvView.setOnClickListener(null);
    showVipDlgBtnTvView = null;
  }
}
