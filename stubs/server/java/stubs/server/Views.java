// Part of a stand-in of the app's backend server, for local runs and tests (not the real service).
// Views: the JSON objects the app reads back, built from the stored rows for one viewer.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static stubs.server.Store.copy;
import static stubs.server.Store.i;
import static stubs.server.Store.s;

class Views {

    static final String[] USER_KEYS = {"id", "username", "name", "first_name", "last_name", "email", "phone_number",
            "birthday", "gender", "details", "status", "vip", "vip_expired_at", "accepted", "permissions", "is_online",
            "last_online_date", "tag_interests", "education", "financial_situation", "accommodations", "children",
            "smoking", "alcohol", "create_at"};
    static final String[] SETTINGS_KEYS = {"notification_personal_chat_on", "notification_group_chat_on",
            "notification_lir_on", "notification_business_lir_on", "show_phone_number", "hide_location"};
    static final String[] IMAGE_KEYS = {"id", "filename", "uid", "preview_id", "type", "original_filename", "width",
            "height", "file_size", "duration", "access_type", "verified", "created_at", "updated_at"};
    static final String[] PROMOTION_KEYS = {"id", "type", "title", "details", "phone_number", "users_qty", "latitude",
            "longitude", "address", "allow_comments", "status", "position", "blocked", "blocked_reason",
            "opening_hours", "preview_id", "start_date", "end_date", "expired", "created_at", "updated_at"};
    static final String[] MESSAGE_KEYS = {"id", "uid", "chat_id", "text", "date", "latitude", "longitude", "type",
            "message_type", "promotion_id", "extra", "pinned", "answers_qty", "edited", "blocked", "is_encrypted",
            "skdm"};

    private final Store st;
    private final String baseUrl;

    Views(Store st, String baseUrl) {
        this.st = st;
        this.baseUrl = baseUrl;
    }

    // ---------------------------------------------------------------- files and catalogs

    JsonObject image(int id) {
        JsonObject row = st.get("images", id);
        if (row == null) return null;
        JsonObject v = new JsonObject();
        copy(row, v, IMAGE_KEYS);
        v.addProperty("url", baseUrl + "/files/" + id + "/"
                + URLEncoder.encode(s(row, "original_filename"), StandardCharsets.UTF_8).replace("+", "%20"));
        // No resizing is done here: empty thumbnails make the app use the original.
        v.addProperty("thumbnail_128", "");
        v.addProperty("thumbnail_256", "");
        v.addProperty("thumbnail_512", "");
        return v;
    }

    JsonObject catalogItem(String kind, int id) {
        for (JsonElement e : st.catalog.getAsJsonArray(kind)) {
            JsonObject item = e.getAsJsonObject();
            if (i(item, "id") != id) continue;
            JsonObject v = item.deepCopy();
            v.remove("file");
            return v;
        }
        return null;
    }

