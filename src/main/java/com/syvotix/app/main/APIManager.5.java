package com.syvotix.app.main;

import android.database.Cursor;

import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.PromotionBlocks;
import com.syvotix.app.main.db.coredata.UserSubscriptions;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps server commands and mirrors their results into the local database. Each public call
 * reports through done exactly once, with null on success or the error.
 */
public class APIManager extends BaseManager {
    /**
     * After the block or unblock succeeds, the full block list is refetched and the local table
     * for userId is synced to it. done fires only after that second request.
     */
    public void blockLir(int userId, int promotionId, boolean block, final ServerBase.ResultUIDone done) {
        String command = block ? "BlockPromotion" : "UnblockPromotion";
        try {
            JSONObject data = new JSONObject();
            data.put("promotion_id", promotionId);
            Project.getProject().getServerManager().runCommand(command, data, null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                if (requestError(resultData)) {
                    // Whatever requestError detects is reported with this one fixed user-facing
                    // text plus the callback's resultCode.
                    String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                    doneMain(new ServerException(resultCode, message), done);
                    return;
                }
                // Reload the full list of blocked promotions after the change
                Project.getProject().getServerManager().runCommand("FetchBlockPromotions", new JSONObject(), null, (context2, resultCode2, resultData2, error2) -> {
                    if (error2 != null) {
                        doneMain(new ServerException(resultCode2, error2.getMessage()), done);
                        return;
                    }
                    try {
                        if (requestError(resultData2)) {
                            String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                            doneMain(new ServerException(resultCode2, message), done);
                            return;
                        }
                        saveBlockedLirs(resultData2, userId);
                        doneMain(null, done);
                    } catch (JSONException e) {
                        doneMain(e, done);
                    }
                });
            });
        } catch (Exception e) {
            // Catches failures while building the request, such as a JSONException from put, and
            // routes them to the same callback.
            doneMain(e, done);
        }
    }

    private void saveBlockedLirs(JSONObject data, int userId) throws JSONException {
        // A missing or null "objects" returns before any pruning, so local blocks are kept. An
        // empty array still reaches deleteBlockedLirs and removes every block stored for userId.
        if (data == null || !data.has("objects") || data.isNull("objects")) { return; }
        List<Integer> ids = new ArrayList<>();
        JSONArray array = data.getJSONArray("objects");
        for (int index = 0;index < array.length();index++) {
            JSONObject d2 = array.getJSONObject(index);
            saveBlockedLir(d2, userId);
            ids.add(d2.getInt("id"));
        }
        // Pruning runs only after every returned row is saved, so ids holds the full server set.
        // For example, server ids [4, 7] and local ids [4, 5, 7] delete only 5.
        deleteBlockedLirs(userId, ids);
    }

    private void saveBlockedLir(JSONObject data, int userId) throws JSONException {
        // Upsert keyed on the server id: a known row is overwritten from the payload, an unknown
        // one is inserted.
        PromotionBlocks coreData = (PromotionBlocks)Project.getProject().getDatabase().getItemById("PromotionBlocks", data.getInt("id"));
        if (coreData == null) {
            coreData = (PromotionBlocks)Project.getProject().getDatabase().addItem("PromotionBlocks", data);
        }
        else {
            coreData.setObject(data);
        }
        // Stays 0 when the block carries no nested promotion.
        int promotionId = 0;
        if (data.has("promotion") && !data.isNull("promotion")) {
            promotionId = savePromotion(data.getJSONObject("promotion"));
        }
        coreData.setIntValue("promotion_id", promotionId);
        // user_id comes from the argument, not the payload. deleteBlockedLirs filters on this
        // column, so rows saved under another userId are never pruned by this call.
        coreData.setIntValue("user_id", userId);
        coreData.saveDB();
    }

    // Removes local blocks of the user that are not in the given id list
    private void deleteBlockedLirs(int userId, List<Integer> ids) {
        String query = Utils.getString("SELECT pb.pk _id, pb.id FROM PromotionBlocks pb WHERE pb.user_id=%d", userId);
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        // The do-while reads the current row before moving, so it relies on the cursor already
        // sitting on the first row; the count check keeps an empty result from being read at all.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        do {
            // Column 1 is the server id; column 0 is the local pk aliased as _id. The ids.contains
            // lookup is linear, so the loop is quadratic in row count.
            int id = cursor.getInt(1);
            if (!ids.contains(id)) {
                deleteBlockedLir(id);
            }
        } while (cursor.moveToNext());
        cursor.close();
    }

    private void deleteBlockedLir(int id) {
        // Matches on the server id, not the local pk.
        String query = Utils.getString("id=%d", id);
        PromotionBlocks coreData = (PromotionBlocks)Project.getProject().getDatabase().getItemByQuery("PromotionBlocks", query);
        if (coreData == null) { return; }
        coreData.delete();
    }

    public void fetchSubscriptionsUser(final ServerBase.ResultUIDone done) {
        try {
            // Unlike the other commands here, this call passes the token explicitly.
            Project.getProject().getServerManager().runCommand("FetchUserSubscriptions", Utils.getToken(), new JSONObject(), null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(resultData)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(new ServerException(resultCode, message), done);
                        return;
                    }
                    // Pruning removes local rows whose owner_id is the active user and are absent
                    // from the response.
                    saveSubscriptionsUser(resultData, true, false);
                    doneMain(null, done);
                } catch (JSONException e) {
                    doneMain(e, done);
                }
            });
        } catch (Exception e) {
            doneMain(e, done);
        }
    }

    public void fetchMySubscribers(final ServerBase.ResultUIDone done) {
        try {
            Project.getProject().getServerManager().runCommand("FetchSubscribers", new JSONObject(), null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(resultData)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(new ServerException(resultCode, message), done);
                        return;
                    }
                    // Pruning removes local rows whose user_id is the active user and are absent
                    // from the response.
                    saveSubscriptionsUser(resultData, true, true);
                    doneMain(null, done);
                } catch (JSONException e) {
                    doneMain(e, done);
                }
            });
        } catch (Exception e) {
            doneMain(e, done);
        }
    }

    public void cancelSubscription(int userId, final ServerBase.ResultUIDone done) {
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            // Only the server is told; no local UserSubscriptions row is removed here.
            Project.getProject().getServerManager().runCommand("CancelSubscription", data, null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                if (requestError(resultData)) {
                    String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                    doneMain(new ServerException(resultCode, message), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception e) {
            doneMain(e, done);
        }
    }

    public void subscribeUser(int userId, int subscribe, final ServerBase.ResultUIIntDone done) {
        // 0 unsubscribes; any other value subscribes.
        String command = subscribe == 0 ? "UnsubscribeUser" : "SubscribeUser";
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            Project.getProject().getServerManager().runCommand(command, data, null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(0, new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(resultData)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(0, new ServerException(resultCode, message), done);
                        return;
                    }
                    int subscriptionId = 0;
                    if (resultData.has("object") && !resultData.isNull("object")) {
                        subscriptionId = saveSubscriptionUser(resultData.getJSONObject("object"));
                    }
                    // The id is 0 when the response has no "object", the same value used on
                    // errors.
                    doneMain(subscriptionId, null, done);
                } catch (JSONException e) {
                    doneMain(0, e, done);
                }
            });
        } catch (Exception e) {
            doneMain(0, e, done);
        }
    }

    /**
     * Like saveBlockedLirs, a missing or null "objects" leaves the table untouched, while an empty
     * array with clear=true deletes every matching row. With clear=false, stale rows are kept.
     */
    private void saveSubscriptionsUser(JSONObject data, boolean clear, boolean owner) throws JSONException {
        if (data == null || !data.has("objects") || data.isNull("objects")) {
            return;
        }
        // The active user is read once, before the loop, and only scopes the pruning query. The
        // saved rows take user_id and owner_id from the payload.
        int userId = Project.getProject().getUserManager().getActiveUserId();
        List<Integer> ids = new ArrayList<>();
        JSONArray array = data.getJSONArray("objects");
        for (int i = 0; i < array.length(); i++) {
            JSONObject d2 = array.getJSONObject(i);
            saveSubscriptionUser(d2);
            ids.add(d2.getInt("id"));
        }
        if (!clear) {
            return;
        }
        deleteSubscriptionsUser(userId, ids, owner);
    }

    /**
     * Returns the server id even when the nested user fields are absent.
     */
    private int saveSubscriptionUser(JSONObject data) throws JSONException {
        int id = data.getInt("id");
        UserSubscriptions coreData = (UserSubscriptions)Project.getProject().getDatabase().getItemById("UserSubscriptions", id);
        if (coreData == null) {
            coreData = (UserSubscriptions)Project.getProject().getDatabase().addItem("UserSubscriptions", data);
        }
        else {
            coreData.setObject(data);
        }
        int userId = 0;
        // A nested object wins over the flat id field, and saving it also stores that user. With
        // neither field, the id stays 0.
        if (data.has("user") && !data.isNull("user")) {
            userId = saveUser(data.getJSONObject("user"));
        }
        else if (data.has("user_id") && !data.isNull("user_id")) {
            userId = data.getInt("user_id");
        }
        int ownerId = 0;
        if (data.has("owner") && !data.isNull("owner")) {
            ownerId = saveUser(data.getJSONObject("owner"));
        }
        else if (data.has("owner_id") && !data.isNull("owner_id")) {
            ownerId = data.getInt("owner_id");
        }
        coreData.setIntValue("owner_id", ownerId);
        coreData.setIntValue("user_id", userId);
        coreData.saveDB();
        return id;
    }

    // Removes local subscriptions that are not in the given id list
    private void deleteSubscriptionsUser(int userId, List<Integer> ids, boolean owner) {
        // owner=true prunes rows whose user_id is the active user; owner=false prunes rows whose
        // owner_id is the active user. fetchMySubscribers passes true and fetchSubscriptionsUser
        // passes false.
        String format = owner ? "SELECT us.pk _id, us.id FROM UserSubscriptions us WHERE us.user_id=%d" : "SELECT us.pk _id, us.id FROM UserSubscriptions us WHERE us.owner_id=%d";
        String query = Utils.getString(format, userId);
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        do {
            int id = cursor.getInt(1);
            if (!ids.contains(id)) {
                deleteSubscriptionUser(id);
            }
        } while (cursor.moveToNext());
        cursor.close();
    }

    /**
     * Looks up by server id; at most one row is removed.
     */
    public void deleteSubscriptionUser(int id) {
        String query = Utils.getString("id=%d", id);
        UserSubscriptions coreData = (UserSubscriptions)Project.getProject().getDatabase().getItemByQuery("UserSubscriptions", query);
        if (coreData == null) { return; }
        coreData.delete();
    }

    public void deleteSubscriptionUser(int ownerId, int userId) {
        String query = Utils.getString("owner_id=%d AND user_id=%d", ownerId, userId);
        // Removes at most one row per call, the single item getItemByQuery returns for this owner
        // and user pair.
        UserSubscriptions coreData = (UserSubscriptions)Project.getProject().getDatabase().getItemByQuery("UserSubscriptions", query);
        if (coreData == null) { return; }
        coreData.delete();
    }

    public void createMultiplayerChat(String name, String details, List<String> users, final ServerBase.ResultUIIntDone done) {
        try {
            JSONArray array = new JSONArray();
            JSONObject data = new JSONObject();
            data.put("title", name);
            data.put("details", details);
            // Entries go out as JSON strings, unchanged.
            for (String user : users) {
                array.put(user);
            }
            data.put("users", array);
            Project.getProject().getServerManager().runCommand("CreateGroupChat", data, null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(0, new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                // The id stays 0 when the response has no "object".
                int chatId = 0;
                try {
                    if (requestError(resultData)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(0, new ServerException(resultCode, message), done);
                        return;
                    }
                    if (resultData.has("object") && !resultData.isNull("object")) {
                        chatId = saveChat(resultData.getJSONObject("object"), 0, 0);
                    }
                } catch (JSONException e) {
                    // JSON parsing errors are wrapped in ServerException with the response code
                    // rather than passed raw.
                    doneMain(0, new ServerException(resultCode, e.getLocalizedMessage()), done);
                    return;
                }
                doneMain(chatId, null, done);
            });
        } catch (Exception e) {
            doneMain(0, e, done);
        }
    }

    public void updateMultiplayerChat(int chatId, String title, String details, int avatarId, final ServerBase.ResultUIDone done) {
        try {
            JSONObject resultData = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", chatId);
            data.put("title", title);
            data.put("details", details);
            data.put("avatar_id", avatarId);
            // Every update sends accepted as 1, whatever the chat's previous value.
            data.put("accepted", 1);
            // A new unique value is generated for each call.
            data.put("uid", Utils.generateUniqueName());
            resultData.put("data", data);
            // Generic update command: the payload names the target table, with the fields nested
            // under "data".
            resultData.put("table", "Chat");
            Project.getProject().getServerManager().runCommand("UpdateObject", resultData, null, (context, resultCode, resultData2, error) -> {
                if (error != null) {
                    doneMain(new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(resultData2)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(new ServerException(resultCode, message), done);
                        return;
                    }
                    if (resultData2.has("object") && !resultData2.isNull("object")) {
                        saveChat(resultData2.getJSONObject("object"), 0, 0);
                    }
                } catch (JSONException e) {
                    doneMain(new ServerException(resultCode, e.getLocalizedMessage()), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception e) {
            doneMain(e, done);
        }
    }

    public void updateMultiplayerChatUsers(int chatId, List<String> users, Boolean add, final ServerBase.ResultUIDone done) {
        try {
            JSONArray array = new JSONArray();
            JSONObject resultData = new JSONObject();
            resultData.put("chat_id", chatId);
            for (String user : users) {
                // Every entry must parse as an int. Otherwise NumberFormatException reaches the
                // outer catch and is reported through done before any request is sent.
                array.put(Integer.parseInt(user));
            }
            resultData.put("users", array);
            // A null add fails on unboxing here. The outer catch then reports it, and no command
            // is run.
            String command = add ? "AddUsersToChat" : "RemoveUsersFromChat";
            Project.getProject().getServerManager().runCommand(command, resultData, null, (context, resultCode, resultData2, error) -> {
                if (error != null) {
                    doneMain(new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(resultData2)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(new ServerException(resultCode, message), done);
                        return;
                    }
                    if (resultData2.has("object") && !resultData2.isNull("object")) {
                        saveChat(resultData2.getJSONObject("object"), 0, 0);
                    }
                } catch (JSONException e) {
                    doneMain(new ServerException(resultCode, e.getLocalizedMessage()), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception e) {
            doneMain(e, done);
        }
    }

    public void createChat(int userId, final ServerBase.ResultUIIntDone done) {
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            Project.getProject().getServerManager().runCommand("CreateChat", data, null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(0, new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                int chatId = 0;
                try {
                    if (requestError(resultData)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(0, new ServerException(resultCode, message), done);
                        return;
                    }
                    if (resultData.has("object") && !resultData.isNull("object")) {
                        chatId = saveChat(resultData.getJSONObject("object"), 0, 0);
                    }
                } catch (JSONException e) {
                    doneMain(0, new ServerException(resultCode, e.getLocalizedMessage()), done);
                    return;
                }
                doneMain(chatId, null, done);
            });
        } catch (Exception e) {
            doneMain(0, e, done);
        }
    }

    public void createSystemChat(int userId, final ServerBase.ResultUIIntDone done) {
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            Project.getProject().getServerManager().runCommand("CreateSystemChat", data, null, (context, resultCode, resultData, error) -> {
                if (error != null) {
                    doneMain(0, new ServerException(resultCode, error.getMessage()), done);
                    return;
                }
                int chatId = 0;
                try {
                    if (requestError(resultData)) {
                        String message = "Сервер недоступен. Пожалуйста, повторите попытку позже.";
                        doneMain(0, new ServerException(resultCode, message), done);
                        return;
                    }
                    if (resultData.has("object") && !resultData.isNull("object")) {
                        chatId = saveChat(resultData.getJSONObject("object"), 0, 0);
                    }

                    // Messages are saved only when present and non-null. A JSON error here fails
                    // the whole call even though the chat is already saved.
                    if (resultData.has("messages") && !resultData.isNull("messages")) {
                        saveChatMessages(resultData.getJSONArray("messages"), 0);
                    }
                } catch (JSONException e) {
                    doneMain(0, new ServerException(resultCode, e.getLocalizedMessage()), done);
                    return;
                }
                doneMain(chatId, null, done);
            });
        } catch (Exception e) {
            doneMain(0, e, done);
        }
    }
}
