// Part of a stand-in of the app's backend server, for local runs and tests (not the real service).
// ChatApi: the commands on chats and messages, and the websocket frames the app sends
// (read receipts, status and online queries, typing).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Store.b;
import static stubs.server.Store.copy;
import static stubs.server.Store.has;
import static stubs.server.Store.i;
import static stubs.server.Store.ints;
import static stubs.server.Store.s;

class ChatApi {

    /** Chat types: 0 personal, 1 group, 2 a lir's comments, 3 support. */
    private static final int PERSONAL = 0, GROUP = 1, LIR = 2, SYSTEM = 3;

    private final Api api;
    private final Store st;
    private final Views v;

    ChatApi(Api api) {
        this.api = api;
        this.st = api.st;
        this.v = api.v;
        api.handlers.put("FetchChats", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("chat_users", r -> i(r, "user_id") == c.user && i(r, "left") == 0)) {
                JsonObject chat = st.get("chats", i(row, "chat_id"));
                if (i(chat, "type") == SYSTEM && !b(c.p, "show_system_chats")) continue;
                list.add(chat);
            }
            list.sort(Comparator.comparing((JsonObject chat) -> s(chat, "last_activity")).reversed());
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject chat : list) views.add(v.chat(chat, c.user));
            return api.objects(views);
        });
        api.handlers.put("FetchRemovedChats", c -> {
            JsonArray removed = new JsonArray();
            for (Store.Change change : st.changesSince(reader(c, 0), "chat_removed")) {
                if (change.userId == c.user) removed.add(api.object("chat_id", new JsonPrimitive(change.id)));
            }
            return api.object("objects", removed);
        });
        api.handlers.put("FetchChat", c -> {
            JsonObject chat = readable(c, i(c.p, "chat_id"));
            JsonObject reply = api.object("object", v.chat(chat, c.user));
            reply.add("messages", messages(v.visibleMessages(i(chat, "id"), c.user), c.user));
            return reply;
        });
        api.handlers.put("CreateChat", c -> {
            int other = i(c.p, "user_id");
            api.user(other);
            Api.need(other != c.user, "You cannot chat with yourself.");
            return api.object("object", v.chat(st.get("chats", personal(PERSONAL, c.user, other)), c.user));
        });
        api.handlers.put("CreateSystemChat", c -> {
            JsonObject chat = st.get("chats", personal(SYSTEM, c.user, st.supportUserId));
            JsonObject reply = api.object("object", v.chat(chat, c.user));
            reply.add("messages", messages(v.visibleMessages(i(chat, "id"), c.user), c.user));
            return reply;
        });
        api.handlers.put("CreateGroupChat", c -> {
            List<Integer> users = new ArrayList<>(List.of(c.user));
            for (int userId : ints(c.p, "users")) {
                api.user(userId);
                if (!users.contains(userId)) users.add(userId);
            }
            int id = createChat(GROUP, c.user, s(c.p, "title"), 0, users, "", "");
            JsonObject chat = st.get("chats", id);
            copy(c.p, chat, "details");
            for (int userId : users) {
                if (userId != c.user) api.send(userId, changeEvent(chat, userId, c.user, 2, c.user));
            }
            return api.object("object", v.chat(chat, c.user));
        });
        api.handlers.put("AddUsersToChat", c -> {
            JsonObject chat = membership(c, i(c.p, "chat_id"));
            Api.need(i(chat, "type") == GROUP, "Members are added to group chats only.");
            for (int userId : ints(c.p, "users")) {
                api.user(userId);
                join(chat, userId, c.user);
            }
            return api.object("object", v.chat(chat, c.user));
        });
        api.handlers.put("RemoveUsersFromChat", c -> {
            JsonObject chat = membership(c, i(c.p, "chat_id"));
            Api.need(i(chat, "owner_id") == c.user, "Only the owner can remove members.");
            for (int userId : ints(c.p, "users")) leave(chat, userId, c.user);
            return api.object("object", v.chat(chat, c.user));
        });
        api.handlers.put("SetChatOptions", c -> {
            membership(c, i(c.p, "chat_id"));
            JsonObject options = has(c.p, "options") ? c.p.getAsJsonObject("options") : new JsonObject();
            copy(options, v.member(i(c.p, "chat_id"), c.user), "notification_turned_on");
            return null;
        });
        api.handlers.put("DeleteChat", c -> {
            JsonObject chat = membership(c, i(c.p, "chat_id"));
            Api.need(i(chat, "type") == PERSONAL || i(chat, "owner_id") == c.user, "Only the owner can delete this chat.");
            deleteChat(chat, c.user);
            return null;
        });
        api.handlers.put("QuitChat", c -> {
            leave(membership(c, i(c.p, "chat_id")), c.user, c.user);
            return null;
        });
        api.handlers.put("ClearChat", c -> {
            JsonObject chat = membership(c, i(c.p, "chat_id"));
            List<JsonObject> all = st.where("messages", m -> i(m, "chat_id") == i(chat, "id"));
            if (!all.isEmpty()) v.member(i(chat, "id"), c.user).addProperty("cleared_id", i(all.get(all.size() - 1), "id"));
            return null;
        });
        api.handlers.put("SearchInChats", c -> {
            String text = s(c.p, "search").toLowerCase();
            JsonArray chats = new JsonArray();
            JsonArray found = new JsonArray();
            for (JsonObject row : st.where("chat_users", r -> i(r, "user_id") == c.user && i(r, "left") == 0)) {
                JsonObject chat = st.get("chats", i(row, "chat_id"));
                if (i(chat, "type") == SYSTEM && !b(c.p, "show_system_chats")) continue;
                boolean named = s(chat, "title").toLowerCase().contains(text);
                for (JsonObject member : v.members(i(chat, "id"))) {
                    JsonObject u = st.get("users", i(member, "user_id"));
                    if (i(u, "id") != c.user && (s(u, "username").toLowerCase().contains(text) || s(u, "name").toLowerCase().contains(text))) named = true;
                }
                if (named) chats.add(v.chat(chat, c.user));
                for (JsonObject m : v.visibleMessages(i(chat, "id"), c.user)) {
                    if (!s(m, "text").toLowerCase().contains(text)) continue;
                    JsonObject view = v.message(m, c.user);
                    JsonObject brief = new JsonObject();
                    copy(chat, brief, "id", "title");
                    JsonObject avatar = v.image(i(chat, "avatar_id"));
                    if (avatar != null) brief.add("avatar", avatar);
                    view.add("chat", brief);
                    found.add(view);
                }
            }
            JsonObject objects = api.object("chats", chats);
            objects.add("messages", found);
            return api.object("objects", objects);
        });
        api.handlers.put("SearchContacts", c -> {
            String text = s(c.p, "search").toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : st.where("users", r -> i(r, "id") != c.user && i(r, "id") != st.supportUserId
                    && (s(r, "username").toLowerCase().contains(text) || s(r, "name").toLowerCase().contains(text)))) {
                list.add(v.brief(i(u, "id"), c.user));
            }
            return api.objects(list);
        });
        api.handlers.put("SetLastMessageIdChat", c -> {
            membership(c, i(c.p, "chat_id"));
            read(c.user, i(c.p, "chat_id"), i(c.p, "last_message_id"));
            return null;
        });
        registerMessages();
    }

    private void registerMessages() {
        api.handlers.put("FetchMessages", c -> {
            JsonObject chat = readable(c, i(c.p, "chat_id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : v.visibleMessages(i(chat, "id"), c.user)) {
                if (has(c.p, "search")) {
                    if (!s(m, "text").toLowerCase().contains(s(c.p, "search").toLowerCase())) continue;
                    if (has(c.p, "search_before") && i(m, "id") >= i(c.p, "search_before")) continue;
                } else if (has(c.p, "parent_id")) {
                    if (i(m, "parent_id") != i(c.p, "parent_id")) continue;
                } else if (i(c.p, "comment_mode") == 1 && i(m, "parent_id") != 0) {
                    continue;
                }
                // "from" is the date of the newest message the app holds; direction 1 asks only for newer ones.
                if (has(c.p, "from") && i(c.p, "direction") == 1 && s(m, "date").compareTo(s(c.p, "from")) <= 0) continue;
                list.add(m);
            }
            return api.object("objects", messages(list, c.user));
        });
        api.handlers.put("FetchMessage", c -> {
            JsonObject m = st.get("messages", i(c.p, "id"));
            if (m != null) readable(c, i(m, "chat_id"));
            return api.objects(m == null ? List.of() : List.of(v.message(m, c.user)));
        });
        api.handlers.put("FetchMessageStatus", c -> {
            JsonArray statuses = new JsonArray();
            for (int id : ints(c.p, "ids")) {
                JsonObject m = st.get("messages", id);
                statuses.add(m == null ? 0 : v.status(m));
            }
            return api.object("objects", statuses);
        });
        api.handlers.put("FetchRemovedMessages", c -> {
            int chatId = i(c.p, "chat_id");
            JsonArray removed = new JsonArray();
            for (Store.Change change : st.changesSince(reader(c, chatId), "message_removed")) {
                if (change.chatId == chatId) removed.add(String.valueOf(change.id));
            }
            return api.object("objects", removed);
        });
        api.handlers.put("AddMessage", this::addMessage);
        api.handlers.put("UpdateMessage", c -> {
            JsonObject m = authored(c, i(c.p, "id"), false);
            copy(c.p, m, "text", "is_encrypted", "skdm");
            m.addProperty("edited", Store.now());
            for (int to : recipients(st.get("chats", i(m, "chat_id")), c.user)) api.send(to, api.event(14, to, c.user, i(m, "chat_id"), i(m, "id")));
            return api.object("object", v.message(m, c.user));
        });
        api.handlers.put("DeleteMessage", c -> {
            JsonObject m = authored(c, i(c.p, "id"), true);
            JsonObject chat = st.get("chats", i(m, "chat_id"));
            if (i(chat, "pin_message_id") == i(m, "id")) chat.addProperty("pin_message_id", 0);
            JsonObject parent = st.get("messages", i(m, "parent_id"));
            if (parent != null) parent.addProperty("answers_qty", Math.max(0, i(parent, "answers_qty") - 1));
            st.delete("messages", i(m, "id"));
            st.change("message_removed", i(m, "id"), i(m, "chat_id"), 0);
            for (int to : recipients(chat, c.user)) api.send(to, api.event(8, to, c.user, i(m, "chat_id"), i(m, "id")));
            return null;
        });
        api.handlers.put("PinMessage", c -> {
            if (has(c.p, "message_id")) {
                JsonObject m = st.get("messages", i(c.p, "message_id"));
                Api.need(m != null, "Message not found.");
                JsonObject chat = membership(c, i(m, "chat_id"));
                unpin(chat, c.user);
                chat.addProperty("pin_message_id", i(m, "id"));
                m.addProperty("pinned", 1);
                for (int to : recipients(chat, c.user)) api.send(to, api.event(9, to, c.user, i(chat, "id"), i(m, "id")));
                return api.object("object", v.chat(chat, c.user));
            }
            unpin(membership(c, i(c.p, "chat_id")), c.user);
            return null;
        });
        api.handlers.put("FetchPinMessage", c -> {
            JsonObject chat = readable(c, i(c.p, "chat_id"));
            JsonObject pin = st.get("messages", i(chat, "pin_message_id"));
            return api.object("object", pin == null ? null : v.message(pin, c.user));
        });
    }

    // ---------------------------------------------------------------- messages

    private JsonObject addMessage(Api.Call c) {
        JsonObject chat = st.get("chats", i(c.p, "chat_id"));
        Api.need(chat != null && i(chat, "deleted") == 0, "Chat not found.");
        JsonObject me = v.member(i(chat, "id"), c.user);
        if (i(chat, "type") == LIR && (me == null || i(me, "left") != 0)) me = addMember(chat, c.user);
        Api.need(me != null && i(me, "left") == 0, "You are not a member of this chat.");
        String uid = s(c.p, "uid");
        JsonObject sent = st.first("messages", m -> i(m, "user_id") == c.user && !uid.isEmpty() && s(m, "uid").equals(uid));
        if (sent != null) return api.object("object", v.message(sent, c.user));
        for (int imageId : ints(c.p, "file_ids")) Api.need(st.get("images", imageId) != null, "File not found.");
        JsonObject parent = st.get("messages", i(c.p, "parent_message_id"));
        Api.need(!has(c.p, "parent_message_id") || parent != null, "Message not found.");
        JsonObject m = new JsonObject();
        copy(c.p, m, "uid", "chat_id", "text", "latitude", "longitude", "message_type", "extra", "access_type", "is_encrypted", "skdm");
        m.addProperty("user_id", c.user);
        m.addProperty("type", i(c.p, "type_ui"));
        m.addProperty("date", Store.now());
        m.addProperty("promotion_id", has(c.p, "promotion_id") ? i(c.p, "promotion_id") : i(chat, "promotion_id"));
        m.addProperty("parent_id", parent == null ? 0 : i(parent, "id"));
        m.add("file_ids", Store.array(ints(c.p, "file_ids")));
        m.addProperty("pinned", 0);
        m.addProperty("answers_qty", 0);
        m.addProperty("edited", "");
        m.addProperty("blocked", 0);
        int id = st.insert("messages", m);
        if (parent != null) parent.addProperty("answers_qty", i(parent, "answers_qty") + 1);
        me.addProperty("read_id", id);
        chat.addProperty("last_activity", Store.now());
        for (int to : recipients(chat, c.user)) {
            JsonObject event = api.event(3, to, c.user, i(chat, "id"), id);
            event.getAsJsonObject("data").addProperty("parent_message_id", i(m, "parent_id"));
            api.send(to, event);
        }
        JsonObject p = st.get("promotions", i(chat, "promotion_id"));
        if (i(chat, "type") == LIR && p != null && i(p, "owner_id") != c.user) {
            api.notify(i(p, "owner_id"), c.user, 24, id, i(p, "id"), s(m, "text"));
        }
        return api.object("object", v.message(m, c.user));
    }

    private JsonObject authored(Api.Call c, int id, boolean ownerMay) {
        JsonObject m = st.get("messages", id);
        Api.need(m != null, "Message not found.");
        JsonObject chat = st.get("chats", i(m, "chat_id"));
        Api.need(i(m, "user_id") == c.user || (ownerMay && i(chat, "owner_id") == c.user), "Access denied.");
        return m;
    }

    private void unpin(JsonObject chat, int actor) {
        JsonObject old = st.get("messages", i(chat, "pin_message_id"));
        chat.addProperty("pin_message_id", 0);
        if (old == null) return;
        old.addProperty("pinned", 0);
        for (int to : recipients(chat, actor)) api.send(to, api.event(10, to, actor, i(chat, "id"), i(old, "id")));
    }

    private JsonArray messages(List<JsonObject> list, int viewer) {
        JsonArray array = new JsonArray();
        for (JsonObject m : list) array.add(v.message(m, viewer));
        return array;
    }

    /** Moves the reader's read pointer and tells each sender whose messages were read (type 1). */
    void read(int userId, int chatId, int upTo) {
        JsonObject me = v.member(chatId, userId);
        if (me == null || upTo <= i(me, "read_id")) return;
        int from = i(me, "read_id");
        me.addProperty("read_id", upTo);
        Map<Integer, Integer> lastBySender = new LinkedHashMap<>();
        for (JsonObject m : st.where("messages", r -> i(r, "chat_id") == chatId && i(r, "id") > from && i(r, "id") <= upTo && i(r, "user_id") != userId)) {
            lastBySender.put(i(m, "user_id"), i(m, "id"));
        }
        lastBySender.forEach((sender, id) -> api.send(sender, api.event(1, sender, userId, chatId, id)));
    }

    // ---------------------------------------------------------------- chats and members

    int createChat(int type, int owner, String title, int promotionId, List<Integer> users, String latitude, String longitude) {
        JsonObject chat = new JsonObject();
        chat.addProperty("type", type);
        chat.addProperty("owner_id", owner);
        chat.addProperty("title", title);
        chat.addProperty("details", "");
        chat.addProperty("promotion_id", promotionId);
        chat.addProperty("latitude", latitude);
        chat.addProperty("longitude", longitude);
        chat.addProperty("created_at", Store.now());
        chat.addProperty("last_activity", Store.now());
        chat.addProperty("pin_message_id", 0);
        chat.addProperty("avatar_id", 0);
        st.insert("chats", chat);
        for (int userId : users) addMember(chat, userId).addProperty("permission", userId == owner ? 1 : 0);
        return i(chat, "id");
    }

    /** The one chat of this type between the two users, made again if needed. */
    private int personal(int type, int a, int b) {
        for (JsonObject row : st.where("chat_users", r -> i(r, "user_id") == a)) {
            JsonObject chat = st.get("chats", i(row, "chat_id"));
            if (i(chat, "type") != type || i(chat, "deleted") != 0 || v.member(i(chat, "id"), b) == null) continue;
            addMember(chat, a);
            addMember(chat, b);
            return i(chat, "id");
        }
        // No title: the app names a chat without one after the other member (the user, in the support inbox).
        return createChat(type, a, "", 0, List.of(a, b), "", "");
    }

    private JsonObject addMember(JsonObject chat, int userId) {
        JsonObject row = v.member(i(chat, "id"), userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("chat_id", i(chat, "id"));
            row.addProperty("user_id", userId);
            row.addProperty("permission", 0);
            row.addProperty("notification_turned_on", 1);
            row.addProperty("status", 1);
            st.insert("chat_users", row);
        }
        row.addProperty("left", 0);
        return row;
    }

    void join(JsonObject chat, int userId, int actor) {
        JsonObject row = v.member(i(chat, "id"), userId);
        if (row != null && i(row, "left") == 0) return;
        addMember(chat, userId);
        if (i(chat, "type") == LIR) return;
        for (int to : recipients(chat, actor)) api.send(to, changeEvent(chat, to, actor, 2, actor));
    }

    void leave(JsonObject chat, int userId, int actor) {
        JsonObject row = v.member(i(chat, "id"), userId);
        if (row == null || i(row, "left") != 0) return;
        row.addProperty("left", 1);
        st.change("chat_removed", i(chat, "id"), i(chat, "id"), userId);
        if (i(chat, "type") == LIR) return;
        Set<Integer> told = new LinkedHashSet<>(recipients(chat, actor));
        if (userId != actor) told.add(userId);
        for (int to : told) api.send(to, changeEvent(chat, to, actor, 3, userId));
    }

    void deleteChat(JsonObject chat, int actor) {
        List<Integer> members = new ArrayList<>();
        for (JsonObject row : v.members(i(chat, "id"))) {
            members.add(i(row, "user_id"));
            row.addProperty("left", 1);
            st.change("chat_removed", i(chat, "id"), i(chat, "id"), i(row, "user_id"));
        }
        chat.addProperty("deleted", 1);
        for (int to : members) {
            if (to != actor) api.send(to, api.event(4, to, actor, i(chat, "id"), 0));
        }
    }

    JsonObject updateChat(Api.Call c, JsonObject data) {
        JsonObject chat = membership(c, i(data, "id"));
        Api.need(i(chat, "owner_id") == c.user, "Only the owner can edit this chat.");
        copy(data, chat, "title", "details");
        if (data.has("avatar_id")) {
            Api.need(i(data, "avatar_id") == 0 || st.get("images", i(data, "avatar_id")) != null, "Image not found.");
            chat.addProperty("avatar_id", i(data, "avatar_id"));
        }
        for (int to : recipients(chat, c.user)) api.send(to, changeEvent(chat, to, c.user, 4, c.user));
        return api.object("object", v.chat(chat, c.user));
    }

    /** Event 6: a change of the chat's members or info (2 added, 3 removed, 4 info), param = who it concerns. */
    private JsonObject changeEvent(JsonObject chat, int to, int actor, int notificationType, int param) {
        JsonObject event = api.event(6, to, actor, i(chat, "id"), 0);
        event.getAsJsonObject("data").addProperty("notification_type", notificationType);
        event.getAsJsonObject("data").addProperty("notification_param", param);
        return event;
    }

    /** Everyone but the actor who follows the chat: its members, and for a lir chat the lir's subscribers. */
    private List<Integer> recipients(JsonObject chat, int actor) {
        Set<Integer> set = new LinkedHashSet<>();
        for (JsonObject row : v.members(i(chat, "id"))) set.add(i(row, "user_id"));
        if (i(chat, "type") == LIR) {
            for (JsonObject row : st.where("promotion_subscriptions", r -> i(r, "promotion_id") == i(chat, "promotion_id"))) set.add(i(row, "user_id"));
        }
        set.remove(actor);
        return new ArrayList<>(set);
    }

    /** The users who share a personal, group or support chat with the user. */
    Set<Integer> partners(int userId) {
        Set<Integer> set = new LinkedHashSet<>();
        for (JsonObject row : st.where("chat_users", r -> i(r, "user_id") == userId && i(r, "left") == 0)) {
            JsonObject chat = st.get("chats", i(row, "chat_id"));
            if (i(chat, "type") == LIR) continue;
            for (JsonObject member : v.members(i(chat, "id"))) set.add(i(member, "user_id"));
        }
        set.remove(userId);
        return set;
    }

    private JsonObject membership(Api.Call c, int chatId) {
        JsonObject chat = st.get("chats", chatId);
        JsonObject me = v.member(chatId, c.user);
        Api.need(chat != null && i(chat, "deleted") == 0 && me != null && i(me, "left") == 0, "You are not a member of this chat.");
        return chat;
    }

    /** A chat the caller may read: one of theirs, or any lir's comments. */
    private JsonObject readable(Api.Call c, int chatId) {
        JsonObject chat = st.get("chats", chatId);
        Api.need(chat != null && i(chat, "deleted") == 0, "Chat not found.");
        return i(chat, "type") == LIR ? chat : membership(c, chatId);
    }

    private String reader(Api.Call c, int chatId) {
        return (has(c.p, "device") ? "device:" + s(c.p, "device") : "user") + ":" + c.user + ":" + chatId;
    }

    // ---------------------------------------------------------------- websocket frames

    String frame(int userId, int type, JsonObject frame) {
        int chatId = i(frame, "chat_id");
        JsonObject chat = st.get("chats", chatId);
        JsonObject me = v.member(chatId, userId);
        boolean member = chat != null && me != null && i(me, "left") == 0;
        switch (type) {
            case 1:
                if (member) read(userId, chatId, i(frame, "message_id"));
                return null;
            case 2:
                JsonObject m = st.get("messages", i(frame, "message_id"));
                if (!member || m == null || i(m, "chat_id") != chatId) return null;
                return api.event(1, userId, 0, chatId, i(m, "id")).toString();
            case 4:
                int target = i(frame, "user_id");
                JsonObject reply = api.event(34, userId, target, 0, 0);
                reply.addProperty("is_online", api.server.isOnline(target) ? 1 : 0);
                return reply.toString();
            case 11:
                if (member) {
                    for (int to : recipients(chat, userId)) api.send(to, api.event(11, to, userId, chatId, 0));
                }
                return null;
            default:
                return null;
        }
    }
}
