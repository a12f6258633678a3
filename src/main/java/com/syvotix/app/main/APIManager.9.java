package com.syvotix.app.main;
import android.database.Cursor;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.Bans;
import com.syvotix.app.main.db.coredata.ChatMessages;
import com.syvotix.app.main.db.coredata.ChatNotifications;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager extends BaseManager
{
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

}
