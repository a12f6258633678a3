package com.syvotix.app.ui.activities.main.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.ChatAddMessages;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.makeramen.roundedimageview.RoundedImageView;
import java.util.List;

public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    MainActivity act;
    ChatAdapter adapter;
    @BindView(R.id.blockOwnerCl_ChatFrag)
    ConstraintLayout blockOwnerCl;
    @BindView(R.id.blockOwnerIv_ChatFrag)
    ImageView blockOwnerIv;
    @BindView(R.id.blockOwnerTv_ChatFrag)
    TextView blockOwnerTv;
    int chatId;
    @BindView(R.id.complainCl_ChatFrag)
    ConstraintLayout complainCl;
    @BindView(R.id.copyCl_ChatFrag)
    ConstraintLayout copyCl;
    Animation copyMessageAnimation;
    @BindView(R.id.copyMessageCl_ChatFrag)
    ConstraintLayout copyMessageCl;
    @BindView(R.id.dateTv_ChatFrag)
    TextView dateTv;
    ConstraintLayout.LayoutParams dateTvMlp;
    @BindView(R.id.deleteMessageCl_ChatFrag)
    ConstraintLayout deleteMessageCl;
    String distributionIdStr;
    @BindView(R.id.editCl_ChatFrag)
    ConstraintLayout editCl;
    Boolean editFlag;
    @BindView(R.id.editTv_ChatFrag)
    TextView editTv;
    @BindView(R.id.forwardMenuCl_ChatFrag)
    ConstraintLayout forwardMenuCl;
    Boolean isInternetAvailable;
    Boolean isMenuChat;
    @BindView(R.id.menuCl_ChatFrag)
    ConstraintLayout menuCl;
    @BindView(R.id.menuMessageCl_ChatFrag)
    ConstraintLayout menuMessageCl;
    Boolean menuShownFlag;
    int messageClHeight;
    @BindView(R.id.messageEt_ChatFrag)
    EditText messageEt;
    List<MessageItem> messagesList;
    int parentMessageChatId;
    int parentMessageId;
    String phoneNumberUser;
    @BindView(R.id.pinMenuCl_ChatFrag)
    ConstraintLayout pinMenuCl;
    @BindView(R.id.pinnedCl_ChatFrag)
    ConstraintLayout pinnedCl;
    @BindView(R.id.pinnedImageIv_ChatFrag)
    RoundedImageView pinnedImageIv;
    int pinnedMessageId;
    @BindView(R.id.pinnedMessageTv_ChatFrag)
    TextView pinnedMessageTv;
    String privateKey;
    @BindView(R.id.reMessageCl_ChatFrag)
    ConstraintLayout reMessageCl;
    @BindView(R.id.reMessageIv_ChatFrag)
    ImageView reMessageIv;
    @BindView(R.id.reMessageTv_ChatFrag)
    TextView reMessageTv;
    @BindView(R.id.resendMessageCl_ChatFrag)
    ConstraintLayout resendMessageCl;
    @BindView(R.id.saveToDownloadsMenuCl_ChatFrag)
    ConstraintLayout saveToDownloadsMenuCl;
    @BindView(R.id.screenCl_ChatFrag)
    ConstraintLayout screenCl;
    String selectedMessageUid;
    @BindView(R.id.sendMessageIv_ChatFrag)
    ImageView sendMessageIv;
    @BindView(R.id.toAnswerCl_ChatFrag)
    ConstraintLayout toAnswerCl;
    @BindView(R.id.toBottomIv_ChatFrag)
    ImageView toBottomIv;
    ViewGroup.MarginLayoutParams toBottomIvMlp;
    boolean toBottomIvShiftNormal;
    int userId;
    @BindView(R.id.userNameReMessageTv_ChatFrag)
    TextView userNameReMessageTv;

    private void runMessageOnLongClick(int id) {
        L.log("Chat", "runMessageOnLongClick(): id = " + id, IConstants.CT_SAVE, "Chat");

        // This is stored first because every menu action (copy, edit, pin, forward, answer) reads
        // the selection from parentMessageId.
        parentMessageId = id;

        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);

        MessageItem messageItem = getMessageById(id);
        int typeId = -1;
        if (messageItem != null) {
            typeId = Project.getProject().getDBManager().getAnswerType(messageItem.getType());
        }

        // For "copy"
        int isHasText = (typeId == 1 || typeId == 2 || typeId == 10) ? 1 : 0;
        // For "pin"
        int isHasMedia = isHasText != 0 || typeId == 3 || typeId == 4 || typeId == 11 ? 1 : 0;
        pinMenuCl.setVisibility(isHasMedia == 0 ? View.GONE : View.VISIBLE);
        copyCl.setVisibility(isHasText != 0 ? View.VISIBLE : View.GONE);
        // Resend is offered only by resendMessageClick, never from the long-click menu.
        resendMessageCl.setVisibility(View.GONE);

        boolean isMyMessage = Project.getProject().getDBManager().isMessageOwner(id, userId);
        if (isMyMessage) {
            // Own messages are editable whenever they are pinnable.
            editCl.setVisibility(isHasText != 0 || isHasMedia != 0 ? View.VISIBLE : View.GONE);
            editTv.setText(getString(R.string.change));
            complainCl.setVisibility(View.GONE);
            blockOwnerCl.setVisibility(View.GONE);
        } else {
            editCl.setVisibility(View.GONE);
            complainCl.setVisibility(View.VISIBLE);
            blockOwnerCl.setVisibility(View.VISIBLE);
            // The icon and label show the opposite action, so unblock appears if the owner is
            // already blocked.
            boolean isUserBlocked = Project.getProject().getDBManager().isBlockedUserChat(id, userId);
            if (isUserBlocked) {
                blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_unblock));
                blockOwnerTv.setText(getString(R.string.unblock_user_ru));
            } else {
                blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_block));
                blockOwnerTv.setText(getString(R.string.block_ru));
            }
        }

        boolean isSaveToDownloadsMenuItemVisible = typeId == 7 || typeId == 8 || typeId == 13;
        saveToDownloadsMenuCl.setVisibility(isSaveToDownloadsMenuItemVisible ? View.VISIBLE : View.GONE);
        // Only the owner can delete a message from this menu.
        deleteMessageCl.setVisibility(isMyMessage ? View.VISIBLE : View.GONE);

        menuMessageCl.setVisibility(View.VISIBLE);

        menuShownFlag = true;
    }

    /**
     * This menu identifies the message by uid only. parentMessageId is not changed here, and later
     * actions take the uid branch only while it is 0.
     */
    private void resendMessageClick(String messageItemUid) {
        // The uid is stored before the early returns, so it stays set even when no menu is shown.
        selectedMessageUid = messageItemUid;

        MessageItem item = getMessageByUid(messageItemUid);
        if (item == null) return;

        // blocked messages are not offered for resending
        if (item.isBlocked()) return;

        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);
        toAnswerCl.setVisibility(View.GONE);
        forwardMenuCl.setVisibility(View.GONE);

        int typeId = Project.getProject().getDBManager().getAnswerType(item.getType());
        boolean isHasText = typeId == 1 || typeId == 2 || typeId == 10;
        copyCl.setVisibility(isHasText ? View.VISIBLE : View.GONE);
        // Edit is always shown here, labelled as change-and-send.
        editCl.setVisibility(View.VISIBLE);
        editTv.setText(getString(R.string.change_and_send));
        complainCl.setVisibility(View.GONE);
        blockOwnerCl.setVisibility(View.GONE);
        pinMenuCl.setVisibility(View.GONE);
        saveToDownloadsMenuCl.setVisibility(View.GONE);
        resendMessageCl.setVisibility(View.VISIBLE);
        deleteMessageCl.setVisibility(View.VISIBLE);

        menuMessageCl.setVisibility(View.VISIBLE);

        menuShownFlag = true;
    }

    @OnTouch(R.id.screenCl_ChatFrag)
    boolean onScreenLlTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                L.log("Chat", "$ onScreenLlTouch(): ACTION_UP: isMenuChat = " + isMenuChat
                        + " : parentMessageId = " + parentMessageId
                        + " : selectedMessageUid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");
                // With the chat menu open, a tap only closes that menu and keeps the message
                // selection untouched.
                if (isMenuChat) {
                    isMenuChat = false;
                    screenCl.setVisibility(View.GONE);
                    menuCl.setVisibility(View.GONE);
                    return true;
                }

                clearMessageUI();

                // The selection is reset after redrawing, because clearMessageUI needs the old id
                // or uid to find the row.
                parentMessageId = 0;
                selectedMessageUid = "";

                messageEt.requestFocus();

                break;
        }
        return true;
    }

    private void clearMessageUI() {
        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);

        // Redraw the selected message: by uid if it has no id yet, otherwise by id
        if (parentMessageId == 0) {
            // A parentMessageId of 0 means the selection is tracked only by selectedMessageUid, as
            // the resend menu sets it. Otherwise the row is found by server id.
            adapter.notifyItemChanged(getMessagePosByUid(selectedMessageUid));
        } else {
            adapter.notifyItemChanged(getMessagePosById(parentMessageId));
        }
    }

    @OnClick(R.id.closeReMessageIv_ChatFrag)
    void onCloseReMessageIvClick() {
        reMessageCl.setVisibility(View.GONE);

        toBottomIvShiftNormal = true;
        setToBottomIv();

        parentMessageId = 0;
    }

    @OnClick(R.id.toAnswerCl_ChatFrag)
    void onToAnswerClClick() {
        L.log("Chat", "onToAnswerClClick(): id = " + parentMessageId, IConstants.CT_SAVE, "Chat");
        runAnswer();
    }

    private void runAnswer() {
        MessageItem messageItem = getMessageById(parentMessageId);

        if (messageItem == null) return;

        int answerTypeId = Project.getProject().getDBManager().getAnswerType(messageItem.getType());
        String message = Project.getProject().getDBManager().getClearMessage(answerTypeId, messageItem.getMessage(), messageItem.getFileNameOrig());

        reMessageTv.setText(message);
        userNameReMessageTv.setText(messageItem.getUserName());
        reMessageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_arrow_re_message));

        reMessageCl.setVisibility(View.VISIBLE);

        toBottomIvShiftNormal = false;
        setToBottomIv();

        // parentMessageId stays set while the reply bar is open. onCloseReMessageIvClick clears
        // it.
        clearMessageUI();

        // This is posted on the field so the keyboard opens on the UI thread after a 500 ms delay.
        messageEt.postDelayed(() -> showKeyboard(messageEt), 500L);
    }

    @OnClick(R.id.forwardMenuCl_ChatFrag)
    void onForwardMenuClClick() {
        L.log("Chat", "$ onForwardMenuClClick(): parentMessageId = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);

        // parentMessageId is not cleared here because it is passed on to the chat picker.
        adapter.notifyItemChanged(getMessagePosById(parentMessageId));

        ChatsDlgFragment.newInstance(this::getForwardChat, chatId, parentMessageId, false)
                .show(act.getSupportFragmentManager(), "ChatsDlgFragment");
    }

    /**
     * The parameters shadow the fields of the same names, so the fields are written through this.
     */
    private void getForwardChat(int chatId, int friendId, int parentMessageId, int parentMessageChatId, boolean isChatSelected) {
        L.log("Chat", "getForwardChat(): $ : chatId = " + chatId + " : friendId = " + friendId
                + " : parentMessageId = " + parentMessageId + " : parentMessageChatId = " + parentMessageChatId
                + " : isChatSelected = " + isChatSelected, IConstants.CT_SAVE, "Chat");

        // Both failure paths clear both ids so no stale forward target remains.
        if (!isChatSelected) {
            this.parentMessageId = this.parentMessageChatId = 0;
            L.log("Chat", "getForwardChat(): $ : Error! : isChatSelected = false "
                            + ": parentMessageId = 0 : parentMessageChatId = 0",
                    IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        if (chatId == 0) {
            this.parentMessageId = this.parentMessageChatId = 0;
            L.log("Chat", "getForwardChat(): $ : Error! : selectedChatId = 0",
                    IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        // The new chat and parent ids travel through the arguments. They must be written before
        // setOnCreate and setOnViewCreated run, because those re-initialise the fragment from the
        // arguments.
        Bundle args = getArguments();
        if (args == null) return;

        args.putInt("chat_id", chatId);
        args.putInt("friend_id", friendId);
        args.putInt("parentMessageId", parentMessageId);
        args.putInt("parentMessageChatId", parentMessageChatId);
        setArguments(args);

        // set the fragment up again with the new arguments
        setOnCreate();
        setOnViewCreated();
    }

    private void setToBottomIv() {
        // The arrow sits 20 px above the message panel, plus 70 dp while the reply/edit bar is
        // open. For example, with messageClHeight = 100 the margin is 120 px normally and 120 +
        // dpToPixels(70) when shifted.
        toBottomIvMlp.bottomMargin = toBottomIvShiftNormal ?
                messageClHeight + 20 : messageClHeight + 20 + Utils.dpToPixels(70);
        toBottomIv.setLayoutParams(toBottomIvMlp);
    }

    @OnClick(R.id.copyCl_ChatFrag)
    void onCopyClClick() {
        L.log("Chat", "onCopyClClick(): id = " + parentMessageId + " : uid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");

        MessageItem item;
        // An id of 0 means the message was selected by uid.
        if (parentMessageId == 0) {
            item = getMessageByUid(selectedMessageUid);
        } else {
            item = getMessageById(parentMessageId);
        }

        if (item == null) return;

        clearMessageUI();

        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", item.getMessage());
        clipboard.setPrimaryClip(clip);

        copyMessageCl.setVisibility(View.VISIBLE);
        // Only the id is reset. selectedMessageUid keeps its value.
        parentMessageId = 0;

        // The animation is loaded fresh on each copy, and its end listener hides the copied-text
        // banner again.
        copyMessageAnimation = AnimationUtils.loadAnimation(act, R.anim.fading_hide_copy_message);
        copyMessageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                L.log("Chat", "onAnimationStart(): onAnimationEnd()", IConstants.CT_SAVE, "Chat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                L.log("Chat", "onCopyClClick(): onAnimationEnd()", IConstants.CT_SAVE, "Chat");
                copyMessageCl.setVisibility(View.GONE);
                copyMessageAnimation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                L.log("Chat", "onAnimationRepeat(): onAnimationEnd()", IConstants.CT_SAVE, "Chat");
            }
        });
        copyMessageCl.startAnimation(copyMessageAnimation);
    }

    @OnClick(R.id.editCl_ChatFrag)
    void onEditClClick() {
        L.log("Chat", "onEditClClick(): id = " + parentMessageId + " : uid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");

        clearMessageUI();

        MessageItem messageItem;
        if (parentMessageId != 0) {
            messageItem = getMessageById(parentMessageId);
        } else {
            messageItem = getMessageByUid(selectedMessageUid);
        }

        // If the message cannot be found, edit mode is not entered and the selection is dropped.
        if (messageItem == null) {
            parentMessageId = 0;
            act.showError("Странная ошибка, пожалуйста обратитесь к разработчику", act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // editFlag is cleared only in the updateChatMessage callback.
        editFlag = true;

        reMessageTv.setText(messageItem.getMessage());

        userNameReMessageTv.setText(getString(R.string.edit2));
        reMessageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_menu_edit));

        reMessageCl.setVisibility(View.VISIBLE);

        toBottomIvShiftNormal = false;
        setToBottomIv();

        // The field is prefilled with the old text. The cursor moves to the end once the keyboard
        // is shown.
        messageEt.setText(messageItem.getMessage());
        messageEt.postDelayed(() -> {
            showKeyboard(messageEt);
            messageEt.setSelection(messageEt.getText().length());
        }, 500L);
    }

    private void editMessage() {
        L.log("Chat", "editMessage(): id = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        // The reply/edit bar and send icon are reset before validation, so a rejected empty text
        // still closes the bar.
        toBottomIvShiftNormal = true;
        setToBottomIv();
        sendMessageIv.setVisibility(View.GONE);
        reMessageCl.setVisibility(View.GONE);

        String text = messageEt.getText().toString();
        // Text that is empty after trimming spaces and line breaks is rejected.
        text = Utils.removeUnnecessarySpacesAndLineBreaks(text);

        if (isEmpty(text)) {
            act.showError(getString(R.string.enter_your_message_please_ru), act, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // A message without a server id cannot be updated, so it goes through sendText instead.
        if (parentMessageId == 0) {
            sendText("");
            return;
        }

        // The field is emptied before the request, so a failed update does not put the text back.
        messageEt.setText("");
        messageEt.requestFocus();

        Project.getProject().getAPIManager().updateChatMessage(parentMessageId, text,
                distributionIdStr, privateKey, phoneNumberUser, e -> {
                    if (e != null) {
                        editFlag = false;
                        parentMessageId = 0;
                        String method = Utils.getString("%s%s", "Chat", "updateChatMessage():");
                        handleException(e.getLocalizedMessage(), method);
                        return;
                    }

                    isInternetAvailable = true;

                    editFlag = false;
                    // The edited message is reloaded from the database to replace the list entry.
                    MessageItem messageItem = Project.getProject().getDBManager()
                            .getChatMessage(chatId, parentMessageId, userId, messagesList);
                    if (messageItem == null) {
                        parentMessageId = 0;
                        return;
                    }

                    // The position must be looked up before parentMessageId is reset to 0.
                    int messagePos = getMessagePosById(parentMessageId);
                    parentMessageId = 0;

                    // The lookup returns -1 when the message is no longer in messagesList. The
                    // list is then left unchanged.
                    if (messagePos == -1) return;

                    messagesList.set(messagePos, messageItem);
                    adapter.notifyItemChanged(messagePos);
                });
    }

    @OnClick(R.id.resendMessageCl_ChatFrag)
    void onResendMessageClClick() {
        clearMessageUI();
        resendMessages();
    }

    @OnClick(R.id.pinMenuCl_ChatFrag)
    void onPinMenuClClick() {
        clearMessageUI();

        L.log("Chat", "onPinMenuClClick(): id = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        // Only one message can be pinned at a time, so another one must be unpinned first.
        if (pinnedMessageId == 0) {
            doPinMessage(true);
        } else {
            parentMessageId = 0;
            act.showError(getString(R.string.pin_off_from_group), act, getString(R.string.pin_message), IConstants.ERROR_TYPE.ALERT);
        }
    }

    private void setPinnedMlp(Boolean forwarded) {
        L.log("Chat", "setPinnedMlp(): " + (forwarded ? "0" : "90") + " dp = 0 px", IConstants.CT_SAVE, "Chat");
        // The date label is pushed down to 160 dp while the pinned bar is shown, and to 100 dp
        // otherwise.
        dateTvMlp.topMargin = Utils.dpToPixels(forwarded ? 100 : 160);
        dateTv.setLayoutParams(dateTvMlp);
    }

    @OnClick(R.id.closePinnedMessageIv_ChatFrag)
    void onClosePinnedMessageIvClick() {
        act.showAlert(getString(R.string.pin_off_message), getString(R.string.pin_off_message_to_group),
                "Отмена", getString(R.string.pin_off), which -> {
                    // which == 1 keeps the pin. Any other value unpins.
                    if (which == 1) return;
                    doPinMessage(false);
                });
    }

    /**
     * true pins the selected message and false unpins the current one. pinnedMessageId is assigned
     * before the request, so the request carries the new id.
     */
    private void doPinMessage(Boolean flag) {
        L.log("Chat", "doPinMessage(): pinFlag = " + flag + " : parentMessageId = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        if (flag) {
            pinnedMessageId = parentMessageId;
        }

        act.showProgress(true);
        Project.getProject().getAPIManager().pinMessage(pinnedMessageId, chatId, flag, e -> {
            act.showProgress(false);
            if (e != null) {
                String method = Utils.getString("%s%s", "Chat", "deleteChat():");
                handleException(e.getLocalizedMessage(), method);
                return;
            }

            // Only pinning clears the selection. Unpinning hides the pinned bar.
            if (flag) {
                parentMessageId = 0;
                startShowPinnedMessage("1");
                isInternetAvailable = true;
            } else {
                hidePinnedMessage();
            }
        });
    }

    /**
     * pinned == 1 shows the pin. Any other value removes the cached ChatAddMessages row and hides
     * the bar.
     */
    public void processFBSPinMessage(int id, int pinned) {
        L.log("Chat", "processFBSPinMessage(): id = " + id + " : pinned = " + pinned, IConstants.CT_SAVE, "Chat");

        if (pinned == 1) {
            pinnedMessageId = id;
            startShowPinnedMessage("2");
        } else {
            ChatAddMessages item = (ChatAddMessages) (Project.getProject().getDatabase().
                    getItemById("ChatAddMessages", id));
            if (item != null) {
                item.delete();
            }
            hidePinnedMessage();
        }
    }

    private void startShowPinnedMessage(String from) {
        // 0 means nothing is pinned.
        if (pinnedMessageId == 0) return;

        MessageItem item = Project.getProject().getDBManager().getChatAddMessage(chatId, pinnedMessageId, userId);
        // If the pinned message is not cached locally, it is fetched from the server first.
        if (item == null) {
            getPinnedMessage();
        } else {
            showPinnedMessage();
        }
    }

    private void getPinnedMessage() {
        L.log("Chat", "getPinnedMessage(): fetchPinMessage() -> Start" + " : id = " + pinnedMessageId, IConstants.CT_SAVE, "Chat");

        act.showProgress(true);
        Project.getProject().getAPIManager().fetchPinMessage(chatId, (messageId, e) -> {
            L.log("Chat", "getPinnedMessage(): fetchPinMessage() -> End : id = " + messageId, IConstants.CT_SAVE, "Chat");

            act.showProgress(false);
            if (e != null) {
                String method = Utils.getString("%s%s", "Chat", "deleteChat():");
                handleException(e.getLocalizedMessage(), method);
                return;
            }

            isInternetAvailable = true;

            // The server's id replaces the locally chosen one.
            pinnedMessageId = messageId;

            showPinnedMessage();
        });
    }

    private void showPinnedMessage() {
        L.log("Chat", "showPinnedMessage(): id = " + pinnedMessageId, IConstants.CT_SAVE, "Chat");

        MessageItem item = Project.getProject().getDBManager().getChatAddMessage(chatId, pinnedMessageId, userId);
        // If the message is still not cached, the pinned bar stays hidden.
        if (item == null) {
            L.log("Chat", "showPinnedMessage(): *** Error! : item = null -> return", IConstants.CT_SAVE, "Chat");
            return;
        }

        int answerTypeId = Project.getProject().getDBManager().getAnswerType(item.getType());
        boolean isHasText = answerTypeId == 1 || answerTypeId == 2 || answerTypeId == 10;
        String message = item.getMessage();

        if (isHasText) {
            pinnedImageIv.setVisibility(View.GONE);
        } else {
            // The thumbnail is visible only for a nonzero fileId, but putImage is called either
            // way.
            pinnedImageIv.setVisibility(item.getFileId() != 0 ? View.VISIBLE : View.GONE);
            putImage(item.getFileId(), pinnedImageIv, 1);
        }

        pinnedMessageTv.setText(message);
        pinnedCl.setVisibility(View.VISIBLE);
        setPinnedMlp(false);
    }
}
