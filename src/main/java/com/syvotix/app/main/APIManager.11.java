package com.syvotix.app.main;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.GiftItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public call reports back once through doneMain with the given callback. A transport failure
 * becomes a ServerException carrying the request index. A response that requestError rejects is
 * reported with a fixed user-facing message instead of the server's text.
 */
public class APIManager extends BaseManager {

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

        // A null value under a present key reaches getInt, which throws JSONException. The
        // exception propagates and stops saving the remaining gifts.
        int id = (!object.has("id") && object.isNull("id")) ? 0 : object.getInt("id");
        if (id == 0) return 0;

        String fileName = (!object.has("filename") && object.isNull("filename")) ? "" : object.getString("filename");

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

}
