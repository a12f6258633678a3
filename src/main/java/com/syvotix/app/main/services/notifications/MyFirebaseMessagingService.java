/*
 * Handles incoming push messages and token refreshes. onMessageReceived resets the shared instance
 * fields, fills them from the message's data map, drops messages that fail the user, type or block
 * checks, builds the display text, then calls broadcastSending. It then calls either
 * decryptMessage or doOnMessageReceived. Those helpers and showNotification take nothing as
 * parameters and read the same fields, so they only make sense after onMessageReceived has filled
 * them for the current message. Encrypted messages reach doOnMessageReceived only through the
 * decryption callback, and only when that callback reports no error. onNewToken saves the new
 * token and asks the API manager to send it.
 */
package com.syvotix.app.main.services.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag passed as the first argument of every log call in this service.
     */
    public static final String N = "FB";

    /**
     * Application context, fetched again for every message and used by the helper methods and the
     * notification builder.
     */
    Context context;

    NotificationManager notificationManager;

    /**
     * Per-message state. Every field from here down is reset or reassigned in onMessageReceived
     * and then read by the helper methods, so it always describes the latest message.
     */
    int id;
    int chatId;
    int ownerId;
    String ownerName;
    String ownerNameLogin;
    String message;
    String messageEncrypted;
    int msgType;
    int messageType;
    int notificationType;
    int messageUserId;
    String chatName;
    String uid;
    /**
     * Holds "param2" from the payload. It doubles as the lirId for type 24 and turns on the
     * curseWords extra when non-zero.
     */
    int param2;
    int badge;
    String title;
    String objectStr;
    int lirId;
    int statusUserId;
    int isOnline;
    int chatType;
    int action;
    int parentMessageId;
    int isEncrypted;
    /**
     * Code put into the MainActivity intent. It is not reset with the other fields, but
     * onMessageReceived assigns it in the substitution step for every message before any reader
     * runs.
     */
    int fbNewMessageType;

    boolean isUidExist;
    /**
     * Set to true by broadcastSending when the uid or id has already been recorded.
     */
    boolean messageExist;

    @Override
    public void onNewToken(String s) {
        // Saves the token and sets both stored flags to false before the send call, so the prefs
        // describe the new token when the API manager reads them.
        L.log(N, "onNewToken(): token = " + s, IConstants.FB_SAVE, "Firebase");

        Utils.putStringPref("device_fb_push_token", s);
        Utils.putBooleanPref("is_need_dfbpt_get", false);
        Utils.putBooleanPref("is_dfbpt_sent", false);

        Project.getProject().getAPIManager().sendDeviceFBPushToken();
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        L.log(N, "FB: onDeletedMessages()", IConstants.FB_SAVE, "Firebase");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        L.log(N, "FB: onMessageReceived()", IConstants.FB_SAVE, "Firebase");

        // Taken from the application rather than from the service itself; showNotification and
        // sendBroadcast use this context.
        context = LirApplication.getAppContext();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            L.log(N, "FB: Error! : notificationManager = null : -> return", IConstants.FB_SAVE, "Firebase", 4);
            return;
        }

        // The reset is needed because the service instance keeps these fields between messages;
        // without it, a payload lacking a key would inherit the previous message's value.
        id = 0;
        chatId = 0;
        ownerId = 0;
        ownerName = "";
        ownerNameLogin = "";
        message = "Unknown message";
        messageEncrypted = "";
        msgType = 0;
        messageType = 0;
        notificationType = 0;
        messageUserId = 0;
        chatName = "";
        uid = "";
        action = 0;
        chatType = -1;
        badge = 0;
        objectStr = "";
        lirId = 0;
        param2 = 0;
        statusUserId = 0;
        isOnline = 0;
        isUidExist = false;
        isEncrypted = 0;
        messageExist = false;


        Map<String, String> data = remoteMessage.getData();

        // Payloads containing this key are left entirely to other code; none of the fields are
        // parsed.
        if (data.containsKey("voximplant")) {
            L.log(N, "FB: Error! : voximplant : -> return", IConstants.FB_SAVE, "Firebase", 4);
            return;
        }

        // The map values are strings, and org.json's getInt parses numeric strings, so "42"
        // becomes 42. A non-numeric value throws JSONException, which drops the whole message
        // below.
        JSONObject jo = new JSONObject(data);
        L.log(N, jo.toString(), IConstants.FB_SAVE, "Firebase", Log.VERBOSE);

        // The extras bundle is needed only for reading "body" later; a null bundle ends
        // processing.
        Bundle b = remoteMessage.toIntent().getExtras();
        if (b == null) {
            L.log(N, "FB: Error! : b = null : -> return", IConstants.FB_SAVE, "Firebase", 4);
            return;
        }

        try {
            // Each key falls back to 0 or "" when it is absent or JSON null. Several keys land in
            // differently named fields: promotion_id into lirId, notification_param into
            // messageUserId, user_id into statusUserId, and guid into uid.
            id = (jo.has("id") && !jo.isNull("id")) ? jo.getInt("id") : 0;
            badge = (jo.has("badge") && !jo.isNull("badge")) ? jo.getInt("badge") : 0;
            chatId = (jo.has("chat_id") && !jo.isNull("chat_id")) ? jo.getInt("chat_id") : 0;
            lirId = (jo.has("promotion_id") && !jo.isNull("promotion_id")) ? jo.getInt("promotion_id") : 0;
            param2 = (jo.has("param2") && !jo.isNull("param2")) ? jo.getInt("param2") : 0;
            ownerId = (jo.has("owner_id") && !jo.isNull("owner_id")) ? jo.getInt("owner_id") : 0;
            ownerNameLogin = (jo.has("owner_name") && !jo.isNull("owner_name")) ? jo.getString("owner_name") : "";
            msgType = (jo.has("msg_type") && !jo.isNull("msg_type")) ? jo.getInt("msg_type") : 0;
            messageType = (jo.has("type") && !jo.isNull("type")) ? jo.getInt("type") : 0;
            title = (jo.has("title") && !jo.isNull("title")) ? jo.getString("title") : "";
            notificationType = (jo.has("notification_type") && !jo.isNull("notification_type")) ? jo.getInt("notification_type") : 0;
            messageUserId = (jo.has("notification_param") && !jo.isNull("notification_param")) ? jo.getInt("notification_param") : 0;
            chatName = (jo.has("chat_name") && !jo.isNull("chat_name")) ? jo.getString("chat_name") : "";
            parentMessageId = (jo.has("parent_message_id") && !jo.isNull("parent_message_id")) ? jo.getInt("parent_message_id") : 0;
            statusUserId = (jo.has("user_id") && !jo.isNull("user_id")) ? jo.getInt("user_id") : 0;
            isOnline = (jo.has("is_online") && !jo.isNull("is_online")) ? jo.getInt("is_online") : 0;
            action = (jo.has("action") && !jo.isNull("action")) ? jo.getInt("action") : 0;
            chatType = (jo.has("chat_type") && !jo.isNull("chat_type")) ? jo.getInt("chat_type") : 0;
            uid = (jo.has("guid") && !jo.isNull("guid")) ? jo.getString("guid") : "";
            objectStr = (jo.has("object") && !jo.isNull("object")) ? jo.getString("object") : "";
            messageEncrypted = (jo.has("encrypted_body") && !jo.isNull("encrypted_body")) ? jo.getString("encrypted_body") : "";
            isEncrypted = (jo.has("is_encrypted") && !jo.isNull("is_encrypted")) ? jo.getInt("is_encrypted") : 0;

        } catch (JSONException e) {
            L.log(N, "FB: Error! : ex = " + e.getMessage(), IConstants.FB_SAVE, "Firebase", 4);
            return;
        }

        // 0 means no active user; ownerId is compared with it to detect messages the user sent
        // themselves.
        final int userId = Project.getProject().getUserManager().getActiveUserId();

        /** ВАЖНО-■ ----------------------------------- Проверки 1 --------------------------------------------- */
        if (userId == 0 || userId == ownerId) {
            // With no active user, or with the user as sender, only types 23, 7, 24, 25 and 1 go
            // on; any other type ends here.
            L.log(N, "FB: userId = 0 || userId = ownerId : -> return", IConstants.FB_SAVE, "Firebase");

            /** ВАЖНО + эти типы можно обрабатывать. */
            if (messageType != 23 &&
                    messageType != 7 &&
                    messageType != 24 &&
                    messageType != 25 &&
                    messageType != 1) {
                return;
            }
        }

        /** ВАЖНО-■ ----------------------------------- Проверки 2 --------------------------------------------- */
        if (messageType == 5) {
            // Type 5 is always discarded, before the block check or any broadcast.
            L.log(N, "FB: messageType = FB_S_CHAT_NEW_USER_ADDED_TMP : -> return", IConstants.FB_SAVE, "Firebase");
            return;
        }

        /** ВАЖНО-○ ----------------------------------- Проверки 3 --------------------------------------------- */
        boolean isBlockedUser = Project.getProject().getDBManager().isBlockedUser(userId, ownerId);
        // Messages whose sender is blocked by the active user are dropped without a broadcast.
        if (isBlockedUser) {
            L.log(N, "FB: isBlockedUser() : -> return", IConstants.FB_SAVE, "Firebase");
            return;
        }

        /** ВАЖНО-■ ----------------------------------- Подстановки ---------------------------------------- */
        if (messageType == 7) {
            // For type 7 the sender login is replaced by the payload title, so the name lookup
            // below uses the title.
            fbNewMessageType = 3;
            ownerNameLogin = Utils.gvs(title);
        } else {
            // Default code 1, overridden for group types: 20 gives 4, 21 gives 5, 22 gives 8, and
            // 25 gives 11.
            fbNewMessageType = 1;

            // @@ Групповые чаты
            if (messageType == 20) {
                fbNewMessageType = 4;
            }
            if (messageType == 21) {
                fbNewMessageType = 5;
            }
            if (messageType == 22) {
                fbNewMessageType = 8;
            }
            if (messageType == 25) {
                fbNewMessageType = 11;
            }
        }

        /** ВАЖНО-○ ----------------------------------- Уведомления ---------------------------------------- */
        if (messageType == 1) {
            // Type 1 always ends with code 10, replacing the 1 set above. Action 1 also starts an
            // asynchronous balance fetch whose result is only logged.
            fbNewMessageType = 10;
            L.log(N, "FB: messageType = FB_S_NOTIFICATIONS = " + messageType + " : action = " + action + " : fbNewMessageType = FB_NOTIFICATIONS = " + fbNewMessageType, IConstants.FB_SAVE, "Firebase");

            if (action == 1) {
                L.log(N, "FB: messageType = " + messageType + " : action = " + action + " : fbNewMessageType = FB_NOTIFICATIONS = " + fbNewMessageType, IConstants.FB_SAVE, "Firebase");
                /** ВАЖНО-■ : update Balance -------------- */
                Project.getProject().getAPIManager().fetchBalance(userId, result -> L.log(N, "FB: " + "fetchBalance(): End", IConstants.FB_SAVE, "Firebase"));
            }
        }


        // The message text comes from the notification body extra, not from the data map.
        Object obj = b.get("body"); // may be null.
        // Display name looked up by ownerId, with the login passed in; it becomes the notification
        // title.
        ownerName = Project.getProject().getDBManager().getFriendNameTel(ownerId, ownerNameLogin);


        /** ВАЖНО-■ ----------------------------------- Message ---------------------------------------- */
        switch (msgType) {
            // Types 3 and 15 get their text from the DB manager using objectStr. Types 9, 7, 5 and
            // 11 get fixed labels. Type 1 and any other value use the body, or "Unknown message"
            // when the body is missing.
            case 3:
                message = Project.getProject().getDBManager().getFBMediaMessageName(objectStr);
                break;
            case 1:
                message = obj == null ? "Unknown message" : obj.toString();
                break;
            case 9:
                message = "Контакт";
                break;
            case 7:
                message = "Файл";
                break;
            case 5:
                message = "Геопозиция";
                break;
            case 11:
                message = "LIR";
                break;
            case 15:
                message = Project.getProject().getDBManager().getFBMediaMessageName(objectStr);
                break;
            default:
                message = obj == null ? "Unknown message" : obj.toString();
                break;
        } // switch

        // @@ Заменяем ник на имя контакта.
        if (!Utils.isEmpty(ownerNameLogin).booleanValue()) {
            // String.replace swaps every occurrence of the login for the contact name, not just
            // the first.
            message = message.replace(ownerNameLogin, ownerName);
        }

        // Type 4 prefers a non-empty title over the built text; it also skips the id check in
        // broadcastSending.
        if (messageType == 4) {
            fbNewMessageType = 9;
            message = !Utils.isEmpty(title).booleanValue() ? title : message;

        } if (messageType == 6) {
            // For type 6, notification types 5 and 2 replace the text with a resource string that
            // includes the chat name, or with a generic string when chatName is empty. Type 3 uses
            // the body when it is non-empty.
            if (notificationType == 5 || notificationType == 2) {
                message = Utils.isEmpty(chatName).booleanValue() ?
                        context.getString(R.string.multi_chat_notif_2_7) :
                        Utils.getString(context.getString(R.string.multi_chat_notif_2_6), chatName);
            }
            if (notificationType == 3) {
                fbNewMessageType = 9;
                String body = obj == null ? "" : obj.toString();
                message = Utils.isEmpty(body).booleanValue() ? message : body;
            }
        } //  if

        L.log(N, "FB: message = " + message, IConstants.FB_SAVE, "Firebase");


        /** ВАЖНО-■ ----------------------------------- Соединения Lir -------------------------------------- */
        if (messageType == 24) {  // Заблокировать собеседника
            // Done before broadcastSending so that both the broadcast and the intent carry param2
            // as lir_id.
            fbNewMessageType = 7;
            lirId = param2;
        }


        L.log(N, "FB: -> broadcastSending()", IConstants.FB_SAVE, "Firebase");
        // The broadcast runs before decryption and before the foreground checks, so listeners in
        // the app receive it even when no notification appears.
        broadcastSending();

        // Only the value 1 triggers decryption; any other value goes straight to the notification
        // checks.
        if (isEncrypted == 1) {
            L.log(N, "FB: isEncrypted = ONE : -> return", IConstants.FB_SAVE, "Firebase");
            decryptMessage();
        } else {
            L.log(N, "FB: -> doOnMessageReceived()", IConstants.FB_SAVE, "Firebase");
            doOnMessageReceived();
        }
    }

    private void decryptMessage() {

        L.log(N, "decryptMessage(): " + "Start" +
                        " : chatId = " + chatId +
                        " : messageId = " + id +
                        " : message = " + message +
                        " : messageEncrypted = " + messageEncrypted,
                IConstants.FB_SAVE, "Firebase");

        // Runs asynchronously. Inside the lambda, message is the decrypted result and this.message
        // is the service field. On error, nothing more happens and no notification is shown.
        Project.getProject().getAPIManager().findSkdm(chatId, id, messageEncrypted, (message, e) -> {
            if (e != null) {
                L.log(N, "decryptMessage(): Error! : ex = " + e.getMessage(), IConstants.FB_SAVE, "Firebase");
                return;
            }
            if (!Utils.isEmpty(message)) {
                L.log(N, "decryptMessage(): End: message = " + message +
                        " <- " + this.message, IConstants.FB_SAVE, "Firebase");
                // An empty result keeps the fallback text built in onMessageReceived, and the
                // notification is still shown.
                this.message = message;
            } else {
                L.log(N, "decryptMessage(): Error! : mess = null" +
                        " : message = " + this.message, IConstants.FB_SAVE, "Firebase", 4);
            }
            doOnMessageReceived();
        });
    } // decryptMessage

    private void doOnMessageReceived() {

        // Types 8, 9 and 10 never produce a notification.
        if (messageType == 8 ||
                messageType == 9 ||
                messageType == 10) {
            L.log(N, "doOnMessageReceived(): #1 : id = " + id +
                    " : chatId = " + chatId + " : -> return", IConstants.FB_SAVE, "Firebase");
            return;
        }

        // For type 6, only notification types 5, 2 and 3 can notify, matching the cases that
        // rewrote the text.
        if (messageType == 6) {
            if (notificationType != 5 &&
                    notificationType != 2 &&
                    notificationType != 3) {
                L.log(N, "doOnMessageReceived(): #2 : id = " + id +
                        " : chatId = " + chatId + " : -> return", IConstants.FB_SAVE, "Firebase");
                return;
            }
        }


        /** ВАЖНО-■ : Получить текущий открытый чат и чат отображения лиров. */
        int openedChatId = Utils.getIntPref("chat_frag_online_chat_id");
        int chatFragOpenedLirId = Utils.getIntPref("lir_online_chat_id");

        boolean isInTheBackground = Utils.isApplicationInTheBackground();

        // Suppression applies only in the foreground. For example, with the app in the foreground,
        // openedChatId 12, chatId 12 and lirId 0, the second branch returns. In the background
        // every message reaching this point is notified.
        if (!isInTheBackground &&
                Utils.getStringPref("last_opened_fragment").contentEquals("ChatsFragment") &&
                lirId == 0) {
            L.log(N, "doOnMessageReceived(): #3 : id = " + id +
                    " : chatId = " + chatId + " : -> return", IConstants.FB_SAVE, "Firebase");
            return;

        } else if (!isInTheBackground &&
                openedChatId != 0 &&
                chatId == openedChatId &&
                lirId == 0) {
            L.log(N, "doOnMessageReceived(): #4 : id = " + id +
                    " : chatId = " + chatId + " : -> return", IConstants.FB_SAVE, "Firebase");
            return;

        } else if (!isInTheBackground &&
                chatFragOpenedLirId != 0 &&
                chatId == chatFragOpenedLirId) {
            L.log(N, "doOnMessageReceived(): #5 : id = " + id +
                    " : chatId = " + chatId + " : -> return", IConstants.FB_SAVE, "Firebase");
            return;
        }

        L.log(N, "doOnMessageReceived(): #6 : id = " + id +
                " : chatId = " + chatId + " : -> showNotification()", IConstants.FB_SAVE, "Firebase");

        // The payload's badge value becomes the notification's number.
        showNotification(badge);
    }

    private void showNotification(int num) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, NotificationHelper.PUSH_CHANNEL_ID);
        // BigTextStyle lets the expanded notification show the full message rather than one
        // truncated line.
        nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Resources res = context.getResources();
        // Decoded from resources on every notification.
        Bitmap largeIcon = BitmapFactory.decodeResource(res, R.drawable.ic_app_notification);

        L.log(N, "showNotification(): #1 : message = " + message, IConstants.FB_SAVE, "Firebase");

        // ownerName is the title and message the text. The auto-cancel and ongoing settings are
        // both false.
        nBuilder.setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setLargeIcon(largeIcon)
                .setTicker("notification")
                .setContentTitle(ownerName)
                .setContentText(message)
                .setContentInfo("Info")
                .setNumber(num)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(false);

        // The branches are checked in order. Types 23, 24 and 25 take priority over a non-zero
        // lirId; only messages matching none of them get owner_id and chat_type.
        if (messageType == 23) {
            fbNewMessageType = 6;
            L.log(N, "showNotification(): #2 : new Intent() -> MainActivity: FB_LIR_CREATE : ownerId = " + ownerId + " : ownerName = " + ownerName, IConstants.FB_SAVE, "Firebase");

        } else if (messageType == 24) {
            fbNewMessageType = 7;
            // For type 24 this value was copied from param2 in onMessageReceived.
            notificationIntent.putExtra("lir_id", lirId);
            L.log(N, "showNotification(): #3 : new Intent() -> MainActivity: FB_S_LIR_BLOCKED : lirId = " + lirId + " : ownerId = " + ownerId + " : ownerName = " + ownerName, IConstants.FB_SAVE, "Firebase");

        } else if (messageType == 25) {
            fbNewMessageType = 11;
            notificationIntent.putExtra("quiz_id", id);
            L.log(N, "showNotification(): #4 : new Intent() -> MainActivity: FB_S_QUIZ : QUIZ_ID = " + id + " : ownerId = " + ownerId + " : ownerName = " + ownerName, IConstants.FB_SAVE, "Firebase");

        } else if (lirId != 0) {
            fbNewMessageType = 2;
            notificationIntent.putExtra("id", lirId);
            notificationIntent.putExtra("message_id", id);
            L.log(N, "showNotification(): #5 : new Intent() -> MainActivity: lirId = " + lirId + " : chatId = " + chatId + " : messageId = " + id + " : message = " + message + " : ownerId = " + ownerId + " : ownerName = " + ownerName, IConstants.FB_SAVE, "Firebase");

        } else {
            /** ВАЖНО + Не MESSAGE_FOR_LIR... */
            notificationIntent.putExtra("owner_id", ownerId);
            notificationIntent.putExtra("chat_type", chatType);
            L.log(N, "showNotification(): #6 : new Intent() -> MainActivity: chatId = " + chatId + " : messageId = " + id + " : message = " + message + " : ownerId = " + ownerId + " : ownerName = " + ownerName, IConstants.FB_SAVE, "Firebase");
        }

        // Every intent carries chat_id and the final type code, whichever branch ran.
        notificationIntent.putExtra("chat_id", chatId);
        notificationIntent.putExtra("fb_message_type_new", fbNewMessageType);

        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK replaces any
        // existing task with MainActivity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // The request code is messageType, matching the notification id, so with FLAG_UPDATE_CURRENT
        // only a notification of the same type replaces the extras. FLAG_IMMUTABLE satisfies the
        // mutability flag required since Android 12.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(messageType, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        nBuilder.setContentIntent(resultPendingIntent);
        // The notification id is messageType, so each type shows at most one notification at a
        // time, and a newer message of that type replaces the earlier one's text.
        notificationManager.notify(messageType, nBuilder.build());
    } // showNotification

    /**
     * Two de-duplication stages guard the broadcast. A recorded uid stops processing unless the
     * type is 25. The uid is then recorded. If id is non-zero and the type is not 4, a recorded id
     * also stops processing; otherwise the id is recorded. For example, a second delivery with id
     * 42 returns without broadcasting.
     */
    private void broadcastSending() {

        // 1. Проверим uid, если уже добавлен, сообщение уже обработано
        isUidExist = Utils.findFBSocketMessageUid(String.valueOf(uid));

        if (isUidExist && messageType != 25) {
            L.log(N, "broadcastSending(): uid = " + uid + " : Exist : -> return", IConstants.FB_SAVE, "Firebase", 4);
            messageExist = true;
            return; // Сообщение уже обработано
        }

        // Recorded before the id check, so a message rejected by its id still has its uid stored.
        Utils.updateFBSocketMessagesUids(uid);

        if (id != 0 && messageType != 4) {
            if (Utils.findFBSocketMessageId(String.valueOf(id))) {
                L.log(N, "broadcastSending(): id = " + id + " : Exist : -> return", IConstants.FB_SAVE, "Firebase", 4);
                messageExist = true;
                return;
            }
            Utils.updateFBSocketMessagesIds(String.valueOf(id));

            L.log(N, "broadcastSending(): -> sendBroadcast()", IConstants.FB_SAVE, "Firebase");
            sendBroadcast();
        } else {
            // Messages with id 0 or type 4 are broadcast without any id record.
            sendBroadcast();
        }

    } // broadcastSending

    /**
     * Sends the parsed fields to in-app receivers under the action "FB_S_Message_Received".
     */
    private void sendBroadcast() {

        L.log(N, "* sendBroadcast(): chatId = " + chatId + " : id = " + id, IConstants.FB_SAVE, "Firebase", Log.DEBUG);

        Intent intent = new Intent("FB_S_Message_Received");
        intent.putExtra("id", id);
        intent.putExtra("chat_id", chatId);
        intent.putExtra("owner_id", ownerId);
        intent.putExtra("messageType", messageType);
        intent.putExtra("notifType", notificationType);
        intent.putExtra("user_id", messageUserId);
        intent.putExtra("lir_id", lirId);
        // True when a lir id is present and the type is not 24. For example, lirId 7 with type 0
        // gives true, while type 24 gives false.
        intent.putExtra("isLirComment", (messageType != 24 && lirId != 0));
        intent.putExtra("curseWords", (param2 != 0));
        intent.putExtra("parentMessageId", parentMessageId);
        intent.putExtra("statusUserId", statusUserId);
        intent.putExtra("isOnline", isOnline);
        intent.putExtra("chat_type", chatType);
        // Posted to the main looper, so the send call runs on the main thread instead of the
        // thread delivering the push message.
        new Handler(context.getMainLooper()).post(() -> {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    } // sendBroadcast
}
