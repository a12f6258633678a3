package com.syvotix.app.ui.activities.main.chat;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.IdIntItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    MainActivity act;
    List<MessageItem> messagesList;
    ChatAdapter adapter;
    List<Integer> wlmIdsList;
    LinearLayoutManager chatLlManager;
    LinearLayout.LayoutParams chatRvMlp;
    Boolean fetchMessagesFlag, forwardFlag;
    Boolean isInternetAvailable;
    Boolean isFbMessage;
    Boolean isMessSending;
    int messagesLoading;
    int messagesQty;
    int unreadMessagesQty;
    int unreadMessagesStartPos;
    boolean readMessagesStartFlag;
    int fumPos;
    int downLastPos;
    int downMessagesQty;
    int upLastPos;
    int upMessagesQty;
    int upLastPosition;
    String upLastPositionStr;
    int scrollDirection;
    @BindView(R.id.chatRv_ChatFrag)
    RecyclerView chatRv;
    @BindView(R.id.nothingFoundTv_ChatFrag)
    TextView nothingFoundTv;
    @BindView(R.id.dateTv_ChatFrag)
    TextView dateTv;
    @BindView(R.id.toBottomIv_ChatFrag)
    ImageView toBottomIv;
    @BindView(R.id.unreadMessagesQtyTv_ChatFrag)
    TextView unreadMessagesQtyTv;
    int chatId;
    int friendId;
    int userId;
    int parentMessageId;
    int parentMessageChatId;

    private void displayData(int pos, boolean smoothScroll) {
        wlmIdsList = new ArrayList<>();
        L.log("Chat", "displayData(): $ chatId = " + chatId  + " : friendId = " + friendId + " : parentMessageId = " + parentMessageId
                + " : parentMessageChatId = " + parentMessageChatId, IConstants.CT_SAVE, "Chat");

        messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
        messagesQty = messagesList.size();
        L.log("Chat", "displayData(): messagesList size = " + messagesQty + " : unreadMessagesQty = " + unreadMessagesQty, IConstants.CT_SAVE, "Chat", 3);

        getFirstUnViewedMessagePosition("displayData", false);

        // Only the first unviewed position found is kept; later calls do not move it.
        if (fumPos != -1 && unreadMessagesStartPos == -1){
            unreadMessagesStartPos = fumPos;
        }

        // The list has already been reloaded at this point, but without a bound list and adapter
        // the screen is left.
        if (chatRv == null || chatRv.getAdapter() == null){
            act.onBackPressed();
            return;
        }

        // An empty chat opened without a parent message shows the placeholder and stops here.
        if (messagesQty == 0 && parentMessageId == 0 && parentMessageChatId == 0){
            chatRv.setVisibility(View.GONE);
            nothingFoundTv.setVisibility(View.VISIBLE);
            fetchMessagesFlag = false;
            return;
        }

        setMessageUIInfo(false);
        adapter.notifyDataSetChanged();

        // messagesLoading 1 means older messages were loaded, 2 means newer ones, and pos is a
        // count. Up scrolls to index pos; down scrolls to messagesQty - pos, e.g. 50 messages and
        // pos 20 gives index 30.
        if (messagesLoading != 0){
            if (messagesLoading == 1){ // up
                L.log("Chat", "displayData(): messages loading UP : scroll to -> qty = " + pos , IConstants.CT_SAVE, "Chat", 4);
                chatLlManager.scrollToPositionWithOffset(pos, 0);
            } else { // down
                L.log("Chat", "displayData(): messages loading DOWN : scroll to -> messagesQty " + messagesQty + " - qty " + pos + " = " + (messagesQty - pos), IConstants.CT_SAVE, "Chat", 4);
                chatLlManager.scrollToPositionWithOffset(messagesQty - pos, 0);

            }
            // Cleared here so the scroll listener may start the next fetch; it refuses while this
            // is non-zero.
            messagesLoading = 0;
        } else {
            // A saved top position wins; otherwise the view opens at the first unviewed item, or
            // at the last message when all are viewed.
            if (upLastPosition != 0){
                chatLlManager.scrollToPositionWithOffset(upLastPosition, 0);
            } else {
                if (fumPos == -1){
                    pos = messagesQty - 1;
                }else {
                    pos = fumPos;
                }
                chatLlManager.scrollToPositionWithOffset(pos, 0);
            }
        }

        downLastPos = chatLlManager.findLastVisibleItemPosition();
        // Counts the items from the last visible one to the end, e.g. 50 items with index 49
        // visible gives 1, meaning the bottom is in view. A value of 1 triggers loading newer
        // messages, and anything below 2 hides the to-bottom button.
        downMessagesQty = chatLlManager.getItemCount() - downLastPos;

        if (unreadMessagesQty > 0){
            showToBottomIv();
        }

        startShowPinnedMessage("0");

        chatRv.setVisibility(View.VISIBLE);
        nothingFoundTv.setVisibility(View.GONE);

        // One-shot. The delay lets the scroll above take effect before the visible range is read
        // and marked.
        if (readMessagesStartFlag){
            readMessagesStartFlag = false;
            // read the visible messages once the scroll has been applied
            final Handler handler = new Handler();
            handler.postDelayed(() -> act.runOnUiThread(() -> {
                downLastPos = chatLlManager.findLastVisibleItemPosition();
                viewMessages("displayData");
            }), 500);
        }

        // After a forward fetch, resendMessages runs here and forwardFlag is set, so the next call
        // that does not take this branch runs resendMessages once more and then clears the flag.
        if (fetchMessagesFlag  && parentMessageId!= 0 && parentMessageChatId != 0){
            L.log("Chat", "displayData(): fetchMessagesFlag = true -> false : forwardFlag = true", IConstants.CT_SAVE, "Chat");
            fetchMessagesFlag = false;
            forwardFlag = true;
            resendMessages();
        }else {
            fetchMessagesFlag = false;
            if (forwardFlag){
                L.log("Chat", "displayData(): forwardFlag = false : -> resendMessages()", IConstants.CT_SAVE, "Chat");
                forwardFlag = false;
                resendMessages();
            }
        }

    }

    private void initChatAdapter() {
        adapter = new ChatAdapter();
        chatLlManager = new LinearLayoutManager(act);
        chatRv.setLayoutManager(chatLlManager);
        // With no item animator, the frequent item and data-set change calls redraw without
        // animation.
        chatRv.setItemAnimator(null);
        chatRv.setAdapter(adapter);
        chatRvMlp = (LinearLayout.LayoutParams) chatRv.getLayoutParams();
        chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean flag = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    flag = true;
                }
                if (flag){
                    viewMessages("scroll");
                    updateStInt(upLastPositionStr, upLastPosition);
                    updateMyMessageStatus(); // SCROLL_STATE_IDLE

                    // Older messages are requested only when the top item is reached. A fetch
                    // already in progress blocks a second one.
                    if (scrollDirection == 1){   // up
                        if (upLastPos == 0){
                            if (messagesLoading != 0) return;
                            messagesLoading = 1;
                            fetchMessages("", "", 0, false);
                        }
                    }else if (scrollDirection == 2){  // down
                        // Newer messages are requested only when the last item is in view and
                        // unread messages remain, starting after the last viewed message.
                        if (downMessagesQty == 1) {
                            if (messagesLoading != 0) return;
                            if (unreadMessagesQty > 0){
                                messagesLoading = 2;
                                fetchMessages(getLastViewedMessageDt(), "", 1, false);
                            }
                        }
                    }
                }

                // While a message arrives, is being sent or is loading, the date label is left
                // alone. An idle scroll clears the first two flags, but not messagesLoading.
                if (isFbMessage || isMessSending || messagesLoading != 0){
                    if (!flag) return;
                    isFbMessage = false;
                    isMessSending = false;
                } else {
                    // The date label is hidden while one of the first five items is at the top.
                    if (upLastPos < 5){
                        dateTv.setVisibility(View.GONE);
                    } else {
                        showDate(!flag);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter() == null || chatLlManager == null){
                    return;
                }

                // 1 means scrolling up, 2 means down, and 0 means no vertical movement.
                scrollDirection = dy < 0 ? 1 : dy > 0 ? 2 : 0;

                int messagesCount = chatLlManager.getItemCount();
                int firstVisibleItem = chatLlManager.findFirstVisibleItemPosition();
                int lastVisibleItem = chatLlManager.findLastVisibleItemPosition();
                // Values are recomputed only when the visible range has changed.
                if (firstVisibleItem != upLastPos || lastVisibleItem != downLastPos) {
                    upLastPos = firstVisibleItem;
                    downLastPos = lastVisibleItem;
                    upMessagesQty = messagesCount - upLastPos;
                    downMessagesQty = messagesCount - downLastPos;
                    // More than one item below the last visible one means the view is away from
                    // the bottom, so the top position is saved. Otherwise the saved position is
                    // cleared and the badge is hidden.
                    if (downMessagesQty > 1){
                        upLastPosition = upLastPos;
                        showToBottomIv();
                    } else {
                        upLastPosition = 0;
                        toBottomIv.setVisibility(View.GONE);
                        unreadMessagesQtyTv.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    private void showToBottomIv() {
        if (toBottomIv == null) return;
        if (downMessagesQty < 2) {
            L.log("Chat", "showToBottomIv(): unreadMessagesQty = " + unreadMessagesQty  + " : downMessagesQty = " + downMessagesQty+ " < 2 : -> return", IConstants.CT_SAVE, "Chat");
            return;
        }
        toBottomIv.setVisibility(View.VISIBLE);
        if (unreadMessagesQty <= 0){
            return;
        }
        unreadMessagesQtyTv.setText(String.valueOf(unreadMessagesQty));
        unreadMessagesQtyTv.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.toBottomIv_ChatFrag)
    void onToBottomIvClick(){
        // Compares unread items counted in the list with the stored counter. More in the list:
        // mark what is visible, jump to the bottom and read again after the scroll. Equal: jump to
        // the bottom, or to the first unviewed item if any are unread. Fewer in the list: the
        // stored messages are deleted and fetched again.
        int pos = messagesQty - 1;
        upLastPosition = 0;
        updateStInt(upLastPositionStr, upLastPosition);
        // count unread messages in adapter
        int unreadMessagesQtyUI = 0;
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem != null && messageItem.getViewed() != 1){
                unreadMessagesQtyUI += 1;
            }
        }
        if (unreadMessagesQtyUI > unreadMessagesQty){
            L.log("Chat", "onToBottomIvClick(): Error! : unreadMessagesQtyUI = " + unreadMessagesQtyUI + " > " + unreadMessagesQty +" =  unreadMessagesQty : scrollToPosition -> bottomPos = " + pos, IConstants.CT_SAVE, "Chat", 4);
            viewMessages("to bottom click : #1");
            chatLlManager.scrollToPositionWithOffset(messagesQty - 1, 0);
            viewMessagesToBottomClick();
        } else if (unreadMessagesQtyUI == unreadMessagesQty){
            L.log("Chat", "onToBottomIvClick(): unreadMessagesQtyUI = unreadMessagesQty = " + unreadMessagesQty, IConstants.CT_SAVE, "Chat", 4);
            if (unreadMessagesQty == 0){

                L.log("Chat", "displayData(): fumPos = " + fumPos + " : pos messagesQty = " + (messagesQty - 1) + " : scrollToPosition -> bottomPos = " + pos, IConstants.CT_SAVE, "Chat");
                chatLlManager.scrollToPositionWithOffset(pos, 0);
            } else {
                getFirstUnViewedMessagePosition("to bottom click", false);
                int scrollPos = fumPos;
                if (scrollPos == -1){
                    scrollPos = messagesQty - 1;
                }
                L.log("Chat", "displayData(): fumPos = " + fumPos + " : pos messagesQty = " + (messagesQty - 1) + " : scrollToPosition -> pos = " + scrollPos, IConstants.CT_SAVE, "Chat");
                chatLlManager.scrollToPositionWithOffset(scrollPos, 0);
                viewMessagesToBottomClick();
            }
        } else {
            L.log("Chat", "onToBottomIvClick(): unreadMessagesQtyUI = " + unreadMessagesQtyUI + " < " + unreadMessagesQty + " =  unreadMessagesQty : -> return", IConstants.CT_SAVE, "Chat", 4);
            Project.getProject().getDBManager().deleteChatMessages(chatId);
            fetchMessages("", "", 0, true);
        }
    }

    private void viewMessagesToBottomClick() {
        // read the visible messages once the scroll has been applied
        final Handler handler = new Handler();
        handler.postDelayed(() -> act.runOnUiThread(() -> {
            downLastPos = chatLlManager.findLastVisibleItemPosition();
            viewMessages("viewMessagesToBottomClick");
        }), 250);
    }

    /**
     * When more than one item lies below, one item fewer is counted as read, never going below
     * index 0. If no unviewed item exists, the stored last viewed id is still sent to the server,
     * without a notification.
     */
    private void viewMessagesOnExit() {
        if (adapter == null || chatLlManager == null) return;
        int messagesCount = chatLlManager.getItemCount();
        downLastPos = chatLlManager.findLastVisibleItemPosition();
        downMessagesQty = messagesCount - downLastPos;
        if (downMessagesQty> 1){
            downLastPos = downLastPos > 0 ? downLastPos - 1 : downLastPos;
        }
        if (viewMessages("on exit") != -1){
            return;
        }
        int lastViewedMessageId =  Project.getProject().getDBManager().getChatLastViewedMessageId(chatId);
        viewMessagesOnServer(lastViewedMessageId, false);
    }

    /**
     * Marks items from the first unviewed one down to downLastPos as viewed, locally, in the
     * database and on the server. Returns -1 only when the list has no unviewed item, 0 in every
     * other case. downLastPos must be a valid index into messagesList.
     */
    private int viewMessages(String calledString) {
        String logPrefix = "viewMessages(): " + calledString + " : ";

        if (messagesList == null) return 0;
        if (messagesList.isEmpty()) return 0;

        getFirstUnViewedMessagePosition(calledString + " : #1", true);
        if (fumPos == -1) return -1;
        if (fumPos > downLastPos) return 0;

        List<Integer> idsList = new ArrayList<>();
        MessageItem messageItem;
        int id;
        for (int i = fumPos; i <= downLastPos; i++) {
            messageItem = messagesList.get(i);
            if (messageItem == null || messageItem.getViewed() == 1){
                continue;
            }
            messageItem.setViewed(1);
            messageItem.setShowUnViewed(false);
            id = messageItem.getId();
            idsList.add(id);
            if (i == fumPos){
                adapter.notifyItemChanged(fumPos);
            }
        }

        if (idsList.size() == 0){
            return 0;
        }

        // The database is updated by id range, so any id between min and max is covered, including
        // items skipped above as already viewed. The server only receives max.
        int min = Collections.min(idsList);
        int max = Collections.max(idsList);
        String idsListStr = logPrefix + "fumPos = " + fumPos + " - " + downLastPos + " downLastPos : min id = " + min + " : max id = " + max + " : ids qty = " + idsList.size() + " : ids = " + idsList;
        L.log("Chat", idsListStr, IConstants.CT_SAVE, "Chat", 4);
        Project.getProject().getDBManager().viewChatMessages(min, max);

        viewMessagesOnServer(max, true);

        // The counter drops by the number of items just marked, e.g. 5 unread and 3 marked gives
        // 2. A counter already at 0 or below is left as is.
        int unreadMessagesQtyNew = unreadMessagesQty > 0 ? unreadMessagesQty - idsList.size() : unreadMessagesQty;
        int unViewedMessagesQty = Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);
        Project.getProject().getDBManager().getChatUnreadMessagesQtyChatsStr(chatId);

        // Avoiding fake unreadMessagesQty
        if (unreadMessagesQtyNew == 1 && unViewedMessagesQty == 0){
            unreadMessagesQtyNew = 0;
        }

        Project.getProject().getDBManager().updateChatUnreadMessagesQtyChats(chatId, unreadMessagesQtyNew);

        unreadMessagesQty = unreadMessagesQtyNew;

        // When leaving the screen, the marker and badge are not refreshed.
        if (logPrefix.contains("on exit")) return 0;

        getFirstUnViewedMessagePosition(calledString + " : #2", false);
        showToBottomIv();

        if (fumPos != -1){
            adapter.notifyItemChanged(fumPos);
        }
        return 0;
    }

    /**
     * Sets fumPos to the index of the first item whose viewed flag is not 1 and flags that item to
     * show the unviewed marker; fumPos is -1 when none is found. With useMessageDownLastPos the
     * scan stops at downLastPos, otherwise it covers messagesQty items. A null list returns
     * without resetting fumPos.
     */
    private void getFirstUnViewedMessagePosition(String calledString, boolean useMessageDownLastPos) {
        calledString = "getFirstUnViewedMessagePosition(): " + calledString + " : ";
        if (messagesList == null) return;

        fumPos = -1;
        MessageItem messageItem;
        int logPos = -1;
        if (useMessageDownLastPos){
            logPos = downLastPos;
            for (int i = 0; i <= logPos; i++) {
                messageItem = messagesList.get(i);
                if (messageItem == null || messageItem.getViewed() == 1){
                    continue;
                }

                messageItem.setShowUnViewed(true);
                fumPos = i;
                messageItem.getId();
                messageItem.getMessage();
                break;
            }
        } else {
            logPos = messagesQty - 1;
            for (int i = 0; i < messagesQty; i++) {
                messageItem = messagesList.get(i);
                if (messageItem == null || messageItem.getViewed() == 1) continue;

                messageItem.setShowUnViewed(true);
                fumPos = i;
                messageItem.getId();
                messageItem.getMessage();
                break;
            }
        }

        Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);
        Utils.getString("0 - %d (%s)", logPos, useMessageDownLastPos ? "downLastPos" : "messagesQty");
    }

    private void viewMessagesOnServer(int id, boolean withNotif) {
        // An id of 0 means there is nothing to report.
        if (id == 0) {
            L.log("Chat", "viewMessagesOnServer(): Error! : chatId = " + chatId + " : lastViewedMessageId = 0 : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        String requestDataStr = "viewMessagesOnServer(): chatId = " + chatId + " : lastViewedMessageId = " + id;
        L.log("Chat", requestDataStr, IConstants.CT_SAVE, "Chat");

        Project.getProject().getAPIManager().viewMessagesOnServer(chatId, id, ex -> {
            if (ex != null) {
                L.log("Chat", "viewMessagesOnServer(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat", 4);
                handleException(ex.getLocalizedMessage(), requestDataStr, requestDataStr + "End ");
                return;
            }
            isInternetAvailable = true;

            // The socket notification is sent only after the server call succeeds, and only when
            // asked for.
            if (withNotif){
                iViewedMessagesSendNotif(id);
            }
        });
    }

    public void processSocketMessage(int messageId, int fMessageId) {
        // 11 - typing
        if (fMessageId == 11) {
            startStatusInfoTimer(messageId);
        }

    }

    private void updateMyMessageStatus() {
        // -1 is the layout manager's result when no item is visible.
        if (upLastPos == -1 || downLastPos == -1){
            return;
        }

        List<Integer> idsList = new ArrayList<>();
        MessageItem messageItem;

        // An index equal to the size passes this check; such indices are skipped in the loop.
        if (downLastPos > messagesList.size()) return;

        for (int i = upLastPos; i <= downLastPos; i++) {
            if (i >= messagesList.size()) continue;
            messageItem = messagesList.get(i);
            // Only the user's own messages are queried, and only those whose status is neither 2
            // nor -1.
            if (messageItem == null || messageItem.getStatus() == 2|| messageItem.getStatus() == -1 || messageItem.getUserId() != userId){
                continue;
            }
            idsList.add(messageItem.getId());
        }

        if (idsList.isEmpty()) return;

        Project.getProject().getAPIManager().fetchMessageStatus(idsList, (res, ex) -> {
            if (ex != null) {
                L.log("Chat", "updateMyMessageStatus(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat", 4);
                handleException(ex.getMessage(), "updateMyMessageStatus");
                return;
            }
            if (res.isEmpty()){
                L.log("Chat", "updateMyMessageStatus(): Error! : res.size() = 0 : -> return", IConstants.CT_SAVE, "Chat", 4);
                return;
            }
            int status, id1;
            for (int i = 0; i < idsList.size(); i++) {
                id1 = idsList.get(i);
                // Each status in res is paired with the id at the same index in idsList, so the
                // reply must list statuses in request order and hold at least as many entries as
                // were asked for.
                status = res.get(i);
                updateMyMessageStatus(id1, status);
            }
        });
    }

    private void iViewedMessagesSendNotif(int id) {
        String commandStr = Utils.getString("{\"type\":1,\"message_id\":%d,\"chat_id\":%d}", id, chatId);
        L.log("Chat", "iViewedMessagesSendNotif(): request = " + commandStr, IConstants.CT_SAVE, "Chat");

        Project.getProject().getServerManager().sendCommandToSocket(commandStr, (ctx, resFCode, res, ex) -> {
            if (ex != null) {
                L.log("Chat", "iViewedMessagesSendNotif(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat", 4);
                handleException(ex.getLocalizedMessage(), "iViewedMessagesSendNotif()", "iViewedMessagesSendNotif()" + "End ");
            }
        });
    }

    @Override
    public void processSocketMyMessagesStatus(int status, List<IdIntItem> communicationsList) {
        updateMyMessageStatus();
    }

    private void updateMyMessageStatus(int id1, int status) {
        MessageItem messageItem;
        // Every item with this id is updated, since the loop does not stop at the first match.
        for (int i = 0; i < messagesList.size(); i++) {
            messageItem = messagesList.get(i);
            if (messageItem == null || messageItem.getId() != id1){
                continue;
            }
            messageItem.setStatus(status);
            adapter.notifyItemChanged(i);
        }
    }

    public void processFBSDeleteMessage(int id) {
        if (adapter == null || messagesList == null) return;

        L.log("Chat", "FBS: processFBSDeleteMessage(): id = " + id, IConstants.CT_SAVE, "Chat");
        int position = getMessagePosById(id);
        // An id not present in the list is ignored.
        if (position == -1) return;

        messagesList.remove(position);
        adapter.notifyDataSetChanged();
    }
}
