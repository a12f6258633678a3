/*
 * Wires the views of a LirActivity layout into that activity's fields and routes their click,
 * touch and text-change events to the activity's handler methods. The constructor walks the layout
 * once. For each id it finds the view under a given root, checks it against the type the
 * activity's field expects, and for interactive views attaches a listener that calls one handler
 * on the activity. Views that get a listener are also kept in this object's private fields, so
 * that unbind() can later detach every listener and null every view field the constructor set on
 * the activity. unbind() is meant to run once per instance, and a second call throws.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.controls.SmartRatingBar2;

/**
 * Implements Unbinder so that a caller holding only that interface can release the bindings.
 * Between construction and unbind() it owns the references to the listener-bearing views.
 */
public class LirActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(). A null value here is how unbind()
   * detects that the bindings were already released.
   */
  private LirActivity target;

  /**
   * Each field ending in View keeps a view that received a listener. It exists only so that
   * unbind() can remove that listener. The activity's own field for the same view, where there is
   * one, is nulled separately.
   */
  private View editClView;

  private View deleteClView;

  private View complainLirClView;

  private View blockLirClView;

  private View favoritesIvView;

  private View subscribeClView;

  private View menuOwnerIvView;

  private View avatarOwnerIvView;

  private View participateBtnClView;

  private View placesLeftTvView;

  private View participantsQtyTvView;

  /**
   * Kept as a plain View and cast to TextView both when the watcher is added and when it is
   * removed. The cast works because EditText extends TextView, which owns the watcher list.
   */
  private View messageEtView;

  /**
   * removeTextChangedListener matches by instance, so the exact watcher object must be kept.
   * Without this field unbind() could not detach it.
   */
  private TextWatcher messageEtTextWatcher;

  private View attachIvView;

  /**
   * This view carries a touch listener rather than a click listener, so unbind() clears it with
   * setOnTouchListener(null) instead.
   */
  private View screenClView;

  private View deleteCommentClView;

  private View toAnswerClView;

  private View complainCommentClView;

  /**
   * From here to the last field, each view is bound only to a handler method and the activity gets
   * no field for it. This object therefore holds the only reference the binding keeps for
   * detaching those listeners.
   */
  private View locationClView;

  private View ratingVView;

  private View subscribersClView;

  private View confirmParticipationClView;

  private View rejectParticipationClView;

  private View addImageIvView;

  private View waitBtnVideoDlgTvView;

  private View cancelBtnVideoDlgTvView;

  private View gratitudeBtnClView;

  private View gratitudeBtnOwnerClView;

  private View complainOwnerClView;

  private View blockOwnerClView;

  private View menuIvView;

  private View shareClView;

  private View ad1ClView;

  private View ad2ClView;

  private View deleteAd1IvView;

  private View deleteAd2IvView;

  private View complaintCloseIvView;

  private View sendComplaintClView;

  private View closeReMessageIvView;

  private View deleteSwearCommentsBtnTvView;

  private View closeSwearCommentsBtnTvView;

  private View sendMessageIvView;

  private View closeAddMediaIvView;

  private View backIvView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window. The activity's content view must already be set; otherwise the first required
   * lookup throws.
   */
  public LirActivity_ViewBinding(LirActivity target) {
    // Delegates to the two-argument constructor, so both entry points share one binding path and
    // one order of lookups.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view, not just the decor view. Each lookup here is required. A missing
   * id or a view of the wrong class throws IllegalStateException, and the message includes the
   * quoted description string, such as "field 'mainCl'", naming what failed to bind.
   */
  public LirActivity_ViewBinding(final LirActivity target, View source) {
    // Stored before any lookup. If a later lookup throws, the constructor never returns, but the
    // activity may already have some of its fields assigned.
    this.target = target;

    // Reused scratch variable. Every listener-bearing view is fetched untyped into it, copied into
    // its View field and given its listener through it before the next lookup overwrites it.
    View view;
    // Plain field bindings such as this one use findRequiredViewAsType, which looks up and
    // type-checks the view in one call. They set no listener, so unbind() only has to null them on
    // the activity.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_LirAct, "field 'mainCl'", ConstraintLayout.class);
    target.captionTv = Utils.findRequiredViewAsType(source, R.id.captionTv_LirAct, "field 'captionTv'", TextView.class);
    target.menuCl = Utils.findRequiredViewAsType(source, R.id.menuCl_LirAct, "field 'menuCl'", ConstraintLayout.class);
    // Two-step binding for a view that is both a field and a click target. findRequiredView
    // fetches it as a View, castView checks it against ConstraintLayout, and the same instance is
    // stored in editClView for later detaching.
    view = Utils.findRequiredView(source, R.id.editCl_LirAct, "field 'editCl' and method 'onEditClClick'");
    target.editCl = Utils.castView(view, R.id.editCl_LirAct, "field 'editCl'", ConstraintLayout.class);
    editClView = view;
    // DebouncingOnClickListener ignores a click that arrives before its re-enable task, posted to
    // the main thread on the previous click, has run. The guard flag is shared by all such
    // listeners, so a second quick tap on a different bound button is dropped as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no argument. The clicked view p0 is not passed on, so a handler that
        // needs the view must read the activity's own field.
        target.onEditClClick();
      }
    });
    // Same two-step pattern as above. The description names both the field and the handler, so a
    // failed lookup message points at either one.
    view = Utils.findRequiredView(source, R.id.deleteCl_LirAct, "field 'deleteCl' and method 'onDeleteClClick'");
    target.deleteCl = Utils.castView(view, R.id.deleteCl_LirAct, "field 'deleteCl'", ConstraintLayout.class);
    deleteClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.complainLirCl_LirAct, "field 'complainLirCl' and method 'onComplainLirClClick'");
    target.complainLirCl = Utils.castView(view, R.id.complainLirCl_LirAct, "field 'complainLirCl'", ConstraintLayout.class);
    complainLirClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplainLirClClick();
      }
    });
    // Every click binding in this constructor is attached immediately. A click could reach the
    // activity before later fields are bound only if events were dispatched during construction,
    // which this straight-line code does not do.
    view = Utils.findRequiredView(source, R.id.blockLirCl_LirAct, "field 'blockLirCl' and method 'onBlockLirClClick'");
    target.blockLirCl = Utils.castView(view, R.id.blockLirCl_LirAct, "field 'blockLirCl'", ConstraintLayout.class);
    blockLirClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockLirClClick();
      }
    });
    // Lookups run in this fixed order. Because each one throws on failure, the first missing id
    // stops binding and every field after it stays unset.
    target.mainSv = Utils.findRequiredViewAsType(source, R.id.mainSv_LirAct, "field 'mainSv'", NestedScrollView.class);
    target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirAct, "field 'mainLl'", LinearLayoutCompat.class);
    // Bound with findRequiredView and no type check, so the result is assigned as a plain View.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirAct, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirAct, "field 'subscribersQtyTv'", TextView.class);
    // Here castView requires an ImageView. If the layout turns this id into another widget class,
    // binding fails at this line rather than at first use.
    view = Utils.findRequiredView(source, R.id.favoritesIv_LirAct, "field 'favoritesIv' and method 'onFavoritesIvClick'");
    target.favoritesIv = Utils.castView(view, R.id.favoritesIv_LirAct, "field 'favoritesIv'", ImageView.class);
    favoritesIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoritesIvClick();
      }
    });
    // The block from here to the rating views is plain field bindings for the header and detail
    // rows. The activity reads and writes these directly, and none of them has a listener.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirAct, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirAct, "field 'titleTv'", TextView.class);
    target.categoryCl = Utils.findRequiredViewAsType(source, R.id.categoryCl_LirAct, "field 'categoryCl'", ConstraintLayout.class);
    target.categoryTv = Utils.findRequiredViewAsType(source, R.id.categoryTv_LirAct, "field 'categoryTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.addressTv_LirAct, "field 'addressTv'", TextView.class);
    target.phoneCl = Utils.findRequiredViewAsType(source, R.id.phoneCl_LirAct, "field 'phoneCl'", ConstraintLayout.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv_LirAct, "field 'phoneTv'", TextView.class);
    target.dateTimeCl = Utils.findRequiredViewAsType(source, R.id.dateTimeCl_LirAct, "field 'dateTimeCl'", ConstraintLayout.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_LirAct, "field 'dateTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv_LirAct, "field 'timeTv'", TextView.class);
    target.workingHoursCl = Utils.findRequiredViewAsType(source, R.id.workingHoursCl_LirAct, "field 'workingHoursCl'", ConstraintLayout.class);
    target.workingHoursTv = Utils.findRequiredViewAsType(source, R.id.workingHoursTv_LirAct, "field 'workingHoursTv'", TextView.class);
    target.membersCl = Utils.findRequiredViewAsType(source, R.id.membersCl_LirAct, "field 'membersCl'", ConstraintLayout.class);
    target.membersQtyTv = Utils.findRequiredViewAsType(source, R.id.membersQtyTv_EventAct, "field 'membersQtyTv'", TextView.class);
    // The subscribe container is both a field and a click target. The activity can change its look
    // through subscribeCl while clicks still go to onSubscribeClClick.
    view = Utils.findRequiredView(source, R.id.subscribeCl_LirAct, "field 'subscribeCl' and method 'onSubscribeClClick'");
    target.subscribeCl = Utils.castView(view, R.id.subscribeCl_LirAct, "field 'subscribeCl'", ConstraintLayout.class);
    subscribeClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeClClick();
      }
    });
    target.subscribeTv = Utils.findRequiredViewAsType(source, R.id.subscribeTv_LirAct, "field 'subscribeTv'", TextView.class);
    // The three avatar slots each pair an ImageView with a TextView for initials. Both are plain
    // fields, and both views of each slot are required to exist under the root even when the
    // activity leaves them unused.
    target.avatar1Iv = Utils.findRequiredViewAsType(source, R.id.avatar1Iv_LirAct, "field 'avatar1Iv'", ImageView.class);
    target.initials1Tv = Utils.findRequiredViewAsType(source, R.id.initials1Tv_LirAct, "field 'initials1Tv'", TextView.class);
    target.avatar2Iv = Utils.findRequiredViewAsType(source, R.id.avatar2Iv_LirAct, "field 'avatar2Iv'", ImageView.class);
    target.initials2Tv = Utils.findRequiredViewAsType(source, R.id.initials2Tv_LirAct, "field 'initials2Tv'", TextView.class);
    target.avatar3Iv = Utils.findRequiredViewAsType(source, R.id.avatar3Iv_LirAct, "field 'avatar3Iv'", ImageView.class);
    target.initials3Tv = Utils.findRequiredViewAsType(source, R.id.initials3Tv_LirAct, "field 'initials3Tv'", TextView.class);
    target.subscribersQtyIv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyIv_LirAct, "field 'subscribersQtyIv'", ImageView.class);
    target.subscribersQtyPlusTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyPlusTv_LirAct, "field 'subscribersQtyPlusTv'", TextView.class);
    // SmartRatingBar2 is an app control. castView only checks that the found view is an instance
    // of that class.
    target.ratingRb = Utils.findRequiredViewAsType(source, R.id.ratingRb_LirAct, "field 'ratingRb'", SmartRatingBar2.class);
    target.ratingTv = Utils.findRequiredViewAsType(source, R.id.ratingTv_LirAct, "field 'ratingTv'", TextView.class);
    target.imagesCl = Utils.findRequiredViewAsType(source, R.id.imagesCl_LirAct, "field 'imagesCl'", ConstraintLayout.class);
    target.addImageCl = Utils.findRequiredViewAsType(source, R.id.addImageCl_LirAct, "field 'addImageCl'", ConstraintLayout.class);
    target.imagesRv = Utils.findRequiredViewAsType(source, R.id.imagesRv_LirAct, "field 'imagesRv'", RecyclerView.class);
    target.servicesCl = Utils.findRequiredViewAsType(source, R.id.servicesCl_LirAct, "field 'servicesCl'", ConstraintLayout.class);
    target.servicesRv = Utils.findRequiredViewAsType(source, R.id.servicesRv_LirAct, "field 'servicesRv'", RecyclerView.class);
    target.ownerCl = Utils.findRequiredViewAsType(source, R.id.ownerCl_LirAct, "field 'ownerCl'", ConstraintLayout.class);
    // The owner menu icon gets a click handler, while the menu container it presumably toggles,
    // menuOwnerCl, is bound further down as a plain field.
    view = Utils.findRequiredView(source, R.id.menuOwnerIv_LirAct, "field 'menuOwnerIv' and method 'onMenuOwnerIvClick'");
    target.menuOwnerIv = Utils.castView(view, R.id.menuOwnerIv_LirAct, "field 'menuOwnerIv'", ImageView.class);
    menuOwnerIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuOwnerIvClick();
      }
    });
    // The avatar's click goes to onShowFriendProfileClClick. The handler name need not match the
    // view name, because the call in the listener below is explicit.
    view = Utils.findRequiredView(source, R.id.avatarOwnerIv_LirAct, "field 'avatarOwnerIv' and method 'onShowFriendProfileClClick'");
    target.avatarOwnerIv = Utils.castView(view, R.id.avatarOwnerIv_LirAct, "field 'avatarOwnerIv'", ImageView.class);
    avatarOwnerIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowFriendProfileClClick();
      }
    });
    target.initialsOwnerTv = Utils.findRequiredViewAsType(source, R.id.initialsOwnerTv_LirAct, "field 'initialsOwnerTv'", TextView.class);
    // Another untyped binding, like onlineV, assigned as a plain View with no cast.
    target.onlineUserV = Utils.findRequiredView(source, R.id.onlineUserV_LirAct, "field 'onlineUserV'");
    target.subscribersQtyUserTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyUserTv_LirAct, "field 'subscribersQtyUserTv'", TextView.class);
    target.ownerNameTv = Utils.findRequiredViewAsType(source, R.id.ownerNameTv_LirAct, "field 'ownerNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_LirAct, "field 'dateTimeTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirAct, "field 'detailsTv'", TextView.class);
    target.menuOwnerCl = Utils.findRequiredViewAsType(source, R.id.menuOwnerCl_LirAct, "field 'menuOwnerCl'", ConstraintLayout.class);
    target.blockOwnerIv = Utils.findRequiredViewAsType(source, R.id.blockOwnerIv_LirAct, "field 'blockOwnerIv'", ImageView.class);
    target.blockOwnerTv = Utils.findRequiredViewAsType(source, R.id.blockOwnerTv_LirAct, "field 'blockOwnerTv'", TextView.class);
    target.participateCl = Utils.findRequiredViewAsType(source, R.id.participateCl_LirAct, "field 'participateCl'", ConstraintLayout.class);
    // The participate button and its label are bound separately. Clicks go through the container,
    // and participateTv is a plain field for its text.
    view = Utils.findRequiredView(source, R.id.participateBtnCl_LirAct, "field 'participateBtnCl' and method 'onParticipateBtnClClick'");
    target.participateBtnCl = Utils.castView(view, R.id.participateBtnCl_LirAct, "field 'participateBtnCl'", ConstraintLayout.class);
    participateBtnClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParticipateBtnClClick();
      }
    });
    target.participateTv = Utils.findRequiredViewAsType(source, R.id.participateTv_LirAct, "field 'participateTv'", TextView.class);
    target.placesLeftPb = Utils.findRequiredViewAsType(source, R.id.placesLeftPb_LirAct, "field 'placesLeftPb'", ProgressBar.class);
    // Text views can be click targets too. placesLeftTv is both a field and a debounced click
    // source, so unbind() must both null the field and detach the listener.
    view = Utils.findRequiredView(source, R.id.placesLeftTv_LirAct, "field 'placesLeftTv' and method 'onPlacesLeftTvClick'");
    target.placesLeftTv = Utils.castView(view, R.id.placesLeftTv_LirAct, "field 'placesLeftTv'", TextView.class);
    placesLeftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlacesLeftTvClick();
      }
    });
    // Same pattern as placesLeftTv, with its own handler.
    view = Utils.findRequiredView(source, R.id.participantsQtyTv_LirAct, "field 'participantsQtyTv' and method 'onParticipantsQtyTvClick'");
    target.participantsQtyTv = Utils.castView(view, R.id.participantsQtyTv_LirAct, "field 'participantsQtyTv'", TextView.class);
    participantsQtyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParticipantsQtyTvClick();
      }
    });
    target.invitationTv = Utils.findRequiredViewAsType(source, R.id.invitationTv_LirAct, "field 'invitationTv'", TextView.class);
    target.participantButtonsCl = Utils.findRequiredViewAsType(source, R.id.participantButtonsCl_LirAct, "field 'participantButtonsCl'", ConstraintLayout.class);
    // The comments list and its companion view commentsV are plain fields. Any adapter or scroll
    // logic lives in the activity, not here.
    target.commentsRv = Utils.findRequiredViewAsType(source, R.id.commentsRv_LirAct, "field 'commentsRv'", RecyclerView.class);
    target.commentsV = Utils.findRequiredView(source, R.id.commentsV_LirAct, "field 'commentsV'");
    target.avatarUserIv = Utils.findRequiredViewAsType(source, R.id.avatarUserIv_LirAct, "field 'avatarUserIv'", ImageView.class);
    target.initialsUserTv = Utils.findRequiredViewAsType(source, R.id.initialsUserTv_LirAct, "field 'initialsUserTv'", TextView.class);
    target.contactsRv = Utils.findRequiredViewAsType(source, R.id.contactsRv_LirAct, "field 'contactsRv'", RecyclerView.class);
    target.messageCl = Utils.findRequiredViewAsType(source, R.id.messageCl_LirAct, "field 'messageCl'", ConstraintLayout.class);
    // The description string lists the two text callbacks bound here. Only beforeTextChanged and
    // afterTextChanged reach the activity.
    view = Utils.findRequiredView(source, R.id.messageEt_LirAct, "field 'messageEt', method 'messageEtBeforeTextChanged', and method 'messageEtAfterTextChanged'");
    target.messageEt = Utils.castView(view, R.id.messageEt_LirAct, "field 'messageEt'", EditText.class);
    messageEtView = view;
    // One watcher instance is created and stored in a field before it is added, so that unbind()
    // removes exactly the object that was registered.
    messageEtTextWatcher = new TextWatcher() {
      // Required by the TextWatcher interface but left empty. Changes in progress are not reported
      // to the activity.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Arguments pass through unchanged: p0 is the current text, p1 the start index, p2 the
        // number of characters about to be replaced, and p3 the length of the new text. For
        // example, typing one letter at the end of "hi" gives p1=2, p2=0, p3=1.
        target.messageEtBeforeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Receives the Editable after the change. If the activity's handler edits it, the watcher
        // fires again, so the handler must stop that recursion itself.
        target.messageEtAfterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(messageEtTextWatcher);
    // After the text watcher, binding returns to the usual click pattern with a field plus a
    // debounced handler.
    view = Utils.findRequiredView(source, R.id.attachIv_LirAct, "field 'attachIv' and method 'onAttachIvClick'");
    target.attachIv = Utils.castView(view, R.id.attachIv_LirAct, "field 'attachIv'", ImageView.class);
    attachIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachIvClick();
      }
    });
    // The description names a touch handler, and the listener below is a touch listener, not a
    // click listener.
    view = Utils.findRequiredView(source, R.id.screenCl_LirAct, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_LirAct, "field 'screenCl'", ConstraintLayout.class);
    screenClView = view;
    // A plain OnTouchListener with no debouncing, so every MotionEvent on the container, including
    // down, move and up, reaches the activity.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's boolean goes straight back to the view. True consumes the event, so the
        // view's own touch handling and click detection do not run; false lets it continue.
        return target.onScreenLlTouch(p0, p1);
      }
    });
    target.menuMessageCl = Utils.findRequiredViewAsType(source, R.id.menuMessageCl_LirAct, "field 'menuMessageCl'", ConstraintLayout.class);
    // The comment action menu's delete entry. Its container menuMessageCl is bound just above as a
    // plain field.
    view = Utils.findRequiredView(source, R.id.deleteCommentCl_LirAct, "field 'deleteCommentCl' and method 'onDeleteCommentClClick'");
    target.deleteCommentCl = Utils.castView(view, R.id.deleteCommentCl_LirAct, "field 'deleteCommentCl'", ConstraintLayout.class);
    deleteCommentClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteCommentClClick();
      }
    });
    // The four media slots each pair an image view with a separate video indicator view. All eight
    // are plain fields with no listener.
    target.addMediaCl = Utils.findRequiredViewAsType(source, R.id.addMediaCl_LirAct, "field 'addMediaCl'", ConstraintLayout.class);
    target.media1Iv = Utils.findRequiredViewAsType(source, R.id.media1Iv_LirAct, "field 'media1Iv'", ImageView.class);
    target.media1VideoIv = Utils.findRequiredViewAsType(source, R.id.media1VideoIv_LirAct, "field 'media1VideoIv'", ImageView.class);
    target.media2Iv = Utils.findRequiredViewAsType(source, R.id.media2Iv_LirAct, "field 'media2Iv'", ImageView.class);
    target.media2VideoIv = Utils.findRequiredViewAsType(source, R.id.media2VideoIv_LirAct, "field 'media2VideoIv'", ImageView.class);
    target.media3Iv = Utils.findRequiredViewAsType(source, R.id.media3Iv_LirAct, "field 'media3Iv'", ImageView.class);
    target.media3VideoIv = Utils.findRequiredViewAsType(source, R.id.media3VideoIv_LirAct, "field 'media3VideoIv'", ImageView.class);
    target.media4Iv = Utils.findRequiredViewAsType(source, R.id.media4Iv_LirAct, "field 'media4Iv'", ImageView.class);
    target.media4VideoIv = Utils.findRequiredViewAsType(source, R.id.media4VideoIv_LirAct, "field 'media4VideoIv'", ImageView.class);
    target.imagesQtyTv = Utils.findRequiredViewAsType(source, R.id.imagesQtyTv_LirAct, "field 'imagesQtyTv'", TextView.class);
    // Reply preview views. Only its close icon, bound later as a method-only view, has a listener.
    target.reMessageCl = Utils.findRequiredViewAsType(source, R.id.reMessageCl_LirAct, "field 'reMessageCl'", ConstraintLayout.class);
    target.userNameReMessageTv = Utils.findRequiredViewAsType(source, R.id.userNameReMessageTv_LirAct, "field 'userNameReMessageTv'", TextView.class);
    target.reMessageTv = Utils.findRequiredViewAsType(source, R.id.reMessageTv_LirAct, "field 'reMessageTv'", TextView.class);
    // Reply and complain entries of the comment menu, bound the same way as deleteCommentCl.
    view = Utils.findRequiredView(source, R.id.toAnswerCl_LirAct, "field 'toAnswerCl' and method 'onToAnswerClClick'");
    target.toAnswerCl = Utils.castView(view, R.id.toAnswerCl_LirAct, "field 'toAnswerCl'", ConstraintLayout.class);
    toAnswerClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToAnswerClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.complainCommentCl_LirAct, "field 'complainCommentCl' and method 'onComplainCommentClClick'");
    target.complainCommentCl = Utils.castView(view, R.id.complainCommentCl_LirAct, "field 'complainCommentCl'", ConstraintLayout.class);
    complainCommentClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplainCommentClClick();
      }
    });
    // The complaint form's views are all plain fields, including the Spinner and the EditText for
    // details. Its close and send actions are bound below as method-only clicks.
    target.complaintSv = Utils.findRequiredViewAsType(source, R.id.complaintSv_LirAct, "field 'complaintSv'", NestedScrollView.class);
    target.avatarComplaintIv = Utils.findRequiredViewAsType(source, R.id.avatarComplaintIv_LirAct, "field 'avatarComplaintIv'", ImageView.class);
    target.initialsComplaintTv = Utils.findRequiredViewAsType(source, R.id.initialsComplaintTv_LirAct, "field 'initialsComplaintTv'", TextView.class);
    target.userNameComplaintTv = Utils.findRequiredViewAsType(source, R.id.userNameComplaintTv_LirAct, "field 'userNameComplaintTv'", TextView.class);
    target.dateTimeComplaintTv = Utils.findRequiredViewAsType(source, R.id.dateTimeComplaintTv_LirAct, "field 'dateTimeComplaintTv'", TextView.class);
    target.complaintSpn = Utils.findRequiredViewAsType(source, R.id.complaintSpn_LirAct, "field 'complaintSpn'", Spinner.class);
    target.detailsComplaintEt = Utils.findRequiredViewAsType(source, R.id.detailsComplaintEt_LirAct, "field 'detailsComplaintEt'", EditText.class);
    // The video dialog's container and its two text views are fields. Its two buttons are bound
    // later as method-only clicks.
    target.videoDialogCl = Utils.findRequiredViewAsType(source, R.id.videoDialogCl_LirAct, "field 'videoDialogCl'", ConstraintLayout.class);
    target.videoStatusTv = Utils.findRequiredViewAsType(source, R.id.videoStatusTv_LirAct, "field 'videoStatusTv'", TextView.class);
    target.cancelTextVideoDlgTv = Utils.findRequiredViewAsType(source, R.id.cancelTextVideoDlgTv_LirAct, "field 'cancelTextVideoDlgTv'", TextView.class);
    target.swearCommentsDlgCl = Utils.findRequiredViewAsType(source, R.id.swearCommentsDlgCl_LirAct, "field 'swearCommentsDlgCl'", ConstraintLayout.class);
    // These two ids have no activity suffix, but they are still required lookups and must exist
    // under the root.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // Method-only bindings start here. The description names only the handler, nothing is written
    // to the activity, and the view is kept only in this object's field.
    view = Utils.findRequiredView(source, R.id.locationCl_LirAct, "method 'onLocationClClick'");
    locationClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClClick();
      }
    });
    // ratingV gets only a click handler. The rating bar and text it sits near are fields bound
    // earlier and receive no clicks of their own.
    view = Utils.findRequiredView(source, R.id.ratingV_LirAct, "method 'onRatingVClick'");
    ratingVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatingVClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subscribersCl_LirAct, "method 'onSubscribersClClick'");
    subscribersClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribersClClick();
      }
    });
    // Confirm and reject each have their own handler. Because the debounce flag is shared, a quick
    // tap on both delivers only the first.
    view = Utils.findRequiredView(source, R.id.confirmParticipationCl_LirAct, "method 'onConfirmParticipationClClick'");
    confirmParticipationClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmParticipationClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rejectParticipationCl_LirAct, "method 'onRejectParticipationClClick'");
    rejectParticipationClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectParticipationClClick();
      }
    });
    // The add-image icon has a click handler, while its container addImageCl is a plain field
    // bound earlier.
    view = Utils.findRequiredView(source, R.id.addImageIv_LirAct, "method 'onAddImageIvClick'");
    addImageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddImageIvClick();
      }
    });
    // The video dialog's two buttons call separate handlers, and neither is given the view that
    // was clicked.
    view = Utils.findRequiredView(source, R.id.waitBtnVideoDlgTv_LirAct, "method 'onWaitBtnVideoDlgTvClick'");
    waitBtnVideoDlgTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWaitBtnVideoDlgTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtnVideoDlgTv_LirAct, "method 'onCancelBtnVideoDlgTvClick'");
    cancelBtnVideoDlgTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnVideoDlgTvClick();
      }
    });
    // Two gratitude buttons, one bound to the general handler and one to the owner handler, with
    // no shared state between their listeners here.
    view = Utils.findRequiredView(source, R.id.gratitudeBtnCl_LirAct, "method 'onGratitudeBtnClClick'");
    gratitudeBtnClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGratitudeBtnClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gratitudeBtnOwnerCl_LirAct, "method 'onGratitudeBtnOwnerClClick'");
    gratitudeBtnOwnerClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGratitudeBtnOwnerClClick();
      }
    });
    // The owner menu's complain and block entries are click-only. The block entry's icon and
    // label, blockOwnerIv and blockOwnerTv, are separate plain fields.
    view = Utils.findRequiredView(source, R.id.complainOwnerCl_LirAct, "method 'onComplainOwnerClClick'");
    complainOwnerClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplainOwnerClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blockOwnerCl_LirAct, "method 'onBlockOwnerClClick'");
    blockOwnerClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockOwnerClClick();
      }
    });
    // The main menu icon's handler. The menuCl container it relates to is a field bound near the
    // top.
    view = Utils.findRequiredView(source, R.id.menuIv_LirAct, "method 'onMenuIvClick'");
    menuIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareCl_LirAct, "method 'onShareClClick'");
    shareClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClClick();
      }
    });
    // The two ad containers and their delete icons each call a distinct handler. The numeral in
    // each id selects which handler runs, not an index argument.
    view = Utils.findRequiredView(source, R.id.ad1Cl_LirAct, "method 'onAd1ClClick'");
    ad1ClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAd1ClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ad2Cl_LirAct, "method 'onAd2ClClick'");
    ad2ClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAd2ClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAd1Iv_LirAct, "method 'onDeleteAd1IvClick'");
    deleteAd1IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAd1IvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAd2Iv_LirAct, "method 'onDeleteAd2IvClick'");
    deleteAd2IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAd2IvClick();
      }
    });
    // The complaint form's close and send actions, bound as clicks with no field on the activity.
    view = Utils.findRequiredView(source, R.id.complaintCloseIv_LirAct, "method 'onComplaintCloseIvClick'");
    complaintCloseIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplaintCloseIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendComplaintCl_LirAct, "method 'onSendComplaintClClick'");
    sendComplaintClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendComplaintClClick();
      }
    });
    // The reply preview's close icon. Its container reMessageCl is a field bound earlier.
    view = Utils.findRequiredView(source, R.id.closeReMessageIv_LirAct, "method 'onCloseReMessageIvClick'");
    closeReMessageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseReMessageIvClick();
      }
    });
    // The id says swear and the handler says curse. The pairing comes only from this explicit
    // call, so renaming either side means editing this binding.
    view = Utils.findRequiredView(source, R.id.deleteSwearCommentsBtnTv_LirAct, "method 'onDeleteCurseCommentBtnTvClick'");
    deleteSwearCommentsBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteCurseCommentBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeSwearCommentsBtnTv_LirAct, "method 'onCloseCurseCommentBtnTvClick'");
    closeSwearCommentsBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseCurseCommentBtnTvClick();
      }
    });
    // The send button has no reference to messageEt. The handler reads the message text through
    // the activity's own field.
    view = Utils.findRequiredView(source, R.id.sendMessageIv_LirAct, "method 'onSendMessageIvClick'");
    sendMessageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessageIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeAddMediaIv_LirAct, "method 'onCloseAddMediaIvClick'");
    closeAddMediaIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAddMediaIvClick();
      }
    });
    // The last binding. If every lookup above succeeded, every View field in this object is
    // non-null, which unbind() relies on.
    view = Utils.findRequiredView(source, R.id.backIv_LirAct, "method 'onBackIvClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
  }

  /**
   * Releases what the constructor set up, first on the activity and then on the views. It must not
   * run before the constructor has completed.
   */
  @Override
  public void unbind() {
    // Copies target into a local so that the field can be cleared at once, while the activity
    // stays reachable for nulling its fields.
    LirActivity target = this.target;
    // Guards against a second call. The first call leaves this.target null, so calling unbind()
    // twice throws IllegalStateException with this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work. Even if a later step throws, the binding counts as
    // released and any further call fails at the check above.
    this.target = null;

    // Nulls every view field the constructor set on the activity, in the same order, so the
    // activity no longer holds its views. Activity code that touches these fields after unbind()
    // sees null.
    target.mainCl = null;
    target.captionTv = null;
    target.menuCl = null;
    target.editCl = null;
    target.deleteCl = null;
    target.complainLirCl = null;
    target.blockLirCl = null;
    target.mainSv = null;
    target.mainLl = null;
    target.onlineV = null;
    target.subscribersQtyTv = null;
    target.favoritesIv = null;
    target.iconIv = null;
    target.titleTv = null;
    target.categoryCl = null;
    target.categoryTv = null;
    target.addressTv = null;
    target.phoneCl = null;
    target.phoneTv = null;
    target.dateTimeCl = null;
    target.dateTv = null;
    target.timeTv = null;
    target.workingHoursCl = null;
    target.workingHoursTv = null;
    target.membersCl = null;
    target.membersQtyTv = null;
    target.subscribeCl = null;
    target.subscribeTv = null;
    target.avatar1Iv = null;
    target.initials1Tv = null;
    target.avatar2Iv = null;
    target.initials2Tv = null;
    target.avatar3Iv = null;
    target.initials3Tv = null;
    target.subscribersQtyIv = null;
    target.subscribersQtyPlusTv = null;
    target.ratingRb = null;
    target.ratingTv = null;
    target.imagesCl = null;
    target.addImageCl = null;
    target.imagesRv = null;
    target.servicesCl = null;
    target.servicesRv = null;
    target.ownerCl = null;
    target.menuOwnerIv = null;
    target.avatarOwnerIv = null;
    target.initialsOwnerTv = null;
    target.onlineUserV = null;
    target.subscribersQtyUserTv = null;
    target.ownerNameTv = null;
    target.dateTimeTv = null;
    target.detailsTv = null;
    target.menuOwnerCl = null;
    target.blockOwnerIv = null;
    target.blockOwnerTv = null;
    target.participateCl = null;
    target.participateBtnCl = null;
    target.participateTv = null;
    target.placesLeftPb = null;
    target.placesLeftTv = null;
    target.participantsQtyTv = null;
    target.invitationTv = null;
    target.participantButtonsCl = null;
    target.commentsRv = null;
    target.commentsV = null;
    target.avatarUserIv = null;
    target.initialsUserTv = null;
    target.contactsRv = null;
    target.messageCl = null;
    target.messageEt = null;
    target.attachIv = null;
    target.screenCl = null;
    target.menuMessageCl = null;
    target.deleteCommentCl = null;
    target.addMediaCl = null;
    target.media1Iv = null;
    target.media1VideoIv = null;
    target.media2Iv = null;
    target.media2VideoIv = null;
    target.media3Iv = null;
    target.media3VideoIv = null;
    target.media4Iv = null;
    target.media4VideoIv = null;
    target.imagesQtyTv = null;
    target.reMessageCl = null;
    target.userNameReMessageTv = null;
    target.reMessageTv = null;
    target.toAnswerCl = null;
    target.complainCommentCl = null;
    target.complaintSv = null;
    target.avatarComplaintIv = null;
    target.initialsComplaintTv = null;
    target.userNameComplaintTv = null;
    target.dateTimeComplaintTv = null;
    target.complaintSpn = null;
    target.detailsComplaintEt = null;
    target.videoDialogCl = null;
    target.videoStatusTv = null;
    target.cancelTextVideoDlgTv = null;
    target.swearCommentsDlgCl = null;
    target.progressBar = null;
    target.errorTv = null;

    // Detaches each listener before dropping the view reference. The anonymous listeners capture
    // the activity, so a listener left attached would keep it reachable from any view that
    // outlives the binding.
    editClView.setOnClickListener(null);
    editClView = null;
    deleteClView.setOnClickListener(null);
    deleteClView = null;
    complainLirClView.setOnClickListener(null);
    complainLirClView = null;
    blockLirClView.setOnClickListener(null);
    blockLirClView = null;
    favoritesIvView.setOnClickListener(null);
    favoritesIvView = null;
    subscribeClView.setOnClickListener(null);
    subscribeClView = null;
    menuOwnerIvView.setOnClickListener(null);
    menuOwnerIvView = null;
    avatarOwnerIvView.setOnClickListener(null);
    avatarOwnerIvView = null;
    participateBtnClView.setOnClickListener(null);
    participateBtnClView = null;
    placesLeftTvView.setOnClickListener(null);
    placesLeftTvView = null;
    participantsQtyTvView.setOnClickListener(null);
    participantsQtyTvView = null;
    ((TextView) messageEtView).removeTextChangedListener(messageEtTextWatcher);
    // The watcher was removed on the line above using this same stored instance, which is why the
    // watcher field is cleared only now and before the view field.
    messageEtTextWatcher = null;
    messageEtView = null;
    attachIvView.setOnClickListener(null);
    attachIvView = null;
    // Cleared with setOnTouchListener(null) because this view received a touch listener, not a
    // click listener.
    screenClView.setOnTouchListener(null);
    screenClView = null;
    deleteCommentClView.setOnClickListener(null);
    deleteCommentClView = null;
    toAnswerClView.setOnClickListener(null);
    toAnswerClView = null;
    complainCommentClView.setOnClickListener(null);
    complainCommentClView = null;
    // Method-only views from here on. This object's field is the only reference the binding kept
    // to them, so detaching the listener is all unbind() does for each.
    locationClView.setOnClickListener(null);
    locationClView = null;
    ratingVView.setOnClickListener(null);
    ratingVView = null;
    subscribersClView.setOnClickListener(null);
    subscribersClView = null;
    confirmParticipationClView.setOnClickListener(null);
    confirmParticipationClView = null;
    rejectParticipationClView.setOnClickListener(null);
    rejectParticipationClView = null;
    addImageIvView.setOnClickListener(null);
    addImageIvView = null;
    waitBtnVideoDlgTvView.setOnClickListener(null);
    waitBtnVideoDlgTvView = null;
    cancelBtnVideoDlgTvView.setOnClickListener(null);
    cancelBtnVideoDlgTvView = null;
    gratitudeBtnClView.setOnClickListener(null);
    gratitudeBtnClView = null;
    gratitudeBtnOwnerClView.setOnClickListener(null);
    gratitudeBtnOwnerClView = null;
    complainOwnerClView.setOnClickListener(null);
    complainOwnerClView = null;
    blockOwnerClView.setOnClickListener(null);
    blockOwnerClView = null;
    menuIvView.setOnClickListener(null);
    menuIvView = null;
    shareClView.setOnClickListener(null);
    shareClView = null;
    ad1ClView.setOnClickListener(null);
    ad1ClView = null;
    ad2ClView.setOnClickListener(null);
    ad2ClView = null;
    deleteAd1IvView.setOnClickListener(null);
    deleteAd1IvView = null;
    deleteAd2IvView.setOnClickListener(null);
    deleteAd2IvView = null;
    complaintCloseIvView.setOnClickListener(null);
    complaintCloseIvView = null;
    sendComplaintClView.setOnClickListener(null);
    sendComplaintClView = null;
    closeReMessageIvView.setOnClickListener(null);
    closeReMessageIvView = null;
    deleteSwearCommentsBtnTvView.setOnClickListener(null);
    deleteSwearCommentsBtnTvView = null;
    closeSwearCommentsBtnTvView.setOnClickListener(null);
    closeSwearCommentsBtnTvView = null;
    sendMessageIvView.setOnClickListener(null);
    sendMessageIvView = null;
    closeAddMediaIvView.setOnClickListener(null);
    closeAddMediaIvView = null;
    // The final step. Afterwards this object holds no views, watcher or activity, and any further
    // unbind() call throws.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
