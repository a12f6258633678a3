package com.syvotix.app.main;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method builds JSON params, runs one named server command, stores what comes back in
 * the local database, then reports through doneMain or a local broadcast.
 */
public class APIManager extends BaseManager {
    //=======================================================================
    //== Chats
    //=======================================================================
    public void fetchChats(boolean afterLogin, boolean broadcastEvent, boolean firebaseEvent, ServerBase.ResultUIIntDone result) {
        try {
            JSONObject params = new JSONObject();
            params.put("device", LirApplication.appDeviceId);
            params.put("show_encrypt", 1);
            // When afterLogin is false the key is left out entirely rather than sent as 0.
            if (afterLogin) params.put("show_system_chats", 1);
            Project.getProject().getServerManager().runCommand("FetchChats", params, null, (context, code, object, ex) -> {
                if (ex != null) {
                    // A transport failure keeps the server code and reports a count of 0.
                    doneMain(0, new ServerException(code, ex.getMessage()), result);
                    L.log("API", "fetchChats(): Error! : ex = " + ex.getMessage() + getThreadStr(), IConstants.API_SHOW.booleanValue(), "API", 2);
                    return;
                }
                try {
                    // When requestError flags the response, the caller gets a ServerException with
                    // the server code and a fixed message, not the raw response.
                    if (requestError(object)) {
                        L.log("API", "fetchChats(): Error! : object = null : -> return", IConstants.API_ERR.booleanValue(), "API", 4);
                        doneMain(0, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (!object.has("objects") || object.isNull("objects")) return;
                    JSONArray objects = object.getJSONArray("objects");
                    // Saving runs on a new thread. Success is reported only after saveChats
                    // returns, so whoever is told already finds the chats stored.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                saveChats(objects);
                                //========================================
                                if (!broadcastEvent) {
                                    L.log("API", "fetchChats(): End" + getThreadStr(), IConstants.API_SHOW.booleanValue(), "API", 2);
                                    doneMain(objects.length(), null, result);
                                } else {
                                    // Receivers register for this exact action string, so renaming
                                    // it silently cuts them off. error is an empty string on
                                    // success.
                                    Intent intent = new Intent("fetchChatsBroadcast"); //FILTER is a string to identify this intent
                                    intent.putExtra("qty", objects.length());
                                    intent.putExtra("firebaseFlag", firebaseEvent);
                                    intent.putExtra("error", "");
                                    LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
                                }

                            } catch (JSONException jEx) {
                                L.log("API", "fetchMapPromotions(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                                doneMain(0, jEx, result);
                            }
                        }
                    }.start();
                } catch (JSONException jEx2) {
                    L.log("API", "fetchChats(): Error! : jEx2 = " + jEx2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(0, jEx2, result);
                }
            });
        } catch (Exception ex2) {
            L.log("API", "fetchChats(): Error! : ex2 = " + ex2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
            doneMain(0, ex2, result);
        }
    }

    //=========================================================
    public void fetchRemovedChats(boolean broadcastEvent, ServerBase.ResultUIListIntDone result) {
        try {
            List<Integer> ids = new ArrayList<>();
            JSONObject params = new JSONObject();
            params.put("device", LirApplication.appDeviceId);
            // This call uses the runCommand overload without the extra null argument that
            // fetchChats passes.
            Project.getProject().getServerManager().runCommand("FetchRemovedChats", params, (context, code, object, ex) -> {
                if (ex != null) {
                    L.log("API", "fetchRemovedChats(): Error! : ex = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(ids, new ServerException(code, ex.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log("API", "fetchRemovedChats(): Error! : object = null : -> return", IConstants.API_ERR.booleanValue(), "API", 4);
                        doneMain(ids, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (!object.has("objects") || object.isNull("objects")) return;
                    JSONArray objects = object.getJSONArray("objects");
                    // An empty list is reported at once, without starting a thread.
                    if (objects.length() == 0) {
                        doneMain(ids, null, result);
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < objects.length(); i++) {
                                    JSONObject jsonObject = objects.getJSONObject(i);
                                    // Each element is an object carrying chat_id. A missing or
                                    // null chat_id becomes 0, and 0 is still passed to
                                    // deleteChatWithMessages.
                                    int chatId = jsonObject.has("chat_id") && !jsonObject.isNull("chat_id") ? jsonObject.getInt("chat_id") : 0;
                                    Project.getProject().getDBManager().deleteChatWithMessages(chatId);
                                }
                                // Nothing is ever added to ids, so the callback always receives an
                                // empty list.
                                if (!broadcastEvent) doneMain(ids, null, result);
                                else {
                                    Intent intent = new Intent("deletedChatsBroadcast"); //FILTER is a string to identify this intent
                                    // idsStr is always an empty string, so receivers cannot tell
                                    // from the extras which chats were removed.
                                    intent.putExtra("idsStr", "");
                                    intent.putExtra("error", "");
                                    LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
                                }
                            } catch (JSONException jEx) {
                                L.log("API", "fetchRemovedChats(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                            }
                        }
                    }.start();
                } catch (JSONException jEx2) {
                    L.log("API", "fetchRemovedChats(): Error! : jEx2 = " + jEx2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(ids, jEx2, result);
                }
            });
        } catch (Exception ex) {
            L.log("API", "fetchRemovedChats(): Error! : Exception = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
            // On an outer failure a fresh empty list is passed, equivalent to the empty ids.
            doneMain(new ArrayList<>(), ex, result);
        }
    }
    //=========================================================
    public void fetchChat(int chatId, ServerBase.ResultUIDone result) {
        try {
            JSONObject params = new JSONObject();
            params.put("chat_id", chatId);
            // org.json removes a key when put is given a null value, so show_messages is not sent
            // at all.
            params.put("show_messages", null);
            params.put("show_encrypt", 1);
            L.log("API", "fetchChat(): Start : chatId = " + chatId + getThreadStr(), IConstants.API_SHOW.booleanValue(), "API", 2);
            Project.getProject().getServerManager().runCommand("FetchChat", params, null, (context, code, object, ex) -> {
                if (ex != null) {
                    doneMain(new ServerException(code, ex.getMessage()), result);
                } else {
                    L.log("API", "fetchChat(): End : chatId = " + chatId + getThreadStr(), IConstants.API_SHOW.booleanValue(), "API", 2);
                    try {
                        if (requestError(object)) {
                            doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                            return;
                        }
                        // The chat and its messages are saved independently. Either may be absent
                        // and the call still reports success.
                        if (object.has("object") && !object.isNull("object")) saveChat(object.getJSONObject("object"), 0, 0);
                        if (object.has("messages") && !object.isNull("messages")) saveChatMessages(object.getJSONArray("messages"), 0);
                        doneMain(null, result);
                    } catch (JSONException jEx2) {
                        doneMain(jEx2, result);
                    }
                }
            });
        } catch (Exception ex) {
            doneMain(ex, result);
        }
    }
    //=======================================================================
    //== Messages
    //=======================================================================
    public void fetchMessage(int messageId, ServerBase.ResultUIDone result) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", messageId);
            Project.getProject().getServerManager().runCommand("FetchMessage", params, null, (context, code, object, ex) -> {
                if (ex != null) {
                    doneMain(new ServerException(code, ex.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects = object.getJSONArray("objects");
                        // An empty objects array saves nothing but still reports success.
                        if (objects.length() > 0) saveChatMessage(objects.getJSONObject(0), 0);
                    }
                    doneMain(null, result);
                } catch (JSONException jEx) {
                    doneMain(jEx, result);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, result);
        }
    }
    //========================================================
    public void fetchMessageStatus(List<Integer> messageIds, ServerBase.ResultUIListIntDone result) {
        try {
            List<Integer> ids = new ArrayList<>();
            JSONObject params = new JSONObject();
            JSONArray arrInd = new JSONArray();
            // The ids go out in the same order as messageIds. The loop below relies on that order
            // to pair each status with its message.
            for (int val : messageIds) arrInd.put(val);
            params.put("ids", arrInd);
            Project.getProject().getServerManager().runCommand("FetchMessageStatus", params, null, (context, code, object, ex) -> {
                if (ex != null) {
                    L.log("API", "fetchMessageStatus(): Error! : ex = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(ids, new ServerException(code, ex.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log("API", "fetchMessageStatus(): Error! : object = null", IConstants.API_ERR.booleanValue(), "API", 4);
                        doneMain(ids, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects = object.getJSONArray("objects");
                        // Statuses come back in the same order as the requested ids
                        for (int i = 0; i < objects.length(); i++) {
                            // Elements are plain integers, not objects. Status i is stored for
                            // messageIds.get(i).
                            int messageStatus = objects.getInt(i);
                            // ids collects the returned statuses, not message ids, so the callback
                            // receives statuses in request order.
                            ids.add(messageStatus);
                            Project.getProject().getDBManager().setChatMessageStatus(messageIds.get(i), messageStatus);
                        }
                    }
                    doneMain(ids, null, result);
                } catch (JSONException jEx) {
                    L.log("API", "fetchMessages(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(ids, jEx, result);
                }
            });
        } catch (Exception ex2) {
            L.log("API", "fetchMessages(): Error! : ex2 = " + ex2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
            doneMain(new ArrayList<>(), ex2, result);
        }
    }
    //========================================================
    public void fetchMessages(int chatId, String messagesId, String previousId, int direction, boolean reset, boolean broadcastEvent, boolean firebaseEvent, boolean lirEvent, ServerBase.ResultUIDone result) {
        try {
            JSONObject params = new JSONObject();
            params.put("chat_id", chatId);
            // from and previous are sent only when the strings are non-empty. Otherwise the key is
            // absent.
            if (!isEmpty(messagesId)) params.put("from", messagesId);
            if (!isEmpty(previousId)) params.put("previous", previousId);
            params.put("direction", direction);
            params.put("viewed", 1);
            // reset is sent only when true and is never sent as false.
            if (reset) params.put("reset", true);
            params.put("back_mode", 1);
            // comment_mode 0 here and 1 in fetchMessagesComments make the same FetchMessages
            // command return different sets.
            params.put("comment_mode", 0);
            params.put("offset", 0);
            params.put("device", LirApplication.appDeviceId);
            params.put("show_encrypt", 1);
            Project.getProject().getServerManager().runCommand("FetchMessages", params, (context, code, object, ex) -> {
                if (ex != null) {
                    L.log("API", "fetchMessages(): Error! : ex = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(new ServerException(code, ex.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log("API", "fetchMessages(): Error! : object = null", IConstants.API_ERR.booleanValue(), "API", 4);
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (!object.has("objects") || object.isNull("objects")) return;
                    JSONArray objects = object.getJSONArray("objects");
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                saveChatMessages(objects, 1);
                                if (!broadcastEvent) {
                                    doneMain(null, result);
                                } else {
                                    // With ids 10, 11, 12, id is 10 and lastId is 12. With a
                                    // single message 7, messageId2 stays 0 and lastId is 7. With
                                    // no messages both extras are 0.
                                    int messageId1 = 0;
                                    int messageId2 = 0;
                                    if (objects.length() != 0) {
                                        JSONObject message1 = objects.getJSONObject(0);
                                        messageId1 = message1.getInt("id");
                                        if (objects.length() > 1) {
                                            // Only the first and last elements are read, so lastId
                                            // is the larger of the two ends, not a scan of every
                                            // element.
                                            JSONObject message2 = objects.getJSONObject(objects.length() - 1);
                                            messageId2 = message2.getInt("id");
                                        }
                                    }
                                    // lirEvent only chooses the action name. The extras are the
                                    // same for both.
                                    String intentName = lirEvent ? "fetchLirMessagesBroadcast" : "fetchMessagesBroadcast";
                                    Intent intent = new Intent(intentName);
                                    intent.putExtra("qty", objects.length());
                                    intent.putExtra("firebaseFlag", firebaseEvent);
                                    intent.putExtra("lastId", Math.max(messageId1, messageId2));
                                    intent.putExtra("id", messageId1);
                                    LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
                                }
                            } catch (JSONException jEx) {
                                L.log("API", "fetchMapPromotions(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                            }
                        }
                    }.start();
                } catch (JSONException jEx2) {
                    L.log("API", "fetchMessages(): Error! : jEx = " + jEx2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(jEx2, result);
                }
            });
        } catch (Exception ex2) {
            L.log("API", "fetchMessages(): Error! : ex2 = " + ex2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
            doneMain(ex2, result);
        }
    }
    //========================================================
    public void fetchRemovedMessages(int chatId, boolean broadcastEvent, ServerBase.ResultUIListIntDone result) {
        try {
            List<Integer> ids = new ArrayList<>();
            JSONObject params = new JSONObject();
            params.put("chat_id", chatId);
            params.put("device", LirApplication.appDeviceId);
            Project.getProject().getServerManager().runCommand("FetchRemovedMessages", params, (context, code, object, ex) -> {
                if (ex != null) {
                    L.log("API", "fetchRemovedMessages(): Error! : ex = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(ids, new ServerException(code, ex.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log("API", "fetchRemovedMessages(): Error! : object = null : -> return", IConstants.API_ERR.booleanValue(), "API", 4);
                        doneMain(ids, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (!object.has("objects") || object.isNull("objects")) return;
                    JSONArray objects = object.getJSONArray("objects");
                    if (objects.length() == 0) {
                        doneMain(ids, null, result);
                        return;
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < objects.length(); i++) {
                                    // Here each element is a bare message id, unlike
                                    // FetchRemovedChats, where each element is an object with
                                    // chat_id.
                                    int messageId = objects.getInt(i);
                                    Project.getProject().getDBManager().deleteChatMessage(messageId);
                                }
                                //========================================
                                if (!broadcastEvent) {
                                    // As in fetchRemovedChats, ids stays empty on success.
                                    doneMain(ids, null, result);
                                } else {
                                    Intent intent = new Intent("deletedMessagesBroadcast"); //FILTER is a string to identify this intent
                                    // idsStr is always empty, so receivers must reload rather than
                                    // read the removed ids.
                                    intent.putExtra("idsStr", "");
                                    intent.putExtra("error", "");
                                    LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
                                }
                            } catch (JSONException jEx) {
                                L.log("API", "fetchRemovedMessages(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                            }
                        }
                    }.start();
                } catch (JSONException jEx2) {
                    L.log("API", "fetchRemovedMessages(): Error! : jEx2 = " + jEx2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(ids, jEx2, result);
                }
            });
        } catch (Exception ex) {
            L.log("API", "fetchRemovedMessages(): Error! : Exception = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
            doneMain(new ArrayList<>(), ex, result);
        }
    }
    //=========================================================
    public void fetchMessagesComments(int chatId, ServerBase.ResultUIDone result) {
        try {
            // The inner catch covers JSONException from building params. The outer one covers
            // anything else thrown before the callback is registered. Both report through
            // doneMain.
            try {
                JSONObject params = new JSONObject();
                params.put("chat_id", chatId);
                params.put("offset", 0);
                params.put("back_mode", 1);
                params.put("viewed", 1);
                params.put("comment_mode", 1);
                params.put("device", LirApplication.appDeviceId);
                // This overload passes Utils.getToken() explicitly, unlike fetchMessages.
                Project.getProject().getServerManager().runCommand("FetchMessages", Utils.getToken(), params, null, (context, code, object, ex) -> {
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), result);
                        return;
                    }
                    try {
                        if (requestError(object)) {
                            doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                            return;
                        }
                        if (object.has("objects") && !object.isNull("objects")) {
                            JSONArray objects = object.getJSONArray("objects");
                            saveChatMessages(objects, 1);
                        }
                        doneMain(null, result);
                    } catch (JSONException jEx2) {
                        doneMain(jEx2, result);
                    }
                });
            } catch (JSONException jEx) {
                doneMain(jEx, result);
            }
        } catch (Exception ex) {
            doneMain(ex, result);
        }
    }
    //=========================================================
    public void fetchCommentAnswers(int chatId, int parentId, ServerBase.ResultUIDone result) {
        try {
            JSONObject params = new JSONObject();
            params.put("chat_id", chatId);
            params.put("offset", 0);
            params.put("back_mode", 1);
            params.put("viewed", 1);
            // parent_id narrows the results to answers of that comment. Neither comment_mode nor
            // device is sent.
            params.put("parent_id", parentId);
            Project.getProject().getServerManager().runCommand("FetchMessages", Utils.getToken(), params, null, (context, code, object, ex) -> {
                if (ex != null) {
                    doneMain(new ServerException(code, ex.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects = object.getJSONArray("objects");
                        saveChatMessages(objects, 1);
                    }
                    doneMain(null, result);
                } catch (JSONException jEx2) {
                    doneMain(jEx2, result);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, result);
        }
    }
}
