package com.syvotix.app.ui.activities.main.lirs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.chat.AttachDlgFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {
    int lirId;
    int messageIdPush;

    int avatarId;
    int chatId, chatUserId;
    String lastMessageKey;
    @BindView(R.id.messageEt_LirAct)
    EditText messageEt;

    List<MessageItem> messagesList;
    @BindView(R.id.commentsRv_LirAct)
    RecyclerView commentsRv;
    ChatAdapter adapter;

    // media
    List<FileItem> filesList;
    Boolean addMediaFlag;
    @BindView(R.id.addMediaCl_LirAct)
    ConstraintLayout addMediaCl;
    @BindView(R.id.attachIv_LirAct)
    ImageView attachIv;
    Boolean lirAddMediaFlag;
    int videoProcessingStatus;


    ConstraintLayout commentMessageBodyCl;
    @BindView(R.id.menuMessageCl_LirAct)
    ConstraintLayout menuMessageCl;

    RecyclerView currentAnswersRv;

    int parentMessageId, parentAnswerId;
    @BindView(R.id.reMessageCl_LirAct)
    ConstraintLayout reMessageCl;
    @BindView(R.id.reMessageTv_LirAct)
    TextView reMessageTv;
    @BindView(R.id.userNameReMessageTv_LirAct)
    TextView userNameReMessageTv;

    @BindView(R.id.screenCl_LirAct)
    ConstraintLayout screenCl;
    @BindView(R.id.swearCommentsDlgCl_LirAct)
    ConstraintLayout swearCommentsDlgCl;
    boolean isCommentMenu;

    @BindView(R.id.mainSv_LirAct)
    NestedScrollView mainSv;

    boolean searchContactsFlag;

    int userId;

    boolean isAnswerDeleted;

    /**
     * Fills the reply bar with the parent's text, cleared for its answer type, then scrolls to the
     * comment. The keyboard opens 500 ms later.
     */
    private void runAnswer() {
        MessageItem item = getMessageById(parentMessageId);
        if (item == null) {
            L.log("LIR", "runAnswer(): * Error! : parentMessageId = " + parentMessageId + " : item = null -> return", IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        L.log("LIR", "runAnswer(): parentMessageId = " + parentMessageId, "Lir", IConstants.LIR_SHOW);
        int answerType = Project.getProject().getDBManager().getAnswerType(item.getType());
        String clearMessage = Project.getProject().getDBManager().getClearMessage(
                answerType, item.getMessage(), item.getFileNameOrig());
        reMessageTv.setText(clearMessage);
        userNameReMessageTv.setText(item.getUserName());
        reMessageCl.setVisibility(View.VISIBLE);

        clearMessageUI(false);
        scrollToCurrentView(mainSv, commentMessageBodyCl);
        messageEt.postDelayed(() -> {
            showKeyboard(messageEt);
        }, 500);
    }

    /**
     * Resetting parentMessageId makes the next send a top-level comment again.
     */
    @OnClick(R.id.closeReMessageIv_LirAct)
    void onCloseReMessageIvClick() {
        reMessageCl.setVisibility(View.GONE);
        parentMessageId = 0;
        currentAnswersRv = null;
    }

    @OnClick(R.id.deleteCommentCl_LirAct)
    void onDeleteCommentClClick() {
        if (isNotAuthorized())
            return;

        // isCommentMenu picks between deleting a top-level comment and an answer.
        if (isCommentMenu)
            deleteComment(false);
        else
            deleteAnswer();
    }

    private void deleteAnswer() {
        // The answer's parent is looked up from parentAnswerId, and that parent must still be in
        // messagesList or nothing happens.
        parentMessageId = Project.getProject().getDBManager().getMessageParentId(parentAnswerId);
        MessageItem item = getMessageById(parentMessageId);
        if (item == null) {
            L.log("LIR", "deleteAnswer(): * Error! : parentAnswerId = " + parentAnswerId + "  parentMessageId = " + parentMessageId + " : item = null -> return", IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);

            // check if this is our answer
            boolean isMessageOwner = Project.getProject().getDBManager().isMessageOwner(parentAnswerId, userId);
            // A user who does not own the answer gets no message; both ids are simply reset.
            if (!isMessageOwner) {
                parentAnswerId = 0;
                parentMessageId = 0;
                return;
            }
            showAlert("Внимание", getString(R.string.lir_delete_comment_text), "НЕТ", "ДА", chosenOption -> {
                // Option 0 confirms the deletion; any other choice only resets the ids.
                if (chosenOption == 0) {
                    showProgress(true);

                    Project.getProject().getAPIManager().deleteChatMessage(parentAnswerId, exception -> {
                            showProgress(false);
                            if (exception != null) {
                                parentAnswerId = 0;
                                parentMessageId = 0;

                                showError(exception.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
                            } else {
                                isAnswerDeleted = true;
                                // The position lookup still needs parentMessageId, so the ids are
                                // reset only after this. The parent row is redrawn, not removed.
                                adapter.notifyItemChanged(getMessagePosById(parentMessageId));

                                parentMessageId = 0;
                                parentAnswerId = 0;
                            }
                    });
                } else {
                    parentAnswerId = 0;
                    parentMessageId = 0;
                }
            });
    }

    private void deleteComment(boolean isSwearComment) {
        MessageItem item = getMessageById(parentMessageId);
        if (item == null) {
            L.log("LIR", "deleteComment(): Error! : parentMessageId = " + parentMessageId + " : item = null -> return", IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        swearCommentsDlgCl.setVisibility(View.GONE);

        // The row is refreshed even when the owner check below stops the deletion.
        int itemPos = getMessagePosById(parentMessageId);
        adapter.notifyItemChanged(itemPos);
            if (!Project.getProject().getDBManager().isMessageOwner(parentMessageId, userId)) {
                L.log("LIR", "deleteComment(): parentMessageId = " + parentMessageId + " : !isMessageOwner -> return", IConstants.LIR_ERR, "Lir", 4);
                parentMessageId = 0;
                return;
            }

            // The swear dialog is already the confirmation, so no second alert is shown.
            if (isSwearComment) {
                deleteComment();
            } else {
                showAlert("Внимание", getString(R.string.lir_delete_comment_text), "НЕТ", "ДА", chosenOption -> {
                    // Option 0 confirms; any other choice drops the selection without deleting.
                    if (chosenOption != 0) {
                        parentMessageId = 0;
                        return;
                    }

                    deleteComment();
                });
            }
    }

    private void deleteComment() {
        showProgress(true);

        Project.getProject().getAPIManager().deleteChatMessage(parentMessageId, exception -> {
                showProgress(false);
                if (exception != null) {
                    parentMessageId = 0;
                    showError(exception.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
                } else {
                    L.log("LIR", "deleteComment(): parentMessageId = " + parentMessageId, "Lir", IConstants.LIR_SHOW, 4);
                    // Reads parentMessageId when the callback runs, so it must not change while
                    // the request is in flight. It is reset only after the row is removed.
                    removeMessageById(parentMessageId);
                    adapter.notifyDataSetChanged();

                    parentMessageId = 0;
                    messageEt.requestFocus();
                }
        });
    }

    private void showSwearCommentsDlg(int id) {
        L.log("LIR", "showSwearCommentsDlg(): id = " + id, "Lir", IConstants.LIR_SHOW, 4);
        parentMessageId = id;
        // Makes the delete button take the top-level comment path, not the answer path.
        isCommentMenu = true;
        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);
        swearCommentsDlgCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.deleteCurseCommentBtnTv_LirAct)
    void onDeleteCurseCommentBtnTvClick() {
        deleteComment(true);
    }

    @OnClick(R.id.closeCurseCommentBtnTv_LirAct)
    void onCloseCurseCommentBtnTvClick() {
        clearMessageUI(true);
        messageEt.requestFocus();
    }

    @OnClick(R.id.attachIv_LirAct)
    void onAttachIvClick() {
        if (isNotAuthorized())
            return;

        AttachDlgFragment.newInstance(this::doAttach, true,
                false).show(getSupportFragmentManager(), "AttachDlgFragment");
    }

    /**
     * The action must match a label from AttachDlgFragment exactly. An unknown action does
     * nothing, but the preference is still set.
     */
    private void doAttach(String action) {
        Utils.putBooleanPref("chat_attachment_flag", true);

        switch (action) {
            case "Фото":
                getMedia(1200, 1600, true, true, true);
                break;
            case "Видео":
                getMedia(1200, 1600, true, true, false);
                break;
            case "Галерея":
                getMedia(1200, 1600, false, false, false);
                break;
            case "Файл":
                getFile();
                break;
            case "Геопозиция":
                Intent intent = new Intent(this, GeolocationActivity.class);
                intent.putExtra("attach", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, whatever requestCode and resultCode are.
        setMedia();
    }

    /**
     * A null list shows an error; an empty list or an UNKNOWN first type returns silently. FILE
     * returns before addMediaFlag is set. The first file's type decides for the whole list.
     */
    public void setMedia() {
        filesList = getResultMedia();
        if (filesList == null) {
            L.log("LIR", "setMedia(): filesList = null -> return", "Lir", IConstants.LIR_SHOW);
            showError(getString(R.string.get_media_error), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        IConstants.MEDIA_TYPE mediaType = filesList.size() == 0 ? null : filesList.get(0).getType();
        if (mediaType == null || mediaType == IConstants.MEDIA_TYPE.UNKNOWN) {
            L.log("LIR", "setMedia(): mediaType = null || mediaType = UNKNOWN -> return", "Lir", IConstants.LIR_SHOW);
            return;
        }

        // FILE
        if (mediaType == IConstants.MEDIA_TYPE.FILE) {
            return;
        }

        addMediaFlag = true;
        // IMAGE, VIDEO
        for (FileItem file : filesList) {
            if (file.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                // thumbnail
                String thumbnailName = Utils.getVideoThumbnail(file.getName());
                file.setThumbnail(thumbnailName);
                // duration
                double duration = Utils.getVideoDuration(file.getPath());
                file.setDuration(duration);
                // The duration is divided by 1000 before formatting, e.g. 65000 becomes 65.0.
                String durationStr = Utils.getVideoDurationStr(duration / 1000);
                file.setDurationStr(durationStr);
                // set width, height
                int width = 0, height = 0;
                String filePath = Utils.getPathToFile(file.getThumbnail());

                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
                // Width and height stay 0 when the thumbnail cannot be decoded.
                file.setWidth(width);
                file.setHeight(height);
            }
        }

        // A one-shot flag, cleared before saving so a later result sends instead.
        if (lirAddMediaFlag) {
            lirAddMediaFlag = false;

            saveMedia();
        } else {
            L.log("LIR", "setMedia(): MEDIA_TYPE = IMAGE, VIDEO", "Lir", IConstants.LIR_SHOW);
            final Handler handler = new Handler();
            handler.postDelayed(this::startSendMedia, 50);
        }
    }

    @OnTextChanged(value = R.id.messageEt_LirAct, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void messageEtBeforeTextChanged(CharSequence s, int start, int count, int after) {
        lastMessageKey = s.toString();
    }

    @OnTextChanged(value = R.id.messageEt_LirAct, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void messageEtAfterTextChanged(Editable text) {
        // While media is pending, typing does not touch the contact search.
        if(addMediaFlag)
            return;

        String key = text.toString();
        // The new text minus the text before the change leaves just what was typed when text is
        // appended: "hi" becoming "hi@" gives "@". replace() drops every copy of the old text, so
        // this holds only for plain appends.
        lastMessageKey = key.replace(lastMessageKey, "");

        // SEARCH CONTACTS
        if (lastMessageKey.contentEquals("@")) {
            L.log("LIR", "messageEtAfterTextChanged(): @! -> displayDataContacts()", "Lir", IConstants.LIR_SHOW);
            displayDataContacts();
        }
        // An empty field or a typed space ends the mention search.
        if (isEmpty(key) ||  lastMessageKey.contentEquals(" ")) {
            clearSearchContacts();
        }
        if (searchContactsFlag) {
            runSearchContacts(key);
        }
    }

    @OnClick(R.id.sendMessageIv_LirAct)
    void onSendMessageIvClick() {
        // A userId of 0 counts as not signed in. The lir id and a flag are stored before the
        // forced logout.
        if (userId == 0) {
            Utils.putIntPref("not_authorized_lir_send_message", lirId);
            Utils.putBooleanPref("is_not_authorized_flag", true);
            logoutForce();
            return;
        }

        // Without a file list the send falls back to text even if media was flagged.
        if (filesList == null)
            addMediaFlag = false;

        if (addMediaFlag) {
            // Several files go as type 20, one as type 3. For both types sendMessage hides the
            // media panel again.
            int type = filesList.size() > 1 ? 20 : 3;
            sendMedia(type);
        } else {
            String message = "";

            sendText(message);
        }
    }

    // Message
    private void scrollToMessage(int messageId, boolean isAnswer, int answerId) {
        L.log("LIR", "scrollToMessage(): " + "id = " +
                messageId + " : isAnswer = " + isAnswer + " : answerId = " + answerId + " : messageIdPush = " +
                messageIdPush, "Lir", IConstants.LIR_SHOW);
        Utils.putIntPref("fb_lir_message_id_push", 0);
        // Cleared so the check below sees whether the row refreshed by notifyItemChanged has set
        // it again within 50 ms. If it has not, nothing scrolls and messageIdPush keeps its value.
        commentMessageBodyCl = null;

        if (getMessageById(messageId) == null) {
            messageIdPush = 0;
            return;
        }

        int pos = getMessagePosById(messageId);
        L.log("LIR", "scrollToMessage(): " +
                "commentMessageBodyCl = null : pos = " + pos, "Lir", IConstants.LIR_SHOW);
        // -1 means the message has no position in the list.
        if (pos == -1) {
            messageIdPush = 0;
            return;
        }
        adapter.notifyItemChanged(pos);

        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (commentMessageBodyCl == null) {
                L.log("LIR", "scrollToMessage(): " +
                        "commentMessageBodyCl = null -> return", "Lir", IConstants.LIR_SHOW);
                return;
            }
            L.log("LIR", "scrollToMessage(): " +
                    "commentMessageBodyCl != null -> scrollToCurrentView()", "Lir", IConstants.LIR_SHOW);
            messageIdPush = 0;
            scrollToCurrentView(mainSv, commentMessageBodyCl);
            if (isAnswer) {
                L.log("LIR", "scrollToMessage(): " +
                        "isAnswer = true -> showLirCommentAnswers()", "Lir", IConstants.LIR_SHOW);
                showLirCommentAnswers(answerId, currentAnswersRv, null);
            }
        }, 50);
    }

    private void sendText(String text) {
        String message = messageEt.getText().toString();

        // An empty argument means the text is taken from the field with extra spaces and line
        // breaks removed, and sent as type 1.
        sendMessage(isEmpty(text) ? Utils.removeUnnecessarySpacesAndLineBreaks(message) : text, 1, "", "", "", 0, true, false);
    }

    private void sendMessage(String messageText, int messageType, String location, String speed, String fileIds,
                             int timeLeft, boolean resetMedia, boolean isNewMedia) {
        Utils.getString("%s%s", "LIR", "sendMessage(): ");

        if (messageType == 3 || messageType == 20) {
            addMediaCl.setVisibility(View.GONE);
            attachIv.setVisibility(View.VISIBLE);
        }
        // The field is cleared before the empty check; messageText has already been read, so the
        // typed text is not lost.
        messageEt.setText("");
        messageEt.requestFocus();

        reMessageCl.setVisibility(View.GONE);

        // types 1, 5, 14 and 17 are sent without attached files
        if (isEmpty(messageText) && (messageType == 1 ||
                messageType == 5 || messageType == 14 || messageType == 17)) {
            showError(getString(R.string.enter_your_message_please_ru), this,
                    "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        String now = Utils.getStringFromDateTime(new Date());
        String date = Utils.getCurrentDateStr(now);

        final String uid = UUID.randomUUID().toString();
        int type = Project.getProject().getDBManager().getFBSMessageType(messageType);

        // parentMessageItem
        ParentMessageItem parentMessageItem = getParentMessage();

        List<Integer> messageFilesIds = new ArrayList<>();
        // The media branch runs only for types 7, 3 and 20 with resetMedia false, and stops
        // silently when no files are held. New media reloads filesList from fileIds and clears
        // fileIds. Otherwise the held file ids are collected and fileIds is kept.
        if (!resetMedia &&
                (messageType == 7 || messageType == 3 || messageType == 20)) {
            if (filesList == null || filesList.isEmpty()) {
                return;
            }
            // filesListData
            String shareMessageFilesListDataStr;
            if (isNewMedia) {
                shareMessageFilesListDataStr = "";
                filesList = Project.getProject().getDBManager().getFilesListFromExtra(fileIds, false);
            } else {
                shareMessageFilesListDataStr = fileIds;
                for (FileItem fileItem : filesList) {
                    messageFilesIds.add(fileItem.getId());
                }
            }
            fileIds = shareMessageFilesListDataStr;
        }

        // The uid is random for each send; this stops the send if a message with that uid is
        // already stored.
        boolean isExistMessage = Project.getProject().getDBManager().isMessageExistByUid(uid);
        if (isExistMessage)
            return;

        showMessage(messageText, date, messageType, location, speed, uid, parentMessageItem, fileIds,
                timeLeft);
        // For the first message the scroll waits 100 ms, giving the RecyclerView time to lay out
        // the new row.
        if (messagesList.size() == 1) {
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                runOnUiThread(() -> {
                    scrollToView(mainSv, commentsRv);
                });
            }, 100);
        } else {
            // Answers are not inserted into the list, so there is no new row to scroll to.
            if (parentMessageItem == null) {
                scrollToView(mainSv, commentsRv);
            }
        }


        // Despite the name, this is true only for the text types 1, 5, 14 and 17, which are sent
        // without files. Every other type goes through the file upload branch.
        boolean isFlagImageVideo = (messageType == 1 || messageType == 5 ||
                messageType == 14 || messageType == 17);
        if (isFlagImageVideo) {
            JSONObject jsonObject = Project.getProject().getAPIManager().saveChatMessageBeforeSend(messageType, uid, chatId,
                    chatUserId, messageText, messageFilesIds, now, location, speed, fileIds, timeLeft, parentMessageId, type,
                    false, "", "", "");
            Project.getProject().getAPIManager().sendMessageAPI(jsonObject);
        } else {
            // The copy is taken before filesList is set to null below, so the upload or video
            // processing keeps its own list while the activity's media state is reset.
            List<FileItem> filesListCopy = new ArrayList<>(filesList);
            String filesListDataStr = Utils.getChatFilesListDataStr(messageType, filesList);
            L.log("LIR", "filesListDataStr = " + filesListDataStr, "Lir", IConstants.LIR_SHOW);

            JSONObject jsonObject = Project.getProject().getAPIManager().saveChatMessageBeforeSend(messageType, uid, chatId,
                    chatUserId, messageText, messageFilesIds, now, "", "", filesListDataStr, 0, parentMessageId, type,
                    false, "", "", "");
            L.log("LIR", "messageObject = " + jsonObject, "Lir", IConstants.LIR_SHOW);

            filesList = null;
            // Files go straight to upload for type 7, for new media or when no video is present.
            // Otherwise the videos are processed first and that work continues the send.
            if (messageType == 7 || isNewMedia || !Utils.isVideoPresent(filesListCopy)) {
                Project.getProject().getAPIManager().sendMessageWithFiles(jsonObject, filesListCopy, isNewMedia);
            } else {
                videoProcessingStatus = 2;

                Project.getProject().getVideoManager().processVideosAndContinueWork(
                        uid, chatId, filesListCopy, jsonObject, false);
            }
        }
    }

    /**
     * Returns null when not answering or when the parent is no longer in messagesList. showMessage
     * then inserts the message as a top-level comment, though parentMessageId is still sent.
     */
    private ParentMessageItem getParentMessage() {
        L.log("LIR", "getParentMessage(): parentMessageId = " + parentMessageId, "Lir", IConstants.LIR_SHOW);
        if (parentMessageId == 0)
            return null;

        for (MessageItem item : messagesList) {
            if (item.getId() == parentMessageId) {
                int messageType = Project.getProject().getDBManager().getAnswerType(item.getType());
                return new ParentMessageItem(
                        parentMessageId, 0, item.getUserName(), item.getMessage(),
                        item.getFileId(), item.getFileName(), item.getFileNameOrig(), messageType);
            }
        }

        return null;
    }

    private void showMessage(String text, String date, int type, String location, String speed, String uid,
                             ParentMessageItem parentMessageItem, String messageFilesListDataStr, int timeLeft) {
        L.log("LIR", "showMessage(): type = " + type + " : uid = " + uid + " : text = " + text, "Lir", IConstants.LIR_SHOW);

        Boolean showDate = getShowDate();
        String dist = Utils.getLocationStr(location, speed);

        MessageItem chatMessageItem = new MessageItem(
                0, 0, "Вы", avatarId, "", date,
                text, 0, "", type, "", "", location, speed,
                0, 0, uid, 1, false, "Сегодня", showDate, false, parentMessageItem,
                messageFilesListDataStr, timeLeft, "", 0, 0, false, filesList, null, 0, false, false,
                false, false, true, dist, "");
        // New comments go in at index 0. Answers are not added to messagesList here; only the
        // reply bar is hidden.
        if (parentMessageItem == null) {
            messagesList.add(0, chatMessageItem);
            adapter.notifyItemInserted(0);
        } else {
            reMessageCl.setVisibility(View.GONE);
        }
    }

    /**
     * True on an empty list, otherwise true unless the last item's date is "Сегодня".
     */
    private Boolean getShowDate() {
            if (messagesList.isEmpty())
                return true;
            else {
                String date = messagesList.get(messagesList.size() - 1).getDate();
                return !"Сегодня".contentEquals(date);
            }
    }
}
