package com.syvotix.app.ui.activities.main.lirs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.contacts.ContactDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;

public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener {
    public static final String N = "LirDialog: ";

    @BindView(R.id.screenCl_LirDialogFrag) ConstraintLayout screenCl;
    @BindView(R.id.dialogLl_LirDialogFrag) LinearLayout dialogLl;
    @BindView(R.id.lineV_LirDialogFrag) View lineV;
    @BindView(R.id.menuIv_LirDialogFrag) ImageView menuIv;
    @BindView(R.id.menuDialogCl_LirDialogFrag) ConstraintLayout menuDialogCl;
    @BindView(R.id.chatRv_LirDialogFrag) RecyclerView chatRv;
    @BindView(R.id.addMediaCl_LirDialogFrag) ConstraintLayout addMediaCl;
    @BindView(R.id.attachIv_LirDialogFrag) ImageView attachIv;
    @BindView(R.id.imagesQtyTv_LirDialogFrag) TextView imagesQtyTv;
    @BindView(R.id.messageCl_LirDialogFrag) ConstraintLayout messageCl;
    @BindView(R.id.messageEt_LirDialogFrag) EditText messageEt;
    @BindView(R.id.sendMessageIv_LirDialogFrag) ImageView sendMessageIv;

    @BindView(R.id.media1Iv_LirDialogFrag) ImageView media1Iv;
    @BindView(R.id.media2Iv_LirDialogFrag) ImageView media2Iv;
    @BindView(R.id.media3Iv_LirDialogFrag) ImageView media3Iv;
    @BindView(R.id.media4Iv_LirDialogFrag) ImageView media4Iv;

    @BindView(R.id.media1VideoIv_LirDialogFrag) ImageView media1VideoIv;
    @BindView(R.id.media2VideoIv_LirDialogFrag) ImageView media2VideoIv;
    @BindView(R.id.media3VideoIv_LirDialogFrag) ImageView media3VideoIv;
    @BindView(R.id.media4VideoIv_LirDialogFrag) ImageView media4VideoIv;

    @BindView(R.id.videoDialogCl_LirDialogFrag) ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_LirDialogFrag) TextView videoStatusTv;
    @BindView(R.id.waitBtnVideoDlgTv_LirDialogFrag) TextView waitBtnVideoDlgTv;

    @BindView(R.id.contactsRv_LirDialogFrag) RecyclerView contactsRv;

    MainActivity activity;
    List<MessageItem> messagesList;
    List<FileItem> filesList;
    List<Integer> filesListIndexes;
    LinearLayoutManager chatLlManager;
    ChatAdapter adapter;
    int chatUserId;
    int messagesQty, chatId, lirId, userId, offset, unreadMessagesQty, upLastPos, downLastPos,
            upLastPosition, downMessagesQty, fileId, parentMessageId, fufmPos;
    String title, friendName, infoStatusStr, members, lastMessageKey;
    int ltmLeftMargin, rtmLeftMargin, ltmStatusWidth, rtmStatusWidth, ltmStatusWidthEdit, rtmStatusWidthEdit;
    int tmBottomMargin1, tmBottomMargin2;
    float dialogHeightNormal, dialogHeightKbOpen;
    ViewGroup.MarginLayoutParams chatMlp;
    Boolean infoFlag, messagesLoadingFlag, isAdmin, isNotifEnable, stopScrolling, isScrollingNow, isKbVisible,
            isMessSending, start2Flag, isNeedUpdate, fbMessageFlag, isFragmentActive, startFlag, chatQuitFlag,
            isAnimation1, isAnimation2, addMediaFlag;
    String selectedMessageUid;
    int strUIWidthNormal, strUIWidthMulti;
    Paint tmPaint;
    Rect tmRect;
    int topMargin1, topMargin2, topMargin3, topMargin4, topMargin1New;
    int chatDlgType;
    float imageCornersRadius;
    int imageWidthNorm;
    int imageSidesWith;
    int imageHeightNorm;
    int imagesWidth3;
    int imagesWidth2;
    int imagesMarginStart;
    Boolean isInternetAvailable, isFbMessage;
    Map<String, List<Integer>> messagesMap;
    Drawable icMessageSending, icMessageSent, icMessageSentRead, icMessageSentError;
    int mlTime;
    Timer mlTimer;
    boolean videoLoadingFlag;
    String searchContactsStr;
    boolean searchContactsFlag;
    List<ContactItem> contactsList, allContactsList;
    ContactsAdapter contactsAdapter;
    int screenWidth;
    ContactDlgFragment contactDlgFragment;

    /**
     * These three are static, so they are shared by every instance; each newInstance call
     * overwrites them, and onDismiss reports to whichever listener was stored last.
     */
    private static LirDialogListener listener;
    private static Fragment fromFragment;
    private static String openFromTag;

    public static LirDialogFragment newInstance(LirDialogListener listener, Fragment fromFragment, String openFromTag) {
        LirDialogFragment.listener = listener;
        LirDialogFragment.fromFragment = fromFragment;
        LirDialogFragment.openFromTag = openFromTag;
        return new LirDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        // Without a MainActivity the dialog is not registered and setOnCreate never initialises
        // the fields.
        if (activity == null) return;
        activity.setLirDialogFragment(this);
        activity.deleteReceivedMessage(101);
        setOnCreate();
    }

    private void setOnCreate() {
        isFragmentActive = true;
        parentMessageId = -1;
        fileId = 0;
        friendName = "";
        infoStatusStr = "";
        members = "";
        filesList = null;
        filesListIndexes = null;
        start2Flag = true;
        infoFlag = false;
        videoLoadingFlag = false;
        isNeedUpdate = false;
        isKbVisible = false;
        messagesLoadingFlag = false;
        selectedMessageUid = "";
        lastMessageKey = "";
        searchContactsStr = "";
        searchContactsFlag = false;
        isInternetAvailable = true;
        fbMessageFlag = false;
        icMessageSending = Utils.getDrawable(R.drawable.ic_chat_message_status_sending);
        icMessageSent = Utils.getDrawable(R.drawable.ic_chat_message_status_sent);
        icMessageSentRead = Utils.getDrawable(R.drawable.ic_chat_message_status_sent_and_read);
        icMessageSentError = Utils.getDrawable(R.drawable.ic_chat_message_status_sent_error);
        Utils.putStringPref("send_geolocation", "");
        Utils.putBooleanPref("chat_attachment_flag2", false);
        Utils.putBooleanPref("lir_dialog_online_flag", true);
        Utils.putIntPref("chat_settings_back", -1);
        messagesMap = new HashMap<>();
        setDataForTextSizeUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_lir, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setCurrentFragment(this);
        Dialog dialog = getDialog();
        if (dialog == null) return;
        // Transparent background and full-screen size let the layout's own views act as the dialog
        // frame and backdrop.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setOnViewCreated();
    }
    private void setOnViewCreated() {
        startFlag = true;
        isFragmentActive = true;
        isScrollingNow = false;
        stopScrolling = false;
        isAnimation1 = false;
        isAnimation2 = false;
        isFbMessage = false;
        isMessSending = false;
        addMediaFlag = false;
        upLastPos = 0;
        downLastPos = 0;
        downMessagesQty = 0;
        messagesQty = 0;
        unreadMessagesQty = 0;
        fufmPos = -1;
        chatDlgType = 0;
        messagesList = new ArrayList<>();
        sendMessageIv.setVisibility(View.GONE);
        chatRv.setVisibility(View.INVISIBLE);
        addMediaCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
        initContactsAdapter();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        // Heights in pixels pick fixed sizes: up to 1920 gives 598 (350 with keyboard), up to 2560
        // gives 720 (460), taller screens give 320 (120). A 2400 px screen gets 720 and 460.
        dialogHeightNormal = (screenHeight <= 1920)? 598 : (screenHeight <= 2560)? 720 : 320;
        dialogHeightKbOpen = (screenHeight <= 1920)? 350 : (screenHeight <= 2560)? 460: 120;

        // Converted with the device density, e.g. 200 dp at density 3.0 is 600 px.
        imageWidthNorm = (int) Utils.convertDpToPixel(200, activity);
        imageHeightNorm = (int) Utils.convertDpToPixel(243, activity);

        // The adapter must exist before setChatRvHeight sizes the list.
        initChatAdapter();
        setChatRvHeight(true);

        setKeyboardVisibilityListener(this);
        // userId must be known before loadControls, which uses it for ownership, input visibility
        // and chat-user lookups.
        userId = Project.getProject().getUserManager().getActiveUserId();
        loadControls();
    }
    @Override
    public void onStart() {
        super.onStart();
        Utils.getString("%s%s", N, "onStart()");
        isFragmentActive = true;
        // Refresh is deferred 50 ms after returning from video playback and the flag reset so it
        // happens once.
        if (videoLoadingFlag) {
            new Handler().postDelayed(() -> {
                videoLoadingFlag = false;
                displayData();
            }, 50);
        }
        // The flag is cleared before acting so the attachment return is handled once;
        // chat_offline_flag is cleared too so a later start does not refresh again through the
        // else branch.
        if (Utils.getBooleanPref("chat_attachment_flag")) {
            Utils.putBooleanPref("chat_attachment_flag", false);
            Utils.putBooleanPref("chat_offline_flag", false);
            if (chatRv != null && !addMediaFlag) {
                // The 50 ms delay plus post runs the scroll after the list has been laid out;
                // errors from a detached view are ignored.
                new Handler().postDelayed(() -> chatRv.post(() -> {
                    try {
                        isMessSending = true;
                        chatRv.smoothScrollToPosition(messagesQty);
                        chatRv.setVisibility(messagesQty == 0 ? View.INVISIBLE : View.VISIBLE);
                    } catch (Exception ignore) { }
                }), 50);
                String geolocation = Utils.getStringPref("send_geolocation");
                if (!isEmpty(geolocation)) {
                    Utils.putBooleanPref("need_update_chat", false);
                    // Cleared before sending so the same location is not sent again on the next
                    // start.
                    Utils.putStringPref("send_geolocation", "");
                    sendGeolocation(geolocation);
                }
            }
        } else if (Utils.getBooleanPref("chat_offline_flag")) {
            new Handler().postDelayed(() -> displayData(), 50);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
    }
    @OnClick(R.id.closeIv_LirDialogFrag)
    void onCloseIvClick() {
        dismiss();
    }
    @OnClick(R.id.menuIv_LirDialogFrag)
    void onMenuIvClick() {
        screenCl.setVisibility(View.VISIBLE);
        menuDialogCl.setVisibility(View.VISIBLE);
    }
    @OnClick(R.id.deleteDialogCl_LirDialogFrag)
    void onDeleteDialogClClick() {
        clearMessageUI();
        // isAdmin is assigned only in loadControls once the Chats row is found; this unboxing
        // relies on that having happened.
        if (!isAdmin) return;
        activity.showAlert(getString(R.string.dialog_delete), getString(R.string.dialog_delete_dlg_text),
                "Отмена", getString(R.string.delete),
                result -> {
                    if (result == 1) {
                        // Cancelling resets chatDlgType to 0.
                        chatDlgType = 0;
                        return;
                    }
                    Project.getProject().getAPIManager().deletePromotion(lirId, error -> {
                        if (error != null) {
                            showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                            return;
                        }
                        // Marked for refresh before closing, after the server confirmed deletion.
                        isNeedUpdate = true;
                        dismiss();
                    });
                });
    }
    @OnTouch(R.id.screenLl_LirDialogFrag)
    boolean onScreenLlTouch(View v, MotionEvent ev) {
        // Every touch is consumed so the gesture stays here; the overlays close only on ACTION_UP.
        if (ev.getAction() != MotionEvent.ACTION_UP) return true;
        clearMessageUI();
        return true;
    }
    private void clearMessageUI() {
        screenCl.setVisibility(View.GONE);
        menuDialogCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
        // Focus returns to the message field after the overlays close.
        messageEt.requestFocus();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isFragmentActive = false;
        if (activity == null) return;
        activity.removeLirDialogFragment();
        activity.hideKeyboard();
        stopMLTimer();
        setUpLastPosition();
        // Called only when an activity is attached; it runs after the timer is stopped and the
        // scroll position is saved.
        listener.onResult(lirId, fromFragment, openFromTag);
    }
    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }
    @Override
    public void onStop() {
        super.onStop();
        isFragmentActive = false;
    }
    /**
     * Returns false for a signed-in user; otherwise shows the sign-in prompt and returns true.
     */
    public boolean isNotAuthorized() {
        if (userId != 0) return false;
        activity.showAlert("Информация", getString(R.string.authorized_users),
                getResources().getString(R.string.authorization), "Отмена",
                result -> {
                    // Result 1 is the third-argument button (authorization); the flag is saved
                    // before dismissing.
                    if (result != 1) return;
                    Utils.putBooleanPref("is_not_authorized_flag", true);
                    dismiss();
                });
        return true;
    }
    public void setUpLastPosition() {
        Utils.updateKeyValueStringsList("chats_last_up_positions", String.valueOf(chatId),
                String.valueOf(upLastPosition));
    }
    public void processFBSNewMessage(int id, int type) {
        Utils.getString("%s%s", N, "FBS: ");
        isFbMessage = true;
        // isFbMessage is set before this check, so a push with id 0 still marks the screen as
        // push-updated.
        if (id == 0) return;
        MessageItem messageItem = Project.getProject().getDBManager().getChatMessage(chatId, id, userId, messagesList);
        if (messageItem == null) return;
        int pos = findMessagePosByMessageId(id);
        // An id already in the list is updated in place, so a repeated push never adds a duplicate
        // row.
        if (pos == -1) {
            messagesList.add(messageItem);
        } else {
            messagesList.set(pos, messageItem);
        }
        messagesQty = messagesList.size();
        // Counted even when an existing item was replaced rather than appended.
        unreadMessagesQty++;
        setMessageUIInfo(true);
        getFirstUnreadMessagePosition();
        readMessagesOnServer(id, true);
        // While the user is scrolled up with at least two newer messages below, the list is
        // updated but not marked read and not scrolled.
        if (downLastPos != 0 && downMessagesQty >= 2) return;
        iReadFriendsMessages();
        // isFragmentActive is false after onPause, onStop and onDismiss, so a backgrounded dialog
        // does not touch the adapter.
        if (!isFragmentActive || adapter == null || chatRv == null) return;
        adapter.notifyItemInserted(messagesQty);
        chatRv.smoothScrollToPosition(messagesQty);
    }
    private int findMessagePosByMessageId(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem == null) continue;
            if (messageItem.getId() != id) continue;
            return i;
        }
        return -1;
    }
    /**
     * Returns a single-entry map of position to item, or null (not an empty map) when the id is
     * absent.
     */
    private Map<Integer, MessageItem> findMessageById(int id) {
        Map<Integer, MessageItem> result = new HashMap<>();
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem == null) continue;
            if (messageItem.getId() != id) continue;
            result.put(i, messageItem);
            return result;
        }
        return null;
    }
    /**
     * Two items are equal exactly when their toString() output matches.
     */
    private Boolean isEqual(MessageItem messageItem1, MessageItem messageItem2) {
        return messageItem1.toString().contentEquals(messageItem2.toString());
    }
    public void processSocketMyMessage(int messageId, boolean isAll) {
        if (!isAll) { // view one message (mark as read)
            updateMyMessageReadByFriends(messageId);
            return;
        }
        updateMyMessagesReadByFriends(); // view all messages (mark as read)
    }
    private void updateMyMessageReadByFriends(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItemV = messagesList.get(i);
            if (messageItemV == null) continue;
            // Items with id 0 also take the status looked up for the given id.
            if (messageItemV.getId() == 0 || messageItemV.getId() == id) {
                int status = Project.getProject().getDBManager().getChatMessageStatus(id);
                messageItemV.setStatus(status);
                adapter.notifyItemChanged(i);
            }
        }
    }
    private void updateMyMessagesReadByFriends() {
        List<MessageItem> messageItems = Project.getProject().getDBManager().getMyChatMessages(chatId, userId);
        // Nothing to update when the database has no own messages for this chat.
        if (messageItems.size() == 0) return;
        for (MessageItem messageItem : messageItems) {
            for (int j = 0; j < messagesList.size(); j++) {
                MessageItem messageItemV = messagesList.get(j);
                // Only items whose status actually changed are redrawn; the cost grows with both
                // list sizes.
                if (messageItem.getId() == messageItemV.getId() && messageItem.getStatus() != messageItemV.getStatus()) {
                    messageItemV.setStatus(messageItem.getStatus());
                    adapter.notifyItemChanged(j);
                }
            }
        }
    }
    private void runFriendsReadMyMessages(int id, boolean isFirstRead) {
        // userId 0 means not authorised, the same test as isNotAuthorized.
        if (userId == 0) return; // only for authorized users
        String validCaption = Utils.getString("%s%s", N, "runFriendsReadMyMessages() : ");
        // is_start is 1 for the first read of this opening, otherwise 0.
        String data = Utils.getString("{\"type\":1,\"message_id\":%d,\"chat_id\":%d,\"is_start\":%d}", id, chatId, isFirstRead ? 1 : 0);
        Project.getProject().getServerManager().sendCommandToSocket(data, (resultType, resultData, typeAndValues, exception) -> {
            if (exception != null) {
                // Send failures are only reported; the command is not retried.
                handleException(exception.getLocalizedMessage(), validCaption, validCaption + "End ");
            }
        });
    }
    private void loadControls() {
        Bundle bundle = getArguments();
        lirId = 0;
        if (bundle != null && bundle.containsKey("lir_id")) {
            lirId =  bundle.getInt("lir_id");
        }
        chatId = 0;
        if (bundle != null && bundle.containsKey("chat_id")) {
            chatId =  bundle.getInt("chat_id");
        }
        // The chat_id argument only decides whether a refresh is needed (zero means yes); chatId
        // is then always replaced by the chat found for lirId.
        isNeedUpdate = chatId == 0;
        chatId = Project.getProject().getDBManager().getChatIdByLirId(lirId);
        Utils.putIntPref("chat_frag_chat_id", chatId);
        Utils.putIntPref("chat_frag_online_chat_id", chatId);
        // Unread messages force a refresh and are marked viewed locally before display.
        if (Project.getProject().getDBManager().getLirUnreadMessagesQty(lirId) > 0) {
            isNeedUpdate = true;
            Project.getProject().getDBManager().viewLirUnreadMessages(chatId);
        }
        Chats itemChats = (Chats) Project.getProject().getDatabase().getItemById("Chats", chatId);
        // Without a Chats row the method stops here, so isAdmin, isNotifEnable and title stay
        // unset and neither displayData nor fetchMessages runs.
        if (itemChats == null) return;
        title = itemChats.getStringValue("title");
        messageCl.setVisibility(userId == 0 ? View.GONE : View.VISIBLE);
        chatUserId = Project.getProject().getDBManager().getChatUserId(chatId, userId);
        int notifStatus = Project.getProject().getDBManager().getChatUserNotifStatus(chatUserId);
        isNotifEnable = notifStatus == 1;
        // Defaults to -1 when no position was saved for this chat; the stored value must parse as
        // an int. It is written back under the same chatId key by setUpLastPosition.
        upLastPosition = Integer.parseInt(Utils.getValueByKeyFromStringsList("chats_last_up_positions",
                String.valueOf(chatId), "-1"));
        // Any non-zero stored id counts as having quit a chat.
        chatQuitFlag = Utils.getIntPref("chat_quited_id") != 0;
        if (chatQuitFlag) activity.hideKeyboard();
        Utils.putIntPref("chat_frag_online_chat_id", chatId);
        // Only the chat owner sees the menu, which holds the delete action.
        isAdmin = itemChats.getIntValue("owner_id") == userId;
        menuIv.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        screenCl.setVisibility(View.GONE);
        menuDialogCl.setVisibility(View.GONE);
        offset = Project.getProject().getDBManager().getChatOffset(chatId);
        messagesLoadingFlag = false;
        displayData();
        fetchMessages();
    }
    public interface LirDialogListener {
        void onResult(int lirId, Fragment fromFragment, String openFromTag);
    }
}
