package com.syvotix.app.ui.activities.main.lirs;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.SpinnerItem;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.subscription.SubscribersDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {
    ChatAdapter adapter;
    @BindView(R.id.avatarComplaintIv_LirAct)
    ImageView avatarComplaintIv;
    int chatId;
    @BindView(R.id.commentsRv_LirAct)
    RecyclerView commentsRv;
    @BindView(R.id.complainCommentCl_LirAct)
    ConstraintLayout complainCommentCl;
    int complaintIdType;
    @BindView(R.id.complaintSpn_LirAct)
    Spinner complaintSpn;
    @BindView(R.id.complaintSv_LirAct)
    NestedScrollView complaintSv;
    String[] complaintsArr;
    List<SpinnerItem> complaintsList;
    @BindView(R.id.dateTimeComplaintTv_LirAct)
    TextView dateTimeComplaintTv;
    @BindView(R.id.deleteCommentCl_LirAct)
    ConstraintLayout deleteCommentCl;
    @BindView(R.id.detailsComplaintEt_LirAct)
    EditText detailsComplaintEt;
    @BindView(R.id.initialsComplaintTv_LirAct)
    TextView initialsComplaintTv;
    boolean isCommentMenu;
    Boolean isComplaintFlag;
    Boolean isKbVisible;
    Boolean isMenuLir;
    Boolean isNeedAddAnswer;
    boolean isNeedScroll;
    int lirId;
    LirMembersShowDlgFragment lirMembersShowDlgFragment;
    @BindView(R.id.mainSv_LirAct)
    NestedScrollView mainSv;
    @BindView(R.id.menuCl_LirAct)
    ConstraintLayout menuCl;
    @BindView(R.id.menuMessageCl_LirAct)
    ConstraintLayout menuMessageCl;
    @BindView(R.id.menuOwnerCl_LirAct)
    ConstraintLayout menuOwnerCl;
    @BindView(R.id.messageCl_LirAct)
    ConstraintLayout messageCl;
    @BindView(R.id.messageEt_LirAct)
    EditText messageEt;
    List<MessageItem> messagesList;
    @BindView(R.id.onlineUserV_LirAct)
    View onlineUserV;
    int ownerId;
    int parentAnswerId;
    int parentMessageId;
    @BindView(R.id.screenCl_LirAct)
    ConstraintLayout screenCl;
    SubscribersDlgFragment subscribersDlgFragment;
    @BindView(R.id.swearCommentsDlgCl_LirAct)
    ConstraintLayout swearCommentsDlgCl;
    @BindView(R.id.toAnswerCl_LirAct)
    ConstraintLayout toAnswerCl;
    int userId;
    @BindView(R.id.userNameComplaintTv_LirAct)
    TextView userNameComplaintTv;
    @BindView(R.id.videoDialogCl_LirAct)
    ConstraintLayout videoDialogCl;

    @Override
    public void processFBSocketMessage(Intent data) {
        if (data == null) {return;}
        Bundle dataBundle = data.getExtras();
        if (dataBundle == null) {return;}
        // Both new-message flags are cleared before the type filter, so even ignored types reset
        // them.
        Utils.putBooleanPref("fb_new_chat_message", false);
        Utils.putBooleanPref("fb_new_lir_message", false);
        int messageType = 0;  // FB_S_UNKNOWN
        if (dataBundle.containsKey("messageType")) {
            messageType = dataBundle.getInt("messageType");
        }
        if (messageType == 0) {
            L.log("LIR", "processFBSocketMessage(): FB_S_UNKNOWN -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        // Only types 3, 7, 8, 12, 13 and 24 get past this point. Anything else is logged and
        // dropped.
        if (messageType != 3 && messageType != 7 && messageType != 8 && messageType != 24) {
            if (messageType != 12 && messageType != 13) {
                L.log("LIR", "processFBSocketMessage(): messageType = " + Utils.getFbsTypeStr(messageType) + " -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
                return;
            }
        }
        int messageId = 0; if (dataBundle.containsKey("id")) { messageId = dataBundle.getInt("id"); }
        int chatId = 0; if (dataBundle.containsKey("chat_id")) { chatId  = dataBundle.getInt("chat_id"); }
        int ownerId = 0; if (dataBundle.containsKey("owner_id")) { ownerId = dataBundle.getInt("owner_id"); }
        int parentMessageId = 0; if (dataBundle.containsKey("parentMessageId")) { parentMessageId = dataBundle.getInt("parentMessageId"); }
        boolean isLirComment = false; if (dataBundle.containsKey("isLirComment")) { isLirComment = dataBundle.getBoolean("isLirComment"); }
        boolean isCurseWords = false; if (dataBundle.containsKey("curseWords")) { isCurseWords = dataBundle.getBoolean("curseWords"); }
        L.log("LIR", "processFBSocketMessage(): " + Utils.getFbsTypeStr(messageType) + " : chatId = " + chatId + " : messageId = " + messageId + " : " + isCurseWords, "Lir", IConstants.LIR_SHOW.booleanValue());
        // A flagged message is blocked in the database before the list lookup, so the block is
        // stored even when the message isn't on screen. Removal of the received message is queued
        // 500 ms ahead and runs whether or not the lookup below succeeds.
        if (messageType == 24 && isCurseWords) {
            new Handler().postDelayed(() -> {deleteReceivedMessage(101);}, 500);
            Project.getProject().getDBManager().chatMessageBlocked(messageId);
            int pos = getMessagePosById(messageId);
            if (pos == -1) { L.log("LIR", "processFBSocketMessage(): Error! : pos = -1 : -> return", "Lir", IConstants.LIR_SHOW.booleanValue(), 4); return; }
            messagesList.get(pos).setBlocked(true);
            messagesList.get(pos).setAnswersHide(true);
            messagesList.get(pos).setStatus(-1);
            L.log("LIR", "processFBSocketMessage(): pos = " + pos + " : messageId = " + messagesList.get(pos).getId() + " : blocked = " + messagesList.get(pos).isBlocked(), "Lir", IConstants.LIR_SHOW.booleanValue(), 4);
            adapter.notifyItemChanged(pos);
            return;
        }
        if (messageType == 12 || messageType == 13) {
            // 12 stores status 1 and shows the online dot; 13 stores 0 and hides it. The dot only
            // changes when the event is for this screen's owner.
            Project.getProject().getDBManager().setUserStatus(ownerId, messageType == 12 ? 1 : 0);
            if (ownerId == this.ownerId) { onlineUserV.setVisibility(messageType == 12 ? View.VISIBLE : View.GONE); }
            if (subscribersDlgFragment != null) { subscribersDlgFragment.processSocketMessage(ownerId, messageType); }
            if (lirMembersShowDlgFragment != null) { lirMembersShowDlgFragment.processSocketMessage(ownerId, messageType); }
            return;
        }
        if (messageType == 7) {  // FB_S_LIR_MEMBERS
            L.log("LIR", "processFBSocketMessage(): FB_S_LIR_MEMBERS : -> fetchLir()", "Lir", IConstants.LIR_SHOW.booleanValue());
            fetchLir(false);
            return;
        }
        // An event that isn't a lir comment is handed to the chat that is open elsewhere. Nothing
        // happens when the stored chat id is 0.
        if (!isLirComment) {
            L.log("LIR", "processFBSocketMessage(): !isLirComment: fetchMessages() -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            int onlineChatId = Utils.getIntPref("chat_frag_online_chat_id");
            if (onlineChatId == 0 ) {return;}
            runFBSChat(onlineChatId);
            return;
        }
        // The lir check only runs for comment events, so comments from another lir's chat never
        // touch this list.
        int lirIdFb = Project.getProject().getDBManager().getLirIdByChatId(chatId);
        if (lirIdFb != lirId) {
            L.log("LIR", "processFBSocketMessage(): lirIdFb " + lirIdFb + " != " + lirId + " lirId : -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        MessageItem message = getMessageById(messageId);
        if (messageType == 8) {  // FB_S_CHAT_DELETE_MESSAGE
            if (message == null) {
                L.log("LIR", "processFBSocketMessage(): FB_S_CHAT_DELETE_MESSAGE : message = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
                return;
            }
            Project.getProject().getDBManager().deleteChatMessage(messageId);
            // The position must be read before removal; afterwards the lookup would no longer find
            // the message.
            int pos = getMessagePosById(messageId);
            removeMessageById(messageId);
            adapter.notifyItemRemoved(pos);
            return;
        }
        // A message already in the list is a repeat delivery and is ignored, so it can't be
        // inserted twice.
        if (message != null) {
            L.log("LIR", "processFBSocketMessage(): message != null -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }

        // A top-level comment (no parent) is loaded and inserted at the top of the list.
        if (parentMessageId == 0) {
            fetchCommentsFb(messageId);
            return;
        }
        MessageItem parentMessage = getMessageById(parentMessageId);
        if (parentMessage == null) {
            L.log("LIR", "processFBSocketMessage(): message = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        // When the parent's answers are hidden, only the visible count goes up, e.g. 4 becomes 5.
        // When they are shown, the flag is set instead and the count is left alone.
        isNeedAddAnswer = !parentMessage.getAnswersHide();
        if (!isNeedAddAnswer) { parentMessage.setAnswersQty(parentMessage.getAnswersQty() + 1); }
        int pos = getMessagePosById(parentMessageId);
        adapter.notifyItemChanged(pos);
    }

    private void runFBSChat(int chatId) {
        Project.getProject().getAPIManager().fetchChat(chatId, ex -> {
            if (ex != null) {
                L.log("LIR", "runFBSChat(): fetchChat(): Error! : ex = " + ex.getMessage(), IConstants.MA_SAVE.booleanValue(), "MA", 4);
                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }
        });
    }

    private void fetchCommentsFb(int messageId) {
        // All comments of the chat are refreshed first; the one message is then read back from the
        // database. A null result means it isn't stored for this user, and nothing is inserted.
        Project.getProject().getAPIManager().fetchMessagesComments(chatId, ex -> {
            if (ex != null) {showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER); return;}
            MessageItem message = Project.getProject().getDBManager().getChatMessageComment(messageId, userId);
            if (message == null) { L.log("LIR", "message = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue()); return; }
            messagesList.add(0, message);
            adapter.notifyItemInserted(0);
        });
    }

    private void fetchNotifications() {
        // Without a token, the request is skipped silently.
        if (isEmpty(Utils.getToken())) {return;}
        Project.getProject().getAPIManager().fetchNotifications(err -> {
            if (err != null) {showError(err.getMessage(), this, IConstants.ERROR_TYPE.BANNER);}
        });
    }

    @OnClick(R.id.complainCommentCl_LirAct)
    void onComplainCommentClClick() {
        complaintIdType = 1;
        showComplain();
    }

    private void showComplain() {
        if (isNotAuthorized()) { return; }
        Users user = Project.getProject().getUserManager().getActiveUser();
        String userName = user.getStringValue("username");
        userNameComplaintTv.setText(userName);
        String dateStr = Utils.getCurrentDateStr(Utils.getStringFromDateTime(new Date()));
        dateTimeComplaintTv.setText(dateStr);
        // userId is refreshed from the active user here, and the complaint request later sends it.
        userId = user.getIntValue("id");
        int avatarId = user.getIntValue("avatar_id");
        if (avatarId != 0) {
            putImage(avatarId, avatarComplaintIv, true, 1);
            initialsComplaintTv.setText("");
        } else {
            avatarComplaintIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
            initialsComplaintTv.setText(Utils.getFirstLetters(userName));
        }
        isComplaintFlag = true;
        messageCl.setVisibility(View.GONE);
        detailsComplaintEt.setText("");
        screenCl.setVisibility(View.VISIBLE);
        complaintSv.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.complaintCloseIv_LirAct)
    void onComplaintCloseIvClick() {
        complaintIdType = 0;
        // A non-zero parentMessageId means the complaint was opened from a comment menu. That path
        // also refreshes the comment's row and restores the overlay state.
        if (parentMessageId != 0) {
            closeComplain();
            return;
        }
        closeComplain2();
    }

    private void closeComplain() {
        isComplaintFlag = false;
        complaintSv.setVisibility(View.GONE);
        menuOwnerCl.setVisibility(View.GONE);
        // clearMessageUI refreshes the row of parentMessageId, so it must run before the id is
        // zeroed.
        clearMessageUI(true);
        parentMessageId = 0;
        messageCl.setVisibility(View.VISIBLE);
    }

    private void closeComplain2() {
        isComplaintFlag = false;
        complaintSv.setVisibility(View.GONE);
        menuOwnerCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        parentMessageId = 0;
        messageCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.sendComplaintCl_LirAct)
    void onSendComplaintClClick() {
        String details = Objects.requireNonNull(detailsComplaintEt.getText().toString().trim());
        if (isEmpty(details)) {
            showError(getString(R.string.enter_complaint_ru), this, IConstants.ERROR_TYPE.ALERT);
            return;
        }
        hideKeyboard();
        // Progress is hidden in the callback on both the error and the success path.
        showProgress(true);
        String complaintStr = complaintSpn.getSelectedItem().toString();
        int complaintId = Utils.getSpinnerId(complaintStr, complaintsList);
        // Type 1 targets the selected comment, type 2 the owner, and any other value (including 0)
        // the lir itself.
        int relatedId = 0;
        if (complaintIdType == 1) {relatedId = parentMessageId;}
        else if (complaintIdType == 2) {relatedId = ownerId;}
        else {relatedId = lirId;}
        Project.getProject().getAPIManager().sendComplaint(relatedId, userId, complaintIdType, complaintId, details, err -> {
            showProgress(false);
            if (err != null) {showError(err.getMessage(), this, IConstants.ERROR_TYPE.ALERT); return;}
            showAlertOneBtn("LIR", getResources().getString(R.string.thanks_for_complaint), "OK", (View) -> {
                if (parentMessageId != 0) {closeComplain(); return;}
                closeComplain2();
            });
        });
    }

    private void initSpinners() {
        complaintsList = Utils.getComplaintsFromJSON();
        complaintsArr = Utils.getSpinnerArr(complaintsList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_row_item_lir_complaint, complaintsArr);
        adapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
        complaintSpn.setAdapter(adapter);
        complaintSpn.setSelection(0);
    }

    private void setKeyboardVisibilityListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final Rect rect = new Rect();
            @Override public void onGlobalLayout() {
                DisplayMetrics metrics = parentView.getResources().getDisplayMetrics();
                // The threshold is 248 dp converted to pixels. At density 2.0 that is 496 px, so a
                // gap between root height and visible frame of 496 px or more counts as an open
                // keyboard.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 248, metrics);
                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;
                // The listener fires only on a change of state. alreadyOpen starts false, so a
                // first layout with the keyboard hidden reports nothing.
                if (isShown == alreadyOpen) { return; }
                alreadyOpen = isShown;
                onKeyboardVisibilityListener.onVisibilityChanged(isShown);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isKbVisible == isVisible) { return; }
        isKbVisible = isVisible;
        if (mainSv == null) return;
        if (isComplaintFlag) return;
        // The scroll to the comments only happens when the keyboard opens for a top-level comment,
        // not for an answer and not while a complaint is shown.
        if (isKbVisible && parentMessageId == 0) { scrollToView(mainSv, commentsRv); }
    }

    private void scrollToView(NestedScrollView scrollView, View view) {
        // The first call only arms the scroll; later calls perform it
        if (!isNeedScroll) {isNeedScroll = true; return;}
        Point deepChildOffset = new Point();
        getDeepChildOffset(scrollView, view.getParent(), view, deepChildOffset);
        scrollView.scrollTo(0, deepChildOffset.y);
    }

    /**
     * This adds each view's left/top on the way up until mainParent is reached. For example, a
     * list at top 40 inside a layout at top 300 gives y = 340. The view must be a descendant of
     * mainParent; otherwise the walk goes past it and the cast to ViewGroup fails.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    private void scrollToCurrentView(NestedScrollView scrollView, View view) {
        if (view == null) {L.log("LIR", "*!!* scrollToCurrentView(): view = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue()); return;}
        L.log("LIR", "*!!* scrollToCurrentView()", "Lir", IConstants.LIR_SHOW.booleanValue());
        Point deepChildOffset = new Point();
        getDeepChildOffset2(scrollView, view.getParent(), view, deepChildOffset);
        scrollView.scrollTo(0, deepChildOffset.y);
    }

    private void getDeepChildOffset2(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            L.log("LIR", "getDeepChildOffset(): parentGroup.equals(mainParent): x = " + accumulatedOffset.x + " : y = " + accumulatedOffset.y + " -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        L.log("LIR", "getDeepChildOffset(): x = " + accumulatedOffset.x + " : y = " + accumulatedOffset.y + " -> getDeepChildOffset()", "Lir", IConstants.LIR_SHOW.booleanValue());
        // Only the first level is logged; the rest of the walk goes through the non-logging
        // version.
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * The value passed as position is used as a message id: it is stored as parentMessageId and
     * used for the ownership check.
     */
    private void showLirCommentMenu(int position) {
        parentMessageId = position;
        isCommentMenu = true;
        showLirCommentAnswerMenu(position);
    }

    private void showLirAnswerMenu(int position) {
        parentAnswerId = position;
        isCommentMenu = false;
        showLirCommentAnswerMenu(position);
    }

    private void showLirCommentAnswerMenu(int position) {
        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);
        menuMessageCl.setVisibility(View.VISIBLE);
        // Delete and complain are mutually exclusive: owners see only delete, everyone else only
        // complain. Answer is offered only on comments, not on answers.
        boolean isOwner = Project.getProject().getDBManager().isMessageOwner(position, userId);
        toAnswerCl.setVisibility(isCommentMenu ? View.VISIBLE : View.GONE);
        deleteCommentCl.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        complainCommentCl.setVisibility(isOwner ? View.GONE : View.VISIBLE);
    }

    @OnTouch(R.id.screenCl_LirAct)
    boolean onScreenLlTouch(View v, MotionEvent e) {
        // All touch events are consumed so they don't reach the views under the overlay; only
        // ACTION_UP acts.
        if(e.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        L.log("LIR", "onScreenClTouch(): ACTION_UP: id = " + parentMessageId + " -> notifyItemChanged", "Lir", IConstants.LIR_SHOW.booleanValue());
        // While a complaint form is open, taps on the overlay do nothing; it closes only through
        // its own buttons.
        if (isComplaintFlag) {
            return true;
        }
        menuOwnerCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
        if (isMenuLir) {
            isMenuLir = false;
            screenCl.setVisibility(View.GONE);
            menuCl.setVisibility(View.GONE);
            return true;
        }
        clearMessageUI(true);
        messageEt.requestFocus();
        return true;
    }

    private void clearMessageUI(Boolean isClear) {
        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        swearCommentsDlgCl.setVisibility(View.GONE);
        adapter.notifyItemChanged(getMessagePosById(parentMessageId));
        // With isClear false, parentMessageId is kept so the selected message stays the target.
        if (!isClear) {return;}
        parentMessageId = 0;
    }

    @OnClick(R.id.toAnswerCl_LirAct)
    void onToAnswerClClick() {
        if (isNotAuthorized()) { return; }
        runAnswer();
    }
}
