// Part of a stand-in of the app's backend server, for local runs and tests (not the real service).
// Api: the command dispatcher shared by HTTP and websocket type-33 requests, the envelope, the events,
// and the commands on users, files, money, notifications, surveys, likes, favorites, bans and reports.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static stubs.server.Store.copy;
import static stubs.server.Store.has;
import static stubs.server.Store.i;
import static stubs.server.Store.ints;
import static stubs.server.Store.s;

class Api {

    interface Handler {
        Object handle(Call c);
    }

    static final class Call {
        final int user;
        final String token;
        final JsonObject p;
        final List<StubServer.Upload> uploads;

        Call(int user, String token, JsonObject p, List<StubServer.Upload> uploads) {
            this.user = user;
            this.token = token;
            this.p = p;
            this.uploads = uploads;
        }
    }

    /** A refused command: the app shows the text. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }

        Fail(String text) {
            this(-1, text);
        }
    }

    /** Commands that work without a signed-in user (map, tape, lir pages, catalogs, files, logs). */
    private static final Set<String> GUEST = Set.of("SignIn", "FetchCategories", "FetchIcons", "FetchGifts",
            "FetchIcon", "FetchGift", "FetchFile", "FetchPromotions", "FetchPromotion", "FetchMapPromotions",
            "FetchUpdatedMapPromotions", "FetchRemovedMapPromotions", "SearchLirs", "FetchPromotionRatings",
            "FetchSubscriptions", "FetchUser", "FetchUserInfo", "FetchUserPromotions", "FetchMyImages",
            "FetchSurveys", "SendSurveyNotifications", "AddLog", "FetchMessages");
    private static final Set<String> FILE_ACTIONS = Set.of("FetchFile", "FetchIcon", "FetchGift");

    final StubServer server;
    final Store st;
    final Views v;
    final Map<String, Handler> handlers = new HashMap<>();
    final LirApi lirs;
    final ChatApi chats;
    private final Map<String, JsonObject> pendingSignIns = new HashMap<>();

    Api(StubServer server, Store st, Views v) {
        this.server = server;
        this.st = st;
        this.v = v;
        registerUsers();
        registerFilesAndMoney();
        registerSocial();
        lirs = new LirApi(this);
        chats = new ChatApi(this);
    }

    // ---------------------------------------------------------------- dispatch

    Object run(JsonObject command, String token, List<StubServer.Upload> uploads) {
        synchronized (st) {
            String action = s(command, "action");
            JsonObject params = has(command, "params") && command.get("params").isJsonObject()
                    ? command.getAsJsonObject("params") : new JsonObject();
            Handler handler = handlers.get(action);
            if (handler == null) return error(-1, "Unknown action: " + action);
            int user = token == null ? 0 : st.sessions.getOrDefault(token, 0);
            if (user == 0 && !GUEST.contains(action)) return error(-2, "Unauthorized");
            try {
                Object reply = handler.handle(new Call(user, token == null ? "" : token, params, uploads));
                if (FILE_ACTIONS.contains(action)) return reply;
                JsonObject json = reply == null ? new JsonObject() : (JsonObject) reply;
                if (!json.has("code")) json.addProperty("code", 1);
                json.addProperty("server_time", Store.now());
                return json;
            } catch (Fail fail) {
                return error(fail.code, fail.getMessage());
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                return error(-1, action + ": " + ex);
            }
        }
    }

