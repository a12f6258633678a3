package com.syvotix.app.ui.activities.main.chat;

import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.DateTimeItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.main.dto.SpinnerItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Chat screen: message list, compose bar, reply and forward state, pinned message, complaint form
 * and contact mentions. Messages are shown locally first and then sent through the API manager.
 */
public class ChatFragment extends BaseFragment implements
        OnKeyboardVisibilityListener, Animation.AnimationListener {



    @BindView(R.id.chatRv_ChatFrag)
    RecyclerView chatRv;

    @BindView(R.id.sendMessageIv_ChatFrag)
    ImageView sendMessageIv;

    @BindView(R.id.messageEt_ChatFrag)
    EditText messageEt;

    @BindView(R.id.messageCl_ChatFrag)
    ConstraintLayout messageCl;

    @BindView(R.id.nothingFoundTv_ChatFrag)
    TextView nothingFoundTv;

    @BindView(R.id.addMediaCl_ChatFrag)
    ConstraintLayout addMediaCl;

    @BindView(R.id.pinnedCl_ChatFrag)
    ConstraintLayout pinnedCl;

    @BindView(R.id.reMessageCl_ChatFrag)
    ConstraintLayout reMessageCl;

    @BindView(R.id.complaintSv_ChatFrag)
    NestedScrollView complaintSv;

    @BindView(R.id.screenCl_ChatFrag)
    ConstraintLayout screenCl;

    @BindView(R.id.attachIv_ChatFrag)
    ImageView attachIv;

    @BindView(R.id.userNameComplaintTv_ChatFrag)
    TextView userNameComplaintTv;

    @BindView(R.id.dateTimeComplaintTv_ChatFrag)
    TextView dateTimeComplaintTv;

    @BindView(R.id.avatarComplaintIv_ChatFrag)
    ImageView avatarComplaintIv;

    @BindView(R.id.initialsComplaintTv_ChatFrag)
    TextView initialsComplaintTv;

    @BindView(R.id.detailsComplaintEt_ChatFrag)
    EditText detailsComplaintEt;

    @BindView(R.id.complaintSpn_ChatFrag)
    Spinner complaintSpn;



    MainActivity act;
    ChatAdapter adapter;
    LinearLayoutManager chatLlManager;



    Boolean isInternetAvailable, addMediaFlag, isMultiChat;
    boolean searchContactsFlag;
    String privateKey, phoneNumberUser, distributionIdStr, lastMessageKey;
    int userId, chatId, chatUserId, messagesQty, messageClHeight;
    List<MessageItem> messagesList;
    boolean toBottomIvShiftNormal;

    int parentMessageId, parentMessageChatId;

    List<FileItem> filesList;
    String selectedMessageUid;
    Boolean isMessSending, isComplaintFlag, editFlag, forwardFlag;
    String[] complaintsArr;
    List<SpinnerItem> complaintsList;
    int pinnedMessageId;
    boolean saveFileToDownloadsFromMenuFlag;

    private void hidePinnedMessage() {
        L.log("Chat", "hidePinnedMessage(): id = " + pinnedMessageId + " -> 0", IConstants.CT_SAVE, "Chat");
        pinnedCl.setVisibility(View.GONE);
        setPinnedMlp(true);
        pinnedMessageId = 0;
    }

    @OnClick(R.id.pinnedCl_ChatFrag)
    void onPinnedViewClClick() {
        // A pinnedMessageId of 0 means no message is pinned.
        if (pinnedMessageId == 0) return;
        MessageItem item = getMessageById(pinnedMessageId);
        // The pinned message may not be loaded yet. In that case older messages are fetched until
        // it appears or nothing more comes.
        if (item == null) {
            fetchMessagesToPinnedId(pinnedMessageId);
        } else {
            goToMessage(item.getId());
        }
    }

    private void fetchMessagesToPinnedId(int id) {
        String errorHeader = Utils.getString("%s%s", "Chat", "fetchMessagesToPinnedId()");
        L.log("Chat", " -> Start : id = " + id, IConstants.CT_SAVE, "Chat");
        // The counter is reset before every fetch, including the recursive ones. Unless the fetch
        // leaves a nonzero count, the callback stops looping even if the pinned message was never
        // found.
        Utils.putIntPref("fetch_messages_qty", 0);
        act.showProgress(true);
        Project.getProject().getAPIManager().fetchMessages(chatId, "",
                "", 0, false, false, false, false, e -> {
                    L.log("Chat", " -> End", IConstants.CT_SAVE, "Chat");
                    if (e != null) {
                        act.showProgress(false);
                        handleException(e.getLocalizedMessage(), errorHeader);
                        return;
                    }
                    isInternetAvailable = true;

                    messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
                    messagesQty = messagesList.size();
                    L.log("Chat", "messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");
                    MessageItem pmItem = getMessageById(id);
                    if (pmItem == null) {
                        int fetchQty = Utils.getIntPref("fetch_messages_qty");
                        if (fetchQty != 0) {
                            // Keep loading until the pinned message shows up or nothing more is fetched
                            L.log("Chat", "item = null -> fetchMessagesToPinnedId(id)", IConstants.CT_SAVE, "Chat");
                            fetchMessagesToPinnedId(id);
                            return;
                        }
                    }
                    act.showProgress(false);
                    // Progress is hidden before this return, so a failed search ends quietly with
                    // no navigation.
                    if (pmItem == null) return;
                    goToMessage(id);
                });
    }

    @OnClick(R.id.saveToDownloadsMenuCl_ChatFrag)
    void onSaveToDownloadsMenuClClick() {
        clearMessageUI();
        saveFileToDownloadsFromMenuFlag = true;
        act.checkFilePermissions();
    }

    @OnClick(R.id.complainCl_ChatFrag)
    void onComplainClClick() {
        showComplain();
    }

    private void showComplain() {
        Users user = Project.getProject().getUserManager().getActiveUser();
        String userName = user.getStringValue("username");
        userNameComplaintTv.setText(userName);
        dateTimeComplaintTv.setText(Utils.getCurrentDateStr(Utils.getStringFromDateTime(new Date())));
        // userId is overwritten with the active user's id here. The complaint and block requests
        // then send this value.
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

    @OnClick(R.id.complaintCloseIv_ChatFrag)
    void onComplaintCloseIvClick() {
        closeComplain();
    }

    private void closeComplain() {
        isComplaintFlag = false;
        complaintSv.setVisibility(View.GONE);
        clearMessageUI();
        // parentMessageId is the message the complaint is about. It is kept while the complaint
        // form is open and cleared only when the form closes.
        parentMessageId = 0;
        messageCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.sendComplaintCl_ChatFrag)
    void onSendComplaintClClick() {
        hideKeyboard();
        // The selected spinner text is mapped back to its complaint id through complaintsList.
        int id = Utils.getSpinnerId(complaintSpn.getSelectedItem().toString(), complaintsList);
        L.log("Chat", "onSendComplaintClClick(): sendComplaint() -> Start : id = "
                + pinnedMessageId, IConstants.CT_SAVE, "Chat");
        act.showProgress(true);
        Project.getProject().getAPIManager().sendComplaint(parentMessageId, userId, 1,
                id, detailsComplaintEt.getText().toString(), e -> {
                    L.log("Chat", "onSendComplaintClClick(): sendComplaint() -> End : id = "
                            + pinnedMessageId, IConstants.CT_SAVE, "Chat");
                    act.showProgress(false);
                    if (e != null) {
                        String errorHeader = Utils.getString("%s%s", "Chat", "sendComplaint():");
                        handleException(e.getLocalizedMessage(), errorHeader);
                        return;
                    }
                    isInternetAvailable = true;
                    act.showAlertOneBtn("LIR",
                            getResources().getString(R.string.thanks_for_complaint), "OK",
                            i -> closeComplain());
                });
    }

    private void initSpinners() {
        complaintsList = Utils.getComplaintsFromJSON();
        complaintsArr = Utils.getSpinnerArr(complaintsList);
        ArrayAdapter<String> ppAdapter = new ArrayAdapter<>(act,
                R.layout.spinner_row_item_lir_complaint, complaintsArr);
        ppAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
        complaintSpn.setAdapter(ppAdapter);
        complaintSpn.setSelection(0);
    }

    @OnClick(R.id.blockOwnerCl_ChatFrag)
    void onBlockOwnerClClick() {
        clearMessageUI();
        messageEt.requestFocus();

        // The owner is looked up before parentMessageId is zeroed. The call toggles the current
        // block state, so a blocked owner gets unblocked.
        int ownerId = Project.getProject().getDBManager().getMessageOwner(parentMessageId);
        boolean blocked = Project.getProject().getDBManager().isBlockedUser(userId, ownerId);
        parentMessageId = 0;
        act.showProgress(true);
        Project.getProject().getAPIManager().blockUser(userId, ownerId, !blocked, e -> {
            act.showProgress(false);
            if (e != null) {
                String errorHeader = Utils.getString("%s%s", "Chat", "blockUser():");
                handleException(e.getLocalizedMessage(), errorHeader);
                return;
            }
            isInternetAvailable = true;
            displayData();
        });
    }

    @OnClick(R.id.deleteCl_ChatFrag)
    void onDeleteClClick() {
        // A parentMessageId of 0 means the selected message has no server id yet. It is cancelled
        // locally by its uid instead of being deleted through the API.
        if (parentMessageId == 0) {
            clearMessageUI();
            clearForwardInfo();
            cancelMessage(selectedMessageUid);
            return;
        } else if (pinnedMessageId != 0 && parentMessageId == pinnedMessageId) {
            clearMessageUI();
            clearForwardInfo();
            act.showError(getString(R.string.pin_off_this_from_group), act,
                    getString(R.string.delete_message), IConstants.ERROR_TYPE.ALERT);
            return;
        }

        MessageItem item = getMessageById(parentMessageId);
        if (item == null) return;

        clearMessageUI();
        // If the message belongs to someone else, the menu closes and nothing is deleted. No
        // message is shown.
        if (!Project.getProject().getDBManager().isMessageOwner(parentMessageId, userId)) {
            clearForwardInfo();
            return;
        }

        act.showAlert("Внимание", getString(R.string.chat_delete_message), "НЕТ", "ДА",
                i -> {
                    // Any result other than 0 cancels the deletion.
                    if (i != 0) {
                        clearForwardInfo();
                        return;
                    }
                    act.showProgress(true);
                    Project.getProject().getAPIManager().deleteChatMessage(parentMessageId, e -> {
                        act.showProgress(false);
                        if (e != null) {
                            clearForwardInfo();
                            String errorHeader = Utils.getString("%s%s", "Chat", "deleteChat():");
                            handleException(e.getLocalizedMessage(), errorHeader);
                            return;
                        }
                        isInternetAvailable = true;
                        // parentMessageId must still hold the deleted id here. That is why
                        // clearForwardInfo runs only after the removal, on both the success and
                        // the error path.
                        removeMessageById(parentMessageId);
                        messagesQty = messagesList.size();

                        L.log("Chat", "messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");

                        clearForwardInfo();
                        adapter.notifyDataSetChanged();
                    });
                });
    }

    private void clearForwardInfo() {
        L.log("Chat", "$ clearForwardInfo(): parentMessageId = " + parentMessageId
                + " -> 0 : parentMessageChatId = " + parentMessageChatId + " -> 0", IConstants.CT_SAVE, "Chat");

        parentMessageId = 0;
        parentMessageChatId = 0;
        forwardFlag = false;
    }

    @OnTextChanged(value = R.id.messageEt_ChatFrag, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void messageEtBeforeTextChanged(CharSequence s, int start, int count, int after) {
        // The text and the compose height before the change are saved. The after-change handler
        // compares against both.
        lastMessageKey = s.toString();
        messageClHeight = messageCl.getHeight();
    }

    @OnTextChanged(value = R.id.messageEt_ChatFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void messageEtAfterTextChanged(Editable s) {
        // While media is attached, the send icon stays visible whatever the text is, and no typing
        // event is sent.
        if (addMediaFlag) {
            sendMessageIv.setVisibility(View.VISIBLE);
            return;
        }
        String keyStr = s.toString();

        long dur = 10;
        // The input's height is read about 10 ms later, after the new text has been laid out. The
        // "to bottom" button moves only when the compose area actually changed height.
        Handler handler = new Handler();
        handler.postDelayed(() -> act.runOnUiThread(() -> {
            if (messageClHeight != messageCl.getHeight()) {
                messageClHeight = messageCl.getHeight();
                setToBottomIv();
            }
        }), dur);

        if (!isMultiChat) {
            sendMessageIv.setVisibility(isEmpty(keyStr.trim()) ? View.GONE : View.VISIBLE);
            Project.getProject().getServerManager().startTyping(chatId);
            return;
        }

        // In a group chat, the newly typed key decides whether the contacts list opens or closes
        lastMessageKey = keyStr.replace(lastMessageKey, "");
        sendMessageIv.setVisibility(isEmpty(keyStr.trim()) ? View.GONE : View.VISIBLE);
        Project.getProject().getServerManager().startTyping(chatId);

        if (lastMessageKey.contentEquals("@")) {
            L.log("Chat", "messageEtAfterTextChanged(): @! -> displayDataContacts()",
                    IConstants.CT_SAVE, "Chat");
            displayDataContacts();
        }
        // An empty field or a typed space closes the contact search opened by "@".
        if (isEmpty(keyStr) || lastMessageKey.contentEquals(" ")) clearSearchContacts();
        if (searchContactsFlag) {
            runSearchContacts(keyStr);
        }
    }

    @OnClick(R.id.sendMessageIv_ChatFrag)
    void onSendMessageIvClick() {
        // With no files attached, the media flag is dropped, so the tap falls through to edit or
        // to plain text.
        if (filesList == null || filesList.isEmpty()) addMediaFlag = false;

        if (addMediaFlag) {
            // One file is sent as type 4 and several files as type 21.
            int type = filesList.size() > 1 ? 21 : 4;
            sendMedia(IConstants.NO_MESSAGE, type, true);
            return;
        }

        if (editFlag) {
            editMessage();
            return;
        }
        sendText("");
    }

    private void sendText(String struct) {
        String s = messageEt.getText().toString();
        sendMessage(isEmpty(struct) ? Utils.removeUnnecessarySpacesAndLineBreaks(s) : struct, 2,
                "", "", "", 0, true, false);
    }

    private void sendGeolocation(String coordinates) {
        // The coordinates must be "latitude:longitude", for example "55.75:37.61". A string
        // without a colon fails on arr[1].
        String[] arr = coordinates.split(":");
        String latitude = arr[0];
        String longitude = arr[1];
        sendMessage(getString(R.string.geolocation), 6, latitude, longitude, "", 0, true, false);
    }

    private void sendContact() {
        String contactIdStr = Utils.getStringPref("send_contact");
        if (isEmpty(contactIdStr)) return;
        L.log("Chat", "sendContact(): contactIdStr = " + contactIdStr, IConstants.CT_SAVE, "Chat");
        // The preference is cleared before sending, so each stored contact id is sent only once.
        Utils.putStringPref("send_contact", "");
        sendContact(contactIdStr, null);
    }

    private void sendContact(String id, MessageItem mi) {
        // An existing contact message is forwarded as is, with its stored extra and without
        // building file info.
        if (mi != null) {
            sendMessage(mi.getMessage(), 15, "", "", mi.getExtra(), 0, false, false);
            return;
        }
        ContactItem item = Project.getProject().getDBManager().getContactById(id);
        if (item == null) {
            L.log("Chat", "sendContact(): item = null || item.getUser() = null : -> return",
                    IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        String extra = item.getPhoneNumber();
        sendMessage(item.getContactName(), 15, "", "", extra, 0, true, false);
    }

    private void sendLir(int id, String desc) {
        sendMessage(desc, 18, "", "", "", id, true, false);
    }

    private void sendMessage(String desc, int type, String latitude, String longitude,
                             String extra, int extra2, boolean buildFileInfo, boolean isTest) {
        toBottomIvShiftNormal = true;
        setToBottomIv();
        if (type == 4 || type == 21) {
            addMediaCl.setVisibility(View.GONE);
            attachIv.setVisibility(View.VISIBLE);
            messageEt.setPadding((int) Utils.convertDpToPixel(46, act), messageEt.getPaddingTop(),
                    messageEt.getPaddingRight(), messageEt.getPaddingBottom());
        }
        // The input and reply bar are reset before the empty-text check. A rejected empty message
        // therefore still clears the compose area.
        messageEt.setText("");
        messageEt.requestFocus();
        sendMessageIv.setVisibility(View.GONE);
        reMessageCl.setVisibility(View.GONE);

        // Text, geolocation, contact and lir types need a non-empty description. File and media
        // types may be sent without one.
        if (isEmpty(desc) && (type == 2 ||
                type == 6 ||
                type == 15 ||
                type == 18)) {
            act.showError(getString(R.string.enter_your_message_please_ru), act, "Внимание",
                    IConstants.ERROR_TYPE.ALERT);
            return;
        }

        DateTimeItem dti = Utils.getDateTimeItem("");
        String chatTimeStr = dti.getDateTimeStr();
        String uid = UUID.randomUUID().toString();
        int fbsType = Project.getProject().getDBManager().getFBSMessageType(type);
        L.log("Chat", "sendMessage(): type = " + type + " : fbsType = " + fbsType +
                " : text = " + desc + " : isResend = " + isTest + " : parentMessageId = "
                + parentMessageId + " : parentMessageChatId = " + parentMessageChatId +
                " : filesList size = " + (filesList == null ? 0 : filesList.size()), "Chat");

        ParentMessageItem parentMessageItem = getParentMessage();
        List<Integer> filesIds = new ArrayList<>();
        String extraStr = extra;
        // When file info is not being built, a resend rebuilds filesList from the stored extra and
        // clears the extra. Otherwise only the ids of the already uploaded files are collected.
        if (!buildFileInfo) {
            if (type == 8 ||
                    type == 4 ||
                    type == 21) {
                // Returning here leaves the input already cleared, with no local message added.
                if (filesList == null || filesList.isEmpty()) return;

                if (isTest) {
                    filesList = Project.getProject().getDBManager().getFilesListFromExtra(extraStr, false);
                    extraStr = "";
                } else {
                    for (FileItem item : filesList) {
                        filesIds.add(item.getId());
                    }
                }
            }
        }

        if (Project.getProject().getDBManager().isMessageExistByUid(uid)) return;

        // The message is added to the list with id 0 and a fresh uid before any API call. Later
        // status updates, such as messageSendingErrorShow, find it by that uid.
        showMessage(desc, dti.getTime(), type, latitude, longitude, uid, parentMessageItem, extraStr, extra2);

        if (type == 2 ||
                type == 6 ||
                type == 15 ||
                type == 18) {
            JSONObject jsonObject = Project.getProject().getAPIManager().saveChatMessageBeforeSend(
                            type, uid, chatId, chatUserId, desc, filesIds, chatTimeStr,
                            latitude, longitude, extraStr, extra2, parentMessageId, fbsType,
                            true, distributionIdStr, privateKey, phoneNumberUser);
            // parentMessageId is passed into saveChatMessageBeforeSend above, so the reply and
            // forward state is cleared only after the payload is built. Clearing it first would
            // send 0 as the parent.
            clearForwardInfo();
            Project.getProject().getAPIManager().sendMessageAPI(jsonObject);
        } else {
            if (buildFileInfo || isTest) {
                // The list is copied before filesList is set to null below, so the upload still
                // gets the attached files. The MessageItem created in showMessage keeps its own
                // reference to the old list.
                ArrayList<FileItem> list = new ArrayList<>(filesList);
                extraStr = Utils.getChatFilesListDataStr(type, filesList);
                JSONObject jsonObject = Project.getProject().getAPIManager().
                        saveChatMessageBeforeSend(type, uid, chatId, chatUserId, desc, filesIds, chatTimeStr,
                                "", "", extraStr, 0, parentMessageId, fbsType, true,
                        distributionIdStr, privateKey, phoneNumberUser);
                clearForwardInfo();
                filesList = null;
                if (type == 8) {
                    Project.getProject().getAPIManager().sendMessageWithFiles(jsonObject, list, isTest);
                } else {
                    // Attached videos go through the video manager before upload, but only when
                    // isTest is false. Type 8 never takes this path.
                    if (!isTest && Utils.isVideoPresent(list)) {

                        Project.getProject().getVideoManager().processVideosAndContinueWork(uid,
                                chatId, list, jsonObject, false);
                    } else {
                        Project.getProject().getAPIManager().sendMessageWithFiles(jsonObject, list, isTest);
                    }
                }
            } else {
                JSONObject jsonObject = Project.getProject().getAPIManager().
                        saveChatMessageBeforeSend(type, uid, chatId, chatUserId, desc, filesIds, chatTimeStr,
                                latitude, longitude, extraStr, extra2, parentMessageId, fbsType,
                                true, distributionIdStr, privateKey, phoneNumberUser);
                clearForwardInfo();
                resendMessageWithFiles(jsonObject, filesIds, uid);
            }
        }
    }

    private ParentMessageItem getParentMessage() {
        if (parentMessageId == 0) return null;
        // A parentMessageChatId of 0 means a reply inside this chat, found only among the loaded
        // messages. A nonzero value means a message forwarded from another chat, which always gets
        // answer type 2. Both branches return null if the message cannot be found.
        if (parentMessageChatId == 0) {
            for (MessageItem mi : messagesList) {
                if (mi.getId() == parentMessageId) {
                    int answerType = Project.getProject().getDBManager().getAnswerType(mi.getType());
                    return new ParentMessageItem(parentMessageId, parentMessageChatId,
                            mi.getUserName(), mi.getMessage(), mi.getFileId(), mi.getFileName(),
                            mi.getFileNameOrig(), answerType);
                }
            }
            return null;
        }
        MessageItem forwardItem = Project.getProject().getDBManager().
                getChatMessage(parentMessageChatId, parentMessageId, userId, messagesList);
        if (forwardItem == null) return null;
        return new ParentMessageItem(parentMessageId, parentMessageChatId,
                forwardItem.getUserName(), forwardItem.getMessage(), forwardItem.getFileId(),
                forwardItem.getFileName(), forwardItem.getFileNameOrig(), 2);
    }

    private void showMessage(String desc, String timeStr, int type,
                             String latitude, String longitude,
                             String uid, ParentMessageItem parentMessageItem, String extra, int extra2) {
        MessageItem item = new MessageItem(0, 0, "", 0, "",
                timeStr, desc, 0, "", type, "", "", latitude, longitude, 0, 0, uid, 1,
                false, "Сегодня", getShowDate(), false,
                parentMessageItem, extra, extra2, "", 0, 0, false,
                filesList, null, 0, false, false,
                false, false, true,
                Utils.getLocationStr(latitude, longitude), "");
        messagesList.add(item);
        messagesQty = messagesList.size();
        nothingFoundTv.setVisibility(View.GONE);
        chatRv.setVisibility(View.VISIBLE);
        isMessSending = true;
        adapter.notifyItemInserted(messagesQty);


        // For single media messages, the window switches to resize mode when the soft keyboard
        // shows.
        if (type == 4) {
            act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // A plain message scrolls smoothly to the end. A reply jumps straight to the last index,
        // messagesQty - 1, with no offset.
        if (parentMessageItem == null) {
            chatRv.smoothScrollToPosition(messagesQty);
        } else {
            int position = messagesQty - 1;
            chatLlManager.scrollToPositionWithOffset(position, 0);
        }
    }



    public void messageSendingErrorShow(String messageUid, String error) {
        L.log("Chat", "messageSendingErrorShow() : uid = " + messageUid
                + " : error = " + error, IConstants.CT_SAVE, "Chat");

        videoDialogHide();

        // The failed message is marked with status -1 by its uid, and any cached video-processing
        // preferences for it are cleared.
        Utils.clearPreferencesVP(messageUid);
        updateSentMessageStatus(messageUid, 0, -1);
        handleException(error, "addMessageError", "API: addMessageNew() -> End ");
    }

}
