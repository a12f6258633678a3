package com.syvotix.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.Favorites;
import com.syvotix.app.main.dto.FiltersItem;
import com.syvotix.app.main.dto.IntStringItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.main.dto.StringStringItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps server commands. Each public method reports through doneMain, after any local database
 * updates for that command.
 */
public class APIManager extends BaseManager {

    public static final String LOG_TAG = "API";
    int contactsTimerCounter;

    /**
     * Reads phone contacts on a single background thread and reports on the main looper. The catch
     * covers only failures while starting the task.
     */
    public void fetchContacts(final Context context, final ServerBase.ResultUIDone done) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                Utils.savePhoneContacts(context);
                handler.post(() -> doneMain(null, done));
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void fetchUsers(final Activity activity) {
        List<List<StringStringItem>> acc = new ArrayList<>();
        List<StringStringItem> abc = new ArrayList<>();
        List<StringStringItem> phoneNumbersList = Project.getProject().getDBManager().getContactsPhoneNumbersAndUserNames();
        L.log(LOG_TAG, "*!* fetchUsers(): phoneNumbersList = " + phoneNumbersList.size(), IConstants.API_SHOW, LOG_TAG, 2);
        // With no contacts, the activity is notified at once without any request or timer.
        // activity must be a BaseActivity.
        if (phoneNumbersList.isEmpty()) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.afterUpdatingUsers();
            return;
        }
        // Split the contacts into batches whose total text length stays under the limit
        int totalLength = 0;
        for (StringStringItem stringStringItem : phoneNumbersList) {
            totalLength = totalLength + stringStringItem.getStr1().length() + stringStringItem.getStr2().length();
            // Running total of phone and name lengths. When adding an item reaches 5200 or more,
            // the batch so far is closed and that item starts the next one, with the total reset
            // to its own length. For example, six items of 1000 chars each: the sixth makes 6000,
            // so a batch of five is sent and the sixth opens a new batch at 1000.
            if (totalLength >= 5200) {
                acc.add(new ArrayList<>(abc));
                abc.clear();
                totalLength = stringStringItem.getStr1().length() + stringStringItem.getStr2().length();
            }
            abc.add(stringStringItem);
        }
        // Sends the last partial batch. If every phone number and name is empty, the total stays
        // 0, no batch is sent, and the timer reports completion on its first tick.
        if (totalLength > 0) {
            acc.add(new ArrayList<>(abc));
        }
        // Holds one uid per outstanding batch. Each batch callback removes its uid, and the timer
        // below treats an empty list as all batches finished.
        List<String> uidsList = new ArrayList<>();
        for (List<StringStringItem> sList : acc) {
            String uid = Utils.generateUniqueName();
            uidsList.add(uid);
            Project.getProject().getAPIManager().fetchUsers(sList, uid, (u, ex) -> {
                uidsList.remove(u);
                if (ex != null) {
                    L.log(LOG_TAG, "*!* fetchUsers(): Error! : uid = " + uid + " : ex = " + ex.getLocalizedMessage(), IConstants.API_ERR, LOG_TAG, 4);
                }
            });
        }
        // Polls for completion: first check after 10 ms, then every 200 ms. After 300 ticks (about
        // 60 s) afterUpdatingUsers runs even if batches are still outstanding. java.util.Timer
        // runs this on its own thread, not the main thread.
        contactsTimerCounter = 0;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                contactsTimerCounter++;
                if (uidsList.isEmpty() || contactsTimerCounter == 300) {
                    timer.cancel();
                    // Without an activity the timer just stops and no one is notified.
                    if (activity == null) return;
                    BaseActivity baseActivity = (BaseActivity) activity;
                    baseActivity.afterUpdatingUsers();
                }
            }
        }, 10L, 200L);
    }

    /**
     * Sends one batch as a "contacts" array of phone_number and nickname pairs. Every path,
     * including failures, calls done with uid so the caller can clear it from its outstanding
     * list.
     */
    public void fetchUsers(List<StringStringItem> sList, String uid, final ServerBase.ResultUIStringDone done) {
        try {
            JSONObject parameters = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (StringStringItem stringStringItem : sList) {
                JSONObject jObject = new JSONObject();
                jObject.put("phone_number", stringStringItem.getStr1());
                jObject.put("nickname", stringStringItem.getStr2());
                jArray.put(jObject);
            }
            parameters.put("contacts", jArray);
            Project.getProject().getServerManager().runCommand("FetchUsers", parameters, null, (context, responseCode, object, ex) -> {
                if (ex != null) {
                    L.log(LOG_TAG, "*!* fetchUsers(): Error! : ex = " + ex, IConstants.API_ERR, LOG_TAG, 4);
                    doneMain(uid, new ServerException(responseCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log(LOG_TAG, "*!* fetchUsers(): Error! : ex = \u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435.", IConstants.API_ERR, LOG_TAG, 4);
                        doneMain(uid, new ServerException(responseCode, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    // Users are saved before done is reported. A JSONException while saving is
                    // reported with the same uid.
                    saveUsers(object);
                    doneMain(uid, null, done);
                } catch (JSONException jEx) {
                    L.log(LOG_TAG, "*!* fetchUsers(): Error! : json ex = " + jEx, IConstants.API_ERR, LOG_TAG, 4);
                    doneMain(uid, jEx, done);
                }
            });
        } catch (Exception ex) {
            L.log(LOG_TAG, "*!* fetchUsers(): Error! : ex = " + ex, IConstants.API_ERR, LOG_TAG, 4);
            doneMain(uid, ex, done);
        }
    }

    /**
     * Only success or failure matters here; the response body is not read.
     */
    public void inviteByPhone(String phoneNumber, final ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("phone_number", phoneNumber);
            Project.getProject().getServerManager().runCommand("InviteByPhone", parameters, null, (context, responseCode, object, ex) -> {
                if (ex != null) {
                    doneMain(new ServerException(responseCode, ex.getMessage()), done);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(responseCode, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    /**
     * The server returns the full list. ownerId is not sent and is used only to tag and prune
     * local rows.
     */
    public void fetchFavorites(final int ownerId, final ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            Project.getProject().getServerManager().runCommand("FetchFavorites", parameters, null, (context, responseCode, object, ex) -> {
                if (ex != null) {
                    doneMain(new ServerException(responseCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(responseCode, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    saveFavorites(object, ownerId);
                    doneMain(null, done);
                } catch (JSONException jEx) {
                    doneMain(jEx, done);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    /**
     * intervalType 0 adds the user to favorites; any other value removes.
     */
    public void updateFavorites(final int intervalType, final int ownerId, final int userId, final ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("user_id", userId);
            String command = intervalType == 0 ? "AddToFavorites" : "RemoveFromFavorites";
            Project.getProject().getServerManager().runCommand(command, parameters, null, (context, responseCode, object, ex) -> {
                if (ex != null) {
                    doneMain(new ServerException(responseCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(responseCode, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    // The returned favorite is stored locally only for an add whose response
                    // carries a non-null "object".
                    if (intervalType == 0 && object.has("object") && !object.isNull("object")) {
                        saveFavorite(object.getJSONObject("object"), ownerId);
                    } else {
                        deleteFavorite(intervalType);
                    }
                    doneMain(null, done);
                } catch (JSONException jEx) {
                    doneMain(jEx, done);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    /**
     * A missing or null "objects" leaves local favorites untouched. An empty array deletes every
     * local favorite of this owner, because the local list is synced to the server list.
     */
    private void saveFavorites(JSONObject object, int ownerId) throws JSONException {
        if (object == null || !object.has("objects") || object.isNull("objects")) {
            return;
        }
        List<Integer> favoriteIdsList = new ArrayList<>();
        JSONArray jObjects = object.getJSONArray("objects");
        for (int i = 0; i < jObjects.length(); i++) {
            JSONObject jObject = jObjects.getJSONObject(i);
            saveFavorite(jObject, ownerId);
            favoriteIdsList.add(jObject.getInt("id"));
        }
        deleteFavorites(ownerId, favoriteIdsList);
    }

    /**
     * Upsert keyed by the server "id". A nested user is stored separately and linked through
     * user_id. owner_id is always overwritten with ownerId before saving.
     */
    private void saveFavorite(JSONObject jObject, int ownerId) throws JSONException {
        Favorites favorite = (Favorites) Project.getProject().getDatabase().getItemById("Favorites", jObject.getInt("id"));
        if (favorite == null) {
            favorite = (Favorites) Project.getProject().getDatabase().addItem("Favorites", jObject);
        } else {
            favorite.setObject(jObject);
        }
        if (jObject.has("user") && !jObject.isNull("user")) {
            JSONObject userObject = jObject.getJSONObject("user");
            favorite.setIntValue("user_id", userObject.getInt("id"));
            saveUser(userObject);
        }
        favorite.setIntValue("owner_id", ownerId);
        favorite.saveDB();
    }

    /**
     * Column 0 is the local pk aliased as _id, and column 1 is the server id compared against
     * favoriteIds. The cursor is closed on every return path.
     */
    private void deleteFavorites(int ownerId, List<Integer> favoriteIds) {
        Cursor cursor = Project.getProject().getDatabase().getCursor(Utils.getString("SELECT f.pk _id, f.id FROM Favorites f WHERE f.owner_id=%d", ownerId));
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null)
                cursor.close();
            return;
        }
        do {
            int favoriteId = cursor.getInt(1);
            if (!favoriteIds.contains(favoriteId))
                deleteFavorite(favoriteId);
        } while (cursor.moveToNext());
        cursor.close();
    }

    /**
     * Looks up the row by server id; if there is no row, nothing happens.
     */
    private void deleteFavorite(int favoriteId) {
        String query = Utils.getString("id=%d", favoriteId);
        Favorites favorite = (Favorites) Project.getProject().getDatabase().getItemByQuery("Favorites", query);
        if (favorite == null) return;
        favorite.delete();
    }

    /**
     * intervalType chooses extra flags: 12 and 14 send favorites, 5 sends unread, and 6, 11 and 14
     * send the filter text, so 14 sends both favorites and filter. The result passed to done
     * derives from page size 10. With offset 20, ten objects give 30, four give 23, none gives 20.
     * If "objects" is missing the result is 0.
     */
    public void fetchPromotions(double latitude, double longitude, int offset, int intervalType, String filterText, FiltersItem filterItem, boolean categoriesMode, final ServerBase.ResultUIIntDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("latitude", String.valueOf(latitude));
            parameters.put("longitude", String.valueOf(longitude));
            parameters.put("offset", offset);
            parameters.put("light", 1);
            parameters.put("version", 2);
            if (intervalType == 12 || intervalType == 14) {
                parameters.put("favorites", true);
            }
            if (intervalType == 5) {
                parameters.put("unread", true);
            }
            if (intervalType == 6 || intervalType == 11 || intervalType == 14) {
                parameters.put("filter", filterText);
            }
            parameters.put("lir_mode", categoriesMode);
            parameters = getFilters(parameters, filterItem, categoriesMode, true);
            Project.getProject().getServerManager().runCommand("FetchPromotions", Utils.getToken(), parameters, null, (context, responseCode, object, ex) -> {
                if (ex != null) {
                    L.log(LOG_TAG, "fetchPromotions(): Error! : ex = " + ex.getMessage() + getThreadStr(), IConstants.API_SHOW, LOG_TAG, 2);
                    doneMain(0, new ServerException(responseCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log(LOG_TAG, "fetchPromotions(): Error! : object = null : -> return", IConstants.API_ERR, LOG_TAG, 4);
                        doneMain(0, new ServerException(responseCode, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    int res = 0;
                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects = object.getJSONArray("objects");
                        if (objects.length() == 10) {
                            res = offset + 10;
                        } else if (objects.length() > 0) {
                            res = objects.length() - 1 + offset;
                        } else {
                            res = offset;
                        }
                        saveTapeLirs(objects, intervalType, offset);
                    }
                    doneMain(res, null, done);
                } catch (JSONException jEx) {
                    L.log(LOG_TAG, "fetchPromotions(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR, LOG_TAG, 4);
                    doneMain(0, jEx, done);
                }
            });
        } catch (Exception ex) {
            L.log(LOG_TAG, "fetchPromotions(): Error! : ex2 = " + ex.getMessage(), IConstants.API_ERR, LOG_TAG, 4);
            doneMain(0, ex, done);
        }
    }

    /**
     * Adds filter keys to parameters and returns the same object. Nothing is added when filterItem
     * is null or there is no active user (id 0). A sort of 0 and a sortAsc of -1 are left out. In
     * categories mode only the category ids are sent, and gender, age and interests are skipped.
     */
    private JSONObject getFilters(JSONObject parameters, FiltersItem filterItem, boolean categoriesMode, boolean includeSort) throws Exception {
        if (filterItem == null)
            return parameters;
        int ownerId = Project.getProject().getUserManager().getActiveUserId();
        if (ownerId == 0)
            return parameters;
        if (includeSort) {
            if (filterItem.getSort() != 0) {
                parameters.put("sort", filterItem.getSort());
            }
            if (filterItem.getSortAsc() != -1) {
                parameters.put("sortAsk", filterItem.getSortAsc());
            }
        }
        if (categoriesMode) {
            if (!filterItem.getCategoryIds().isEmpty()) {
                JSONArray filters = new JSONArray();
                for (int categoryId : filterItem.getCategoryIds()) {
                    filters.put(categoryId);
                }
                parameters.put("filters", filters);
            }
            return parameters;
        }
        if (filterItem.getGender() != 0) {
            parameters.put("gender", filterItem.getGender());
        }
        // The age range is sent only when both bounds are nonzero.
        if (filterItem.getMinAge() != 0 && filterItem.getMaxAge() != 0) {
            parameters.put("min_age", filterItem.getMinAge());
            parameters.put("max_age", filterItem.getMaxAge());
        }
        // Each selected interest found in the general list is sent as its id. Otherwise it is
        // looked up in the owner's own interests: non-custom ones are sent as ids and custom ones
        // by name. Ids found in neither list are dropped. If nothing remains, the "interests" key
        // is left out.
        if (!filterItem.getInterestIds().isEmpty()) {
            List<InterestItem> interests = Project.getProject().getDBManager().getInterests();
            List<InterestItem> userInterests = Project.getProject().getDBManager().getInterests(ownerId);
            JSONArray userInterestIds = new JSONArray();
            nextInterest:
            for (int interestId : filterItem.getInterestIds()) {
                for (InterestItem interestItem : interests) {
                    if (interestId != interestItem.getInterestId()) continue;
                    userInterestIds.put(interestId);
                    continue nextInterest;
                }
                for (InterestItem userInterestItem : userInterests) {
                    if (interestId != userInterestItem.getInterestId()) continue;
                    if (userInterestItem.getCustom() == 0) {
                        userInterestIds.put(interestId);
                    } else {
                        userInterestIds.put(userInterestItem.getInterestName());
                    }
                }
            }
            if (userInterestIds.length() > 0) {
                parameters.put("interests", userInterestIds);
            }
        }
        return parameters;
    }

    /**
     * Map results come in pages of 20. res is offset + 20 after a full page and -1 otherwise. done
     * is called with 0 as soon as the response is parsed, before the objects are saved. The saved
     * count reaches listeners only through the "showMapLirsBroadcast" local broadcast, sent from a
     * separate thread with res, offset_, qty and an empty error. If saving throws JSONException it
     * is only logged and no broadcast is sent.
     */
    public void fetchMapPromotions(double latitude, double longitude, float distance, int offset, FiltersItem filterItem, boolean categoriesMode, final ServerBase.ResultUIIntDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("latitude", String.valueOf(latitude));
            parameters.put("longitude", String.valueOf(longitude));
            parameters.put("distance", distance);
            parameters.put("offset", offset);
            parameters.put("device", LirApplication.appDeviceId);
            parameters.put("lir_mode", categoriesMode);
            parameters = getFilters(parameters, filterItem, categoriesMode, false);
            L.log(LOG_TAG, "fetchMapPromotions(): Start : parameters = " + parameters + getThreadStr(), IConstants.API_SHOW, LOG_TAG, 2);
            Project.getProject().getServerManager().runCommand("FetchMapPromotions", parameters, (context, responseCode, object, ex) -> {
                if (ex != null) {
                    L.log(LOG_TAG, "fetchMapPromotions(): Error! : ex = " + ex.getMessage(), IConstants.API_ERR, LOG_TAG, 4);
                    doneMain(0, new ServerException(responseCode, ex.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log(LOG_TAG, "fetchMapPromotions(): Error! : object = null : -> return", IConstants.API_ERR, LOG_TAG, 4);
                        doneMain(0, new ServerException(responseCode, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects_ = object.getJSONArray("objects");
                        int res_ = -1;
                        if (objects_.length() == 20) {
                            res_ = offset + 20;
                        }
                        final int res = res_;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    IntStringItem intStringItem = saveMapLirs(objects_, false, true);
                                    Intent intent = new Intent("showMapLirsBroadcast");
                                    intent.putExtra("res", res);
                                    intent.putExtra("offset_", offset);
                                    intent.putExtra("qty", intStringItem.getInt());
                                    intent.putExtra("error", "");
                                    LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
                                } catch (JSONException jEx) {
                                    L.log(LOG_TAG, "fetchMapPromotions(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR, LOG_TAG, 4);
                                }
                            }
                        }.start();
                    }
                    doneMain(0, null, done);
                } catch (JSONException jEx2) {
                    L.log(LOG_TAG, "fetchMapPromotions(): Error! : jEx2 = " + jEx2.getMessage(), IConstants.API_ERR, LOG_TAG, 4);
                    doneMain(0, jEx2, done);
                }
            });
        } catch (Exception ex) {
            L.log(LOG_TAG, "fetchMapPromotions(): Error! : Exception = " + ex.getMessage(), IConstants.API_ERR, LOG_TAG, 4);
            doneMain(0, ex, done);
        }
    }

}
