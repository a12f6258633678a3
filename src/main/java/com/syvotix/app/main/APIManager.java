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
import com.syvotix.app.main.dto.LirMapItem;
import com.syvotix.app.main.dto.LirTapeItem;
import com.syvotix.app.main.db.coredata.PromotionRatings;
import com.syvotix.app.main.db.coredata.PromotionSubscriptions;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.db.coredata.Complaints;
import com.syvotix.app.main.db.coredata.PromotionImages;
import com.syvotix.app.main.db.coredata.PromotionUsers;
import com.syvotix.app.main.db.coredata.PromotionBlocks;
import com.syvotix.app.main.db.coredata.UserSubscriptions;
import com.syvotix.app.main.db.coredata.ChatAddMessages;
import com.syvotix.app.main.db.coredata.ChatMessages;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.dto.CryptItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.db.coredata.ChatUsers;
import com.syvotix.app.main.db.coredata.SearchChats;
import com.syvotix.app.main.db.coredata.SearchContacts;
import com.syvotix.app.main.db.coredata.SearchMessages;
import com.syvotix.app.main.db.coredata.Bans;
import com.syvotix.app.main.db.coredata.ChatNotifications;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.main.db.coredata.CallInfos;
import com.syvotix.app.main.db.coredata.Categories;
import com.syvotix.app.main.db.coredata.PromotionServices;
import com.syvotix.app.main.db.coredata.UserGifts;
import com.syvotix.app.main.db.coredata.UserSettings;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.IconItem;
import com.syvotix.app.main.dto.ImageItem;
import com.syvotix.app.main.dto.GiftItem;
import java.io.File;
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.main.dto.IdStringItem;
import com.syvotix.app.main.dto.QuizImagesItem;
import com.syvotix.app.main.dto.QuizItem;
import com.syvotix.app.main.db.coredata.Notifications;
import com.syvotix.app.main.dto.BadgesItem;

