// Part of a stand-in of the app's backend server, for local runs and tests (not the real service).
// LirApi: the commands on lirs (promotions): create and edit, map and tape, search, members,
// subscriptions, ratings, images, favorites and blocks.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.server.Store.b;
import static stubs.server.Store.copy;
import static stubs.server.Store.d;
import static stubs.server.Store.has;
import static stubs.server.Store.i;
import static stubs.server.Store.ints;
import static stubs.server.Store.s;

class LirApi {

    private static final String[] EDITABLE = {"type", "icon_id", "title", "category_id", "details", "phone_number",
            "address", "opening_hours", "start_date", "end_date", "users_qty", "allow_comments"};

    private final Api api;
    private final Store st;
    private final Views v;

    LirApi(Api api) {
        this.api = api;
        this.st = api.st;
        this.v = api.v;
        api.handlers.put("FetchPromotions", this::fetchPromotions);
        api.handlers.put("FetchMapPromotions", c -> {
            String device = reader(c);
            st.resetCursor(device, "lir_updated");
            st.resetCursor(device, "lir_removed");
            double distance = d(c.p, "distance");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : visible(c, false)) {
                if (i(p, "type") == 3) continue;
                if (distance > 0 && Views.distance(p, d(c.p, "latitude"), d(c.p, "longitude")) > distance) continue;
                list.add(p);
            }
            return lights(c, Api.page(list, i(c.p, "offset"), 20));
        });
        api.handlers.put("FetchUpdatedMapPromotions", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Change change : st.changesSince(reader(c), "lir_updated")) {
                JsonObject p = st.get("promotions", change.id);
                if (p != null && shown(p, c.user) && i(p, "type") != 3 && !list.contains(p)) list.add(p);
            }
            return lights(c, list);
        });
        api.handlers.put("FetchRemovedMapPromotions", c -> {
            JsonArray removed = new JsonArray();
            for (Store.Change change : st.changesSince(reader(c), "lir_removed")) removed.add(api.object("promotion_id", new JsonPrimitive(change.id)));
            return api.object("objects", removed);
        });
        api.handlers.put("SearchLirs", c -> {
            String text = s(c.p, "text").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonObject p : visible(c, false)) {
                if (contains(p, text, "title", "details", "address")) found.add(v.promotionFull(p, c.user));
            }
            JsonArray contacts = new JsonArray();
            if (!b(c.p, "lir_mode")) {
                for (JsonObject u : st.where("users", r -> i(r, "id") != c.user && i(r, "id") != st.supportUserId && contains(r, text, "username", "name"))) {
                    contacts.add(v.brief(i(u, "id"), c.user));
                }
            }
            JsonObject reply = api.object("lirs", found);
            reply.add("contacts", contacts);
            return reply;
        });
        api.handlers.put("FetchPromotion", c -> {
            JsonObject p = st.get("promotions", i(c.p, "id"));
            return api.objects(p == null ? List.of() : List.of(v.promotionFull(p, c.user)));
        });
        api.handlers.put("FetchMyPromotions", c -> fulls(c, st.where("promotions", p -> i(p, "owner_id") == c.user
                || st.first("promotion_users", r -> i(r, "promotion_id") == i(p, "id") && i(r, "user_id") == c.user && i(r, "status") == 1) != null)));
        api.handlers.put("FetchUserPromotions", c -> fulls(c, st.where("promotions", p -> i(p, "owner_id") == i(c.p, "user_id") && i(p, "type") != 3)));
        api.handlers.put("CreatePromotion", c -> create(c, c.p));
        api.handlers.put("UpdatePromotion", c -> update(c));
        api.handlers.put("CreateDialog", c -> {
            JsonObject params = c.p.deepCopy();
            params.addProperty("type", 3);
            return create(c, params);
        });
        api.handlers.put("ConfirmPromotionAdded", c -> {
            JsonObject p = own(c, i(c.p, "id"));
            if (i(p, "confirmed") == 0) {
                p.addProperty("confirmed", 1);
                for (JsonObject follower : st.where("user_subscriptions", r -> i(r, "user_id") == c.user)) {
                    int to = i(follower, "owner_id");
                    api.notify(to, c.user, 23, i(p, "id"), i(p, "id"), s(p, "title"));
                    api.send(to, api.event(23, to, c.user, i(p, "chat_id"), i(p, "id")));
                }
            }
            return null;
        });
        api.handlers.put("DeletePromotion", c -> {
            deletePromotion(own(c, i(c.p, "promotion_id")));
            return null;
        });
        api.handlers.put("SetFavoritePromotion", c -> {
            int id = lir(i(c.p, "promotion_id")).get("id").getAsInt();
            st.deleteWhere("promotion_favorites", r -> i(r, "promotion_id") == id && i(r, "user_id") == c.user);
            if (i(c.p, "fav") == 1) st.insert("promotion_favorites", link(id, c.user));
            return null;
        });
        api.handlers.put("FetchPromotionRatings", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("ratings", r -> i(r, "promotion_id") == i(c.p, "promotion_id"))) list.add(v.rating(row, c.user));
            return api.objects(list);
        });
        api.handlers.put("AddPromotionRating", c -> {
            int id = i(lir(i(c.p, "promotion_id")), "id");
            JsonObject row = st.first("ratings", r -> i(r, "promotion_id") == id && i(r, "user_id") == c.user);
            if (row == null) {
                row = link(id, c.user);
                st.insert("ratings", row);
            }
            rate(row, c.p);
            return api.object("object", v.rating(row, c.user));
        });
        api.handlers.put("FetchSubscriptions", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("promotion_subscriptions", r -> i(r, "promotion_id") == i(c.p, "promotion_id"))) list.add(v.subscription(row, c.user, false));
            return api.objects(list);
        });
        api.handlers.put("FetchMySubscriptions", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("promotion_subscriptions", r -> i(r, "user_id") == c.user)) list.add(v.subscription(row, c.user, true));
            return api.objects(list);
        });
        api.handlers.put("Subscription", c -> {
            int id = i(lir(i(c.p, "promotion_id")), "id");
            JsonObject row = st.first("promotion_subscriptions", r -> i(r, "promotion_id") == id && i(r, "user_id") == c.user);
            if (i(c.p, "status") == 1 && row == null) {
                row = link(id, c.user);
                row.addProperty("status", 1);
                st.insert("promotion_subscriptions", row);
            } else if (i(c.p, "status") != 1 && row != null) {
                st.delete("promotion_subscriptions", i(row, "id"));
                row.addProperty("status", 0);
            }
            return api.object("object", row == null ? null : v.subscription(row, c.user, false));
        });
        api.handlers.put("InviteToPromotion", this::invite);
        api.handlers.put("AcceptInvitationForPromotion", c -> answer(c, 1));
        api.handlers.put("DeclineInvitationForPromotion", c -> answer(c, 3));
        api.handlers.put("LeavePromotion", c -> answer(c, 4));
        api.handlers.put("RemoveUserFromPromotion", c -> {
            JsonObject p = own(c, i(c.p, "promotion_id"));
            List<JsonObject> list = new ArrayList<>();
            for (int userId : ints(c.p, "users")) {
                JsonObject row = st.first("promotion_users", r -> i(r, "promotion_id") == i(p, "id") && i(r, "user_id") == userId);
                if (row == null) continue;
                setMemberStatus(p, row, 5, c.user);
                list.add(v.promotionUser(row, c.user));
            }
            return api.objects(list);
        });
        api.handlers.put("SetPromotionPreview", c -> {
            own(c, i(c.p, "promotion_id")).addProperty("preview_id", i(c.p, "preview_id"));
            changed(i(c.p, "promotion_id"));
            return null;
        });
        api.handlers.put("AddPromotionImages", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (int imageId : ints(c.p, "images")) list.add(v.promotionImage(addImage(c, 0, imageId)));
            return api.objects(list);
        });
        api.handlers.put("FetchMyImages", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("promotion_images", r -> i(r, "promotion_id") == 0 && i(r, "user_id") == i(c.p, "user_id"))) list.add(v.promotionImage(row));
            return api.objects(list);
        });
        api.handlers.put("AddObject", c -> {
            JsonObject data = c.p.getAsJsonObject("data");
            Api.need(s(c.p, "table").equals("PromotionImage"), "Unknown table.");
            int promotionId = i(data, "promotion_id");
            if (promotionId != 0) member(c, lir(promotionId));
            JsonObject row = addImage(c, promotionId, i(data, "image_id"));
            changed(promotionId);
            return api.object("object", v.promotionImage(row));
        });
        api.handlers.put("DeleteObject", c -> {
            JsonObject data = c.p.getAsJsonObject("data");
            Api.need(s(c.p, "table").equals("PromotionImage"), "Unknown table.");
            JsonObject row = st.get("promotion_images", i(data, "id"));
            if (row == null) return null;
            JsonObject p = st.get("promotions", i(row, "promotion_id"));
            Api.need(i(row, "user_id") == c.user || (p != null && i(p, "owner_id") == c.user), "Access denied.");
            st.delete("promotion_images", i(row, "id"));
            changed(i(row, "promotion_id"));
            return null;
        });
        api.handlers.put("UpdateObject", c -> {
            JsonObject data = c.p.getAsJsonObject("data");
            switch (s(c.p, "table")) {
                case "User":
                    api.updateUser(c, data);
                    return api.withToken("object", c.user, c.token);
                case "Chat":
                    return api.chats.updateChat(c, data);
                case "PromotionRating":
                    JsonObject row = st.get("ratings", i(data, "id"));
                    Api.need(row != null && i(row, "user_id") == c.user, "Access denied.");
                    rate(row, data);
                    return api.object("object", v.rating(row, c.user));
                default:
                    throw new Api.Fail("Unknown table.");
            }
        });
        api.handlers.put("FetchBlockPromotions", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : st.where("promotion_blocks", r -> i(r, "user_id") == c.user)) {
                JsonObject item = new JsonObject();
                copy(row, item, "id", "created_at");
                JsonObject p = st.get("promotions", i(row, "promotion_id"));
                if (p != null) item.add("promotion", v.promotionFull(p, c.user));
                list.add(item);
            }
            return api.objects(list);
        });
        api.handlers.put("BlockPromotion", c -> {
            int id = i(lir(i(c.p, "promotion_id")), "id");
            if (st.first("promotion_blocks", r -> i(r, "promotion_id") == id && i(r, "user_id") == c.user) == null) {
                st.insert("promotion_blocks", link(id, c.user));
            }
            return null;
        });
        api.handlers.put("UnblockPromotion", c -> {
            st.deleteWhere("promotion_blocks", r -> i(r, "promotion_id") == i(c.p, "promotion_id") && i(r, "user_id") == c.user);
            return null;
        });
        api.handlers.put("Renew", c -> {
            JsonObject p = own(c, i(c.p, "promotion_id"));
            api.charge(c.user, i(st.prices, "price"));
            p.addProperty("expired", Store.later(s(p, "expired"), i(st.prices, "duration")));
            changed(i(p, "id"));
            JsonObject reply = api.object("object", v.promotionFull(p, c.user));
            reply.add("value", v.balance(c.user));
            return reply;
        });
    }

    // ---------------------------------------------------------------- lists

    private JsonObject fetchPromotions(Api.Call c) {
        List<JsonObject> list = new ArrayList<>();
        String filter = s(c.p, "filter").toLowerCase();
        for (JsonObject p : visible(c, true)) {
            int id = i(p, "id");
            if (b(c.p, "favorites") && st.first("promotion_favorites", r -> i(r, "promotion_id") == id && i(r, "user_id") == c.user) == null) continue;
            if (b(c.p, "unread") && v.unread(st.get("chats", i(p, "chat_id")), c.user) == 0) continue;
            if (!filter.isEmpty() && !contains(p, filter, "title", "details", "address")) continue;
            // A card the caller has already liked or disliked is not offered again.
            if (i(p, "type") == 4 && st.first("likes", r -> i(r, "owner_id") == c.user && i(r, "promotion_id") == id) != null) continue;
            list.add(p);
        }
        // The feed's sortings: 1 nearest (the order above), 2 popularity, 3 rating, 4 novelty.
        int sort = i(c.p, "sort");
        if (sort == 2) list.sort(Comparator.comparingInt((JsonObject p) -> -st.where("promotion_subscriptions", r -> i(r, "promotion_id") == i(p, "id")).size()));
        if (sort == 3) list.sort(Comparator.comparingDouble((JsonObject p) -> -st.where("ratings", r -> i(r, "promotion_id") == i(p, "id")).stream().mapToDouble(r -> d(r, "rating")).average().orElse(0)));
        if (sort == 4) list.sort(Comparator.comparingInt((JsonObject p) -> -i(p, "id")));
        return lights(c, Api.page(list, i(c.p, "offset"), 10));
    }

    /** Lirs the caller may see, nearest first, with the request's filters applied. */
    private List<JsonObject> visible(Api.Call c, boolean tape) {
        List<Integer> categories = ints(c.p, "filters");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : st.table("promotions").values()) {
            if (!shown(p, c.user)) continue;
            if (!categories.isEmpty() && !categories.contains(i(p, "category_id"))) continue;
            JsonObject owner = st.get("users", i(p, "owner_id"));
            if (has(c.p, "gender") && i(owner, "gender") != i(c.p, "gender")) continue;
            if (has(c.p, "min_age") && !ageWithin(owner, i(c.p, "min_age"), i(c.p, "max_age"))) continue;
            if (has(c.p, "interests") && !sharesInterest(i(owner, "id"), c.p.getAsJsonArray("interests"))) continue;
            list.add(p);
        }
        double latitude = d(c.p, "latitude");
        double longitude = d(c.p, "longitude");
        list.sort(Comparator.comparingDouble(p -> Views.distance(p, latitude, longitude)));
        return list;
    }

    private boolean shown(JsonObject p, int viewer) {
        if (st.first("promotion_blocks", r -> i(r, "promotion_id") == i(p, "id") && i(r, "user_id") == viewer) != null) return false;
        String expired = s(p, "expired");
        return expired.isEmpty() || expired.compareTo(Store.now()) > 0 || i(p, "owner_id") == viewer;
    }

    private static boolean ageWithin(JsonObject owner, int min, int max) {
        String birthday = s(owner, "birthday");
        if (birthday.length() < 10) return false;
        int age = Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now()).getYears();
        return age >= min && age <= max;
    }

    private boolean sharesInterest(int userId, JsonArray wanted) {
        for (JsonElement e : wanted) {
            String value = e.getAsString();
            boolean match = st.first("user_interests", r -> i(r, "user_id") == userId
                    && (String.valueOf(i(r, "interest_id")).equals(value) || s(r, "name").equalsIgnoreCase(value))) != null;
            if (match) return true;
        }
        return false;
    }

    private static boolean contains(JsonObject row, String text, String... keys) {
        for (String key : keys) {
            if (s(row, key).toLowerCase().contains(text)) return true;
        }
        return false;
    }

    private JsonObject lights(Api.Call c, List<JsonObject> list) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject p : list) views.add(v.promotionLight(p, c.user, d(c.p, "latitude"), d(c.p, "longitude")));
        return api.objects(views);
    }

    private JsonObject fulls(Api.Call c, List<JsonObject> list) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject p : list) views.add(v.promotionFull(p, c.user));
        return api.objects(views);
    }

    private String reader(Api.Call c) {
        return has(c.p, "device") ? "device:" + s(c.p, "device") + ":" + c.user : "user:" + c.user;
    }

    // ---------------------------------------------------------------- create, edit, delete

    private JsonObject create(Api.Call c, JsonObject params) {
        int type = i(params, "type");
        int active = st.where("promotions", r -> i(r, "owner_id") == c.user && i(r, "type") != 3).size();
        if (type != 3 && active >= i(st.prices, "lir_limit")) throw new Api.Fail(-10, "Lir limit reached.");
        if (type != 1 && type != 3 && type != 4) api.charge(c.user, i(st.prices, "price"));
        JsonObject p = new JsonObject();
        copy(params, p, EDITABLE);
        p.addProperty("type", type);
        p.addProperty("owner_id", c.user);
        p.addProperty("latitude", s(params, "latitude"));
        p.addProperty("longitude", s(params, "longitude"));
        p.addProperty("status", 1);
        p.addProperty("position", 0);
        p.addProperty("blocked", 0);
        p.addProperty("blocked_reason", 0);
        p.addProperty("preview_id", 0);
        p.addProperty("created_at", Store.now());
        p.addProperty("updated_at", Store.now());
        p.addProperty("expired", type == 1 || type == 3 || type == 4 ? "" : Store.later("", i(st.prices, "duration")));
        int id = st.insert("promotions", p);
        setServices(p, params);
        p.addProperty("chat_id", api.chats.createChat(2, c.user, s(p, "title"), id, List.of(c.user), s(p, "latitude"), s(p, "longitude")));
        changed(id);
        return api.object("object", v.promotionFull(p, c.user));
    }

    private JsonObject update(Api.Call c) {
        JsonObject p = own(c, i(c.p, "id"));
        copy(c.p, p, EDITABLE);
        if (has(c.p, "latitude")) p.addProperty("latitude", s(c.p, "latitude"));
        if (has(c.p, "longitude")) p.addProperty("longitude", s(c.p, "longitude"));
        p.addProperty("updated_at", Store.now());
        setServices(p, c.p);
        JsonObject chat = st.get("chats", i(p, "chat_id"));
        if (chat != null) chat.addProperty("title", s(p, "title"));
        changed(i(p, "id"));
        return api.object("object", v.promotionFull(p, c.user));
    }

    private void setServices(JsonObject p, JsonObject params) {
        if (!has(params, "services")) return;
        JsonArray services = new JsonArray();
        for (JsonElement e : params.getAsJsonArray("services")) {
            JsonObject service = new JsonObject();
            service.addProperty("id", i(p, "id") * 1000 + services.size() + 1);
            service.addProperty("title", s(e.getAsJsonObject(), "title"));
            service.addProperty("is_active", i(e.getAsJsonObject(), "is_active"));
            services.add(service);
        }
        p.add("services", services);
    }

    void deletePromotion(JsonObject p) {
        int id = i(p, "id");
        JsonObject chat = st.get("chats", i(p, "chat_id"));
        if (chat != null) api.chats.deleteChat(chat, i(p, "owner_id"));
        for (String table : new String[]{"promotion_users", "promotion_subscriptions", "promotion_images", "ratings",
                "promotion_favorites", "promotion_blocks"}) {
            st.deleteWhere(table, r -> i(r, "promotion_id") == id);
        }
        st.delete("promotions", id);
        st.change("lir_removed", id, 0, 0);
    }

    private void changed(int promotionId) {
        if (promotionId != 0) st.change("lir_updated", promotionId, 0, 0);
    }

    private void rate(JsonObject row, JsonObject params) {
        copy(params, row, "rating", "comment");
        row.addProperty("date", Store.now());
    }

    // ---------------------------------------------------------------- members and images

    private JsonObject invite(Api.Call c) {
        JsonObject p = lir(i(c.p, "promotion_id"));
        List<JsonObject> list = new ArrayList<>();
        if (!has(c.p, "users")) {
            Api.need(i(p, "owner_id") != c.user, "You own this lir.");
            long members = st.where("promotion_users", r -> i(r, "promotion_id") == i(p, "id") && i(r, "status") == 1).size();
            Api.need(i(p, "users_qty") == 0 || members < i(p, "users_qty"), "No free places.");
            JsonObject row = memberRow(p, c.user);
            setMemberStatus(p, row, 1, c.user);
            list.add(v.promotionUser(row, c.user));
        } else {
            own(c, i(p, "id"));
            for (int userId : ints(c.p, "users")) {
                api.user(userId);
                JsonObject row = memberRow(p, userId);
                if (i(row, "status") != 1) setMemberStatus(p, row, 0, c.user);
                list.add(v.promotionUser(row, c.user));
            }
        }
        return api.objects(list);
    }

    private JsonObject answer(Api.Call c, int status) {
        JsonObject p = lir(i(c.p, "promotion_id"));
        JsonObject row = st.first("promotion_users", r -> i(r, "promotion_id") == i(p, "id") && i(r, "user_id") == c.user);
        Api.need(row != null, "No invitation.");
        setMemberStatus(p, row, status, c.user);
        return api.object("object", v.promotionUser(row, c.user));
    }

    private JsonObject memberRow(JsonObject p, int userId) {
        JsonObject row = st.first("promotion_users", r -> i(r, "promotion_id") == i(p, "id") && i(r, "user_id") == userId);
        if (row == null) {
            row = link(i(p, "id"), userId);
            row.addProperty("status", -1);
            st.insert("promotion_users", row);
        }
        return row;
    }

    /** Sets a member's status (0 invited, 1 member, 3 declined, 4 left, 5 removed) and tells the other side. */
    private void setMemberStatus(JsonObject p, JsonObject row, int status, int actor) {
        row.addProperty("status", status);
        int userId = i(row, "user_id");
        JsonObject chat = st.get("chats", i(p, "chat_id"));
        if (chat != null && status == 1) api.chats.join(chat, userId, actor);
        if (chat != null && status >= 3) api.chats.leave(chat, userId, actor);
        int to = actor == userId ? i(p, "owner_id") : userId;
        api.notify(to, actor, 7, i(p, "id"), i(p, "id"), s(p, "title"));
        api.send(to, api.event(7, to, actor, i(p, "chat_id"), i(p, "id")));
        changed(i(p, "id"));
    }

    private JsonObject addImage(Api.Call c, int promotionId, int imageId) {
        Api.need(st.get("images", imageId) != null, "Image not found.");
        JsonObject row = link(promotionId, c.user);
        row.addProperty("image_id", imageId);
        st.insert("promotion_images", row);
        return row;
    }

    private JsonObject link(int promotionId, int userId) {
        JsonObject row = new JsonObject();
        row.addProperty("promotion_id", promotionId);
        row.addProperty("user_id", userId);
        row.addProperty("created_at", Store.now());
        return row;
    }

    private JsonObject lir(int id) {
        JsonObject p = st.get("promotions", id);
        Api.need(p != null, "Lir not found.");
        return p;
    }

    private JsonObject own(Api.Call c, int id) {
        JsonObject p = lir(id);
        Api.need(i(p, "owner_id") == c.user, "Access denied.");
        return p;
    }

    private void member(Api.Call c, JsonObject p) {
        Api.need(i(p, "owner_id") == c.user || st.first("promotion_users", r -> i(r, "promotion_id") == i(p, "id")
                && i(r, "user_id") == c.user && i(r, "status") == 1) != null, "Access denied.");
    }
}
