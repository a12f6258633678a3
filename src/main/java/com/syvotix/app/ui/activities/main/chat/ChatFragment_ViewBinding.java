/*
 * Connects the views of a chat screen layout to fields of a ChatFragment and sends their clicks,
 * editor actions, text changes and touches to the fragment's handler methods. The constructor
 * finds each required view by id under the root view it is given, checks its widget type, and
 * stores it on the fragment. For each view that gets a listener, it also keeps a private reference
 * so the listener can be removed later. unbind() reverses all of this: it nulls the fragment's
 * fields, removes every listener and drops the references, and only the first call is allowed.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Each instance serves one fragment and one inflated view tree. It keeps the fragment reachable
 * until unbind() runs.
 */
public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). unbind() uses it as the flag that rejects a second
   * call.
   */
  private ChatFragment target;

  /**
   * The per-view references below are kept separately from the fragment's fields because unbind()
   * nulls those fields before it removes listeners. It still needs each view to call
   * setOnClickListener(null) on it.
   */
  private View backBtnViewRef;

  private View avatarIvViewRef;

  private View chatInfoLlViewRef;

  private View searchEtViewRef;

  private View clearSearchIvViewRef;

  private View searchUpIvViewRef;

  private View searchDownIvViewRef;

  private View menuIvViewRef;

  private View callIvViewRef;

  private View videoIvViewRef;

  private View quitChatClViewRef;

  private View clearChatClViewRef;

  private View deleteChatClViewRef;

  private View waitBtnVideoDlgTvViewRef;

  private View toBottomIvViewRef;

  private View attachIvViewRef;

  private View messageEtViewRef;

  /**
   * This exact watcher instance is kept because removeTextChangedListener matches by identity. A
   * new TextWatcher could not remove the one that was attached.
   */
  private TextWatcher messageEtTextWatcher;

  private View sendMessageIvViewRef;

  private View screenClViewRef;

  private View toAnswerClViewRef;

  private View copyClViewRef;

  private View editClViewRef;

  private View pinMenuClViewRef;

  private View saveToDownloadsMenuClViewRef;

  private View resendMessageClViewRef;

  private View complainClViewRef;

  private View blockOwnerClViewRef;

  private View deleteMessageClViewRef;

  private View chatNotificationsClViewRef;

  private View forwardMenuClViewRef;

  /**
   * From here down to closeAddMediaIvViewRef, the references belong to views that have a handler
   * method but no fragment field. This object is the only thing here that holds them.
   */
  private View searchOnClViewRef;

  private View closeReMessageIvViewRef;

  private View closePinnedMessageIvViewRef;

  private View pinnedViewClViewRef;

  private View complaintCloseIvViewRef;

  private View sendComplaintClViewRef;

  private View cancelBtnVideoDlgTvViewRef;

  private View closeAddMediaIvViewRef;

  /**
   * source must contain every id looked up below, each of the expected widget type. The first
   * lookup or cast that fails throws IllegalStateException with the quoted description. The fields
   * assigned and listeners attached before that point stay in place, and no binding object is
   * returned to unbind them.
   */
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Views without a handler are fetched and cast in one step with findRequiredViewAsType.
    // Nothing is attached to them, so unbind() only has to null their field.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_ChatFrag, "field 'mainCl'", ConstraintLayout.class);
    // One local variable is reused for each view that also gets a listener, because that view has
    // to be assigned, cast and saved before its listener is set.
    View view;
    // The description string is used only in the exception message when the id is missing. It
    // names both the field and the handler that depended on this view.
    view = Utils.findRequiredView(source, R.id.backBtn_ChatFrag, "field 'backBtn' and method 'onBackBtnClick'");
    // castView checks that the view found is an ImageView. A layout that uses another type under
    // this id fails here instead of later in the fragment.
    target.backBtn = Utils.castView(view, R.id.backBtn_ChatFrag, "field 'backBtn'", ImageView.class);
    // Saved so that unbind() can remove the click listener after target.backBtn has been nulled.
    backBtnViewRef = view;
    // The debouncing listener runs doClick once for a quick burst of taps, so a double tap does
    // not call onBackBtnClick twice. The clicked view p0 is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the constructor's target parameter, not the field. It
        // keeps the fragment reachable for as long as the view holds this listener.
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatarIv_ChatFrag, "field 'avatarIv' and method 'onAvatarIvClick'");
    // The avatar is cast to the app's MyImageView type rather than a plain ImageView. The layout
    // must use that class under this id.
    target.avatarIv = Utils.castView(view, R.id.avatarIv_ChatFrag, "field 'avatarIv'", MyImageView.class);
    avatarIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarIvClick();
      }
    });
    // initialsTv receives no listener, so taps on it are not forwarded, unlike the avatar and chat
    // info views next to it.
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chatInfoLl_ChatFrag, "field 'chatInfoLl' and method 'onChatInfoLlClick'");
    target.chatInfoLl = Utils.castView(view, R.id.chatInfoLl_ChatFrag, "field 'chatInfoLl'", LinearLayout.class);
    chatInfoLlViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatInfoLlClick();
      }
    });
    // nameTv and infoTv are display-only. Clicks in the header area reach the fragment through
    // chatInfoLl instead.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv_ChatFrag, "field 'nameTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.infoTv_ChatFrag, "field 'infoTv'", TextView.class);
    // searchCl is only stored. The search field, the clear button and the up and down buttons
    // inside it are each bound separately below.
    target.searchCl = Utils.findRequiredViewAsType(source, R.id.searchCl_ChatFrag, "field 'searchCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.searchEt_ChatFrag, "field 'searchEt' and method 'onSearchEtEnter'");
    target.searchEt = Utils.castView(view, R.id.searchEt_ChatFrag, "field 'searchEt'", EditText.class);
    // searchEt gets an editor action listener instead of a click listener. unbind() therefore
    // clears it with setOnEditorActionListener(null) rather than setOnClickListener(null).
    searchEtViewRef = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The action id p1 and the key event p2 are dropped, so every IME action and Enter key
        // event reaches onSearchEtEnter the same way. Its boolean tells the EditText whether the
        // action was consumed; false lets the default IME handling run.
        return target.onSearchEtEnter();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearSearchIv_ChatFrag, "field 'clearSearchIv' and method 'onClearSearchIvClick'");
    target.clearSearchIv = Utils.castView(view, R.id.clearSearchIv_ChatFrag, "field 'clearSearchIv'", ImageView.class);
    clearSearchIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchIvClick();
      }
    });
    // The search up and down buttons are bound to separate handlers. Stepping through results in
    // either direction is decided only in the fragment.
    view = Utils.findRequiredView(source, R.id.searchUpIv_ChatFrag, "field 'searchUpIv' and method 'onSearchUpIvClick'");
    target.searchUpIv = Utils.castView(view, R.id.searchUpIv_ChatFrag, "field 'searchUpIv'", ImageView.class);
    searchUpIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchUpIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchDownIv_ChatFrag, "field 'searchDownIv' and method 'onSearchDownIvClick'");
    target.searchDownIv = Utils.castView(view, R.id.searchDownIv_ChatFrag, "field 'searchDownIv'", ImageView.class);
    searchDownIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchDownIvClick();
      }
    });
    // menuIv opens the chat menu through onMenuIvClick. menuCl, bound just after, is the container
    // and gets no listener of its own.
    view = Utils.findRequiredView(source, R.id.menuIv_ChatFrag, "field 'menuIv' and method 'onMenuIvClick'");
    target.menuIv = Utils.castView(view, R.id.menuIv_ChatFrag, "field 'menuIv'", ImageView.class);
    menuIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuIvClick();
      }
    });
    target.menuCl = Utils.findRequiredViewAsType(source, R.id.menuCl_ChatFrag, "field 'menuCl'", ConstraintLayout.class);
    // The call and video buttons are bound like the other header buttons. Their handlers run
    // through the same debouncing listener type.
    view = Utils.findRequiredView(source, R.id.callIv_ChatFrag, "field 'callIv' and method 'onCallIvClick'");
    target.callIv = Utils.castView(view, R.id.callIv_ChatFrag, "field 'callIv'", ImageView.class);
    callIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoIv_ChatFrag, "field 'videoIv' and method 'onVideoIvClick'");
    target.videoIv = Utils.castView(view, R.id.videoIv_ChatFrag, "field 'videoIv'", ImageView.class);
    videoIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoIvClick();
      }
    });
    // The quit, clear and delete chat rows are ConstraintLayouts acting as buttons, so each row is
    // cast to ConstraintLayout, not to a text or image widget.
    view = Utils.findRequiredView(source, R.id.quitChatCl_ChatFrag, "field 'quitChatCl' and method 'onQuitChatClClick'");
    target.quitChatCl = Utils.castView(view, R.id.quitChatCl_ChatFrag, "field 'quitChatCl'", ConstraintLayout.class);
    quitChatClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuitChatClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearChatCl_ChatFrag, "field 'clearChatCl' and method 'onClearChatClClick'");
    target.clearChatCl = Utils.castView(view, R.id.clearChatCl_ChatFrag, "field 'clearChatCl'", ConstraintLayout.class);
    clearChatClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearChatClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteChatCl_ChatFrag, "field 'deleteChatCl' and method 'onDeleteChatClClick'");
    target.deleteChatCl = Utils.castView(view, R.id.deleteChatCl_ChatFrag, "field 'deleteChatCl'", ConstraintLayout.class);
    deleteChatClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteChatClClick();
      }
    });
    target.containerLl = Utils.findRequiredViewAsType(source, R.id.containerLl_ChatFrag, "field 'containerLl'", LinearLayout.class);
    // The video dialog container and its status text are stored without listeners. Its wait and
    // cancel actions are bound separately, and the cancel button gets no field.
    target.videoDialogCl = Utils.findRequiredViewAsType(source, R.id.videoDialogCl_ChatFrag, "field 'videoDialogCl'", ConstraintLayout.class);
    target.videoStatusTv = Utils.findRequiredViewAsType(source, R.id.videoStatusTv_ChatFrag, "field 'videoStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.waitBtnVideoDlgTv_ChatFrag, "field 'waitBtnVideoDlgTv' and method 'onWaitBtnVideoDlgTvClick'");
    target.waitBtnVideoDlgTv = Utils.castView(view, R.id.waitBtnVideoDlgTv_ChatFrag, "field 'waitBtnVideoDlgTv'", TextView.class);
    waitBtnVideoDlgTvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWaitBtnVideoDlgTvClick();
      }
    });
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.pinnedCl = Utils.findRequiredViewAsType(source, R.id.pinnedCl_ChatFrag, "field 'pinnedCl'", ConstraintLayout.class);
    // The pinned message preview is cast to RoundedImageView from the makeramen library, so the
    // layout must use that class under this id.
    target.pinnedImageIv = Utils.findRequiredViewAsType(source, R.id.pinnedImageIv_ChatFrag, "field 'pinnedImageIv'", RoundedImageView.class);
    target.pinnedMessageTv = Utils.findRequiredViewAsType(source, R.id.pinnedMessageTv_ChatFrag, "field 'pinnedMessageTv'", TextView.class);
    target.chatRv = Utils.findRequiredViewAsType(source, R.id.chatRv_ChatFrag, "field 'chatRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv_ChatFrag, "field 'nothingFoundTv'", TextView.class);
    target.addMediaCl = Utils.findRequiredViewAsType(source, R.id.addMediaCl_ChatFrag, "field 'addMediaCl'", ConstraintLayout.class);
    // The four media slots come in pairs: an image view and a separate ImageView for its video
    // indicator. All eight are stored without listeners.
    target.media1Iv = Utils.findRequiredViewAsType(source, R.id.media1Iv_ChatFrag, "field 'media1Iv'", ImageView.class);
    target.media1VideoIv = Utils.findRequiredViewAsType(source, R.id.media1VideoIv_ChatFrag, "field 'media1VideoIv'", ImageView.class);
    target.media2Iv = Utils.findRequiredViewAsType(source, R.id.media2Iv_ChatFrag, "field 'media2Iv'", ImageView.class);
    target.media2VideoIv = Utils.findRequiredViewAsType(source, R.id.media2VideoIv_ChatFrag, "field 'media2VideoIv'", ImageView.class);
    target.media3Iv = Utils.findRequiredViewAsType(source, R.id.media3Iv_ChatFrag, "field 'media3Iv'", ImageView.class);
    target.media3VideoIv = Utils.findRequiredViewAsType(source, R.id.media3VideoIv_ChatFrag, "field 'media3VideoIv'", ImageView.class);
    target.media4Iv = Utils.findRequiredViewAsType(source, R.id.media4Iv_ChatFrag, "field 'media4Iv'", ImageView.class);
    target.media4VideoIv = Utils.findRequiredViewAsType(source, R.id.media4VideoIv_ChatFrag, "field 'media4VideoIv'", ImageView.class);
    target.imagesQtyTv = Utils.findRequiredViewAsType(source, R.id.imagesQtyTv_ChatFrag, "field 'imagesQtyTv'", TextView.class);
    // toBottomIv is cast to ImageView and sends its clicks to onToBottomIvClick.
    // unreadMessagesQtyTv, bound next, is stored without a listener.
    view = Utils.findRequiredView(source, R.id.toBottomIv_ChatFrag, "field 'toBottomIv' and method 'onToBottomIvClick'");
    target.toBottomIv = Utils.castView(view, R.id.toBottomIv_ChatFrag, "field 'toBottomIv'", ImageView.class);
    toBottomIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToBottomIvClick();
      }
    });
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_ChatFrag, "field 'unreadMessagesQtyTv'", TextView.class);
    // Two RecyclerViews are bound, chatRv and contactsRv. Adapters and layout managers are not set
    // here, so the fragment has to set them up itself.
    target.contactsRv = Utils.findRequiredViewAsType(source, R.id.contactsRv_ChatFrag, "field 'contactsRv'", RecyclerView.class);
    target.messageCl = Utils.findRequiredViewAsType(source, R.id.messageCl_ChatFrag, "field 'messageCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.attachIv_ChatFrag, "field 'attachIv' and method 'onAttachIvClick'");
    target.attachIv = Utils.castView(view, R.id.attachIv_ChatFrag, "field 'attachIv'", ImageView.class);
    attachIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachIvClick();
      }
    });
    // The description names two methods because the one watcher below calls both
    // messageEtBeforeTextChanged and messageEtAfterTextChanged.
    view = Utils.findRequiredView(source, R.id.messageEt_ChatFrag, "field 'messageEt', method 'messageEtBeforeTextChanged', and method 'messageEtAfterTextChanged'");
    target.messageEt = Utils.castView(view, R.id.messageEt_ChatFrag, "field 'messageEt'", EditText.class);
    messageEtViewRef = view;
    // The watcher is stored in a field before it is attached, so unbind() can pass the same object
    // to removeTextChangedListener.
    messageEtTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // All four arguments are passed on, so the fragment learns where the replaced span starts
        // (p1), how long it is (p2), and how long the new text is (p3). For example, typing one
        // letter at the end of "hi" arrives as (text, 2, 0, 1).
        target.messageEtBeforeTextChanged(p0, p1, p2, p3);
      }

      // onTextChanged has to be implemented for the TextWatcher interface. No handler is bound to
      // it, so nothing happens at this stage.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // The Editable passed here is the field's live buffer. Any change the handler makes to it
        // starts another round of watcher callbacks.
        target.messageEtAfterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(messageEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.sendMessageIv_ChatFrag, "field 'sendMessageIv' and method 'onSendMessageIvClick'");
    target.sendMessageIv = Utils.castView(view, R.id.sendMessageIv_ChatFrag, "field 'sendMessageIv'", ImageView.class);
    sendMessageIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessageIvClick();
      }
    });
    // screenCl is the only view bound to touch events. onScreenLlTouch receives both the view and
    // the MotionEvent.
    view = Utils.findRequiredView(source, R.id.screenCl_ChatFrag, "field 'screenCl' and method 'onScreenLlTouch'");
    target.screenCl = Utils.castView(view, R.id.screenCl_ChatFrag, "field 'screenCl'", ConstraintLayout.class);
    screenClViewRef = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Touches are not debounced. Every MotionEvent (down, move, up) is passed on. Returning
        // true consumes the event, so the view's own onTouchEvent does not run; false lets normal
        // touch handling continue.
        return target.onScreenLlTouch(p0, p1);
      }
    });
    // These message menu and reply preview containers are stored without listeners. The fragment
    // shows or hides them, and their clickable rows are bound below.
    target.menuMessageCl = Utils.findRequiredViewAsType(source, R.id.menuMessageCl_ChatFrag, "field 'menuMessageCl'", ConstraintLayout.class);
    target.reMessageCl = Utils.findRequiredViewAsType(source, R.id.reMessageCl_ChatFrag, "field 'reMessageCl'", ConstraintLayout.class);
    target.reMessageIv = Utils.findRequiredViewAsType(source, R.id.reMessageIv_ChatFrag, "field 'reMessageIv'", ImageView.class);
    target.userNameReMessageTv = Utils.findRequiredViewAsType(source, R.id.userNameReMessageTv_ChatFrag, "field 'userNameReMessageTv'", TextView.class);
    target.reMessageTv = Utils.findRequiredViewAsType(source, R.id.reMessageTv_ChatFrag, "field 'reMessageTv'", TextView.class);
    // copyMessageCl is stored as a field only. Clicks for copying go through copyCl, bound a few
    // statements later.
    target.copyMessageCl = Utils.findRequiredViewAsType(source, R.id.copyMessageCl_ChatFrag, "field 'copyMessageCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.toAnswerCl_ChatFrag, "field 'toAnswerCl' and method 'onToAnswerClClick'");
    target.toAnswerCl = Utils.castView(view, R.id.toAnswerCl_ChatFrag, "field 'toAnswerCl'", ConstraintLayout.class);
    toAnswerClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToAnswerClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyCl_ChatFrag, "field 'copyCl' and method 'onCopyClClick'");
    target.copyCl = Utils.castView(view, R.id.copyCl_ChatFrag, "field 'copyCl'", ConstraintLayout.class);
    copyClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.editCl_ChatFrag, "field 'editCl' and method 'onEditClClick'");
    target.editCl = Utils.castView(view, R.id.editCl_ChatFrag, "field 'editCl'", ConstraintLayout.class);
    editClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClClick();
      }
    });
    // editTv is stored next to editCl, so the fragment can change the row's label while the click
    // still goes to onEditClClick.
    target.editTv = Utils.findRequiredViewAsType(source, R.id.editTv_ChatFrag, "field 'editTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pinMenuCl_ChatFrag, "field 'pinMenuCl' and method 'onPinMenuClClick'");
    target.pinMenuCl = Utils.castView(view, R.id.pinMenuCl_ChatFrag, "field 'pinMenuCl'", ConstraintLayout.class);
    pinMenuClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinMenuClClick();
      }
    });
    // The menu rows from pin to forward each go to their own handler through the same debouncing
    // pattern, so a quick second tap on a row is ignored.
    view = Utils.findRequiredView(source, R.id.saveToDownloadsMenuCl_ChatFrag, "field 'saveToDownloadsMenuCl' and method 'onSaveToDownloadsMenuClClick'");
    target.saveToDownloadsMenuCl = Utils.castView(view, R.id.saveToDownloadsMenuCl_ChatFrag, "field 'saveToDownloadsMenuCl'", ConstraintLayout.class);
    saveToDownloadsMenuClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveToDownloadsMenuClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.resendMessageCl_ChatFrag, "field 'resendMessageCl' and method 'onResendMessageClClick'");
    target.resendMessageCl = Utils.castView(view, R.id.resendMessageCl_ChatFrag, "field 'resendMessageCl'", ConstraintLayout.class);
    resendMessageClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendMessageClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.complainCl_ChatFrag, "field 'complainCl' and method 'onComplainClClick'");
    target.complainCl = Utils.castView(view, R.id.complainCl_ChatFrag, "field 'complainCl'", ConstraintLayout.class);
    complainClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplainClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blockOwnerCl_ChatFrag, "field 'blockOwnerCl' and method 'onBlockOwnerClClick'");
    target.blockOwnerCl = Utils.castView(view, R.id.blockOwnerCl_ChatFrag, "field 'blockOwnerCl'", ConstraintLayout.class);
    blockOwnerClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockOwnerClClick();
      }
    });
    // The icon and label inside the block row are stored separately from the row, which lets the
    // fragment update them while the row alone takes the clicks.
    target.blockOwnerIv = Utils.findRequiredViewAsType(source, R.id.blockOwnerIv_ChatFrag, "field 'blockOwnerIv'", ImageView.class);
    target.blockOwnerTv = Utils.findRequiredViewAsType(source, R.id.blockOwnerTv_ChatFrag, "field 'blockOwnerTv'", TextView.class);
    // This row sends its clicks to onDeleteClClick, which is separate from onDeleteChatClClick
    // bound to deleteChatCl earlier.
    view = Utils.findRequiredView(source, R.id.deleteMessageCl_ChatFrag, "field 'deleteMessageCl' and method 'onDeleteClClick'");
    target.deleteMessageCl = Utils.castView(view, R.id.deleteMessageCl_ChatFrag, "field 'deleteMessageCl'", ConstraintLayout.class);
    deleteMessageClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatNotificationsCl_ChatFrag, "field 'chatNotificationsCl' and method 'onChatNotificationsClClick'");
    target.chatNotificationsCl = Utils.castView(view, R.id.chatNotificationsCl_ChatFrag, "field 'chatNotificationsCl'", ConstraintLayout.class);
    chatNotificationsClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatNotificationsClClick();
      }
    });
    // The notifications icon and label are display-only fields. The click is handled by
    // chatNotificationsCl above.
    target.chatNotificationsIv = Utils.findRequiredViewAsType(source, R.id.chatNotificationsIv_ChatFrag, "field 'chatNotificationsIv'", ImageView.class);
    target.chatNotificationsTv = Utils.findRequiredViewAsType(source, R.id.chatNotificationsTv_ChatFrag, "field 'chatNotificationsTv'", TextView.class);
    // The complaint form views, from the scroll view through the reason spinner and the details
    // EditText, are stored without listeners. Sending and closing the form are handled by
    // sendComplaintCl and complaintCloseIv further down.
    target.complaintSv = Utils.findRequiredViewAsType(source, R.id.complaintSv_ChatFrag, "field 'complaintSv'", NestedScrollView.class);
    target.avatarComplaintIv = Utils.findRequiredViewAsType(source, R.id.avatarComplaintIv_ChatFrag, "field 'avatarComplaintIv'", ImageView.class);
    target.initialsComplaintTv = Utils.findRequiredViewAsType(source, R.id.initialsComplaintTv_ChatFrag, "field 'initialsComplaintTv'", TextView.class);
    target.userNameComplaintTv = Utils.findRequiredViewAsType(source, R.id.userNameComplaintTv_ChatFrag, "field 'userNameComplaintTv'", TextView.class);
    target.dateTimeComplaintTv = Utils.findRequiredViewAsType(source, R.id.dateTimeComplaintTv_ChatFrag, "field 'dateTimeComplaintTv'", TextView.class);
    target.complaintSpn = Utils.findRequiredViewAsType(source, R.id.complaintSpn_ChatFrag, "field 'complaintSpn'", Spinner.class);
    target.detailsComplaintEt = Utils.findRequiredViewAsType(source, R.id.detailsComplaintEt_ChatFrag, "field 'detailsComplaintEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forwardMenuCl_ChatFrag, "field 'forwardMenuCl' and method 'onForwardMenuClClick'");
    target.forwardMenuCl = Utils.castView(view, R.id.forwardMenuCl_ChatFrag, "field 'forwardMenuCl'", ConstraintLayout.class);
    forwardMenuClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardMenuClClick();
      }
    });
    // From here on, each view has only a handler and no fragment field. The description therefore
    // names just the method, and castView is skipped because no type is required.
    view = Utils.findRequiredView(source, R.id.searchOnCl_ChatFrag, "method 'onSearchClClick'");
    // This reference is the only place the binding keeps this view, so unbind() uses it to detach
    // the search click listener.
    searchOnClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClClick();
      }
    });
    // Closing the reply preview and closing the pinned banner go to separate handlers from the
    // pinned banner's own tap on pinnedViewCl.
    view = Utils.findRequiredView(source, R.id.closeReMessageIv_ChatFrag, "method 'onCloseReMessageIvClick'");
    closeReMessageIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseReMessageIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closePinnedMessageIv_ChatFrag, "method 'onClosePinnedMessageIvClick'");
    closePinnedMessageIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClosePinnedMessageIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pinnedViewCl_ChatFrag, "method 'onPinnedViewClClick'");
    pinnedViewClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinnedViewClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.complaintCloseIv_ChatFrag, "method 'onComplaintCloseIvClick'");
    complaintCloseIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplaintCloseIvClick();
      }
    });
    // The complaint send and close views are found from source like the others, so they must also
    // be present in the layout for binding to succeed.
    view = Utils.findRequiredView(source, R.id.sendComplaintCl_ChatFrag, "method 'onSendComplaintClClick'");
    sendComplaintClViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendComplaintClClick();
      }
    });
    // The video dialog's cancel button has no field, unlike waitBtnVideoDlgTv. The fragment can
    // react to it but cannot change it through this binding.
    view = Utils.findRequiredView(source, R.id.cancelBtnVideoDlgTv_ChatFrag, "method 'onCancelBtnVideoDlgTvClick'");
    cancelBtnVideoDlgTvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnVideoDlgTvClick();
      }
    });
    // This is the last lookup. If it fails, every view above already has its field assigned and
    // its listener attached.
    view = Utils.findRequiredView(source, R.id.closeAddMediaIv_ChatFrag, "method 'onCloseAddMediaIvClick'");
    closeAddMediaIvViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAddMediaIvClick();
      }
    });
  }

  /**
   * Call this once, after the fragment's views are no longer needed. Afterwards, fragment code
   * that reads these fields gets null.
   */
  @Override
  public void unbind() {
    // The fragment is copied into a local variable before the field is cleared, so the code below
    // can still reach it while this.target is already null.
    ChatFragment target = this.target;
    // The null check is what rejects a second call. The first call sets the field to null, so any
    // later call throws here before touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, including the display-only views, so the
    // fragment stops holding the old view tree.
    target.mainCl = null;
    target.backBtn = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.chatInfoLl = null;
    target.nameTv = null;
    target.infoTv = null;
    target.searchCl = null;
    target.searchEt = null;
    target.clearSearchIv = null;
    target.searchUpIv = null;
    target.searchDownIv = null;
    target.menuIv = null;
    target.menuCl = null;
    target.callIv = null;
    target.videoIv = null;
    target.quitChatCl = null;
    target.clearChatCl = null;
    target.deleteChatCl = null;
    target.containerLl = null;
    target.videoDialogCl = null;
    target.videoStatusTv = null;
    target.waitBtnVideoDlgTv = null;
    target.dateTv = null;
    target.pinnedCl = null;
    target.pinnedImageIv = null;
    target.pinnedMessageTv = null;
    target.chatRv = null;
    target.nothingFoundTv = null;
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
    target.toBottomIv = null;
    target.unreadMessagesQtyTv = null;
    target.contactsRv = null;
    target.messageCl = null;
    target.attachIv = null;
    target.messageEt = null;
    target.sendMessageIv = null;
    target.screenCl = null;
    target.menuMessageCl = null;
    target.reMessageCl = null;
    target.reMessageIv = null;
    target.userNameReMessageTv = null;
    target.reMessageTv = null;
    target.copyMessageCl = null;
    target.toAnswerCl = null;
    target.copyCl = null;
    target.editCl = null;
    target.editTv = null;
    target.pinMenuCl = null;
    target.saveToDownloadsMenuCl = null;
    target.resendMessageCl = null;
    target.complainCl = null;
    target.blockOwnerCl = null;
    target.blockOwnerIv = null;
    target.blockOwnerTv = null;
    target.deleteMessageCl = null;
    target.chatNotificationsCl = null;
    target.chatNotificationsIv = null;
    target.chatNotificationsTv = null;
    target.complaintSv = null;
    target.avatarComplaintIv = null;
    target.initialsComplaintTv = null;
    target.userNameComplaintTv = null;
    target.dateTimeComplaintTv = null;
    target.complaintSpn = null;
    target.detailsComplaintEt = null;
    target.forwardMenuCl = null;

    // Setting the listener to null removes the anonymous listener, which holds the constructor's
    // target. Without this, each view would keep the fragment reachable even after this.target is
    // cleared.
    backBtnViewRef.setOnClickListener(null);
    backBtnViewRef = null;
    avatarIvViewRef.setOnClickListener(null);
    avatarIvViewRef = null;
    chatInfoLlViewRef.setOnClickListener(null);
    chatInfoLlViewRef = null;
    ((TextView) searchEtViewRef).setOnEditorActionListener(null);
    searchEtViewRef = null;
    clearSearchIvViewRef.setOnClickListener(null);
    clearSearchIvViewRef = null;
    searchUpIvViewRef.setOnClickListener(null);
    searchUpIvViewRef = null;
    searchDownIvViewRef.setOnClickListener(null);
    searchDownIvViewRef = null;
    menuIvViewRef.setOnClickListener(null);
    menuIvViewRef = null;
    callIvViewRef.setOnClickListener(null);
    callIvViewRef = null;
    videoIvViewRef.setOnClickListener(null);
    videoIvViewRef = null;
    quitChatClViewRef.setOnClickListener(null);
    quitChatClViewRef = null;
    clearChatClViewRef.setOnClickListener(null);
    clearChatClViewRef = null;
    deleteChatClViewRef.setOnClickListener(null);
    deleteChatClViewRef = null;
    waitBtnVideoDlgTvViewRef.setOnClickListener(null);
    waitBtnVideoDlgTvViewRef = null;
    toBottomIvViewRef.setOnClickListener(null);
    toBottomIvViewRef = null;
    attachIvViewRef.setOnClickListener(null);
    attachIvViewRef = null;
    ((TextView) messageEtViewRef).removeTextChangedListener(messageEtTextWatcher);
    messageEtTextWatcher = null;
    messageEtViewRef = null;
    sendMessageIvViewRef.setOnClickListener(null);
    sendMessageIvViewRef = null;
    // The touch listener on screenCl is cleared with setOnTouchListener. Clearing a click listener
    // would leave onScreenLlTouch bound.
    screenClViewRef.setOnTouchListener(null);
    screenClViewRef = null;
    toAnswerClViewRef.setOnClickListener(null);
    toAnswerClViewRef = null;
    copyClViewRef.setOnClickListener(null);
    copyClViewRef = null;
    editClViewRef.setOnClickListener(null);
    editClViewRef = null;
    pinMenuClViewRef.setOnClickListener(null);
    pinMenuClViewRef = null;
    saveToDownloadsMenuClViewRef.setOnClickListener(null);
    saveToDownloadsMenuClViewRef = null;
    resendMessageClViewRef.setOnClickListener(null);
    resendMessageClViewRef = null;
    complainClViewRef.setOnClickListener(null);
    complainClViewRef = null;
    blockOwnerClViewRef.setOnClickListener(null);
    blockOwnerClViewRef = null;
    deleteMessageClViewRef.setOnClickListener(null);
    deleteMessageClViewRef = null;
    chatNotificationsClViewRef.setOnClickListener(null);
    chatNotificationsClViewRef = null;
    forwardMenuClViewRef.setOnClickListener(null);
    forwardMenuClViewRef = null;
    // Views that had no fragment field still need their listeners removed, because each listener
    // still holds the fragment.
    searchOnClViewRef.setOnClickListener(null);
    searchOnClViewRef = null;
    closeReMessageIvViewRef.setOnClickListener(null);
    closeReMessageIvViewRef = null;
    closePinnedMessageIvViewRef.setOnClickListener(null);
    closePinnedMessageIvViewRef = null;
    pinnedViewClViewRef.setOnClickListener(null);
    pinnedViewClViewRef = null;
    complaintCloseIvViewRef.setOnClickListener(null);
    complaintCloseIvViewRef = null;
    sendComplaintClViewRef.setOnClickListener(null);
    sendComplaintClViewRef = null;
    cancelBtnVideoDlgTvViewRef.setOnClickListener(null);
    cancelBtnVideoDlgTvViewRef = null;
    // After this last removal, the binding holds no views, listeners or fragment.
    closeAddMediaIvViewRef.setOnClickListener(null);
    closeAddMediaIvViewRef = null;
  }
}
