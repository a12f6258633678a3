package com.syvotix.app.ui.activities.main.chat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.DateTimeItem;
import com.syvotix.app.main.dto.IdBooleanItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements Animation.AnimationListener, OnKeyboardVisibilityListener {
    Boolean isMultiChat;
    String title;
    int chatId;
    Boolean isAdmin;
    Boolean isNotifEnable;
    String friendName;
    Boolean chatQuitFlag;
    MainActivity act;
    List<MessageItem> messagesList;
    LinearLayoutManager chatLlManager;
    ChatAdapter adapter;
    int userId;
    Boolean isInternetAvailable;
    int parentMessageId2;
    Boolean searchMessageFlag;
    String searchStr;
    List<IdBooleanItem> searchList;

    @BindView(R.id.messageEt_ChatFrag)
    EditText messageEt;

    @BindView(R.id.messageCl_ChatFrag)
    ConstraintLayout messageCl;

    @BindView(R.id.screenCl_ChatFrag)
    ConstraintLayout screenCl;

    @BindView(R.id.menuCl_ChatFrag)
    ConstraintLayout menuCl;

    @BindView(R.id.menuIv_ChatFrag)
    ImageView menuIv;

    @BindView(R.id.chatNotificationsIv_ChatFrag)
    ImageView chatNotificationsIv;

    @BindView(R.id.chatNotificationsTv_ChatFrag)
    TextView chatNotificationsTv;

    @BindView(R.id.searchCl_ChatFrag)
    ConstraintLayout searchCl;

    @BindView(R.id.searchEt_ChatFrag)
    EditText searchEt;

    @BindView(R.id.searchUpIv_ChatFrag)
    ImageView searchUpIv;

    @BindView(R.id.searchDownIv_ChatFrag)
    ImageView searchDownIv;

    @BindView(R.id.attachIv_ChatFrag)
    ImageView attachIv;

    @BindView(R.id.toBottomIv_ChatFrag)
    ImageView toBottomIv;

    int messagesQty;
    int chatDlgType;
    int fileId;
    Boolean isMenuChat;
    Boolean searchForKbFlag;

    /**
     * Entering search mode hides the menus and disables message input and attachments until search
     * is closed. The list is cleared before showSearchArrows so both arrows start inactive.
     */
    @OnClick(2131363694)
    void onSearchClClick() {
        L.log("Chat", "onSearchClClick", IConstants.CT_SAVE, "Chat");

        screenCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);
        menuIv.setVisibility(View.GONE);
        searchCl.setVisibility(View.VISIBLE);
        searchStr = "";
        searchList.clear();
        showSearchArrows();
        searchMessageFlag = true;
        searchForKbFlag = true;
        messageEt.setEnabled(false);
        attachIv.setEnabled(false);
        act.showKeyboard(searchEt);
    }

    @OnEditorAction(R.id.searchEt_ChatFrag)
    boolean onSearchEtEnter() {
        runSearch(1);

        return true;
    }

    @OnClick(2131362314)
    void onClearSearchIvClick() {
        // An empty field closes search mode and restores input. A non-empty field only clears the
        // query and matches, and search stays open.
        searchStr = searchEt.getText().toString().trim();

        if (isEmpty(searchStr)) {
            searchStr = "";
            searchList.clear();
            searchEt.setText("");
            messageEt.setEnabled(true);
            attachIv.setEnabled(true);
            searchMessageFlag = false;
            showSearchArrows();
            act.hideKeyboard();
            searchForKbFlag = false;

            menuIv.setVisibility(View.VISIBLE);
            searchCl.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();
        } else {
            searchStr = "";
            searchList.clear();
            searchEt.setText("");
            showSearchArrows();
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.searchUpIv_ChatFrag)
    void onSearchUpIvClick() {
        runSearch(2);
    }

    @OnClick(R.id.searchDownIv_ChatFrag)
    void onSearchDownIvClick() {
        runSearch(3);
    }

    // mode: 1 - current match, 2 - next match (up), 3 - previous match (down)
    private void runSearch(int mode) {
        String TAG = Utils.getString("%s%s","Chat", "doSearch(): ");

        String str = searchEt.getText().toString().trim();

        if (isEmpty(str)) return;

        if (str.length() < 3) {
            act.showError(getString(R.string.enter_text_to_search_two), act, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // The match list is requested again only when the query differs ignoring case, so the
        // arrows keep stepping through the same matches until the text changes.
        Boolean val = searchStr.equalsIgnoreCase(str);

        searchStr = str;

        if (!val) {
            L.log("Chat", "fetchMessages(): -> Start", IConstants.CT_SAVE, "Chat");
            searchList = new ArrayList<>();

            // The request passes the last loaded message id plus one, or 1 when nothing is loaded.
            // For example, with the newest loaded id 540 the call passes 541.
            MessageItem item = messagesQty > 0 ? messagesList.get(messagesQty - 1) : null;

            int id = 0;

            if (item != null) id = item.getId();

            Project.getProject().getAPIManager().fetchSearchMessages(chatId, searchStr, id + 1, (result, error) -> {
                L.log("Chat", "fetchMessages(): -> End", IConstants.CT_SAVE, "Chat");

                if (error != null) {
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    isInternetAvailable = true;

                    if (isEmpty(result)) {
                        L.log("Chat", "fetchMessages(): no_matches -> return", IConstants.CT_SAVE, "Chat");

                        showSearchArrows();
                        showToast(act, getString(R.string.no_matches));
                        return;
                    } else {
                        // The result is a comma-separated id list such as "12,57,103"; empty
                        // pieces from doubled or trailing commas are skipped. A piece that is not
                        // a number makes parseInt throw.
                        String[] list = result.split(",");

                        for (String s1 : list) {
                            if (isEmpty(s1)) continue;

                            if (s1.contentEquals(",")) continue;

                            searchList.add(new IdBooleanItem(Integer.parseInt(s1), false));
                        }
                    }

                    startDoSearch(mode);

                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            startDoSearch(mode);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When nothing is selected yet, every mode jumps to the first match. Otherwise mode 2 moves to
     * index pos + 1 and mode 3 to pos - 1, and each stops with a toast at its end of the list.
     */
    private void startDoSearch(int mode) {
        if (searchList.size() == 0) {
            L.log("Chat", "doSearch(): no_matches -> return", IConstants.CT_SAVE, "Chat");

            showToast(act, getString(R.string.no_matches));
            return;
        }

        int pos = getCurrentSearchPosition();

        if (pos == -1) {
            L.log("Chat", "doSearch(): pos = -1", IConstants.CT_SAVE, "Chat");

            doSearch(searchList.get(0).getId());

        } else {
            if (mode == 1) {
                pos = getCurrentSearchPosition();

                if (pos == -1) return;

                doSearch(searchList.get(pos).getId());

            } else if (mode == 2) {
                int sz = searchList.size();

                if (pos == sz - 1) {
                    L.log("Chat", "doSearch(): pos = size -> no_matches -> return", IConstants.CT_SAVE, "Chat");

                    showToast(act, getString(R.string.no_matches));
                    return;
                }

                // The old match is deselected before the next one is selected in
                // goToSearchMessage. This keeps at most one item selected, because
                // getCurrentSearchPosition returns only the first selected index.
                clearLastSearchPos(pos);

                doSearch(searchList.get(pos + 1).getId());

            } else if (mode == 3) {
                if (pos == 0) {
                    L.log("Chat", "doSearch(): pos = 0 -> no_matches -> return", IConstants.CT_SAVE, "Chat");

                    showToast(act, getString(R.string.no_matches));
                    return;
                }

                clearLastSearchPos(pos);

                doSearch(searchList.get(pos - 1).getId());
            }
        }
    }

    /**
     * The arrow states follow the selected index. None selected disables both arrows, the last
     * index disables up, and index 0 disables down. The last-index test runs first, so a single
     * match leaves up disabled and down enabled.
     */
    private void showSearchArrows() {
        int pos = getCurrentSearchPosition();

        if (pos == -1) {
            searchUpIv.setEnabled(false);
            searchDownIv.setEnabled(false);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_inactive));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_inactive));
        } else if (pos == searchList.size() - 1) {
            searchUpIv.setEnabled(false);
            searchDownIv.setEnabled(true);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_inactive));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_active));
        } else if (pos == 0) {
            searchUpIv.setEnabled(true);
            searchDownIv.setEnabled(false);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_active));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_inactive));
        } else {
            searchUpIv.setEnabled(true);
            searchDownIv.setEnabled(true);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_active));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_active));
        }
    }

    private void clearLastSearchPos(int pos) {
        IdBooleanItem val = searchList.get(pos);

        if (val == null) {
            L.log("Chat", "clearLastSearchPos(): *** Error! : val = null -> return", IConstants.CT_SAVE, "Chat");
            return;
        }

        val.setSelected(false);
    }

    /**
     * A match that is not in the loaded list is fetched page by page before the scroll. A match
     * already loaded is scrolled to at once.
     */
    private void doSearch(int parentMessageId) {
        MessageItem item = getMessageById(parentMessageId);

        if (item == null) {
            fetchMessagesToId(parentMessageId);
        } else {
            goToSearchMessage(parentMessageId);
        }
    }

    private void goToSearchMessage(int parentMessageId) {
        L.log("Chat", "goToSearchMessage(" + parentMessageId + ")", IConstants.CT_SAVE, "Chat");

        IdBooleanItem val = getSearchItemById(parentMessageId);

        if (val == null) {
            L.log("Chat", "doSearch(): *** Error! : val = null -> return", IConstants.CT_SAVE, "Chat");
            return;
        }

        val.setSelected(true);

        showSearchArrows();

        goToMessageById(parentMessageId);
    }

    private void goToSearchMessageAfterLoading(int parentMessageId) {
        L.log("Chat", "goToSearchMessageAfterLoading(" + parentMessageId + ")", IConstants.CT_SAVE, "Chat");
        // The display is rebuilt from the reloaded list first, so the index found in
        // goToMessageById matches the adapter rows.
        displayData();

        goToSearchMessage(parentMessageId);
    }

    /**
     * The parameter hides the field of the same name; only the local id is used here.
     */
    private void fetchMessagesToId(int parentMessageId2) {
        String TAG = Utils.getString("%s%s", "Chat", "fetchMessagesToId()");

        L.log("Chat", " -> Start : id = " + parentMessageId2, IConstants.CT_SAVE, "Chat");

        // The counter is reset to 0 before each request. A fetch that leaves it at 0 ends the
        // paging loop below instead of requesting again.
        Utils.putIntPref("fetch_messages_qty", 0);
        act.showProgress(true);

        Project.getProject().getAPIManager().fetchMessages(chatId, "", "", 0,false,false, false, false, error -> {
            L.log("Chat", " -> End", IConstants.CT_SAVE, "Chat");

            if (error != null) {
                act.showProgress(false);
                handleException(error.getLocalizedMessage(), TAG);
            } else {
                isInternetAvailable = true;
                // The list is reloaded from the database after every page. The search then runs
                // over everything stored for this chat and user, not only the newest page.
                messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
                messagesQty = messagesList.size();
                L.log("Chat", "messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");

                MessageItem item = getMessageById(parentMessageId2);

                // keep loading older pages until the message is found or nothing more comes
                if (item == null && Utils.getIntPref("fetch_messages_qty") != 0) {
                    L.log("Chat", "item == null -> fetchMessagesToId(id)", IConstants.CT_SAVE, "Chat");
                    fetchMessagesToId(parentMessageId2);
                } else {
                    act.showProgress(false);
                    goToSearchMessageAfterLoading(parentMessageId2);
                }
            }
        });
    }

    private IdBooleanItem getSearchItemById(int parentMessageId) {
        for (int i = 0; i < searchList.size(); i++) {
            IdBooleanItem val = searchList.get(i);

            if (val.getId() == parentMessageId) return val;
        }

        return null;
    }

    /**
     * Returns the index of the first selected match, or -1 when none is selected or the list is
     * empty.
     */
    private int getCurrentSearchPosition() {
        for (int i = 0; i < searchList.size(); i++) {
            IdBooleanItem val = searchList.get(i);
            if (val.getSelected()) return i;
        }

        return -1;
    }

    /**
     * Scrolls with offset 0 so the match sits at the top of the list, shows the to-bottom button,
     * and redraws only that row so its highlight changes.
     */
    private void goToMessageById(int parentMessageId) {
        MessageItem item;

        for (int i = 0; i < messagesList.size(); i++) {
            item = messagesList.get(i);

            if (item.getId() == parentMessageId) {
                toBottomIv.setVisibility(View.VISIBLE);

                L.log("Chat", "goToMessage(): scrollToPositionWithOffset -> " + i, IConstants.CT_SAVE, "Chat");
                chatLlManager.scrollToPositionWithOffset(i, 0);

                parentMessageId2 = item.getId();

                adapter.notifyItemChanged(i);

                break;
            }
        }
    }

    @OnClick(2131362285)
    void onChatNotificationsClClick() {
        L.log("Chat", "onChatNotificationsClClick", IConstants.CT_SAVE, "Chat");
        chatDlgType = 1;

        String text;

        // Turning notifications off asks for confirmation first; turning them on applies at once
        // without a dialog.
        if (isNotifEnable) {
            if (isMultiChat) {
                text = Utils.getString(getString(R.string.disable_chat_notifications_text), title);
            } else {
                text = Utils.getString(getString(R.string.disable_chat_notifications_text2), friendName);
            }

            onDlgBtnClick(getString(R.string.disable_chat_notifications), text, getString(R.string.disable));
        } else {
            screenCl.setVisibility(View.GONE);
            menuCl.setVisibility(View.GONE);
            isMenuChat = false;
            setChatOptions();
        }
    }

    @OnClick(R.id.quitChatCl_ChatFrag)
    void onQuitChatClClick() {
        L.log("Chat", "onQuitChatClClick()", IConstants.CT_SAVE, "Chat");
        chatDlgType = 2;

        String text;

        if (isMultiChat) {
            text = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_quit_dlg_text), title);
        } else {
            text = Utils.getString("%s %s?", getString(R.string.chat_quit_dlg_text), friendName);
        }

        onDlgBtnClick(getString(R.string.chat_quit), text, getString(R.string.chat_quit2));
    }

    @OnClick(R.id.clearChatCl_ChatFrag)
    void onClearChatClClick() {
        L.log("Chat", "onClearChatClClick", IConstants.CT_SAVE, "Chat");
        chatDlgType = 3;

        String text;

        if (isMultiChat) {
            text = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_clear_dlg_text), title);
        } else {
            text = Utils.getString("%s %s?", getString(R.string.chat_clear_dlg_text), friendName);
        }

        onDlgBtnClick(getString(R.string.chat_clear), text, getString(R.string.clear));
    }

    @OnClick(R.id.deleteChatCl_ChatFrag)
    void onDeleteChatClClick() {
        L.log("Chat", "onDeleteChatClClick()", IConstants.CT_SAVE, "Chat");

        // In a multi-chat only an admin may delete; others get no dialog.
        if (isMultiChat && !isAdmin) return;

        chatDlgType = 4;

        String text;

        if (isMultiChat) {
            text = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_delete_dlg_text), title);
        } else {
            text = Utils.getString("%s %s?", getString(R.string.chat_delete_dlg_text), friendName);
        }

        onDlgBtnClick(getString(R.string.chat_delete), text, getString(R.string.delete));
    }

    /**
     * The calling handler must set chatDlgType before this runs, because the confirm button acts
     * on that value.
     */
    private void onDlgBtnClick(String title, String text, String btnName) {
        screenCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);
        isMenuChat = false;

        act.showAlert(title, text, "Отмена", btnName, which -> {
            // Result 1 cancels and resets the type, so a later runDialogBtnClick does nothing.
            if (which == 1) {
                chatDlgType = 0;
            } else {
                runDialogBtnClick();
            }
        });
    }

    private void runDialogBtnClick() {
        if (chatDlgType == 0) return;

        L.log("Chat", "runDialogBtnClick():", IConstants.CT_SAVE, "Chat");

        if (chatDlgType == 1) { // Notification
            setChatOptions();
        } else if (chatDlgType == 2) { // Quit chat
            Project.getProject().getAPIManager().quitChat(chatId, error -> {
                if (error != null) {
                    String TAG = Utils.getString("%s%s", "Chat", "quitChat():");
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    quitChat(true);
                }
            });
        } else if (chatDlgType == 4) { // Delete chat
            Project.getProject().getAPIManager().deleteChat(chatId, error -> {
                if (error != null) {
                    String TAG = Utils.getString("%s%s", "Chat", "deleteChat():");
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    exitChat();
                }
            });
        } else { // Clear chat
            Project.getProject().getAPIManager().clearChat(chatId, error -> {
                if (error != null) {
                    String TAG = Utils.getString("%s%s", "Chat", "clearChat():");
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    // The handler returns before the refresh when there is no adapter. The dialog
                    // type is reset before that check, so it is reset either way.
                    chatDlgType = 0;
                    isInternetAvailable = true;

                    if (adapter == null) return;

                    adapter.notifyDataSetChanged();

                    displayData();
                }
            });
        }
    }

    /**
     * A server-side quit records the chat id in preferences. Otherwise a local notice of type 9
     * with the current time is shown instead.
     */
    private void quitChat(boolean fromServer) {
        chatDlgType = 0;
        isInternetAvailable = true;
        chatQuitFlag = true;

        hideKeyboard();
        menuIv.setVisibility(View.INVISIBLE);

        messageCl.setVisibility(View.INVISIBLE);

        if (fromServer) {
            Utils.putIntPref("chat_quited_id", chatId);
        } else {
            String quitMsg = getString(R.string.multi_chat_notif_5_1);

            quitMsg = Utils.getString(quitMsg, title);

            DateTimeItem item = Utils.getDateTimeItem("");
            String time = item.getTime();
            String msgUnique = Utils.generateUniqueName();
            String attachFileName = "";

            showMessage(quitMsg, time, 9, "", "", msgUnique, null, attachFileName, 0);
        }
    }

    private void quitChat2() {
        displayData();
    }

    private void setChatOptions() {
        // The current flag is sent as it is. The local flag, label and icon flip only after the
        // server accepts the call, so a failed request leaves them unchanged.
        Project.getProject().getAPIManager().setChatOptions(chatId, isNotifEnable, error -> {
            if (error != null) {
                String TAG = Utils.getString("%s%s", "Chat", "quitChat():");
                handleException(error.getLocalizedMessage(), TAG);
            } else {
                isNotifEnable = !isNotifEnable;

                // The label shows the action now available: "disable" while notifications are on.
                int id = R.string.disable_chat_notifications;
                if (!isNotifEnable)  id = R.string.enable_chat_notifications;

                chatNotificationsTv.setText(getString(id));

                int resId = R.drawable.ic_chat_toggle_on;
                if (!isNotifEnable) resId = R.drawable.ic_chat_toggle_off;

                Drawable resImg = Utils.getDrawable(resId);
                chatNotificationsIv.setImageDrawable(resImg);
            }
        });
    }

    /**
     * The last loaded message id marks the point of deletion. This relies on messagesQty being
     * equal to messagesList.size(); the empty-list check guards only the size.
     */
    private void sendChatDeleteMessage() {
        if (messagesList.size() == 0) return;

        MessageItem item = messagesList.get(messagesQty - 1);

        String TAG = Utils.getString("%s%s", "Chat", "sendChatDeleteMessage() * : ");

        String msg = Utils.getString("{\"type\":1,\"message_id\":%d,\"chat_id\":%d,\"chat_deleted\":1}",
                item.getId(), chatId);

        L.log("Chat", msg, IConstants.CT_SAVE, "Chat");

        Project.getProject().getServerManager().sendCommandToSocket(msg, (result, type, time, error) -> {
            if (error != null) {
                String log = TAG + "End ";
                handleException(error.getLocalizedMessage(), TAG, log);
            } else {
                isInternetAvailable = true;
            }
        });
    }

    /**
     * Sends a type 2 socket command for the last loaded message. It has the same precondition on
     * messagesQty as sendChatDeleteMessage.
     */
    private void getStatusMessage() {
        if (messagesList.size() == 0) return;

        MessageItem item = messagesList.get(messagesQty - 1);

        String TAG = Utils.getString("%s%s", "Chat", "sendChatDeleteMessage() * : ");

        String msg = Utils.getString("{\"type\":2,\"message_id\":%d,\"chat_id\":%d}",
                item.getId(), chatId);

        L.log("Chat", msg, IConstants.CT_SAVE, "Chat");

        Project.getProject().getServerManager().sendCommandToSocket(msg, (result, type, time, error) -> {
            if (error != null) {
                String log = TAG + "End ";
                handleException(error.getLocalizedMessage(), TAG, log);
            } else {
                isInternetAvailable = true;
            }
        });
    }

    private void exitChat() {
        chatDlgType = 0;
        isInternetAvailable = true;
        act.onBackPressed();
    }

    /**
     * Long presses are ignored after the user has quit the chat and on messages whose status is
     * -1.
     */
    private void onLongClickListener(MessageItem item, int pos, String source) {
        L.log("Chat", "onLongClickListener(): " + source + " : id = " + item.getId() + " : pos = " + pos + " : message status = " + item.getStatus() + " : fileId = " + item.getFileId() + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");

        if (chatQuitFlag) {
            L.log("Chat", "onLongClickListener(): Error! : chatQuitFlag = true : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        // -1: the message failed to send
        if (item.getStatus() == -1) {
            L.log("Chat", "onLongClickListener(): Error! : message.getStatus() = MESSAGE_SENT_ERROR : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        // The file id is stored before the menu runs so later actions know the pressed message's
        // attachment; 0 is stored when the message has none.
        fileId = item.getFileId();

        runMessageOnLongClick(item.getId());
    }
}
