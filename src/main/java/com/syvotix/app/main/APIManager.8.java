package com.syvotix.app.main;

import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.base.BaseManager;
import com.syvotix.app.main.db.coredata.ChatAddMessages;
import com.syvotix.app.main.db.coredata.ChatUsers;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.db.coredata.SearchChats;
import com.syvotix.app.main.db.coredata.SearchContacts;
import com.syvotix.app.main.db.coredata.SearchMessages;
import com.syvotix.app.main.exceptions.ServerException;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends chat commands to the server and mirrors their results into the local database. Each
 * outcome is reported through doneMain, with the error or null on success.
 */
public class APIManager extends BaseManager
{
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

}
