package com.syvotix.app.main;
import android.database.Cursor;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.PromotionRatings;
import com.syvotix.app.main.db.coredata.PromotionSubscriptions;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager extends BaseManager {

    public void createPromotion(JSONObject parameters, Boolean forceInsert, final ServerBase.ResultUIIntDone completion) {
        try {
            // forceInsert true sends CreatePromotion, and false sends UpdatePromotion with the
            // same parameters.
            String command = forceInsert ? "CreatePromotion" : "UpdatePromotion";
            Project.getProject().getServerManager().runCommand(command, parameters, null, (n, s, json, error) -> {
                Throwable throwable = null;
                int result = 0;
                if (error != null) {
                    doneMain(result, new ServerException(s, error.getLocalizedMessage()), completion);
                    return;
                }
                try {
                    if (requestError(json)) {
                        throwable = new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже.");
                    } else {
                        L.log("API", "createPromotion(): End", IConstants.API_SHOW, "API", 4);
                        if (json.has("object") && !json.isNull("object")) {
                            JSONObject object = json.getJSONObject("object");
                            // savePromotion returns the "id" from the JSON, so an object whose id
                            // is 0 leaves the result at 0, the same value reported on failure.
                            int promotionId = savePromotion(object);
                            if (promotionId != 0)
                                result = promotionId;
                        }
                    }
                } catch (JSONException e) {
                    doneMain(result, new ServerException(s, e.getMessage()), completion);
                    return;
                }
                // result can still carry a promotion id here while throwable is null. When
                // requestError fires, result is 0 and throwable is set.
                doneMain(result, throwable, completion);
            });
        } catch (Exception e) {
            // A synchronous failure while building the request or calling runCommand is reported
            // through the same completion with result 0.
            doneMain(0, e, completion);
        }
    }

    public void confirmPromotionAdded(int promotionId, final ServerBase.ResultUIDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            // This command sends the promotion under the key "id", whereas the other promotion
            // commands use "promotion_id".
            parameters.put("id", promotionId);
            Project.getProject().getServerManager().runCommand("ConfirmPromotionAdded", parameters, null, (n, s, json, error) -> {
                if (error != null) {
                    doneMain(new ServerException(s, error.getLocalizedMessage()), completion);
                } else {
                    if (requestError(json)) {
                        doneMain(new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                    } else {
                        doneMain(null, completion);
                    }
                }
            });
        } catch (Exception e) {
            doneMain(e, completion);
        }
    }

    public void createDialog(double latitude, double longitude, final ServerBase.ResultUIIntDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            // Coordinates are sent as strings, and the response object is saved as a promotion
            // whose id is returned.
            parameters.put("latitude", String.valueOf(latitude));
            parameters.put("longitude", String.valueOf(longitude));
            Project.getProject().getServerManager().runCommand("CreateDialog", parameters, null, (n, s, json, error) -> {
                Throwable throwable = null;
                int result = 0;
                if (error != null) {
                    doneMain(result, new ServerException(s, error.getMessage()), completion);
                    return;
                }
                try {
                    if (requestError(json)) {
                        throwable = new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже.");
                    } else {
                        if (json.has("object") && !json.isNull("object")) {
                            JSONObject object = json.getJSONObject("object");
                            int promotionId = savePromotion(object);
                            if (promotionId != 0) {
                                result = promotionId;
                            }
                        }
                    }

                } catch (JSONException e) {
                    doneMain(result, new ServerException(s, e.getLocalizedMessage()), completion);
                    return;
                }
                doneMain(result, throwable, completion);
            });
        } catch (Exception e) {
            doneMain(0, e, completion);
        }
    }

    public void deletePromotion(final int promotionId, final ServerBase.ResultUIDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("promotion_id", promotionId);
            Project.getProject().getServerManager().runCommand("DeletePromotion", parameters, null, (n, s, json, error) -> {
                if (error != null) {
                    doneMain(new ServerException(s, error.getMessage()), completion);
                } else {
                    if (requestError(json)) {
                        doneMain(new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                    } else {
                        // The local promotion row and its map entry are removed only after the
                        // server accepts the delete.
                        deletePromotion(promotionId);
                        Project.getProject().getDBManager().deleteMapLir(promotionId);
                        doneMain(null, completion);
                    }
                }
            });
        } catch (Exception e) {
            doneMain(e, completion);
        }
    }

    private List<Integer> savePromotions(JSONObject json) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        if (json != null) {
            if (json.has("objects") && !json.isNull("objects")) {
                JSONArray objects = json.getJSONArray("objects");
                // The count is stored before any object is saved, so it still reflects the full
                // array if a later element throws JSONException.
                Utils.putIntPref("fetch_promotions_qty", objects.length());
                for (int i=0; i<objects.length(); i++) {
                    JSONObject object = objects.getJSONObject(i);
                    int id = savePromotion(object);
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /**
     * This is an upsert keyed by the server id: an existing row is refreshed with setObject, and
     * otherwise a new row is created from the JSON. The explicit setters below then override
     * fields built from the raw JSON, and saveDB persists them.
     */
    private int savePromotion(JSONObject json) throws JSONException {
        int id = json.getInt("id");
        Promotions object = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", id);
        if (object == null) {
            object = (Promotions) Project.getProject().getDatabase().addItem("Promotions", json);
        } else {
            object.setObject(json);
        }
        if (json.has("owner") && !json.isNull("owner")) {
            JSONObject ownerObject = json.getJSONObject("owner");
            int ownerId = saveUser(ownerObject);
            // owner_id is only written when "owner" is present, so unlike icon_id it keeps
            // whatever value the row already had when the key is missing.
            object.setIntValue("owner_id", ownerId);
        }
        if (json.has("users") && !json.isNull("users")) {
            JSONArray users = json.getJSONArray("users");
            savePromotionUsers(users);
        }
        if (json.has("subscribed_users") && !json.isNull("subscribed_users")) {
            JSONArray users = json.getJSONArray("subscribed_users");
            saveSubscriptionsLir(users);
        }
        if (json.has("images") && !json.isNull("images")) {
            JSONArray images = json.getJSONArray("images");
            savePromotionImages(images, id);
        }
        int iconId = 0;
        if (json.has("icon") && !json.isNull("icon")) {
            JSONObject icon = json.getJSONObject("icon");
            iconId = saveIcon(icon);
        }
        int chatId = 0;
        if (json.has("chat") && !json.isNull("chat")) {
            JSONObject chat = json.getJSONObject("chat");
            // The new promotion id is passed to saveChat so the chat is linked to this promotion.
            chatId = saveChat(chat, 0, id);
        }
        int categoryId = 0;
        if (json.has("category") && !json.isNull("category")) {
            JSONObject category = json.getJSONObject("category");
            categoryId = saveCategory(category);
        }
        if (json.has("services") && !json.isNull("services")) {
            JSONArray services = json.getJSONArray("services");
            saveLirServices(services, id);
        }
        // These three links are written on every save, so a response without "icon", "chat" or
        // "category" resets the stored link to 0 rather than keeping the earlier value.
        object.setIntValue("icon_id", iconId);
        object.setIntValue("chat_id", chatId);
        object.setIntValue("category_id", categoryId);
        // Missing or null dates are stored as an empty string, and missing counters, rating and
        // favorite are stored as 0.
        String startDate = json.has("start_date") && !json.isNull("start_date") ? json.getString("start_date") : "";
        object.setStringValue("start_date", startDate);
        String endDate = json.has("end_date") && !json.isNull("end_date") ? json.getString("end_date") : "";
        object.setStringValue("end_date", endDate);
        int messagesQty = json.has("messages_qty") && !json.isNull("messages_qty") ? json.getInt("messages_qty") : 0;
        object.setIntValue("messages_qty", messagesQty);
        // The rating is read as a double and narrowed to float for storage.
        float rating = json.has("rating") && !json.isNull("rating") ? (float) json.getDouble("rating") : 0f;
        object.setFloatValue("rating", rating);
        int ratingsQty = json.has("ratings_qty") && !json.isNull("ratings_qty") ? json.getInt("ratings_qty") : 0;
        object.setIntValue("ratings_qty", ratingsQty);
        int subQty = json.has("subscriptions_qty") && !json.isNull("subscriptions_qty") ? json.getInt("subscriptions_qty") : 0;
        object.setIntValue("subscriptions_qty", subQty);
        int favorite = json.has("favorite") && !json.isNull("favorite") ? json.getInt("favorite") : 0;
        object.setIntValue("favorite", favorite);
        object.saveDB();
        return id;
    }

    /**
     * showHidden is passed through to the radius query, so hidden promotions are only considered
     * for pruning when it is true.
     */
    private void deletePromotions(final double latitude, final double longitude, final List<Integer> serverIds, boolean showHidden) {
        List<Integer> ids = new ArrayList<>();
        List<Integer> localIds = Project.getProject().getDBManager().getPromotionIdsInRadius(latitude, longitude, showHidden);
        for (int localId : localIds) {
            // Every local promotion in the radius that the server did not return is pruned, so an
            // empty serverIds list deletes all local promotions in that area.
            if (!serverIds.contains(localId)) {
                ids.add(localId);
            }
        }
        Project.getProject().getDBManager().deletePromotions(ids);
    }

    /**
     * This removes only the local Promotions row and sends no request to the server.
     */
    public void deletePromotion(int promotionId) {
        String query = Utils.getString("DELETE FROM Promotions WHERE id=%d", promotionId);
        Project.getProject().getDatabase().executeSQL(query);
    }

    public void updateFavorites(int promotionId, int flag, final ServerBase.ResultUIDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("promotion_id", promotionId);
            parameters.put("fav", flag);
            Project.getProject().getServerManager().runCommand("SetFavoritePromotion", parameters, null, (n, s, json, error) -> {
                if (error != null) {
                    doneMain(new ServerException(s, error.getMessage()), completion);
                } else {
                    // The local favorite flag is updated whenever there is no transport error.
                    // requestError is not checked for this command.
                    Project.getProject().getDBManager().updateLirFavorite(promotionId, flag);
                    doneMain(null, completion);
                }
            });
        } catch (Exception e) {
            doneMain(e, completion);
        }
    }

    public void fetchPromotionRatings(final int promotionId, final ServerBase.ResultUIDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("promotion_id", promotionId);
            // This runCommand overload also takes Utils.getToken(), unlike the commands above.
            Project.getProject().getServerManager().runCommand("FetchPromotionRatings", Utils.getToken(), parameters, null,
                    (n, s, json, error) -> {
                        if (error != null) {
                            doneMain(new ServerException(s, error.getMessage()), completion);
                        } else {
                            try {
                                if (requestError(json)) {
                                    doneMain(new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                                } else {
                                    // When "objects" is absent or null, saveRatings is not called,
                                    // so no ratings are saved or pruned.
                                    if (json.has("objects") && !json.isNull("objects")) {
                                        JSONArray ratings = json.getJSONArray("objects");
                                        saveRatings(promotionId, ratings);
                                    }
                                    doneMain(null, completion);
                                }
                            } catch (JSONException e) {
                                doneMain(e, completion);
                            }
                        }
                    });
        } catch (Exception e) {
            doneMain(e, completion);
        }
    }

    public void addPromotionRating(int promotionId, float rating, String description, final ServerBase.ResultUIIntDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("promotion_id", promotionId);
            parameters.put("rating", rating);
            parameters.put("comment", description);
            Project.getProject().getServerManager().runCommand("AddPromotionRating", parameters, null, (n, s, json, error) -> {
                if (error != null) {
                    doneMain(0, new ServerException(s, error.getMessage()), completion);
                } else {
                    try {
                        if (requestError(json)) {
                            doneMain(0, new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                        } else {
                            int promotionRatingId = 0;
                            if (json.has("object") && !json.isNull("object")) {
                                JSONObject ratingObject = json.getJSONObject("object");
                                // The completion receives the new rating id, or 0 when the
                                // response carried no object.
                                promotionRatingId = saveRating(promotionId, ratingObject);
                            }
                            doneMain(promotionRatingId, null, completion);
                        }
                    } catch (JSONException e) {
                        doneMain(0, e, completion);
                    }
                }
            });
        } catch (Exception e) {
            doneMain(0, e, completion);
        }
    }

    public void editPromotionRating(final int promotionId, final int ratingId, float rating, String description, final ServerBase.ResultUIDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            JSONObject object = new JSONObject();
            object.put("id", ratingId);
            object.put("promotion_id", promotionId);
            object.put("rating", rating);
            object.put("comment", description);
            // A fresh unique name is generated for every edit request.
            object.put("uid", Utils.generateUniqueName());
            parameters.put("data", object);
            // The edit goes through the generic UpdateObject command, and the table name here is
            // singular "PromotionRating".
            parameters.put("table", "PromotionRating");
            Project.getProject().getServerManager().runCommand("UpdateObject", parameters, null, (n, s, json, error) -> {
                if (error != null) {
                    doneMain(new ServerException(s, error.getMessage()), completion);
                } else {
                    try {
                        if (requestError(json)) {
                            doneMain(new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                        } else {
                            if (json.has("object") && !json.isNull("object")) {
                                JSONObject ratingObject = json.getJSONObject("object");
                                saveRating(promotionId, ratingObject);
                            }
                            doneMain(null, completion);
                        }
                    } catch (JSONException e) {
                        doneMain(e, completion);
                    }
                }
            });
        } catch (Exception e) {
            doneMain(e, completion);
        }
    }

    private void saveRatings(int promotionId, JSONArray ratings) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int i=0; i<ratings.length(); i++) {
            JSONObject object = ratings.getJSONObject(i);
            saveRating(promotionId, object);
            ids.add(object.getInt("id"));
        }
        // The local ratings for this promotion are pruned to the ids just received, so an empty
        // "objects" array removes every stored rating for it.
        deleteRatings(promotionId, ids);
    }

    /**
     * This uses the same upsert-by-id pattern as savePromotion, and the nested user is saved first
     * so its id can be linked.
     */
    private int saveRating(int promotionId, JSONObject json) throws JSONException {
        int id = json.getInt("id");
        PromotionRatings object = (PromotionRatings) Project.getProject().getDatabase().getItemById("PromotionRatings", id);
        if (object == null) {
            object = (PromotionRatings) Project.getProject().getDatabase().addItem("PromotionRatings", json);
        } else {
            object.setObject(json);
        }
        if (json.has("user") && !json.isNull("user")) {
            JSONObject user = json.getJSONObject("user");
            int userId = saveUser(user);
            object.setIntValue("user_id", userId);
        }
        // promotion_id always comes from the argument, which overrides any value carried in the
        // rating JSON.
        object.setIntValue("promotion_id", promotionId);
        object.saveDB();
        return id;
    }

    private void deleteRatings(int promotionId, List<Integer> ids) {
        // Column 0 is the pk aliased as _id, and column 1 is the server id compared against the
        // kept ids.
        Cursor cursor = Project.getProject().getDatabase().getCursor(Utils.getString("SELECT pr.pk _id, pr.id FROM PromotionRatings pr WHERE pr.promotion_id=%d", promotionId));
        if (cursor != null && cursor.getCount() != 0) {
            do {
                int id = cursor.getInt(1);
                if (!ids.contains(id)) {
                    deleteRating(id);
                }
            } while (cursor.moveToNext());
            // The cursor is closed on both branches, including when it has no rows.
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void deleteRating(int id) {
        String query = Utils.getString("DELETE FROM PromotionRatings WHERE id=%d", id);
        Project.getProject().getDatabase().executeSQL(query);
    }

    public void fetchSubscriptions(int promotionId, final ServerBase.ResultUIDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("promotion_id", promotionId);
            Project.getProject().getServerManager().runCommand("FetchSubscriptions", Utils.getToken(), parameters, null,
                    (n, s, json, error) -> {
                        if (error != null) {
                            doneMain(new ServerException(s, error.getMessage()), completion);
                        } else {
                            try {
                                if (requestError(json)) {
                                    doneMain(new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                                } else {
                                    // clear=false only upserts the returned subscriptions for this
                                    // promotion and deletes nothing locally.
                                    saveSubscriptionsLir(json, false);
                                    doneMain(null, completion);
                                }
                            } catch (JSONException e) {
                                doneMain(e, completion);
                            }
                        }
                    });
        } catch (Exception e) {
            doneMain(e, completion);
        }
    }

    public void fetchMySubscriptions(final ServerBase.ResultUIDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            Project.getProject().getServerManager().runCommand("FetchMySubscriptions", parameters, null, (n, s, json, error) -> {
                if (error != null) {
                    doneMain(new ServerException(s, error.getMessage()), completion);
                } else {
                    try {
                        if (requestError(json)) {
                            doneMain(new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                        } else {
                            saveSubscriptionsLir(json, true);
                            doneMain(null, completion);
                        }
                    } catch (JSONException e) {
                        doneMain(e, completion);
                    }
                }
            });
        } catch (Exception e) {
            doneMain(e, completion);
        }
    }

    public void subscribe(int promotionId, int status, final ServerBase.ResultUIIntDone completion) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("promotion_id", promotionId);
            parameters.put("status", status);
            Project.getProject().getServerManager().runCommand("Subscription", parameters, null, (n, s, json, error) -> {
                if (error != null) {
                    doneMain(0, new ServerException(s, error.getMessage()), completion);
                } else {
                    try {
                        if (requestError(json)) {
                            doneMain(0, new ServerException(s, "Сервер недоступен. Пожалуйста, повторите попытку позже."), completion);
                        } else {
                            int id = 0;
                            if (json.has("object") && !json.isNull("object")) {
                                JSONObject object = json.getJSONObject("object");
                                id = saveSubscriptionLir(object);
                                // Status 1 increments the subscriber count on the map and any
                                // other status decrements it. This only happens when the server
                                // returned an object.
                                boolean increment = status == 1;
                                Project.getProject().getDBManager().updateMapLirSubscribersQty(promotionId, increment);
                            }
                            doneMain(id, null, completion);
                        }
                    } catch (JSONException e) {
                        doneMain(0, e, completion);
                    }
                }
            });
        } catch (Exception e) {
            doneMain(0, e, completion);
        }
    }

    /**
     * This array overload is used for the nested "subscribed_users" of a promotion, and it only
     * upserts without pruning.
     */
    private void saveSubscriptionsLir(JSONArray subscriptions) throws JSONException {
        for (int i=0; i<subscriptions.length(); i++) {
            JSONObject object = subscriptions.getJSONObject(i);
            saveSubscriptionLir(object);
        }
    }

    private void saveSubscriptionsLir(JSONObject json, boolean clear) throws JSONException {
        if (json != null) {
            if (json.has("objects") && !json.isNull("objects")) {
                // The active user id is read before the loop because the pruning after it is
                // scoped to this user.
                int userId = Project.getProject().getUserManager().getActiveUserId();
                List<Integer> ids = new ArrayList<>();
                JSONArray subscriptions = json.getJSONArray("objects");
                for (int i = 0; i < subscriptions.length(); i++) {
                    JSONObject object = subscriptions.getJSONObject(i);
                    saveSubscriptionLir(object);
                    ids.add(object.getInt("id"));
                }
                // Only fetchMySubscriptions passes clear=true, so only that call removes the
                // active user's subscriptions that the response no longer lists.
                if (clear) {
                    deleteSubscriptionsLir(userId, ids);
                }
            }
        }
    }

    private int saveSubscriptionLir(JSONObject json) throws JSONException {
        int id = json.getInt("id");
        PromotionSubscriptions object = (PromotionSubscriptions) Project.getProject().getDatabase().getItemById("PromotionSubscriptions", id);
        if (object == null) {
            object = (PromotionSubscriptions) Project.getProject().getDatabase().addItem("PromotionSubscriptions", json);
        } else {
            object.setObject(json);
        }
        int promotionId = 0;
        if (json.has("promotion") && !json.isNull("promotion")) {
            JSONObject promotion = json.getJSONObject("promotion");
            // A nested "promotion" object wins over a bare "promotion_id" and is saved in full
            // through savePromotion.
            promotionId = savePromotion(promotion);
        } else if (json.has("promotion_id") && !json.isNull("promotion_id")) {
            promotionId = json.getInt("promotion_id");
        }
        int userId = 0;
        if (json.has("user") && !json.isNull("user")) {
            JSONObject user = json.getJSONObject("user");
            userId = saveUser(user);
        } else if (json.has("user_id") && !json.isNull("user_id")) {
            userId = json.getInt("user_id");
        }
        // Both ids default to 0 when neither form is present, so an existing subscription row is
        // overwritten with 0 links.
        object.setIntValue("promotion_id", promotionId);
        object.setIntValue("user_id", userId);
        object.saveDB();
        return id;
    }

}