/**
 * Wraps server commands. Each public method reports through doneMain, after any local database
 * updates for that command.
 *
 * Wraps server commands for promotions, map and tape items and search. Each call reports to its
 * callback through doneMain, and failures end in doneMain with an exception rather than being
 * thrown to the caller.
 *
 * Wraps promotion server commands and mirrors their results into the local database. Every public
 * method reports through its callback exactly once: a transport error, a failed request, a JSON
 * error or success.
 *
 * Wraps server commands and mirrors their results into the local database. Each public call
 * reports through done exactly once, with null on success or the error.
 *
 * Each public method builds JSON params, runs one named server command, stores what comes back in
 * the local database, then reports through doneMain or a local broadcast.
 *
 * Sends chat commands to the server and mirrors their results into the local database. Each
 * outcome is reported through doneMain, with the error or null on success.
 *
 * Each public call reports back once through doneMain with the given callback. A transport failure
 * becomes a ServerException carrying the request index. A response that requestError rejects is
 * reported with a fixed user-facing message instead of the server's text.
 *
 * Each public method sends one server command and reports through its done callback. An exception
 * thrown while building or starting the request is caught and passed to done as well, so it is not
 * thrown to the caller.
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
            executor.shutdown();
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
                    } else if (intervalType != 0) {
                        Favorites removed = (Favorites) Project.getProject().getDatabase().getItemByQuery("Favorites", Utils.getString("owner_id=%d AND user_id=%d", ownerId, userId));
                        if (removed != null) removed.delete();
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


    public void createPromotion(JSONObject parameters, Boolean forceInsert, final ServerBase.ResultUIIntDone completion) {
        try {
            // forceInsert true sends CreatePromotion, and false sends UpdatePromotion with the
            // same parameters.
            String command = forceInsert ? "CreatePromotion" : "UpdatePromotion";
            Project.getProject().getServerManager().runCommand(command, parameters, null, (n, s, json, error) -> {
                Exception throwable = null;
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
                Exception throwable = null;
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


    /**
     * Removes local subscriptions of user_id whose server id is not in ids, so the local table
     * mirrors the list the server returned. An empty ids list removes every subscription of that
     * user.
     */
    private void deleteSubscriptionsLir(int user_id, List<Integer> ids) {
        Cursor _cursor = Project.getProject().getDatabase().getCursor(Utils.getString("SELECT ps.pk _id, ps.id FROM PromotionSubscriptions ps WHERE ps.user_id=%d", user_id));
        if (_cursor == null || _cursor.getCount() == 0) {
            if (_cursor != null) _cursor.close();
            return;
        }
        // The loop reads a row before advancing, so getCursor must return a cursor already on its
        // first row. Column 1 is ps.id, the server id; column 0 is the local pk.
        do {
            int _id = _cursor.getInt(1);
            if (!ids.contains(_id)) deleteSubscriptionLir(_id);
        } while (_cursor.moveToNext());
        _cursor.close();
    }

    public void deleteSubscriptionLir(int id) {
        // Looks the row up by its server id column, not by pk; a missing row makes this a no-op.
        PromotionSubscriptions _item = (PromotionSubscriptions) Project.getProject().getDatabase().getItemByQuery("PromotionSubscriptions", Utils.getString("id=%d",id));
        if (_item == null) return;
        _item.delete();
    }

    /**
     * Sends only promotion_id, with no user list; the other overload adds the users to invite.
     */
    public void inviteToPromotion(int promotion_id, ServerBase.ResultUIDone result) {
        try {
            JSONObject _jdata = new JSONObject();
            _jdata.put("promotion_id", promotion_id);
            Project.getProject().getServerManager().runCommand("InviteToPromotion", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        // A request the server marks as failed reaches the caller as this fixed
                        // message with the response code, not as the server's own text.
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    // The local rows are updated only when the response carries a non-null
                    // "objects" array; a missing array still reports success.
                    if (object.has("objects") && !object.isNull("objects")) savePromotionUsers(object.getJSONArray("objects"));
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    public void inviteToPromotion(int promotion_id, List<Integer> users, ServerBase.ResultUIDone result) {
        try {
            // A null or empty user list finishes at once with success and sends no request.
            if (users == null || users.size() == 0) {
                doneMain(null, result);
                return;
            }
            JSONArray _users = new JSONArray();
            JSONObject _jdata = new JSONObject();
            _jdata.put("promotion_id", promotion_id);
            // Ids go out as plain ints, so a null element in users throws here and is reported
            // through the outer catch.
            for (Integer _user_id : users) _users.put(_user_id.intValue());
            _jdata.put("users", _users);
            Project.getProject().getServerManager().runCommand("InviteToPromotion", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) savePromotionUsers(object.getJSONArray("objects"));
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    public void acceptInvitationForPromotion(int promotion_id, ServerBase.ResultUIDone result) {
        try {
            JSONObject _jdata = new JSONObject();
            _jdata.put("promotion_id", promotion_id);
            Project.getProject().getServerManager().runCommand("AcceptInvitationForPromotion", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("object") && !object.isNull("object")) savePromotionUser(object.getJSONObject("object"));
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    public void declineInvitationForPromotion(int promotion_id, ServerBase.ResultUIDone result) {
        try {
            JSONObject _jdata = new JSONObject();
            _jdata.put("promotion_id", promotion_id);
            Project.getProject().getServerManager().runCommand("DeclineInvitationForPromotion", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("object") && !object.isNull("object")) savePromotionUser(object.getJSONObject("object"));
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    /**
     * Same contract as the users overload of inviteToPromotion: an empty list sends nothing, and
     * the returned "objects" update the local rows.
     */
    public void removeUserFromPromotion(int promotion_id, List<Integer> users, ServerBase.ResultUIDone result) {
        try {
            if (users == null || users.size() == 0) {
                doneMain(null, result);
                return;
            }
            JSONArray _users = new JSONArray();
            JSONObject _jdata = new JSONObject();
            _jdata.put("promotion_id", promotion_id);
            for (Integer _user_id : users) _users.put(_user_id.intValue());
            _jdata.put("users", _users);
            Project.getProject().getServerManager().runCommand("RemoveUserFromPromotion", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) savePromotionUsers(object.getJSONArray("objects"));
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    public void leavePromotion(int promotion_id, ServerBase.ResultUIDone result) {
        try {
            JSONObject _jdata = new JSONObject();
            _jdata.put("promotion_id", promotion_id);
            Project.getProject().getServerManager().runCommand("LeavePromotion", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("object") && !object.isNull("object")) savePromotionUser(object.getJSONObject("object"));
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    /**
     * result_str is passed back unchanged on every path, so the caller can match the callback to
     * its request.
     */
    public void addPromotionImage(int image_id, int promotion_id, int user_id, String result_str, ServerBase.ResultUIStringDone result) {
        try {
            JSONObject _jroot = new JSONObject();
            JSONObject _jdata = new JSONObject();
            _jdata.put("image_id", image_id);
            _jdata.put("promotion_id", promotion_id);
            _jdata.put("user_id", user_id);
            _jdata.put("removal", 0);
            // Each call gets a fresh uid, so a repeated call sends a new object rather than the
            // same one.
            _jdata.put("uid", Utils.generateUniqueName());
            _jroot.put("data", _jdata);
            _jroot.put("table", "PromotionImage");
            Project.getProject().getServerManager().runCommand("AddObject", _jroot, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(result_str, new ServerException(code, error.getMessage()), result);
                    return;
                }
                if (requestError(object)) {
                    doneMain(result_str, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(result_str, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    if (object.has("object") && !object.isNull("object")) savePromotionImage(object.getJSONObject("object"), promotion_id);
                } catch (JSONException e) {
                    // JSON errors here are wrapped in a ServerException that carries the response
                    // code, unlike the other commands, which pass the JSONException on as is.
                    doneMain(result_str, new ServerException(code, e.getLocalizedMessage()), result);
                    return;
                }
                doneMain(result_str, null, result);
            });
        } catch (Exception e) {
            doneMain(result_str, e, result);
        }
    }

    public void deletePromotionImage(int id, int image_id, String result_str, ServerBase.ResultUIStringDone result) {
        try {
            JSONObject _jroot = new JSONObject();
            JSONObject _jdata = new JSONObject();
            _jdata.put("id", id);
            _jdata.put("image_id", image_id);
            _jdata.put("removal", 0);
            _jdata.put("sent_object", Utils.getDateTimeItem("").getDateTimeStr());
            _jdata.put("uid", Utils.generateUniqueName());
            _jroot.put("data", _jdata);
            _jroot.put("table", "PromotionImage");
            Project.getProject().getServerManager().runCommand("DeleteObject", _jroot, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(result_str, new ServerException(code, error.getMessage()), result);
                    return;
                }
                if (requestError(object)) {
                    doneMain(result_str, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                    return;
                }
                // The local row is removed only after the server accepts the delete; on any
                // failure it stays.
                deletePromotionImage(id);
                doneMain(result_str, null, result);
            });
        } catch (Exception e) {
            doneMain(result_str, e, result);
        }
    }

    public void setPromotionPreview(int promotion_id, int preview_id, ServerBase.ResultUIDone result) {
        try {
            // An empty file list is sent on purpose through the file-upload path; the command
            // carries only the two ids.
            ArrayList files = new ArrayList<>();
            JSONObject _jdata = new JSONObject();
            _jdata.put("promotion_id", promotion_id);
            _jdata.put("preview_id", preview_id);
            L.log("API", "setPromotionPreview(): Start", IConstants.API_SHOW,"API",2);
            Project.getProject().getServerManager().runCommandWithFiles("SetPromotionPreview", _jdata, files, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                    return;
                }
                L.log("API", "setPromotionPreview(): AddPromotionImages : End : object = " + object, IConstants.API_SHOW,"API",2);
                // The local preview id changes only after the server confirms, so a failed request
                // leaves the old preview in place.
                Project.getProject().getDBManager().updateLirPreviewId(promotion_id, preview_id);
                doneMain(null, result);
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    /**
     * Saves every image first and only then removes local images of this promotion that the array
     * lacks. A JSONException on any element propagates before the removal step, so malformed input
     * never deletes local rows.
     */
    private void savePromotionImages(JSONArray array, int promotion_id) throws JSONException {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject _jsn = array.getJSONObject(i);
            int _id = _jsn.getInt("id");
            ids.add(_id);
            savePromotionImage(_jsn, promotion_id);
        }
        deletePromotionImages(promotion_id, ids);
    }

    /**
     * Upserts by server id. image_id is replaced only when a nested "image" is present, and
     * promotion_id always comes from the argument, overriding the JSON. Returns 0 when there is no
     * nested image.
     */
    private int savePromotionImage(JSONObject object, int promotion_id) throws JSONException {
        PromotionImages _item = (PromotionImages) Project.getProject().getDatabase().getItemById("PromotionImages", object.getInt("id"));
        if (_item == null) _item = (PromotionImages) Project.getProject().getDatabase().addItem("PromotionImages",object);
        else _item.setObject(object);
        int _picture_id = 0;

        if (object.has("image") && !object.isNull("image")) {
            _picture_id = Project.getProject().getImageManager().saveImage(object.getJSONObject("image"));
            _item.setIntValue("image_id", _picture_id);
        }
        _item.setIntValue("promotion_id", promotion_id);
        _item.saveDB();
        return _picture_id;
    }

    private void deletePromotionImages(int promotion_id, List<Integer> ids) {
        // Column 1 is bi.id, the server id compared against ids. As above, the cursor must already
        // be on its first row.
        Cursor _cursor = Project.getProject().getDatabase().getCursor(Utils.getString("SELECT bi.pk _id, bi.id FROM PromotionImages bi WHERE bi.promotion_id=%d", promotion_id));
        if (_cursor == null || _cursor.getCount() == 0) {
            if (_cursor != null) _cursor.close();
            return;
        }
        do {
            int _id = _cursor.getInt(1);
            if (!ids.contains(_id)) deletePromotionImage(_id);
        } while (_cursor.moveToNext());
        _cursor.close();
    }

    private void deletePromotionImage(int id_promotion_image) {
        PromotionImages _item = (PromotionImages) Project.getProject().getDatabase().getItemById("PromotionImages", id_promotion_image);
        if (_item == null) return;
        _item.delete();
    }

    private void savePromotionUsers(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) savePromotionUser(array.getJSONObject(i));
    }

    /**
     * Upserts by server id. user_id is replaced only when a nested "user" is present, and rs is
     * reset to 0 on every save, new row or not.
     */
    private void savePromotionUser(JSONObject object) throws JSONException {
        PromotionUsers _item = (PromotionUsers) Project.getProject().getDatabase().getItemById("PromotionUsers", object.getInt("id"));
        if (_item == null) _item = (PromotionUsers) Project.getProject().getDatabase().addItem("PromotionUsers",object);
        else _item.setObject(object);

        if (object.has("user") && !object.isNull("user")) _item.setIntValue("user_id", saveUser(object.getJSONObject("user")));
        _item.setIntValue("rs", 0);
        _item.saveDB();
    }

    /**
     * application_id picks which key carries sub_object_id: 1 sends message_id, 2 user_id, 3
     * promotion_id. Any other value sends the report with no target id.
     */
    public void sendComplaint(int sub_object_id, int sender_id, int application_id, int value, String note, ServerBase.ResultUIDone result) {
        try {
            JSONObject _jdata = new JSONObject();
            if (application_id == 1) _jdata.put("message_id", sub_object_id);
            if (application_id == 2) _jdata.put("user_id", sub_object_id);
            if (application_id == 3) _jdata.put("promotion_id", sub_object_id);
            _jdata.put("type", value);
            _jdata.put("text", note);
            Project.getProject().getServerManager().runCommand("CreateReport", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    // Unlike the other commands, this one checks object for null before reading
                    // it.
                    if (object != null && object.has("object") && !object.isNull("object")) saveComplaint(object.getJSONObject("object"), sender_id);
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

    /**
     * Upserts a complaint by server id. Nested objects that are absent leave their ids at 0 rather
     * than keeping older values, except owner_id, which is set only when "owner" is present.
     */
    private void saveComplaint(JSONObject object, int sender_id) throws JSONException {
        Complaints _item = (Complaints) Project.getProject().getDatabase().getItemById("Complaints", object.getInt("id"));
        if (_item == null) _item = (Complaints) Project.getProject().getDatabase().addItem("Complaints", object);
        else _item.setObject(object);

        if (object.has("owner") && !object.isNull("owner")) _item.setIntValue("owner_id", saveUser(object.getJSONObject("owner")));
        if (object.has("message") && !object.isNull("message")) {
            JSONObject json_message = object.getJSONObject("message");
            // A message without an id stores 0.
            _item.setIntValue("message_id", (json_message.has("id") && !json_message.isNull("id")) ? json_message.getInt("id") : 0);
        }
        int _user_id = 0;
        if (object.has("user") && !object.isNull("user")) _user_id = saveUser(object.getJSONObject("user"));
        // The sender id is stored only when no user was saved from the response
        _item.setIntValue("user_id", _user_id != 0 ? _user_id : sender_id);
        _item.setIntValue("promotion_id", (object.has("promotion") && !object.isNull("promotion")) ? savePromotion(object.getJSONObject("promotion")) : 0);
        _item.saveDB();
    }

    /**
     * The request body is empty. promotion_id is not sent and is only passed to saveBlockedLirs
     * with the response.
     */
    public void fetchBlockedLirs(int promotion_id, ServerBase.ResultUIDone result) {
        try {
            JSONObject _jdata = new JSONObject();
            Project.getProject().getServerManager().runCommand("FetchBlockPromotions", _jdata, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    saveBlockedLirs(object, promotion_id);
                    doneMain(null, result);
                } catch (JSONException e) {
                    doneMain(e, result);
                }
            });
        } catch (Exception e) {
            doneMain(e, result);
        }
    }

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
                    JSONArray objects = object.has("objects") && !object.isNull("objects") ? object.getJSONArray("objects") : new JSONArray();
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
                                L.log("API", "fetchChats(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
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
                    if (!object.has("objects") || object.isNull("objects")) {
                        doneMain(ids, null, result);
                        return;
                    }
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
                                doneMain(ids, jEx, result);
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
                    L.log("API", "fetchMessageStatus(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                    doneMain(ids, jEx, result);
                }
            });
        } catch (Exception ex2) {
            L.log("API", "fetchMessageStatus(): Error! : ex2 = " + ex2.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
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
                    JSONArray objects = object.has("objects") && !object.isNull("objects") ? object.getJSONArray("objects") : new JSONArray();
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
                                L.log("API", "fetchMessages(): Error! : jEx = " + jEx.getMessage(), IConstants.API_ERR.booleanValue(), "API", 4);
                                doneMain(jEx, result);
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
                    if (!object.has("objects") || object.isNull("objects")) {
                        doneMain(ids, null, result);
                        return;
                    }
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
                                doneMain(ids, jEx, result);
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

    /**
     * Reports the pinned message id. It reports 0 on any error and when the chat has no pin.
     */
    public void fetchPinMessage(int chat_id, ServerBase.ResultUIIntDone result) {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("chat_id", chat_id);

            Project.getProject().getServerManager().runCommand("FetchPinMessage", requestData, null, (context, code, responseHash, error) -> {
                if (error != null) {
                    doneMain(0, new ServerException(code, error.getMessage()), result);
                    return;
                }
                try {
                    // A reply flagged by requestError is reported as a generic server-unavailable
                    // error and is not parsed.
                    if (this.requestError(responseHash)) {
                        doneMain(0, new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }
                    int pinMessageId = 0;
                    // With no "object" the id stays 0. The chat's stored pin is then reset to 0
                    // below, which clears any earlier pin.
                    if (responseHash != null && responseHash.has("object") && !responseHash.isNull("object")) {
                        pinMessageId = this.savePinnedMessage(responseHash.getJSONObject("object"), chat_id);
                    }
                    // If the chat is not stored locally, the pinned message is still saved and its
                    // id is returned.
                    Chats chats = (Chats) Project.getProject().getDatabase().getItemById("Chats", chat_id);
                    if (chats != null) {
                        chats.setIntValue("pin_message_id", pinMessageId);
                        chats.saveDB();
                    }
                    doneMain(pinMessageId, null, result);
                } catch (JSONException e) {
                    this.doneMain(0, e, result);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the request or starting the command are reported
            // through the same callback, with result 0.
            this.doneMain(0, e, result);
        }
    }

    /**
     * Upserts the message by its server id and returns that id. A missing "id" throws
     * JSONException. The row is always marked viewed.
     */
    private int savePinnedMessage(JSONObject data, int chat_id) throws JSONException
    {
        int id = data.getInt("id");
        ChatAddMessages chatMessage = (ChatAddMessages) Project.getProject().getDatabase().getItemById("ChatAddMessages", id);
        if (chatMessage == null)
            chatMessage = (ChatAddMessages) Project.getProject().getDatabase().addItem("ChatAddMessages", data);
        else
            chatMessage.setObject(data);

        int user_id = 0;
        if (data.has("user") && !data.isNull("user"))
        {
            // saveChatUser also sets the chat user's chat_id to this chat. Without a user,
            // chat_user_id keeps its stored value.
            user_id = this.saveChatUser(data.getJSONObject("user"), chat_id);
            chatMessage.setIntValue("chat_user_id", user_id);
        }

        int image_id = 0;
        if (data.has("images") && !data.isNull("images"))
        {
            // Only the first image is kept. An empty or absent list stores image_id 0.
            JSONArray imagesData = data.getJSONArray("images");
            if (imagesData.length() > 0)
                image_id = Project.getProject().getImageManager().saveImage(imagesData.getJSONObject(0));
        }

        int is_encrypted = 0;
        if (data.has("is_encrypted") && !data.isNull("is_encrypted"))
            is_encrypted = data.getInt("is_encrypted");

        // Дешифровка
        if (is_encrypted == 1)
        {
            String encrypted_text = chatMessage.getStringValue("text");

            String skdm = "";
            if (data.has("skdm") && !data.isNull("skdm"))
                skdm = data.getString("skdm");

            int userId = Project.getProject().getDBManager().getUserIdByChatUserId(chat_id, user_id);
            String phoneNumberUser = Project.getProject().getDBManager().getPhoneNumberByUserId(userId);

            // Without both the ciphertext and skdm, the message keeps its encrypted text and only
            // a log entry is written.
            if (isEmpty(encrypted_text) || isEmpty(skdm))
            {
                L.log("API", "savePinnedMessage(): Error! : skdm = null || text = null : id = " + id
                    + " : text = " + encrypted_text + " : skdm empty = " + isEmpty(skdm),
                    IConstants.API_SHOW, "API", 4);
            }
            else
            {
                String text = Utils.decryptMessage(encrypted_text, skdm, phoneNumberUser);
                chatMessage.setStringValue("text", text);
                L.log("API", "savePinnedMessage(): id = " + id + " : phoneNumberUser = " + phoneNumberUser
                    + " : encrypted text = " + encrypted_text,
                    IConstants.API_SHOW, "API", 4);
            }
        }

        chatMessage.setIntValue("image_id", image_id);
        chatMessage.setIntValue("viewed", 1);
        chatMessage.saveDB();
        return id;
    }


    /**
     * Results go to the Search* tables. The callback gets an empty string on both success and
     * failure.
     */
    public void searchInChats(String search_query, int search_chat_id, boolean is_channel, ServerBase.ResultUIStringDone result)
    {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("search", search_query);
            // Channels ask the server to include system chats as well.
            if (is_channel)
                requestData.put("show_system_chats", 1);

            Project.getProject().getServerManager().runCommand("SearchInChats", requestData, null, (context, code, responseHash, error) -> {
                if (error != null)
                {
                    doneMain("", new ServerException(code, error.getMessage()), result);
                    return;
                }
                try
                {
                    if (this.requestError(responseHash))
                    {
                        doneMain("", new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }

                    // The search tables are emptied before saving, so they hold only the latest
                    // results. A reply without "objects" leaves them empty.
                    Project.getProject().getDBManager().clearSearchTables();

                    // Chat search expects "objects" to be an object holding "chats" and "messages"
                    // arrays. Contact search expects an array.
                    if (responseHash.has("objects") && !responseHash.isNull("objects"))
                    {
                        JSONObject objectsData = responseHash.getJSONObject("objects");

                        if (objectsData.has("chats") && !objectsData.isNull("chats"))
                            this.saveFoundChats(objectsData.getJSONArray("chats"), search_chat_id);

                        if (objectsData.has("messages") && !objectsData.isNull("messages"))
                            this.saveFoundChatMessages(objectsData.getJSONArray("messages"));
                    }

                    doneMain("", null, result);

                } catch (JSONException e) {
                    this.doneMain("",e, result);
                }
            });
        } catch (Exception e) {
            this.doneMain("",e, result);
        }
    }

    public void searchInContacts(String search_query, ServerBase.ResultUIStringDone result)
    {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("search", search_query);

            Project.getProject().getServerManager().runCommand("SearchContacts", requestData, null, (context, code, responseHash, error) -> {
                if (error != null)
                {
                    doneMain("", new ServerException(code, error.getMessage()), result);
                    return;
                }
                try
                {
                    if (this.requestError(responseHash))
                    {
                        doneMain("", new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                        return;
                    }

                    Project.getProject().getDBManager().clearSearchTables();

                    if (responseHash.has("objects") && !responseHash.isNull("objects"))
                    {
                        // Here "objects" is an array of contacts, unlike the chat search reply.
                        JSONArray objectsData = responseHash.getJSONArray("objects");
                        this.saveFoundContacts(objectsData);
                    }

                    doneMain("", null, result);

                } catch (JSONException e) {
                    this.doneMain("", e, result);
                }
            });
        } catch (Exception e) {
            this.doneMain("", e, result);
        }
    }



    private void saveFoundContacts(JSONArray chatsData) throws JSONException
    {
        // A missing "id" in any entry throws and stops the loop. Entries saved before it stay in
        // the search table.
        for (int i = 0; i < chatsData.length(); i++)
        {
            JSONObject chatData = chatsData.getJSONObject(i);
            this.saveFoundContact(chatData);
        }
    }

    private void saveFoundContact(JSONObject data) throws JSONException
    {
        int id = data.getInt("id");

        SearchContacts searchContacts = (SearchContacts) Project.getProject().getDatabase().getItemById("SearchContacts", id);
        if (searchContacts == null)
            searchContacts = (SearchContacts) Project.getProject().getDatabase().addItem("SearchContacts", data);
        else
            searchContacts.setObject(data);

        // A contact without an avatar gets avatar_id 0, which replaces any earlier value.
        int avatar_id = 0;
        if (data.has("avatar") && !data.isNull("avatar"))
            avatar_id = Project.getProject().getImageManager().saveImage(data.getJSONObject("avatar"));

        searchContacts.setIntValue("avatar_id", avatar_id);
        searchContacts.saveDB();
    }

    private void saveFoundChats(JSONArray chatsData, int search_chat_id) throws JSONException
    {
        for (int i = 0; i < chatsData.length(); i++)
        {
            JSONObject chatData = chatsData.getJSONObject(i);
            this.saveFoundChat(chatData);
        }
    }

    /**
     * Upserts a found chat by id into SearchChats. Its users go to ChatUsers, not to a search
     * table, so saveChatUsers can also delete ChatUsers rows of this chat there.
     */
    private int saveFoundChat(JSONObject data) throws JSONException
    {
        int id = data.getInt("id");

        SearchChats searchChat = (SearchChats) Project.getProject().getDatabase().getItemById("SearchChats", id);
        if (searchChat == null)
            searchChat = (SearchChats) Project.getProject().getDatabase().addItem("SearchChats", data);
        else
            searchChat.setObject(data);

        // owner
        if (data.has("owner") && !data.isNull("owner"))
            searchChat.setIntValue("owner_id", this.saveUser(data.getJSONObject("owner")));

        // users
        if (data.has("users") && !data.isNull("users"))
            this.saveChatUsers(data.getJSONArray("users"), id);

        // Последнее сообщение из чата
        int last_message_id = 0;
        if (data.has("last_messages") && !data.isNull("last_messages"))
        {
            JSONArray last_messages = data.getJSONArray("last_messages");
            if (last_messages.length() > 0)
            {
                // last_message_id is taken from the first entry.
                JSONObject first = (JSONObject) last_messages.get(0);
                int tmp_last_message_id = (first != null) ? first.getInt("id") : 0;

                // Записываем сообщения
                JSONObject last = (JSONObject) last_messages.get(last_messages.length() - 1);
                // Only the last entry is stored in SearchMessages; the other entries are not
                // saved.
                this.saveFoundChatMessage(last);

                last_message_id = tmp_last_message_id;
            }
        }

        int pin_message_id = 0;

        int avatar_id = 0;
        if (data.has("avatar") && !data.isNull("avatar"))
        {
            JSONObject avatar_obj = data.getJSONObject("avatar");
            avatar_id = Project.getProject().getImageManager().saveImage(avatar_obj);
        }

        int unread_messages;
        unread_messages = data.has("unread_messages") && !data.isNull("unread_messages")
                ? data.getInt("unread_messages") : 0;

        int promotion_id;
        promotion_id = data.has("promotion_id") && !data.isNull("promotion_id")
                ? data.getInt("promotion_id") : 0;


        searchChat.setIntValue("avatar_id", avatar_id);
        searchChat.setIntValue("last_message_id", last_message_id);
        // Found chats never get a pin or a position; both are stored as 0.
        searchChat.setIntValue("pin_message_id", pin_message_id);
        searchChat.setIntValue("unread_messages", unread_messages);
        searchChat.setIntValue("promotion_id", promotion_id);
        searchChat.setIntValue("pos", 0);
        searchChat.saveDB();
        return id;
    }

    private void saveFoundChatMessages(JSONArray chatMessagesData) throws JSONException
    {
        for (int i = 0; i < chatMessagesData.length(); i++)
        {
            JSONObject chatMessageData = chatMessagesData.getJSONObject(i);
            this.saveFoundChatMessage(chatMessageData);
        }
    }

    /**
     * Upserts a found message by id into SearchMessages and returns that id.
     */
    private int saveFoundChatMessage(JSONObject data) throws JSONException
    {
        int id = data.getInt("id");

        SearchMessages searchMessage = (SearchMessages) Project.getProject().getDatabase().getItemById("SearchMessages", id);
        if (searchMessage == null)
            searchMessage = (SearchMessages) Project.getProject().getDatabase().addItem("SearchMessages", data);
        else
        {
            // A status of 2 already stored locally survives the refresh; any other status is
            // replaced by the server's. This writes into the caller's JSON object.
            if (searchMessage.getIntValue("status") == 2)
                data.put("status", 2);

            searchMessage.setObject(data);
        }

        int image_id = 0;
        if (data.has("image") && !data.isNull("image"))
            image_id = Project.getProject().getImageManager().saveImage(data.getJSONObject("image"));

        int chat_id = 0;
        int chat_image_id = 0;
        String chat_title = "";
        if (data.has("chat") && !data.isNull("chat"))
        {
            JSONObject chat_data = data.getJSONObject("chat");
            // Missing chat fields fall back to 0 and "". A missing avatar gives chat_image_id 0.
            chat_id = chat_data.has("id") && !chat_data.isNull("id") ? chat_data.getInt("id") : 0;
            chat_title = chat_data.has("title") && !chat_data.isNull("title") ? chat_data.getString("title") : "";

            if (chat_data.has("avatar") && !chat_data.isNull("avatar"))
                chat_image_id = Project.getProject().getImageManager().saveImage(chat_data.getJSONObject("avatar"));
        }

        // user
        int user_id = data.has("user") && !data.isNull("user") ? data.getJSONObject("user").getInt("id") : 0;

        // Both values are always stored as 0 for found messages.
        int chat_notification_id = 0;
        int is_parent = 0;

        // Without a parent both ids are reset to 0, so a refreshed message drops any parent saved
        // earlier.
        if (data.has("parent") && !data.isNull("parent"))
        {
            JSONObject parent_data = data.getJSONObject("parent");
            searchMessage.setIntValue("parent_id", parent_data.getInt("id"));
            searchMessage.setIntValue("parent_chat_id", parent_data.getInt("chat_id"));
        }
        else
        {
            searchMessage.setIntValue("parent_id", 0);
            searchMessage.setIntValue("parent_chat_id", 0);
        }

        searchMessage.setIntValue("image_id", image_id);
        searchMessage.setIntValue("chat_id", chat_id);
        searchMessage.setIntValue("chat_image_id", chat_image_id);
        searchMessage.setStringValue("chat_title", chat_title);
        searchMessage.setIntValue("chat_user_id", user_id);
        searchMessage.setIntValue("chat_notification_id", chat_notification_id);
        searchMessage.setIntValue("is_parent", is_parent);
        searchMessage.saveDB();
        return id;
    }


    public void setChatOptions(int chat_id, Boolean notification_turned_on, ServerBase.ResultUIDone result)
    {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject optionsData = new JSONObject();

            requestData.put("chat_id", chat_id);

            // The flag is sent inverted: true sends 0 and false sends 1. A null Boolean fails on
            // unboxing here, and the catch below reports it as an error result.
            optionsData.put("notification_turned_on", !notification_turned_on ? 1 : 0);
            requestData.put("options", optionsData);

            Project.getProject().getServerManager().runCommand("SetChatOptions", requestData, null, (context, code, responseHash, error) -> {
                if (error != null)
                {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                if (this.requestError(responseHash))
                {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                    return;
                }

                doneMain(null, result);
            });
        } catch (Exception e) {
            this.doneMain(e, result);
        }
    }

    public void enableChat(int chat_id, Boolean enabled, ServerBase.ResultUIDone result)
    {
        doneMain(null, result);
    }

    public void deleteChat(int chat_id, ServerBase.ResultUIDone result)
    {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("chat_id", chat_id);

            Project.getProject().getServerManager().runCommand("DeleteChat", requestData, null, (context, code, responseHash, error) -> {
                if (error != null)
                {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                if (this.requestError(responseHash))
                {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                    return;
                }

                // The local chat and its messages are deleted only after the server confirms.
                Project.getProject().getDBManager().deleteChatWithMessages(chat_id);

                doneMain(null, result);
            });
        } catch (Exception e) {
            this.doneMain(e, result);
        }
    }

    public void quitChat(int chat_id, ServerBase.ResultUIDone result)
    {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("chat_id", chat_id);

            Project.getProject().getServerManager().runCommand("QuitChat", requestData, null, (context, code, responseHash, error) -> {
                if (error != null)
                {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                if (this.requestError(responseHash))
                {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                    return;
                }

                // Quitting changes nothing locally; only the callback is invoked.
                doneMain(null, result);
            });
        } catch (Exception e) {
            this.doneMain(e, result);
        }
    }

    public void clearChat(int chat_id, ServerBase.ResultUIDone result)
    {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("chat_id", chat_id);

            Project.getProject().getServerManager().runCommand("ClearChat", requestData, null, (context, code, responseHash, error) -> {
                if (error != null)
                {
                    doneMain(new ServerException(code, error.getMessage()), result);
                    return;
                }
                if (this.requestError(responseHash))
                {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), result);
                    return;
                }

                // Local messages are removed only after the server confirms. chat_id is an int
                // formatted with %d.
                String sql = Utils.getString("DELETE FROM ChatMessages WHERE chat_id=%d", chat_id);
                Project.getProject().getDatabase().runSql(sql);

                doneMain(null, result);
            });
        } catch (Exception e) {
            this.doneMain(e, result);
        }
    }

    private void saveChats(JSONArray chatsData) throws JSONException
    {
        // A null array is ignored.
        if (chatsData == null)
            return;

        for (int i = 0; i < chatsData.length(); i++)
        {
            JSONObject chatData = chatsData.getJSONObject(i);
            this.saveChat(chatData, 0, 0);
        }
    }

    /**
     * Synchronized on this manager, so two saves through it cannot both miss the lookup and both
     * insert the same chat id.
     */
    private synchronized int saveChat(JSONObject data, int pos, int promotion_id) throws JSONException
    {
        int id = data.getInt("id");

        Chats chats = (Chats) Project.getProject().getDatabase().getItemById("Chats", id);
        if (chats == null)
            chats = (Chats) Project.getProject().getDatabase().addItem("Chats", data);
        else
            chats.setObject(data);

        // owner
        if (data.has("owner") && !data.isNull("owner"))
            chats.setIntValue("owner_id", this.saveUser(data.getJSONObject("owner")));

        // users
        if (data.has("users") && !data.isNull("users"))
            this.saveChatUsers(data.getJSONArray("users"), id);

        // Последнее сообщение из чата
        int last_message_id = 0;
        if (data.has("last_messages") && !data.isNull("last_messages"))
        {
            JSONArray last_messages = data.getJSONArray("last_messages");
            if (last_messages.length() > 0)
            {
                // last_message_id is the id of the first entry. Every entry is saved below with
                // auth_id 0.
                JSONObject first = (JSONObject) last_messages.get(0);
                int tmp_last_message_id = (first != null) ? first.getInt("id") : 0;

                // Записываем сообщения
                this.saveChatMessages(last_messages, 0);
                last_message_id = tmp_last_message_id;
            }
        }

        int pin_message_id = 0;
        if (data.has("pin") && !data.isNull("pin"))
            pin_message_id = this.savePinnedMessage(data.getJSONObject("pin"), id);

        int avatar_id = 0;
        if (data.has("avatar") && !data.isNull("avatar"))
        {
            JSONObject avatar_obj = data.getJSONObject("avatar");
            avatar_id = Project.getProject().getImageManager().saveImage(avatar_obj);
        }

        int unread_messages;
        unread_messages = data.has("unread_messages") && !data.isNull("unread_messages")
            ? data.getInt("unread_messages") : 0;

        // These four fields are always written, so a chat whose reply has no avatar, pin or unread
        // count gets 0 for each.
        chats.setIntValue("avatar_id", avatar_id);
        chats.setIntValue("last_message_id", last_message_id);
        chats.setIntValue("pin_message_id", pin_message_id);
        chats.setIntValue("unread_messages", unread_messages);

        // A value of 0 skips the setter, so whatever the row already holds is not touched here.
        // saveChats always passes 0 for both.
        if (promotion_id != 0)
            chats.setIntValue("promotion_id", promotion_id);
        if (pos != 0)
            chats.setIntValue("pos", pos);

        chats.saveDB();
        return id;
    }

    private void saveChatUsers(JSONArray objects, int chat_id) throws JSONException
    {
        List<Integer> usersIds = new ArrayList<Integer>();

        for (int i = 0; i < objects.length(); i++)
        {
            JSONObject userData = objects.getJSONObject(i);
            int id = this.saveChatUser(userData, chat_id);
            usersIds.add(id);
        }

        // Runs only after every user is saved. Chat users of this chat that are missing from the
        // server list are then removed; an empty list removes all of them.
        this.deleteChatUsers(chat_id, usersIds);
    }

    private int saveChatUser(JSONObject data, int chat_id) throws JSONException
    {
        int id = data.getInt("id");

        ChatUsers chatUsers = (ChatUsers) Project.getProject().getDatabase().getItemById("ChatUsers", id);
        if (chatUsers == null)
            chatUsers = (ChatUsers) Project.getProject().getDatabase().addItem("ChatUsers", data);
        else
            chatUsers.setObject(data);

        if (data.has("user") && !data.isNull("user"))
            chatUsers.setIntValue("user_id", this.saveUser(data.getJSONObject("user")));

        // The row's chat_id is always overwritten. A chat user id that arrives under another chat
        // is therefore reassigned to that chat.
        chatUsers.setIntValue("chat_id", chat_id);
        chatUsers.saveDB();
        return id;
    }

    private void deleteChatUsers(int chat_id, List<Integer> usersIds)
    {
        List<Integer> chatUsersIds = Project.getProject().getDBManager().getChatUsersIds(chat_id);

        // contains compares by equals, so the boxed ids match by value.
        for (int id : chatUsersIds)
        {
            if (usersIds.contains(id))
                continue;

            this.deleteChatUser(id);
        }
    }

    public void deleteChatUser(int id)
    {
        String query = Utils.getString("id=%d", id);
        ChatUsers chatUser = (ChatUsers) Project.getProject().getDatabase().getItemByQuery("ChatUsers", query);
        // If the row is already gone, there is nothing to delete.
        if (chatUser == null)
            return;

        chatUser.delete();
    }

    private void saveChatMessages(JSONArray objects, int auth_id) throws JSONException
    {
        for (int i = 0; i < objects.length(); i++)
        {
            JSONObject chatMessageData = objects.getJSONObject(i);
            this.saveChatMessage(chatMessageData, auth_id);
        }
    }

    //---------------------------------------------------------------------------------------------
    // Save
    //---------------------------------------------------------------------------------------------
    private synchronized int saveChatMessage(JSONObject object, int makeShow) throws JSONException
    {
        String operation;

        int isShow = makeShow;
        int id = object.getInt("id");
        int userIdApiUser = 0;
        String username = "";
        String phoneNumber = null;

        int chatId = 0;
        if ((object.has("chat_id")) && (!object.isNull("chat_id")))
        {
            chatId = object.getInt("chat_id");
        }

        // Check by UID, then by ID
        operation = "";
        // A message is matched by uid first and by server id only when no row has that uid. The
        // uid is quoted as an SQL string with embedded double quotes doubled, so a"b becomes
        // uid="a""b". A missing uid throws JSONException before anything is saved.
        ChatMessages item = (ChatMessages) Project.getProject().getDatabase().getItemByQuery("ChatMessages", Utils.getString("uid=\"%s\"", object.getString("uid").replace("\"", "\"\"")));
        if (item != null)
        {
            operation = "UPDATE by UID";
        }
        else
        {
            item = (ChatMessages) Project.getProject().getDatabase().getItemById("ChatMessages", id);
            if (item != null)
            {
                operation = "UPDATE by ID";
            }
        }

        // Add or update
        if (item == null)
        {
            operation = "NEW";
            item = (ChatMessages) Project.getProject().getDatabase().addItem("ChatMessages", object);
        }
        else
        {
            // Keep local status 2 when updating
            if (item.getIntValue("status") == 2)
            {
                // The caller's JSONObject is modified here. Status 2 must be written into the
                // object before setObject copies it, otherwise the server's status would replace
                // the local one.
                object.put("status", 2);
            }
            item.setObject(object);
        }

        // Images
        int imageId = 0;
        // file_id holds the first saved image pk, and file_ids holds every pk from "images". For
        // pks 5 and 7 the builder holds "5,7," before getValidSBString.
        String imageIds = "";
        if ((object.has("images")) && (!object.isNull("images")))
        {
            StringBuilder sb = new StringBuilder();
            JSONArray images = object.getJSONArray("images");
            for (int i = 0; i < images.length(); i++)
            {
                int pk = Project.getProject().getImageManager().saveImage(images.getJSONObject(i));

                // Save first ID
                if (i == 0)
                {
                    imageId = pk;
                }

                // Save all IDs
                sb.append(pk).append(",");
            }
            imageIds = Utils.getValidSBString(sb);
        }
        if ((object.has("image")) && (!object.isNull("image")))
        {
            // The single "image" field is used only when "images" gave no id. That covers a
            // missing or empty array, or a first pk of 0.
            if (imageId == 0)
            {
                JSONObject imageJsonObject = object.getJSONObject("image");
                int pk = Project.getProject().getImageManager().saveImage(imageJsonObject);
                imageId = pk;
                imageIds = String.valueOf(pk);
            }
        }
        item.setIntValue("file_id", imageId);
        item.setStringValue("file_ids", imageIds);

        // ChatUser
        int chatUserId = 0;
        if ((object.has("user")) && (!object.isNull("user")))
        {
            JSONObject chatUserJsonObject = object.getJSONObject("user");
            chatUserId = saveChatUser(chatUserJsonObject, chatId);
            item.setIntValue("chat_user_id", chatUserId);

            // User
            if ((chatUserJsonObject.has("user")) && (!chatUserJsonObject.isNull("user")))
            {
                JSONObject userJsonObject = chatUserJsonObject.getJSONObject("user");
                userIdApiUser = userJsonObject.getInt("id");
                username = (userJsonObject.has("username")) && (!userJsonObject.isNull("username")) ? userJsonObject.getString("username") : "";
                phoneNumber = (userJsonObject.has("phone_number")) && (!userJsonObject.isNull("phone_number")) ? userJsonObject.getString("phone_number") : "";
            }
        }

        // Notification
        if ((object.has("notification")) && (!object.isNull("notification")))
        {
            JSONObject notificationJsonObject = object.getJSONObject("notification");
            int notificationId = saveChatNotification(notificationJsonObject);
            item.setIntValue("chat_notification_id", notificationId);
        }

        // Parent
        item.setIntValue("is_parent", 0);
        if (object.has("parent") && (!object.isNull("parent")))
        {
            JSONObject parentObject = object.getJSONObject("parent");
            item.setIntValue("parent_id", parentObject.getInt("id"));
            item.setIntValue("parent_chat_id", parentObject.getInt("chat_id"));
        }
        else
        {
            // Remove Parent data
            item.setIntValue("parent_id", 0);
            item.setIntValue("parent_chat_id", 0);
        }

        // Encryption
        int isEncrypted = (object.has("is_encrypted")) && (!object.isNull("is_encrypted")) ? object.getInt("is_encrypted") : 0;
        if (isEncrypted == 1)
        {
            // This reads the text copied from the object by setObject or addItem, and replaces it
            // with the decrypted result. Decryption is skipped unless both text and skdm are
            // non-empty.
            String text = item.getStringValue("text");
            String skdm = (object.has("skdm")) && (!object.isNull("skdm")) ? object.getString("skdm") : "";
            if ((!isEmpty(text)) && (!isEmpty(skdm)))
            {
                // phoneNumber is null when the message has no user.user block. It is "" when that
                // block exists but has no phone_number.
                text = Utils.decryptMessage(text, skdm, phoneNumber);
                item.setStringValue("text", text);
            }
        }

        // LOG
        L.log("API", "$ saveChatMessage(): " + operation + " : chatId = " + chatId + " : id = " + id + " : type = " + ((object.has("message_type")) && (!object.isNull("message_type")) ? object.getInt("message_type") : 0) + " : chatUserId = " + chatUserId + " : userId = " + userIdApiUser + " : userName = " + username + " : text = " + item.getStringValue("text") + " : fileId = " + imageId + " : fileIds = " + imageIds, IConstants.API_SHOW, "API", operation.contentEquals("NEW") ? 4 : 1);

        // show is only ever raised to 1 here. With makeShow 0, whatever show value the row already
        // had is kept.
        if (makeShow == 1)
        {
            isShow = makeShow;
            item.setIntValue("show", isShow);
        }
        item.saveDB();

        // Update Parent
        if (object.has("parent") && (!object.isNull("parent")))
        {
            JSONObject parentObject = object.getJSONObject("parent");
            L.log("API", "$ saveChatMessage(): PARENT : parentId = " + parentObject.getInt("id") + " : -> saveChatMessageParent()", IConstants.API_SHOW, "API", 1);

            saveChatMessageParent(parentObject, makeShow);
        }

        // Returns the server id, not the local row key.
        return id;
    }

    @SuppressWarnings("SameParameterValue")
    private synchronized void saveChatMessageParent(JSONObject object, int makeShow) throws JSONException
    {
        int isShow = makeShow;
        int id = object.getInt("id");
        int userIdApi = 0;
        String username = "";
        String phoneNumber = null;

        int chatId = 0;
        if ((object.has("chat_id")) && (!object.isNull("chat_id")))
        {
            chatId = object.getInt("chat_id");
        }

        // Data
        String text = object.getString("text");

        // Test exist
        boolean isExist = Project.getProject().getDBManager().isMessageExistById(id);
        if (isExist)
        {
            L.log("API", "$ saveChatMessageParent(): chatId = " + chatId + " : id = " + id + " : text = " + text + " : EXIST : -> return", IConstants.API_SHOW, "API", 1);

            return;
        }

        // Check by UID
        ChatMessages item = (ChatMessages) Project.getProject().getDatabase().getItemByQuery("ChatMessages", Utils.getString("uid=\"%s\"", object.getString("uid").replace("\"", "\"\"")));
        if (item == null)
        {
            // Check by ID only
            item = (ChatMessages) Project.getProject().getDatabase().getItemById("ChatMessages", id);
        }

        // Add or update
        if (item == null)
        {
            L.log("API", "$ saveChatMessageParent(): NEW : chatId = " + chatId + " : id = " + id + " : text = " + text + " : DB : addItem()", IConstants.API_SHOW, "API", 4);

            item = (ChatMessages) Project.getProject().getDatabase().addItem("ChatMessages", object);
        }
        else
        {
            L.log("API", "$ saveChatMessageParent(): UPDATE : chatId = " + chatId + " : id = " + id + " : text = " + text + " : item.setObject(object)", IConstants.API_SHOW, "API", 4);

            // Keep local status 2 when updating
            if (item.getIntValue("status") == 2)
            {
                object.put("status", 2);
            }
            item.setObject(object);
        }

        // Images
        int imageId = 0;
        String imageIds = "";
        if ((object.has("images")) && (!object.isNull("images")))
        {
            StringBuilder sb = new StringBuilder();
            JSONArray images = object.getJSONArray("images");
            for (int i = 0; i < images.length(); i++)
            {
                int pk = Project.getProject().getImageManager().saveImage(images.getJSONObject(i));

                // Save first ID
                if (i == 0)
                {
                    imageId = pk;
                }

                // Save all IDs
                sb.append(pk).append(",");
            }
            imageIds = Utils.getValidSBString(sb);
        }
        if ((object.has("image")) && (!object.isNull("image")))
        {
            if (imageId == 0)
            {
                JSONObject imageJsonObject = object.getJSONObject("image");
                int pk = Project.getProject().getImageManager().saveImage(imageJsonObject);
                imageId = pk;
                imageIds = String.valueOf(pk);
            }
        }
        item.setIntValue("file_id", imageId);
        item.setStringValue("file_ids", imageIds);

        // ChatUser
        int chatUserId = 0;
        if ((object.has("user")) && (!object.isNull("user")))
        {
            JSONObject chatUserJsonObject = object.getJSONObject("user");
            chatUserId = saveChatUser(chatUserJsonObject, chatId);
            item.setIntValue("chat_user_id", chatUserId);

            // User
            if ((chatUserJsonObject.has("user")) && (!chatUserJsonObject.isNull("user")))
            {
                JSONObject userJsonObject = chatUserJsonObject.getJSONObject("user");
                userIdApi = userJsonObject.getInt("id");
                username = (userJsonObject.has("username")) && (!userJsonObject.isNull("username")) ? userJsonObject.getString("username") : "";
                phoneNumber = (userJsonObject.has("phone_number")) && (!userJsonObject.isNull("phone_number")) ? userJsonObject.getString("phone_number") : "";
            }
        }

        // Viewed is 0 or 1
        if (item.getIntValue("viewed") == 1)
        {
            item.setIntValue("viewed", 1);
        }
        else
        {
            item.setIntValue("viewed", 0);
        }

        // Set Status
        item.setIntValue("status", (object.has("status")) && (!object.isNull("status")) ? object.getInt("status") : 0);

        // Fix Notification
        item.setIntValue("chat_notification_id", 0);

        // Fix Parent
        item.setIntValue("is_parent", 1);
        item.setIntValue("parent_id", 0);
        item.setIntValue("parent_chat_id", 0);

        // Encryption
        int isEncrypted = (object.has("is_encrypted")) && (!object.isNull("is_encrypted")) ? object.getInt("is_encrypted") : 0;
        if (isEncrypted == 1)
        {
            String messageText = item.getStringValue("text");
            String skdm = (object.has("skdm")) && (!object.isNull("skdm")) ? object.getString("skdm") : "";
            if ((!isEmpty(messageText)) && (!isEmpty(skdm)))
            {
                messageText = Utils.decryptMessage(messageText, skdm, phoneNumber);
                item.setStringValue("text", messageText);
            }
        }

        // LOG
        L.log("API", "$ saveChatMessageParent(): chatId = " + chatId + " : id = " + id + " : type = " + ((object.has("message_type")) && (!object.isNull("message_type")) ? object.getInt("message_type") : 0) + " : chatUserId = " + chatUserId + " : userId = " + userIdApi + " : userName = " + username + " : fileId = " + imageId + " : fileIds = " + imageIds, IConstants.API_SHOW, "API", 1);

        if (makeShow == 1)
        {
            isShow = makeShow;
            item.setIntValue("show", isShow);
        }
        item.saveDB();
    }

    /**
     * This variant always adds a new row, with no uid lookup, and stores the image pk under
     * "image_id" rather than file_id/file_ids.
     */
    private void saveChatMessageParent(JSONObject object) throws JSONException
    {
        int id = object.getInt("id");

        // Test exist
        boolean isExist = Project.getProject().getDBManager().isMessageExistById(id);
        if (isExist)
        {
            return;
        }

        ChatMessages item = (ChatMessages) Project.getProject().getDatabase().addItem("ChatMessages", object);

        // Fix Image ID
        item.setIntValue("image_id", (object.has("image")) && (!object.isNull("image")) ? Project.getProject().getImageManager().saveImage(object.getJSONObject("image")) : 0);

        // ChatUser
        if ((object.has("user")) && (!object.isNull("user")))
        {
            int chatId = 0;
            if ((object.has("chat_id")) && (!object.isNull("chat_id")))
            {
                chatId = object.getInt("chat_id");
            }

            JSONObject chatUserJsonObject = object.getJSONObject("user");
            int chatUserId = saveChatUser(chatUserJsonObject, chatId);
            item.setIntValue("chat_user_id", chatUserId);

            // User
            if ((chatUserJsonObject.has("user")) && (!chatUserJsonObject.isNull("user")))
            {
                chatUserJsonObject.getJSONObject("user");
            }
        }

        // Viewed is 0 or 1
        if (item.getIntValue("viewed") == 1)
        {
            item.setIntValue("viewed", 1);
        }
        else
        {
            item.setIntValue("viewed", 0);
        }

        // Set Status
        item.setIntValue("status", (object.has("status")) && (!object.isNull("status")) ? object.getInt("status") : 0);

        // Fix Notification
        item.setIntValue("chat_notification_id", 0);

        // Fix Parent
        item.setIntValue("is_parent", 1);
        item.setIntValue("parent_id", 0);
        item.setIntValue("parent_chat_id", 0);

        item.saveDB();
    }

    private void saveChatMessageParentOld(JSONObject object) throws JSONException
    {
        int id = object.getInt("id");

        // Test exist
        boolean isExist = Project.getProject().getDBManager().isMessageExistById(id);
        if (isExist)
        {
            return;
        }

        ChatMessages item = (ChatMessages) Project.getProject().getDatabase().addItem("ChatMessages", object);

        // Fix Image ID
        item.setIntValue("image_id", (object.has("image")) && (!object.isNull("image")) ? Project.getProject().getImageManager().saveImage(object.getJSONObject("image")) : 0);

        // Viewed is 0 or 1
        if (item.getIntValue("viewed") == 1)
        {
            item.setIntValue("viewed", 1);
        }
        else
        {
            item.setIntValue("viewed", 0);
        }

        // Set Status
        item.setIntValue("status", (object.has("status")) && (!object.isNull("status")) ? object.getInt("status") : 0);

        // Fix Notification
        item.setIntValue("chat_notification_id", 0);

        // Fix Parent
        item.setIntValue("is_parent", 1);
        item.setIntValue("parent_id", 0);
        item.setIntValue("parent_chat_id", 0);

        item.saveDB();
    }

    private int saveChatNotification(JSONObject object) throws JSONException
    {
        // 0 is returned for a missing or null id. saveChatMessage then stores 0 as
        // chat_notification_id.
        if ((!object.has("id")) || (object.isNull("id")))
        {
            return 0;
        }

        int id = object.getInt("id");

        ChatNotifications item = (ChatNotifications) Project.getProject().getDatabase().getItemById("ChatNotifications", id);
        if (item == null)
        {
            item = (ChatNotifications) Project.getProject().getDatabase().addItem("ChatNotifications", object);
        }
        else
        {
            item.setObject(object);
        }

        item.saveDB();

        return id;
    }

    //---------------------------------------------------------------------------------------------
    // Command
    //---------------------------------------------------------------------------------------------
    public void deleteAccount(int user_id, final ServerBase.ResultUIDone resultDone)
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", user_id);

            Project.getProject().getServerManager().runCommand("DeleteAccount", data, null, (context, requestId, object, error) -> {
                if (error != null)
                {
                    doneMain(new ServerException(requestId, error.getMessage()), resultDone);
                    return;
                }
                else if (requestError(object))
                {
                    doneMain(new ServerException(requestId, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), resultDone);
                    return;
                }

                doneMain(null, resultDone);
            });
        }
        catch (Exception e)
        {
            doneMain(e, resultDone);
        }
    }

    /**
     * No owner is sent to the server. owner_id is only used to tag the saved bans and to choose
     * which local bans to prune.
     */
    public void fetchBannedUsers(final int owner_id, final ServerBase.ResultUIDone resultDone)
    {
        try
        {
            JSONObject data = new JSONObject();

            Project.getProject().getServerManager().runCommand("FetchBannedUsers", data, null, (context, requestId, object, error) -> {
                if (error != null)
                {
                    doneMain(new ServerException(requestId, error.getMessage()), resultDone);
                    return;
                }

                try
                {
                    if (requestError(object))
                    {
                        doneMain(new ServerException(requestId, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), resultDone);
                        return;
                    }

                    // A JSONException while saving is passed to resultDone instead of escaping the
                    // callback.
                    saveBlockedUsers(object, owner_id);
                    doneMain(null, resultDone);
                }
                catch (JSONException e)
                {
                    doneMain(e, resultDone);
                }
            });
        }
        catch (Exception e)
        {
            doneMain(e, resultDone);
        }
    }

    /**
     * toBlock picks the add or remove command. resultDone fires only after the follow-up fetch
     * finishes. If that fetch fails, an error is reported even though the server already accepted
     * the change.
     */
    public void blockUser(final int owner_id, final int user_id, boolean toBlock, final ServerBase.ResultUIDone resultDone)
    {
        try
        {
            JSONObject data = new JSONObject();
            data.put("user_id", user_id);

            String commandName = toBlock ? "AddUserToBan" : "RemoveUserFromBan";
            Project.getProject().getServerManager().runCommand(commandName, data, null, (context, requestId, object, error) -> {
                if (error != null)
                {
                    doneMain(new ServerException(requestId, error.getMessage()), resultDone);
                    return;
                }
                else if (requestError(object))
                {
                    doneMain(new ServerException(requestId, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), resultDone);
                    return;
                }

                // Refresh the ban list after the change
                Project.getProject().getServerManager().runCommand("FetchBannedUsers", new JSONObject(), null, (context1, requestId1, object1, error1) -> {
                    if (error1 != null)
                    {
                        doneMain(new ServerException(requestId1, error1.getMessage()), resultDone);
                        return;
                    }

                    try
                    {
                        if (requestError(object1))
                        {
                            doneMain(new ServerException(requestId1, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), resultDone);
                            return;
                        }

                        saveBlockedUsers(object1, owner_id);
                        doneMain(null, resultDone);
                    }
                    catch (JSONException e)
                    {
                        doneMain(e, resultDone);
                    }
                });
            });
        }
        catch (Exception e)
        {
            doneMain(e, resultDone);
        }
    }

    private void saveBlockedUsers(JSONObject object, int owner_id) throws JSONException
    {
        // A missing or null "objects" returns without pruning, so local bans are kept. An empty
        // array still reaches deleteBlockedUsers with an empty list and removes every local ban of
        // this owner.
        if ((object == null) || (!object.has("objects")) || (object.isNull("objects")))
        {
            return;
        }

        List<Integer> users = new ArrayList<>();

        JSONArray array = object.getJSONArray("objects");
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject itemObject = array.getJSONObject(i);
            saveBlockedUser(itemObject, owner_id);

            // The list collects ban ids ("id" of each entry), which deleteBlockedUsers compares
            // against the Bans id column.
            users.add(itemObject.getInt("id"));
        }

        // Remove local bans that the server no longer returns
        deleteBlockedUsers(owner_id, users);
    }

    private void saveBlockedUser(JSONObject object, int owner_id) throws JSONException
    {
        Bans item = (Bans) Project.getProject().getDatabase().getItemById("Bans", object.getInt("id"));
        if (item == null)
        {
            item = (Bans) Project.getProject().getDatabase().addItem("Bans", object);
        }
        else
        {
            item.setObject(object);
        }

        int user_id = 0;
        if ((object.has("user")) && (!object.isNull("user")))
        {
            user_id = saveUser(object.getJSONObject("user"));
        }

        // owner_id and user_id are set after setObject, so they win over any same-named fields in
        // the server object. user_id is 0 when the entry has no user.
        item.setIntValue("owner_id", owner_id);
        item.setIntValue("user_id", user_id);
        item.saveDB();
    }

    private void deleteBlockedUsers(int owner_id, List<Integer> users)
    {
        // %d formats an int, so no quoting is needed in this query.
        String select = Utils.getString("SELECT b.pk _id, b.id FROM Bans b WHERE b.owner_id=%d", owner_id);

        Cursor cursor = Project.getProject().getDatabase().getCursor(select);
        // The cursor is closed on both the early return and the normal path.
        if ((cursor == null) || (cursor.getCount() == 0))
        {
            if (cursor != null)
            {
                cursor.close();
            }
            return;
        }

        do
        {
            // Column 1 is b.id, the ban id, because column 0 is the pk aliased as _id.
            int user_id = cursor.getInt(1);
            // The list holds Integer values, so the int is boxed and compared by value.
            if (!users.contains(user_id))
            {
                deleteBlockedUser(user_id);
            }
        }
        while (cursor.moveToNext());
        cursor.close();
    }

    private void deleteBlockedUser(int id)
    {
        // The row is matched on the server id column, not the local pk.
        String whereClause = Utils.getString("id=%d", id);
        Bans item = (Bans) Project.getProject().getDatabase().getItemByQuery("Bans", whereClause);
        if (item == null)
        {
            return;
        }

        item.delete();
    }



    /*
        Command Icons
     */
    public void fetchIconsMap(MainActivity activity)
    {
        // This goes through the project's APIManager rather than this instance. Errors are shown
        // as a banner only while an activity is given, and success shows nothing.
        Project.getProject().getAPIManager().fetchIcons(error -> {

            if ((error != null) && (activity != null))
            {
                activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    public void fetchIcons(final ServerBase.ResultUIDone resultDone)
    {
        try
        {
            // This runCommand overload also sends the token from Utils.getToken().
            Project.getProject().getServerManager().runCommand("FetchIcons", Utils.getToken(), new JSONObject(), null, (context, requestId, object, error) -> {

                if (error != null)
                {
                    doneMain(new ServerException(requestId, error.getMessage()), resultDone);
                    return;
                }
                else if (requestError(object))
                {
                    doneMain(new ServerException(requestId, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), resultDone);
                    return;
                }

                // Save and download icons off the callback thread
                new Thread(new ServerBase.RunnableHelper(LirApplication.getAppContext(), null) { @Override public void run()
                {
                    try
                    {
                        // Icons are downloaded only after every icon row is saved. A JSONException
                        // while saving skips the download and is reported instead.
                        APIManager.this.saveIcons(object);
                        APIManager.this.downloadIcons();

                        // doneMain is called from the worker thread here.
                        APIManager.this.doneMain(null, resultDone);
                    }
                    catch (JSONException e)
                    {
                        APIManager.this.doneMain(e, resultDone);
                    }

                }}).start();

            });
        }
        catch (Exception e)
        {
            doneMain(e, resultDone);
        }
    }

    private void saveIcons(JSONObject object) throws JSONException
    {
        // A null response or a missing or null "objects" saves nothing.
        if ((object == null) || (!object.has("objects")) || (object.isNull("objects")))
        {
            return;
        }

        // Icons
        JSONArray array = object.getJSONArray("objects");
        for (int i = 0; i < array.length(); i++)
        {
            // getJSONObject throws JSONException if an entry is not an object. Icons saved before
            // that entry stay saved.
            saveIcon(array.getJSONObject(i));
        }
    }


    //region FETCH
    private int saveIcon(JSONObject jo) throws JSONException {
        if(jo == null)return 0;
        int lirId = (jo.has("id") && !jo.isNull("id"))?jo.getInt("id"):0;
        if(lirId == 0)return 0;
        String fileName = (jo.has("filename") && !jo.isNull("filename"))?jo.getString("filename"):"";
        if(isEmpty(fileName)) return 0;
        IconItem item = new IconItem(lirId, fileName, fileName.replace("/","-"), 0, false, "");
        Project.getProject().getDBManager().checkAndSaveIcon(item);
        return lirId;
    }

    private void downloadIcons(){
        List<IconItem> icons = Project.getProject().getDBManager().getNewIcons();
        if(icons.size() == 0) return;
        for(final IconItem item : icons) {
            Project.getProject().getDBManager().iconUpdateStatus(item.getFileName(), 1);
            Project.getProject().getServerManager().downloadFile(item.getId(), item.getFileNameDisk(), "FetchIcon", (context, code, result, e) -> {
                if (e != null){
                    L.log("API","downloadIcons(): Error! : lirId = " + item.getId() + " : fileName = " + item.getFileName(), IConstants.API_SHOW, "API", 2);
                } else {
                    Project.getProject().getDBManager().iconUpdateStatus(item.getFileName(), 2);
                }
            });
        }
    }

    public void fetchCategories(ServerBase.ResultUIDone uiDone){
        try {
            Project.getProject().getServerManager().runCommand("FetchCategories", null, new JSONObject(), null, (context, code, result, e) -> {
                if (e != null) {
                    doneMain(new ServerException(code,e.getMessage()), uiDone);
                    return;
                }
                if(requestError(result)){
                    doneMain(new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), uiDone);
                    return;
                }
                new Thread(new ServerBase.RunnableHelper(LirApplication.getAppContext(),null) {
                    @Override
                    public void run() {
                        try {
                            saveCategories(result);
                            doneMain(null, uiDone);
                        } catch (JSONException ex) {
                            doneMain(ex, uiDone);
                        }
                    }
                }).start();
            });
        } catch (Exception ex) {
            doneMain(ex, uiDone);
        }
    }

    private void saveCategories(JSONObject result) throws JSONException {
        if(result == null) return;
        if(result.has("objects") && !result.isNull("objects")){
            JSONArray list = result.getJSONArray("objects");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                saveCategory(obj);
            }
        }
    }

    private int saveCategory(JSONObject jo) throws JSONException {
        int categoryId = jo.getInt("id");
        Categories category = (Categories)Project.getProject().getDatabase().getItemById("Categories", categoryId);
        if(category == null){
            category = (Categories)Project.getProject().getDatabase().addItem("Categories", jo);
        } else {
            category.setObject(jo);
        }
        category.saveDB();
        return categoryId;
    }

    private void saveLirServices(JSONArray jArray, int lirId) throws JSONException {
        Project.getProject().getDBManager().deleteLirServicesByLirId(lirId);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject obj = jArray.getJSONObject(i);
            saveLirService(obj,lirId);
        }
    }

    private void saveLirService(JSONObject jo, int lirId) throws JSONException {
        PromotionServices service = (PromotionServices)Project.getProject().getDatabase().getItemById("PromotionServices", jo.getInt("id"));
        if(service == null){
            service = (PromotionServices)Project.getProject().getDatabase().addItem("PromotionServices", jo);
        } else {
            service.setObject(jo);
        }
        service.setIntValue("promotion_id", lirId);
        service.saveDB();
    }

    public void fetchCallInfo(ServerBase.ResultUIIntDone uiDone) {
        try {
            JSONObject params = new JSONObject();
            Project.getProject().getServerManager().runCommand("FetchCallInfo", params, null, (context, code, result, e) -> {
                if (e != null) {
                    doneMain(0, new ServerException(code,e.getMessage()), uiDone);
                    return;
                }
                try {
                    if(requestError(result)){
                        doneMain(0, new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), uiDone);
                        return;
                    }
                    doneMain((result.has("object") && !result.isNull("object"))?saveCallInfo(result.getJSONObject("object")):0, null, uiDone);
                } catch (JSONException ex) {
                    doneMain(0,ex, uiDone);
                }
            });
        } catch (Exception ex) {
            doneMain(0,ex, uiDone);
        }
    }

    private int saveCallInfo(JSONObject jo) throws JSONException  {
        int infoId = jo.getInt("id");
        CallInfos callInfo = (CallInfos)Project.getProject().getDatabase().getItemById("CallInfos", infoId);
        if(callInfo == null){
            callInfo = (CallInfos)Project.getProject().getDatabase().addItem("CallInfos", jo);
        } else {
            callInfo.setObject(jo);
        }
        if(jo.has("user") && !jo.isNull("user")){
            int userId = saveUser(jo.getJSONObject("user"));
            callInfo.setIntValue("user_id", userId);
        }
        callInfo.saveDB();
        return infoId;
    }

    private void saveUsers(JSONObject result) throws JSONException {
        if(result == null) return;
        if(result.has("objects") && !result.isNull("objects")){
            JSONArray list = result.getJSONArray("objects");
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                saveUser(obj);
            }
        }
    }

    private int saveUser(JSONObject obj) throws JSONException {
        int userId = 0;
        if(obj.has("id") && !obj.isNull("id")){
            userId = obj.getInt("id");
            Users user = Project.getProject().getUserManager().getUserById(userId);
            if(user == null){
                user = (Users)Project.getProject().getDatabase().addItem("Users", obj);
            } else {
                user.setObject(obj);
            }
            int avatarId = user.getIntValue("avatar_id");
            if(obj.has("avatar") && !obj.isNull("avatar")){
                JSONObject iObj = obj.getJSONObject("avatar");
                int avatarObjId = iObj.getInt("id");
                int aId = Project.getProject().getImageManager().saveImage(iObj);
                if(avatarObjId != 0 && avatarObjId != aId){
                    aId = Project.getProject().getImageManager().saveImage(iObj);
                }
                avatarId = aId;
            }
            if(obj.has("settings") && !obj.isNull("settings")){
                saveSettings(obj.getJSONObject("settings"));
            }

            if(obj.has("interests") && !obj.isNull("interests")){
                JSONArray iArray = obj.getJSONArray("interests");
                saveInterests(iArray, userId);
            }

            if(obj.has("gifts") && !obj.isNull("gifts")){
                JSONArray iArray = obj.getJSONArray("gifts");
                saveUserGifts(iArray, userId);
            }

            user.setIntValue("education", (obj.has("education") && !obj.isNull("education"))?obj.getInt("education"):-1);
            user.setIntValue("financial_situation", (obj.has("financial_situation") && !obj.isNull("financial_situation"))?obj.getInt("financial_situation"):-1);
            user.setIntValue("accommodations", (obj.has("accommodations") && !obj.isNull("accommodations"))?obj.getInt("accommodations"):-1);
            user.setIntValue("children", (obj.has("children") && !obj.isNull("children"))?obj.getInt("children"):-1);
            user.setIntValue("smoking", (obj.has("smoking") && !obj.isNull("smoking"))?obj.getInt("smoking"):-1);
            user.setIntValue("alcohol", (obj.has("alcohol") && !obj.isNull("alcohol"))?obj.getInt("alcohol"):-1);
            user.setIntValue("avatar_id", avatarId);
            user.saveDB();
        }
        return userId;
    }

    public void fetchUser(String userName, ServerBase.ResultUIDone uiDone) {
        try {
            JSONObject data = new JSONObject();
            data.put("username", userName);
            Project.getProject().getServerManager().runCommand("FetchUser", data, null, (context, code, result, e) -> {
                if (e != null) {
                    doneMain(new ServerException(code,e.getMessage()), uiDone);
                    return;
                }
                try {
                    if(requestError(result)){
                        doneMain(new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), uiDone);
                        return;
                    }
                    if(result.has("object") && !result.isNull("object")){
                        saveUser(result.getJSONObject("object"));
                    }
                    doneMain(null, uiDone);
                } catch (JSONException ex) {
                    doneMain(ex, uiDone);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, uiDone);
        }
    }

    public void fetchUserInfo(int userId, ServerBase.ResultUIDone uiDone) {
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userId);
            Project.getProject().getServerManager().runCommand("FetchUserInfo", data, null, (context, code, result, e) -> {
                if (e != null) {
                    doneMain(new ServerException(code,e.getMessage()), uiDone);
                    return;
                }
                try {
                    if(requestError(result)){
                        doneMain(new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), uiDone);
                        return;
                    }
                    if(result.has("object") && !result.isNull("object"))
                        saveUser(result.getJSONObject("object"));
                    doneMain(null, uiDone);
                } catch (JSONException ex) {
                    doneMain(ex, uiDone);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, uiDone);
        }
    }

    public void checkUserOnlineStatusSendNotif(int userId) {
        String cmd = Utils.getString("{\"type\":4,\"user_id\":%d}", userId);
        Project.getProject().getServerManager().sendCommandToSocket(cmd, (context, code, result, e) -> {
            if (e != null){
                L.log("API","checkUserOnlineStatusSendNotif(): Error! : ex = " + e.getMessage(), IConstants.CTS_SHOW, "Chats", 4);
            }
        });
    }

    public void updateUserSettings(int personalChatOn, int groupChatOn, int callOn, int callLockFilters, ServerBase.ResultUIDone uiDone){
        try {
            JSONObject data = new JSONObject();
            data.put("notification_personal_chat_on", personalChatOn);
            data.put("notification_group_chat_on", groupChatOn);
            data.put("notification_lir_on", callOn);
            data.put("notification_business_lir_on", callLockFilters);
            Project.getProject().getServerManager().runCommand("UpdateUserSettings", data, null, (context, code, result, e) -> {
                if (e != null) {
                    doneMain(new ServerException(code,e.getMessage()), uiDone);
                    return;
                }
                try {
                    if(requestError(result)){
                        doneMain(new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), uiDone);
                        return;
                    }
                    if(result.has("object") && !result.isNull("object"))
                        saveSettings(result.getJSONObject("object"));
                    doneMain(null, uiDone);
                } catch (JSONException ex) {
                    doneMain(ex, uiDone);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, uiDone);
        }
    }

    public void updateUserSettings(int showPhone, int hideLocation, ServerBase.ResultUIDone uiDone){
        try {
            JSONObject data = new JSONObject();
            data.put("show_phone_number", showPhone);
            data.put("hide_location", hideLocation);
            Project.getProject().getServerManager().runCommand("UpdateUserSettings", data, null, (context, code, result, e) -> {
                if (e != null) {
                    doneMain(new ServerException(code,e.getMessage()), uiDone);
                    return;
                }
                try {
                    if(requestError(result)){
                        doneMain(new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), uiDone);
                        return;
                    }
                    if(result.has("object") && !result.isNull("object"))
                        saveSettings(result.getJSONObject("object"));
                    doneMain(null, uiDone);
                } catch (JSONException ex) {
                    doneMain(ex, uiDone);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, uiDone);
        }
    }

    public void saveSettings(JSONObject jo) throws JSONException {
        int setiingsId = jo.getInt("id");
        UserSettings settings = (UserSettings)Project.getProject().getDatabase().getItemById("UserSettings", setiingsId);
        if(settings == null){
            settings = (UserSettings)Project.getProject().getDatabase().addItem("UserSettings", jo);
        } else {
            settings.setObject(jo);
        }
        settings.saveDB();
    }

    public void saveInterests(JSONArray jArray, int userId) throws JSONException {
        List<InterestItem> list = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++){
            JSONObject intObj = jArray.getJSONObject(i);
            String tag = "";
            if(intObj.has("name") && !intObj.isNull("name")) {
                tag = intObj.getString("name");
            }
            list.add(new InterestItem(0, userId, intObj.getInt("id"), tag, 0, 0, false, intObj.getInt("custom")));
        }
        Project.getProject().getDBManager().saveUserInterests(userId, list);
    }

    public void saveUserGifts(JSONArray jArray, int userId) throws JSONException {
        List<Integer> lirIds = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++){
            JSONObject gObj = jArray.getJSONObject(i);
            int giftId = gObj.getInt("id");
            UserGifts userGift = (UserGifts)Project.getProject().getDatabase().getItemById("UserGifts", giftId);
            if(userGift == null){
                userGift = (UserGifts)Project.getProject().getDatabase().addItem("UserGifts", gObj);
            } else  {
                userGift.setObject(gObj);
            }
            int uId = (gObj.has("user") && !gObj.isNull("user"))?saveUser(gObj.getJSONObject("user")):0;
            int gId = (gObj.has("gift") && !gObj.isNull("gift"))?saveGift(gObj.getJSONObject("gift")):0;
            userGift.setIntValue("owner_id", userId);
            userGift.setIntValue("user_id", uId);
            userGift.setIntValue("gift_id", gId);
            userGift.saveDB();
            lirIds.add(giftId);
        }
        deleteUserGifts(userId, lirIds);
    }

    // Removes the user's stored gifts that are not in the given id list
    private void deleteUserGifts(int userId, List<Integer> lirIds){
        List<Integer> ids = Project.getProject().getDBManager().getGiftsIds(userId);
        for(Integer id : ids){
            if(!lirIds.contains(id)){
                L.log("API","deleteUserGifts(): id = " + id, IConstants.API_SHOW, "API", 2);
                Project.getProject().getDatabase().executeSQL(Utils.getString("DELETE FROM UserGifts WHERE id=%d", id));
            }
        }
    }

    public int saveImage(JSONObject jo) throws JSONException {
        int id = (jo.has("id") && !jo.isNull("id"))?jo.getInt("id"):0;
        if(id == 0) return 0;
        String fileName = (jo.has("filename") && !jo.isNull("filename"))?jo.getString("filename").replace("/","*"):"";
        // Full URLs are kept as they are, other paths get '/' replaced by '*'
        String fileName512 = (jo.has("thumbnail_512") && !jo.isNull("thumbnail_512"))?
                (jo.getString("thumbnail_512").matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")?jo.getString("thumbnail_512"):jo.getString("thumbnail_512").replace("/","*"))
                :"";
        String fileName256 = (jo.has("thumbnail_256") && !jo.isNull("thumbnail_256"))?
                (jo.getString("thumbnail_256").matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")?jo.getString("thumbnail_256"):jo.getString("thumbnail_256").replace("/","*"))
                :"";
        String fileName128 = (jo.has("thumbnail_128") && !jo.isNull("thumbnail_128"))?
                (jo.getString("thumbnail_128").matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")?jo.getString("thumbnail_128"):jo.getString("thumbnail_128").replace("/","*"))
                :"";
        String uid = (jo.has("uid") && !jo.isNull("uid"))?jo.getString("uid"):null;
        int previewId = (jo.has("preview_id") && !jo.isNull("preview_id"))?jo.getInt("preview_id"):0;
        int contentType = (jo.has("type") && !jo.isNull("type"))?jo.getInt("type"):0;
        String originalFileName = (jo.has("original_filename") && !jo.isNull("original_filename"))?jo.getString("original_filename"):null;
        int width = (jo.has("width") && !jo.isNull("width"))?jo.getInt("width"):0;
        int height = (jo.has("height") && !jo.isNull("height"))?jo.getInt("height"):0;
        int fileSize = (jo.has("file_size") && !jo.isNull("file_size"))?jo.getInt("file_size"):0;
        double duration = (jo.has("duration") && !jo.isNull("duration"))?jo.getDouble("duration"):0.0d;
        String imageURL = (jo.has("url") && !jo.isNull("url"))?jo.getString("url"):null;
        String createdAt = (jo.has("created_at") && !jo.isNull("created_at"))?jo.getString("created_at"):null;
        String updatedAt = (jo.has("updated_at") && !jo.isNull("updated_at"))?jo.getString("updated_at"):null;
        ImageItem item = new ImageItem(id, fileName, 0, 0, uid, previewId, contentType, originalFileName,
                width, height, fileSize, duration, fileName512, fileName256, fileName128, 0, 0, 0, imageURL, createdAt, updatedAt);
        Project.getProject().getDBManager().checkAndSaveImages(item);
        return id;
    }

    private Boolean requestError(JSONObject result){
        try {
            if (result != null && result.has("code") && result.getInt("code") == 1)
                return false;
            return true;
        } catch (JSONException ex){
            return false;
        }
    }

    public void deleteProfile(int userId, ServerBase.ResultUIDone uiDone){
        try {
            JSONObject data = new JSONObject();
            data.put("user_id", userId);

            Project.getProject().getServerManager().runCommand("DeleteProfile", data, null, (context, code, result, e) -> {
                if (e != null) {
                    doneMain(new ServerException(code,e.getMessage()), uiDone);
                    return;
                }
                if(requestError(result)){
                    doneMain(new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), uiDone);
                    return;
                }
                Users user = Project.getProject().getUserManager().getUserById(userId);
                if(user != null) user.delete();
                doneMain(null, uiDone);
            });
        } catch (Exception ex) {
            doneMain(ex, uiDone);
        }
    }

    //endregion


    ///// LirMedia /////

    public void addLirMedia(List<FileItem> mediaFiles, String lirLocId, int chatId) {
        L.log("API", "addLirMedia(): Start! : media files qty = " + mediaFiles.size(), IConstants.API_SHOW, "API", 2);

        // Media type 2 goes out as request "type" 0, because only 3 maps to 1. A null address
        // gives access_type 0, and lirLocId is sent as "uid" only when it is non-empty.
        Project.getProject().getAPIManager().uploadFiles(mediaFiles, 2, null, lirLocId, chatId, (imageIds, exception) -> {
            if (exception != null) {
                // On failure the broadcast carries an empty id string and the message. On success
                // the error extra is empty, so receivers can tell the two cases apart by which
                // extra is non-empty.
                addLirMediaSendBroadcast("", exception.getMessage());
                return;
            }

            StringBuilder fileIdsStr = new StringBuilder();

            L.log("API", "addLirMedia(): End : imageIds qty = " + imageIds.size(), IConstants.API_SHOW, "API", 2);

            // Only ids with a stored file name are reported. Each id is followed by ':', so ids 5
            // and 9 give "5:9:". If none qualify the string is empty, yet no error is set.
            for (int fileId : imageIds) {
                String fileName = Project.getProject().getDBManager().getFileNameById(fileId);
                if (isEmpty(fileName)) continue;
                fileIdsStr.append(fileId).append(':');

                for (FileItem mediaFile : mediaFiles) {
                    // Local files are matched by substring: the server name must contain the local
                    // name. The local copy is then renamed to the server name and its status set
                    // to 2.
                    if (fileName.contains(mediaFile.getName())) {
                        Utils.renameFile(mediaFile.getName(), fileName);
                        ImageManager.imageUpdateStatus(fileName, 2);

                        if (mediaFile.getType() != IConstants.MEDIA_TYPE.FILE) {
                            // fileName is reassigned here. Later items of this inner loop are
                            // therefore compared against the MS3 name, not the original server
                            // name.
                            fileName = Project.getProject().getDBManager().getFileNameMS3ById(fileId);

                            // For non-FILE media, the thumbnail is renamed to the MS3 name and its
                            // size status updated.
                            String filePath = Utils.getThumbnailForVideoFile(mediaFile.getName(), "");
                            Utils.renameFile(filePath, fileName);
                            ImageManager.imageSizeUpdateStatus(fileName, 2, 3);
                        }
                    }
                }
            }
            addLirMediaSendBroadcast(fileIdsStr.toString(), "");
        });
    }

    /**
     * The broadcast is local to the process. Both extras are always present, and one of them is
     * empty.
     */
    private void addLirMediaSendBroadcast(String fileIdsStr, String error) {
        L.log("API", "addLirMediaSendBroadcast() : fileIdsStr = " + fileIdsStr + " : error = " + error, IConstants.API_SHOW, "API", 2);

        Intent intent = new Intent("addLirMediaBroadcast");

        intent.putExtra("file_ids_str", fileIdsStr);
        intent.putExtra("error", error);

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
    }

    ///// ProfileMedia /////

    public void addProfileMedia(List<FileItem> mediaFiles, String uid, int chatId) {
        L.log("API", "addProfileMedia(): Start! : media files qty = " + mediaFiles.size(), IConstants.API_SHOW, "API", 2);

        // Same flow as addLirMedia, except that uid is sent in place of a lir location id.
        Project.getProject().getAPIManager().uploadFiles(mediaFiles, 2, null, uid, chatId, (imageIds, exception) -> {
            if (exception != null) {
                addProfileMediaSendBroadcast("", exception.getMessage());
                return;
            }

            StringBuilder fileIdsStr = new StringBuilder();

            L.log("API", "addProfileMedia(): End : imageIds qty = " + imageIds.size(), IConstants.API_SHOW, "API", 2);

            for (int fileId : imageIds) {
                String fileName = Project.getProject().getDBManager().getFileNameById(fileId);
                if (isEmpty(fileName)) continue;
                fileIdsStr.append(fileId).append(':');

                for (FileItem mediaFile : mediaFiles) {
                    if (fileName.contains(mediaFile.getName())) {
                        Utils.renameFile(mediaFile.getName(), fileName);
                        ImageManager.imageUpdateStatus(fileName, 2);

                        if (mediaFile.getType() != IConstants.MEDIA_TYPE.FILE) {
                            fileName = Project.getProject().getDBManager().getFileNameMS3ById(fileId);

                            String filePath = Utils.getThumbnailForVideoFile(mediaFile.getName(), "");
                            Utils.renameFile(filePath, fileName);
                            ImageManager.imageSizeUpdateStatus(fileName, 2, 3);
                        }
                    }
                }
            }
            addProfileMediaSendBroadcast(fileIdsStr.toString(), "");
        });
    }

    private void addProfileMediaSendBroadcast(String fileIdsStr, String error) {
        L.log("API", "addProfileMediaSendBroadcast() : fileIdsStr = " + fileIdsStr + " : error = " + error, IConstants.API_SHOW, "API", 2);

        Intent intent = new Intent("addProfileMediaBroadcast");

        intent.putExtra("file_ids_str", fileIdsStr);
        intent.putExtra("error", error);

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Each returned image is saved as a promotion image. A missing or null "objects" still counts
     * as success.
     */
    public void fetchProfileImages(int userId, ServerBase.ResultUIDone resultUIDone) {
        try {
            JSONObject request = new JSONObject();
            request.put("user_id", userId);
            Project.getProject().getServerManager().runCommand("FetchMyImages", Utils.getToken(), request, null, (response, requestIndex, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(requestIndex, error.getMessage()), resultUIDone);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIDone);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects = object.getJSONArray("objects");
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject jsonObject = objects.getJSONObject(i);
                            // The lir id comes from the locally stored promotion image with the
                            // same id, not from the response.
                            int lirId = Project.getProject().getDBManager().getLirIdFromPromotionImages(jsonObject.getInt("id"));
                            savePromotionImage(jsonObject, lirId);
                        }
                    }
                    doneMain(null, resultUIDone);
                } catch (JSONException e) { doneMain(e, resultUIDone); }
            });
        } catch (Exception e) { doneMain(e, resultUIDone); }
    }

    /**
     * The ids refer to images already uploaded. The files list stays empty, so no file parts are
     * attached.
     */
    public void addPromotionImages(List<Integer> imageIds, int userId, ServerBase.ResultUIDone resultUIDone) {
        try {
            List<File> files = new ArrayList<>();

            JSONObject request = new JSONObject();
            request.put("user_id", userId);
            JSONArray imagesArray = new JSONArray();
            for (Integer image : imageIds) { imagesArray.put(image); }
            request.put("images", imagesArray);

            L.log("API", "addPromotionImages(): AddPromotionImages : Start", IConstants.API_SHOW, "API", 2);

            Project.getProject().getServerManager().runCommandWithFiles("AddPromotionImages", request, files, (response, requestIndex, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(requestIndex, error.getMessage()), resultUIDone);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIDone);
                        return;
                    }

                    L.log("API", "addPromotionImages(): AddPromotionImages : End : object = " + object, IConstants.API_SHOW, "API", 2);

                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects = object.getJSONArray("objects");
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject promotionImage = objects.getJSONObject(i);
                            // Images saved here are stored with lir id 0.
                            savePromotionImage(promotionImage, 0);
                        }
                    }

                    L.log("API", "addPromotionImages(): AddPromotionImages : -> return", IConstants.API_SHOW, "API", 2);
                    doneMain(null, resultUIDone);
                } catch (JSONException e) { doneMain(e, resultUIDone); }
            });
        } catch (Exception e) { doneMain(e, resultUIDone); }
    }

    /**
     * imageIds follows the order of the response objects. On an error the callback still receives
     * the ids saved before it, so a JSONException partway through the loop yields a partial list.
     */
    public void uploadFiles(List<FileItem> mediaFiles, int mediaType, JSONObject addressLoc, String lirLocId, int chatId, ServerBase.ResultUIListIntDone resultUIListIntDone) {
        List<Integer> imageIds = new ArrayList<>();
        try {
            List<File> files = new ArrayList<>();

            JSONObject request = new JSONObject();
            request.put("type", mediaType == 3 ? 1 : 0);
            if (!isEmpty(lirLocId)) request.put("uid", lirLocId);
            if (chatId != 0) request.put("object_id", chatId);
            request.put("access_type", addressLoc != null ? addressLoc.getInt("access_type") : 0);
            // Only the first file's verified flag is sent. An empty list sends 0.
            request.put("verified", mediaFiles.size() != 0 ? mediaFiles.get(0).getVerified() : 0);

            JSONArray fileNames = new JSONArray();

            // Files and original names are appended together, so index i in each refers to the
            // same item.
            for (FileItem attachment : mediaFiles) {
                files.add(attachment.getFile());
                fileNames.put(attachment.getNameOrig());
            }

            request.put("original_file_names", fileNames);

            Project.getProject().getServerManager().runCommandWithFiles("AddFiles", request, files, (response, requestIndex, object, error) -> {
                if (error != null) {
                    L.log("API", "uploadFiles(): Error! : ex = " + error.getMessage(), IConstants.API_SHOW, "API", 4);
                    doneMain(imageIds, new ServerException(requestIndex, error.getMessage()), resultUIListIntDone);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(imageIds, new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIListIntDone);
                        return;
                    }
                    if (object.has("objects") && !object.isNull("objects")) {
                        JSONArray objects = object.getJSONArray("objects");
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject fileObject = objects.getJSONObject(i);
                            int imageId = Project.getProject().getImageManager().saveImage(fileObject);
                            imageIds.add(imageId);

                            // For media type 1, every saved image overwrites the active user's
                            // avatar_id. With several images, the last one in the response
                            // remains. Without an active user, nothing is changed.
                            if (mediaType == 1) {
                                Users user = Project.getProject().getUserManager().getActiveUser();
                                if (user != null) {
                                    user.setIntValue("avatar_id", imageId);
                                    user.saveDB();
                                }
                            }
                        }
                    }
                    doneMain(imageIds, null, resultUIListIntDone);
                } catch (JSONException e) { doneMain(imageIds, e, resultUIListIntDone); }
            });
        } catch (Exception e) { doneMain(imageIds, e, resultUIListIntDone); }
    }

    ///// Interests /////

    public void updateUserInterests(List<InterestItem> interests, ServerBase.ResultUIDone resultUIDone) {
        try {
            JSONObject request = new JSONObject();

            JSONArray interestIdsArray = new JSONArray();
            // Catalogue interests (custom == 0) are sent by id, and custom ones by name.
            // Unselected items are left out of both arrays.
            for (InterestItem interest : interests) { if (interest.getSelected() && interest.getCustom() == 0) { L.log("API", "updateUserInterests(): " + interest.getInterestId() + " : " + interest.getSelected(), IConstants.API_SHOW, "API", 2); interestIdsArray.put(interest.getInterestId()); } }

            JSONArray interestNamesArray = new JSONArray();
            for (InterestItem interest : interests) { if (interest.getSelected() && interest.getCustom() != 0) { L.log("API", "updateUserInterests(): " + interest.getInterestId() + " : " + interest.getInterestName() + " : " + interest.getSelected(), IConstants.API_SHOW, "API", 2); interestNamesArray.put(interest.getInterestName()); } }

            request.put("interests", interestIdsArray);
            request.put("custom", interestNamesArray);

            // With nothing selected, local interests are cleared before the request is sent, so
            // they stay cleared even if the server call then fails.
            if (interestIdsArray.length() == 0 && interestNamesArray.length() == 0) {
                int userId = Project.getProject().getUserManager().getActiveUserId();
                Project.getProject().getDBManager().clearUserInterests(userId);
            }

            L.log("API", "updateUserInterests(): UpdateUserInterests() -> Start : " + request, IConstants.API_SHOW, "API", 2);
            Project.getProject().getServerManager().runCommand("UpdateUserInterests", request, null, (response, requestIndex, object, error) -> {
                L.log("API", "updateUserInterests(): UpdateUserInterests() -> End : object = " + object, IConstants.API_SHOW, "API", 2);

                if (error != null) {
                    doneMain(new ServerException(requestIndex, error.getMessage()), resultUIDone);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIDone);
                        return;
                    }
                    // The response may carry the updated user. It is saved only when present, and
                    // success is reported either way.
                    if (object.has("object") && !object.isNull("object")) {
                        saveUser(object.getJSONObject("object"));
                    }
                    doneMain(null, resultUIDone);
                } catch (JSONException e) { doneMain(e, resultUIDone); }
            });
        } catch (Exception e) { doneMain(e, resultUIDone); }
    }

    public void addUserInterests(String interestName, ServerBase.ResultUIDone resultUIDone) {
        try {
            JSONObject request = new JSONObject();

            request.put("interest", interestName);

            Project.getProject().getServerManager().runCommand("AddUserInterest", request, null, (response, requestIndex, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(requestIndex, error.getMessage()), resultUIDone);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIDone);
                        return;
                    }
                    if (object.has("object") && !object.isNull("object")) {
                        saveUser(object.getJSONObject("object"));
                    }
                    doneMain(null, resultUIDone);
                } catch (JSONException e) { doneMain(e, resultUIDone); }
            });
        } catch (Exception e) { doneMain(e, resultUIDone); }
    }

    ///// Gifts /////

    public void addGift(int userId, int giftId, ServerBase.ResultUIDone resultUIDone) {
        try {
            JSONObject request = new JSONObject();
            request.put("user_id", userId);
            request.put("gift_id", giftId);

            L.log("API", "addGift(): Start : " + request, IConstants.API_SHOW, "API", 2);
            Project.getProject().getServerManager().runCommand("AddGift", request, null, (response, requestIndex, object, error) -> {
                L.log("API", "addGift(): End : object = " + object, IConstants.API_SHOW, "API", 2);
                if (error != null) {
                    doneMain(new ServerException(requestIndex, error.getMessage()), resultUIDone);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIDone);
                        return;
                    }
                    if (object.has("object") && !object.isNull("object")) {
                        saveUser(object.getJSONObject("object"));
                    }
                    doneMain(null, resultUIDone);
                } catch (JSONException e) { doneMain(e, resultUIDone); }
            });
        } catch (Exception e) { doneMain(e, resultUIDone); }
    }

    /**
     * Only errors are acted on, as a banner, and only when an activity was supplied. Success
     * produces no UI change.
     */
    public void fetchGiftsStart(MainActivity activity) {
        Project.getProject().getAPIManager().fetchGifts(exception -> {
            if (exception != null && activity != null) {
                activity.showError(exception.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    public void fetchGifts(ServerBase.ResultUIDone resultUIDone) {
        try {
            Project.getProject().getServerManager().runCommand("FetchGifts", Utils.getToken(), new JSONObject(), null, (response, requestIndex, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(requestIndex, error.getMessage()), resultUIDone);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIDone);
                    return;
                }

                // Gifts are saved and downloaded off the callback thread
                Thread thread = new Thread(new ServerBase.RunnableHelper(LirApplication.getAppContext(), null) {
                    @Override
                    public void run() {
                        try {
                            // Saving must come first, because downloadGifts builds its list from
                            // the database.
                            APIManager.this.saveGifts(object);
                            APIManager.this.downloadGifts();
                            APIManager.this.doneMain(null, resultUIDone);
                        } catch (JSONException e) { APIManager.this.doneMain(e, resultUIDone); }
                    }
                });
                thread.start();
            });
        } catch (Exception e) { doneMain(e, resultUIDone); }
    }

    private void saveGifts(JSONObject object) throws JSONException {
        if (object != null && object.has("objects") && !object.isNull("objects")) {
            JSONArray objects = object.getJSONArray("objects");
            for (int i = 0; i < objects.length(); i++) {
                JSONObject giftObject = objects.getJSONObject(i);
                saveGift(giftObject);
            }
        }
    }

    /**
     * Returns the gift id, or 0 when nothing was saved. A gift with id 0 or an empty filename is
     * skipped. The disk name replaces '/' with '-', so "gifts/a.png" is stored as "gifts-a.png".
     */
    private int saveGift(JSONObject object) throws JSONException {
        if (object == null) return 0;

        // A missing key, or an id or filename that is null, falls back to 0 or an empty string. A
        // null price still reaches getInt, which throws and stops saving the remaining gifts.
        int id = (!object.has("id") || object.isNull("id")) ? 0 : object.getInt("id");
        if (id == 0) return 0;

        String fileName = (!object.has("filename") || object.isNull("filename")) ? "" : object.getString("filename");

        if (isEmpty(fileName)) return 0;

        int price = (!object.has("price") && object.isNull("price")) ? 0 : object.getInt("price");

        GiftItem gift = new GiftItem(id, fileName, fileName.replace("/", "-"), 0, false, "", price, 0, "");

        Project.getProject().getDBManager().checkAndSaveGift(gift);

        return id;
    }

    private void downloadGifts() {
        // Nothing to do when the database reports no new gifts.
        List<GiftItem> gifts = Project.getProject().getDBManager().getNewGifts();
        if (gifts.isEmpty()) return;

        for (GiftItem gift : gifts) {
            // Status 1 is set before each download starts and 2 only after success. A failed
            // download leaves the gift at 1.
            Project.getProject().getDBManager().giftUpdateStatus(gift.getFileName(), 1);
            Project.getProject().getServerManager().downloadFile(gift.getId(), gift.getFileNameDisk(), "FetchGift", (response, requestIndex, object, error) -> {
                if (error != null) {
                    L.log("API", "downloadGifts(): Error! : lirId = " + gift.getId() + " : fileName = " + gift.getFileName(), IConstants.API_SHOW, "API", 2);
                    return;
                }

                L.log("API", "downloadGifts() -> End : lirId = " + gift.getId() + " : fileName = " + gift.getFileName(), IConstants.API_SHOW, "API", 2);
                Project.getProject().getDBManager().giftUpdateStatus(gift.getFileName(), 2);
            });
        }
    }

    ///// Quiz /////

    public void fetchQuiz(int surveyId, ServerBase.ResultUIQuizDone resultUIQuizDone) {
        try {
            JSONObject request = new JSONObject();
            request.put("survey_id", surveyId);

            Project.getProject().getServerManager().runCommand("FetchSurveys", Utils.getToken(), request, null, (response, requestIndex, object, error) -> {
                if (error != null) {
                    doneMain(null, new ServerException(requestIndex, error.getMessage()), resultUIQuizDone);
                    return;
                }
                if (requestError(object)) {
                    doneMain(null, new ServerException(requestIndex, "Сервер недоступен. Пожалуйста, повторите попытку позже."), resultUIQuizDone);
                    return;
                }

                try {
                    // Only the first survey in "objects" is used. An empty array throws
                    // JSONException, which is reported as the error. A missing "objects" gives a
                    // null quiz with no error.
                    doneMain(object.has("objects") && !object.isNull("objects")
                            ? saveQuiz(object.getJSONArray("objects").getJSONObject(0)) : null, null, resultUIQuizDone);
                } catch (JSONException e) { doneMain(null, e, resultUIQuizDone); }
            });
        } catch (Exception e) { doneMain(null, e, resultUIQuizDone); }
    }


    public void sendQuiz(int survey_id, int category_id, int value1, int value2, int value3, ServerBase.ResultUIDone done) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("survey_id", survey_id);
            postData.put("category_id", category_id);
            postData.put("value1", value1);
            postData.put("value2", value2);
            postData.put("value3", value3);
            // The token from Utils.getToken() is passed with this command. sendSurveyNotifications
            // passes null in that place.
            Project.getProject().getServerManager().runCommand("AddSurveyResult", Utils.getToken(), postData, null, (ctx, code, data, ex) -> {
                    // A transport failure is wrapped with the response code, so done always gets a
                    // ServerException on this path.
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), done);
                        return;
                    }
                    // A reply that requestError rejects is reported with a fixed message, not with
                    // the server's own text.
                    if (requestError(data)) {
                        doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    try {
                        // fails with JSONException if "objects" is not an array
                        if (data.has("objects") && !data.isNull("objects")) {
                            data.getJSONArray("objects");
                        }
                        // This is reached when "objects" is absent, null or an array. Nothing from
                        // the reply is stored.
                        doneMain(null, done);
                    } catch (JSONException ex1) {
                        doneMain(ex1, done);
                    }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void sendSurveyNotifications(int userId, ServerBase.ResultUIDone done) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("user_id", userId);
            // The token is passed as null here, and the reply is checked only through
            // requestError.
            Project.getProject().getServerManager().runCommand("SendSurveyNotifications", null, postData, null, (ctx, code, data, ex) -> {
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), done);
                        return;
                    }
                    if (requestError(data)) {
                        doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    /**
     * Returns null when obj is null or when "id" is missing, null or 0. Any other missing field
     * falls back to 0 or an empty string.
     */
    private QuizItem saveQuiz(JSONObject obj) throws JSONException {
        if (obj == null)
            return null;

        int id = (obj.has("id") && !obj.isNull("id")) ? obj.getInt("id") : 0;
        if (id == 0)
            return null;

        int creatorId = (obj.has("creator_id") && !obj.isNull("creator_id")) ? obj.getInt("creator_id") : 0;
        String createdAt = (obj.has("created_at") && !obj.isNull("created_at")) ? obj.getString("created_at") : "";
        String title = (obj.has("title") && !obj.isNull("title")) ? obj.getString("title") : "";
        int active = (obj.has("active") && !obj.isNull("active")) ? obj.getInt("active") : 0;
        int typeId = (obj.has("type_id") && !obj.isNull("type_id")) ? obj.getInt("type_id") : 0;
        String data = (obj.has("data") && !obj.isNull("data")) ? obj.getString("data") : "";
        String pushText = (obj.has("push_text") && !obj.isNull("push_text")) ? obj.getString("push_text") : "";
        String finalAlertTitle = (obj.has("final_alert_title") && !obj.isNull("final_alert_title")) ? obj.getString("final_alert_title") : "";

        List<IdStringItem> listCategories = new ArrayList<>();
        List<QuizImagesItem> listImages = new ArrayList<>();

        if (obj.has("images") && !obj.isNull("images")) {
            JSONArray arrQuizImages = obj.getJSONArray("images");
            for (int i = 0; i < arrQuizImages.length(); i++) {
                JSONObject objQuizImage = arrQuizImages.getJSONObject(i);

                int quizImageId = (objQuizImage.has("id") && !objQuizImage.isNull("id")) ? objQuizImage.getInt("id") : 0;
                int categoryId = (objQuizImage.has("category_id") && !objQuizImage.isNull("category_id")) ? objQuizImage.getInt("category_id") : 0;

                // An image entry without an "image" object is skipped. It is not added with
                // imageId 0.
                if (objQuizImage.has("image") && !objQuizImage.isNull("image")) {
                    int imageId = Project.getProject().getImageManager().saveImage(objQuizImage.getJSONObject("image"));
                    String imageTitle = "";
                    String imageData = "";
                    // The title and data of each image are left empty, and the flag is set to
                    // false.
                    QuizImagesItem quizImagesItem =
                            new QuizImagesItem(quizImageId, categoryId, imageId, imageTitle, imageData, false);
                    listImages.add(quizImagesItem);
                }
            }
        }

        if (obj.has("categories") && !obj.isNull("categories")) {
            JSONArray arrQuizCategories = obj.getJSONArray("categories");
            for (int i = 0; i < arrQuizCategories.length(); i++) {
                JSONObject objCategory = arrQuizCategories.getJSONObject(i);

                // A category without an id is still added, with id 0.
                int categoryId = (objCategory.has("id") && !objCategory.isNull("id")) ? objCategory.getInt("id") : 0;
                String categoryTitle = (objCategory.has("title") && !objCategory.isNull("title")) ? objCategory.getString("title") : "";

                IdStringItem idStringItem = new IdStringItem(categoryId, categoryTitle);
                listCategories.add(idStringItem);
            }
        }

        QuizItem quizItem = new QuizItem(id, creatorId, createdAt, title, active, typeId, data, pushText, finalAlertTitle, listCategories, listImages);
        return quizItem;
    }

    /**
     * Лайки
     */
    public void fetchLikes(double latitude, double longitude, int offset, int loggedUserId, ServerBase.ResultUIIntDone done) {
        try {
            JSONObject postData = new JSONObject();
            // Coordinates are sent as strings, e.g. 55.75 becomes "55.75". The offset is sent as a
            // number.
            postData.put("latitude", String.valueOf(latitude));
            postData.put("longitude", String.valueOf(longitude));
            postData.put("offset", offset);
            Project.getProject().getServerManager().runCommand("FetchLikes", postData, null, (ctx, code, resultData, ex) -> {
                    if (ex != null) {
                        // Every failure path reports offset 0, so offset 0 together with an
                        // exception means failure, not a first page.
                        doneMain(0, new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    try {
                        if (requestError(resultData)) {
                            doneMain(0, new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                            return;
                        }

                        // If the reply has no "objects" key, or it is null, done gets offset 0 and
                        // nothing is saved or cleared.
                        int newOffset = 0;
                        if (resultData.has("objects") && !resultData.isNull("objects")) {
                            JSONArray arrObjects = resultData.getJSONArray("objects");
                            // Pages hold at most 10 objects. A full page moves the offset on by
                            // 10, e.g. 20 becomes 30, and an empty page returns the offset that
                            // was passed in.
                            if (arrObjects.length() == 10)
                                newOffset = offset + 10;
                            else if (arrObjects.length() > 0)
                                newOffset = offset + arrObjects.length() - 1;
                            else
                                newOffset = offset;
                            // The offset this request started from is passed on, not newOffset, so
                            // positions line up with the rows the server returned for this
                            // request.
                            saveLikes(arrObjects, offset, loggedUserId);
                        }
                        doneMain(newOffset, null, done);
                    } catch (JSONException ex1) {
                        doneMain(0, ex1, done);
                    }
            });
        } catch (Exception ex) {
            doneMain(0, ex, done);
        }
    }

    /**
     * Мэтчи
     */
    public void fetchMatches(double latitude, double longitude, int offset, int loggedUserId, ServerBase.ResultUIIntDone done) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("latitude", String.valueOf(latitude));
            postData.put("longitude", String.valueOf(longitude));
            postData.put("offset", offset);
            Project.getProject().getServerManager().runCommand("FetchMetchs", postData, null, (ctx, code, resultData, ex) -> {
                    if (ex != null) {
                        doneMain(0, new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    try {
                        if (requestError(resultData)) {
                            doneMain(0, new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                            return;
                        }

                        int newOffset = 0;
                        if (resultData.has("objects") && !resultData.isNull("objects")) {
                            JSONArray arrObjects = resultData.getJSONArray("objects");
                            if (arrObjects.length() == 10)
                                newOffset = offset + 10;
                            else if (arrObjects.length() > 0)
                                newOffset = offset + arrObjects.length() - 1;
                            else
                                newOffset = offset;
                            saveMatches(arrObjects, offset, loggedUserId);
                        }
                        doneMain(newOffset, null, done);
                    } catch (JSONException ex1) {
                        doneMain(0, ex1, done);
                    }
            });
        } catch (Exception ex) {
            doneMain(0, ex, done);
        }
    }

    private void saveLikes(JSONArray arrObjects, int offset, int userId) throws JSONException {
        // если нужно, очищаем БД
        boolean needClear = (offset == 0);
        // Only the first page (offset 0) empties the user's stored likes. Later pages are added to
        // what earlier pages stored.
        if (needClear) {
            Project.getProject().getDBManager().clearLikes(userId);
        }

        for (int i = 0; i < arrObjects.length(); i++) {
            JSONObject objLike = arrObjects.getJSONObject(i);

            // Positions run on across pages, e.g. offset 10 and i = 3 give position 13, so the
            // stored order follows the server order.
            int position = offset + i;
            int idUser = saveUser(objLike);
            int likeViewed = (objLike.has("viewed") && !objLike.isNull("viewed")) ? objLike.getInt("viewed") : 0;
            int countLikes = (objLike.has("likes") && !objLike.isNull("likes")) ? objLike.getInt("likes") : 0;
            L.log("API", "saveLikes(): ownerId = " + idUser + " : userId = " + userId + " : viewed = " + likeViewed + " : likes = " + countLikes, IConstants.API_SHOW, "API", 2);

            // Each entry can carry its own locations. These are stored as promotions before the
            // like row is written, and an error in them stops the rest of the page.
            if (objLike.has("locations") && !objLike.isNull("locations")) {
                JSONArray arrLocations = objLike.getJSONArray("locations");
                savePromotionsFromLikesMatches(arrLocations);
            }

            // On the first page the table was just cleared, so the plain save is used. Later pages
            // go through checkAndSaveLike because rows from earlier pages are kept.
            if (needClear)
                Project.getProject().getDBManager().saveLike(idUser, userId, likeViewed, countLikes, position);
            else
                Project.getProject().getDBManager().checkAndSaveLike(idUser, userId, likeViewed, countLikes, position);
        }
    }


    private void savePromotionsFromLikesMatches(JSONArray arrPromotions) throws JSONException {
        for (int k = 0; k < arrPromotions.length(); k++) {
            JSONObject objPromotion = arrPromotions.getJSONObject(k);
            savePromotion(objPromotion);
        }
    }

    private void saveMatches(JSONArray arrObjects, int offset, int userId) throws JSONException {
        // если нужно, очищаем БД
        boolean needClear = (offset == 0);
        // Same rule as for likes: offset 0 replaces the stored matches for this user, and any
        // other offset adds to them.
        if (needClear) {
            Project.getProject().getDBManager().clearMatches(userId);
        }

        for (int i = 0; i < arrObjects.length(); i++) {
            JSONObject objLike = arrObjects.getJSONObject(i);

            int position = offset + i;
            int idUser = saveUser(objLike);
            int likeViewed = (objLike.has("viewed") && !objLike.isNull("viewed"))? objLike.getInt("viewed") : 0;
            L.log("API", "saveMatches(): ownerId = " + idUser + " : userId = " + userId, IConstants.API_SHOW, "API", 2);

            if (objLike.has("locations") && !objLike.isNull("locations")) {
                JSONArray arrLocations = objLike.getJSONArray("locations");
                savePromotionsFromLikesMatches(arrLocations);
            }


            // Matches carry no likes count, unlike saveLike. Only viewed and position are stored
            // with the owner.
            if (needClear)
                Project.getProject().getDBManager().saveMatch(idUser, userId, likeViewed, position);
            else
                Project.getProject().getDBManager().checkAndSaveMatch(idUser, userId, likeViewed, position);
        }
    }

    public void setLikeDislikeUser(int ownerId, boolean isLike, ServerBase.ResultUIBooleanDone done) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("user_id", ownerId);
            String cmd = isLike ? "Like" : "Dislike";
            // The same Like and Dislike commands serve users and promotions. The key in postData,
            // user_id or promotion_id here, decides which one is meant.
            Project.getProject().getServerManager().runCommand(cmd, postData, null, (ctx, code, resultData, ex) -> {
                    if (ex != null) {
                        doneMain(false, new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    if (requestError(resultData)) {
                        doneMain(false, new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    // On success done gets whether the action produced a match. A dislike goes
                    // through the same check.
                    boolean isMatch = isMatch(resultData);
                    doneMain(isMatch, null, done);
            });
        } catch (Exception ex) {
            doneMain(false, ex, done);
        }
    }

    public void setLikeDislikeLir(int promotionId, boolean isLike, ServerBase.ResultUIBooleanDone done) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("promotion_id", promotionId);

            String cmd = isLike ? "Like" : "Dislike";
            Project.getProject().getServerManager().runCommand(cmd, postData, null, (ctx, code, resultData, ex) -> {
                    if (ex != null) {
                        doneMain(false, new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    if (requestError(resultData)) {
                        doneMain(false, new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    boolean isMatch = isMatch(resultData);
                    doneMain(isMatch, null, done);
            });
        } catch (Exception ex) {
            doneMain(false, ex, done);
        }
    }

    /**
     * A missing or null "object" and a parse failure both give false, so a reply that cannot be
     * read is reported to done as "no match" with no error; any "match" above 0 counts as a match.
     */
    private boolean isMatch(JSONObject resultData) {
        try {
            boolean isMatch = false;
            if (resultData.has("object") && !resultData.isNull("object")) {
                JSONObject obj = resultData.getJSONObject("object");
                L.log("API", "isMatch(): obj = " + obj, IConstants.API_SHOW, "API", 2);
                int match = (obj.has("match") && !obj.isNull("match"))? obj.getInt("match") : 0;
                isMatch = (match > 0);
            }
            return isMatch;
        } catch (JSONException ex) {
            L.log("API", "isMatch(): Error! : ex = " + ex.getMessage(), IConstants.LS_ERR, "Likes", 4);
            return false;
        }
    }

    public void setDislikeUndo(int promotionId, int userId, ServerBase.ResultUIDone done) {
        try {
            JSONObject postData = new JSONObject();
            // A non-zero promotionId wins and userId is then not sent. If both are 0, user_id 0 is
            // sent.
            if (promotionId != 0)
                postData.put("promotion_id", promotionId);
            else
                postData.put("user_id", userId);

            Project.getProject().getServerManager().runCommand("RedoDislike", postData, null, (ctx, code, resultData, ex) -> {
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    if (requestError(resultData)) {
                        doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void cancelMatch(int user_id, ServerBase.ResultUIDone done) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("user_id", user_id);
            Project.getProject().getServerManager().runCommand("CancelMatch", postData, null, (ctx, code, resultData, ex) -> {
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    if (requestError(resultData)) {
                        doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    /**
     * Баланс
     */
    public void fetchBalance(int userId, ServerBase.ResultUIDone done) {
        try {
            // userId is not sent to the server. It only keys the balance row that is stored
            // locally. The request body is an empty object.
            Project.getProject().getServerManager().runCommand("GetBalance", Utils.getToken(), new JSONObject(), null, (ctx, code, resultData, ex) -> {
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    try {
                        if (requestError(resultData)) {
                            doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                            return;
                        }

                        // A reply without "value" still reports success, and the stored balance
                        // then stays as it was.
                        if (resultData.has("value") && !resultData.isNull("value")) {
                            saveBalance(resultData.getJSONObject("value"), userId);
                        }
                        doneMain(null, done);
                    } catch (JSONException ex1) {
                        doneMain(ex1, done);
                    }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void renewBalance(int promotionId, int userId, ServerBase.ResultUIDone done) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("promotion_id", promotionId);
            Project.getProject().getServerManager().runCommand("Renew", Utils.getToken(), postData, null, (ctx, code, data, ex) -> {
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), done);
                        return;
                    }

                    try {
                        if (requestError(data)) {
                            doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                            return;
                        }

                        // The promotion is saved before the balance. If the promotion cannot be
                        // parsed, the balance is not saved and done gets the JSONException.
                        if (data.has("object") && !data.isNull("object")) {
                            JSONObject objPromotion = data.getJSONObject("object");
                            savePromotion(objPromotion);
                        }
                        if (data.has("value") && !data.isNull("value")) {
                            saveBalance(data.getJSONObject("value"), userId);
                        }
                        doneMain(null, done);
                    } catch (JSONException ex1) {
                        doneMain(ex1, done);
                    }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    /**
     * Each missing or null field is stored as 0, e.g. {"points":5} gives points 5, price 0,
     * duration 0, vip 0.
     */
    private void saveBalance(JSONObject obj, int userId) throws JSONException {
        int points = (obj.has("points") && !obj.isNull("points"))? obj.getInt("points") : 0;
        int price = (obj.has("price") && !obj.isNull("price"))? obj.getInt("price") : 0;
        int duration = (obj.has("duration") && !obj.isNull("duration"))? obj.getInt("duration") : 0;
        int vip = (obj.has("vip") && !obj.isNull("vip"))? obj.getInt("vip") : 0;
        BalanceItem balanceItem = new BalanceItem(userId, points, price, duration, vip);
        Project.getProject().getDBManager().saveBalance(balanceItem);
    }

    public void buyBalance(float sum, int points, String identificator, ServerBase.ResultUIDone done) {
        try {
            JSONObject postData = new JSONObject();
            // The purchase is sent as identificator, points and sum, and the balance is not read
            // back.
            postData.put("identificator", identificator);
            postData.put("points", points);
            postData.put("sum", sum);
            // Nothing from the reply is stored here, so the local balance is not refreshed by this
            // call.
            Project.getProject().getServerManager().runCommand("Buy", Utils.getToken(), postData, null, (ctx, code, data, ex) -> {
                    if (ex != null) {
                        doneMain(new ServerException(code, ex.getMessage()), done);
                        return;
                    }
                    if (requestError(data)) {
                        doneMain(new ServerException(code, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), done);
                        return;
                    }
                    doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }


    public void byVipStatus(ServerBase.ResultUIDone done) {
        try {
            Project.getProject().getServerManager().runCommand("ActivateVip", Utils.getToken(), new JSONObject(), null, (context, code, object, error) -> {
                if(error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    if (object.has("object") && !object.isNull("object")) {
                        L.log("API", "drawBalance()", IConstants.API_SHOW, "API", 2);
                        JSONObject JSONObject = object.getJSONObject("object");
                        saveUser(JSONObject);
                    }
                    doneMain(null, done);
                } catch (JSONException ex) {
                    doneMain(ex, done);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void giveThanks(int userId, int points, String identificator, int balanceType, ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("user_id", userId);
            parameters.put("identificator", identificator);
            parameters.put("points", points);
            L.log("API", "giveThanks(): Start : parameters = " + parameters, IConstants.API_ERR, "API");
            Project.getProject().getServerManager().runCommand("Thank", Utils.getToken(), parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    L.log("API", "giveThanks(): Error! : ex = " + error.getMessage(), IConstants.API_ERR, "API", 4);
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                try {
                    if(requestError(object)) {
                        L.log("API", "giveThanks(): Error! : requestError(object)", IConstants.API_ERR, "API", 4);
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    if (object.has("value") && !object.isNull("value")) {
                        JSONObject jsonObject = object.getJSONObject("value");
                        saveBalance(jsonObject, balanceType);
                    }
                    doneMain(null, done);
                } catch (JSONException ex) {
                    doneMain(ex, done);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void getNumberOfBadges(int activeUserId, ServerBase.ResultUIDone done) {
        try {
            Project.getProject().getServerManager().runCommand("GetNumberOfBadges", new JSONObject(), null, (context, code, object, error) -> {
                if(error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    if (object.has("value") && !object.isNull("value")) {
                        JSONObject jsonObject = object.getJSONObject("value");
                        saveBadges(jsonObject, activeUserId);
                    }
                    doneMain(null, done);
                } catch (JSONException ex) {
                    doneMain(ex, done);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    private void saveBadges(JSONObject object, int activeUserId) throws JSONException {
        int total = 0;
        int notifications = 0;
        int chat = 0;
        int lir = 0;
        int likes = 0;
        int matches = 0;
        int support = 0;
        int system_chats = 0;
        if (object.has("total") && !object.isNull("total")) {
            total = object.getInt("total");
        }
        if (object.has("notifications") && !object.isNull("notifications")) {
            notifications = object.getInt("notifications");
        }
        if (object.has("chat") && !object.isNull("chat")) {
            chat = object.getInt("chat");
        }
        if (object.has("lir") && !object.isNull("lir")) {
            lir = object.getInt("lir");
        }
        if (object.has("likes") && !object.isNull("likes")) {
            likes = object.getInt("likes");
        }
        if (object.has("matches") && !object.isNull("matches")) {
            matches = object.getInt("matches");
        }
        if (object.has("support") && !object.isNull("support")) {
            support = object.getInt("support");
        }
        if (object.has("system_chats") && !object.isNull("system_chats")) {
            system_chats = object.getInt("system_chats");
        }
        Project.getProject().getDBManager().saveBadges(new BadgesItem(activeUserId, total, notifications, chat, lir, likes, matches, support, system_chats));
    }

    public void fetchNotifications(ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("device", LirApplication.appDeviceId);
            Project.getProject().getServerManager().runCommand("FetchNotifications", parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    saveNotifications(object);
                    doneMain(null, done);
                } catch (JSONException ex) {
                    doneMain(ex, done);
                }
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }
    public void viewedNotifications(ServerBase.ResultUIDone done) {
        try {
            Project.getProject().getServerManager().runCommand("ViewedNotifications", new JSONObject(), null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void viewNotifications(int type, ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("type", type);
            Project.getProject().getServerManager().runCommand("ViewedNotifications", parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public void viewNotifications(int type, int target, ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("type", type);
            parameters.put("user_id", target);
            Project.getProject().getServerManager().runCommand("ViewedNotifications", parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    private void saveNotifications(JSONObject object) throws JSONException {
        if (object != null && object.has("objects") && !object.isNull("objects")) {
            JSONArray jsonArray = object.getJSONArray("objects");
            for (int i = 0; i < jsonArray.length(); i++) {
                saveNotification(jsonArray.getJSONObject(i));
            }
        }
    }

    private void saveNotification(JSONObject object) throws JSONException {
        int id = object.getInt("id");
        Notifications notification = (Notifications) Project.getProject().getDatabase().getItemById("Notifications", id);
        // The local "viewed" flag survives an update from the server
        int viewed;
        if (notification == null) {
            notification = (Notifications) Project.getProject().getDatabase().addItem("Notifications", object);
            viewed = 0;
        } else {
            viewed = notification.getIntValue("viewed");
            notification.setObject(object);
        }
        if (object.has("owner") && !object.isNull("owner")) {
            notification.setIntValue("owner_id", saveUser(object.getJSONObject("owner")));
        }
        if (object.has("user") && !object.isNull("user")) {
            notification.setIntValue("user_id", saveUser(object.getJSONObject("user")));
        }
        notification.setIntValue("viewed", viewed);
        notification.saveDB();
    }

    public void sendDeviceFBPushToken() {
        if (isEmpty(Utils.getToken())) {
            L.log("API", "sendDeviceFBPushToken(): !t! : Error! : token = null", IConstants.API_SHOW, "API", 4);
            return;
        }
        String deviceFBPushToken = Project.getProject().getPreferences().getString("device_fb_push_token");
        if (isEmpty(deviceFBPushToken)) {
            Utils.putBooleanPref("is_need_dfbpt_get", true);
            Utils.putBooleanPref("is_dfbpt_sent", false);
            L.log("API", "sendDeviceFBPushToken(): !t! : Error! : deviceFBPushToken = null", IConstants.API_SHOW, "API", 4);
            return;
        }
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("sandbox", 1);
            parameters.put("test_stripe", 1);
            parameters.put("deviceToken", deviceFBPushToken);
            parameters.put("device_type", "android");
            String[] versions = Utils.getAppVersionCode(LirApplication.getAppContext());
            Utils.putStringPref("version_code", versions[1]);
            parameters.put("version", versions[1]);
            L.log("API", "sendDeviceFBPushToken(): !t! : Start : userId = " + Project.getProject().getUserManager().getActiveUserId() + " : version = " + versions[1] + " : deviceFBPushToken = " + deviceFBPushToken, IConstants.API_SHOW, "API", 2);
            Project.getProject().getServerManager().runCommand("RegisterDeviceToken", parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    Utils.putBooleanPref("is_dfbpt_sent", false);
                    L.log("API", "sendDeviceFBPushToken(): !t! : Error: Code = " + code + " : Ex = " + error.getMessage(), IConstants.API_SHOW, "API", 2);
                } else {
                    Utils.putBooleanPref("is_dfbpt_sent", true);
                    L.log("API", "sendDeviceFBPushToken(): !t! : End : IS_DFBPT_SENT : " + Utils.getObjStr(object), IConstants.API_SHOW, "API", 2);
                }
            });
        } catch (Exception ex) {
            L.log("API", "sendDeviceFBPushToken(): !t! : Error! : ex2 = " + ex.getMessage(), IConstants.API_SHOW, "API", 4);
        }
    }

    public void addPrivateKey() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("private_key", Utils.getPrivateKey());
            L.log("API", "addPrivateKey(): Start", IConstants.API_SHOW, "API", 2);
            Project.getProject().getServerManager().runCommand("AddPrivateKey", parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    L.log("API", "addPrivateKey(): Error! : code = " + code + " : ex = " + error.getMessage(), IConstants.API_SHOW, "API", 4);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log("API", "addPrivateKey(): Error! : jEx = " + Utils.getObjStr(object), IConstants.API_SHOW, "API", 4);
                        return;
                    }
                    L.log("API", "addPrivateKey(): End", IConstants.API_SHOW, "API", 2);
                    if (object.has("object") && !object.isNull("object")) {
                        JSONObject jsonObject = object.getJSONObject("object");
                        String privateKey = "";
                        if (jsonObject.has("private_key") && !jsonObject.isNull("private_key")) {
                            privateKey = jsonObject.getString("private_key");
                        }
                        L.log("API", "addPrivateKey(): PRIVATE_KEY empty = " + privateKey.isEmpty(), IConstants.API_SHOW, "API", 2);
                        Project.getProject().getDBManager().setStString("private_key", privateKey);
                    }
                } catch (JSONException ex) {
                    L.log("API", "addPrivateKey(): Error! : jEx = " + ex.getMessage(), IConstants.API_SHOW, "API", 4);
                }
            });
        } catch (Exception ex2) {
            L.log("API", "addPrivateKey(): Error! : ex2 = " + ex2.getMessage(), IConstants.API_SHOW, "API", 4);
        }
    }

    public void findSkdm(int chatId, int skdm, String privateSkdm, ServerBase.ResultUIStringDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("chat_id", chatId);
            parameters.put("message_id", skdm);
            L.log("API", "findSkdm(): Start : parameters = " + parameters, IConstants.API_SHOW, "API", 2);
            Project.getProject().getServerManager().runCommand("FindSKDN", parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    L.log("API", "findSkdm(): Error! : code = " + code + " : ex = " + error.getMessage(), IConstants.API_SHOW, "API", 4);
                    doneMain("", new ServerException(code, error.getMessage()), done);
                    return;
                }
                try {
                    if (requestError(object)) {
                        L.log("API", "findSkdm(): Error! : jEx = " + Utils.getObjStr(object), IConstants.API_SHOW, "API", 4);
                        doneMain("", new ServerException(code, "Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                        return;
                    }
                    L.log("API", "findSkdm(): End : " + Utils.getObjStr(object), IConstants.API_SHOW, "API", 2);
                    String str = "";
                    if (object.has("value") && !object.isNull("value")) {
                        JSONObject jsonObject = object.getJSONObject("value");
                        String sender_skdm = "";
                        if (jsonObject.has("skdm") && !jsonObject.isNull("skdm")) {
                            sender_skdm = jsonObject.getString("skdm");
                        }
                        String keyIdSkdm = "";
                        if (jsonObject.has("phone_number") && !jsonObject.isNull("phone_number")) {
                            keyIdSkdm = jsonObject.getString("phone_number");
                        }
                        str = Utils.decryptMessage(privateSkdm, sender_skdm, keyIdSkdm);
                    }
                    doneMain(str, null, done);
                } catch (JSONException e) {
                    L.log("API", "findSkdm(): Error! : jEx = " + e.getMessage(), IConstants.API_SHOW, "API", 4);
                    doneMain("", e, done);
                }
            });
        } catch (Exception ex2) {
            L.log("API", "findSkdm(): Error! : ex2 = " + ex2.getMessage(), IConstants.API_SHOW, "API", 4);
            doneMain("", ex2, done);
        }
    }

    public void logout(ServerBase.ResultUIDone done) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("deviceToken", Project.getProject().getPreferences().getString("device_fb_push_token"));
            parameters.put("device_type", "android");
            parameters.put("device", LirApplication.appDeviceId);
            Project.getProject().getServerManager().runCommand("Logout", parameters, null, (context, code, object, error) -> {
                if (error != null) {
                    doneMain(new ServerException(code, error.getMessage()), done);
                    return;
                }
                if (requestError(object)) {
                    doneMain(new ServerException(code,"Сервер недоступен. Пожалуйста, повторите попытку позже."), done);
                    return;
                }
                doneMain(null, done);
            });
        } catch (Exception ex) {
            doneMain(ex, done);
        }
    }

    public static Boolean isEmpty(String string) {
        return string == null || string.trim().isEmpty();
    }

    public void sendLogs(ServerBase.ResultUIDone done) {
    }

}
