package com.syvotix.app.ui.activities.main.lirs;

import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.StringIntIntItem;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.List;

/**
 * Screen for one lir's comment thread. It shows comments, their answer lists and a media-attach
 * preview, and tracks the send state of each message by uid.
 */
public class LirActivity extends ImagesActivity
        implements OnKeyboardVisibilityListener {

    @BindView(R.id.messageEt_LirAct)
    EditText messageEt;

    @BindView(R.id.commentsRv_LirAct)
    RecyclerView commentsRv;

    @BindView(R.id.addMediaCl_LirAct)
    ConstraintLayout addMediaCl;

    @BindView(R.id.media1Iv_LirAct)
    ImageView media1Iv;
    @BindView(R.id.media1VideoIv_LirAct)
    ImageView media1VideoIv;
    @BindView(R.id.media2Iv_LirAct)
    ImageView media2Iv;
    @BindView(R.id.media2VideoIv_LirAct)
    ImageView media2VideoIv;
    @BindView(R.id.media3Iv_LirAct)
    ImageView media3Iv;
    @BindView(R.id.media3VideoIv_LirAct)
    ImageView media3VideoIv;
    @BindView(R.id.media4Iv_LirAct)
    ImageView media4Iv;
    @BindView(R.id.media4VideoIv_LirAct)
    ImageView media4VideoIv;
    @BindView(R.id.imagesQtyTv_LirAct)
    TextView imagesQtyTv;

    @BindView(R.id.attachIv_LirAct)
    ImageView attachIv;

    ChatAdapter adapter;

    List<MessageItem> messagesList;

    boolean isAnswerDeleted = false;
    ConstraintLayout commentMessageBodyCl;
    RecyclerView currentAnswersRv;

    /**
     * Must be assigned before showLirCommentAnswers runs, because it is unboxed there.
     */
    Boolean isNeedAddAnswer;

    int lirId = 0;
    int chatId = 0;
    int userId = 0;

    Boolean addMediaFlag = false;
    /**
     * allCommentsSign is 0 until the first empty page has triggered a full reload, and 1 after
     * that.
     */
    int videoProcessingStatus, allCommentsSign;

    /**
     * Id of the message to scroll to after loading. 0 means none.
     */
    int messageIdPush = 0;
    /**
     * Id of the comment being answered. 0 means a top-level comment.
     */
    int parentMessageId = 0;

    String selectedMessageUid;

    List<FileItem> filesList;

    @Override
    public void messageSendingErrorShow(String uid, String error, int messageType) {

        String tag = "LIR";
        String msg = "messageSendingErrorShow(): Error! : " + "uid = " + uid + " : error = " + error;

        L.log(tag, msg, IConstants.LIR_ERR, "Lir", 4);

        // A failed send ends the answer context and the video processing state for this uid.
        parentMessageId = 0;
        videoDialogHide();
        videoProcessingStatus = 0;
        Utils.clearPreferencesVP(uid);
        updateSentMessageStatus(uid, 0, -1);
    }

    @Override
    public void messageSentNotify(String uid, int id, int ownerId, int fileTotalQty) {

        String tag = "LIR";
        String msg = "messageSentNotify(): " + "id = " + id + " : uid = " + uid + " : type = " + ownerId;

        L.log(tag, msg, "Lir", IConstants.LIR_SHOW);

        videoDialogHide();
        videoProcessingStatus = 0;
        Utils.clearPreferencesVP(uid);

        // Captured before updateSentMessageStatus, because displayCommentAnswersData resets
        // parentMessageId to 0 once the answers have been redrawn.
        messageIdPush = parentMessageId;

        updateSentMessageStatus(uid, id, 1);

        // With no parent, the sent item was a top-level comment, so all answer context is dropped.
        // Otherwise the parent's answers are reloaded into the answers list that was remembered
        // for it.
        if (getParentMessage() == null) {
            messageIdPush = 0;
            parentMessageId = 0;
            commentMessageBodyCl = null;
            currentAnswersRv = null;
        } else {
            showLirCommentAnswers(parentMessageId, currentAnswersRv, null);
        }
    }

    @OnClick(R.id.closeAddMediaIv_LirAct)
    void onCloseAddMediaIvClick() {

        // Dropping the selection hides the preview and shows the attach button again.
        addMediaFlag = false;
        filesList = null;
        addMediaCl.setVisibility(View.GONE);
        attachIv.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
    }

    private void startSendMedia() {
        if ((filesList == null) || filesList.isEmpty()) return;
        FileItem media;
        media = filesList.get(0);

        // Images preview their own file. Videos preview their thumbnail and also show the video
        // icon.
        if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
            putImage(media.getName(), media1Iv);
            media1VideoIv.setVisibility(View.GONE);
        } else {
            putImage(media.getThumbnail(), media1Iv);
            media1VideoIv.setVisibility(View.VISIBLE);
        }

        media3Iv.setVisibility(View.GONE);
        media3VideoIv.setVisibility(View.GONE);
        media4Iv.setVisibility(View.GONE);
        media4VideoIv.setVisibility(View.GONE);

        if (filesList.size() >= 2) {
            media = filesList.get(1);
            media2Iv.setVisibility(View.VISIBLE);
            if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(media.getName(), media2Iv);
                media2VideoIv.setVisibility(View.GONE);
            } else {
                putImage(media.getThumbnail(), media2Iv);
                media2VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media2Iv.setVisibility(View.GONE);
            media2VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 3) {
            media = filesList.get(2);
            media3Iv.setVisibility(View.VISIBLE);
            if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(media.getName(), media3Iv);
                media3VideoIv.setVisibility(View.GONE);
            } else {
                putImage(media.getThumbnail(), media3Iv);
                media3VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media3Iv.setVisibility(View.GONE);
            media3VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 4) {
            media = filesList.get(3);
            media4Iv.setVisibility(View.VISIBLE);
            if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(media.getName(), media4Iv);
                media4VideoIv.setVisibility(View.GONE);
            } else {
                putImage(media.getThumbnail(), media4Iv);
                media4VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media4Iv.setVisibility(View.GONE);
            media4VideoIv.setVisibility(View.GONE);
        }

        // Only four previews fit. The rest are counted in the badge, so 7 files show "+3".
        if (filesList.size() > 4) {
            imagesQtyTv.setVisibility(View.VISIBLE);
            String s = "+" + (filesList.size() - 4);
            imagesQtyTv.setText(s);
        } else {
            imagesQtyTv.setVisibility(View.GONE);
        }

        addMediaCl.setVisibility(View.VISIBLE);
        attachIv.setVisibility(View.GONE);
        messageEt.requestFocus();
        showKeyboard(messageEt);
    }

    private void sendMedia(int msgType) {
        String msg = Utils.removeUnnecessarySpacesAndLineBreaks(messageEt.getText().toString());
        // The text is optional with media. If it is empty after trimming, "" is sent.
        sendMessage(isEmpty(msg) ? "" : msg, msgType, "", "", "", 0, true, false);
    }
    
    /**
     * The pending media selection is cleared even when uid is empty. Only the first message whose
     * uid matches is updated.
     */
    private void updateSentMessageStatus(String uid, int id, int status) {

        filesList = null;

        addMediaFlag = false;

        if (isEmpty(uid)) return;

        MessageItem messageItem;

        int size = messagesList.size();

        for (int i = 0; i < size; i++) {
            messageItem = messagesList.get(i);
            if (messageItem != null && !isEmpty(messageItem.getUid()) && messageItem.getUid().contentEquals(uid)) {
                // Status -1 marks a failed send both in memory and in the DB. Any other status
                // replaces the item with the DB copy, looked up by server id.
                if (status == -1) {

                    messageItem.setStatus(-1);

                    L.log("LIR",
                            "updateSentMessageStatus(): Error! : id = " + id + " : uid = " + uid + " : status = " + status + " : pos = " + i,
                            IConstants.LIR_ERR, "Lir", 4);

                    Project.getProject().getDBManager().setMessageErrorStatusByUid(uid, -1);
                    adapter.notifyItemChanged(i);
                } else {

                    MessageItem message2 = Project.getProject().getDBManager().getChatMessageComment(id, userId);

                    // If the DB has no copy yet, the list keeps the local item and no further
                    // messages are scanned.
                    if (message2 == null) return;

                    messagesList.set(i, message2);

                    L.log("LIR",
                            "updateSentMessageStatus(): id = " + id
                                    + " : uid = " + uid
                                    + " : status = " + message2.getStatus()
                                    + " : pos = " + i,
                            "Lir", IConstants.LIR_SHOW);

                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * The lookups below assume that list items and their uids are non-null. Each returns the first
     * match, or null / -1 when there is none.
     */
    private MessageItem getMessageByUid(String uid) {
        for (MessageItem item : messagesList) {
            if (item.getUid().contentEquals(uid)) return item;
        }
        return null;
    }

    private MessageItem getMessageById(int id) {
        for (MessageItem item : messagesList) {
            if (item.getId() == id) return item;
        }
        return null;
    }

    private int getMessagePosById(int id) {
        int size = messagesList.size();
        for (int i = 0; i < size; i++) {
            if (messagesList.get(i).getId() == id) return i;
        }
        return -1;
    }

    /**
     * Only the first message with this id is removed. An unknown id is ignored.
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

    private int getMessagePosByUid(String uid) {
        int size = messagesList.size();
        for (int i = 0; i < size; i++) {
            if (messagesList.get(i).getUid().contentEquals(uid)) return i;
        }
        return -1;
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

    private void showLirCommentAnswers(int id, RecyclerView answersRv, ConstraintLayout messageBodyCl) {

        int answersQty = 0;

        // Requires isNeedAddAnswer to be non-null, because it is unboxed here. Cached answers are
        // drawn first, and the spinner shows only when none are stored locally.
        if (!isNeedAddAnswer) {
            answersQty = displayCommentAnswersData(answersRv, id);
            if (answersQty == 0) {
                showProgress(true);
            }
        }

        // Both flags are one-shot and are cleared before the network request runs.
        isNeedAddAnswer = false;
        isAnswerDeleted = false;

        String tag = "LIR";

        L.log(tag, "showLirCommentAnswers(): fetchCommentAnswers() -> Start : qty = " + answersQty, "Lir", IConstants.LIR_SHOW);

        Project.getProject().getAPIManager().fetchCommentAnswers(chatId, id, ex -> {

            showProgress(false);

            if (ex != null) {
                L.log(tag, "showLirCommentAnswers(): Error! : ex = " + ex.getMessage(), IConstants.LIR_ERR, "Lir", 4);
                showError(ex.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            L.log(tag, "showLirCommentAnswers(): fetchCommentAnswers() -> End", "Lir", IConstants.LIR_SHOW);

            // Redraws from the DB after the fetch, then scrolls only if the comment is still in
            // messagesList.
            displayCommentAnswersData(answersRv, id);

            MessageItem messageItem = getMessageById(id);

            if (messageItem == null) {
                L.log(tag, "showLirCommentAnswers(): size = " + messagesList.size() + " : messageItem = null -> return", "Lir", IConstants.LIR_SHOW);
                return;
            }

            L.log(tag, "showLirCommentAnswers(): size = " + messagesList.size() + " -> scrollToMessage()", "Lir", IConstants.LIR_SHOW);

            scrollToMessage(id, false, 0);
        });
    }

    // Fills the answers list of a comment from the local DB, returns the number of answers
    private int displayCommentAnswersData(RecyclerView answersRv, int id) {

        List<MessageItem> answersList = Project.getProject().getDBManager().getChatMessagesCommentAnswers(chatId, id, userId);

        int answersQty = answersList.size();

        // With no answers the list is hidden. When answersRv is null this check is skipped, and
        // the null is logged further down.
        if (answersQty == 0 && answersRv != null) {
            answersRv.setVisibility(View.GONE);
            return 0;
        }

        // A new adapter and layout manager are created on every call, so an earlier answer adapter
        // is never reused.
        CommentAnswersAdapter answersAdapter = new CommentAnswersAdapter();
        answersAdapter.setData(answersList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        if (adapter == null || answersRv == null) {
            L.log("LIR", "***-!-*** displayCommentAnswersData(): Error! : adapter = null || answersRv = null -> return",
                    IConstants.LIR_ERR, "Lir", 4);
            return answersQty;
        }

        answersRv.setLayoutManager(layoutManager);
        answersRv.setItemAnimator(null);
        answersRv.setVisibility(View.VISIBLE);
        answersRv.setAdapter(answersAdapter);

        MessageItem messageItem = getMessageById(id);

        if (messageItem == null) {
            L.log("LIR", "***-!-*** displayCommentAnswersData(): Error! : messageItem = null -> return",
                    IConstants.LIR_ERR, "Lir", 4);
            return answersQty;
        }

        // Keeps the parent comment's answer count and its expanded state in step with the DB list.
        // The row is then redrawn.
        messageItem.setAnswersHide(false);
        messageItem.setAnswersQty(answersQty);

        L.log("LIR", "!!! displayCommentAnswersData(): answersQty = " + answersQty + " : id = " + id, "Lir", IConstants.LIR_SHOW);

        int pos = getMessagePosById(id);
        adapter.notifyItemChanged(pos);

        // Clearing this ends the answer context of a send. messageSentNotify copies it beforehand.
        parentMessageId = 0;

        return answersQty;
    }

    private void fetchComments(String fromDt, String toDt, int direction, boolean isReload) {

        L.log("LIR", "fetchComments(): Start : lirId = " + lirId + " : chatId = " + chatId, "Lir", IConstants.LIR_SHOW);

        Project.getProject().getAPIManager().fetchMessages(chatId, fromDt, toDt, direction, isReload, true, false, true, ex -> {
            if (ex != null) {
                L.log("LIR", "fetchComments(): Error! : ex = " + ex.getMessage(), IConstants.LIR_ERR, "Lir", 4);
                showError(ex.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    @Override
    public void fetchLirMessagesNotify(int qty, int lastId, int id, boolean isNewest) {

        super.fetchLirMessagesNotify(qty, lastId, id, isNewest);

        if (adapter == null) return;

        // An empty page triggers one full reload of the comments. allCommentsSign goes from 0 to 1
        // so that later empty pages cannot start another reload.
        if (qty == 0) {
            if (allCommentsSign == 0) {
                L.log("LIR", "fetchMessagesNotify(): allCommentsSign = " + allCommentsSign + " : lastId = " + lastId
                        + " : id = " + id + " : qty = 0 : -> fetchComments()", "Lir", IConstants.LIR_SHOW, 4);
                allCommentsSign = 1;
                fetchComments("", "", 0, false);
                return;
            }
            L.log("LIR", "fetchMessagesNotify(): allCommentsSign = " + allCommentsSign + " : lastId = " + lastId
                    + " : id = " + id + " : qty = 0 : -> fetchComments()", "Lir", IConstants.LIR_SHOW, 4);
            return;
        }

        L.log("LIR", "fetchMessagesNotify(): lastId = " + lastId + " : id = " + id + " : qty = " + qty, "Lir",
                IConstants.LIR_SHOW, 4);

        clearUnreadMessagesForBackUI();
        displayCommentsData();

        // One-shot flag: when it is set, it is reset to -1 and the input is focused so the user
        // can finish the message.
        if (Utils.getIntPref("not_authorized_lir_send_message") != -1) {
            Utils.putIntPref("not_authorized_lir_send_message", -1);
            messageEt.requestFocus();
        }

        // Direction 1 fetches comments newer than the newest one stored locally for this chat.
        fetchComments(getChatLastNewestMessageDt(), "", 1, false);

        if (messageIdPush == 0) return;

        int commentId = Project.getProject().getDBManager().getMessageParentId(messageIdPush);

        L.log("LIR", "showCommentsStart(): messageIdPush = " + messageIdPush + " : commentId = " + commentId, "Lir",
                IConstants.LIR_SHOW);

        // A pushed answer is shown through its parent comment
        if (commentId != 0) {
            messageIdPush = commentId;
        }

        // This is equal to commentId in both branches. It is 0 when the pushed message is itself a
        // top-level comment.
        int answerId = (commentId == 0) ? 0 : commentId;

        L.log("LIR", "showCommentsStart(): messageIdPush = " + messageIdPush, "Lir", IConstants.LIR_SHOW);

        scrollToMessage(messageIdPush, commentId != 0, answerId);
    }

    private void clearUnreadMessagesForBackUI() {

        // The DB writes are skipped when nothing is unread.
        if (Project.getProject().getDBManager().getLirUnreadMessagesQty(lirId) == 0) return;

        Project.getProject().getDBManager().viewLirUnreadMessages(chatId);
        Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId, 4, 0);
        Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId, 5, 0);
        Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId, 6, 0);
    }

    private void displayCommentsData() {

        // messagesList must already exist here. It is then replaced by a fresh DB list.
        if (messagesList == null || commentsRv == null || adapter == null) {
            L.log("LIR", "displayCommentsData(): Error! : messagesList = null || commentsRv = null || adapter = null -> return",
                    IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        messagesList = Project.getProject().getDBManager().getChatMessagesComments(chatId, userId);

        L.log("LIR", "displayCommentsData(): size = " + messagesList.size(), "Lir", IConstants.LIR_SHOW);

        // An empty result leaves the RecyclerView untouched.
        if (messagesList.isEmpty()) return;

        adapter.notifyDataSetChanged();
        commentsRv.setVisibility(View.VISIBLE);
    }

    private void setImageStatusUI(ConstraintLayout videoCl, ImageView videoIconIv, TextView videoDurationTv, TextView videoStatusTv, ImageView handImageIv, ProgressBar pendingPB, ImageView imageIv, MessageItem messageItem, FileItem file, int position, int imageNumber) {
        // Taps on a message whose send failed (status -1) are ignored for both images and videos.
        if (file.getType() != IConstants.MEDIA_TYPE.VIDEO) {

            videoCl.setVisibility(View.GONE);

            imageIv.setOnClickListener(view -> {
                if (messageItem.getStatus() == -1) return;
                showImagesChat(file.getId());
            });

        } else {

            videoCl.setVisibility(View.VISIBLE);

            L.log("LIR", "setImageStatusUI: id = " + messageItem.getId() + " : pos = " + position + " : fileId = " + file.getId(), "Lir", IConstants.LIR_SHOW);

            if (file.getId() == 0) { // Видео обрабатывается

                videoIconIv.setVisibility(View.GONE);
                videoDurationTv.setVisibility(View.GONE);

                videoStatusTv.setVisibility(View.VISIBLE);
                // The server's status text is shown when it is present. Otherwise the generic
                // processing label is used.
                videoStatusTv.setText(isEmpty(file.getStatus()) ? getString(R.string.processing) : file.getStatus());

                handImageIv.setVisibility(View.VISIBLE);
                pendingPB.setVisibility(View.VISIBLE);

                // The uid is kept so the video dialog can refer to the message that is still
                // processing.
                handImageIv.setOnClickListener(view -> {
                    videoDialogShow(true, true);
                    selectedMessageUid = messageItem.getUid();
                });

            } else {

                videoIconIv.setVisibility(View.VISIBLE);
                videoDurationTv.setVisibility(View.VISIBLE);

                videoDurationTv.setText(file.getDurationStr());

                imageIv.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) return;
                    showImagesChat(file.getId());
                });

                videoStatusTv.setVisibility(View.GONE);
                handImageIv.setVisibility(View.GONE);
                pendingPB.setVisibility(View.GONE);
            }
        }
    }

    private void drawUserNameRef(String msg, TextView messageTv, int viewType) {
        if (isEmpty(msg)) return;

        SpannableString messageSpannable = new SpannableString(msg);

        List<StringIntIntItem> userNamesList = Utils.getUserNamesList(msg);

        // When there are no names, the TextView text is not set here.
        if (userNamesList.size() == 0) return;

        for (StringIntIntItem item : userNamesList) {

            // A bare "@" is not a name and gets no link.
            if (item.getStr().contentEquals("@")) continue;

            messageSpannable.setSpan(new ClickableSpan() {
                                         @Override
                                         public void onClick(View view) {
                                             // Clears the selection so the link does not stay
                                             // highlighted after a tap.
                                             Selection.setSelection(((Spannable) ((TextView) view).getText()), 0);
                                             view.invalidate();
                                             view.setOnClickListener(view1 -> showFriendProfile2(item.getStr().replace("@", "")));
                                         }

                                         @Override
                                         public void updateDrawState(TextPaint ds) {
                                             super.updateDrawState(ds);
                                             // viewType 2 uses the first link color. Every other
                                             // type uses the second.
                                             ds.setColor(Utils.getColor((viewType == 2) ? R.color.blue_chat_link : R.color.blue_chat_link2));
                                             ds.setUnderlineText(true); // set to false to remove underline
                                         }
                                     },
                    item.getInt1(),
                    item.getInt2() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageTv.setMovementMethod(new LinkMovementMethod());
        messageTv.setText(messageSpannable, TextView.BufferType.SPANNABLE);
    }
}
