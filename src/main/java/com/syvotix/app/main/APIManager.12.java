package com.syvotix.app.main;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.main.dto.IdStringItem;
import com.syvotix.app.main.dto.QuizImagesItem;
import com.syvotix.app.main.dto.QuizItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method sends one server command and reports through its done callback. An exception
 * thrown while building or starting the request is caught and passed to done as well, so it is not
 * thrown to the caller.
 */
public class APIManager extends BaseManager {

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

}
