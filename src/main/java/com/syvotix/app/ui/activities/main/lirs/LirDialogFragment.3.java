package com.syvotix.app.ui.activities.main.lirs;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.DateTimeItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener {

    MainActivity activity;
    ChatAdapter adapter;
    LinearLayoutManager chatLlManager;
    List<MessageItem> messagesList;
    String selectedMessageUid;

    Boolean isInternetAvailable;
    Boolean isMessSending;

    int userId;
    int chatId;
    int
            chatUserId,
            parentMessageId;

    int messagesQty;

    Boolean addMediaFlag;

    boolean videoLoadingFlag;

    List<FileItem> filesList;

    @BindView(R.id.messageEt_LirDialogFrag)
    EditText messageEt;
    @BindView(R.id.chatRv_LirDialogFrag)
    RecyclerView chatRv;
    @BindView(R.id.screenCl_LirDialogFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.videoDialogCl_LirDialogFrag)
    ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_LirDialogFrag)
    TextView videoStatusTv;
    @BindView(R.id.waitBtnVideoDlgTv_LirDialogFrag)
    TextView waitBtnVideoDlgTv;

    @BindView(R.id.attachIv_LirDialogFrag)
    ImageView attachIv;
    @BindView(R.id.sendMessageIv_LirDialogFrag)
    ImageView sendMessageIv;

    @BindView(R.id.addMediaCl_LirDialogFrag)
    ConstraintLayout addMediaCl;
    @BindView(R.id.media1Iv_LirDialogFrag)
    ImageView media1Iv;
    @BindView(R.id.media1VideoIv_LirDialogFrag)
    ImageView media1VideoIv;
    @BindView(R.id.media2Iv_LirDialogFrag)
    ImageView media2Iv;
    @BindView(R.id.media2VideoIv_LirDialogFrag)
    ImageView media2VideoIv;
    @BindView(R.id.media3Iv_LirDialogFrag)
    ImageView media3Iv;
    @BindView(R.id.media3VideoIv_LirDialogFrag)
    ImageView media3VideoIv;
    @BindView(R.id.media4Iv_LirDialogFrag)
    ImageView media4Iv;
    @BindView(R.id.media4VideoIv_LirDialogFrag)
    ImageView media4VideoIv;
    @BindView(R.id.imagesQtyTv_LirDialogFrag)
    TextView imagesQtyTv;

    private void sendContact() {
        String pref = Utils.getStringPref("send_contact");
        if (isEmpty(pref)) return;
        // The stored contact id is cleared before sending, so it is consumed only once.
        Utils.putStringPref("send_contact", "");
        sendContact(pref, null);
    }

    private void sendContact(String contactItemId, MessageItem forwardContactItem) {
        Utils.getString("%s%s", "LirDialog: ", "sendContact(): ");
        if (forwardContactItem != null) {
            // A forward reuses the original text and extra and is not treated as a first send.
            sendMessage(forwardContactItem.getMessage(), 15, "", "", forwardContactItem.getExtra(), 0, false, false);
        } else {
            ContactItem contactItem;
            // An unknown contact id sends nothing. The contact's phone number travels as the
            // extra.
            if ((contactItem = Project.getProject().getDBManager().getContactById(contactItemId)) == null) return;
            String extraStr = contactItem.getPhoneNumber();
            sendMessage(contactItem.getContactName(), 15, "", "", extraStr, 0, true, false);
        }
    }

    private void sendLir(int liritoReportType, String liritoReportText) {
        // The report type travels in the contactId argument of sendMessage.
        sendMessage(liritoReportText, 18, "",
                "", "", liritoReportType, true, false);
    }

    private void sendMessage(String message,
                             int messageType,
                             String latitude, String longitude,
                             String extra,
                             int contactId,
                             boolean firstSending, boolean forwarding) {

        Utils.getString("%s%s", "LirDialog: ", "sendMessage(): ");

        setToBottomIv(true);

        // Types 4 and 21 close the media preview. They restore the attach icon and the 46 dp left
        // padding that makes room for it.
        if (messageType == 4 || messageType == 21) {

            addMediaCl.setVisibility(View.GONE);
            attachIv.setVisibility(View.VISIBLE);

            messageEt.setPadding((int) Utils.convertDpToPixel(46, activity),
                    messageEt.getPaddingTop(),
                    messageEt.getPaddingRight(),
                    messageEt.getPaddingBottom());
        }

        // The input is cleared and the send icon hidden before validation. An empty text message
        // is therefore rejected only after the field has been reset.
        messageEt.setText("");
        messageEt.requestFocus();
        sendMessageIv.setVisibility(View.GONE);

        // Text, contact and report types (2, 6, 15, 18) need non-empty text. Media types may go
        // with an empty caption.
        if (isEmpty(message) &&
                (messageType == 2 ||
                        messageType == 6 ||
                        messageType == 15 ||
                        messageType == 18)) {
            activity.showError(getString(R.string.enter_your_message_please_ru),
                    activity, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        DateTimeItem dateTimeItem = Utils.getDateTimeItem("");
        String dateTime = dateTimeItem.getDateTimeStr();

        String uid = UUID.randomUUID().toString();

        int fbsMessageType = Project.getProject().getDBManager().getFBSMessageType(messageType);
        String firstTime = dateTimeItem.getTime();
        L.log("LirDialog: ", "type = " + messageType +
                " : fbsType = " + fbsMessageType + " : uid = " + uid + " : text = " + message +
                " : filesList size = " + (filesList == null ? 0 : filesList.size()), IConstants.CT_SAVE, "Chat");
        ParentMessageItem parentMessageItem = getParentMessage();

        List<Integer> filesIdsList = new ArrayList<>();
        String filesListDataStr = extra;

        // Resent or forwarded media messages reuse the files of the original message
        if (!firstSending && (messageType == 8 || messageType == 4 || messageType == 21)) {

            // A resend or forward of a media message with no files returns before anything is
            // shown or saved.
            if (filesList == null || filesList.size() == 0) return;

            if (forwarding) {
                // A forward rebuilds the file list from the original extra and clears
                // filesListDataStr. The data string is then recomputed from the new list in the
                // upload branch. A resend instead collects the existing file ids so they can be
                // copied.
                filesList = Project.getProject().getDBManager().getFilesListFromExtra(extra, false);
                filesListDataStr = "";
            } else {
                for (FileItem fileItem : filesList) {
                    filesIdsList.add(fileItem.getId());
                }
            }
        }

        if (Project.getProject().getDBManager().isMessageExistByUid(uid)) {
            return;
        }

        // The message appears in the list before any network call. Its status is later set from
        // the uid by addMessageDone or addMessageError.
        showMessage(message, firstTime, messageType, latitude, longitude, uid,
                parentMessageItem, filesListDataStr, contactId);

        // Text-type messages carry no files, so they go straight to the send API with an empty id
        // list.
        if (messageType == 2 ||
                messageType == 6 ||
                messageType == 15 ||
                messageType == 18) {

            JSONObject messageObject =
                    Project.getProject().getAPIManager().saveChatMessageBeforeSend(
                            messageType, uid, chatId, chatUserId, message, filesIdsList, dateTime,
                            latitude, longitude, filesListDataStr, contactId, parentMessageId,
                            fbsMessageType, false, "", "", "");

            Project.getProject().getAPIManager().sendMessageAPI(messageObject);

        } else {

            if (firstSending || forwarding) {

                // The upload works from this copy because filesList is set to null below, so the
                // next message starts with an empty selection. For a first media send, filesList
                // must be non-null here.
                ArrayList<FileItem> tempFileItemsList = new ArrayList<>(filesList);

                filesListDataStr =
                        Utils.getChatFilesListDataStr(messageType, filesList);
                L.log("LirDialog: ", "filesListDataStr = " +
                        filesListDataStr, IConstants.CT_SAVE, "Chat");

                JSONObject messageObject = Project.getProject().getAPIManager()
                        .saveChatMessageBeforeSend(messageType, uid, chatId, chatUserId, message,
                                filesIdsList, dateTime, "", "", filesListDataStr, 0,
                                parentMessageId, fbsMessageType, false, "", "", "");
                L.log("LirDialog: ", "messageObject = " +
                        messageObject, IConstants.CT_SAVE, "Chat");
                filesList = null;

                // Plain files, forwards and selections without video upload at once. Otherwise the
                // video manager processes the videos first and then continues the send with the
                // same message object.
                if (messageType == 8 || forwarding || !Utils.isVideoPresent(tempFileItemsList)) {

                    Project.getProject().getAPIManager()
                            .sendMessageWithFiles(messageObject, tempFileItemsList, forwarding);

                } else {
                    Project.getProject().getVideoManager()
                            .processVideosAndContinueWork(uid, chatId, tempFileItemsList, messageObject, false);
                }

            } else {

                // A resend copies the already uploaded files by id and only sends the message once
                // the copy succeeds.
                JSONObject messageObject =
                        Project.getProject().getAPIManager().saveChatMessageBeforeSend(
                                messageType, uid, chatId, chatUserId, message, filesIdsList, dateTime,
                                latitude, longitude, extra, contactId, parentMessageId,
                                fbsMessageType, false, "", "", "");
                resendMessageWithFiles(messageObject, filesIdsList, uid);

            }

        }

    }

    private void showMessage(String message, String firstTime, int messageType, String latitude, String longitude,
                             String uid, ParentMessageItem parentMessageItem, String filesListDataStr, int contactId) {

        MessageItem messageItem = new MessageItem(0, 0, "",
                0, "", firstTime, message, 0, "",
                messageType, "", "", latitude, longitude, 0, 0, uid, 1,
                false, "Сегодня", getShowDate(), false, parentMessageItem, filesListDataStr,
                contactId, "", 0, 0, false, filesList, null,
                0, false, false, false, false,
                true, Utils.getLocationStr(latitude, longitude), "");

        messagesList.add(messageItem);
        messagesQty = messagesList.size();
        chatRv.setVisibility(View.VISIBLE);
        isMessSending = true;
        adapter.notifyItemInserted(messagesQty);

        // This switches the window to resize mode while a media message of type 4 is shown.
        if (messageType == 4) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (parentMessageItem == null) {
            chatRv.smoothScrollToPosition(messagesQty);
        } else {
            // A reply jumps so the new last item sits at the top edge. Other messages scroll
            // smoothly to the end.
            chatLlManager.scrollToPositionWithOffset(messagesQty - 1, 0);
        }
        iReadFriendsMessages();
    }

    public void addMessageError(String uid, String error) {
        L.log("LirDialog: ", "addMessageError() : uid = " + uid +
                " : error = " + error, IConstants.LD_SHOW, "LirDialog");
        videoDialogHide();

        Utils.clearPreferencesVP(uid);

        // Status -1 marks a failed send.
        updateSentMessageStatus(uid, 0, -1);
        handleException(error, "addMessageError", "API: addMessageNew() -> End ");
    }

    public void addMessageDone(String uid, int messageId, int messageType) {
        L.log("LirDialog: ", "addMessageDone() : id = " + messageId +
                " : uid = " + uid + " : type = " + messageType, IConstants.LD_SHOW, "LirDialog");

        // A confirmed send shows that the connection works and ends any video loading state.
        isInternetAvailable = true;
        videoLoadingFlag = false;
        videoDialogHide();

        // Per-message stored data is dropped on both success and failure.
        Utils.clearPreferencesVP(uid);

        updateSentMessageStatus(uid, messageId, 1);

        if (messageType == 6 || messageType == 8)
            if (Utils.getBooleanPref("need_update_chat")) {

            }
    }

    private void updateSentMessageStatus(String uid, int messageId, int newStatus) {

        // The compose state is reset even when uid is empty, so every result callback leaves no
        // pending media selection.
        filesList = null;
        addMediaFlag = false;
        activity.startMediaItem = null;

        if (isEmpty(uid)) return;

        // Only the first item with a matching uid is updated.
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem != null && !isEmpty(messageItem.getUid())
                    && messageItem.getUid().contentEquals(uid)) {

                // A failure is written to the item and the database in place. A success replaces
                // the item with a fresh database row. If that row is missing, the list is left
                // unchanged.
                if (newStatus == -1) {
                    messageItem.setStatus(newStatus);
                    L.log("LirDialog: ", "updateSentMessageStatus" +
                            "(): id = " + messageId + " : uid = " + uid + " : status = " +
                            newStatus + " : pos = " + i, IConstants.LD_SHOW, "LirDialog");
                    Project.getProject().getDBManager().setMessageErrorStatusByUid(uid, newStatus);
                    adapter.notifyItemChanged(i);

                } else {
                    MessageItem freshMessageItem = Project.getProject().getDBManager()
                            .getChatMessage(chatId, messageId, userId, messagesList);
                    if (freshMessageItem == null) return;
                    messagesList.set(i, freshMessageItem);
                    setMessageUIInfo(true);
                    L.log("LirDialog: ", "updateSentMessageStatus" +
                            "(): id = " + messageId + " : uid = " + uid + " : status = " +
                            freshMessageItem.getStatus() + " : pos = " + i, IConstants.LD_SHOW, "LirDialog");
                    adapter.notifyItemChanged(i);
                }

                break;
            }
        }
    }

    public void videoProcessingErrorShow(String videoUid) {
        videoDialogHide();
        // A failed video processing removes the message from the database and the list.
        cancelMessage(videoUid);
        activity.showError(getString(R.string.no_send_video_message),
                activity, IConstants.ERROR_TYPE.ALERT);
    }

    public void videoProcessingProgressShow(String videoUid, String status) {

        MessageItem messageItem = getMessageByUid(videoUid);
        if (messageItem == null || messageItem.getFilesList() == null) return;
        // The flag is set only when the message and its files are found.
        videoLoadingFlag = true;

        // A message with several files shows the modal status dialog without the wait button. A
        // single file shows its status on its own row.
        if (messageItem.getFilesList().size() > 1) {
            videoDialogShow(false);
            videoStatusTv.setText(isEmpty(status) ? getString(R.string.processing) : status);
        } else {
            int messagePos = getMessagePosByUid(videoUid);
            if (messagePos == -1) return;
            messageItem.getFilesList().get(0).setStatus(status);
            adapter.notifyItemChanged(messagePos);
        }
    }

    private void resendMessageWithFiles(JSONObject message, List<Integer> fileIdsList, String uid) {

        Project.getProject().getAPIManager().copyFiles(fileIdsList, (copyingFileIdsList, error) -> {

            // On a copy error the message stays as shown and nothing is sent.
            if (error != null) {

                String strErr = Utils.getString("%s%s", "LirDialog: ", "copyFiles():");
                handleException(error.getLocalizedMessage(), strErr);

            } else {
                isInternetAvailable = true;
                Project.getProject().getAPIManager().sendMessageAPI(message);
            }
        });
    }

    @OnClick({R.id.waitBtnVideoDlgTv_LirDialogFrag})
    void onWaitBtnVideoDlgTvClick() {
        L.log("LirDialog: ", "onWaitBtnVideoDlgTvClick(): selectedMessageUid = " +
                selectedMessageUid, IConstants.LD_SHOW, "LirDialog");
        videoDialogHide();
        selectedMessageUid = "";
    }

    @OnClick({R.id.cancelBtnVideoDlgTv_LirDialogFrag})
    void onCancelBtnVideoDlgTvClick() {
        L.log("LirDialog: ", "onCancelBtnVideoDlgTvClick(): selectedMessageUid = " +
                selectedMessageUid, IConstants.LD_SHOW, "LirDialog");
        videoDialogHide();
        // With no selected message, the button only hides the dialog.
        if (isEmpty(selectedMessageUid)) return;
        Project.getProject().getVideoManager().videoProcessingCancel(selectedMessageUid, chatId, "");
        cancelMessage(selectedMessageUid);
        selectedMessageUid = "";
    }

    private void videoDialogShow(boolean showWaitBtn) {
        // screenCl is the overlay behind the dialog and is always shown and hidden together with
        // it.
        screenCl.setVisibility(View.VISIBLE);
        videoDialogCl.setVisibility(View.VISIBLE);
        waitBtnVideoDlgTv.setVisibility(showWaitBtn ? View.VISIBLE : View.GONE);
    }

    private void videoDialogHide() {
        screenCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
    }

    private void cancelMessage(String uid) {
        Project.getProject().getDBManager().deleteChatMessageByUid(uid);
        removeMessageByUid(uid);
        messagesQty = messagesList.size();
        L.log("LirDialog: ", "cancelMessage(): messagesList.size() = " +
                messagesQty, IConstants.LD_SHOW, "LirDialog");
        // After a removal the position is not known here, so the whole list is refreshed.
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.closeAddMediaIv_LirDialogFrag})
    void onCloseAddMediaIvClick() {

        // Discarding the selection restores the 46 dp padding for the attach icon.
        addMediaFlag = false;
        filesList = null;
        addMediaCl.setVisibility(View.GONE);
        attachIv.setVisibility(View.VISIBLE);
        messageEt.setPadding((int) Utils.convertDpToPixel(46, activity), messageEt.getPaddingTop(),
                messageEt.getPaddingRight(), messageEt.getPaddingBottom());

        messageEt.requestFocus();
    }

    private void startSendMedia() {

        if (filesList == null || filesList.size() == 0) return;

        for (FileItem fileItem : filesList) {

            // Only videos need a thumbnail, a duration and dimensions before the preview. A
            // thumbnail that fails to decode leaves the size at 0x0.
            if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) continue;
            fileItem.setThumbnail(Utils.getVideoThumbnail(fileItem.getName()));
            double duration = Utils.getVideoDuration(fileItem.getPath());
            fileItem.setDuration(duration);
            fileItem.setDurationStr(Utils.getVideoDurationStr(duration));

            Bitmap bmp = BitmapFactory.decodeFile(Utils.getPathToFile(fileItem.getThumbnail()));
            int width = 0, height = 0;

            if (bmp != null) {
                width = bmp.getWidth();
                height = bmp.getHeight();
            }

            fileItem.setWidth(width);
            fileItem.setHeight(height);
        }

        FileItem fileItem = filesList.get(0);

        if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
            putImage(fileItem.getName(), media1Iv);
            media1VideoIv.setVisibility(View.GONE);
        } else {
            putImage(fileItem.getThumbnail(), media1Iv);
            media1VideoIv.setVisibility(View.VISIBLE);
        }
        media3Iv.setVisibility(View.GONE);
        media3VideoIv.setVisibility(View.GONE);
        media4Iv.setVisibility(View.GONE);
        media4VideoIv.setVisibility(View.GONE);

        if (filesList.size() >= 2) {
            fileItem = filesList.get(1);
            media2Iv.setVisibility(View.VISIBLE);

            if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media2Iv);
                media2VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media2Iv);
                media2VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media2Iv.setVisibility(View.GONE);
            media2VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 3) {
            fileItem = filesList.get(2);
            media3Iv.setVisibility(View.VISIBLE);

            if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media3Iv);
                media3VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media3Iv);
                media3VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media3Iv.setVisibility(View.GONE);
            media3VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 4) {
            fileItem = filesList.get(3);
            media4Iv.setVisibility(View.VISIBLE);

            if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media4Iv);
                media4VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media4Iv);
                media4VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media4Iv.setVisibility(View.GONE);
            media4VideoIv.setVisibility(View.GONE);
        }

        // The preview has four slots. Further files are counted in the badge, so six files show
        // "+2".
        if (filesList.size() > 4) {
            imagesQtyTv.setVisibility(View.VISIBLE);
            String qtyTvText = "+" + (filesList.size() - 4);
            imagesQtyTv.setText(qtyTvText);
        } else {
            imagesQtyTv.setVisibility(View.GONE);
        }

        addMediaCl.setVisibility(View.VISIBLE);
        attachIv.setVisibility(View.GONE);
        sendMessageIv.setVisibility(View.VISIBLE);

        // With the attach icon hidden, the left padding shrinks to 22 dp.
        messageEt.setPadding((int) Utils.convertDpToPixel(22, activity), messageEt.getPaddingTop(),
                messageEt.getPaddingRight(), messageEt.getPaddingBottom());

        messageEt.requestFocus();
        showKeyboard(messageEt);
    }

    private void sendMedia(MessageItem messageItem, int messageType, boolean forwarding) {

        if (messageItem != null) {
            if (messageItem.getFilesList() == null) return;
            // The item's file list is copied, so filesList is not the same list object the item
            // holds.
            filesList = new ArrayList<>(messageItem.getFilesList());
            sendMessage(messageItem.getMessage(), messageType, "", "", messageItem.getExtra(),
                    0, false, forwarding);
        } else {
            // New media uses the normalized field text, which may be empty.
            String messageText = Utils.removeUnnecessarySpacesAndLineBreaks(messageEt.getText().toString());
            sendMessage(isEmpty(messageText) ? "" : messageText, messageType,
                    "", "", "", 0, true, false);
        }

    }

    private void sendFile(MessageItem messItem, boolean forwarding) {

        if (messItem != null) {
            // Unlike sendMedia, a resent or forwarded file reuses the item's list object without
            // copying it.
            filesList = messItem.getFilesList();
            sendMessage("", 8, "", "", messItem.getExtra(),
                    0, false, forwarding);
        } else {
            // This flag is reset before every new file send.
            Utils.putBooleanPref("need_update_chat", false);

            // Integer division truncates before the comparison, so only files of 51 MiB or more
            // are rejected; a file of 50.9 MiB gives 50 and passes. This branch requires filesList
            // to hold at least one item.
            if (filesList.get(0).getSize() / 1024 / 1024 > 50) {
                activity.showError(getString(R.string.max_file_size), activity,
                        "Внимание", IConstants.ERROR_TYPE.ALERT);
                return;
            }

            sendMessage("", 8, "", "", "",
                    0, true, false);
        }
    }
}
