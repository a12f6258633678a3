package com.syvotix.app.main;

import android.database.Cursor;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.Complaints;
import com.syvotix.app.main.db.coredata.PromotionImages;
import com.syvotix.app.main.db.coredata.PromotionSubscriptions;
import com.syvotix.app.main.db.coredata.PromotionUsers;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps promotion server commands and mirrors their results into the local database. Every public
 * method reports through its callback exactly once: a transport error, a failed request, a JSON
 * error or success.
 */
public class APIManager extends BaseManager {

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
        _item.setIntValue("user_id", _user_id != 0 ? 0 : sender_id);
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
}