    static JsonObject error(int code, String text) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("error", text);
        json.addProperty("server_time", Store.now());
        return json;
    }

    /** Answers one websocket frame; returns the reply frame for the sender, or null. */
    String frame(int userId, JsonObject frame) {
        int type = i(frame, "type");
        if (type == 33) {
            JsonObject parameters = has(frame, "parameters") ? frame.getAsJsonObject("parameters") : new JsonObject();
            Object result = run(parameters, s(frame, "token"), List.of());
            JsonObject reply = new JsonObject();
            reply.addProperty("type", 33);
            reply.addProperty("uid", s(frame, "uid"));
            reply.addProperty("result", (result instanceof JsonObject ? result : error(-1, "Files are served over HTTP")).toString());
            return reply.toString();
        }
        synchronized (st) {
            if (userId == 0) return null;
            return chats.frame(userId, type, frame);
        }
    }

    static void need(boolean condition, String text) {
        if (!condition) throw new Fail(text);
    }

    JsonObject object(String key, JsonElement value) {
        JsonObject json = new JsonObject();
        if (value != null) json.add(key, value);
        return json;
    }

    JsonObject objects(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) array.add(item);
        return object("objects", array);
    }

    static <T> List<T> page(List<T> list, int offset, int size) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    JsonObject user(int id) {
        JsonObject row = st.get("users", id);
        need(row != null, "User not found.");
        return row;
    }

    // ---------------------------------------------------------------- events

    /** A websocket event for one recipient (owner_id), caused by actor (user_id). */
    JsonObject event(int type, int recipient, int actor, int chatId, int id) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("id", id);
        event.addProperty("owner_id", recipient);
        event.addProperty("user_id", actor);
        event.addProperty("chat_id", chatId);
        JsonObject chat = st.get("chats", chatId);
        event.addProperty("chat_type", chat == null ? 0 : i(chat, "type"));
        JsonObject data = new JsonObject();
        data.addProperty("guid", UUID.randomUUID().toString());
        data.addProperty("chat_id", chatId);
        if (chat != null && i(chat, "promotion_id") != 0) data.addProperty("promotion_id", i(chat, "promotion_id"));
        event.add("data", data);
        return event;
    }

    /** Sends the event unless the recipient has banned the actor. */
    void send(int recipient, JsonObject event) {
        int actor = i(event, "user_id");
        if (actor != 0 && st.first("bans", r -> i(r, "owner_id") == recipient && i(r, "user_id") == actor) != null) return;
        server.push(recipient, event);
    }

    void notify(int owner, int actor, int type, int param, int param2, String text) {
        JsonObject row = new JsonObject();
        row.addProperty("owner_id", owner);
        row.addProperty("user_id", actor);
        row.addProperty("type", type);
        row.addProperty("param", param);
        row.addProperty("param2", param2);
        row.addProperty("text", text);
        row.addProperty("title", "");
        row.addProperty("action", 0);
        row.addProperty("viewed", 0);
        row.addProperty("date", Store.now());
        st.insert("notifications", row);
        send(owner, event(22, owner, actor, 0, param2));
    }

    void onlineChanged(int userId, boolean online) {
        JsonObject row = st.get("users", userId);
        if (row == null) return;
        row.addProperty("is_online", online ? 1 : 0);
        row.addProperty("last_online_date", Store.now());
        for (int partner : chats.partners(userId)) send(partner, event(online ? 12 : 13, partner, userId, 0, 0));
    }

    // ---------------------------------------------------------------- users and sign-in

    private void registerUsers() {
        handlers.put("SignIn", c -> {
            if (!s(c.p, "phone_number").isEmpty()) {
                String phone = s(c.p, "phone_number");
                String code = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
                String signInToken = UUID.randomUUID().toString();
                JsonObject pending = new JsonObject();
                pending.addProperty("phone", phone);
                pending.addProperty("code", code);
                pendingSignIns.put(signInToken, pending);
                server.smsSent(phone, code);
                JsonObject reply = new JsonObject();
                reply.addProperty("signInToken", signInToken);
                return reply;
            }
            JsonObject pending = pendingSignIns.get(c.token);
            if (pending == null || !s(pending, "code").equals(s(c.p, "code"))) throw new Fail("Invalid code.");
            pendingSignIns.remove(c.token);
            String phone = s(pending, "phone");
            JsonObject row = st.first("users", r -> s(r, "phone_number").equals(phone));
            if (row == null) row = newUser(phone);
            if (!s(c.p, "deviceToken").isEmpty()) row.addProperty("device_token", s(c.p, "deviceToken"));
            String token = UUID.randomUUID().toString();
            st.sessions.put(token, i(row, "id"));
            return withToken("user", i(row, "id"), token);
        });
        handlers.put("RegistrationHasBeenFinished", c -> {
            JsonObject row = user(c.user);
            row.addProperty("registered", 1);
            copy(c.p, row, "version");
            row.addProperty("device_token", s(c.p, "deviceToken"));
            return null;
        });
        handlers.put("FetchUser", c -> {
            JsonObject row = st.first("users", r -> s(r, "username").equalsIgnoreCase(s(c.p, "username")) && !s(r, "username").isEmpty());
            return object("object", row == null ? null : v.user(i(row, "id"), c.user));
        });
        handlers.put("FetchUserInfo", c -> object("object", v.user(i(c.p, "user_id"), c.user)));
        handlers.put("FetchUsers", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : c.p.getAsJsonArray("contacts")) {
                String digits = lastDigits(s(e.getAsJsonObject(), "phone_number"));
                if (digits.isEmpty()) continue;
                for (JsonObject row : st.where("users", r -> i(r, "id") != c.user && lastDigits(s(r, "phone_number")).equals(digits))) {
                    found.add(v.brief(i(row, "id"), c.user));
                }
            }
            return objects(found);
        });
        handlers.put("InviteByPhone", c -> {
            StubServer.log("[SMS] invitation to " + s(c.p, "phone_number") + " (no SMS is sent by the stand-in)");
            return null;
        });
        handlers.put("DeleteAccount", c -> {
            need(i(c.p, "user_id") == c.user, "Access denied.");
            deleteUser(c.user);
            return null;
        });
        handlers.put("DeleteProfile", handlers.get("DeleteAccount"));
        handlers.put("Logout", c -> {
            st.sessions.remove(c.token);
            return null;
        });
        handlers.put("RegisterDeviceToken", c -> {
            user(c.user).addProperty("device_token", s(c.p, "deviceToken"));
            return null;
        });
        handlers.put("AddPrivateKey", c -> {
            user(c.user).addProperty("private_key", s(c.p, "private_key"));
            JsonObject key = new JsonObject();
            key.addProperty("private_key", s(c.p, "private_key"));
            return object("object", key);
        });
        handlers.put("FindSKDN", c -> {
            JsonObject m = st.get("messages", i(c.p, "message_id"));
            need(m != null && i(m, "chat_id") == i(c.p, "chat_id"), "Message not found.");
            JsonObject value = new JsonObject();
            value.addProperty("skdm", s(m, "skdm"));
            value.addProperty("phone_number", s(st.get("users", i(m, "user_id")), "phone_number"));
            return object("value", value);
        });
        handlers.put("UpdateUserInterests", c -> {
            st.deleteWhere("user_interests", r -> i(r, "user_id") == c.user);
            for (int id : ints(c.p, "interests")) addInterest(c.user, id, "", 0);
            for (String name : Store.strings(c.p, "custom")) addInterest(c.user, 0, name, 1);
            return object("object", v.user(c.user, c.user));
        });
        handlers.put("AddUserInterest", c -> {
            need(!s(c.p, "interest").isBlank(), "Empty interest.");
            addInterest(c.user, 0, s(c.p, "interest").trim(), 1);
            return object("object", v.user(c.user, c.user));
        });
        // Calls run through an outside calling service that is not part of this stand-in: no call info.
        handlers.put("FetchCallInfo", c -> null);
        handlers.put("UpdateUserSettings", c -> {
            copy(c.p, st.get("settings", c.user), Views.SETTINGS_KEYS);
            return object("object", v.settings(c.user));
        });
    }

    private JsonObject newUser(String phone) {
        JsonObject row = new JsonObject();
        row.addProperty("phone_number", phone);
        row.addProperty("username", "");
        row.addProperty("name", "");
        row.addProperty("gender", 0);
        row.addProperty("vip", 0);
        row.addProperty("accepted", 0);
        row.addProperty("permissions", 0);
        row.addProperty("is_online", 0);
        row.addProperty("create_at", Store.now());
        row.addProperty("points", 0);
        int id = st.insert("users", row);
        JsonObject settings = new JsonObject();
        for (String key : Views.SETTINGS_KEYS) settings.addProperty(key, key.startsWith("notification") || key.equals("show_phone_number") ? 1 : 0);
        st.table("settings").put(id, settings);
        return row;
    }

    /** The user under key, with the session token at the top level (and in the user, for Utils.saveToken). */
    JsonObject withToken(String key, int userId, String token) {
        JsonObject user = v.user(userId, userId);
        user.addProperty("token", token);
        JsonObject reply = object(key, user);
        reply.addProperty("token", token);
        return reply;
    }

    private void addInterest(int userId, int id, String name, int custom) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("name", name);
        row.addProperty("custom", custom);
        int rowId = st.insert("user_interests", row);
        // A custom interest is known by its row id, offset to stay clear of the app's own list.
        row.addProperty("interest_id", custom == 1 ? 100_000 + rowId : id);
    }

    private static String lastDigits(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    void updateUser(Call c, JsonObject data) {
        need(i(data, "id") == c.user, "Access denied.");
        JsonObject row = user(c.user);
        String username = s(data, "username").trim();
        need(username.isEmpty() || st.first("users", r -> i(r, "id") != c.user && s(r, "username").equalsIgnoreCase(username)) == null,
                "This username is already taken.");
        copy(data, row, "username", "name", "birthday", "gender", "details", "status", "accepted", "education",
                "financial_situation", "accommodations", "children", "smoking", "alcohol");
        if (data.has("avatar_id")) {
            int avatarId = i(data, "avatar_id");
            need(avatarId == 0 || st.get("images", avatarId) != null, "Image not found.");
            row.addProperty("avatar_id", avatarId);
        }
    }

    private void deleteUser(int userId) {
        st.sessions.values().removeIf(id -> id == userId);
        for (JsonObject p : st.where("promotions", r -> i(r, "owner_id") == userId)) lirs.deletePromotion(p);
        for (JsonObject member : st.where("chat_users", r -> i(r, "user_id") == userId && i(r, "left") == 0)) {
            JsonObject chat = st.get("chats", i(member, "chat_id"));
            if (i(chat, "type") == 0) chats.deleteChat(chat, userId);
            else chats.leave(chat, userId, userId);
        }
        for (String table : new String[]{"likes", "matches", "user_subscriptions", "favorites", "bans", "promotion_users",
                "promotion_subscriptions", "promotion_favorites", "promotion_blocks", "user_interests"}) {
            st.deleteWhere(table, r -> i(r, "owner_id") == userId || i(r, "user_id") == userId);
        }
        st.delete("settings", userId);
        st.delete("users", userId);
    }

    // ---------------------------------------------------------------- files, money, notices, surveys

    private void registerFilesAndMoney() {
        handlers.put("AddFiles", c -> {
            List<String> names = Store.strings(c.p, "original_file_names");
            List<JsonObject> images = new ArrayList<>();
            for (int k = 0; k < c.uploads.size(); k++) {
                StubServer.Upload upload = c.uploads.get(k);
                JsonObject row = new JsonObject();
                row.addProperty("user_id", c.user);
                row.addProperty("uid", s(c.p, "uid"));
                row.addProperty("original_filename", k < names.size() && !names.get(k).isEmpty() ? names.get(k) : upload.fileName);
                row.addProperty("type", i(c.p, "type") == 1 ? 1 : mediaType(upload.fileName));
                row.addProperty("file_size", upload.bytes.length);
                row.addProperty("access_type", i(c.p, "access_type"));
                row.addProperty("verified", i(c.p, "verified"));
                int id = st.insert("images", row);
                storeFile(row, id, upload.fileName, upload.bytes);
                images.add(v.image(id));
            }
            return objects(images);
        });
        handlers.put("CopyFiles", c -> {
            List<JsonObject> copies = new ArrayList<>();
            for (int imageId : ints(c.p, "file_ids")) {
                JsonObject source = st.get("images", imageId);
                need(source != null, "File not found.");
                JsonObject row = source.deepCopy();
                row.addProperty("user_id", c.user);
                int id = st.insert("images", row);
                storeFile(row, id, s(source, "original_filename"), st.blobs.get(i(source, "blob")));
                copies.add(v.image(id));
            }
            return objects(copies);
        });
        handlers.put("FetchFile", c -> {
            int id = i(c.p, "id") != 0 ? i(c.p, "id") : i(c.p, "image_id") != 0 ? i(c.p, "image_id") : i(c.p, "file_id");
            if (id == 0) {
                String name = s(c.p, "filename").replace('*', '/');
                JsonObject row = st.first("images", r -> s(r, "filename").equals(name));
                id = row == null ? 0 : i(row, "id");
            }
            return fileOfImage(id);
        });
        handlers.put("FetchIcon", c -> catalogFile("icons", i(c.p, "id")));
        handlers.put("FetchGift", c -> catalogFile("gifts", i(c.p, "id")));
        handlers.put("FetchIcons", c -> object("objects", v.catalogList("icons")));
        handlers.put("FetchGifts", c -> object("objects", v.catalogList("gifts")));
        handlers.put("FetchCategories", c -> object("objects", v.catalogList("categories")));

        handlers.put("GetBalance", c -> object("value", v.balance(c.user)));
        // Points bought in AddBalanceActivity once its payment screen answered paid (the billing
        // stand-in answers unpaid unless a test says otherwise); one credit per identificator.
        handlers.put("Buy", c -> {
            String key = s(c.p, "identificator");
            need(!key.isEmpty() && i(c.p, "points") > 0, "Invalid purchase.");
            if (st.first("purchases", r -> s(r, "identificator").equals(key)) == null) {
                JsonObject row = user(c.user);
                row.addProperty("points", i(row, "points") + i(c.p, "points"));
                JsonObject purchase = new JsonObject();
                copy(c.p, purchase, "identificator", "points", "sum");
                purchase.addProperty("user_id", c.user);
                st.insert("purchases", purchase);
            }
            return object("value", v.balance(c.user));
        });
        handlers.put("Thank", c -> {
            int to = i(c.p, "user_id");
            user(to);
            String key = s(c.p, "identificator");
            if (key.isEmpty() || st.first("thanks", r -> s(r, "identificator").equals(key)) == null) {
                int points = i(c.p, "points");
                need(points > 0 && to != c.user, "Invalid amount.");
                charge(c.user, points);
                JsonObject receiver = user(to);
                receiver.addProperty("points", i(receiver, "points") + points);
                JsonObject row = new JsonObject();
                row.addProperty("identificator", key);
                row.addProperty("owner_id", c.user);
                row.addProperty("user_id", to);
                row.addProperty("points", points);
                st.insert("thanks", row);
                balanceChanged(to, c.user);
            }
            return object("value", v.balance(c.user));
        });
        handlers.put("ActivateVip", c -> {
            charge(c.user, i(st.prices, "vip"));
            JsonObject row = user(c.user);
            row.addProperty("vip", 1);
            row.addProperty("vip_expired_at", Store.later(s(row, "vip_expired_at"), i(st.prices, "vip_days") * 86_400L));
            return object("object", v.user(c.user, c.user));
        });
        handlers.put("AddGift", c -> {
            int to = i(c.p, "user_id");
            user(to);
            JsonObject gift = v.catalogItem("gifts", i(c.p, "gift_id"));
            need(gift != null, "Gift not found.");
            charge(c.user, i(gift, "price"));
            JsonObject row = new JsonObject();
            row.addProperty("owner_id", to);
            row.addProperty("user_id", c.user);
            row.addProperty("gift_id", i(gift, "id"));
            row.addProperty("created_at", Store.now());
            st.insert("user_gifts", row);
            return object("object", v.user(to, c.user));
        });

        handlers.put("FetchNotifications", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("notifications", r -> i(r, "owner_id") == c.user)) list.add(0, v.notification(row, c.user));
            return objects(list);
        });
        handlers.put("ViewedNotifications", c -> {
            for (JsonObject row : st.where("notifications", r -> i(r, "owner_id") == c.user
                    && (!has(c.p, "type") || i(r, "type") == i(c.p, "type"))
                    && (!has(c.p, "user_id") || i(r, "user_id") == i(c.p, "user_id")))) {
                row.addProperty("viewed", 1);
            }
            return null;
        });
        handlers.put("GetNumberOfBadges", c -> object("value", v.badges(c.user)));
        handlers.put("AddLog", c -> {
            st.logs.add(c.p);
            return null;
        });

        handlers.put("FetchSurveys", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.catalog.getAsJsonArray("surveys")) {
                JsonObject survey = e.getAsJsonObject();
                if (i(c.p, "survey_id") == 0 ? i(survey, "active") == 1 : i(survey, "id") == i(c.p, "survey_id")) list.add(survey(survey));
            }
            return objects(list);
        });
        handlers.put("AddSurveyResult", c -> {
            JsonObject row = new JsonObject();
            copy(c.p, row, "survey_id", "category_id", "value1", "value2", "value3");
            row.addProperty("user_id", c.user);
            row.addProperty("created_at", Store.now());
            st.insert("survey_results", row);
            return null;
        });
        handlers.put("SendSurveyNotifications", c -> {
            int to = i(c.p, "user_id");
            user(to);
            for (JsonElement e : st.catalog.getAsJsonArray("surveys")) {
                JsonObject survey = e.getAsJsonObject();
                if (i(survey, "active") != 1) continue;
                notify(to, 0, 25, i(survey, "id"), 0, s(survey, "push_text"));
                send(to, event(25, to, 0, 0, i(survey, "id")));
                break;
            }
            return null;
        });
    }

    private JsonObject survey(JsonObject survey) {
        JsonObject view = new JsonObject();
        copy(survey, view, "id", "creator_id", "created_at", "title", "active", "type_id", "data", "push_text",
                "final_alert_title", "categories");
        JsonArray images = new JsonArray();
        for (JsonElement e : survey.getAsJsonArray("images")) {
            JsonObject picture = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            copy(picture, item, "id", "category_id");
            item.add("image", v.image(i(picture, "image_id")));
            images.add(item);
        }
        view.add("images", images);
        return view;
    }

    private void storeFile(JsonObject row, int id, String fileName, byte[] bytes) {
        row.addProperty("filename", "u" + i(row, "user_id") + "/" + id + "-" + fileName.replaceAll("[/\\\\*]", "_"));
        row.addProperty("blob", i(row, "blob") != 0 ? i(row, "blob") : id);
        row.addProperty("created_at", Store.now());
        row.addProperty("updated_at", Store.now());
        st.blobs.putIfAbsent(id, bytes);
    }

    private static int mediaType(String fileName) {
        String name = fileName.toLowerCase();
        if (name.matches(".*\\.(jpg|jpeg|png|gif|webp|heic|bmp)$")) return 0;
        if (name.matches(".*\\.(mp4|mov|3gp|webm|mkv|avi)$")) return 1;
        return 2;
    }

    private static String mimeType(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.matches(".*\\.(mp4|mov|3gp|webm|mkv|avi)$")) return "video/mp4";
        return "application/octet-stream";
    }

    StubServer.FileReply fileOfImage(int id) {
        synchronized (st) {
            JsonObject row = st.get("images", id);
            byte[] bytes = row == null ? null : st.blobs.get(i(row, "blob"));
            return bytes == null ? null : new StubServer.FileReply(bytes, mimeType(s(row, "original_filename")));
        }
    }

    private StubServer.FileReply catalogFile(String kind, int id) {
        byte[] bytes = st.blobs.get(Store.blobKey(kind, id));
        return bytes == null ? null : new StubServer.FileReply(bytes, "image/png");
    }

    void charge(int userId, int points) {
        JsonObject row = user(userId);
        need(i(row, "points") >= points, "Not enough points.");
        row.addProperty("points", i(row, "points") - points);
    }

    /** Tells the user's app to fetch its balance again (type 1 with data.action 1). */
    void balanceChanged(int userId, int actor) {
        JsonObject event = event(1, userId, actor, 0, 0);
        event.getAsJsonObject("data").addProperty("action", 1);
        send(userId, event);
    }

    // ---------------------------------------------------------------- likes, favorites, bans, reports, follows

    private void registerSocial() {
        handlers.put("Like", c -> like(c, 1));
        handlers.put("Dislike", c -> like(c, 0));
        handlers.put("RedoDislike", c -> {
            st.deleteWhere("likes", r -> i(r, "owner_id") == c.user && i(r, "like") == 0
                    && i(r, "user_id") == i(c.p, "user_id") && i(r, "promotion_id") == i(c.p, "promotion_id"));
            return null;
        });
        handlers.put("CancelMatch", c -> {
            int other = i(c.p, "user_id");
            st.deleteWhere("likes", r -> i(r, "promotion_id") == 0 && ((i(r, "owner_id") == c.user && i(r, "user_id") == other)
                    || (i(r, "owner_id") == other && i(r, "user_id") == c.user)));
            unmatch(c.user, other);
            return null;
        });
        handlers.put("FetchLikes", c -> {
            Map<Integer, List<JsonObject>> byLiker = new LinkedHashMap<>();
            List<JsonObject> rows = st.where("likes", r -> i(r, "like") == 1 && (i(r, "user_id") == c.user
                    || (i(r, "promotion_id") != 0 && i(st.get("promotions", i(r, "promotion_id")), "owner_id") == c.user)));
            for (int k = rows.size() - 1; k >= 0; k--) byLiker.computeIfAbsent(i(rows.get(k), "owner_id"), id -> new ArrayList<>()).add(rows.get(k));
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, List<JsonObject>> entry : page(new ArrayList<>(byLiker.entrySet()), i(c.p, "offset"), 10)) {
                JsonObject item = v.brief(entry.getKey(), c.user);
                if (item == null) continue;
                JsonArray locations = new JsonArray();
                int viewed = 1;
                for (JsonObject like : entry.getValue()) {
                    viewed = Math.min(viewed, i(like, "viewed"));
                    like.addProperty("viewed", 1);
                    JsonObject p = st.get("promotions", i(like, "promotion_id"));
                    if (p != null) locations.add(v.promotionFull(p, c.user));
                }
                item.addProperty("viewed", viewed);
                item.addProperty("likes", entry.getValue().size());
                item.add("locations", locations);
                list.add(item);
            }
            return objects(list);
        });
        handlers.put("FetchMetchs", c -> {
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> rows = st.where("matches", r -> i(r, "owner_id") == c.user);
            Collections.reverse(rows);
            for (JsonObject match : page(rows, i(c.p, "offset"), 10)) {
                JsonObject item = v.brief(i(match, "user_id"), c.user);
                if (item == null) continue;
                item.addProperty("viewed", i(match, "viewed"));
                item.add("locations", new JsonArray());
                match.addProperty("viewed", 1);
                list.add(item);
            }
            return objects(list);
        });

        handlers.put("FetchFavorites", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("favorites", r -> i(r, "owner_id") == c.user)) list.add(pair(row, c.user));
            return objects(list);
        });
        handlers.put("AddToFavorites", c -> object("object", pair(addPair("favorites", c.user, i(c.p, "user_id")), c.user)));
        handlers.put("RemoveFromFavorites", c -> {
            st.deleteWhere("favorites", r -> i(r, "owner_id") == c.user && i(r, "user_id") == i(c.p, "user_id"));
            return null;
        });
        handlers.put("FetchBannedUsers", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("bans", r -> i(r, "owner_id") == c.user)) list.add(pair(row, c.user));
            return objects(list);
        });
        handlers.put("AddUserToBan", c -> {
            addPair("bans", c.user, i(c.p, "user_id"));
            return null;
        });
        handlers.put("RemoveUserFromBan", c -> {
            st.deleteWhere("bans", r -> i(r, "owner_id") == c.user && i(r, "user_id") == i(c.p, "user_id"));
            return null;
        });
        handlers.put("CreateReport", c -> {
            JsonObject row = new JsonObject();
            copy(c.p, row, "message_id", "user_id", "promotion_id", "type", "text");
            row.addProperty("owner_id", c.user);
            row.addProperty("created_at", Store.now());
            st.insert("reports", row);
            JsonObject view = new JsonObject();
            copy(row, view, "id", "type", "text", "created_at");
            view.add("owner", v.brief(c.user, c.user));
            if (i(row, "message_id") != 0) view.add("message", object("id", row.get("message_id")));
            if (i(row, "user_id") != 0) view.add("user", v.brief(i(row, "user_id"), c.user));
            JsonObject p = st.get("promotions", i(row, "promotion_id"));
            if (p != null) view.add("promotion", v.promotionFull(p, c.user));
            return object("object", view);
        });

        handlers.put("FetchUserSubscriptions", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("user_subscriptions", r -> i(r, "owner_id") == c.user)) list.add(follow(row, c.user));
            return objects(list);
        });
        handlers.put("FetchSubscribers", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("user_subscriptions", r -> i(r, "user_id") == c.user)) list.add(follow(row, c.user));
            return objects(list);
        });
        handlers.put("SubscribeUser", c -> {
            need(i(c.p, "user_id") != c.user, "You cannot follow yourself.");
            return object("object", follow(addPair("user_subscriptions", c.user, i(c.p, "user_id")), c.user));
        });
        handlers.put("UnsubscribeUser", c -> {
            st.deleteWhere("user_subscriptions", r -> i(r, "owner_id") == c.user && i(r, "user_id") == i(c.p, "user_id"));
            return null;
        });
        handlers.put("CancelSubscription", c -> {
            st.deleteWhere("user_subscriptions", r -> i(r, "owner_id") == i(c.p, "user_id") && i(r, "user_id") == c.user);
            return null;
        });
    }

    private JsonObject like(Call c, int like) {
        int target = i(c.p, "user_id");
        int promotionId = i(c.p, "promotion_id");
        JsonObject p = st.get("promotions", promotionId);
        int owner = promotionId != 0 ? i(p, "owner_id") : target;
        need(promotionId == 0 ? st.get("users", target) != null : p != null, "Not found.");
        need(owner != c.user, "You cannot like yourself.");
        st.deleteWhere("likes", r -> i(r, "owner_id") == c.user && i(r, "user_id") == target && i(r, "promotion_id") == promotionId);
        JsonObject row = new JsonObject();
        row.addProperty("owner_id", c.user);
        row.addProperty("user_id", target);
        row.addProperty("promotion_id", promotionId);
        row.addProperty("like", like);
        row.addProperty("viewed", 0);
        row.addProperty("created_at", Store.now());
        st.insert("likes", row);
        int match = 0;
        if (like == 0) {
            unmatch(c.user, target);
        } else if (promotionId == 0 && st.first("likes", r -> i(r, "owner_id") == target && i(r, "user_id") == c.user && i(r, "like") == 1) != null) {
            if (st.first("matches", r -> i(r, "owner_id") == c.user && i(r, "user_id") == target) == null) {
                match = addPair("matches", c.user, target).get("id").getAsInt();
                addPair("matches", target, c.user);
                for (int[] side : new int[][]{{c.user, target}, {target, c.user}}) {
                    notify(side[0], side[1], 1, side[1], 0, "");
                    send(side[0], event(21, side[0], side[1], 0, side[1]));
                }
            }
        } else {
            notify(owner, c.user, 20, c.user, promotionId, "");
            send(owner, event(20, owner, c.user, 0, promotionId));
        }
        JsonObject result = new JsonObject();
        result.addProperty("match", match);
        return object("object", result);
    }

    private void unmatch(int a, int b) {
        st.deleteWhere("matches", r -> (i(r, "owner_id") == a && i(r, "user_id") == b) || (i(r, "owner_id") == b && i(r, "user_id") == a));
    }

    /** Gets or adds the (owner, user) row of a pair table. */
    JsonObject addPair(String table, int owner, int userId) {
        user(userId);
        JsonObject row = st.first(table, r -> i(r, "owner_id") == owner && i(r, "user_id") == userId);
        if (row != null) return row;
        row = new JsonObject();
        row.addProperty("owner_id", owner);
        row.addProperty("user_id", userId);
        row.addProperty("viewed", 0);
        row.addProperty("created_at", Store.now());
        st.insert(table, row);
        return row;
    }

    private JsonObject pair(JsonObject row, int viewer) {
        JsonObject view = new JsonObject();
        copy(row, view, "id", "created_at");
        view.add("user", v.brief(i(row, "user_id"), viewer));
        return view;
    }

    private JsonObject follow(JsonObject row, int viewer) {
        JsonObject view = pair(row, viewer);
        view.add("owner", v.brief(i(row, "owner_id"), viewer));
        return view;
    }
}
