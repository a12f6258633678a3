package com.syvotix.app.main;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.Notifications;
import com.syvotix.app.main.dto.BadgesItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager extends BaseManager {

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
