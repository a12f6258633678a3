package com.syvotix.app.ui.activities.main.chat;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ChatContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.contacts.ContactsChatFragment;
import com.syvotix.app.ui.activities.main.lirs.LirsChatDlgFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chat screen. It receives keyboard open and close events from its own layout listener and hides
 * the date label when the fade-out animation ends.
 */
public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {
    MainActivity act;
    ChatAdapter adapter;
    LinearLayoutManager chatLlManager;

    int chatId, userId, messagesLoading, messagesQty, parentMessageId2, friendId, statusInfoTime, typingTime, fileId;
    List<MessageItem> messagesList;
    List<FileItem> filesList;
    Boolean isMenuChat, isMultiChat, chatQuitFlag, addMediaFlag,
            menuShownFlag, parentMessageFlag, infoFlag, isComplaintFlag, searchForKbFlag, stopScrolling;
    String date, statusInfoStr;

    @OnClick(R.id.videoIv_ChatFrag)
    void onVideoIvClick() {
        act.showAlert("Информация", getString(R.string.functionality_is_under));
    }

    @Override
    public void processSocketMessageChanged(int changedChatId, int messageId) {
        L.log("Chat", "processSocketMessageChanged(): id = " + messageId, IConstants.CT_SAVE, "Chat");
        // The message is reloaded from the database and replaced in place. Messages not found
        // there or not loaded here are ignored.
        MessageItem messageItem = Project.getProject().getDBManager().getChatMessage(chatId,
                messageId, userId, messagesList);
        if (messageItem == null) return;


        int pos = getMessagePosById(messageId);
        if (pos == -1) return;

        messagesList.set(pos, messageItem);
        adapter.notifyItemChanged(pos);
        setMessageUIInfo(true);
    }

    private Boolean getShowDate() {
        if (messagesList.isEmpty()) return true;

        // Relies on messagesQty matching the loaded list size, since it reads the last loaded
        // message.
        return !"Сегодня".contentEquals(messagesList.get(messagesQty - 1).getDate());
    }

    private void updateMessagesStatus() {
        if (adapter == null) return;
        // Up to 20 messages refreshes everything. Otherwise the refresh starts 15 (up to 30) or 20
        // from the end. Example: 50 messages start at 30.
        if (messagesQty <= 20) {
            adapter.notifyItemRangeChanged(0, messagesQty);
            return;
        }
        adapter.notifyItemRangeChanged(messagesQty <= 30 ? messagesQty - 15 : messagesQty - 20, messagesQty);
    }

    private void goToMessage(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem.getId() != id) continue;

            // Jumping to an older message leaves the bottom, so the jump-to-bottom icon is shown.
            toBottomIv.setVisibility(View.VISIBLE);
            L.log("Chat", "goToMessage(): scrollToPositionWithOffset -> " + i, IConstants.CT_SAVE, "Chat");
            chatLlManager.scrollToPositionWithOffset(i, 0);
            // Set before the item is refreshed, so its rebind sees the new id.
            parentMessageId2 = messageItem.getId();
            adapter.notifyItemChanged(i);
            break;
        }
    }

    /**
     * Removes only the first match and does not notify the adapter; the caller has to.
     */
    private void removeMessageById(int id) {
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getId() == id) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;

        messagesList.remove(pos);
    }


    private MessageItem getMessageById(int id) {
        for (MessageItem messageItem : messagesList) {
            if (messageItem.getId() == id) return messageItem;
        }
        return null;
    }

    private MessageItem getMessageByPk(int pk) {
        for (MessageItem messageItem : messagesList) {
            if (messageItem.getPk() == pk) return messageItem;
        }
        return null;
    }

    /**
     * Neither stored uids nor the argument may be null, as contentEquals would throw.
     */
    private MessageItem getMessageByUid(String uid) {
        for (MessageItem messageItem : messagesList) {
            if (messageItem.getUid().contentEquals(uid)) return messageItem;
        }
        return null;
    }


    private int getMessagePosById(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getId() == id) return i;
        }
        return -1;
    }


    private int getMessagePosByUid(String uid) {
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getUid().contentEquals(uid)) return i;
        }
        return -1;
    }


    private void removeMessageByPk(int pk) {
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getPk() == pk) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;

        messagesList.remove(pos);
    }


    private void removeMessageByUid(String uid) {
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getUid().contentEquals(uid)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;

        messagesList.remove(pos);
    }

    
    private void handleException(String error, String functionName) {
        handleException(error, functionName, functionName);
    }

    
    /**
     * Nothing is shown once act or infoTv is gone. A timeout rechecks the network and is treated
     * as no internet only if the network is really down. Otherwise it falls through to the alert,
     * like every other or empty text.
     */
    private void handleException(String desc, String functionName, String textConnection) {
        if (act == null || infoTv == null) return;

        if (!isEmpty(desc)) {
            if (desc.contentEquals(getString(R.string.no_internet))) {
                handleExceptionNoInternet(functionName);
                return;
            }

            if (desc.contentEquals(getString(R.string.connection_timed_out))) {
                isInternetAvailable = !ServerBase.internetNotAvailable();
                if (!isInternetAvailable) {
                    handleExceptionNoInternet(functionName);
                    return;
                }
            }

            // Obscene-word rejections get a banner instead of a blocking alert.
            if (desc.contentEquals(getString(R.string.message_contains_obscene_word))) {
                act.showError(getString(R.string.message_contains_obscene_word), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
        }


        act.showError(desc, act, IConstants.ERROR_TYPE.ALERT);
    }

    /**
     * Must list the same texts that handleException special-cases. A timeout counts as known even
     * when the network is up.
     */
    private boolean isKnownReason(String desc) {
        if (act == null) return false;
        if (isEmpty(desc)) return false;

        if (desc.contentEquals(getString(R.string.no_internet))) return true;
        if (desc.contentEquals(getString(R.string.connection_timed_out))) return true;
        if (desc.contentEquals(getString(R.string.message_contains_obscene_word))) return true;

        return false;
    }

    
    private void handleExceptionNoInternet(String functionName) {
        isInternetAvailable = false;
        setMLTimer();
    }

    int mlTime;
    Timer mlTimer;

    /**
     * At most one polling timer. It checks the network after 10 ms and then every 3000 ms on the
     * timer thread, and stops itself once ServerBase reports the network back.
     */
    private void setMLTimer() {
        if (mlTimer != null) return;

        mlTime = 0;
        mlTimer = new Timer();
        mlTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mlTime++;
                isInternetAvailable = !ServerBase.internetNotAvailable();
                if (isInternetAvailable) stopMLTimer();
            }
        }, 10, 3000);
    }

    public void stopMLTimer() {
        // The null check and cancel run on the UI thread, so calls from the timer thread and the
        // UI cannot cancel the timer twice. act must still be attached.
        act.runOnUiThread(() -> {
            if (mlTimer == null) return;

            mlTimer.cancel();
            mlTimer = null;

            // The first item carries the spinner for loading older messages. It is cleared once
            // the network returns.
            if (messagesLoading != 0) {
                L.log("Chat", "stopMLTimer(): hide messages loading", IConstants.CT_SAVE, "Chat");

                if (!messagesList.isEmpty()) {
                    messagesList.get(0).setShowLoading(false);
                    adapter.notifyItemChanged(0);
                }
            }

            messagesLoading = 0;
        });
    }

    Animation dateAnimation;
    Timer statusInfoTimer;
    boolean isFragmentActive;

    /**
     * With a timer already running, a call with typingOwnerId 0 leaves it alone. A non-zero id
     * restarts it with typingTime 4 so "typing" shows at once. The first tick comes after 10 ms,
     * then one every 2000 ms.
     */
    private void startStatusInfoTimer(int typingOwnerId) {
        if (statusInfoTimer != null) {
            if (typingOwnerId == 0) return;

            stopStatusInfoTimer();
            typingTime = 4;
        }

        statusInfoTimer = new Timer();
        statusInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                act.runOnUiThread(() -> {
                    // Ticks arriving after the fragment went inactive are dropped.
                    if (!isFragmentActive) return;

                    statusInfoStr = getInfoStatusStr(typingOwnerId);
                    if (infoTv != null) infoTv.setText(statusInfoStr);
                });
            }
        }, 10, 2000);
    }


    public void stopStatusInfoTimer() {
        if (statusInfoTimer == null) return;

        statusInfoTimer.cancel();
        statusInfoTimer = null;
    }

    /**
     * Each call is one 2-second tick. typingTime moves in steps of 2: at 4 it shows "typing" and
     * drops to 2, and at 2 it keeps that text, drops to 0 and restarts the status cycle. So
     * "typing" stays for two ticks. Offline, it shows the network wait but typing still counts
     * down.
     */
    private String getInfoStatusStr(int typingOwnerId) {
        if (act == null) return "";

        if (!isInternetAvailable) {
            statusInfoTime = 0;
            if (typingTime > 0) typingTime -= 2;
            return getString(R.string.waiting_for_network);
        }

        if (typingTime == 4) {
            if (isMultiChat) {
                String name = Project.getProject().getDBManager().getUserNameById(typingOwnerId);
                statusInfoStr = Utils.getString(getString(R.string.typing_user), name);
            } else statusInfoStr = getString(R.string.typing);
            typingTime -= 2;
            return statusInfoStr;
        }

        if (typingTime > 0) {
            typingTime -= 2;
            if (typingTime == 0) statusInfoTime = 0;
            return statusInfoStr;
        }

        // statusInfoTime cycles 0 -> 2 -> 4 -> 0; the status text is refreshed at 0 and 4
        if (statusInfoTime == 0 || statusInfoTime == 4) {
            if (isMultiChat) {
                // Group chats refresh only at 0, once per three ticks (6 s), and each refresh
                // toggles between member names and member count. One-to-one chats refresh at 0 and
                // 4.
                if (statusInfoTime == 0) statusInfoStr = getInfoStr();
            } else
                statusInfoStr = Project.getProject().getDBManager().getUserOnlineStatusByUserId(friendId, act);
            statusInfoTime = (statusInfoTime == 0) ? statusInfoTime + 2 : 0;
            return statusInfoStr;
        }

        statusInfoTime += 2;
        return statusInfoStr;
    }

    /**
     * infoFlag is flipped even when the user list is empty. Names mode: "Вы, A, B", skipping self,
     * null and blank names, with the trailing ", " cut off. Count mode adds the online count only
     * when more than one member is online.
     */
    private String getInfoStr() {
        infoFlag = !infoFlag;
        List<ChatContactItem> list = Project.getProject().getDBManager().getChatUsers(chatId, userId);
        if (list.isEmpty()) return "";

        if (infoFlag) {
            StringBuilder sb = new StringBuilder("Вы, ");
            String name;
            for (ChatContactItem chatContactItem : list) {
                if (chatContactItem == null || isEmpty(chatContactItem.getUserName())
                        || userId == chatContactItem.getUserId()) continue;

                name = chatContactItem.getUserName().trim();
                if (isEmpty(name)) continue;
                sb.append(name).append(", ");
            }

            String res = sb.toString();
            return !isEmpty(res) ? res.substring(0, res.length() - 2) : "";
        } else {
            String membersCountStr = Utils.getValidMembersQtyStr(list.size());
            int onlineQty = 0;
            for (ChatContactItem chatContactItem : list) {
                if (!chatContactItem.isOnline()) continue;
                onlineQty++;
            }

            if (act == null) return "";
            return onlineQty > 1 ? Utils.getString(act.getString(R.string.online_members), membersCountStr, onlineQty)
                    : membersCountStr;
        }
    }

    private void showDate(Boolean show) {
        if (show) {
            dateTv.setText(date);
            dateTv.setVisibility(View.VISIBLE);
            return;
        }

        if (stopScrolling) return;
        stopScrolling = true;

        // Only one hide is pending at a time. The label fades 800 ms after the last hide request,
        // and onAnimationEnd then sets it GONE. The no-argument Handler needs a looper thread.
        new Handler().postDelayed(() -> {
            if (dateTv != null) {
                stopScrolling = false;
                dateAnimation = AnimationUtils.loadAnimation(act, R.anim.fading_hide);
                dateAnimation.setAnimationListener(this);
                dateTv.startAnimation(dateAnimation);
            }
        }, 800);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dateTv.setVisibility(View.GONE);
    }
    
    
    private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        final View parentView = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);

        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = parentView.getResources().getDisplayMetrics();
                // keyboard is considered open when the visible frame shrinks by at least 248dp
                int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 248, displayMetrics);

                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isOpen = heightDiff >= threshold;

                // Acts only when the state flips, so repeated layout passes with the keyboard
                // still open do not re-margin or re-scroll.
                if (isOpen == alreadyOpen) return;

                int[] xy = Utils.getWHDisplay();
                int screenHeight = xy[1];

                // Height hidden below the visible frame. On Android 15 and later it becomes the
                // container's bottom margin. Earlier versions get margin 0.
                int diff = screenHeight - rect.bottom;
                setContainerLlBottom(isOpen,
                        !(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM), diff);

                alreadyOpen = isOpen;
                onKeyboardVisibilityListener.onVisibilityChanged(isOpen);
            }
        });
    }

    private void setContainerLlBottom(boolean showKeyboard, boolean isNewVersion, int diff) {
        if (containerLl == null) return;

        // containerLlMlp must be assigned before the first keyboard change reaches this line.
        containerLlMlp.bottomMargin = (showKeyboard && isNewVersion) ? diff : 0;
        containerLl.setLayoutParams(containerLlMlp);
    }

    ConstraintLayout.LayoutParams containerLlMlp;

    
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only opening the keyboard scrolls. The complaint and search flags suppress it entirely.
        if (!visible) return;
        if (chatRv == null) return;
        if (isComplaintFlag) return;
        if (searchForKbFlag) return;

        // One-shot reply case: scroll to fumPos, or to the last message when fumPos is -1. While
        // parentMessageId stays non-zero, the same jump repeats on every opening.
        if (parentMessageFlag) {
            parentMessageFlag = false;
            int position = fumPos == -1 ? messagesQty - 1 : fumPos;
            chatLlManager.scrollToPositionWithOffset(position, 0);
            return;
        }

        if (parentMessageId != 0) {
            int position = fumPos == -1 ? messagesQty - 1 : fumPos;
            chatLlManager.scrollToPositionWithOffset(position, 0);
            return;
        }

        if (menuShownFlag) {
            menuShownFlag = false;
            chatLlManager.scrollToPositionWithOffset(messagesQty - 1, 0);
            return;
        }

        chatRv.smoothScrollToPosition(adapter.getItemCount());
    }

    int parentMessageId, fumPos;
    Boolean isInternetAvailable;
    @BindView(R.id.chatRv_ChatFrag)
    RecyclerView chatRv;
    @BindView(R.id.dateTv_ChatFrag)
    TextView dateTv;
    @BindView(R.id.screenCl_ChatFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.menuCl_ChatFrag)
    ConstraintLayout menuCl;
    @BindView(R.id.containerLl_ChatFrag)
    LinearLayout containerLl;
    @BindView(R.id.infoTv_ChatFrag)
    TextView infoTv;

    @BindView(R.id.toBottomIv_ChatFrag)
    ImageView toBottomIv;

    @OnClick(R.id.attachIv_ChatFrag)
    void onAttachIvClick() {
        AttachDlgFragment.newInstance(this::doAttach, false, false)
                .show(act.getSupportFragmentManager(), "AttachDlgFragment");
    }

    private void doAttach(String type) {
        Utils.putBooleanPref("chat_attachment_flag", true);
        Utils.putBooleanPref("need_update_chat", true);

        // Cases must match the labels AttachDlgFragment passes back exactly. An unknown label does
        // nothing.
        switch (type) {
            case "Фото":
                act.getMedia(1200, 1600, true, true, true);
                break;
            case "Видео":
                act.getMedia(1200, 1600, true, true, false);
                break;
            case "Файл":
                act.getFile();
                break;
            case "Галерея":
                act.getMedia(1200, 1600, false, false, false);
                break;
            case "Контакт":
                act.changeFragment(new ContactsChatFragment(), "ContactsChatFragment");
                break;
            case "LIR":
                LirsChatDlgFragment.newInstance(this::onResult)
                        .show(act.getSupportFragmentManager(), "LirsChatDlgFragment");
                break;
            case "Геопозиция":
                Intent intent = new Intent(act, GeolocationActivity.class);
                intent.putExtra("attach", true);
                startActivity(intent);
                break;
        }
    }

    private void onResult(int count, String name) {
        // -1 is the no-selection result; nothing is sent.
        if (count == -1) return;

        sendLir(count, name);
    }


    public void addAudioOnResult(List<FileItem> list) {
        if (list == null || list.size() == 0) return;

        filesList = list;
        sendAudio(null, 24, false);
    }

    public void setMedia(List<FileItem> list) {
        if (list == null || list.size() == 0) return;

        act.startMediaItem = null;
        // The first item's type decides how the whole list is handled.
        IConstants.MEDIA_TYPE mediaType = list.get(0).getType();

        if (mediaType == IConstants.MEDIA_TYPE.FILE2) {
            filesList = null;
            parentMessageId = 0;
            L.log("Chat", "setMedia(): MEDIA_TYPE = FILE2 : fileId = " + fileId, IConstants.CT_SAVE, "Chat");
            // Without gallery permission the pending fileId is dropped.
            if (!ImagesActivity.checkGalleryFilesPermission(act)) {
                L.log("Chat", "setMedia(): !ImagesActivity.checkGalleryFilesPermission" +
                        "(act) -> return", IConstants.CT_SAVE, "Chat", 4);
                fileId = 0;
                return;
            }

            if (fileId == 0) {
                act.showError(getString(R.string.download_file_fail), act, IConstants.ERROR_TYPE.ALERT);
                L.log("Chat", "setMedia(): Error! : fileId = 0", IConstants.CT_SAVE, "Chat", 4);
                return;
            }

            doOnFileClick();
            return;
        }

        addMediaFlag = true;
        filesList = list;
        if (mediaType == IConstants.MEDIA_TYPE.FILE) {
            L.log("Chat", "setMedia(): MEDIA_TYPE = FILE", IConstants.CT_SAVE, "Chat");
            // Sending is posted 50 ms later rather than run inside this call.
            new Handler().postDelayed(() -> sendFile(IConstants.NO_MESSAGE, true), 50);
        } else {
            L.log("Chat", "setMedia(): MEDIA_TYPE = IMAGE, VIDEO", IConstants.CT_SAVE, "Chat");
            // Shared media is a one-time flag. It sends after 50 ms and skips the preview screen.
            if (Utils.getBooleanPref("share_media")) {
                Utils.putBooleanPref("share_media", false);
                new Handler().postDelayed(this::startSendMedia, 50);
                return;
            }

            startSendMedia();
            showMediaBeforeChat();
        }
    }

    private void showMediaBeforeChat() {
        L.log("Chat", "showMediaBeforeChat()", IConstants.CT_SAVE, "Chat");
        // Each file is encoded as "path:name:nameOrig:type;", all concatenated into one extra.
        StringBuilder paths = new StringBuilder("");
        for (FileItem fileItem : filesList)
            paths.append(fileItem.getPath()).append(":").append(fileItem.getName()).append(":")
                    .append(fileItem.getNameOrig()).append(":").append(fileItem.getType()).append(";");

        Intent intent = new Intent(act, MediaViewerActivity.class);
        intent.putExtra("chat_id", 0);
        intent.putExtra("image_id", 0);
        intent.putExtra("paths", paths.toString());
        intent.putExtra("isMediaBeforeChat", true);
        startActivity(intent);
    }

    @OnClick(R.id.menuIv_ChatFrag)
    void onMenuIvClick() {
        // The menu stays closed once the user has quit the chat.
        if (chatQuitFlag) return;

        isMenuChat = true;
        screenCl.setVisibility(View.VISIBLE);
        menuCl.setVisibility(View.VISIBLE);
    }


    @OnClick(R.id.callIv_ChatFrag)
    void onCallIvClick() {
        act.showAlert("Информация", getString(R.string.functionality_is_under));
    }

}
