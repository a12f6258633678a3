package com.syvotix.app.main;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.CallInfos;
import com.syvotix.app.main.db.coredata.Categories;
import com.syvotix.app.main.db.coredata.PromotionServices;
import com.syvotix.app.main.db.coredata.UserGifts;
import com.syvotix.app.main.db.coredata.UserSettings;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.IconItem;
import com.syvotix.app.main.dto.ImageItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager extends BaseManager {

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
                Users user = Project.getProject().getUserManager().getUserById(userId);
                if(user != null) user.delete();
                doneMain(null, uiDone);
            });
        } catch (Exception ex) {
            doneMain(ex, uiDone);
        }
    }

    //endregion
}
