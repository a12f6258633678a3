package com.syvotix.app.main;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.dto.IntStringItem;
import com.syvotix.app.main.dto.LirMapItem;
import com.syvotix.app.main.dto.LirTapeItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps server commands for promotions, map and tape items and search. Each call reports to its
 * callback through doneMain, and failures end in doneMain with an exception rather than being
 * thrown to the caller.
 */
public class APIManager extends BaseManager {

    /**
     * The device id is the only parameter. The callback fires with 0 as soon as the response is
     * accepted. Stored items and their ids arrive later through the "updatedMapLirsBroadcast"
     * local broadcast.
     */
    public void fetchUpdatedMapPromotions(final ServerBase.ResultUIIntDone done) {
        try {
            JSONObject param = new JSONObject();
            param.put("device", LirApplication.appDeviceId);
            Project.getProject().getServerManager().runCommand("FetchUpdatedMapPromotions", Utils.getToken(), param, null, (context, code, object, error) -> {
                if (error != null) {
                    L.log("API", "fetchUpdatedMapPromotions(): Error! : ex = " + error.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    // A transport error is wrapped in a ServerException that keeps the response
                    // code.
                    doneMain(0, new ServerException(code, error.getMessage()), done);
                } else {
                    try {
                        // A response rejected by requestError is reported with a fixed user-facing
                        // message, and nothing is stored.
                        if (requestError(object)) {
                            L.log("API", "fetchUpdatedMapPromotions(): Error! : object = null : -> return", IConstants.API_ERR.booleanValue(), "API", 4);
                            doneMain(0, new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        } else {
                            // A missing or null "objects" key is not an error. Nothing is stored
                            // and no broadcast is sent, but the callback still reports success.
                            if (object.has("objects") && !object.isNull("objects")) {
                                JSONArray array = object.getJSONArray("objects");
                                // Parsing and database writes run on a new thread. Because of
                                // that, doneMain below usually runs before any row is written.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            // With save=false the table is not cleared first, and
                                            // with check=false existing rows are updated. Only ids
                                            // of updated rows go into the string, so ids of newly
                                            // inserted rows are never broadcast.
                                            IntStringItem sItem = saveMapLirs(array, false, false);
                                            String ids = sItem.getString();
                                            // Drops the trailing comma, e.g. "5,9," becomes "5,9".
                                            // An empty string stays empty.
                                            String cond = !ids.isEmpty() ? ids.substring(0, ids.length() - 1) : "";
                                            Intent intent = new Intent("updatedMapLirsBroadcast");
                                            intent.putExtra("idsStr", cond);
                                            intent.putExtra("error", "");
                                            LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
                                        } catch (JSONException jEx) {
                                            // A parse failure on the worker thread is only logged.
                                            // No broadcast is sent, so listeners get neither ids
                                            // nor an error.
                                            L.log("API", "fetchUpdatedMapPromotions(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                                        }
                                    }
                                }.start();
                            }
                            doneMain(0, null, done);
                        }
                    } catch (JSONException jEx) {
                        L.log("API", "fetchUpdatedMapPromotions(): Error! : jEx2 = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                        doneMain(0, jEx, done);
                    }
                }
            });
        } catch (Exception ex) {
            L.log("API", "fetchUpdatedMapPromotions(): Error! : Exception = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
            doneMain(0, ex, done);
        }
    }

    /**
     * The callback always receives the same empty list, even on success. Deleted ids are published
     * only through the "deleteMapLirsBroadcast" local broadcast.
     */
    public void fetchRemovedMapPromotions(final ServerBase.ResultUIListIntDone done) {
        try {
            List<Integer> array = new ArrayList<>();
            JSONObject param = new JSONObject();
            param.put("device", LirApplication.appDeviceId);
            Project.getProject().getServerManager().runCommand("FetchRemovedMapPromotions", Utils.getToken(), param, null, (context, code, object, error) -> {
                if (error != null) {
                    L.log("API", "fetchRemovedMapPromotions(): Error! : ex = " + error.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(array, new ServerException(code, error.getMessage()), done);
                } else {
                    try {
                        if (requestError(object)) {
                            L.log("API", "fetchRemovedMapPromotions(): Error! : object = null : -> return", IConstants.API_ERR.booleanValue(), "API", 4);
                            doneMain(array, new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        } else {
                            if (object.has("objects") && !object.isNull("objects")) {
                                JSONArray objects = object.getJSONArray("objects");

                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            StringBuilder strB = new StringBuilder();
                                            List<Integer> posL = new ArrayList<>();
                                            // Entries whose "promotion_id" is missing, null or 0
                                            // are skipped. They are left out of both the delete
                                            // list and the broadcast string.
                                            for (int i = 0; i < objects.length(); i++) {
                                                JSONObject object = objects.getJSONObject(i);
                                                int promotion_id = object.has("promotion_id") && !object.isNull("promotion_id") ? object.getInt("promotion_id") : 0;
                                                if (promotion_id != 0) {
                                                    posL.add(promotion_id);
                                                    strB.append(promotion_id).append(",");
                                                }
                                            }
                                            String deleteStr = strB.toString();
                                            // Drops the trailing comma, e.g. "12,40," becomes
                                            // "12,40".
                                            String result = !deleteStr.isEmpty() ? deleteStr.substring(0, deleteStr.length() - 1) : "";

                                            // posL can be empty when every entry was skipped or
                                            // "objects" was an empty array.
                                            Project.getProject().getDBManager().deleteMapLirs(posL);

                                            Intent intent = new Intent("deleteMapLirsBroadcast");
                                            intent.putExtra("idsStr", result);
                                            intent.putExtra("error", "");
                                            LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
                                        } catch (JSONException jEx) {
                                            L.log("API", "fetchRemovedMapPromotions(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                                        }
                                    }
                                }.start();
                            }
                            doneMain(array, null, done);
                        }
                    } catch (JSONException jEx) {
                        L.log("API", "fetchRemovedMapPromotions(): Error! : jEx2 = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                        doneMain(array, jEx, done);
                    }
                }
            });
        } catch (Exception ex) {
            L.log("API", "fetchRemovedMapPromotions(): Error! : Exception = " + ex.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
            // Uses a fresh empty list because the failure may happen before the lambda is
            // registered.
            doneMain(new ArrayList<>(), ex, done);
        }
    }

    /**
     * Writes map items to the database and returns the total of inserted plus updated rows, along
     * with a comma-terminated string of updated ids only. save clears the "MapLirs" table first.
     * check only changes logging and turns off updating of rows that already exist.
     */
    private IntStringItem saveMapLirs(JSONArray lirs, boolean save, boolean check) throws JSONException {
        StringBuilder strB = new StringBuilder();
        int save_qty = 0;
        int update_qty = 0;

        if(save) {
            Project.getProject().getDatabase().clearTable("MapLirs");
        }
        for (int i = 0; i < lirs.length(); i++) {
            JSONObject object = lirs.getJSONObject(i);
            // "id", "type", "latitude" and "longitude" are required. A missing one throws
            // JSONException and stops the whole batch, including items of type 3 that would be
            // skipped anyway.
            int promotion_id = object.getInt("id");
            int type = object.getInt("type");
            double latitude = object.getDouble("latitude");
            double longitude = object.getDouble("longitude");

            // Items of type 3 are never stored on the map, and they count toward neither quantity.
            if (type == 3) {
                continue;
            }
            String title = object.has("title") && !object.isNull("title") ? object.getString("title") : "";
            String expires_at = object.has("expired") && !object.isNull("expired") ? object.getString("expired") : "";
            int chat_id = 0;
            if (object.has("chat_id") && !object.isNull("chat_id")) {
                // "chat_id" holds an object, and its "id" field is the chat id.
                JSONObject pChat = object.getJSONObject("chat_id");
                chat_id = pChat.getInt("id");
            }
            // The owner is stored first, and the id saveUser returns is linked to the item. It is
            // 0 when there is no owner, and the avatar lookup below still runs with that 0.
            int userId = object.has("owner") && !object.isNull("owner") ? saveUser(object.getJSONObject("owner")) : 0;
            int userAvatarId = Project.getProject().getDBManager().getUserAvatarIdById(userId);
            int category_id = object.has("category") && !object.isNull("category") ? object.getJSONObject("category").getInt("id") : 0;
            int unreadMessagesQty = object.has("unread_messages_qty") && !object.isNull("unread_messages_qty") ? object.getInt("unread_messages_qty") : 0;
            int subscriptionsQty = object.has("subscriptions_qty") && !object.isNull("subscriptions_qty") ? object.getInt("subscriptions_qty") : 0;
            int iconId = object.has("icon") && !object.isNull("icon") ? saveIcon(object.getJSONObject("icon")) : 0;
            int preview_id = object.has("preview_id") && !object.isNull("preview_id") ? object.getInt("preview_id") : 0;
            int previewImageId = 0;

            if (object.has("images") && !object.isNull("images")) {
                JSONArray imArray = object.getJSONArray("images");
                // Only the first image is stored for a map item and becomes its preview. The
                // remaining images are ignored here.
                if(imArray.length() > 0) {
                    JSONObject imObject = imArray.getJSONObject(0);
                    previewImageId = savePromotionImage(imObject, promotion_id);
                }
            }
            String createdAt = (object.has("created_at") && !object.isNull("created_at") ? object.getString("created_at") : null);

            LirMapItem item = new LirMapItem(promotion_id, iconId, "", type, title, latitude, longitude, chat_id, unreadMessagesQty, subscriptionsQty, false, expires_at, createdAt, userId, userAvatarId, previewImageId, "", "", preview_id, category_id, 0);
            // When check is true an existing item is left unchanged: it is not updated and not
            // counted.
            if (Project.getProject().getDBManager().isMapLirExist(promotion_id)) {
                if (check) {
                    L.log("API", "saveMapLirs(): Error! : SAVE : lir exist id = " + promotion_id + " : -> continue", IConstants.API_SHOW.booleanValue(), "API", 4);
                } else {
                    update_qty++;
                    strB.append(promotion_id).append(",");

                    Project.getProject().getDBManager().updateMapLir(item);
                }
            } else {
                save_qty++;
                Project.getProject().getDBManager().saveMapLir(item);
                if(!check) {
                    L.log("API", "saveMapLirs(): Error! : UPDATED : new lir id = " + promotion_id, IConstants.API_SHOW.booleanValue(), "API", 4);
                }
            }
        }
        int qty = save_qty + update_qty;
        L.log("API", "saveMapLirs(): " + (check ? "SAVE" : "UPDATE") + " : obj size = " + lirs.length() + " : update qty = " + update_qty + " : save qty = " + save_qty + " : qty = " + qty, IConstants.API_SHOW.booleanValue(), "API");

        return new IntStringItem(qty, strB.toString());
    }

    /**
     * Writes one page of tape items for the given tape type. offset is the index of the page's
     * first item in the whole tape.
     */
    private void saveTapeLirs(JSONArray objects, int type, int offset) throws JSONException {
        // The first page (offset 0) replaces the whole tape. Its rows are saved directly because
        // the tape was just cleared. Later pages go through checkAndSaveTapeLir.
        boolean delete = offset == 0;
        if (delete) {
            Project.getProject().getDBManager().clearTapeLirs(type);
        }
        for (int j = 0; j < objects.length(); j++) {
            // The position is counted before the skip check, so skipped items leave gaps. For
            // example, with offset 20 the fourth element gets position 23 whether or not earlier
            // ones were skipped.
            int pos = offset + j;
            JSONObject object = objects.getJSONObject(j);
            int lir_type = object.getInt("type");
            // Items of type 0 are skipped on tapes 9 and 11
            if (lir_type == 0 && (type == 9 || type == 11)) {
                continue;
            }
            int id = object.getInt("id");
            int chat_id = object.has("chat_id") && !object.isNull("chat_id") ? object.getJSONObject("chat_id").getInt("id") : 0;
            int userId = object.has("owner") && !object.isNull("owner") ? saveUser(object.getJSONObject("owner")) : 0;
            int iconId = object.has("icon") && !object.isNull("icon") ? saveIcon(object.getJSONObject("icon")) : 0;
            // A missing or null title falls back to a fixed default string. Every other missing
            // optional string stays null.
            String title = object.has("title") && !object.isNull("title") ? object.getString("title") : "\u0414\u0438\u0430\u043b\u043e\u0433";
            String detail = object.has("details") && !object.isNull("details") ? object.getString("details") : null;
            String expires_at = object.has("expired") && !object.isNull("expired") ? object.getString("expired") : null;
            String startDate = object.has("start_date") && !object.isNull("start_date") ? object.getString("start_date") : null;
            String endDate = object.has("end_date") && !object.isNull("end_date") ? object.getString("end_date") : null;
            String distance = object.has("distance") && !object.isNull("distance") ? object.getString("distance") : null;
            int category_id = object.has("category") && !object.isNull("category") ? object.getJSONObject("category").getInt("id") : 0;
            int unreadMessagesQty = object.has("unread_messages_qty") && !object.isNull("unread_messages_qty") ? object.getInt("unread_messages_qty") : 0;
            int subscriptionsQty = object.has("subscriptions_qty") && !object.isNull("subscriptions_qty") ? object.getInt("subscriptions_qty") : 0;

            if (object.has("images") && !object.isNull("images")) {
                JSONArray imArray = object.getJSONArray("images");
                // Unlike map items, a tape item stores all of its images.
                savePromotionImages(imArray, id);
            }
            // "latitude", "longitude" and "position" are required and are read as strings and an
            // int. A missing key throws and stops the rest of the page. Rows written before that
            // point stay written.
            LirTapeItem item = new LirTapeItem(id, userId, iconId, "", 0, 0, chat_id, lir_type, title, detail, object.getString("latitude"), object.getString("longitude"), object.getInt("position"), subscriptionsQty, unreadMessagesQty, startDate, endDate, expires_at, false, type, distance, "", category_id, pos, 0, 0, false);

            if (delete) {
                Project.getProject().getDBManager().saveTapeLir(item);
            } else {
                Project.getProject().getDBManager().checkAndSaveTapeLir(item);
            }
        }

    }


    public void fetchMyPromotions(final ServerBase.ResultUIDone done) {
        try {
            JSONObject param = new JSONObject();
            // This call passes no token and an empty parameter object, unlike the other commands
            // here.
            Project.getProject().getServerManager().runCommand("FetchMyPromotions", param, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                } else {
                    try {
                        if (requestError(object)) {
                            doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        } else {
                            // Any JSONException thrown while storing is reported through the
                            // callback. Promotions stored before the failure are kept.
                            savePromotions(object);
                            doneMain(null, done);
                        }
                    } catch (JSONException jEx) {
                        doneMain(jEx, done);
                    }
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void fetchUserPromotions(int userId, final ServerBase.ResultUIDone done) {
        try {
            JSONObject param = new JSONObject();
            // Results go through the same savePromotions path as fetchMyPromotions.
            param.put("user_id", userId);
            Project.getProject().getServerManager().runCommand("FetchUserPromotions", Utils.getToken(), param, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                } else {
                    try {
                        if (requestError(object)) {
                            doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        } else {
                            savePromotions(object);
                            doneMain(null, done);
                        }
                    } catch (JSONException jEx) {
                        doneMain(jEx, done);
                    }
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void fetchMapSearch(double latitude, double longitude, int meters, String filter, boolean lirsOnly, final ServerBase.ResultUIStringDone done) {
        try {
            JSONObject param = new JSONObject();
            param.put("text", filter);
            // Coordinates are sent as strings, not numbers.
            param.put("latitude", String.valueOf(latitude));
            param.put("longitude", String.valueOf(longitude));
            param.put("lir_mode", lirsOnly);

            Project.getProject().getServerManager().runCommand("SearchLirs", Utils.getToken(), param, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain("", new ServerException(code, error.getMessage()), done);
                } else {
                    try {
                        if (requestError(object)) {
                            doneMain("", new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        } else {
                            // Order matters. The search-result list is rebuilt first, and the full
                            // promotion and user records are then saved so those ids can be
                            // resolved. If the last step throws, the list and promotions are
                            // already written.
                            saveSearchItemsMapSearch(object);
                            savePromotionsMapSearch(object);
                            saveUsersMapSearch(object);
                            // The callback always receives an empty string. Results are read from
                            // the database.
                            doneMain("", null, done);
                        }
                    } catch (JSONException jEx) {
                        doneMain("", jEx, done);
                    }
                }
            });
        } catch (Exception ex) {
            doneMain("", ex, done);
        }
    }

    private void saveSearchItemsMapSearch(JSONObject object) throws JSONException {
        // The previous search results are cleared before the null check, so a null response still
        // empties the list.
        Project.getProject().getDatabase().clearTable("SearchItems");

        if (object == null) {
            return;
        }
        if (object.has("lirs") && !object.isNull("lirs")) {
            JSONArray lirs = object.getJSONArray("lirs");
            for (int i = 0; i < lirs.length(); i++) {
                JSONObject lir = lirs.getJSONObject(i);
                int id = lir.getInt("id");

                // Lir results are stored with kind 1, and contacts below with kind 3.
                Project.getProject().getDBManager().saveSearchItem(id, 1);
            }
        }
        if (object.has("contacts") && !object.isNull("contacts")) {
            JSONArray contacts = object.getJSONArray("contacts");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                int id = contact.getInt("id");

                Project.getProject().getDBManager().saveSearchItem(id, 3);
            }
        }
    }

    private void savePromotionsMapSearch(JSONObject object) throws JSONException {
        if (object == null || !object.has("lirs") || object.isNull("lirs")) {
            return;
        }
        JSONArray lirs = object.getJSONArray("lirs");
        for (int i = 0; i < lirs.length(); i++) {
            JSONObject lir = lirs.getJSONObject(i);
            savePromotion(lir);
        }
    }

    private void saveUsersMapSearch(JSONObject object) throws JSONException {
        if (object == null || !object.has("contacts") || object.isNull("contacts")) {
            return;
        }
        JSONArray users = object.getJSONArray("contacts");
        for (int i = 0; i < users.length(); i++) {
            JSONObject usr = users.getJSONObject(i);
            saveUser(usr);
        }
    }

    public void fetchPromotion(int promotion_id, final ServerBase.ResultUIDone done) {
        try {
            JSONObject param = new JSONObject();
            param.put("id", promotion_id);
            Project.getProject().getServerManager().runCommand("FetchPromotion", Utils.getToken(), param, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                } else {
                    try {
                        if (requestError(object)) {
                            doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        } else {

                            // A response without "objects" still reports success, and nothing is
                            // stored.
                            if (object.has("objects") && !object.isNull("objects")) {
                                JSONArray lirs = object.getJSONArray("objects");

                                for (int i = 0; i < lirs.length(); i++) {
                                    JSONObject j = lirs.getJSONObject(i);
                                    savePromotion(j);
                                }
                            }
                            doneMain(null, done);
                        }
                    } catch (JSONException jEx) {
                        doneMain(jEx, done);
                    }
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

}
