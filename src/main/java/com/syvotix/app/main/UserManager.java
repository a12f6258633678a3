/*
 * Keeps track of the signed-in user and copies user records from the server into the local
 * database. The active user is cached in a field, and its id is stored in preferences under
 * "active_user_id", where 0 means nobody is signed in; the getters reload it from the "Users"
 * table when the cache is empty. signIn, registrationHasBeenFinished and updateUserProfile each
 * send one server command and report back through doneMain, passing either null or an exception.
 * signIn and updateUserProfile pass the returned user record to saveUser, which upserts the user,
 * settings, interests and gifts and then makes that user active. logout clears both the cache and
 * the stored id, then disconnects the socket.
 */
package com.syvotix.app.main;

import android.provider.Settings;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.DBBase;
import com.syvotix.app.main.db.coredata.UserGifts;
import com.syvotix.app.main.db.coredata.UserSettings;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.GiftItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends BaseManager {

	/**
	 * Cached active user. Null means either nobody is signed in or the row has not been loaded
	 * yet, so readers go through getActiveUser rather than this field.
	 */
	private Users activeUser;
	/**
	 * Last id computed by getActiveUserId, or 0 when there was no active user; it changes only
	 * when that method runs.
	 */
	public int userId;

	/**
	 * Returns the cached user if there is one, otherwise looks up the stored id in Users and
	 * caches the first match. A stored id of 0 or a missing row yields null, and the lookup is
	 * tried again on the next call.
	 */
	public Users getActiveUser() {
		if (activeUser != null) return activeUser;
		
		int activeUserId = Project.getProject().getPreferences().getInt("active_user_id");
		if (activeUserId == 0) return null;

    	Vector<DBBase> users = Project.getProject().getDatabase().find("Users", Utils.getString("id=%d", activeUserId), null);
		if (!users.isEmpty()) activeUser = (Users)users.get(0); 
		
		return activeUser;
	}

	/**
	 * A null argument is ignored, so the earlier active user stays in place; otherwise the cache
	 * and the stored id change together.
	 */
	public void setActiveUser(Users userInfo) {
		if (userInfo == null) return;
		activeUser = userInfo;
		
		Project.getProject().getPreferences().putInt("active_user_id", userInfo.getIntValue("id"));
	}

	/**
	 * Unlike getActiveUser, this drops the cached object first and always queries again, so a
	 * missing row leaves activeUser null.
	 */
	public void updateActiveUser() {
		activeUser = null;
		
		int activeUserId = Project.getProject().getPreferences().getInt("active_user_id");
		if (activeUserId == 0) return;

    	Vector<DBBase> reports = Project.getProject().getDatabase().find("Users", Utils.getString("id=%d", activeUserId), null);
		if (!reports.isEmpty()) activeUser = (Users)reports.get(0); 
	}

	/**
	 * Reads through the project-wide user manager rather than this instance directly. For example,
	 * an active user with id 42 sets userId to 42 and returns it, while no active user gives 0.
	 */
	public int getActiveUserId() {
		Users useInfo = Project.getProject().getUserManager().getActiveUser();
		userId = (null == useInfo) ? 0 : useInfo.getIntValue("id");
		return userId;
	}

	/**
	 * Id 0 is treated as "no user" and skips the query; when several rows match, the first one
	 * returned by find wins.
	 */
	public Users getUserById(final int userId) {
		if (userId == 0) return null;
		Vector<DBBase> users = Project.getProject().getDatabase().find("Users", Utils.getString("id=%d", userId), null);
		if (users.isEmpty()) return null;
		
		return (Users)users.get(0);
	}

	/**
	 * Empty names return null without a query. Doubling the quotes turns a name like O'Neil into
	 * the condition username='O''Neil'.
	 */
	public Users getUserByName(final String userName) {
		if (Utils.isEmpty(userName)) return null;
		
		// значение экранируется и берётся в кавычки для SQL
		Vector<DBBase> users = Project.getProject().getDatabase().find("Users", Utils.getString("username='%s'", userName.replace("'", "''")), null);
		if (users.isEmpty()) return null;
		
		return (Users)users.get(0);
	}

	/**
	 * Storing 0 makes later getActiveUser calls return null instead of reloading the previous
	 * user; the socket is closed after local state is cleared.
	 */
	public void logout() {
		activeUser = null;		
		Project.getProject().getPreferences().putInt("active_user_id", 0);
		
		Project.getProject().getServerManager().disconnectWS(); 
	}

	/**
	 * Runs in one of two modes, chosen by phone. With a phone number it sends the number and
	 * device identifiers using the token from Utils.getToken. With an empty phone it is the code
	 * step: it sends regCode and the push token and authenticates with tmpToken. doneUI is reached
	 * through doneMain on every path, with null on success or the exception that stopped the flow.
	 */
	public void signIn(String phone, String regCode, String tmpToken, ServerBase.ResultUIDone doneUI) {
		try {
			JSONObject logonInfo = new JSONObject();
			logonInfo.put("device", LirApplication.appDeviceId);

			String token = Utils.getToken(); 
			
			// android_id falls back first to the stored push token and then to a fixed
			// placeholder, so the field is always present in the request.
			String android_id = Settings.Secure.getString(LirApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
			if (android_id != null) {
				logonInfo.put("android_id", android_id);
			}
			else {
				String deviceToken = Project.getProject().getPreferences().getString("device_fb_push_token");
				if (!Utils.isEmpty(deviceToken)) {
					logonInfo.put("android_id", deviceToken);
				}
				else {
					logonInfo.put("android_id", "00-00");
				}
			}
			
			if (!Utils.isEmpty(phone)) {
				logonInfo.put("phone_number", phone);
				L.log("BaseManager", "signIn(): #1 : parameters = " + logonInfo, IConstants.PR_SHOW, "Profile", 2);
			}
			else {
				token = tmpToken;
				logonInfo.put("code", regCode);

				String deviceToken = Project.getProject().getPreferences().getString("device_fb_push_token");
				if (!Utils.isEmpty(deviceToken)) {
					logonInfo.put("deviceToken", deviceToken);
				}
				
				L.log("BaseManager", "signIn(): #2 : parameters = " + logonInfo, IConstants.PR_SHOW, "Profile", 2);
			}
			Project.getProject().getServerManager().runCommand(
					"SignIn", token, logonInfo, 
					null, 
					(context, requestID, result, request_error) -> {
						// Transport failures are reported first; the response body is examined
						// only when the request itself got through.
						if (request_error != null) {
							doneMain(new ServerException(requestID, request_error.getMessage()), doneUI);
							return;
						}
						try {
							// Any response whose code is missing or not 1 becomes a fixed
							// user-facing message rather than the server's own text.
							if (requestError(result)) {
								doneMain(new ServerException(requestID, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), doneUI);
								return;
							}
							
							// The sign-in token is stored whenever a non-null one comes back, even
							// in the phone step, where no user object is returned.
							if (result.has("signInToken") && !result.isNull("signInToken"))
								Project.getProject().getPreferences().putString("signInToken", result.getString("signInToken"));
							
							L.log("BaseManager", "signIn(): End : " + Utils.getObjStr(result), IConstants.PR_SHOW, "Profile", 2);

							// если все хорошо, то запускаем подсоединение к сокету
							if (result.has("user") && !result.isNull("user")) {
								// The push token is sent only after the user has been saved and
								// made active.
								saveUser(result);
								Project.getProject().getAPIManager().sendDeviceFBPushToken();
								
								// обновим/создадим приватный ключ
								if (Utils.isEmpty(phone))
									Project.getProject().getAPIManager().addPrivateKey();
							}
						} catch (JSONException e) {
							doneMain(new ServerException(requestID, e.getLocalizedMessage()), doneUI);
							return;
						}
						// The socket connection is opened even when the response had no user, as
						// after the phone step; a JSON error above returns before reaching it.
						Project.getProject().getServerManager().connectToSocket();
						doneMain(null, doneUI);
					});
		} catch (Exception ex) {
			doneMain(ex, doneUI);
		}
	}

	/**
	 * Reports the end of registration with the platform name, the stored push token and the second
	 * element of Utils.getAppVersionCode as the version. Nothing from the response is stored.
	 */
	public void registrationHasBeenFinished(ServerBase.ResultUIDone doneUI) {
		try {
			JSONObject params = new JSONObject();
			params.put("device_type", "android"); 

			String field = "device_fb_push_token";
            // Unlike signIn, the token is put into the request without an emptiness check.
            String deviceToken = Project.getProject().getPreferences().getString(field);

            params.put("deviceToken", deviceToken); // идентификатор устройства

			String version = null;
			String[] versionInfo = Utils.getAppVersionCode(LirApplication.getAppContext());
			version = versionInfo[1];
			
            params.put("version", version);
            
            Project.getProject().getServerManager().runCommand(
            			"RegistrationHasBeenFinished", 
            			params, 
            			null, 
            			(context, requestID, result, request_error) -> {
            				if (request_error != null) {
            					doneMain(new ServerException(requestID, request_error.getMessage()), doneUI);
            					return;
            				}
            				if (requestError(result)) {
            					doneMain(new ServerException(requestID, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), doneUI);
            					return;
            				}
            				doneMain(null, doneUI);
            			});
            
        } catch (Exception ex) {
        	doneMain(ex, doneUI);
        }
    }

	/**
	 * Sends the profile as an UpdateObject command on table "User". The six lifestyle fields are
	 * included only when needSendProfile is true. saveUser then stores whatever object the server
	 * returns, which also makes that user active.
	 */
	public void updateUserProfile(int id, String username, int avatarId, String userName, String birthday, int gender, String aboutMe, String lookingFor, int education, int finance, int housing, int children, int smoking, int alcohol, boolean needSendProfile, ServerBase.ResultUIDone doneUI) {
		try {
    		JSONObject params = new JSONObject();
    		JSONObject data = new JSONObject();

    		// изменим данные для профиля
    		data.put("id", id); // ключ
    		data.put("username", username); // Логин
        	data.put("avatar_id", avatarId);
        	if (!Utils.isEmpty(userName)) data.put("name", userName); // Имя
        	if (!Utils.isEmpty(birthday)) data.put("birthday", birthday); // возраст (дата рождения)
        	data.put("gender", gender); // пол
        	data.put("details", aboutMe);
    		data.put("status", lookingFor);
    		data.put("accepted", 1);
    		
    		if (needSendProfile) {
    			// -1 is the "not set" value, the same default saveUser writes when the server
    			// omits a field; it is sent as the string "null" rather than as a number.
    			data.put("education", (education == -1) ? "null" : education);
    			data.put("financial_situation", (finance == -1) ? "null" : finance);
    			data.put("accommodations", (housing == -1) ? "null" : housing);
    			data.put("children", (children == -1) ? "null" : children);
    			data.put("smoking", (smoking == -1) ? "null" : smoking);
    			data.put("alcohol", (alcohol == -1) ? "null" : alcohol);
    		}
    		
    		// A fresh uid is generated on every call, so repeated calls never send the same one.
    		String uid = Utils.generateUniqueName(); 
    		data.put("uid", uid); // технический в базе, уникальность
        	params.put("data", data);
        	params.put("table", "User");
        	L.log("BaseManager", "updateUserProfile(): parameters = " + params, IConstants.PR_SHOW, "Profile", 2);

        	Project.getProject().getServerManager().runCommand(
			    		"UpdateObject", 
			    		params, 
			    		null, 
    					(context, requestID, result, request_error) -> {
    						if (request_error != null) {
    							doneMain(new ServerException(requestID, request_error.getMessage()), doneUI);
     							return;
    						}
    						try {
    							if (requestError(result)) {
    								doneMain(new ServerException(requestID, "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443 \u043f\u043e\u0437\u0436\u0435."), doneUI);
    								return;
    							}

    							L.log("BaseManager", "updateUserProfile(): " + Utils.getObjStr(result), IConstants.PR_SHOW, "Profile", 2);

    							// обновим данные профиля
    							saveUser(result);
    						} catch (JSONException e) {
    							doneMain(new ServerException(requestID, e.getLocalizedMessage()), doneUI);
    							return;
    						}
    						doneMain(null, doneUI);
    					});
    	} catch (Exception ex) {
    		doneMain(ex, doneUI);
    	}
	}

	/**
	 * Takes the record from "user" in sign-in responses, otherwise from "object"; a response with
	 * neither key throws JSONException, which the callers report as an error. An existing Users
	 * row is overwritten through setObject, otherwise a new row is added.
	 */
	private void saveUser(JSONObject data) throws JSONException {
		JSONObject userData = (data.has("user")) ? data.getJSONObject("user") : data.getJSONObject("object");
		Users userInfo = Project.getProject().getUserManager().getUserById(userData.getInt("id"));
		int userId = userData.getInt("id");
		if (null == userInfo)	userInfo = (Users)Project.getProject().getDatabase().addItem("Users", userData);
		else					userInfo.setObject(userData);

		// Settings, interests and gifts are written to their own tables before the user's row is
		// saved.
		if (userData.has("settings") && !userData.isNull("settings")) {
			saveSettings(userData.getJSONObject("settings"));
		}

		if (userData.has("interests") && !userData.isNull("interests")) {
			saveInterests(userData.getJSONArray("interests"), userId);
		}

		if (userData.has("gifts") && !userData.isNull("gifts")) {
			saveUserGifts(userData.getJSONArray("gifts"), userId);
		}
		
        // Аватар
        int avatarId = (userData.has("avatar") && !userData.isNull("avatar")) ? 
        								Project.getProject().getImageManager().saveImage(userData.getJSONObject("avatar")) : 0;
        // A missing or null avatar stores 0, replacing any earlier avatar id.
        userInfo.setIntValue("avatar_id", avatarId);
        
        // Количество баньгов
		int numOfBange = (userData.has("number_of_banges") && !userData.isNull("number_of_banges")) ? 
				userData.getInt("number_of_banges") : 0;
		// A missing count is stored as 0, not left at its previous value.
		userInfo.setIntValue("number_of_banges", numOfBange);
		
		// The same settings object also goes to the API manager, after the local UserSettings row
		// was written above.
		if (userData.has("settings") && !userData.isNull("settings")) {
			JSONObject settings = userData.getJSONObject("settings");
			Project.getProject().getAPIManager().saveSettings(settings);
		}

		// Each lifestyle field that is missing or null is stored as -1, the marker
		// updateUserProfile treats as unset.
		int education = (userData.has("education") && !userData.isNull("education")) ? userData.getInt("education") : -1;
		userInfo.setIntValue("education", education);

		int finance = (userData.has("financial_situation") && !userData.isNull("financial_situation")) ? userData.getInt("financial_situation") : -1;
		userInfo.setIntValue("financial_situation", finance);

		int housing = (userData.has("accommodations") && !userData.isNull("accommodations")) ? userData.getInt("accommodations") : -1;
		userInfo.setIntValue("accommodations", housing);
		
		int children = (userData.has("children") && !userData.isNull("children")) ? userData.getInt("children") : -1;
		userInfo.setIntValue("children", children);
		
		int smoking = (userData.has("smoking") && !userData.isNull("smoking")) ? userData.getInt("smoking") : -1;
		userInfo.setIntValue("smoking", smoking);

		int alcohol = (userData.has("alcohol") && !userData.isNull("alcohol")) ? userData.getInt("alcohol") : -1;
		userInfo.setIntValue("alcohol", alcohol);

		// All the setIntValue changes above are persisted only by this single saveDB call.
		userInfo.saveDB();

		// Saving the token and activating the user come last, so a JSONException earlier leaves
		// the active user unchanged.
		Utils.saveToken(data);
		Project.getProject().getUserManager().setActiveUser(userInfo);
	}
	
	/**
	 * Upserts each gift record by its id and links it to userId and to the catalog gift from
	 * saveGift, which gives 0 when the nested gift is missing or unusable. It then deletes ids
	 * that getGiftsIds returns for this user but that are absent from the array. For example,
	 * stored ids 3, 5 and 7 with incoming ids 5 and 9 delete 3 and 7 and add 9; an empty array
	 * deletes them all.
	 */
	public void saveUserGifts(JSONArray dataArray, int userId) throws JSONException {
		List<Integer> giftsIds = new ArrayList<Integer>();
		
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject giftInfo = dataArray.getJSONObject(i);
			
			int id = giftInfo.getInt("id");
			UserGifts giftItem = (UserGifts)Project.getProject().getDatabase().getItemById("UserGifts", id);
			if (null == giftItem)	giftItem = (UserGifts)Project.getProject().getDatabase().addItem("UserGifts", giftInfo);
			else					giftItem.setObject(giftInfo);
			
			int giftId = (giftInfo.has("gift") && !giftInfo.isNull("gift")) ? 
					saveGift(giftInfo.getJSONObject("gift")) : 0;

			giftItem.setIntValue("owner_id", userId);
			giftItem.setIntValue("gift_id", giftId);
			giftItem.saveDB();
			
			// user_id is read with getInt, so a record without it throws and ends the loop before
			// any deletion.
			L.log("BaseManager", "saveUserGifts(): id = " + id + " : giftId = " + giftId + " : ownerId = " + userId + " : userId = " + giftInfo.getInt("user_id"), IConstants.API_SHOW, "API", 2);
			
			giftsIds.add(id);
		}

		// Deletion runs only after every record is saved, so a failure partway through the array
		// skips it.
		deleteUserGifts(userId, giftsIds);
	}

	/**
	 * Upserts one UserSettings row keyed by the object's "id"; a missing id throws JSONException.
	 */
	public void saveSettings(JSONObject data) throws JSONException {
		// запишем настройки
		int id = data.getInt("id");

    	UserSettings userSettings = (UserSettings)Project.getProject().getDatabase().getItemById("UserSettings", id);
		if (null == userSettings)	userSettings = (UserSettings)Project.getProject().getDatabase().addItem("UserSettings", data);
		else 						userSettings.setObject(data);
		userSettings.saveDB();
	}

	/**
	 * Builds one InterestItem per entry, turning a missing or null name into an empty string, then
	 * hands the whole list to the DB manager for this user. "id" and "custom" are required in each
	 * entry.
	 */
	public void saveInterests(JSONArray interests, int userId) throws JSONException {
		List<InterestItem> items = new ArrayList<InterestItem>();
			
		for (int i = 0; i < interests.length(); i++) {
			JSONObject interest = interests.getJSONObject(i);

			String text = (interest.has("name") && !interest.isNull("name")) ? interest.getString("name") : "";
			InterestItem item = new InterestItem(0, userId, interest.getInt("id"), text, 0, 0, false, interest.getInt("custom"));
			items.add(item);
		}

		Project.getProject().getDBManager().saveUserInterests(userId, items);
	}

	/**
	 * Returns the catalog gift id after saving it, or 0 when the object is null or lacks an id or
	 * a filename. The local file name is the server path with slashes replaced, so
	 * "gifts/rose.png" becomes "gifts-rose.png".
	 */
	private int saveGift(JSONObject giftInfo) throws JSONException {
		if (null == giftInfo)	return 0;

		int giftId = (!giftInfo.has("id") || giftInfo.isNull("id")) ? 0 : giftInfo.getInt("id");
		if (giftId == 0)		return 0;
		
		String fileName = (!giftInfo.has("filename") || giftInfo.isNull("filename")) ? "" : giftInfo.getString("filename");
		if (Utils.isEmpty(fileName))	return 0;
		
		int price = (!giftInfo.has("price") && giftInfo.isNull("price")) ? 0 : giftInfo.getInt("price");
		
		GiftItem giftItem = new GiftItem(giftId, fileName, fileName.replace("/", "-"), 0, false, "", price, 0, "");
		
		Project.getProject().getDBManager().checkAndSaveGift(giftItem);

		return giftId;
	}
	
	/**
	 * giftsIds holds the ids just received; each stored id not among them is deleted with its own
	 * SQL statement.
	 */
	private void deleteUserGifts(int userId, List<Integer> giftsIds) {
		List<Integer> oldGifts = Project.getProject().getDBManager().getGiftsIds(userId);
		for (int giftId : oldGifts) {
			if (giftsIds.contains(giftId)) continue;
			
			L.log("BaseManager", "deleteUserGifts(): id = " + giftId, IConstants.API_SHOW, "API", 2);
			
			String deleteSQL = Utils.getString("DELETE FROM UserGifts WHERE id=%d", giftId);
			Project.getProject().getDatabase().executeSQL(deleteSQL);
		}
	}
 
	/**
	 * True when code is missing or not 1. If reading code throws, for example on a non-numeric
	 * value, it returns false and the response is treated as a success.
	 */
	private Boolean requestError(JSONObject result) {
		try {
			return (!result.has("code") || (result.getInt("code") != 1));
		} catch (JSONException e) {}
		
		return false;
	}

}
