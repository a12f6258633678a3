package com.syvotix.app.main;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.ChatAddMessages;
import com.syvotix.app.main.db.coredata.ChatMessages;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.dto.CryptItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager extends BaseManager {

    /**
     * Returns the ids of matching messages as one comma-separated string. offset, back_mode and
     * viewed are fixed; isMS3 is sent as search_before.
     */
    public void fetchSearchMessages(final int chatId, final String value , final int isMS3 , final ServerBase.ResultUIStringDone done) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chat_id", chatId);
            jsonObject.put("offset", 0);
            jsonObject.put("back_mode", 1);
            jsonObject.put("viewed", 1);
            jsonObject.put("search", value);
            jsonObject.put("search_before", isMS3);

            Project.getProject().getServerManager().runCommand("FetchMessages", jsonObject, null,
                    (contextString, statusCode, object, ex) -> {
                        if (ex != null) {
                            doneMain("", new ServerException(statusCode, ex.getMessage()), done);
                            return;
                        }
                        try {
                            if (requestError(object)) {
                                doneMain("", new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                                return;
                            }

                            StringBuilder sb = new StringBuilder();
                            if (object.has("objects") && !object.isNull("objects")) {
                                JSONArray array = object.getJSONArray("objects");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsObject = array.getJSONObject(i);
                                    int messageId = jsObject.getInt("id");
                                    sb.append(messageId).append(",");
                                }
                            }
                            String result = sb.toString();
                            // Drops the trailing comma. For example, ids 5 and 9 give "5,9"; no
                            // objects give "".
                            doneMain(isEmpty(result) ? "" : result.substring(0, result.length() - 1), null, done);
                        } catch (JSONException jEx) {
                            doneMain("", jEx, done);
                        }
                    });
        } catch (Exception ex) {
            doneMain("", ex, done);
        }
    }

    //region Сообщения

    public void viewMessagesOnServer(int chatId, int lastId , final ServerBase.ResultUIDone done){
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chat_id", chatId);
            jsonObject.put("last_message_id", lastId);

            Project.getProject().getServerManager().runCommand("SetLastMessageIdChat", jsonObject, null,
                    (contextString, statusCode, object, ex)->{
                        if (ex != null) {
                            doneMain(new ServerException(statusCode, ex.getMessage()), done);
                            return;
                        }
                        if (requestError(object)) {
                            doneMain(new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                            return;
                        }
                        doneMain(null, done);
                    });
        }catch (Exception ex){
            doneMain(ex, done);
        }
    }

    /**
     * Runs on a new thread. It uploads the files, then hands the message with the returned file
     * ids to sendMessageAPI. Upload failures are reported through the send broadcast with id 0.
     */
    public void sendMessageWithFiles(final JSONObject messageObj, final List<FileItem> filesList, final boolean isResend) {
        new Thread(new ServerBase.RunnableHelper(LirApplication.getAppContext(), null) {
            @Override
            public void run() {
                try {
                    final int typeUi = messageObj.getInt("type_ui");
                    final String uid = messageObj.getString("uid");
                    final int chatId = messageObj.getInt("chat_id");
                    uploadFiles(filesList, typeUi == 8 ? 3 : 2,
                            messageObj, uid, chatId, (fileIds, ex) -> {
                                if (ex != null) {
                                    L.log("API", "sendMessageWithFiles(): Error = " + ex.getMessage(), IConstants.API_SHOW, "API");
                                    sendMessageSendBroadcast(uid, 0, typeUi, ex.getMessage(), chatId);
                                    return;
                                }
                                // Only a first send renames the local files to the names the
                                // database holds for the uploaded ids. A resend skips renaming.
                                if (!isResend) {
                                    for (final Integer fileId: fileIds) {
                                        String oldFileName = Project.getProject().getDBManager().getFileNameById(fileId);
                                        if (isEmpty(oldFileName)) continue;
                                        for (final FileItem item: filesList) {
                                            // A local item is matched when its name is contained
                                            // in the stored file name.
                                            if (!oldFileName.contains(item.getName())) continue;
                                            Utils.renameFile(item.getName(), oldFileName);
                                            ImageManager.imageUpdateStatus(oldFileName, 2);
                                            // Plain files stop here. Other media also rename their
                                            // video thumbnail to the MS3 name of the same file id.
                                            if (item.getType() == IConstants.MEDIA_TYPE.FILE) continue;
                                            oldFileName = Project.getProject().getDBManager().getFileNameMS3ById(fileId);
                                            Utils.renameFile(Utils.getThumbnailForVideoFile(item.getName(), ""), oldFileName);
                                            ImageManager.imageSizeUpdateStatus(oldFileName, 2, 3);
                                        }
                                    }
                                }
                                // Clears the local extra field and sends an empty "extra", so the
                                // local copy and the request agree.
                                Project.getProject().getDBManager().clearMessageExtraFieldByUid(uid);
                                JSONArray array = new JSONArray();
                                for (final Integer fileId: fileIds) {
                                    array.put(fileId);
                                }
                                try {
                                    messageObj.put("file_ids", array);
                                    messageObj.put("extra", "");
                                } catch (JSONException ignore) {}
                                sendMessageAPI(messageObj);
                            });
                } catch (JSONException ignored) {}
            }
        }).start();
    }

    /**
     * Runs the AddMessage request on a new thread. The result goes out as a local broadcast: the
     * server id with an empty error on success, or 0 with the error message on failure.
     */
    public void sendMessageAPI(final JSONObject parameters) {
        new Thread(new ServerBase.RunnableHelper(LirApplication.getAppContext(), null) {
            @Override
            public void run() {
                try {
                    final int typeUi = parameters.getInt("type_ui");
                    final String uid = parameters.getString("uid");
                    final int chatId = parameters.getInt("chat_id");
                    Project.getProject().getAPIManager().sendMessageAPI(parameters, (messageId, ex) -> {
                        if (ex != null) {
                            L.log("API", "sendMessageAPI(): Error! : ex = " + ex.getMessage(), "Chat", 4);
                            sendMessageSendBroadcast(uid, 0, typeUi, ex.getMessage(), chatId);
                            return;
                        }
                        sendMessageSendBroadcast(uid, messageId, typeUi, "", chatId);
                    });
                } catch (JSONException jEx) {
                    L.log("API", "sendMessageAPI(): Error! : jEx = " + jEx.getMessage(), "Chat", 4);
                }
            }
        }).start();
    }

    /**
     * The callback receives the id returned by saveChatMessage for the saved message. That id is 0
     * when the request fails and also when the response has no "object", even though no error is
     * passed in that case.
     */
    public void sendMessageAPI(final JSONObject message , final ServerBase.ResultUIIntDone done){
        try {
            Project.getProject().getServerManager().runCommand("AddMessage", message, null,
                    (contextString, statusCode, object, ex) -> {
                        if (ex != null) {
                            L.log("API", "sendMessage(): Error! : ex = " + ex.getMessage(), IConstants.API_SHOW, "API", 2);
                            doneMain(0, new ServerException(statusCode, ex.getMessage()), done);
                            return;
                        }
                        try {
                            if (requestError(object)) {
                                L.log("API", "sendMessage(): Error! : object = null", IConstants.API_SHOW, "API", 2);
                                doneMain(0, new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                                return;
                            }
                            int id = 0;
                            if (object.has("object") && !object.isNull("object")) {
                                final JSONObject json = object.getJSONObject("object");
                                id = saveChatMessage(json, 1);
                            }
                            doneMain(id, null, done);
                        } catch (JSONException jEx) {
                            L.log("API", "sendMessage(): Error! : jEx = " + jEx.getMessage(), IConstants.API_SHOW, "API", 2);
                            doneMain(0, jEx, done);
                        }
                    });
        }catch (Exception ex){
            L.log("API", "sendMessage(): Error! : ex2 = " + ex.getMessage(), IConstants.API_SHOW, "API", 2);
            doneMain(0, ex, done);
        }
    }

    /**
     * Receivers must match on uid, because id is 0 for every failed send.
     */
    private void sendMessageSendBroadcast(final String uid, final int id, final int typeUi, final String error, int chatId) {
        Intent injectStateService = new Intent("sendMessageBroadcast");
        injectStateService.putExtra("uid", uid);
        injectStateService.putExtra("id", id);
        injectStateService.putExtra("type", typeUi);
        injectStateService.putExtra("error", error);
        injectStateService.putExtra("chat_id", chatId);
        LocalBroadcastManager.getInstance(LirApplication.getAppContext())
                .sendBroadcast(injectStateService);
    }

    /**
     * Builds the AddMessage request and stores a local ChatMessages row before anything is sent.
     * Encryption runs last, so the local row keeps the plain text while the returned object
     * carries the encrypted "text". fileIds must not be null. Returns null if building the JSON
     * fails.
     */
    public JSONObject saveChatMessageBeforeSend(int typeUi, String uid, int chatId, int userId, String message, final List<Integer> fileIds, String sendDate, String latitude, String longitude, String extra , int advertId, int parent_id, int messageType, boolean onceTime, String channelId , String skdm , String senderEncryptMessage){
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            object.put("chat_id", chatId);
            object.put("chat_user_id", userId);
            for (final Integer fileId: fileIds) {
                array.put(fileId);
            }
            object.put("file_ids", array);
            object.put("text", message);
            object.put("latitude", latitude);
            object.put("longitude", longitude);
            if (advertId != 0) object.put("promotion_id", advertId);
            if (!isEmpty(extra)) object.put("extra", extra);
            if (parent_id > 0) object.put("parent_message_id", parent_id);
            object.put("message_type", messageType);
            object.put("type_ui", typeUi);
            object.put("date", sendDate);
            object.put("uid", uid);
            object.put("access_type", onceTime ? 1 : 0);

            // The request keeps the caller's date as given. Only the local row gets the
            // UTC-converted value, set after addItem.
            sendDate = Utils.getStringUtcFromString(sendDate);
            ChatMessages savedMessage = (ChatMessages)Project.getProject().getDatabase().addItem("ChatMessages",object);
            savedMessage.setStringValue("date", sendDate);
            // file_id is the first id and file_ids is the comma-joined list. For example, [12, 15]
            // gives file_id 12 and "12,15"; an empty list gives 0 and "".
            Integer fileId = 0;
            StringBuilder strFileIds = new StringBuilder();
            if (object.has("file_ids") && !object.isNull("file_ids")) {
                final JSONArray jsArray = object.getJSONArray("file_ids");
                for (int i=0; i<jsArray.length(); i++) {
                    final int fi = jsArray.getInt(i);
                    if (i == 0) {
                        fileId = fi;
                    }
                    strFileIds.append(fi).append(",");
                }
                final String str = strFileIds.toString();
                strFileIds = new StringBuilder(isEmpty(str) ? "" : str.substring(0, str.length() - 1));
            }
            savedMessage.setIntValue("file_id", fileId);
            savedMessage.setStringValue("file_ids", strFileIds.toString());
            savedMessage.setIntValue("is_parent", 0);
            // parent_message_id is only put when parent_id > 0, so zero or negative values fall to
            // the else branch.
            if (object.has("parent_message_id") && !object.isNull("parent_message_id")) {
                savedMessage.setIntValue("parent_id", object.getInt("parent_message_id"));
                savedMessage.setIntValue("parent_chat_id", object.getInt("chat_id"));
            } else {
                savedMessage.setIntValue("parent_id", 0);  // Установить по умолчанию
                savedMessage.setIntValue("parent_chat_id", 0);  // Установить по умолчанию
            }
            savedMessage.saveDB();

            // Must stay after saveDB(), otherwise the stored row would hold the encrypted text
            // instead of the plain one.
            encryptedMessage(object, message, channelId, skdm, senderEncryptMessage);

            return object;

        } catch (JSONException ex) {
            L.log("API", "saveChatMessageBeforeSend(): Error! : ex = " + ex.getMessage(), "Chat", 2);
        }
        return null;
    }

    /**
     * Always overwrites "text" and sets is_encrypted. If channelId is empty or encryption returns
     * null, the plain text is sent with is_encrypted 0 and no skdm is added.
     */
    private void encryptedMessage(final JSONObject object, final String message, final String channelId, final String senderSecretDistributionMessage, final String senderEncryptMessage) throws JSONException {
        String text = message;
        int isEncrypted = 0;
        if (!isEmpty(channelId)) {
            final CryptItem cryptItem = Utils.encryptMessage(message, channelId, senderSecretDistributionMessage, senderEncryptMessage);
            if (cryptItem != null) {
                isEncrypted = 1;
                text = cryptItem.getText();
                object.put("skdm", cryptItem.getSkdm());
            }
        }
        object.put("text", text);
        object.put("is_encrypted", isEncrypted);
    }

    /**
     * The callback always gets the list of ids saved so far. On a JSON error partway through, that
     * list is partial rather than empty.
     */
    public void copyFiles(final List<Integer> fileIds , final ServerBase.ResultUIListIntDone done){
        List<Integer> fileIdsCopied = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray fileIdsArray = new JSONArray();
            for (final int fileId: fileIds) {
                fileIdsArray.put(fileId);
            }
            jsonObject.put("file_ids", fileIdsArray);

            Project.getProject().getServerManager().runCommand("CopyFiles", jsonObject, null,
            (contextString, statusCode, object, ex) -> {
                if (ex != null) {
                    doneMain(fileIdsCopied, new ServerException(statusCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(fileIdsCopied, new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) {
                        final JSONArray array = object.getJSONArray("objects");
                        for (int i=0; i<array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            int fileId = Project.getProject().getImageManager().saveImage(json);
                            fileIdsCopied.add(fileId);
                            // Runs after saveImage because it needs the new file id.
                            Project.getProject().getImageManager().copyImageState(json.getString("filename"), fileId);
                        }
                    }
                    doneMain(fileIdsCopied, null, done);
                } catch (JSONException jEx) {
                    doneMain(fileIdsCopied, jEx, done);
                }
            });
        }catch (Exception ex){
            doneMain(fileIdsCopied , ex , done);
        }
    }

    public void updateChatMessage(int messageId, String message, String channelId, String senderSecretDistributionMessage, String senderEncryptMessage,  final ServerBase.ResultUIDone done){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",messageId);
            encryptedMessage(jsonObject, message, channelId, senderSecretDistributionMessage, senderEncryptMessage);

            Project.getProject().getServerManager().runCommand("UpdateMessage", jsonObject, null,
                    (contextString, statusCode, object, ex)->{
                        if (ex != null) {
                            doneMain(new ServerException(statusCode, ex.getMessage()), done);
                            return;
                        }
                        try {
                            if (requestError(object)) {
                                doneMain(new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                                return;
                            }
                            if (object.has("object") && !object.isNull("object")) {
                                JSONObject json = object.getJSONObject("object");
                                saveChatMessage(json, 1);
                            }
                            doneMain(null, done);
                        } catch (JSONException jEx) {
                            doneMain(jEx, done);
                        }
                    });
        }catch (Exception ex){
            doneMain(ex, done);
        }
    }

    /**
     * The callback receives the HTTP status code, or -1 if the request could not be built. This
     * request passes the token explicitly.
     */
    public void fetchRemovedMessages(final int chatId , final ServerBase.ResultUIIntDone done){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chat_id", chatId);

            Project.getProject().getServerManager().runCommand("FetchRemovedMessages", Utils.getToken(), jsonObject, null,
            (contextString, statusCode, object, ex)->{
                if (ex != null) {
                    doneMain(statusCode, new ServerException(statusCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(statusCode, new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    deleteChatMessages(object, chatId);
                    doneMain(statusCode, null, done);
                }catch (JSONException jEx){
                    doneMain(statusCode, jEx, done);
                }
            });
        }catch (Exception ex){
            doneMain(-1, ex, done);
        }
    }

    /**
     * Removes every listed id from the local ChatMessages table. Each entry is read as a string.
     */
    private void deleteChatMessages(JSONObject object, int chatId) throws JSONException {
        if (!object.has("objects") || object.isNull("objects")) return;

        List<String> messageIds = new ArrayList<>();
        final JSONArray array = object.getJSONArray("objects");
        for (int i=0; i<array.length(); i++) {
            String messageId = (String) array.get(i);
            try {
                // Round-tripping through Long keeps only a plain number in the SQL. For example, "
                // 42 " becomes "42", and "4a" is dropped.
                messageIds.add(String.valueOf(Long.parseLong(messageId.trim())));
            } catch (NumberFormatException ignored) {}
        }
        // With no usable ids, no statement runs, so no empty IN list is produced.
        if (messageIds.isEmpty()) return;

        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ChatMessages WHERE id IN (");
        for (final String messageId: messageIds) {
            sql.append(messageId).append(",");
        }
        sql = new StringBuilder(Utils.getValidSBString(sql, ")"));
        Project.getProject().getDatabase().executeSQL(sql.toString());
    }

    public void deleteChatMessage(int messageId , final ServerBase.ResultUIDone done){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", messageId);

            Project.getProject().getServerManager().runCommand("DeleteMessage", jsonObject, null,
            (contextString, statusCode, object, ex)-> {
                if (ex != null) {
                    doneMain(new ServerException(statusCode, ex.getMessage()), done);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                    return;
                }
                // The local row is removed only after the server confirms the delete.
                Project.getProject().getDBManager().deleteChatMessage(messageId);
                doneMain(null, done);
            });
        }catch (Exception ex){
            doneMain(ex, done);
        }
    }

    public void deleteAllChatMessages(int chatId , final ServerBase.ResultUIDone done){
        // TODO: Запустить команду
        doneMain(null, done);
    }

    //endregion

    //region Закреп

    public void pinMessage(int messageId, int chatId, boolean addMessage ,final ServerBase.ResultUIDone done){
        try {
            JSONObject jsonObject = new JSONObject();
            // Pinning sends message_id; unpinning sends only chat_id.
            if (addMessage) {
                jsonObject.put("message_id", messageId);
            } else {
                jsonObject.put("chat_id", chatId);
            }
            Project.getProject().getServerManager().runCommand("PinMessage", jsonObject, null,
            (contextString, statusCode, object, ex)->{
                if (ex != null) {
                    doneMain(new ServerException(statusCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(statusCode, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    // pinId stays 0 when unpinning or when the response has no pin, which clears
                    // the chat's pin_message_id.
                    int pinId = 0;
                    if (addMessage) {
                        if (object != null && object.has("object") && !object.isNull("object")) {
                            final JSONObject json = object.getJSONObject("object");
                            if (json.has("pin") && !json.isNull("pin")) {
                                JSONObject jPin = json.getJSONObject("pin");
                                pinId = savePinnedMessage(jPin, chatId);
                            }
                        }
                    } else {
                        // When unpinning, the ChatAddMessages row with this messageId id is
                        // deleted, if one exists.
                        ChatAddMessages msg = (ChatAddMessages) Project.getProject().getDatabase().getItemById("ChatAddMessages", messageId);
                        if (msg != null) {
                            msg.delete();
                        }
                    }
                    Chats chat = (Chats) Project.getProject().getDatabase().getItemById("Chats", chatId);
                    if (chat != null) {
                        chat.setIntValue("pin_message_id", pinId);
                        chat.saveDB();
                    }
                    doneMain(null, done);
                } catch (JSONException jEx) {
                    doneMain(jEx, done);
                }
            });
        }catch (Exception ex){
            doneMain(ex, done);
        }
    }

    //endregion
}