    JsonArray catalogList(String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.catalog.getAsJsonArray(kind)) list.add(catalogItem(kind, i(e.getAsJsonObject(), "id")));
        return list;
    }

    // ---------------------------------------------------------------- users

    /** A user as others see it inside other objects: no gifts, interests or settings. */
    JsonObject brief(int userId, int viewer) {
        JsonObject row = st.get("users", userId);
        if (row == null) return null;
        JsonObject v = new JsonObject();
        copy(row, v, USER_KEYS);
        JsonObject settings = st.get("settings", userId);
        if (userId != viewer && settings != null && i(settings, "show_phone_number") == 0) v.addProperty("phone_number", "");
        v.addProperty("subscribers", st.where("user_subscriptions", r -> i(r, "user_id") == userId).size());
        JsonObject avatar = image(i(row, "avatar_id"));
        if (avatar != null) v.add("avatar", avatar);
        return v;
    }

    JsonObject user(int userId, int viewer) {
        JsonObject v = brief(userId, viewer);
        if (v == null) return null;
        JsonArray interests = new JsonArray();
        for (JsonObject row : st.where("user_interests", r -> i(r, "user_id") == userId)) {
            JsonObject interest = new JsonObject();
            interest.addProperty("id", i(row, "interest_id"));
            interest.addProperty("name", s(row, "name"));
            interest.addProperty("custom", i(row, "custom"));
            interests.add(interest);
        }
        v.add("interests", interests);
        JsonArray gifts = new JsonArray();
        for (JsonObject row : st.where("user_gifts", r -> i(r, "owner_id") == userId)) {
            JsonObject gift = new JsonObject();
            copy(row, gift, "id", "owner_id", "user_id", "gift_id", "created_at");
            gift.add("gift", catalogItem("gifts", i(row, "gift_id")));
            gift.add("user", brief(i(row, "user_id"), viewer));
            gifts.add(gift);
        }
        v.add("gifts", gifts);
        if (userId == viewer) {
            v.add("settings", settings(userId));
            v.addProperty("number_of_banges", badges(userId).get("total").getAsInt());
        }
        return v;
    }

    JsonObject settings(int userId) {
        JsonObject row = st.get("settings", userId);
        JsonObject v = new JsonObject();
        v.addProperty("id", userId);
        v.addProperty("user_id", userId);
        copy(row, v, SETTINGS_KEYS);
        return v;
    }

    // ---------------------------------------------------------------- promotions

    JsonObject promotionFull(JsonObject p, int viewer) {
        int id = i(p, "id");
        JsonObject v = new JsonObject();
        copy(p, v, PROMOTION_KEYS);
        addCounts(p, v, viewer);
        v.addProperty("messages_qty", st.where("messages", m -> i(m, "chat_id") == i(p, "chat_id")).size());
        List<JsonObject> ratings = st.where("ratings", r -> i(r, "promotion_id") == id);
        double sum = 0;
        for (JsonObject r : ratings) sum += Store.d(r, "rating");
        v.addProperty("rating", ratings.isEmpty() ? 0 : sum / ratings.size());
        v.addProperty("ratings_qty", ratings.size());
        v.addProperty("favorite", st.first("promotion_favorites", r -> i(r, "promotion_id") == id && i(r, "user_id") == viewer) != null ? 1 : 0);
        JsonArray users = new JsonArray();
        for (JsonObject row : st.where("promotion_users", r -> i(r, "promotion_id") == id)) users.add(promotionUser(row, viewer));
        v.add("users", users);
        JsonArray subscribed = new JsonArray();
        for (JsonObject row : st.where("promotion_subscriptions", r -> i(r, "promotion_id") == id)) subscribed.add(subscription(row, viewer, false));
        v.add("subscribed_users", subscribed);
        JsonObject chat = st.get("chats", i(p, "chat_id"));
        if (chat != null) v.add("chat", chat(chat, viewer));
        v.add("services", p.has("services") ? p.get("services").deepCopy() : new JsonArray());
        return v;
    }

    JsonObject promotionLight(JsonObject p, int viewer, double latitude, double longitude) {
        JsonObject v = new JsonObject();
        copy(p, v, "id", "type", "title", "details", "latitude", "longitude", "position", "expired", "start_date",
                "end_date", "created_at", "preview_id");
        addCounts(p, v, viewer);
        v.addProperty("distance", String.valueOf(Math.round(distance(p, latitude, longitude))));
        JsonObject chatId = new JsonObject();
        chatId.addProperty("id", i(p, "chat_id"));
        v.add("chat_id", chatId);
        return v;
    }

    private void addCounts(JsonObject p, JsonObject v, int viewer) {
        int id = i(p, "id");
        v.addProperty("subscriptions_qty", st.where("promotion_subscriptions", r -> i(r, "promotion_id") == id).size());
        JsonObject chat = st.get("chats", i(p, "chat_id"));
        v.addProperty("unread_messages_qty", chat == null ? 0 : unread(chat, viewer));
        v.add("owner", brief(i(p, "owner_id"), viewer));
        JsonObject icon = catalogItem("icons", i(p, "icon_id"));
        if (icon != null) v.add("icon", icon);
        JsonObject category = catalogItem("categories", i(p, "category_id"));
        if (category != null) v.add("category", category);
        JsonArray images = new JsonArray();
        for (JsonObject row : st.where("promotion_images", r -> i(r, "promotion_id") == id)) images.add(promotionImage(row));
        v.add("images", images);
    }

    static double distance(JsonObject p, double latitude, double longitude) {
        double lat1 = Math.toRadians(Store.d(p, "latitude"));
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - Store.d(p, "longitude"));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    JsonObject promotionImage(JsonObject row) {
        JsonObject v = new JsonObject();
        copy(row, v, "id", "image_id", "promotion_id", "user_id");
        JsonObject image = image(i(row, "image_id"));
        if (image != null) v.add("image", image);
        return v;
    }

    JsonObject promotionUser(JsonObject row, int viewer) {
        JsonObject v = new JsonObject();
        copy(row, v, "id", "promotion_id", "user_id", "status");
        v.add("user", brief(i(row, "user_id"), viewer));
        return v;
    }

    JsonObject subscription(JsonObject row, int viewer, boolean withPromotion) {
        JsonObject v = new JsonObject();
        copy(row, v, "id", "status", "created_at", "promotion_id", "user_id");
        v.add("user", brief(i(row, "user_id"), viewer));
        JsonObject p = st.get("promotions", i(row, "promotion_id"));
        if (withPromotion && p != null) v.add("promotion", promotionFull(p, viewer));
        return v;
    }

    JsonObject rating(JsonObject row, int viewer) {
        JsonObject v = new JsonObject();
        copy(row, v, "id", "promotion_id", "user_id", "rating", "comment", "date");
        v.add("user", brief(i(row, "user_id"), viewer));
        return v;
    }

    // ---------------------------------------------------------------- chats and messages

    JsonObject chatUser(JsonObject row, int viewer) {
        JsonObject v = new JsonObject();
        copy(row, v, "id", "chat_id", "user_id", "permission", "notification_turned_on", "status");
        v.add("user", brief(i(row, "user_id"), viewer));
        return v;
    }

    JsonObject member(int chatId, int userId) {
        return st.first("chat_users", r -> i(r, "chat_id") == chatId && i(r, "user_id") == userId);
    }

    List<JsonObject> members(int chatId) {
        return st.where("chat_users", r -> i(r, "chat_id") == chatId && i(r, "left") == 0);
    }

    int unread(JsonObject chat, int viewer) {
        JsonObject me = member(i(chat, "id"), viewer);
        if (me == null || i(me, "left") != 0) return 0;
        int seen = Math.max(i(me, "read_id"), i(me, "cleared_id"));
        return st.where("messages", m -> i(m, "chat_id") == i(chat, "id") && i(m, "id") > seen && i(m, "user_id") != viewer).size();
    }

    JsonObject chat(JsonObject c, int viewer) {
        int id = i(c, "id");
        JsonObject v = new JsonObject();
        copy(c, v, "id", "title", "details", "type", "created_at", "last_activity", "promotion_id", "latitude", "longitude");
        v.addProperty("distribution_id", "");
        v.addProperty("unread_messages", unread(c, viewer));
        v.add("owner", brief(i(c, "owner_id"), viewer));
        JsonArray users = new JsonArray();
        for (JsonObject row : members(id)) users.add(chatUser(row, viewer));
        v.add("users", users);
        JsonArray last = new JsonArray();
        List<JsonObject> messages = visibleMessages(id, viewer);
        if (!messages.isEmpty()) last.add(message(messages.get(messages.size() - 1), viewer));
        v.add("last_messages", last);
        JsonObject pin = st.get("messages", i(c, "pin_message_id"));
        if (pin != null) v.add("pin", message(pin, viewer));
        JsonObject avatar = image(i(c, "avatar_id"));
        if (avatar != null) v.add("avatar", avatar);
        return v;
    }

    /** The chat's messages in order, less those the viewer cleared. */
    List<JsonObject> visibleMessages(int chatId, int viewer) {
        JsonObject me = member(chatId, viewer);
        int cleared = me == null ? 0 : i(me, "cleared_id");
        return st.where("messages", m -> i(m, "chat_id") == chatId && i(m, "id") > cleared);
    }

    int status(JsonObject m) {
        for (JsonObject row : members(i(m, "chat_id"))) {
            if (i(row, "user_id") != i(m, "user_id") && i(row, "read_id") >= i(m, "id")) return 2;
        }
        return 1;
    }

    JsonObject message(JsonObject m, int viewer) {
        JsonObject v = new JsonObject();
        copy(m, v, MESSAGE_KEYS);
        v.addProperty("status", status(m));
        JsonObject me = member(i(m, "chat_id"), viewer);
        v.addProperty("viewed", i(m, "user_id") == viewer || (me != null && i(me, "read_id") >= i(m, "id")) ? 1 : 0);
        JsonObject sender = member(i(m, "chat_id"), i(m, "user_id"));
        if (sender != null) v.add("user", chatUser(sender, viewer));
        JsonArray images = new JsonArray();
        for (int imageId : Store.ints(m, "file_ids")) {
            JsonObject image = image(imageId);
            if (image != null) images.add(image);
        }
        v.add("images", images);
        JsonObject parent = st.get("messages", i(m, "parent_id"));
        if (parent != null) {
            JsonObject p = new JsonObject();
            copy(parent, p, MESSAGE_KEYS);
            p.addProperty("status", status(parent));
            JsonObject parentSender = member(i(parent, "chat_id"), i(parent, "user_id"));
            if (parentSender != null) p.add("user", chatUser(parentSender, viewer));
            v.add("parent", p);
        }
        return v;
    }

    // ---------------------------------------------------------------- notices and money

    JsonObject notification(JsonObject row, int viewer) {
        JsonObject v = new JsonObject();
        copy(row, v, "id", "param", "param2", "text", "title", "type", "action", "date");
        v.addProperty("received", 1);
        v.add("owner", brief(i(row, "owner_id"), viewer));
        JsonObject actor = brief(i(row, "user_id"), viewer);
        if (actor != null) v.add("user", actor);
        return v;
    }

    JsonObject balance(int userId) {
        JsonObject v = new JsonObject();
        v.addProperty("points", i(st.get("users", userId), "points"));
        v.addProperty("price", i(st.prices, "price"));
        v.addProperty("duration", i(st.prices, "duration"));
        v.addProperty("vip", i(st.prices, "vip"));
        return v;
    }

    JsonObject badges(int userId) {
        int notifications = st.where("notifications", r -> i(r, "owner_id") == userId && i(r, "viewed") == 0).size();
        int chat = 0, lir = 0, system = 0;
        for (JsonObject row : st.where("chat_users", r -> i(r, "user_id") == userId && i(r, "left") == 0)) {
            JsonObject c = st.get("chats", i(row, "chat_id"));
            int unread = unread(c, userId);
            if (i(c, "type") == 2) lir += unread;
            else if (i(c, "type") == 3) system += unread;
            else chat += unread;
        }
        int likes = st.where("likes", r -> i(r, "user_id") == userId && i(r, "like") == 1 && i(r, "viewed") == 0).size();
        int matches = st.where("matches", r -> i(r, "owner_id") == userId && i(r, "viewed") == 0).size();
        JsonObject v = new JsonObject();
        v.addProperty("total", notifications + chat + lir + system + likes + matches);
        v.addProperty("notifications", notifications);
        v.addProperty("chat", chat);
        v.addProperty("lir", lir);
        v.addProperty("likes", likes);
        v.addProperty("matches", matches);
        v.addProperty("support", system);
        v.addProperty("system_chats", system);
        return v;
    }
}
