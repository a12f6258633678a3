package com.syvotix.app.ui.activities.main.chat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatInfoFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen for one chat; it loads the chat from its arguments, pages messages in through the
 * API and handles push messages and shared content.
 */
public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    @BindView(R.id.menuIv_ChatFrag)
    ImageView menuIv;
    @BindView(R.id.avatarIv_ChatFrag)
    MyImageView avatarIv;
    @BindView(R.id.initialsTv_ChatFrag)
    TextView initialsTv;
    @BindView(R.id.nameTv_ChatFrag)
    TextView nameTv;
    @BindView(R.id.infoTv_ChatFrag)
    TextView infoTv;
    @BindView(R.id.chatInfoLl_ChatFrag)
    LinearLayout chatInfoLl;
    @BindView(R.id.callIv_ChatFrag)
    ImageView callIv;
    @BindView(R.id.videoIv_ChatFrag)
    ImageView videoIv;
    @BindView(R.id.dateTv_ChatFrag)
    TextView dateTv;

    @BindView(R.id.quitChatCl_ChatFrag)
    ConstraintLayout quitChatCl;
    @BindView(R.id.deleteChatCl_ChatFrag)
    ConstraintLayout deleteChatCl;

    @BindView(R.id.messageCl_ChatFrag)
    ConstraintLayout messageCl;
    @BindView(R.id.messageEt_ChatFrag)
    EditText messageEt;

    @BindView(R.id.chatNotificationsIv_ChatFrag)
    ImageView chatNotificationsIv;
    @BindView(R.id.chatNotificationsTv_ChatFrag)
    TextView chatNotificationsTv;


    ChatAdapter adapter;
    MainActivity act;
    Boolean startFlag, fetchMessagesFlag;
    boolean isFragmentActive;

    String title;
    String friendName;
    int chatId, friendId, userId, chatUserId;
    int parentMessageId, parentMessageChatId, chatsSearchMessageId;

    int unreadMessagesQty, unreadMessagesLastId, messagesQty, messagesLoading;
    Boolean firstTimeFlag;
    Boolean isSystemChat, isMultiChat;
    Boolean isNotifEnable;
    Boolean chatQuitFlag, isAdmin;
    Boolean chatInfoFlag;
    String distributionIdStr, privateKey;
    String phoneNumberUser;
    List<MessageItem> messagesList;
    Animation dateAnimation;
    boolean readMessagesStartFlag;

    String upLastPositionStr;
    int upLastPosition, upLastPos, downLastPos, downMessagesQty;
    Boolean isInternetAvailable;
    int pinnedMessageId;
    LinearLayoutManager chatLlManager;
    ConstraintLayout.LayoutParams chatInfoLlMlp;

    @OnClick(R.id.avatarIv_ChatFrag)
    void onAvatarIvClick() {
        openChatOrUserInfo();
    }

    @OnClick(R.id.chatInfoLl_ChatFrag)
    void onChatInfoLlClick() {
        openChatOrUserInfo();
    }

    private void openChatOrUserInfo() {
        // These flags are only assigned in loadControls, so taps before setup do nothing;
        // chatQuitFlag is set after isMultiChat, so a non-null chatQuitFlag means isMultiChat is
        // set too.
        if ((chatQuitFlag != null) && (isSystemChat != null) && !chatQuitFlag && !isSystemChat) {

            if (!isMultiChat) {
                if (act.isLirMode()) {
                    FriendProfileDlgFragment fragment = FriendProfileDlgFragment.newInstance(this::openChat);

                    Bundle args = new Bundle();
                    args.putInt("friend_id", friendId);
                    args.putInt("chat_id", chatId);
                    fragment.setArguments(args);

                    //noinspection DataFlowIssue
                    fragment.show(act.getSupportFragmentManager(), "FriendProfileDlgFragment");

                } else {
                    showUserProfile(friendId);
                }
            } else {
                // Set before the switch so this fragment knows the chat info screen was opened
                // from here.
                chatInfoFlag = true;

                Fragment fragment = new MultiChatInfoFragment();
                Bundle args = new Bundle();
                args.putInt("chat_id", chatId);
                fragment.setArguments(args);

                act.changeFragment(fragment, "MultiChatInfoFragment");
            }
        }
    }

    private void showUserProfile(int userId) {
        L.log("Chat", "showUserProfile(): fetchUserInfo(): Start : chatId = " + chatId + " : friendId = " + userId, IConstants.CT_SAVE, "Chat");

        Project.getProject().getAPIManager().fetchUserInfo(userId, (ex) -> {
            if (ex != null) {
                L.log("Chat", "showUserProfile(): fetchUserInfo(): Error! : friendId = " + userId + " : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat");
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
            } else {
                L.log("Chat", "showUserProfile(): getUserNameById(): End", IConstants.CT_SAVE, "Chat");
                showChoiceDlg(act, userId, 0, true);
            }
        });
    }

    // Инициализация элементов управления
    private void loadControls() {
        Bundle args = getArguments();
        // Without arguments nothing is set up, and startFlag and messagesList stay as they were.
        if (args == null) {
            return;
        }

        chatId = (args.containsKey("chat_id") ? args.getInt("chat_id") : 0);
        int choiceChatFriendId = (args.containsKey("from_choice_chat") ? args.getInt("from_choice_chat") : 0);
        setStInt("from_choice_chat_friend_id", choiceChatFriendId);
        Chats chat = (Chats) Project.getProject().getDatabase().getItemById("Chats", chatId);
        if (chat == null) {
            L.log("Chat", "loadControls(): Error! : chatId = " + chatId + " : item = null : -> act.onBackPressed()", "Chat", 4);
            act.onBackPressed();
            return;
        }

        // A first opening also makes readMessagesStartFlag true further down.
        firstTimeFlag = (args.containsKey("firstTimeFlag") ? args.getBoolean("firstTimeFlag") : false);
        upLastPositionStr = Utils.getString("chats_last_up_positions_%d", chatId);
        upLastPosition = getStInt(upLastPositionStr);
        if (upLastPosition == 0) {
            setStInt(upLastPositionStr, 0);
        }
        unreadMessagesQty = (args.containsKey("unreadMessagesQty") ? args.getInt("unreadMessagesQty") : 0);
        Project.getProject().getDBManager().getChatMessagesQty(chatId);
        Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);

        title = chat.getStringValue("title");
        // Type 3 marks a system chat; it gets a fixed title, no info line, no menu and no call
        // buttons.
        isSystemChat = (chat.getIntValue("type") == 3);

        userId = Project.getProject().getUserManager().getActiveUserId();
        distributionIdStr = chat.getStringValue("distribution_id");
        privateKey = Project.getProject().getDBManager().getStString("private_key");
        phoneNumberUser = Project.getProject().getDBManager().getPhoneNumberByUserId(userId);

        if (isSystemChat) {
            title = "\u0422\u0435\u0445\u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0430";
            infoTv.setVisibility(View.GONE);
        }
        // A system chat has just been given a non-empty title, so it also counts as a multi-chat
        // from here on.
        isMultiChat = !isEmpty(title);
        if (isMultiChat || isSystemChat) {
            callIv.setVisibility(View.GONE);
            videoIv.setVisibility(View.GONE);
            // With the call and video icons gone, the info block takes a fixed 46dp end margin;
            // chatInfoLlMlp must be set before this runs.
            chatInfoLlMlp.setMarginEnd((int) Utils.convertDpToPixel(46.0F, act));
            chatInfoLl.setLayoutParams(chatInfoLlMlp);
        }

        friendId = (args.containsKey("friend_id") ? args.getInt("friend_id") : 0);
        chatsSearchMessageId = (args.containsKey("message_id") ? args.getInt("message_id") : 0);

        parentMessageId = (args.containsKey("parentMessageId") ? args.getInt("parentMessageId") : 0);
        parentMessageChatId = (args.containsKey("parentMessageChatId") ? args.getInt("parentMessageChatId") : 0);
        // The parent message keys are taken out once read, so running setup again with the same
        // arguments does not reuse them.
        args.remove("parentMessageId");
        args.remove("parentMessageChatId");
        L.log("Chat", "loadControls(): $ chatId = " + chatId + " : friendId = " + friendId + " : parentMessageId = " + parentMessageId + " : parentMessageChatId = " + parentMessageChatId, "Chat");

        chatUserId = Project.getProject().getDBManager().getChatUserId(chatId, userId);
        isNotifEnable = (Project.getProject().getDBManager().getChatUserNotifStatus(chatUserId) == 1);
        chatNotificationsTv.setText(getString(isNotifEnable ? R.string.disable_chat_notifications : R.string.enable_chat_notifications));
        chatNotificationsIv.setImageDrawable(Utils.getDrawable(isNotifEnable ? R.drawable.ic_chat_toggle_on : R.drawable.ic_chat_toggle_off));

        Utils.putIntPref("chat_frag_chat_id", chatId);
        Utils.putIntPref("chat_frag_online_chat_id", chatId);
        Utils.putIntPref("lir_online_chat_id", 0);

        int chatQuitedId = Utils.getIntPref("chat_quited_id");
        chatQuitFlag = (chatQuitedId != 0);

        menuIv.setVisibility(isSystemChat || chatQuitFlag ? View.INVISIBLE : View.VISIBLE);
        if (chatQuitFlag) hideKeyboard();
        messageCl.setVisibility(chatQuitFlag ? View.INVISIBLE : View.VISIBLE);

        pinnedMessageId = chat.getIntValue("pin_message_id");

        int avatarId;
        if (!isMultiChat) {
            Users user = Project.getProject().getUserManager().getUserById(friendId);
            // If the friend is not in the local store, setup stops here, with no display and no
            // first fetch.
            if (user == null) return;

            friendName = user.getStringValue("username");
            // Both title and friendName take the name returned for the friend id.
            title = friendName = Project.getProject().getDBManager().getFriendNameTel(friendId, friendName);
            avatarId = user.getIntValue("avatar_id");
            quitChatCl.setVisibility(View.VISIBLE);
            deleteChatCl.setVisibility(View.GONE);
            isAdmin = false;
        } else {
            int ownerId = chat.getIntValue("owner_id");
            avatarId = chat.getIntValue("avatar_id");
            quitChatCl.setVisibility(ownerId == userId ? View.GONE : View.VISIBLE);
            isAdmin = (ownerId == userId);
            deleteChatCl.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }

        if (!isMultiChat) {
            // The online status check runs 2000 ms after setup, on the UI thread.
            new Handler().postDelayed(() -> {
                act.runOnUiThread(() -> {
                    Project.getProject().getAPIManager().checkUserOnlineStatusSendNotif(userId);
                });
            }, 2000);
        }

        startStatusInfoTimer(0);
        nameTv.setText(title);
        String chatInitials = Utils.getFirstLetters(title);
        if (avatarId == 0) {
            if (isSystemChat) {
                avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_settings_support));
                initialsTv.setText("");
            } else if (chatInitials.matches("^[\\w.]+")) {
                avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
                initialsTv.setText(chatInitials);
            } else {
                avatarIv.setImageDrawable(Utils.getDrawable(isMultiChat ? R.drawable.ic_avatar_users : R.drawable.ic_avatar_user));
                initialsTv.setText("");
            }
        } else {
            Utils.drawAvatar(avatarId, avatarIv, initialsTv, "");
        }

        if (firstTimeFlag) {
            readMessagesStartFlag = true;
        }

        displayData();
        // Opening at a searched message replaces the normal first fetch; the id is cleared so a
        // later setup does not jump again.
        int searchMessageId = chatsSearchMessageId;
        if (searchMessageId != 0) {
            doChatsSearchMessagesSearch(searchMessageId);
            chatsSearchMessageId = 0;
            return;
        }

        String lastViewedMessageDt = getLastViewedMessageDt();
        fetchMessages(lastViewedMessageDt, "", 1, false);
    }

    /**
     * Gives "" when the list is null or empty, so the first fetch then has no date to start from.
     */
    public String getLastViewedMessageDt() {
        String lastViewedMessageDt = "";
        if ((messagesList != null) && !messagesList.isEmpty()) {
            lastViewedMessageDt = Project.getProject().getDBManager().getChatLastViewedMessageDt(chatId);
        }
        return lastViewedMessageDt;
    }

    private void doChatsSearchMessagesSearch(int searchMessageId) {
        L.log("Chat", "doChatsSearchMessagesSearch(): id = " + searchMessageId, IConstants.CT_SAVE, "Chat");
        MessageItem item = getMessageById(searchMessageId);
        if (item == null) {
            fetchMessagesToId2(searchMessageId);
        } else {
            goToMessageById(searchMessageId);
        }
    }

    private void fetchMessagesToId2(int searchMessageId) {
        final String FUNC_TAG = Utils.getString("%s%s", "Chat", "fetchMessagesToId2()");

        L.log("Chat", FUNC_TAG + " -> Start : id = " + searchMessageId, IConstants.CT_SAVE, "Chat");
        // Reset before every pass; the fetch continues only while a pass leaves this non-zero.
        Utils.putIntPref("fetch_messages_qty", 0);
        act.showProgress(true);

        boolean includeMessages = false;
        Project.getProject().getAPIManager().fetchMessages(chatId, "", "", 0, false, false, false, includeMessages, (ex) -> {
            L.log("Chat", FUNC_TAG + " -> End", IConstants.CT_SAVE, "Chat");
            if (ex != null) {
                act.showProgress(false);
                handleException(ex.getLocalizedMessage(), FUNC_TAG);
                return;
            }
            isInternetAvailable = true;
            messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
            messagesQty = messagesList.size();
            final String msgStr = FUNC_TAG + "messagesList.size() = " + messagesQty;
            L.log("Chat", msgStr, IConstants.CT_SAVE, "Chat");
            MessageItem item = getMessageById(searchMessageId);
            // Calls itself until the message is in the list or a pass reports nothing more to
            // fetch, with the progress bar left on until then.
            if ((item == null) && (Utils.getIntPref("fetch_messages_qty") != 0)) {
                L.log("Chat", FUNC_TAG + "item == null -> fetchMessagesToId2(id)", IConstants.CT_SAVE, "Chat");
                fetchMessagesToId2(searchMessageId);
                return;
            }

            act.showProgress(false);
            displayData();
            goToMessageById(searchMessageId);
        });
    }

    private void fetchMessages(String messageDt, String delayDt, int qty, boolean last) {
        // Needs startFlag and messagesList set. After the first load, the spinner is shown on the
        // top item while older messages come in.
        if (!startFlag && !messagesList.isEmpty()) {
            messagesList.get(0).setShowLoading(true);
            L.log("Chat", "fetchMessages(): show messages loading...", IConstants.CT_SAVE, "Chat");
            adapter.notifyItemChanged(0);
        }
        // The date overlay is hidden and its animation cancelled while a fetch runs.
        if (dateTv != null) {
            if (dateAnimation != null) {
                dateAnimation.cancel();
            }
            dateTv.setVisibility(View.GONE);
        }
        fetchMessagesFlag = true;
        L.log("Chat", "fetchMessages(): Start : fetchMessagesFlag = true", IConstants.CT_SAVE, "Chat");

        boolean includeMessages = false;
        // Results arrive through fetchMessagesNotify; this callback only handles errors, clearing
        // startFlag and the loading state.
        Project.getProject().getAPIManager().fetchMessages(chatId, messageDt, delayDt, qty, last, true, false, includeMessages, (ex) -> {
            if (ex != null) {
                L.log("Chat", "fetchMessages(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat");
                startFlag = false;
                messagesLoading = 0;
                handleException(ex.getMessage(), "fetchMessages()");
            }
        });
    }

    @Override
    public void fetchMessagesNotify(int qty, int lastId, int flag, boolean notifFlag) {
        super.fetchMessagesNotify(qty, lastId, flag, notifFlag);

        // Notifications that come before the adapter and layout manager exist are ignored, after
        // the base class has had them.
        if (adapter == null || chatLlManager == null) return;

        // A push notification only adds its one message and skips the paging and start-up steps
        // below.
        if (notifFlag) {
            L.log("Chat", "fetchMessagesNotify(): FB : qty = " + qty + " : id = " + flag + " : lastId = " + lastId + " : downLastPos = " + downLastPos + " : downMessagesQty = " + downMessagesQty + " : -> processFBSNewMessage()", IConstants.CT_SAVE, "Chat", 4);
            processFBSNewMessage(lastId);
            return;
        }

        isInternetAvailable = true;
        int prevLastId = unreadMessagesLastId;
        unreadMessagesLastId = lastId;
        L.log("Chat", "fetchMessagesNotify(): unreadMessagesLastId = " + prevLastId + " -> " + unreadMessagesLastId + " : lastId = " + lastId + " : id = " + flag + " : qty = " + qty, IConstants.CT_SAVE, "Chat");
        if (qty == 0) {
            // Even an empty page is displayed when a parent message is waiting to be shown.
            if ((parentMessageId != 0) && (parentMessageChatId != 0)) {
                readMessagesStartFlag = true;
                displayData(qty, true);
            } else {
                // A non-zero loading state means the top item holds the spinner, so the list must
                // not be empty here.
                if (messagesLoading != 0) {
                    messagesList.get(0).setShowLoading(false);
                    L.log("Chat", "fetchMessages(): hide messages loading...", IConstants.CT_SAVE, "Chat");
                    adapter.notifyItemChanged(0);
                }
                messagesLoading = 0;
            }
        } else {
            readMessagesStartFlag = true;
            displayData(qty, true);
        }

        // Example: 50 items with the last visible at position 48 give downMessagesQty = 2.
        int messagesCount = chatLlManager.getItemCount();
        upLastPos = chatLlManager.findFirstVisibleItemPosition();
        downLastPos = chatLlManager.findLastVisibleItemPosition();
        downMessagesQty = messagesCount - downLastPos;

        updateMyMessageStatus();
        // Only the first notify after start fetches removed messages and handles shared content;
        // startFlag is then cleared.
        if (!startFlag) return;
        fetchRemovedMessages();

        startFlag = false;
        /*
            Для медиафайлов: если стартовый файл не null, показываем его,
            иначе проверяем, есть ли переданный текст, и если да, вставляем его в сообщение,
            если же ничего нет в переданных данных, проверяем, нет ли переданного лира
         */
        if (act.startMediaItem != null) {
            L.log("Chat", "fetchMessages(): activity.startMediaItem != null : -> setMedia(act.startMediaItem)", IConstants.CT_SAVE, "Chat");
            setMedia(act.startMediaItem);
            return;
        }

        String shareText = Utils.getStringPref("share_text");
        if (!isEmpty(shareText)) {
            // The pref is cleared before use so the same text is not put in twice.
            Utils.putStringPref("share_text", "");

            L.log("Chat", "fetchMessages(): shareText = " + shareText, IConstants.CT_SAVE, "Chat");
            messageEt.setText(shareText);
            messageEt.postDelayed(() -> showKeyboard(messageEt), 100);
            return;
        }

        int lirId = Utils.getIntPref("share_lir_id");
        if (lirId != 0) {
            // Cleared before sending so the lir is sent only once.
            Utils.putIntPref("share_lir_id", 0);

            L.log("Chat", "fetchMessages(): lirId = " + lirId + " : -> sendLir()", IConstants.CT_SAVE, "Chat");
            String title = Project.getProject().getDBManager().getLirTitle(lirId);
            sendLir(lirId, title);
        }
    }

    private void fetchRemovedMessages() {
        // Checked before the call and again in the callback, because the fragment may stop being
        // active before the answer comes.
        if (!isFragmentActive) {
            L.log("Chat", "fetchRemovedMessages(): isFragmentActive = false -> return", IConstants.CTS_SHOW, "Chats");
            return;
        }
        boolean force = true;
        Project.getProject().getAPIManager().fetchRemovedMessages(chatId, force, (arr, ex) -> {

            if (!isFragmentActive) return;

            if (ex != null) {
                L.log("Chat", "fetchRemovedMessages(): Error! : ex = " + ex + getThreadStr(), IConstants.MAP_ERR, "Map", 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    @Override
    public void deletedMessagesNotify(String title) {
        super.deletedMessagesNotify(title);
        L.log("Chat", "deletedMessagesNotify(): -> displayData()", IConstants.CTS_SHOW, "Chats");
        displayData();
    }

    @Override
    public void deletedMessagesErrorShow(String title) {
        super.deletedMessagesErrorShow(title);
    }

    public void processFBSNewMessage(int id) {
        if (id == 0) {
            L.log("Chat", "FBS: Error! : id = 0 : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        L.log("Chat", "FBS: id = " + id + " : downMessagesQty = " + downMessagesQty + " : -> displayData()", IConstants.CT_SAVE, "Chat");
        // Fewer than 2 items below the last visible one means the user is at the bottom, so the
        // message is marked viewed; e.g. 50 items with position 49 visible gives 1. Otherwise it
        // adds to the unread count.
        if (downMessagesQty < 2) {
            Project.getProject().getDBManager().viewChatMessage(id);
        } else {
            unreadMessagesQty++;
        }
        displayData();
    }

    public void processFBSNewMessage(int id, int eventType) {
        L.log("Chat", "FBS: id = " + id + " : notifType = " + eventType, IConstants.CT_SAVE, "Chat");
    }

    /*
        Проверяем существование сообщения с таким id
     */
    private boolean isMessageExistById(int searchMessageId) {
        // Null entries in the list are skipped.
        for (MessageItem item : messagesList) {
            if ((item != null) && (item.getId() == searchMessageId)) {
                return true;
            }
        }
        return false;
    }

    /*
        Ищем позицию сообщения по id
     */
    private int findMessagePosByMessageId(int messageId) {
        // Gives the first matching position, or -1 if no item has this id.
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem item = messagesList.get(i);
            if ((item != null) && (item.getId() == messageId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Gives a one-entry map of position to item for the first match, or null (not an empty map)
     * when nothing matches.
     */
    private Map<Integer, MessageItem> findMessageById(int searchMessageId) {
        Map<Integer, MessageItem> messageMap = new HashMap<>();
        for (int pos = 0; pos < messagesList.size(); pos++) {
            MessageItem item = messagesList.get(pos);
            if ((item != null) && (item.getId() == searchMessageId)) {
                messageMap.put(pos, item);
                return messageMap;
            }
        }
        return null;
    }

    /**
     * Two items count as equal when their toString text matches; both must be non-null.
     */
    private Boolean isEqual(MessageItem message, MessageItem newMessage) {
        return message.toString().contentEquals(newMessage.toString());
    }

    private void displayData() {
        displayData(0, false);
    }
}
