// Part of a stand-in of the app's backend server, for local runs and tests (not the real service).
// Store: everything the app sends, kept in memory as JSON rows named like the app's columns.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

class Store {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A change that a device learns of later through one of the Fetch*Removed* / Updated calls. */
    static final class Change {
        final int seq;
        final String kind;
        final int id;
        final int chatId;
        final int userId;

        Change(int seq, String kind, int id, int chatId, int userId) {
            this.seq = seq;
            this.kind = kind;
            this.id = id;
            this.chatId = chatId;
            this.userId = userId;
        }
    }

    private final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    final Map<Integer, byte[]> blobs = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final List<Change> changes = new ArrayList<>();
    /** Cursor per (device or user, kind): the last change sequence number that was handed out. */
    final Map<String, Integer> cursors = new HashMap<>();
    final List<JsonObject> logs = new ArrayList<>();
    final JsonObject catalog;
    final JsonObject prices;
    final int supportUserId;

    Store(Path dataDir) throws IOException {
        catalog = JsonParser.parseString(Files.readString(dataDir.resolve("catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        prices = catalog.getAsJsonObject("prices");
        for (String kind : new String[]{"icons", "gifts"}) {
            for (JsonElement e : catalog.getAsJsonArray(kind)) {
                JsonObject item = e.getAsJsonObject();
                blobs.put(blobKey(kind, i(item, "id")), Files.readAllBytes(dataDir.resolve(s(item, "file"))));
            }
        }
        // Survey pictures become ordinary stored images, so FetchFile serves them like uploads.
        for (JsonElement e : catalog.getAsJsonArray("surveys")) {
            for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("images")) {
                JsonObject picture = pe.getAsJsonObject();
                String file = s(picture, "file");
                JsonObject image = new JsonObject();
                image.addProperty("filename", "seed/" + file);
                image.addProperty("original_filename", file);
                image.addProperty("user_id", 0);
                byte[] bytes = Files.readAllBytes(dataDir.resolve(file));
                image.addProperty("file_size", bytes.length);
                int id = insert("images", image);
                image.addProperty("blob", id);
                blobs.put(id, bytes);
                picture.addProperty("image_id", id);
            }
        }
        JsonObject support = catalog.getAsJsonObject("support_user").deepCopy();
        support.addProperty("create_at", now());
        supportUserId = insert("users", support);
        table("settings").put(supportUserId, new JsonObject());
    }

    static int blobKey(String kind, int id) {
        return -(kind.equals("icons") ? 1_000_000 : 2_000_000) - id;
    }

    // ---------------------------------------------------------------- tables

    TreeMap<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    int insert(String table, JsonObject row) {
        int id = lastIds.merge(table, 1, Integer::sum);
        row.addProperty("id", id);
        table(table).put(id, row);
        return id;
    }

    JsonObject get(String table, int id) {
        return table(table).get(id);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table).values()) {
            if (test.test(row)) rows.add(row);
        }
        return rows;
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : table(table).values()) {
            if (test.test(row)) return row;
        }
        return null;
    }

    void delete(String table, int id) {
        table(table).remove(id);
    }

    void deleteWhere(String table, Predicate<JsonObject> test) {
        table(table).values().removeIf(test);
    }

    // ---------------------------------------------------------------- change log

    void change(String kind, int id, int chatId, int userId) {
        changes.add(new Change(changes.size() + 1, kind, id, chatId, userId));
    }

    /** Changes of a kind newer than the reader's cursor; the cursor moves to the end. */
    List<Change> changesSince(String reader, String kind) {
        String key = reader + "|" + kind;
        int from = cursors.getOrDefault(key, 0);
        cursors.put(key, changes.size());
        List<Change> list = new ArrayList<>();
        for (Change c : changes.subList(Math.min(from, changes.size()), changes.size())) {
            if (c.kind.equals(kind)) list.add(c);
        }
        return list;
    }

    void resetCursor(String reader, String kind) {
        cursors.put(reader + "|" + kind, changes.size());
    }

    // ---------------------------------------------------------------- JSON helpers

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME);
    }

    static String later(String from, long seconds) {
        LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC);
        if (from != null && !from.isEmpty()) {
            LocalDateTime given = LocalDateTime.parse(from, DATE_TIME);
            if (given.isAfter(start)) start = given;
        }
        return start.plusSeconds(seconds).format(DATE_TIME);
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static int i(JsonObject o, String key) {
        if (!has(o, key)) return 0;
        JsonElement e = o.get(key);
        if (!e.isJsonPrimitive()) return 0;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        String text = e.getAsString().trim();
        if (text.isEmpty() || text.equals("null")) return 0;
        return (int) Double.parseDouble(text);
    }

    static double d(JsonObject o, String key) {
        if (!has(o, key)) return 0;
        String text = o.get(key).getAsString().trim();
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    static String s(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    static boolean b(JsonObject o, String key) {
        if (!has(o, key)) return false;
        JsonElement e = o.get(key);
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : i(o, key) != 0;
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        if (has(o, key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) list.add((int) Double.parseDouble(e.getAsString()));
        }
        return list;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (has(o, key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        }
        return list;
    }

    static JsonArray array(List<Integer> ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) array.add(id);
        return array;
    }

    /** Copies the listed keys that the source holds; the value "null" (the app's "unset") clears. */
    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (!from.has(key)) continue;
            JsonElement value = from.get(key);
            if (value.isJsonNull() || (value.isJsonPrimitive() && value.getAsString().equals("null"))) to.remove(key);
            else to.add(key, value.deepCopy());
        }
    }
}
