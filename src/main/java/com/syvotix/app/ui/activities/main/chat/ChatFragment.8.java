package com.syvotix.app.ui.activities.main.chat;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Chat screen: shows the message list, sends and resends messages, previews attachments, and
 * reports video processing and file downloads.
 */
public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    MainActivity act;

    @BindView(R.id.messageEt_ChatFrag) EditText messageEt;
    @BindView(R.id.attachIv_ChatFrag) ImageView attachIv;
    @BindView(R.id.sendMessageIv_ChatFrag) ImageView sendMessageIv;
    @BindView(R.id.screenCl_ChatFrag) ConstraintLayout screenCl;

    @BindView(R.id.addMediaCl_ChatFrag) ConstraintLayout addMediaCl;
    @BindView(R.id.media1Iv_ChatFrag) ImageView media1Iv;
    @BindView(R.id.media1VideoIv_ChatFrag) ImageView media1VideoIv;
    @BindView(R.id.media2Iv_ChatFrag) ImageView media2Iv;
    @BindView(R.id.media2VideoIv_ChatFrag) ImageView media2VideoIv;
    @BindView(R.id.media3Iv_ChatFrag) ImageView media3Iv;
    @BindView(R.id.media3VideoIv_ChatFrag) ImageView media3VideoIv;
    @BindView(R.id.media4Iv_ChatFrag) ImageView media4Iv;
    @BindView(R.id.media4VideoIv_ChatFrag) ImageView media4VideoIv;
    @BindView(R.id.imagesQtyTv_ChatFrag) TextView imagesQtyTv;

    @BindView(R.id.videoDialogCl_ChatFrag) ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_ChatFrag) TextView videoStatusTv;
    @BindView(R.id.waitBtnVideoDlgTv_ChatFrag) TextView waitBtnVideoDlgTv;

    ChatAdapter adapter;                                           // Адаптер для recyclerView
    List<MessageItem> messagesList;                                // Список сообщений для отображения
    int messagesQty;                                               // Кол-во записей в списке сообщений
    boolean saveFileToDownloadsFromMenuFlag;                    // Флаг - сохранить файл в папку download устройства
    List<FileItem> filesList;                                      // Список файлов для отправки в чат
    Boolean addMediaFlag;                                          // Флаг - присоединение файлов
    int chatId;                                                    // id чата
    int userId;                                                    // id текущего пользователя
    String selectedMessageUid;                                     // uid текущего сообщения
    int parentMessageId;                                           // Если отправка пересланного сообщения - хранит id исходного сообщения
    int parentMessageChatId;                                       // Если отправка пересланного сообщения - хранит id чата, где находится исходное сообщение
    int fileId;                                                    // id файла, по которому нажали "ссылка"
    Boolean isInternetAvailable;                                   // Переменная для контроля наличия интернета

    @OnClick(R.id.waitBtnVideoDlgTv_ChatFrag) void onWaitBtnVideoDlgTvClick(){
        L.log("Chat", "onWaitBtnVideoDlgTvClick(): selectedMessageUid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");
        // Waiting only hides the dialog and forgets the uid. Processing goes on, and its progress
        // and result still arrive by uid.
        videoDialogHide();
        selectedMessageUid = "";
    }
    @OnClick(R.id.cancelBtnVideoDlgTv_ChatFrag) void onCancelBtnVideoDlgTvClick(){
        L.log("Chat", "onCancelBtnVideoDlgTvClick(): selectedMessageUid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");
        // The dialog is hidden first, so it closes even when there is no message to cancel.
        videoDialogHide();
        if(isEmpty(selectedMessageUid)){
            return;
        }
        // Video processing is stopped before the pending message is deleted. Clearing the uid
        // makes a repeated tap do nothing.
        Project.getProject().getVideoManager().videoProcessingCancel(selectedMessageUid, chatId, "");
        cancelMessage(selectedMessageUid);
        selectedMessageUid = "";
    }

    //-------------------------------------------------------------------------------------------------------------
    private void videoDialogShow(boolean needWait){
        screenCl.setVisibility(View.VISIBLE);
        videoDialogCl.setVisibility(View.VISIBLE);
        waitBtnVideoDlgTv.setVisibility(needWait ? View.VISIBLE : View.GONE);
    }
    private void videoDialogHide(){
        screenCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
    }
    //-------------------------------------------------------------------------------------------------------------
    // Отменяем отправку сообщения
    // selectedMessageUid = uid отправляемого сообщения
    private void cancelMessage(String selectedMessageUid) {
        // The message is removed from the database and then from the list. Its position is not
        // known here, so the whole adapter is refreshed.
        Project.getProject().getDBManager().deleteChatMessageByUid(selectedMessageUid);
        removeMessageByUid(selectedMessageUid);
        // messagesQty is kept equal to the list size after removal.
        messagesQty = messagesList.size();
        L.log("Chat", "cancelMessage(): messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");
        adapter.notifyDataSetChanged();
    }
    //==========================================================================================================================
    // Пришло сообщение об успешной отправке сообщения
    // uid = уникальный ключ сообщения
    // id = id отправленного сообщения
    // type = тип отправленного сообщения
    public void messageSentNotify(String uid, int id, int type){
        // This logs the forward ids before clearForwardInfo() runs below.
        L.log("Chat", "messageSentNotify(): chatId = " + chatId + " : id = " + id + " : uid = " + uid + " : type = " + type + " : parentMessageId = " + parentMessageId + " : parentMessageChatId = " + parentMessageChatId, IConstants.CT_SAVE, "Chat");

        clearForwardInfo();

        // A confirmed send shows the connection works, so the availability flag is set again.
        isInternetAvailable = true;
        videoDialogHide();
        Utils.clearPreferencesVP(uid);
        // Status 1 means "sent".
        updateSentMessageStatus(uid, id, 1);

        updateMyMessageStatus();

        if(type == 6 || type == 8){
            Utils.getBooleanPref("need_update_chat");
        }
    }
    //------------------------------------------------------------------------------------------------------
    // Изменение статуса отправки сообщения
    // uid = ключ сообщения, status = статус: 1 = "отправлено" ..... -1 = "ошибка"
    private void updateSentMessageStatus(String uid, int id, int status) {
        // The pending attachment state is cleared on every status update, even when uid is empty
        // and nothing else happens.
        filesList = null;
        addMediaFlag = false;
        act.startMediaItem = null;
        // Обновление статуса отравки сообщения в списке сообщений
        if(isEmpty(uid)){
            return;
        }
        // Only the first message with a matching uid is updated, then the loop returns.
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem item = messagesList.get(i);
            if(item == null || isEmpty(item.getUid()) || !item.getUid().contentEquals(uid)){
                continue;
            }
            // On error the message keeps its place in the list and is marked -1 both in memory and
            // in the database.
            if(status == -1){
                item.setStatus(-1);
                Project.getProject().getDBManager().setMessageErrorStatusByUid(uid, -1);
                adapter.notifyItemChanged(i);
                return;
            }
            // On success the row is replaced with the stored copy, which has the server id. If the
            // database has no such message, the row is left with its old status.
            MessageItem sentMessage = Project.getProject().getDBManager().getChatMessage(chatId, id, userId, messagesList);
            if(sentMessage == null){
                return;
            }
            messagesList.set(i, sentMessage);
            setMessageUIInfo(true);
            adapter.notifyItemChanged(i);
            return;
        }
    }
    //=================================================================================================================
    // Показывает ошибку обработки видео
    // uid = uid сообщения
    // text = текст ошибки
    public void videoProcessingErrorShow(String uid, String text) {
        L.log("Chat", "videoProcessingErrorShow(): uid = " + uid, IConstants.CT_SAVE, "Chat");

        videoDialogHide();
        // A failed video removes the pending message completely instead of marking it with an
        // error.
        cancelMessage(uid);

        // Any detail text goes on a new line after the generic message, e.g.
        // "<no_send_video_message>\n<text>".
        if(isEmpty(text)){
            text = getString(R.string.no_send_video_message);
        } else {
            text = Utils.getString("%s\n%s", getString(R.string.no_send_video_message), text);
        }
        act.showError(text, act, IConstants.ERROR_TYPE.ALERT);
    }
    //=================================================================================================================
    // Показывает ход процесса обработки видео
    // При обработке файла отображаем его статус
    // uid = uid сообщения
    // status = текст о статусе выполнения
    // При вложении нескольких файлов статус показываем в диалоге
    public void videoProcessingProgressShow(String uid, String status) {
        MessageItem messageItem = getMessageByUid(uid);
        // Progress for a message that is no longer in the list, or that has no files, is ignored.
        if(messageItem == null || messageItem.getFilesList() == null){
            L.log("Chat", "videoProcessingProgressShow(): messageItem = null || messageItem.getFilesList() = null : uid = " + uid + " : status = " + status + " -> return", IConstants.CT_SAVE, "Chat");
            return;
        }
        // With more than one file, progress is shown in the dialog without a wait button, and an
        // empty status shows the "processing" text. With one file, the status is written into that
        // file's row.
        if(messageItem.getFilesList().size() > 1){
            videoDialogShow(false);
            videoStatusTv.setText(isEmpty(status) ? getString(R.string.processing) : status);
            L.log("Chat", "@ videoProcessingProgressShow(): uid = " + uid + " : status = " + status + " : qty > 1", IConstants.CT_SAVE, "Chat");
            return;
        }
        int pos = getMessagePosByUid(uid);
        if(pos == -1){
            L.log("Chat", "videoProcessingProgressShow(): pos = -1 : uid = " + uid + " : status = " + status + " -> return", IConstants.CT_SAVE, "Chat");
            return;
        }
        L.log("Chat", "@ videoProcessingProgressShow(): uid = " + uid + " : status = " + status, IConstants.CT_SAVE, "Chat");
        messageItem.getFilesList().get(0).setStatus(status);
        adapter.notifyItemChanged(pos);
    }
    //==================================================================================================
    // Заново отправить исходящие сообщения, которые отправились с ошибкой
    // Если задан parentMessageId - исходное сообщение берем из БД, иначе - по selectedMessageUid
    private void resendMessages() {
        MessageItem item;
        // A non-zero parentMessageId means a forward: the source message is loaded from the
        // database by chat and id. Otherwise the failed message is taken from the list by
        // selectedMessageUid.
        boolean hasParent = parentMessageId == 0 ? false : true;
        if(hasParent){
            item = Project.getProject().getDBManager().getChatMessage(parentMessageChatId, parentMessageId, userId, messagesList);
        } else{
            item = getMessageByUid(selectedMessageUid);
        }
        if(item == null){
            L.log("Chat", "resendMessages(): Error! : item = null : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        String msgLog = "resendMessages(): id = " + parentMessageId + " : uid = " + item.getUid() + " : type = " + item.getType() + " : ";
        // Each kind of message has three type codes, and all three resend the same way. Types
        // outside these groups do nothing.
        if(item.getType() == 1 || item.getType() == 2 || item.getType() == 10){
            L.log("Chat", msgLog + "text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
            sendText(item.getMessage());
        } else if(item.getType() == 3 || item.getType() == 4 || item.getType() == 11){
            L.log("Chat", msgLog + "text = " + item.getMessage() + " : fileId = " + item.getFileId() + " : fileNameOrig = " + item.getFileNameOrig() + " : fileName = " + item.getFileName(), IConstants.CT_SAVE, "Chat");
            // Single media is always resent as type 4 and multiple media as type 21. fromMenu is
            // true only when this is not a forward.
            sendMedia(item, 4, !hasParent);
        } else if(item.getType() == 20 || item.getType() == 21 || item.getType() == 22){
            L.log("Chat", msgLog + "text = " + item.getMessage() + " : fileIds = " + item.getFilesList(), IConstants.CT_SAVE, "Chat");
            sendMedia(item, 21, !hasParent);
        } else if(item.getType() == 5 || item.getType() == 6 || item.getType() == 12){
            L.log("Chat", msgLog + "lat = " + item.getLatitude() + " : lng = " + item.getLongitude(), IConstants.CT_SAVE, "Chat");
            // Coordinates are joined with a colon, e.g. latitude 55.75 and longitude 37.62 give
            // "55.75:37.62".
            sendGeolocation(Utils.getString("%s:%s", item.getLatitude(), item.getLongitude()));
        } else if(item.getType() == 17 || item.getType() == 18 || item.getType() == 19){
            Promotions promo = (Promotions)Project.getProject().getDatabase().getItemById("Promotions", item.getLirId());
            // Without its Promotions record there is no title to send, so the resend stops
            // silently.
            if(promo == null){
                // Нет Лир в БД
                return;
            }
            sendLir(item.getLirId(), promo.getStringValue("title"));
        } else if(item.getType() == 14 || item.getType() == 15 || item.getType() == 16){
            L.log("Chat", msgLog + "contact = " + item.getMessage() + " : phone = " + item.getExtra(), IConstants.CT_SAVE, "Chat");
            sendContact("", item);
        } else if(item.getType() == 7 || item.getType() == 8 || item.getType() == 13){
            sendFile(item, !hasParent);
        }
    }
    //===========================================================
    // Обработчик click - убирает блок прикрепляемых файлов
    @OnClick(R.id.closeAddMediaIv_ChatFrag) void onCloseAddMediaIvClick(){
        cancelSendMedia();
    }
    private void cancelSendMedia(){
        addMediaFlag = false;
        filesList = null;
        act.startMediaItem = null;
        addMediaCl.setVisibility(View.GONE);
        attachIv.setVisibility(View.VISIBLE);
        // This gives back the 46dp left padding used while the attach icon is visible.
        messageEt.setPadding((int)Utils.convertDpToPixel(46, act), messageEt.getPaddingTop(), messageEt.getPaddingRight(), messageEt.getPaddingBottom());
        messageEt.requestFocus();
    }
    //===========================================================
    private void startSendMedia(){
        // A null or empty list leaves the attachment panel unchanged.
        if(filesList == null || filesList.size() == 0){
            return;
        }
        for (FileItem item : filesList) {
            // Only videos get a thumbnail, duration and size here. Images are shown by their own
            // file name.
            if(item.getType() != IConstants.MEDIA_TYPE.VIDEO){
                continue;
            }
            item.setThumbnail(Utils.getVideoThumbnail(item.getName()));
            double videoDuration = Utils.getVideoDuration(item.getPath());
            item.setDuration(videoDuration);
            item.setDurationStr(Utils.getVideoDurationStr(videoDuration));
            Bitmap bmp_img = BitmapFactory.decodeFile(Utils.getPathToFile(item.getThumbnail()));
            // If the thumbnail cannot be decoded, width and height stay 0.
            int width = 0, height = 0;
            if(bmp_img != null) {
                width = bmp_img.getWidth();
                height = bmp_img.getHeight();
            }
            item.setWidth(width);
            item.setHeight(height);
        }
        FileItem fileItem;
        // 1-й медиа-файл
        fileItem = filesList.get(0);
        // Any type other than IMAGE is shown by its thumbnail with the video mark.
        if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
            putImage(fileItem.getName(), media1Iv);
            media1VideoIv.setVisibility(View.GONE);
        } else {
            putImage(fileItem.getThumbnail(), media1Iv);
            media1VideoIv.setVisibility(View.VISIBLE);
        }
        // 2-й медиа-файл
        media3Iv.setVisibility(View.GONE);
        media3VideoIv.setVisibility(View.GONE);
        media4Iv.setVisibility(View.GONE);
        media4VideoIv.setVisibility(View.GONE);

        if(filesList.size() >= 2) {
            fileItem = filesList.get(1);
            media2Iv.setVisibility(View.VISIBLE);
            if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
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

        // 3-й медиа-файл
        if(filesList.size() >= 3) {
            fileItem = filesList.get(2);
            media3Iv.setVisibility(View.VISIBLE);
            if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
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

        // 4-й медиа-файл
        if(filesList.size() >= 4) {
            fileItem = filesList.get(3);
            media4Iv.setVisibility(View.VISIBLE);
            if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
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
        // Еще файлы
        if(filesList.size() > 4) {
            imagesQtyTv.setVisibility(View.VISIBLE);
            imagesQtyTv.setText("+" + (filesList.size() - 4));
        } else {
            imagesQtyTv.setVisibility(View.GONE);
        }
        addMediaCl.setVisibility(View.VISIBLE);
        attachIv.setVisibility(View.GONE);
        sendMessageIv.setVisibility(View.VISIBLE);
        // The field's left padding shrinks to 22dp while the attach icon is hidden.
        // cancelSendMedia sets it back to 46dp when the icon returns.
        messageEt.setPadding((int)Utils.convertDpToPixel(22, act), messageEt.getPaddingTop(), messageEt.getPaddingRight(), messageEt.getPaddingBottom());
        messageEt.requestFocus();
        showKeyboard(messageEt);
    }
    //===========================================================================================
    private void sendMedia(MessageItem item, int msgType, boolean fromMenu) {
        if(item != null) {
            if(item.getFilesList() == null){
                return;
            }
            // The file list is copied, so later changes to filesList leave the resent item's own
            // list as it is.
            filesList = new ArrayList<>(item.getFilesList());
            sendMessage(item.getMessage(), msgType, "", "", item.getExtra(), 0, false, fromMenu);
            return;
        }
        String message = messageEt.getText().toString();
        // Extra spaces and line breaks are stripped before sending, so a caption of only
        // whitespace is sent as an empty message.
        message = Utils.removeUnnecessarySpacesAndLineBreaks(message);
        sendMessage(isEmpty(message) ? "" : message, msgType, "", "", "", 0, true, false);
    }
    //============================================================================================
    // Только при отправке файла! Медиа-файлы отправляем через функцию sendMedia
    private void sendFile(MessageItem item, boolean fromMenu) {
        if(item != null) {
            // Unlike sendMedia, the item's file list is assigned directly, without a copy.
            filesList = item.getFilesList();
            sendMessage("", 8, "", "", item.getExtra(), 0, false, fromMenu);
            return;
        }
        Utils.putBooleanPref("need_update_chat", false);
        // Size is checked in whole megabytes after integer division, so anything under 51 MB
        // passes: 53,477,375 bytes gives 50 and is sent, 53,477,376 gives 51 and is refused. Only
        // the first file in filesList is checked.
        long fs = filesList.get(0).getSize() / 1024 / 1024;
        if(fs > 50) {
            act.showError(getString(R.string.max_file_size), act, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }
        sendMessage("", 8, "", "", "", 0, true, false);
    }
    //==========================================================================================================
    // Открытие или скачивание файла по fileId
    private void doOnFileClick(){
        // fileId is used once: it is reset to 0 before any check, so a second call without a new
        // click reports that the file id was not found.
        int id = fileId;
        fileId = 0;
        if(id == 0){
            act.showError(getString(R.string.file_id_not_found), act, IConstants.ERROR_TYPE.ALERT);
            return;
        }
        Images image = (Images)Project.getProject().getDatabase().getItemById("Images", id);
        if(image == null){
            act.showError("Странная ошибка, пожалуйста обратитесь к разработчику", act, IConstants.ERROR_TYPE.ALERT);
            return;
        }
        String fn = image.getStringValue("filename");
        String fi = image.getStringValue("original_filename");
        String size = Utils.getFileSizeStr(image.getIntValue("file_size"));
        if(isEmpty(fn) || isEmpty(fi)){
            return;
        }
        String url = image.getStringValue("url");
        String path = Utils.getPathToFile(fn);
        // Only the value 2 counts as downloaded. The same value is written after a successful
        // download below.
        boolean downloaded = image.getIntValue("downloaded") == 2; // Был файл когда-то скачан
        int accessType = image.getIntValue("access_type");
        L.log("Chat", "doOnFileClick(): id = " + id + " : fn = " + fn + " : fn orig = " + fi, IConstants.CT_SAVE, "Chat");
        L.log("Chat", "doOnFileClick(): path = " + path, IConstants.CT_SAVE, "Chat");
        if(!isEmpty(path) && downloaded){
            // Файл уже скачан - сохраняем его в загрузки или открываем
            if(saveFileToDownloadsFromMenuFlag){
                L.log("Chat", "doOnFileClick(): SAVE FILE FROM MENU", IConstants.CT_SAVE, "Chat");
                saveFileToDownloadsFromMenu(fn, fi, false);
            } else {
                L.log("Chat", "doOnFileClick(): OPEN FILE", IConstants.CT_SAVE, "Chat");
                act.openFileActivity(fn, path);
            }
            return;
        }
        String msg = "";
        if(saveFileToDownloadsFromMenuFlag) {
            msg = Utils.getString(getString(R.string.download_file_to_downloads_question), fi, size);
        } else {
            msg = Utils.getString(getString(R.string.download_file_question), fi, size);
        }
        // Any answer other than 1 closes the dialog and also clears the save-to-downloads flag, so
        // the next file click opens the file instead of saving it.
        act.showAlert("LIR", msg, "ДА", "НЕТ", (r) -> {
            if(r != 1) {
                L.log("Chat", "doOnFileClick(): CLOSE DIALOG", IConstants.CT_SAVE, "Chat");
                saveFileToDownloadsFromMenuFlag = false;
                return;
            }
            // The toast goes through runOnUiThread so it is shown on the main thread, whichever
            // thread runs the dialog callback.
            act.runOnUiThread(() -> Toast.makeText(act, getString(R.string.download_file_start), Toast.LENGTH_LONG).show());
            L.log("Chat", "doOnFileClick(): Start : id = " + id + " : fn = " + fn + " : url = " + url + " : accessType = " + accessType, IConstants.CT_SAVE, "Chat");
            // The image is marked with status 1 before the request starts and with 2 only on
            // success.
            ImageManager.imageUpdateStatus(fn, 1);
            Project.getProject().getServerManager().downloadFile(id, fn, url, accessType, (c, d, s, ex) -> {
                if(ex != null){
                    act.showError(getString(R.string.download_file_fail), act, IConstants.ERROR_TYPE.ALERT);
                    L.log("Chat", "doOnFileClick(): Error! : ex = " + ex.getLocalizedMessage(), IConstants.CT_SAVE, "Chat", 4);
                    return;
                }
                ImageManager.imageUpdateStatus(fn, 2);
                // The flag is read when the download finishes, not when it starts, so it decides
                // between a toast and copying into Downloads.
                if(!saveFileToDownloadsFromMenuFlag){
                    L.log("Chat", "doOnFileClick(): End: show toast", IConstants.CT_SAVE, "Chat");
                    Toast.makeText(requireContext(), getString(R.string.download_file_ok), Toast.LENGTH_LONG).show();
                    return;
                }
                L.log("Chat", "doOnFileClick(): End : -> saveFileToDownloadsFromMenu()", IConstants.CT_SAVE, "Chat");
                saveFileToDownloadsFromMenu(fn, fi, true);
            });
        });
    }
    //==========================================================================================================
    // Делаем запрос 'copyFiles', при успехе заново отправляем сообщение
    // item = сообщение для отправки
    // files = список id файлов
    private void resendMessageWithFiles(JSONObject item, List<Integer> files, String uid) {
        // The files are copied on the server first. The message JSON is sent only if that
        // succeeds, and on failure nothing is sent.
        Project.getProject().getAPIManager().copyFiles(files, (filesList, ex) -> {
            if(ex != null){
                // The log tag is "Chat" joined directly to "copyFiles():", giving
                // "ChatcopyFiles():".
                String tt = Utils.getString("%s%s", "Chat", "copyFiles():");
                handleException(ex.getLocalizedMessage(), tt);
                return;
            }
            isInternetAvailable = true;
            Project.getProject().getAPIManager().sendMessageAPI(item);
        });
    }

}
