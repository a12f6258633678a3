/*
 * Reads and writes the app's local tables for every screen. Each public method builds a where
 * clause with ? placeholders and passes it, with its values, through rows to DatabaseManager.find.
 * It then turns the DBBase rows into DTO items, or changes and saves them one by one. Apart from
 * clearSearchTables, all database access goes through the helpers of the first section. Writes use
 * newRow or a row already found, then setXValue and saveDB. Many readers look up Users, Images or
 * Promotions rows for each result, so one list can cost many queries. The database is fetched from
 * Project on each call, so no state is kept between calls.
 */
package com.syvotix.app.main;

import android.location.Location;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.db.DBBase;
import com.syvotix.app.main.db.DatabaseManager;
import com.syvotix.app.main.dto.BadgesItem;
import com.syvotix.app.main.dto.BalanceItem;
import com.syvotix.app.main.dto.BlockedUserItem;
import com.syvotix.app.main.dto.ChatContactItem;
import com.syvotix.app.main.dto.ChatItem;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.FiltersItem;
import com.syvotix.app.main.dto.FiltersUIItem;
import com.syvotix.app.main.dto.GiftItem;
import com.syvotix.app.main.dto.IconItem;
import com.syvotix.app.main.dto.IdItem;
import com.syvotix.app.main.dto.ImageItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.main.dto.LikeItem;
import com.syvotix.app.main.dto.LirCategoryItem;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.main.dto.LirMapItem;
import com.syvotix.app.main.dto.LirServiceItem;
import com.syvotix.app.main.dto.LirTapeItem;
import com.syvotix.app.main.dto.LirUserItem;
import com.syvotix.app.main.dto.MapSearchItem;
import com.syvotix.app.main.dto.MapSelectLirItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.NotificationItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.main.dto.RateAndReviewItem;
import com.syvotix.app.main.dto.SearchChatItem;
import com.syvotix.app.main.dto.SearchMessageItem;
import com.syvotix.app.main.dto.StringStringItem;
import com.syvotix.app.main.dto.SubscriberItem;
import com.syvotix.app.main.dto.UserSettingsItem;
import com.syvotix.app.main.dto.WebLinkItem;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's queries over the local database: each member reads or writes the tables of
 * db/coredata through DatabaseManager. Values always travel as bound arguments.
 */
public class DBManager {

    public static final String N = "DBManager";

    //<editor-fold desc="Helpers">

    private DatabaseManager db() {
        // Fetched from Project on every call rather than kept in a field, so this class holds no
        // database reference of its own.
        return Project.getProject().getDatabase();
    }

    /**
     * Turns each value into its String form for the bound arguments: an Integer 5 becomes "5", and
     * a null becomes the text "null" through String.valueOf. For this reason callers pass possibly
     * null strings through nz first.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) a[i] = String.valueOf(values[i]);
        return a;
    }

    // Rows of one table matching where (with ? placeholders), in orderBy order
    private Vector<DBBase> rows(String table, String where, String orderBy, Object... values) {
        // The varargs values fill the ? marks of where in order. Readers such as getCategories
        // pass null for where or orderBy when they set no condition or order.
        return db().find(table, where, args(values), orderBy);
    }

    /**
     * Takes the first of the matching rows in whatever order find returns them, since no orderBy
     * is given. Gives null when nothing matches.
     */
    private DBBase row(String table, String where, Object... values) {
        Vector<DBBase> v = rows(table, where, null, values);
        return v.isEmpty() ? null : v.get(0);
    }

    /**
     * Counts by loading every matching row and taking the vector's size, so each match still costs
     * one row object.
     */
    private int count(String table, String where, Object... values) {
        return rows(table, where, null, values).size();
    }

    /**
     * The matches are fetched as a complete vector before any delete, so removing rows does not
     * disturb the loop. Each row is removed through its own DBBase.delete.
     */
    private void deleteRows(String table, String where, Object... values) {
        for (DBBase r : rows(table, where, null, values)) r.delete();
    }

    /**
     * Each matching row gets the value and is saved on its own. When nothing matches, nothing
     * changes and no row is added.
     */
    private void updateInt(String table, String column, int value, String where, Object... values) {
        for (DBBase r : rows(table, where, null, values)) {
            r.setIntValue(column, value);
            r.saveDB();
        }
    }

    /**
     * Every caller sets the columns on the returned row and then calls saveDB.
     */
    private DBBase newRow(String table) {
        return db().addItem(table);
    }

    /**
     * A missing row and a null column both read as "", so callers can compare and concatenate
     * without null checks. For example, s(null, "title") gives "".
     */
    private static String s(DBBase r, String column) {
        String v = r == null ? null : r.getStringValue(column);
        return v == null ? "" : v;
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /**
     * Whitespace-only text counts as empty, so "  " is treated like null.
     */
    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /**
     * Parses a comma-separated id list and skips parts that are not numbers. For example, "3, x,7"
     * gives [3, 7], and null or blank text gives an empty list.
     */
    private static List<Integer> intList(String csv) {
        List<Integer> list = new ArrayList<>();
        if (empty(csv)) return list;
        for (String part : csv.split(",")) {
            try { list.add(Integer.parseInt(part.trim())); } catch (NumberFormatException ignored) {}
        }
        return list;
    }

    /**
     * Blank or unparsable text gives 0. A coordinate pair stored blank therefore reads as 0,0,
     * which distance treats as unknown.
     */
    private static double toDouble(String v) {
        try { return empty(v) ? 0 : Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    // Distance in metres between two points, -1 when one of them is unknown
    private static float distance(double lat1, double lon1, Double lat2, Double lon2) {
        // A point at exactly 0,0 counts as unknown, because blank stored coordinates parse to it.
        // Callers test for the negative result.
        if (lat2 == null || lon2 == null || (lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) return -1;
        // Location.distanceBetween writes the distance first into result[0], so a one-element
        // array is enough.
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    /**
     * Below a kilometre the result is whole metres, above it kilometres with one decimal. For
     * example, 850.4 gives "850 м" and 12345 gives "12.3 км", while a negative (unknown) distance
     * gives "". Locale.US keeps the decimal point a dot.
     */
    private static String distanceStr(float metres) {
        if (metres < 0) return "";
        if (metres < 1000) return String.format(Locale.US, "%d м", Math.round(metres));
        return String.format(Locale.US, "%.1f км", metres / 1000f);
    }

    //</editor-fold>

    //<editor-fold desc="Settings">

    // Int settings: one Settings row per name, the value in column "int"
    public void setStInt(String name, int value) {
        // Looks the name up first, so a second call updates the same row instead of adding
        // another.
        DBBase r = row("Settings", "name=?", name);
        if (r == null) {
            r = newRow("Settings");
            r.setStringValue("name", name);
        }
        r.setIntValue("int", value);
        r.saveDB();
    }

    // Unlike setStInt, only an existing row is changed
    public void updateStInt(String name, int value) {
        // A name with no row stays absent, so getStInt keeps returning 0 for it.
        updateInt("Settings", "int", value, "name=?", name);
    }

    /**
     * An unknown name reads as 0, the same as a stored 0.
     */
    public int getStInt(String name) {
        DBBase r = row("Settings", "name=?", name);
        return r == null ? 0 : r.getIntValue("int");
    }

    /**
     * Same insert-or-update as setStInt, on the "string" column, leaving the row's int column as
     * it is. Returns the stored value so callers can use it directly.
     */
    public String setStString(String name, String value) {
        DBBase r = row("Settings", "name=?", name);
        if (r == null) {
            r = newRow("Settings");
            r.setStringValue("name", name);
        }
        r.setStringValue("string", value);
        r.saveDB();
        return value;
    }

    /**
     * An unknown name and a null string both read as "".
     */
    public String getStString(String name) {
        return s(row("Settings", "name=?", name), "string");
    }

    //</editor-fold>

    //<editor-fold desc="Filters">

    // Sorting names offered by the tape, their position gives the "sort" value sent to the server
    private static final String[] SORTING_NAMES = {"Ближайшие", "По популярности", "По рейтингу", "По новизне"};

    /**
     * Positions count from 1: "По рейтингу" gives 3. An unknown or null name gives 0, because nz
     * turns null into "", which matches no entry.
     */
    public int getSortingValueByName(String name) {
        for (int i = 0; i < SORTING_NAMES.length; i++) {
            if (SORTING_NAMES[i].contentEquals(nz(name))) return i + 1;
        }
        return 0;
    }

    // One row per active filter. A sorting row sets none of category, gender, interest or age.
    public List<FiltersUIItem> getFilters() {
        List<FiltersUIItem> list = new ArrayList<>();
        // Rows come in pk order, so the filters are listed in the order of their pks.
        for (DBBase r : rows("Filters", null, "pk")) {
            int categoryId = r.getIntValue("category_id");
            int gender = r.getIntValue("gender");
            int interestId = r.getIntValue("interest_id");
            int minAge = r.getIntValue("min_age");
            int maxAge = r.getIntValue("max_age");
            // A row counts as a sorting filter only because all five criterion columns are 0,
            // which is how addSortingFilter leaves them.
            boolean isSorting = categoryId == 0 && gender == 0 && interestId == 0 && minAge == 0 && maxAge == 0;
            String name = s(r, "name");
            // Only a sorting row gets a sort value, looked up from its name. Other rows get 0, and
            // the two trailing arguments are always 0.
            list.add(new FiltersUIItem(r.getIntValue("pk"), name, isSorting ? getSortingValueByName(name) : 0,
                    r.getIntValue("sort_asc"), categoryId, gender, interestId, minAge, maxAge, 0, 0));
        }
        return list;
    }

    public void addSortingFilter(String name) {
        // New sorting filters start ascending (sort_asc 1). setSortingDirection later changes the
        // direction by name.
        DBBase r = newRow("Filters");
        r.setStringValue("name", name);
        r.setIntValue("sort_asc", 1);
        r.saveDB();
    }

    public void setSortingDirection(String name, int direction) {
        // Matches on the name, so every filter row with that name gets the new direction.
        updateInt("Filters", "sort_asc", direction, "name=?", name);
    }

    public void addCategoryFilter(String title, int categoryId) {
        DBBase r = newRow("Filters");
        // The title is stored as the filter's name. deleteCategoryFilter finds the row again by
        // category id, not by this name.
        r.setStringValue("name", title);
        r.setIntValue("category_id", categoryId);
        r.saveDB();
    }

    public void deleteCategoryFilter(int categoryId) {
        // Removes every filter row of that category, duplicates included.
        deleteRows("Filters", "category_id=?", categoryId);
    }

    public String deleteFilterByName(String name) {
        // Returns the name passed in, whether or not any row matched.
        deleteRows("Filters", "name=?", name);
        return name;
    }

    // Rows of the people filters dialog: gender, interest and age
    public void saveILirFilter(String name, int gender, int interestId, int minAge, int maxAge) {
        // Always adds a row, even when a row with the same name exists.
        DBBase r = newRow("Filters");
        r.setStringValue("name", name);
        r.setIntValue("gender", gender);
        r.setIntValue("interest_id", interestId);
        r.setIntValue("min_age", minAge);
        r.setIntValue("max_age", maxAge);
        r.saveDB();
    }

    public void deleteILirFilters() {
        // Sorting and category rows keep all four of these columns at 0, so only rows written by
        // saveILirFilter match.
        deleteRows("Filters", "gender<>0 OR interest_id<>0 OR min_age<>0 OR max_age<>0");
    }

    //</editor-fold>

    //<editor-fold desc="Categories and interests">

    public List<LirCategoryItem> getCategories() {
        List<LirCategoryItem> list = new ArrayList<>();
        // Sorted by the position column, ties broken by title.
        for (DBBase r : rows("Categories", null, "position, title")) {
            list.add(new LirCategoryItem(r.getIntValue("id"), s(r, "title"), false));
        }
        return list;
    }

    public String getCategoryNameById(int id) {
        // An unknown id gives "".
        return s(row("Categories", "id=?", id), "title");
    }

    // The built-in interests catalogue, written once into an empty table
    private static final String[] INTERESTS = {"Фотография", "Шоппинг", "Караоке", "Йога", "Еда", "Теннис",
            "Бег", "Плавание", "Искусство", "Путешествие", "Экстрим", "Музыка"};

    public void fillInterestsDBTable() {
        // Seeds only an empty table, so the catalogue is written once and later calls return at
        // once. Each id is the array index plus one: the fourth entry gets id 4, the last id 12.
        if (count("Interests", null) > 0) return;
        for (int i = 0; i < INTERESTS.length; i++) {
            DBBase r = newRow("Interests");
            r.setIntValue("id", i + 1);
            r.setStringValue("name", INTERESTS[i]);
            r.saveDB();
        }
    }

    // The whole catalogue, nothing selected
    public List<InterestItem> getInterests() {
        List<InterestItem> list = new ArrayList<>();
        for (DBBase r : rows("Interests", null, "id")) {
            int id = r.getIntValue("id");
            // Catalogue items use the interest id also as the item id, with user 0, not selected
            // and not custom.
            list.add(new InterestItem(id, 0, id, s(r, "name"), 0, 0, false, 0));
        }
        return list;
    }

    // The user's own interests, all selected
    public List<InterestItem> getInterests(int userId) {
        List<InterestItem> list = new ArrayList<>();
        // The UserInterests pk serves as the item id, and the stored custom flag is carried over.
        for (DBBase r : rows("UserInterests", "user_id=?", "pk", userId)) {
            list.add(new InterestItem(r.getIntValue("pk"), userId, r.getIntValue("interest_id"), s(r, "name"),
                    0, 0, true, r.getIntValue("custom")));
        }
        return list;
    }

    // Replaces the user's stored interests with the given list
    public void saveUserInterests(int userId, List<InterestItem> items) {
        // Deleting first makes the call a full replacement: an empty list leaves the user with no
        // stored interests.
        clearUserInterests(userId);
        for (InterestItem item : items) {
            DBBase r = newRow("UserInterests");
            r.setIntValue("user_id", userId);
            r.setIntValue("interest_id", item.getInterestId());
            r.setStringValue("name", item.getInterestName());
            r.setIntValue("custom", item.getCustom());
            r.saveDB();
        }
    }

    public void clearUserInterests(int userId) {
        deleteRows("UserInterests", "user_id=?", userId);
    }

    //</editor-fold>

    //<editor-fold desc="Gifts and icons">

    private static String existingPath(String path) {
        // A path counts only when the file exists on disk. An item whose file has not been
        // downloaded therefore gets "".
        return !empty(path) && new File(path).exists() ? path : "";
    }

    private GiftItem giftItem(DBBase r, int userId, String userName) {
        // Gift rows have no owner of their own. userId and userName come from the caller, 0 and ""
        // for the catalogue.
        String disk = s(r, "filename_disk");
        return new GiftItem(r.getIntValue("id"), s(r, "filename"), disk, r.getIntValue("downloaded"), false,
                existingPath(Utils.getPathToGiftUnchecked(disk)), r.getIntValue("price"), userId, userName);
    }

    private IconItem iconItem(DBBase r) {
        String disk = s(r, "filename_disk");
        return new IconItem(r.getIntValue("id"), s(r, "filename"), disk, r.getIntValue("downloaded"), false,
                existingPath(Utils.getPathToIconUnchecked(disk)));
    }

    // Returns true when the gift was new; a changed file name is downloaded again
    public boolean checkAndSaveGift(GiftItem gift) {
        // Looks the gift up by server id to choose between adding a row and updating it.
        DBBase r = row("Gifts", "id=?", gift.getId());
        boolean isNew = r == null;
        if (isNew) {
            r = newRow("Gifts");
            r.setIntValue("id", gift.getId());
            r.setIntValue("downloaded", 0);
        } else if (!s(r, "filename").contentEquals(gift.getFileName())) {
            // Resetting downloaded to 0 makes getNewGifts return the gift again, so the file under
            // the new name is fetched.
            r.setIntValue("downloaded", 0);
        }
        // The name, disk name and price always take the given values, for new and old rows alike.
        r.setStringValue("filename", gift.getFileName());
        r.setStringValue("filename_disk", gift.getFileNameDisk());
        r.setIntValue("price", gift.getPrice());
        r.saveDB();
        return isNew;
    }

    public boolean checkAndSaveIcon(IconItem icon) {
        // Same flow as checkAndSaveGift on the Icons table, without a price.
        DBBase r = row("Icons", "id=?", icon.getId());
        boolean isNew = r == null;
        if (isNew) {
            r = newRow("Icons");
            r.setIntValue("id", icon.getId());
            r.setIntValue("downloaded", 0);
        } else if (!s(r, "filename").contentEquals(icon.getFileName())) {
            r.setIntValue("downloaded", 0);
        }
        r.setStringValue("filename", icon.getFileName());
        r.setStringValue("filename_disk", icon.getFileNameDisk());
        r.saveDB();
        return isNew;
    }

    // The catalogue of gifts
    public List<GiftItem> getGifts() {
        List<GiftItem> list = new ArrayList<>();
        // Cheapest first, ties broken by id.
        for (DBBase r : rows("Gifts", null, "price, id")) list.add(giftItem(r, 0, ""));
        return list;
    }

    // Gifts the user received, newest first, with the giver
    public List<GiftItem> getGifts(int userId) {
        List<GiftItem> list = new ArrayList<>();
        // Each UserGifts row links a catalogue gift (gift_id) to the owner who received it and to
        // the user who sent it (user_id).
        for (DBBase ug : rows("UserGifts", "owner_id=?", "created_at DESC, id DESC", userId)) {
            DBBase gift = row("Gifts", "id=?", ug.getIntValue("gift_id"));
            // A received gift whose catalogue row is missing is skipped rather than shown blank.
            if (gift == null) continue;
            int senderId = ug.getIntValue("user_id");
            list.add(giftItem(gift, senderId, getUserNameById(senderId)));
        }
        return list;
    }

    public List<Integer> getGiftsIds(int userId) {
        List<Integer> list = new ArrayList<>();
        // Returns the ids of the UserGifts rows, not the gift ids, in ascending order.
        for (DBBase r : rows("UserGifts", "owner_id=?", "id", userId)) list.add(r.getIntValue("id"));
        return list;
    }

    // Files not downloaded yet: status 0, or 1 left by an interrupted download
    public List<GiftItem> getNewGifts() {
        List<GiftItem> list = new ArrayList<>();
        // Status 2 marks a finished download, and a null status also counts as not downloaded.
        for (DBBase r : rows("Gifts", "downloaded IS NULL OR downloaded<>2", "id")) list.add(giftItem(r, 0, ""));
        return list;
    }

    public List<IconItem> getNewIcons() {
        List<IconItem> list = new ArrayList<>();
        for (DBBase r : rows("Icons", "downloaded IS NULL OR downloaded<>2", "id")) list.add(iconItem(r));
        return list;
    }

    public List<IconItem> getIcons() {
        List<IconItem> list = new ArrayList<>();
        for (DBBase r : rows("Icons", null, "id")) list.add(iconItem(r));
        return list;
    }

    public void giftUpdateStatus(String fileName, int status) {
        // Matched by server file name, so every row with that name gets the status.
        updateInt("Gifts", "downloaded", status, "filename=?", fileName);
    }

    public void iconUpdateStatus(String fileName, int status) {
        updateInt("Icons", "downloaded", status, "filename=?", fileName);
    }

    public void iconUpdateStatusByFileNameDisk(String fileNameDisk, int status) {
        updateInt("Icons", "downloaded", status, "filename_disk=?", fileNameDisk);
    }

    public int iconUpdateStatusById(int id, int status) {
        // Returns the id passed in, whether or not a row matched.
        updateInt("Icons", "downloaded", status, "id=?", id);
        return id;
    }

    // table is "Gifts" or "Icons"; true when the table has rows and all are downloaded
    public boolean isAllIconsDownloaded(String table) {
        // Any other table name gives false before a query is built, because this name is placed in
        // the SQL text rather than bound.
        if (!"Gifts".equals(table) && !"Icons".equals(table)) return false;
        // An empty table gives false, so nothing counts as downloaded before the catalogue has
        // been stored.
        return count(table, null) > 0 && count(table, "downloaded IS NULL OR downloaded<>2") == 0;
    }

    //</editor-fold>

    //<editor-fold desc="Images and files">

    // Adds or updates an Images row by server id; true when it was new
    public boolean checkAndSaveImages(ImageItem item) {
        // Insert-or-update by server id. The four downloaded flags are set to 0 only when the row
        // is created, so an update keeps the download state.
        DBBase r = row("Images", "id=?", item.getId());
        boolean isNew = r == null;
        if (isNew) {
            r = newRow("Images");
            r.setIntValue("id", item.getId());
            r.setIntValue("downloaded", 0);
            r.setIntValue("downloaded1", 0);
            r.setIntValue("downloaded2", 0);
            r.setIntValue("downloaded3", 0);
        }
        r.setStringValue("filename", item.getFileName());
        // A user id of 0 keeps the stored owner, so an item sent without its owner does not clear
        // it.
        if (item.getUserId() != 0) r.setIntValue("user_id", item.getUserId());
        // Every remaining column is overwritten with the item's values on each call.
        r.setStringValue("uid", item.getUid());
        r.setIntValue("preview_id", item.getPreviewId());
        r.setIntValue("type", item.getType());
        r.setStringValue("original_filename", item.getOriginalFilename());
        r.setIntValue("width", item.getWidth());
        r.setIntValue("height", item.getHeight());
        r.setIntValue("file_size", item.getFileSize());
        r.setDoubleValue("duration", item.getDuration());
        r.setStringValue("thumbnail_512", item.getThumbnail_512());
        r.setStringValue("thumbnail_256", item.getThumbnail_256());
        r.setStringValue("thumbnail_128", item.getThumbnail_128());
        r.setStringValue("url", item.getUrl());
        r.setStringValue("created_at", item.getCreatedAt());
        r.setStringValue("updated_at", item.getUpdatedAt());
        r.saveDB();
        return isNew;
    }

    public String getFileNameById(int id) {
        // An unknown id gives "".
        return s(row("Images", "id=?", id), "filename");
    }

    // The name of the 512 thumbnail (media size 3)
    public String getFileNameMS3ById(int id) {
        return s(row("Images", "id=?", id), "thumbnail_512");
    }

    public int getFileDownloadedStatusByFileName(String fileName) {
        // Uses the first Images row with that file name. No row gives 0, the same as not
        // downloaded.
        DBBase r = row("Images", "filename=?", fileName);
        return r == null ? 0 : r.getIntValue("downloaded");
    }

    public boolean isImageVerified(int imageId) {
        DBBase r = row("Images", "id=?", imageId);
        // Only a verified value of exactly 1 counts. An unknown image is not verified.
        return r != null && r.getIntValue("verified") == 1;
    }

    //</editor-fold>

    //<editor-fold desc="Users">

    private DBBase user(int userId) {
        // User id 0 means no user: it skips the query and gives null, which s() and the null
        // checks turn into blanks and zeros.
        return userId == 0 ? null : row("Users", "id=?", userId);
    }

    /**
     * The column names accepted by getUserSpinnerFieldValue. Since they are constants, they are
     * the only text that reaches that query's SQL.
     */
    private static final String[] SPINNER_FIELDS = {"education", "financial_situation", "accommodations", "children", "smoking", "alcohol"};

    // The name to show: from the phone book when known, else the user name
    public String getUserNameById(int userId) {
        // The phone book name wins over the stored user name.
        return getFriendNameTel(userId, getClearUserNameById(userId));
    }

    // The stored user name, without any phone book name
    public String getClearUserNameById(int userId) {
        return s(user(userId), "username");
    }

    public int getUserIdByUserName(String userName) {
        // A null name is looked up as "", so it never binds the text "null".
        DBBase r = row("Users", "username=?", nz(userName));
        return r == null ? 0 : r.getIntValue("id");
    }

    public int getUserAvatarIdById(int userId) {
        DBBase r = user(userId);
        return r == null ? 0 : r.getIntValue("avatar_id");
    }

    public String getPhoneNumberByUserId(int userId) {
        return s(user(userId), "phone_number");
    }

    // The name from the phone book when the user's number is there, else the given name
    public String getFriendNameTel(int friendId, String userName) {
        // The contact is found through the user's phone number, so a user without a number never
        // gets a phone book name.
        DBBase contact = phoneContactOfUser(user(friendId));
        if (contact != null && !empty(s(contact, "contact_name"))) return s(contact, "contact_name");
        // A blank given name falls back to the stored user name.
        if (empty(userName)) return getClearUserNameById(friendId);
        return userName;
    }

    // -1 when the field is not set
    public int getUserSpinnerFieldValue(int userId, String fieldName) {
        // Only a name found in SPINNER_FIELDS reaches a query. Any other name leaves the loop and
        // gives -1 without touching the database.
        for (String field : SPINNER_FIELDS) {
            if (!field.equals(fieldName)) continue;
            // The column name goes into the SQL text, which is why it must come from the constant
            // list. IS NOT NULL turns an unset field into no row, and so into -1.
            DBBase r = row("Users", "id=? AND `" + field + "` IS NOT NULL", userId);
            return r == null ? -1 : r.getIntValue(field);
        }
        return -1;
    }

    // Online status from the socket; going offline records the time
    public void setUserStatus(int userId, int isOnline) {
        // Updates every row with that id. An unknown user is left alone, and no row is added.
        for (DBBase r : rows("Users", "id=?", null, userId)) {
            r.setIntValue("is_online", isOnline);
            // The offline time is stored as UTC text, the form utcDate reads back in
            // getUserLastOnlineDate.
            if (isOnline == 0) r.setStringValue("last_online_date", Utils.getStringUtcFromDateTime(new Date()));
            r.saveDB();
        }
    }

    public String getUserOnlineStatusByUserId(int userId, MainActivity activity) {
        // Uses the current time and passes the activity through unchanged.
        return getUserLastOnlineDate(userId, System.currentTimeMillis(), activity);
    }

    // "в сети", or how long ago the user was last seen; nowQty is the current time in ms
    public String getUserLastOnlineDate(int userId, long nowQty, MainActivity activity) {
        // An unknown user, or a missing or unparsable last_online_date, gives "".
        DBBase r = user(userId);
        if (r == null) return "";
        if (r.getIntValue("is_online") == 1) return "в сети";
        Date date = utcDate(s(r, "last_online_date"));
        if (date == null) return "";
        // Elapsed whole minutes, floored at 0 when the stored time is ahead of the clock. For
        // example, 90 minutes fails the first two tests and shows 90 / 60 = 1 hour. 2000 minutes
        // passes 24 * 60 = 1440 and shows the date instead.
        long minutes = Math.max(0, (nowQty - date.getTime()) / 60000);
        if (minutes < 1) return "был(а) в сети только что";
        if (minutes < 60) return "был(а) в сети " + minutes + " мин. назад";
        if (minutes < 24 * 60) return "был(а) в сети " + (minutes / 60) + " ч. назад";
        // The date is formatted in the device's time zone, while the stored text it came from is
        // UTC.
        return "был(а) в сети " + new SimpleDateFormat("dd.MM.yy", Locale.US).format(date);
    }

    public int getSubscriptionsQtyUser(int userId) {
        // Read from the user's subscribers column. 0 for an unknown user.
        DBBase r = user(userId);
        return r == null ? 0 : r.getIntValue("subscribers");
    }

    public int getUserIdByChatUserId(int chatId, int chatUserId) {
        DBBase r = row("ChatUsers", "id=?", chatUserId);
        return r == null ? 0 : r.getIntValue("user_id");
    }

    public UserSettingsItem getNotificationSettings(int userId) {
        DBBase r = row("UserSettings", "user_id=?", userId);
        // A user without a settings row gets the defaults: all four notification kinds on, phone
        // number shown, location not hidden.
        if (r == null) return new UserSettingsItem(1, 1, 1, 1, 1, 0);
        return new UserSettingsItem(r.getIntValue("notification_personal_chat_on"), r.getIntValue("notification_group_chat_on"),
                r.getIntValue("notification_lir_on"), r.getIntValue("notification_business_lir_on"),
                r.getIntValue("show_phone_number"), r.getIntValue("hide_location"));
    }

    // Hidden only when the user turned showing off
    public boolean checkHidePhoneNumber(int userId) {
        // A missing settings row, or any value other than 0, leaves the number shown.
        return count("UserSettings", "user_id=? AND show_phone_number=0", userId) > 0;
    }

    public boolean checkHideLocation(int userId) {
        DBBase r = row("UserSettings", "user_id=?", userId);
        // Only a stored 1 hides the location. No row means it is shown.
        return r != null && r.getIntValue("hide_location") == 1;
    }

    // Bans: owner_id blocked user_id
    public boolean isBlockedUser(int userId, int friendId) {
        // Direction matters: this asks whether userId blocked friendId, not the reverse.
        return count("Bans", "owner_id=? AND user_id=?", userId, friendId) > 0;
    }

    public boolean isBlockedUserChat(int messageId, int userId) {
        // Asks whether the user blocked the author of the message. An unknown message has author
        // 0.
        return isBlockedUser(userId, getMessageOwnerId(messageId));
    }

    // UserSubscriptions: owner_id follows user_id
    public Boolean isISubscribedOnUser(int userId, int friendId) {
        // The boxed Boolean comes from the count comparison, so it is never null.
        return count("UserSubscriptions", "owner_id=? AND user_id=?", userId, friendId) > 0;
    }

    private BlockedUserItem blockedUserItem(int id, int userId) {
        // Blocked users, subscribers and subscriptions all come out in this shape. id is the row
        // of the list's own table, and a missing Users row gives blanks and zeros.
        DBBase u = user(userId);
        return new BlockedUserItem(id, userId, getFriendNameTel(userId, s(u, "username")), u == null ? 0 : u.getIntValue("avatar_id"),
                "", u != null && u.getIntValue("is_online") == 1,
                getUserLastOnlineDate(userId, System.currentTimeMillis(), null), u == null ? 0 : u.getIntValue("subscribers"));
    }

    // Users the user blocked
    public List<BlockedUserItem> getBlockedUsers(int userId) {
        List<BlockedUserItem> list = new ArrayList<>();
        // Most recently created ban first.
        for (DBBase r : rows("Bans", "owner_id=?", "created_at DESC", userId)) {
            list.add(blockedUserItem(r.getIntValue("id"), r.getIntValue("user_id")));
        }
        return list;
    }

    // Users following me
    public List<BlockedUserItem> getMySubscribers(int userId) {
        List<BlockedUserItem> list = new ArrayList<>();
        // Here the user is the one being followed, so the owner_id of each row is the follower
        // shown.
        for (DBBase r : rows("UserSubscriptions", "user_id=?", "created_at DESC", userId)) {
            list.add(blockedUserItem(r.getIntValue("id"), r.getIntValue("owner_id")));
        }
        return list;
    }

    // Users I follow
    public List<BlockedUserItem> getMySubscriptionsUser(int userId) {
        List<BlockedUserItem> list = new ArrayList<>();
        for (DBBase r : rows("UserSubscriptions", "owner_id=?", "created_at DESC", userId)) {
            list.add(blockedUserItem(r.getIntValue("id"), r.getIntValue("user_id")));
        }
        return list;
    }

    //</editor-fold>

    //<editor-fold desc="Badges and balance">

    public BadgesItem getBadges(int userId) {
        // Gives null, not a zeroed item, when the user has no badge row.
        DBBase r = row("Badges", "user_id=?", userId);
        if (r == null) return null;
        return new BadgesItem(userId, r.getIntValue("total"), r.getIntValue("notifications"), r.getIntValue("chat"),
                r.getIntValue("lir"), r.getIntValue("likes"), r.getIntValue("matches"), r.getIntValue("support"),
                r.getIntValue("system_chats"));
    }

    public void saveBadges(BadgesItem item) {
        // Insert-or-update by user id, so each user keeps one Badges row through this method.
        DBBase r = row("Badges", "user_id=?", item.getUserId());
        if (r == null) {
            r = newRow("Badges");
            r.setIntValue("user_id", item.getUserId());
        }
        r.setIntValue("total", item.getTotal());
        r.setIntValue("notifications", item.getNotificationsQty());
        r.setIntValue("chat", item.getChatsQty());
        r.setIntValue("lir", item.getLirsQty());
        r.setIntValue("likes", item.getLikesQty());
        r.setIntValue("matches", item.getMatchesQty());
        r.setIntValue("support", item.getSupportQty());
        r.setIntValue("system_chats", item.getSystemChatsQty());
        r.saveDB();
    }

    public int getChatBadgesMessagesQty(int userId) {
        // Each single counter reads 0 when the user has no Badges row.
        DBBase r = row("Badges", "user_id=?", userId);
        return r == null ? 0 : r.getIntValue("chat");
    }

    public int getSupportQty(int userId) {
        DBBase r = row("Badges", "user_id=?", userId);
        return r == null ? 0 : r.getIntValue("support");
    }

    public int getSystemChatsQty(int userId) {
        DBBase r = row("Badges", "user_id=?", userId);
        return r == null ? 0 : r.getIntValue("system_chats");
    }

    public BalanceItem getBalance(int userId) {
        // Gives null when no balance is stored for the user.
        DBBase r = row("Balances", "user_id=?", userId);
        if (r == null) return null;
        return new BalanceItem(userId, r.getIntValue("points"), r.getIntValue("price"), r.getIntValue("duration"), r.getIntValue("vip"));
    }

    public void saveBalance(BalanceItem item) {
        // Insert-or-update by user id.
        DBBase r = row("Balances", "user_id=?", item.getUserId());
        if (r == null) {
            r = newRow("Balances");
            r.setIntValue("user_id", item.getUserId());
        }
        r.setIntValue("points", item.getPoints());
        r.setIntValue("price", item.getPrice());
        r.setIntValue("duration", item.getDuration());
        r.setIntValue("vip", item.getVip());
        r.saveDB();
    }

    //</editor-fold>

    //<editor-fold desc="Phone contacts">

    // Numbers are compared by their last ten digits, so "+7 999 123-45-67" matches "89991234567"
    private static String phoneKey(String phone) {
        // Only digits are compared, so spaces, dashes, brackets and the plus sign drop out. A null
        // number gives "".
        if (phone == null) return "";
        String digits = phone.replaceAll("[^0-9]", "");
        // Keeping the last ten digits removes country prefixes, so "+7 999 123-45-67" and
        // "89991234567" both give "9991234567". Numbers of ten digits or fewer are kept whole.
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private DBBase phoneContactOfUser(DBBase user) {
        // A missing user row or a missing number gives "", which the next test turns into null.
        String key = phoneKey(s(user, "phone_number"));
        // A key shorter than two digits cannot supply the two-digit suffix used below.
        if (key.length() < 2) return null;
        // Only numbers ending in the same two digits can match
        for (DBBase c : rows("PhoneContacts", "phone_number LIKE ?", "pk", "%" + key.substring(key.length() - 2))) {
            // The LIKE only narrows the candidates; the full key decides. The first contact in pk
            // order whose key is equal wins.
            if (key.equals(phoneKey(s(c, "phone_number")))) return c;
        }
        return null;
    }

    // App users by phone key
    private Map<String, DBBase> usersByPhone() {
        // When two users share a key, the later one in pk order replaces the earlier one in the
        // map.
        Map<String, DBBase> map = new HashMap<>();
        for (DBBase u : rows("Users", "phone_number IS NOT NULL AND phone_number<>''", "pk")) {
            String key = phoneKey(s(u, "phone_number"));
            if (!key.isEmpty()) map.put(key, u);
        }
        return map;
    }

    /**
     * u is null for a phone book entry whose number belongs to no app user. Then the entry's own
     * username column and zeros fill the user fields.
     */
    private ContactItem contactItem(DBBase c, DBBase u) {
        int userId = u == null ? 0 : u.getIntValue("id");
        String userName = u == null ? s(c, "username") : s(u, "username");
        // A contact without a name shows the user name in its place.
        String contactName = empty(s(c, "contact_name")) ? userName : s(c, "contact_name");
        return new ContactItem(c.getIntValue("pk"), s(c, "contact_id"), contactName, s(c, "phone_number"), userId,
                u == null ? 0 : u.getIntValue("avatar_id"), contactName, userName, 0, false, true,
                u != null && u.getIntValue("is_online") == 1,
                userId == 0 ? "" : getUserLastOnlineDate(userId, System.currentTimeMillis(), null),
                u == null ? 0 : u.getIntValue("subscribers"), userId != 0 && checkHidePhoneNumber(userId));
    }

    // Every phone book entry, by name, with the app user when the number belongs to one
    public List<ContactItem> getAllPhoneContacts() {
        // The users map is built once, so each contact is matched by key without a query per
        // entry.
        Map<String, DBBase> users = usersByPhone();
        List<ContactItem> list = new ArrayList<>();
        // COLLATE NOCASE sorts names without regard to letter case.
        for (DBBase c : rows("PhoneContacts", null, "contact_name COLLATE NOCASE")) {
            list.add(contactItem(c, users.get(phoneKey(s(c, "phone_number")))));
        }
        return list;
    }

    // Phone book entries that are app users, one per user, without the user himself
    public List<ContactItem> getAllContacts(int userId) {
        List<ContactItem> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (ContactItem item : getAllPhoneContacts()) {
            // Skips entries that are not app users, the user himself, and later entries of a user
            // already listed. The first entry in name order therefore wins.
            if (item.getUserId() == 0 || item.getUserId() == userId || ids.contains(item.getUserId())) continue;
            ids.add(item.getUserId());
            list.add(item);
        }
        return list;
    }

    public List<LirUserItem> getAllPhoneContactsLir() {
        List<LirUserItem> list = new ArrayList<>();
        // Uses the signed-in user from the user manager, who is left out of the list.
        for (ContactItem item : getAllContacts(Project.getProject().getUserManager().getActiveUserId())) {
            list.add(new LirUserItem(0, 0, item.getUserId(), item.getContactName(), item.getAvatarId(), "", 0, "", 0,
                    false, item.isOnline(), item.getLastOnlineDate(), item.getSubscribersQtyUser()));
        }
        return list;
    }

    public ContactItem getContactById(String contactId) {
        // A null id is looked up as "".
        DBBase c = row("PhoneContacts", "contact_id=?", nz(contactId));
        if (c == null) return null;
        // Builds the whole user map just to match this one contact.
        return contactItem(c, usersByPhone().get(phoneKey(s(c, "phone_number"))));
    }

    public List<ContactItem> getContactsByPhoneNumber(String phoneNumber) {
        List<ContactItem> list = new ArrayList<>();
        String key = phoneKey(phoneNumber);
        // A number without digits matches nothing and gives an empty list.
        if (key.isEmpty()) return list;
        for (ContactItem item : getAllPhoneContacts()) {
            if (key.equals(phoneKey(item.getPhoneNumber()))) list.add(item);
        }
        return list;
    }

    // Entries with this number, or whose number belongs to the user
    public List<?> getContactsByPhoneNumberOrUserId(String phoneNumber, int userId) {
        List<ContactItem> list = new ArrayList<>();
        String key = phoneKey(phoneNumber);
        for (ContactItem item : getAllPhoneContacts()) {
            // Either condition adds the entry, and each entry is added at most once. An empty key
            // or a user id of 0 switches that condition off.
            if ((!key.isEmpty() && key.equals(phoneKey(item.getPhoneNumber()))) || (userId != 0 && item.getUserId() == userId)) {
                list.add(item);
            }
        }
        return list;
    }

    // Phone numbers with the phone book names, sent to the server to find app users
    public List<StringStringItem> getContactsPhoneNumbersAndUserNames() {
        List<StringStringItem> list = new ArrayList<>();
        // Entries without a number are left out. The number is sent as stored, not reduced to its
        // key.
        for (DBBase c : rows("PhoneContacts", "phone_number IS NOT NULL AND phone_number<>''", "pk")) {
            list.add(new StringStringItem(s(c, "phone_number"), s(c, "contact_name")));
        }
        return list;
    }

    public int getContactsQty() {
        // Counts every phone book row, including those without a number.
        return count("PhoneContacts", null);
    }

    public boolean isUserInContactsExist(int userId) {
        // True when some phone book entry has the same last ten digits as the user's number.
        return phoneContactOfUser(user(userId)) != null;
    }

    //</editor-fold>

    //<editor-fold desc="Dates">

    // Stored dates are UTC "yyyy-MM-dd HH:mm:ss"; a "T" separator and any tail are accepted
    private static Date utcDate(String value) {
        // Blank text gives null.
        if (empty(value)) return null;
        // Replacing the T lets ISO text such as "yyyy-MM-ddTHH:mm:ss" parse with the space
        // pattern.
        String v = value.replace('T', ' ');
        // Cutting to the 19 characters of the pattern drops fractional seconds and any zone suffix
        // after the seconds field.
        if (v.length() > 19) v = v.substring(0, 19);
        try {
            // SimpleDateFormat holds mutable state, so each call makes its own. Setting UTC makes
            // the stored text an absolute instant.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(v);
        } catch (ParseException e) {
            // Unparsable text gives null, which callers show as "".
            return null;
        }
    }

    private static String localFormat(Date date, String pattern) {
        // Formats in the device's time zone with Russian month names. A null date gives "".
        return date == null ? "" : new SimpleDateFormat(pattern, new Locale("ru")).format(date);
    }

    /**
     * A missing or unparsable expiry never counts as expired; any other is compared with the
     * current time.
     */
    private static boolean isExpired(String expired) {
        Date date = utcDate(expired);
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    // The date banner text: "Сегодня", "Вчера" or the day itself
    private static String dayLabel(Date date) {
        if (date == null) return "";
        // Days are compared as yyyyMMdd text in local time, so messages at 23:59 and 00:01 fall
        // under different labels.
        String day = localFormat(date, "yyyyMMdd");
        if (day.equals(localFormat(new Date(), "yyyyMMdd"))) return "Сегодня";
        // Yesterday is the local day of the moment 86,400,000 ms (24 hours) before now.
        if (day.equals(localFormat(new Date(System.currentTimeMillis() - 86400000L), "yyyyMMdd"))) return "Вчера";
        return localFormat(date, "d MMMM yyyy");
    }

    //</editor-fold>

    //<editor-fold desc="Lirs">

    // LIR mode shows lirs of every type but 4; dating mode shows only type 4
    private static String modeWhere(boolean isLirMode) {
        // IFNULL makes a null type count as LIR mode, while dating mode needs type 4 exactly. The
        // result is placed in the SQL text, not bound.
        return isLirMode ? "IFNULL(type,0)<>4" : "type=4";
    }

    private String iconPath(int iconId) {
        // Icon 0 means none. A known icon whose file is not on disk also gives "".
        if (iconId == 0) return "";
        DBBase icon = row("Icons", "id=?", iconId);
        return icon == null ? "" : existingPath(Utils.getPathToIconUnchecked(s(icon, "filename_disk")));
    }

    // Image ids of a lir, its preview first
    private List<Integer> lirImageIds(int lirId) {
        List<Integer> ids = new ArrayList<>();
        DBBase p = row("Promotions", "id=?", lirId);
        // The preview comes first even when it has no PromotionImages row.
        int previewId = p == null ? 0 : p.getIntValue("preview_id");
        if (previewId != 0) ids.add(previewId);
        for (DBBase r : rows("PromotionImages", "promotion_id=? AND image_id<>0", "id", lirId)) {
            int imageId = r.getIntValue("image_id");
            // Duplicates are dropped, so a preview that is also a gallery image appears once.
            if (!ids.contains(imageId)) ids.add(imageId);
        }
        return ids;
    }

    private LirItem lirItem(DBBase p, int typeData) {
        int ownerId = p.getIntValue("owner_id");
        DBBase owner = user(ownerId);
        // The first two ids become the item's two pictures; with fewer images the missing ones are
        // 0.
        List<Integer> images = lirImageIds(p.getIntValue("id"));
        // Joins the owner row for online state, name, avatar, last seen text and subscriber count.
        // A missing owner gives blanks and zeros, and isExpired compares the expiry with now.
        return new LirItem(p.getIntValue("id"), ownerId, p.getIntValue("icon_id"), iconPath(p.getIntValue("icon_id")),
                p.getIntValue("type"), s(p, "title"), s(p, "details"), images.size() > 0 ? images.get(0) : 0,
                images.size() > 1 ? images.get(1) : 0, p.getIntValue("status"), s(p, "latitude"), s(p, "longitude"), "",
                s(p, "expired"), p.getIntValue("unread_messages_qty"), isExpired(s(p, "expired")), p.getIntValue("messages_qty"),
                owner != null && owner.getIntValue("is_online") == 1, ownerId, getFriendNameTel(ownerId, s(owner, "username")),
                owner == null ? 0 : owner.getIntValue("avatar_id"), s(owner, "last_online_date"),
                owner == null ? 0 : owner.getIntValue("subscribers"), typeData, p.getIntValue("subscriptions_qty"),
                p.getIntValue("blocked") == 1, s(p, "address"));
    }

    private List<LirItem> lirItems(String where, String orderBy, Object... values) {
        List<LirItem> list = new ArrayList<>();
        // Every item built here gets data type 1.
        for (DBBase p : rows("Promotions", where, orderBy, values)) list.add(lirItem(p, 1));
        return list;
    }

    private static String like(String searchStr) {
        // Wraps the trimmed text for a contains match. Null or empty text gives "%%", which
        // matches every non-null value, and the queries wrap columns in IFNULL so null titles
        // match as well.
        return "%" + nz(searchStr).trim() + "%";
    }

    public LirItem getLirById(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        // null when the promotion is not stored.
        return p == null ? null : lirItem(p, 1);
    }

    public boolean isLirExist(int lirId) {
        return count("Promotions", "id=?", lirId) > 0;
    }

    // All lirs of the mode; userId 0 takes every owner
    public List<LirItem> getLirs(int userId, Boolean isLirMode) {
        // Highest id first in both branches.
        if (userId == 0) return lirItems(modeWhere(isLirMode), "id DESC");
        return lirItems("owner_id=? AND " + modeWhere(isLirMode), "id DESC", userId);
    }

    // Lirs the user owns; withMember adds the lirs where he is a member
    public List<LirItem> getUserLirs(int userId, String searchStr, boolean isLirMode, boolean withMember) {
        // The title search applies in both branches: the shared where text ends in AND, and the
        // owner test is appended.
        String where = modeWhere(isLirMode) + " AND IFNULL(title,'') LIKE ? AND ";
        if (!withMember) return lirItems(where + "owner_id=?", "id DESC", like(searchStr), userId);
        // Member lirs are those where the user has a PromotionUsers row with status 1. The user id
        // is bound twice, once for each test.
        return lirItems(where + "(owner_id=? OR id IN (SELECT promotion_id FROM PromotionUsers WHERE user_id=? AND status=1))",
                "id DESC", like(searchStr), userId, userId);
    }

    // Subscribed lirs: unread 1 takes those with unread messages, 0 the others
    public List<LirItem> getMySubscriptionsLir(int userId, String searchStr, int unread, boolean isLirMode) {
        // A subscription whose status is null counts as active.
        String where = "id IN (SELECT promotion_id FROM PromotionSubscriptions WHERE user_id=? AND IFNULL(status,1)=1)"
                + " AND " + modeWhere(isLirMode) + " AND IFNULL(title,'') LIKE ?"
                + (unread == 1 ? " AND unread_messages_qty>0" : " AND IFNULL(unread_messages_qty,0)=0");
        // The values follow the order of the ? marks: user id first, then the title pattern.
        return lirItems(where, "id DESC", userId, like(searchStr));
    }

    public List<LirItem> getBlockedLirs(int userId, Boolean isLirMode) {
        // Lirs the user blocked through PromotionBlocks, newest first.
        return lirItems("id IN (SELECT promotion_id FROM PromotionBlocks WHERE user_id=?) AND " + modeWhere(isLirMode),
                "id DESC", userId);
    }

    public String getLirTitle(int lirId) {
        return s(row("Promotions", "id=?", lirId), "title");
    }

    public int getLirTypeById(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        // 0 for an unknown lir, the same as type 0.
        return p == null ? 0 : p.getIntValue("type");
    }

    public int getLirPreviewId(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        return p == null ? 0 : p.getIntValue("preview_id");
    }

    public int getLirOwnerAvatarId(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        // 0 when either the lir or its owner is unknown.
        return p == null ? 0 : getUserAvatarIdById(p.getIntValue("owner_id"));
    }

    public int getLirIdByChatId(int chatId) {
        // Tries the promotion's own chat_id first, then a chat row that names the promotion.
        DBBase p = row("Promotions", "chat_id=?", chatId);
        if (p != null) return p.getIntValue("id");
        DBBase c = row("Chats", "id=?", chatId);
        return c == null ? 0 : c.getIntValue("promotion_id");
    }

    public int getChatIdByLirId(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        // A chat_id of 0 counts as unset and falls through to the Chats lookup.
        if (p != null && p.getIntValue("chat_id") != 0) return p.getIntValue("chat_id");
        DBBase c = row("Chats", "promotion_id=?", lirId);
        return c == null ? 0 : c.getIntValue("id");
    }

    // True when the chat holds the comments of a lir (a lir other than a location dialog)
    public boolean isCommentsChat(int chatId) {
        int lirId = getLirIdByChatId(chatId);
        // An unknown chat gives lir 0, so the result is false.
        return lirId != 0 && getLirTypeById(lirId) != 0;
    }

    public String getLirDistance(int lirId, Double latitude, Double longitude) {
        DBBase p = row("Promotions", "id=?", lirId);
        // An unknown lir or a missing caller position gives "".
        if (p == null || latitude == null || longitude == null) return "";
        // Stored coordinates are text. Blank ones parse to 0, so distance gives -1 and distanceStr
        // gives "".
        return distanceStr(distance(latitude, longitude, toDouble(s(p, "latitude")), toDouble(s(p, "longitude"))));
    }

    // Distance to the user's dating lir (type 4)
    public String getFriendDistance(int friendId, Double latitude, Double longitude) {
        // Uses the first type 4 promotion of the user that the query returns.
        DBBase p = row("Promotions", "owner_id=? AND type=4", friendId);
        if (p == null || latitude == null || longitude == null) return "";
        return distanceStr(distance(latitude, longitude, toDouble(s(p, "latitude")), toDouble(s(p, "longitude"))));
    }

    public boolean isFavorite(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        // Only a favorite value of 1 counts.
        return p != null && p.getIntValue("favorite") == 1;
    }

    public void updateLirFavorite(int lirId, int flag) {
        updateInt("Promotions", "favorite", flag, "id=?", lirId);
    }

    public int updateLirPreviewId(int lirId, int previewId) {
        // Changed in both tables so that the lir screens and the map markers show the same
        // preview. Returns the preview id passed in.
        updateInt("Promotions", "preview_id", previewId, "id=?", lirId);
        updateInt("MapLirs", "preview_id", previewId, "id=?", lirId);
        return previewId;
    }

    // Local copies of promotions no longer on the server
    public void deletePromotions(List<Integer> ids) {
        // For each id, removes the promotion, its image links and its map item. The Images rows
        // themselves stay.
        for (int id : ids) {
            deleteRows("Promotions", "id=?", id);
            deleteRows("PromotionImages", "promotion_id=?", id);
            deleteRows("MapLirs", "id=?", id);
        }
    }

    // Ids of the stored promotions within 10 km; showHidden keeps the blocked and hidden ones too
    public List<Integer> getPromotionIdsInRadius(double latitude, double longitude, boolean showHidden) {
        List<Integer> ids = new ArrayList<>();
        // Without showHidden, lirs blocked by the server flag, or by any user through
        // PromotionBlocks, are skipped.
        for (DBBase p : rows("Promotions", showHidden ? null
                : "IFNULL(blocked,0)=0 AND id NOT IN (SELECT promotion_id FROM PromotionBlocks WHERE promotion_id IS NOT NULL)", "id")) {
            // Every remaining promotion is measured in Java. One with unknown coordinates gives -1
            // and is left out; one 9,500 m away passes the 10,000 m limit.
            float d = distance(latitude, longitude, toDouble(s(p, "latitude")), toDouble(s(p, "longitude")));
            if (d >= 0 && d <= 10000) ids.add(p.getIntValue("id"));
        }
        return ids;
    }

    public int getLirUnreadMessagesQty(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        // 0 for an unknown lir.
        return p == null ? 0 : p.getIntValue("unread_messages_qty");
    }

    // The count kept with the map item when the promotion is not stored
    public int getLirUnreadMessagesQtyOld(int lirId) {
        DBBase p = row("Promotions", "id=?", lirId);
        // The stored promotion wins; the map copy is read only when there is no promotion row.
        if (p != null) return p.getIntValue("unread_messages_qty");
        DBBase m = row("MapLirs", "id=?", lirId);
        return m == null ? 0 : m.getIntValue("unread_messages_qty");
    }

    // Marks the lir chat read and zeroes the lir's counters
    public void viewLirUnreadMessages(int chatId) {
        // Marks the messages viewed first, then zeroes the chat counter, then the lir's counters
        // in both tables.
        viewChatMessages(chatId);
        updateInt("Chats", "unread_messages", 0, "id=?", chatId);
        int lirId = getLirIdByChatId(chatId);
        // A chat that belongs to no lir stops after its own counter.
        if (lirId == 0) return;
        updateInt("Promotions", "unread_messages_qty", 0, "id=?", lirId);
        updateInt("MapLirs", "unread_messages_qty", 0, "id=?", lirId);
    }

    // The lir of a stored promotion image
    public int getLirIdFromPromotionImages(int promotionImageId) {
        DBBase r = row("PromotionImages", "id=?", promotionImageId);
        // 0 when the row is unknown.
        return r == null ? 0 : r.getIntValue("promotion_id");
    }

    public List<IdItem> getLirImagesIds(int lirId) {
        List<IdItem> list = new ArrayList<>();
        int index = 0;
        for (DBBase r : rows("PromotionImages", "promotion_id=? AND image_id<>0", "id", lirId)) {
            // Indexes count from 0 in id order. Rows with image 0 are excluded by the query, so
            // they take no index.
            list.add(new IdItem(r.getIntValue("image_id"), index++));
        }
        return list;
    }

    public List<LirServiceItem> getLirServices(int lirId) {
        List<LirServiceItem> list = new ArrayList<>();
        for (DBBase r : rows("PromotionServices", "promotion_id=?", "id", lirId)) {
            // pk is the local row and id the server id. is_active 1 means active, and the last
            // argument is always null.
            list.add(new LirServiceItem(r.getIntValue("pk"), r.getIntValue("id"), lirId, s(r, "title"),
                    r.getIntValue("is_active") == 1, null));
        }
        return list;
    }

    public int deleteLirServicesByLirId(int lirId) {
        // Counted before deleting, so the returned number is how many rows were removed.
        int qty = count("PromotionServices", "promotion_id=?", lirId);
        deleteRows("PromotionServices", "promotion_id=?", lirId);
        return qty;
    }

    //</editor-fold>

    //<editor-fold desc="Lir members and subscriptions">

    private static String memberStatusStr(int status) {
        // Status 2 has no label and shows "", like any value not listed.
        switch (status) {
            case 0: return "Заявка";
            case 1: return "Участник";
            case 3: return "Отклонено";
            case 4: return "Вышел";
            case 5: return "Исключён";
            default: return "";
        }
    }

    // rs marks changes not sent yet: 1 invite, 2 removal. lirId 0 holds the members of a new lir.
    public List<LirUserItem> getLirMembers(int lirId) {
        List<LirUserItem> list = new ArrayList<>();
        // lirId 0 selects rows whose promotion_id is null or 0, the members of a lir not yet
        // created.
        Vector<DBBase> members = lirId == 0 ? rows("PromotionUsers", "IFNULL(promotion_id,0)=0", "pk")
                : rows("PromotionUsers", "promotion_id=?", "pk", lirId);
        for (DBBase r : members) {
            int userId = r.getIntValue("user_id");
            DBBase u = user(userId);
            int status = r.getIntValue("status");
            // Both pk and server id are passed, so a screen can tell local invitations (id 0) from
            // members the server knows.
            list.add(new LirUserItem(r.getIntValue("pk"), r.getIntValue("id"), userId, getFriendNameTel(userId, s(u, "username")),
                    u == null ? 0 : u.getIntValue("avatar_id"), "", status, memberStatusStr(status), r.getIntValue("rs"),
                    false, u != null && u.getIntValue("is_online") == 1, getUserLastOnlineDate(userId, System.currentTimeMillis(), null),
                    u == null ? 0 : u.getIntValue("subscribers")));
        }
        return list;
    }

    // An invitation kept locally until the lir is saved; an existing row is reused
    public void addPromotionUser(int pk, int id, int lirId, int userId) {
        // pk 0, or a pk with no row, adds a new row. A found row is reused without changing its
        // id, lir, user or status.
        DBBase r = pk == 0 ? null : row("PromotionUsers", "pk=?", pk);
        if (r == null) {
            r = newRow("PromotionUsers");
            r.setIntValue("id", id);
            r.setIntValue("promotion_id", lirId);
            r.setIntValue("user_id", userId);
            r.setIntValue("status", 0);
        }
        // rs 1 marks the row as an invitation still to be sent.
        r.setIntValue("rs", 1);
        r.saveDB();
    }

    // A local invitation is dropped; a member known to the server is marked for removal
    public void deletePromotionUser(int pk, int id) {
        DBBase r = row("PromotionUsers", "pk=?", pk);
        if (r == null) return;
        // A row with no server id exists only locally and is removed at once. A known member must
        // stay until the removal is sent, so rs 2 marks it.
        if (id == 0) {
            r.delete();
        } else {
            r.setIntValue("rs", 2);
            r.saveDB();
        }
    }

    // Drops the changes not sent to the server
    public void clearPromotionUser() {
        // Deleting the rows without a server id removes the local invitations. Resetting rs on the
        // rest then leaves only the server's members, unmarked.
        deleteRows("PromotionUsers", "IFNULL(id,0)=0");
        updateInt("PromotionUsers", "rs", 0, "IFNULL(rs,0)<>0");
    }

    public Boolean checkIsUserMember(int lirId, int userId) {
        // Only status 1 counts as membership. Requests and refused, left or excluded rows do not.
        return count("PromotionUsers", "promotion_id=? AND user_id=? AND status=1", lirId, userId) > 0;
    }

    // -1 when the user has no membership row
    public int getYourMembershipStatus(int lirId, int userId) {
        // Rows without a server id are local invitations and are ignored here.
        DBBase r = row("PromotionUsers", "promotion_id=? AND user_id=? AND IFNULL(id,0)<>0", lirId, userId);
        return r == null ? -1 : r.getIntValue("status");
    }

    public int getMembersQty(int lirId) {
        // Counts the lir's rows with status 1 only.
        return count("PromotionUsers", "promotion_id=? AND status=1", lirId);
    }

    public Boolean isISubscribed(int lirId, int userId) {
        // A subscription row with null status counts as active.
        return count("PromotionSubscriptions", "promotion_id=? AND user_id=? AND IFNULL(status,1)=1", lirId, userId) > 0;
    }

    public int getSubscriptionsQty(int lirId) {
        // Read from the promotion's stored counter, not counted from PromotionSubscriptions.
        DBBase p = row("Promotions", "id=?", lirId);
        return p == null ? 0 : p.getIntValue("subscriptions_qty");
    }

    public List<BlockedUserItem> getLirSubscribers(int lirId) {
        List<BlockedUserItem> list = new ArrayList<>();
        // Active subscriptions, newest first, each carrying its subscription row id.
        for (DBBase r : rows("PromotionSubscriptions", "promotion_id=? AND IFNULL(status,1)=1", "created_at DESC", lirId)) {
            list.add(blockedUserItem(r.getIntValue("id"), r.getIntValue("user_id")));
        }
        return list;
    }

    // The first three subscribers of a lir and their count
    public SubscriberItem getPromotionSubscriptions(int lirId) {
        Vector<DBBase> subs = rows("PromotionSubscriptions", "promotion_id=? AND IFNULL(status,1)=1", "created_at DESC", lirId);
        // Unfilled slots stay 0 and "", so a lir with one subscriber fills only the first slot.
        // The total is the full count: seven rows give three names and 7.
        int[] avatars = new int[3];
        String[] names = {"", "", ""};
        for (int i = 0; i < subs.size() && i < 3; i++) {
            int userId = subs.get(i).getIntValue("user_id");
            avatars[i] = getUserAvatarIdById(userId);
            names[i] = getUserNameById(userId);
        }
        // The lir id is passed twice.
        return new SubscriberItem(lirId, lirId, avatars[0], names[0], avatars[1], names[1], avatars[2], names[2], subs.size());
    }

    //</editor-fold>

    //<editor-fold desc="Lir events and reviews">

    public int getLirEventId(int lirId, int userId) {
        // addLirEventId keeps one row per lir and user, so the first match is that row. 0 when
        // there is none.
        DBBase r = row("PromotionAlarms", "promotion_id=? AND user_id=?", lirId, userId);
        return r == null ? 0 : r.getIntValue("event_id");
    }

    public int addLirEventId(int lirId, int userId, int eventId) {
        // Insert-or-update: a second event for the same lir and user replaces the stored event id.
        DBBase r = row("PromotionAlarms", "promotion_id=? AND user_id=?", lirId, userId);
        if (r == null) {
            r = newRow("PromotionAlarms");
            r.setIntValue("promotion_id", lirId);
            r.setIntValue("user_id", userId);
        }
        r.setIntValue("event_id", eventId);
        r.saveDB();
        return eventId;
    }

    public int deleteLirEventId(int eventId) {
        // Matched by event id alone, so the alarm is removed whatever lir it belongs to. Returns
        // the id passed in.
        deleteRows("PromotionAlarms", "event_id=?", eventId);
        return eventId;
    }

    private RateAndReviewItem reviewItem(DBBase r) {
        int userId = r.getIntValue("user_id");
        DBBase u = user(userId);
        // The review date is shown as day.month.year in local time. The rating is read as a float.
        return new RateAndReviewItem(r.getIntValue("id"), getFriendNameTel(userId, s(u, "username")),
                u == null ? 0 : u.getIntValue("avatar_id"), "", s(r, "comment"),
                localFormat(utcDate(s(r, "date")), "dd.MM.yyyy"), r.getFloatValue("rating"));
    }

    public int getMyReviewId(int lirId, int userId) {
        // The review id of the first matching row for this user on the lir; 0 when there is none.
        DBBase r = row("PromotionRatings", "promotion_id=? AND user_id=?", lirId, userId);
        return r == null ? 0 : r.getIntValue("id");
    }

    public RateAndReviewItem getPromotionReview(int id) {
        DBBase r = row("PromotionRatings", "id=?", id);
        return r == null ? null : reviewItem(r);
    }

    public List<RateAndReviewItem> getPromotionReviews(int lirId) {
        List<RateAndReviewItem> list = new ArrayList<>();
        // Newest first by the stored date text.
        for (DBBase r : rows("PromotionRatings", "promotion_id=?", "date DESC", lirId)) list.add(reviewItem(r));
        return list;
    }

    //</editor-fold>

    //<editor-fold desc="Tape">

    private void putTapeValues(DBBase r, LirTapeItem item) {
        // id and lir_id both hold the lir id. The tape queries match on lir_id.
        r.setIntValue("id", item.getId());
        r.setIntValue("lir_id", item.getId());
        r.setIntValue("owner_id", item.getOwnerId());
        r.setIntValue("icon_id", item.getIconId());
        r.setIntValue("chat_id", item.getChatId());
        r.setIntValue("type", item.getType());
        r.setStringValue("title", item.getTitle());
        r.setStringValue("details", item.getDetails());
        r.setStringValue("latitude", item.getLatitude());
        r.setStringValue("longitude", item.getLongitude());
        r.setIntValue("position", item.getPosition());
        r.setIntValue("subscribers_qty", item.getSubscribersQty());
        r.setIntValue("unread_messages_qty", item.getUnreadMessagesQty());
        r.setStringValue("distance", item.getDistance());
        r.setStringValue("start_date", item.getStartDate());
        r.setStringValue("end_date", item.getEndDate());
        r.setStringValue("expired", item.getExpired());
        r.setIntValue("data_type", item.getDataType());
        r.setIntValue("category_id", item.getCategoryId());
        r.setIntValue("pos", item.getPos());
        // Saved here, so callers need no saveDB of their own.
        r.saveDB();
    }

    // dataType is the tape the row belongs to
    public void saveTapeLir(LirTapeItem item) {
        // Always adds a row, even when the lir is already in that tape.
        putTapeValues(newRow("TapeLirs"), item);
    }

    // Updates the lir's row in its tape, or adds it; true when added
    public boolean checkAndSaveTapeLir(LirTapeItem item) {
        // A lir can sit in several tapes, so the match includes data_type.
        DBBase r = row("TapeLirs", "lir_id=? AND data_type=?", item.getId(), item.getDataType());
        putTapeValues(r == null ? newRow("TapeLirs") : r, item);
        // r still holds the lookup result, so null means a row was added.
        return r == null;
    }

    public void clearTapeLirs(int dataType) {
        // Empties one tape and leaves the others.
        deleteRows("TapeLirs", "data_type=?", dataType);
    }

    public void deleteLirFavoriteFromTapeLirs(int lirId, int dataType) {
        deleteRows("TapeLirs", "lir_id=? AND data_type=?", lirId, dataType);
    }

    public int updateTapeLirUnreadMessagesQty(int lirId, int dataType, int qty) {
        updateInt("TapeLirs", "unread_messages_qty", qty, "lir_id=? AND data_type=?", lirId, dataType);
        return qty;
    }

    public List<LirTapeItem> getLirsTape(int userId, int dataType, boolean isLirMode) {
        // The flag is boxed, and the empty search text matches every row.
        return getLirsTape(userId, dataType, Boolean.valueOf(isLirMode), "");
    }

    // The tape in server order; searchStr narrows it by title or details
    public List<LirTapeItem> getLirsTape(int userId, int dataType, Boolean isLirMode, String searchStr) {
        List<LirTapeItem> list = new ArrayList<>();
        // The search pattern is bound twice, once for title and once for details. Rows are ordered
        // by pos, then position.
        for (DBBase r : rows("TapeLirs", "data_type=? AND " + modeWhere(isLirMode)
                + " AND (IFNULL(title,'') LIKE ? OR IFNULL(details,'') LIKE ?)", "pos, position", dataType, like(searchStr), like(searchStr))) {
            int lirId = r.getIntValue("lir_id");
            int ownerId = r.getIntValue("owner_id");
            DBBase owner = user(ownerId);
            // The avatar id is read once because it serves both the avatar and the verified flag.
            int avatarId = owner == null ? 0 : owner.getIntValue("avatar_id");
            // The pictures come from the stored promotion, not from the tape row.
            List<Integer> images = lirImageIds(lirId);
            int categoryId = r.getIntValue("category_id");
            // Category 0 gets no name. VIP status is decided by Utils from the owner's vip value
            // and its expiry; a missing owner is not VIP.
            list.add(new LirTapeItem(lirId, ownerId, r.getIntValue("icon_id"), iconPath(r.getIntValue("icon_id")),
                    images.size() > 0 ? images.get(0) : 0, images.size() > 1 ? images.get(1) : 0, r.getIntValue("chat_id"),
                    r.getIntValue("type"), s(r, "title"), r.getStringValue("details"), s(r, "latitude"), s(r, "longitude"),
                    r.getIntValue("position"), r.getIntValue("subscribers_qty"), r.getIntValue("unread_messages_qty"),
                    r.getStringValue("start_date"), r.getStringValue("end_date"), r.getStringValue("expired"),
                    owner != null && owner.getIntValue("is_online") == 1, dataType, r.getStringValue("distance"),
                    categoryId == 0 ? "" : getCategoryNameById(categoryId), categoryId, r.getIntValue("pos"), avatarId,
                    isImageVerified(avatarId) ? 1 : 0,
                    owner != null && Utils.isVip(owner.getIntValue("vip"), s(owner, "vip_expired_at"))));
        }
        return list;
    }

    //</editor-fold>

    //<editor-fold desc="Map">

    private void putMapValues(DBBase r, LirMapItem item) {
        // Unlike the tape, coordinates are stored as doubles here.
        r.setIntValue("id", item.getId());
        r.setIntValue("icon_id", item.getIconId());
        r.setIntValue("type", item.getType());
        r.setStringValue("title", item.getTitle());
        r.setDoubleValue("latitude", item.getLatitude());
        r.setDoubleValue("longitude", item.getLongitude());
        r.setIntValue("chat_id", item.getChatId());
        r.setIntValue("owner_id", item.getOwnerId());
        r.setIntValue("avatar_id", item.getAvatarId());
        r.setIntValue("image_id", item.getImageId());
        r.setIntValue("preview_id", item.getPreviewId());
        r.setIntValue("unread_messages_qty", item.getUnreadMessagesQty());
        r.setIntValue("subscribers_qty", item.getSubscribersQty());
        r.setIntValue("category_id", item.getCategoryId());
        r.setStringValue("expired", item.getExpired());
        r.setStringValue("created_at", item.getCreatedAt());
        r.saveDB();
    }

    public void saveMapLir(LirMapItem item) {
        // Always adds a row; checkAndSaveMapLir checks first to avoid a second row.
        putMapValues(newRow("MapLirs"), item);
    }

    public void updateMapLir(LirMapItem item) {
        // Overwrites every row with the item's id. When there is none, nothing is added.
        for (DBBase r : rows("MapLirs", "id=?", null, item.getId())) putMapValues(r, item);
    }

    // true when the item was new
    public boolean checkAndSaveMapLir(LirMapItem item) {
        // Checks first, so an item is added once and updated afterwards.
        boolean isNew = !isMapLirExist(item.getId());
        if (isNew) saveMapLir(item); else updateMapLir(item);
        return isNew;
    }

    public boolean isMapLirExist(int lirId) {
        return count("MapLirs", "id=?", lirId) > 0;
    }

    public void deleteMapLir(int lirId) {
        // Removes every row with that id.
        deleteRows("MapLirs", "id=?", lirId);
    }

    public void deleteMapLirs(List<Integer> ids) {
        for (int id : ids) deleteMapLir(id);
    }

    public int getMapLirsQty() {
        return count("MapLirs", null);
    }

    // Adds one subscriber or removes one; returns the new count
    public int updateMapLirSubscribersQty(int lirId, boolean increment) {
        int qty = 0;
        for (DBBase r : rows("MapLirs", "id=?", null, lirId)) {
            // Never goes below 0: removing a subscriber from 0 leaves 0. With no row, 0 is
            // returned.
            qty = Math.max(0, r.getIntValue("subscribers_qty") + (increment ? 1 : -1));
            r.setIntValue("subscribers_qty", qty);
            r.saveDB();
        }
        return qty;
    }

    // true when the stored count differed and was changed
    public boolean updateMapLirsSubscribersQty(int lirId, int qty) {
        boolean changed = false;
        for (DBBase r : rows("MapLirs", "id=?", null, lirId)) {
            // Rows already holding the count are not saved again, so the result reports a real
            // change.
            if (r.getIntValue("subscribers_qty") == qty) continue;
            r.setIntValue("subscribers_qty", qty);
            r.saveDB();
            changed = true;
        }
        return changed;
    }

    // The picture of a dating lir drawn as its marker: the 128 thumbnail, else the file itself
    private String imageIconName(DBBase image) {
        // A blank 128 thumbnail falls back to the full file name.
        return empty(s(image, "thumbnail_128")) ? s(image, "filename") : s(image, "thumbnail_128");
    }

    private String mapIconPath(int type, int iconId, DBBase image) {
        // Dating lirs (type 4) show their picture, other types their icon. A dating lir with no
        // picture gets "".
        if (type == 4) return image == null ? "" : nz(Utils.getPathToFile(imageIconName(image)));
        return iconPath(iconId);
    }

    private DBBase mapImage(int previewId, int imageId) {
        DBBase image = previewId == 0 ? null : row("Images", "id=?", previewId);
        // Prefers the preview; the image id is tried only when the preview is 0 or not stored.
        return image != null || imageId == 0 ? image : row("Images", "id=?", imageId);
    }

    private LirMapItem mapItem(DBBase r) {
        int type = r.getIntValue("type");
        DBBase image = mapImage(r.getIntValue("preview_id"), r.getIntValue("image_id"));
        DBBase owner = user(r.getIntValue("owner_id"));
        // A missing owner gives gender 0. The item's expiry is compared with now.
        return new LirMapItem(r.getIntValue("id"), r.getIntValue("icon_id"), mapIconPath(type, r.getIntValue("icon_id"), image), type,
                s(r, "title"), r.getDoubleValue("latitude"), r.getDoubleValue("longitude"), r.getIntValue("chat_id"),
                r.getIntValue("unread_messages_qty"), r.getIntValue("subscribers_qty"), isExpired(s(r, "expired")),
                r.getStringValue("expired"), r.getStringValue("created_at"), r.getIntValue("owner_id"), r.getIntValue("avatar_id"),
                r.getIntValue("image_id"), image == null ? "" : imageIconName(image), image == null ? "" : s(image, "url"),
                r.getIntValue("preview_id"), r.getIntValue("category_id"), owner == null ? 0 : owner.getIntValue("gender"));
    }

    // Age in years from "yyyy-MM-dd", -1 when unknown
    private static int age(String birthday) {
        // Text shorter than "yyyy-MM-dd" gives -1.
        if (empty(birthday) || birthday.length() < 10) return -1;
        try {
            Calendar now = Calendar.getInstance();
            int y = Integer.parseInt(birthday.substring(0, 4));
            int m = Integer.parseInt(birthday.substring(5, 7));
            int d = Integer.parseInt(birthday.substring(8, 10));
            int age = now.get(Calendar.YEAR) - y;
            int month = now.get(Calendar.MONTH) + 1;
            // Subtracts one year until this year's birthday is reached. For example, someone born
            // on month 6 day 15 is 30 - 1 = 29 on month 6 day 14 of the thirtieth year after.
            if (month < m || (month == m && now.get(Calendar.DAY_OF_MONTH) < d)) age--;
            return age;
        } catch (NumberFormatException e) {
            // A non-numeric part gives -1.
            return -1;
        }
    }

    // Mode, blocks and the active filters: categories in LIR mode, gender, interests and age otherwise
    private boolean isMapLirShown(DBBase r, int userId, FiltersItem filters, boolean isLirMode) {
        int type = r.getIntValue("type");
        // Type 3 is never shown on the map. LIR mode drops dating lirs, and dating mode keeps only
        // them.
        if (type == 3 || (isLirMode ? type == 4 : type != 4)) return false;
        int lirId = r.getIntValue("id");
        int ownerId = r.getIntValue("owner_id");
        // User 0 skips the block checks. Otherwise a lir the user blocked, or one whose owner the
        // user blocked, is hidden.
        if (userId != 0 && (count("PromotionBlocks", "promotion_id=? AND user_id=?", lirId, userId) > 0 || isBlockedUser(userId, ownerId))) {
            return false;
        }
        // Without filters, everything that passed the mode and block checks is shown.
        if (filters == null) return true;
        if (isLirMode) {
            // In LIR mode only categories count, and an empty category list accepts every
            // category.
            return filters.getCategoryIds().isEmpty() || filters.getCategoryIds().contains(r.getIntValue("category_id"));
        }
        DBBase owner = user(ownerId);
        // A gender filter also hides lirs whose owner is unknown.
        if (filters.getGender() != 0 && (owner == null || owner.getIntValue("gender") != filters.getGender())) return false;
        // The age range applies only when both bounds are set. An unknown birthday gives -1, which
        // fails any range whose minimum is positive.
        if (filters.getMinAge() != 0 && filters.getMaxAge() != 0) {
            int age = age(s(owner, "birthday"));
            if (age < filters.getMinAge() || age > filters.getMaxAge()) return false;
        }
        if (!filters.getInterestIds().isEmpty()) {
            // One shared interest is enough; the loop stops at the first one found.
            boolean found = false;
            for (int interestId : filters.getInterestIds()) {
                if (count("UserInterests", "user_id=? AND interest_id=?", ownerId, interestId) > 0) { found = true; break; }
            }
            if (!found) return false;
        }
        return true;
    }

    public List<LirMapItem> getLirsMap(int userId, FiltersItem filters, Boolean isLirMode, String searchStr) {
        List<LirMapItem> list = new ArrayList<>();
        // The title search runs in SQL and the filters run in Java per row, so each matched row
        // costs further queries.
        for (DBBase r : rows("MapLirs", "IFNULL(title,'') LIKE ?", "id", like(searchStr))) {
            if (isMapLirShown(r, userId, filters, isLirMode)) list.add(mapItem(r));
        }
        return list;
    }

    // null when the item is not stored or the filters hide it
    public LirMapItem getLirMap(int lirId, int userId, FiltersItem filters, Boolean isLirMode) {
        DBBase r = row("MapLirs", "id=?", lirId);
        // Uses the same visibility rules as the map list.
        return r == null || !isMapLirShown(r, userId, filters, isLirMode) ? null : mapItem(r);
    }

    // A map item built from the stored promotion, e.g. right after it was fetched or created
    public LirMapItem getLirMapByIdFromPromotions(int lirId, int userId) {
        DBBase p = row("Promotions", "id=?", lirId);
        if (p == null) return null;
        int type = p.getIntValue("type");
        int ownerId = p.getIntValue("owner_id");
        // The first gallery image takes the place of the map row's image_id.
        List<IdItem> images = getLirImagesIds(lirId);
        int imageId = images.isEmpty() ? 0 : images.get(0).getId();
        DBBase image = mapImage(p.getIntValue("preview_id"), imageId);
        DBBase owner = user(ownerId);
        return new LirMapItem(lirId, p.getIntValue("icon_id"), mapIconPath(type, p.getIntValue("icon_id"), image), type, s(p, "title"),
                toDouble(s(p, "latitude")), toDouble(s(p, "longitude")), p.getIntValue("chat_id"), p.getIntValue("unread_messages_qty"),
                p.getIntValue("subscriptions_qty"), isExpired(s(p, "expired")), p.getStringValue("expired"), p.getStringValue("created_at"),
                ownerId, owner == null ? 0 : owner.getIntValue("avatar_id"), imageId, image == null ? "" : imageIconName(image),
                image == null ? "" : s(image, "url"), p.getIntValue("preview_id"), p.getIntValue("category_id"),
                owner == null ? 0 : owner.getIntValue("gender"));
    }

    public String getLirsMapIconPath(int lirId) {
        // Unlike mapIconPath, this ignores the type and always gives the picture path.
        DBBase r = row("MapLirs", "id=?", lirId);
        if (r == null) return "";
        DBBase image = mapImage(r.getIntValue("preview_id"), r.getIntValue("image_id"));
        return image == null ? "" : nz(Utils.getPathToFile(imageIconName(image)));
    }

    private MapSelectLirItem selectLirItem(int lirId, int ownerId, int iconId, int type, String title, String details, int messagesQty,
                                           int subscribersQty, int imageId, int previewId) {
        // Shared by getSelectLirs and getSelectLirs2. The boolean after details is always true.
        DBBase owner = user(ownerId);
        DBBase image = mapImage(previewId, imageId);
        return new MapSelectLirItem(lirId, ownerId, iconId, mapIconPath(type, iconId, image), title, details, true, messagesQty,
                owner != null && owner.getIntValue("is_online") == 1, subscribersQty, type, owner == null ? 0 : owner.getIntValue("avatar_id"),
                imageId, image == null ? "" : imageIconName(image), image == null ? "" : s(image, "url"), previewId,
                owner == null ? 0 : owner.getIntValue("gender"));
    }

    // The map items with these ids, in the given order
    public List<MapSelectLirItem> getSelectLirs(List<Integer> ids, int userId, Boolean isLirMode) {
        List<MapSelectLirItem> list = new ArrayList<>();
        // Ids are looked up one by one to keep the caller's order. Unknown or hidden ids are
        // skipped, and no filters are applied.
        for (int id : ids) {
            DBBase r = row("MapLirs", "id=?", id);
            if (r == null || !isMapLirShown(r, userId, null, isLirMode)) continue;
            DBBase p = row("Promotions", "id=?", id);
            // The details come from the stored promotion. Without one, s gives "".
            list.add(selectLirItem(id, r.getIntValue("owner_id"), r.getIntValue("icon_id"), r.getIntValue("type"), s(r, "title"),
                    s(p, "details"), r.getIntValue("unread_messages_qty"), r.getIntValue("subscribers_qty"),
                    r.getIntValue("image_id"), r.getIntValue("preview_id")));
        }
        return list;
    }

    // The same item read from the stored promotion, when the map does not hold it
    public List<MapSelectLirItem> getSelectLirs2(int lirId) {
        List<MapSelectLirItem> list = new ArrayList<>();
        DBBase p = row("Promotions", "id=?", lirId);
        // An empty list, not null, when the promotion is not stored.
        if (p == null) return list;
        List<IdItem> images = getLirImagesIds(lirId);
        list.add(selectLirItem(lirId, p.getIntValue("owner_id"), p.getIntValue("icon_id"), p.getIntValue("type"), s(p, "title"),
                s(p, "details"), p.getIntValue("unread_messages_qty"), p.getIntValue("subscriptions_qty"),
                images.isEmpty() ? 0 : images.get(0).getId(), p.getIntValue("preview_id")));
        return list;
    }

    // Search results: kind 1 lirs, kind 3 users
    public void saveSearchItem(int id, int type) {
        DBBase r = newRow("SearchItems");
        r.setIntValue("item_id", id);
        r.setIntValue("type", type);
        // The position is the row count before this row is saved, so items saved in turn get 0, 1,
        // 2.
        r.setIntValue("position", count("SearchItems", null));
        r.saveDB();
    }

    public List<MapSearchItem> getMapSearch(int userId, Double latitude, Double longitude, Boolean isLirMode) {
        List<MapSearchItem> list = new ArrayList<>();
        // Read back in saved order, ties broken by pk.
        for (DBBase item : rows("SearchItems", null, "position, pk")) {
            int id = item.getIntValue("item_id");
            if (item.getIntValue("type") == 1) {
                DBBase p = row("Promotions", "id=?", id);
                // Lir results whose promotion is not stored are dropped.
                if (p == null) continue;
                int ownerId = p.getIntValue("owner_id");
                DBBase owner = user(ownerId);
                double lat = toDouble(s(p, "latitude"));
                double lon = toDouble(s(p, "longitude"));
                List<IdItem> images = getLirImagesIds(id);
                int imageId = images.isEmpty() ? 0 : images.get(0).getId();
                DBBase image = mapImage(p.getIntValue("preview_id"), imageId);
                // A missing caller position, or unknown coordinates, give -1, which Math.max turns
                // into 0.
                float d = latitude == null || longitude == null ? -1 : distance(latitude, longitude, lat, lon);
                list.add(new MapSearchItem(id, ownerId, p.getIntValue("icon_id"), iconPath(p.getIntValue("icon_id")), s(p, "title"),
                        s(p, "details"), isISubscribed(id, userId), s(p, "address"), lat, lon, null, Math.max(d, 0),
                        ownerId, getFriendNameTel(ownerId, s(owner, "username")), owner == null ? 0 : owner.getIntValue("avatar_id"),
                        true, 1, imageId, image == null ? null : imageIconName(image), image == null ? null : s(image, "url"),
                        p.getIntValue("preview_id"), p.getIntValue("type")));
            } else {
                // Any kind other than 1 is read as a user; a user who is not stored is dropped.
                DBBase u = user(id);
                if (u == null) continue;
                // User results carry kind 3 and the user id in the owner slot, with the lir fields
                // left blank.
                list.add(new MapSearchItem(0, 0, 0, "", "", s(u, "details"), false, "", 0, 0, null, 0, id,
                        getFriendNameTel(id, s(u, "username")), u.getIntValue("avatar_id"), true, 3, 0, null, null, 0, 0));
            }
        }
        return list;
    }

    //</editor-fold>

    //<editor-fold desc="Likes and matches">

    // Likes and Matches rows: owner_id is the signed-in user, user_id the other user
    private void putLike(String table, int friendId, int userId, int viewed, int likes, int position, boolean check) {
        // With check, an existing pair is found and updated. Without it, a new row is always
        // added.
        DBBase r = check ? row(table, "owner_id=? AND user_id=?", userId, friendId) : null;
        if (r == null) {
            r = newRow(table);
            r.setIntValue("owner_id", userId);
            r.setIntValue("user_id", friendId);
        }
        r.setIntValue("viewed", viewed);
        // Only Likes has a likes column; Matches rows skip it.
        if (table.equals("Likes")) r.setIntValue("likes", likes);
        r.setIntValue("pos", position);
        r.saveDB();
    }

    public void saveLike(int friendId, int userId, int viewed, int likes, int position) {
        putLike("Likes", friendId, userId, viewed, likes, position, false);
    }

    // true when the like was new
    public boolean checkAndSaveLike(int friendId, int userId, int viewed, int likes, int position) {
        // Counted before putLike writes, since afterwards the row always exists.
        boolean isNew = count("Likes", "owner_id=? AND user_id=?", userId, friendId) == 0;
        putLike("Likes", friendId, userId, viewed, likes, position, true);
        return isNew;
    }

    public void saveMatch(int friendId, int userId, int viewed, int position) {
        putLike("Matches", friendId, userId, viewed, 0, position, false);
    }

    public boolean checkAndSaveMatch(int friendId, int userId, int viewed, int position) {
        boolean isNew = count("Matches", "owner_id=? AND user_id=?", userId, friendId) == 0;
        putLike("Matches", friendId, userId, viewed, 0, position, true);
        return isNew;
    }

    public void clearLikes(int userId) {
        // Removes all of the user's stored likes.
        deleteRows("Likes", "owner_id=?", userId);
    }

    public void clearMatches(int userId) {
        deleteRows("Matches", "owner_id=?", userId);
    }

    public void deleteMatch(int friendId, int userId) {
        deleteRows("Matches", "owner_id=? AND user_id=?", userId, friendId);
    }

    public boolean isMatchExist(int friendId, int userId) {
        return count("Matches", "owner_id=? AND user_id=?", userId, friendId) > 0;
    }

    private List<LikeItem> likeItems(String table, int userId, String searchStr) {
        List<LikeItem> list = new ArrayList<>();
        // Ordered by the stored pos.
        for (DBBase r : rows(table, "owner_id=?", "pos", userId)) {
            int friendId = r.getIntValue("user_id");
            DBBase u = user(friendId);
            String name = getFriendNameTel(friendId, s(u, "username"));
            // The search is a case-insensitive contains on the shown name, applied after the name
            // is resolved.
            if (!empty(searchStr) && !name.toLowerCase().contains(searchStr.trim().toLowerCase())) continue;
            // The user's dating lir and its picture
            DBBase lir = row("Promotions", "owner_id=? AND type=4", friendId);
            int lirId = lir == null ? 0 : lir.getIntValue("id");
            // No dating lir means no picture ids.
            List<Integer> images = lirId == 0 ? new ArrayList<>() : lirImageIds(lirId);
            int viewed = r.getIntValue("viewed");
            // The last flag is 1 for an unviewed row and 0 otherwise, so viewed 0 gives 1.
            list.add(new LikeItem(r.getIntValue("pk"), name, friendId, u == null ? 0 : u.getIntValue("avatar_id"),
                    images.isEmpty() ? 0 : images.get(0), Utils.getFirstLetters(name), u != null && u.getIntValue("is_online") == 1,
                    lirId, viewed, table.equals("Likes") ? r.getIntValue("likes") : 0, viewed == 0 ? 1 : 0));
        }
        return list;
    }

    public List<LikeItem> getLikes(int userId, String searchStr) {
        return likeItems("Likes", userId, searchStr);
    }

    public List<LikeItem> getMatches(int userId, String searchStr) {
        return likeItems("Matches", userId, searchStr);
    }

    public int getNewLikesQty(int userId) {
        // A null viewed value counts as new.
        return count("Likes", "owner_id=? AND IFNULL(viewed,0)=0", userId);
    }

    public int getNewMatchesQty(int userId) {
        return count("Matches", "owner_id=? AND IFNULL(viewed,0)=0", userId);
    }

    // The stored likes of the user, counted against the free limit
    public int getMyLikesQty(int userId) {
        return count("Likes", "owner_id=?", userId);
    }

    //</editor-fold>

    //<editor-fold desc="Notifications">

    // The user's notifications, newest first
    public List<NotificationItem> getNotifications(int userId) {
        List<NotificationItem> list = new ArrayList<>();
        // Reads the notifications the user owns and those naming him. The user id is bound twice.
        for (DBBase r : rows("Notifications", "owner_id=? OR user_id=?", "date DESC, id DESC", userId, userId)) {
            int ownerId = r.getIntValue("owner_id");
            int otherId = r.getIntValue("user_id");
            DBBase owner = user(ownerId);
            DBBase other = user(otherId);
            // Both sides get phone book names and avatars. Dates show in local time, and the flag
            // after the date is true when the user is the owner.
            list.add(new NotificationItem(r.getIntValue("id"), r.getIntValue("param"), ownerId, getFriendNameTel(ownerId, s(owner, "username")),
                    owner == null ? 0 : owner.getIntValue("avatar_id"), otherId, getFriendNameTel(otherId, s(other, "username")),
                    other == null ? 0 : other.getIntValue("avatar_id"), s(r, "text"), s(r, "title"), r.getIntValue("type"),
                    r.getIntValue("action"), r.getIntValue("received"), r.getIntValue("viewed"),
                    localFormat(utcDate(s(r, "date")), "dd.MM.yyyy HH:mm"), ownerId == userId, r.getIntValue("param2")));
        }
        return list;
    }

    public void viewNotifications(int userId) {
        // Marks only the unviewed rows of either side, so rows already viewed are not saved again.
        updateInt("Notifications", "viewed", 1, "(owner_id=? OR user_id=?) AND IFNULL(viewed,0)=0", userId, userId);
    }

    //</editor-fold>

    //<editor-fold desc="Message types">

    // Screens use view types: 1/2/10 text (left, right, group left), 3/4/11 image, 5/6/12 geo, 7/8/13 file,
    // 14/15/16 contact, 17/18/19 lir, 20/21/22 several images and 9 a notice. The server keeps the
    // message_type of the sender: 1 text, 3 image, 5 geo, 7 file, 9 contact, 11 lir, 15 images.
    private static final int[][] TYPE_GROUPS = {
            {1, 1, 2, 10}, {3, 3, 4, 11}, {5, 5, 6, 12}, {7, 7, 8, 13}, {9, 14, 15, 16}, {11, 17, 18, 19}, {15, 20, 21, 22}};

    /**
     * Searches each group's view types (positions 1 to 3) and returns the group's server type. For
     * example, 18 is in the lir group and gives 11; an unknown type gives 1, text.
     */
    public int getFBSMessageType(int type) {
        for (int[] group : TYPE_GROUPS) {
            for (int i = 1; i < group.length; i++) {
                if (group[i] == type) return group[0];
            }
        }
        return 1;
    }

    // mode 0: chat; 1: lir comment (left types only); 2: comment answer (text and image only)
    private static int viewType(int messageType, boolean isMine, boolean isMulti, int mode) {
        // Server types not in the table fall back to the text group.
        int[] group = TYPE_GROUPS[0];
        for (int[] g : TYPE_GROUPS) {
            if (g[0] == messageType) { group = g; break; }
        }
        // Comments always use the left view type; an image comment gives 3.
        if (mode == 1) return group[1];
        if (mode == 2) {
            // Single and multi-image answers both show as image, everything else as text. For
            // example, the user's own geo answer gives 2.
            boolean isImage = group[0] == 3 || group[0] == 15;
            return isImage ? (isMine ? 4 : 3) : (isMine ? 2 : 1);
        }
        if (isMine) return group[2];
        // Other people's messages in a group chat get the group view type: an image gives 11 there
        // and 3 in a direct chat.
        return isMulti ? group[3] : group[1];
    }

    // The kind of a message as shown in a reply: 1 text, 3 image, 5 geo, 7 file, 9 notice, 14 contact, 17 lir.
    // 2 is kept for forwarded messages.
    public int getAnswerType(int type) {
        // The notice type 9 is returned before the lookup, because getFBSMessageType would map it
        // to text.
        if (type == 9) return 9;
        // For example, view type 21 maps to 15 (several images) and answers as 3.
        int kind = getFBSMessageType(type);
        switch (kind) {
            case 3:
            case 15: return 3;
            case 5: return 5;
            case 7: return 7;
            case 9: return 14;
            case 11: return 17;
            default: return 1;
        }
    }

    // Drawable shown beside a reply to a message without its own picture
    public int getAnswerMessageImage(int answerType) {
        // Text, file and any other kind get the file drawable.
        switch (answerType) {
            case 3: return R.drawable.ic_chat_attach_photo;
            case 5: return R.drawable.ic_chat_attach_geo;
            case 14: return R.drawable.ic_chat_attach_contact;
            case 17: return R.drawable.ic_chat_attach_lir;
            default: return R.drawable.ic_chat_attach_file;
        }
    }

    public String getAnswerMessageText(int answerType, String message, String fileNameOrig) {
        switch (answerType) {
            // An image with a caption shows the caption.
            case 3: return empty(message) ? "Фото" : message;
            case 5: return "Геопозиция";
            // A file shows its original name, else its caption, else "Файл".
            case 7: return empty(fileNameOrig) ? (empty(message) ? "Файл" : message) : fileNameOrig;
            case 14: return "Контакт: " + nz(message);
            case 17: return "LIR: " + nz(message);
            default: return nz(message);
        }
    }

    public String getClearMessage(int answerType, String message, String fileNameOrig) {
        return getAnswerMessageText(answerType, message, fileNameOrig);
    }

    // The push text of a media message: its file name tells a video from a photo
    public String getFBMediaMessageName(String fileName) {
        // Anything Utils does not identify as a video counts as a photo.
        return Utils.getFileMediaTypeByFileName(nz(fileName)) == IConstants.MEDIA_TYPE.VIDEO ? "Видео" : "Фото";
    }

    //</editor-fold>

    //<editor-fold desc="Files">

    private FileItem fileItem(DBBase image, int objId) {
        String fileName = s(image, "filename");
        IConstants.MEDIA_TYPE type = Utils.getFileMediaTypeByFileName(fileName);
        // The size is read from an int column and widened to long.
        long size = image.getIntValue("file_size");
        double duration = image.getDoubleValue("duration");
        // The path is where Utils places the file. Only videos get a duration label, and the
        // verified flag comes from the Images row.
        return new FileItem(image.getIntValue("id"), objId, nz(Utils.getPathToFile(fileName)), fileName, s(image, "original_filename"),
                null, size, Utils.getFileSizeStr(size), image.getIntValue("width"), image.getIntValue("height"), false,
                s(image, "thumbnail_512"), duration, type == IConstants.MEDIA_TYPE.VIDEO ? Utils.getVideoDurationStr(duration) : "",
                null, type, "", s(image, "created_at"), "", "", 0L, 0D, image.getIntValue("verified"), false);
    }

    private List<FileItem> fileItems(List<Integer> imageIds, int objId) {
        List<FileItem> list = new ArrayList<>();
        for (int id : imageIds) {
            // Unknown image ids are skipped, so the list can be shorter than the id list.
            DBBase image = row("Images", "id=?", id);
            if (image != null) list.add(fileItem(image, objId));
        }
        return list;
    }

    // Each item carries its PromotionImages row id, which DeleteObject takes
    public List<FileItem> getLirMedia(int lirId) {
        List<FileItem> list = new ArrayList<>();
        // objId is the PromotionImages row id, not the image id.
        for (DBBase r : rows("PromotionImages", "promotion_id=? AND image_id<>0", "id", lirId)) {
            DBBase image = row("Images", "id=?", r.getIntValue("image_id"));
            if (image != null) list.add(fileItem(image, r.getIntValue("id")));
        }
        return list;
    }

    // The owner's avatar first, then the lir's media
    public List<FileItem> getLirMedia(int userId, int avatarId, int lirId) {
        List<FileItem> list = new ArrayList<>();
        // The avatar is listed with objId 0 and dropped from the lir media below, so it does not
        // appear twice.
        if (avatarId != 0) list.addAll(fileItems(Collections.singletonList(avatarId), 0));
        for (FileItem item : getLirMedia(lirId)) {
            if (item.getId() != avatarId) list.add(item);
        }
        return list;
    }

    // The user's profile media (promotion images of no lir, AddPromotionImages; each item carries
    // its row id, which DeleteObject takes), then the media of the user's lirs of the mode
    public List<FileItem> getLirsAndUserMedia(int userId, Boolean isLirMode) {
        List<FileItem> list = new ArrayList<>();
        // Rows without a promotion come first, in id order.
        for (DBBase r : rows("PromotionImages", "IFNULL(promotion_id,0)=0 AND user_id=? AND image_id<>0", "id", userId)) {
            DBBase image = row("Images", "id=?", r.getIntValue("image_id"));
            if (image != null) list.add(fileItem(image, r.getIntValue("id")));
        }
        // Then each of the user's lirs of the mode adds its media, lir by lir in id order.
        for (DBBase p : rows("Promotions", "owner_id=? AND " + modeWhere(isLirMode), "id", userId)) {
            list.addAll(getLirMedia(p.getIntValue("id")));
        }
        return list;
    }

    public List<FileItem> getLirsAndUserMedia(int userId, int avatarId, Boolean isLirMode) {
        List<FileItem> list = new ArrayList<>();
        // Same avatar-first rule as the three-argument getLirMedia.
        if (avatarId != 0) list.addAll(fileItems(Collections.singletonList(avatarId), 0));
        for (FileItem item : getLirsAndUserMedia(userId, isLirMode)) {
            if (item.getId() != avatarId) list.add(item);
        }
        return list;
    }

    // A picture of the user's profile rather than of a lir
    public boolean isProfileImage(int imageId) {
        // An image linked to no lir, or not linked at all, counts as a profile image.
        return count("PromotionImages", "image_id=? AND IFNULL(promotion_id,0)<>0", imageId) == 0;
    }

    // Every file sent in the chat, oldest first
    public List<FileItem> getChatMedia(int chatId) {
        List<Integer> ids = new ArrayList<>();
        // Only messages with file_ids are read. Ids are collected in message order, and a repeated
        // id is kept once.
        for (DBBase m : rows("ChatMessages", "chat_id=? AND IFNULL(file_ids,'')<>''", "date, pk", chatId)) {
            for (int id : intList(s(m, "file_ids"))) if (!ids.contains(id)) ids.add(id);
        }
        // Photos and videos only: the viewer pages through media
        List<FileItem> list = fileItems(ids, chatId);
        // Files and unknown kinds are removed after the items are built.
        list.removeIf(item -> item.getType() != IConstants.MEDIA_TYPE.IMAGE && item.getType() != IConstants.MEDIA_TYPE.VIDEO);
        return list;
    }

    // The extra of a message with files: entries split by "/", each
    // name:nameOrig:type:thumbnail:size:width:height:duration, type being the MEDIA_TYPE name
    public List<FileItem> getFilesListFromExtra(String extra, boolean isResized) {
        List<FileItem> list = new ArrayList<>();
        // A blank extra gives an empty list.
        if (empty(extra)) return list;
        for (String entry : extra.split("/")) {
            // The -1 limit keeps trailing empty fields, so "a:b::" still yields four parts.
            String[] f = entry.split(":", -1);
            // Entries with fewer than four fields, or without a name, are skipped.
            if (f.length < 4 || empty(f[0])) continue;
            IConstants.MEDIA_TYPE type;
            // A type name that is not a MEDIA_TYPE constant falls back to a guess from the file
            // name.
            try { type = IConstants.MEDIA_TYPE.valueOf(f[2]); } catch (IllegalArgumentException e) { type = Utils.getFileMediaTypeByFileName(f[0]); }
            // Missing or bad numbers give 0. Size, width and height are truncated to whole
            // numbers.
            long size = f.length > 4 ? (long) toDouble(f[4]) : 0;
            double duration = f.length > 7 ? toDouble(f[7]) : 0;
            list.add(new FileItem(0, 0, nz(Utils.getPathToFile(f[0])), f[0], f[1], null, size, Utils.getFileSizeStr(size),
                    f.length > 5 ? (int) toDouble(f[5]) : 0, f.length > 6 ? (int) toDouble(f[6]) : 0, isResized, f[3], duration,
                    type == IConstants.MEDIA_TYPE.VIDEO ? Utils.getVideoDurationStr(duration) : "", null, type, "", "", "", "",
                    0L, 0D, 0, false));
        }
        return list;
    }

    //</editor-fold>

    //<editor-fold desc="Chat messages">

    private int activeUserId() {
        // The signed-in user, read from the user manager on each call.
        return Project.getProject().getUserManager().getActiveUserId();
    }

    // A chat with a title, no lir and not a system chat is a group chat
    private boolean isMultiChat(int chatId) {
        DBBase c = row("Chats", "id=?", chatId);
        // A blank title makes a direct chat. Lir chats and type 3 system chats never count as
        // group chats here.
        return c != null && !empty(s(c, "title")) && c.getIntValue("promotion_id") == 0 && c.getIntValue("type") != 3;
    }

    // The user id behind a message's chat_user_id
    private int messageUserId(DBBase m) {
        // Messages name their author by ChatUsers id. A null message or id 0 gives user 0.
        int chatUserId = m == null ? 0 : m.getIntValue("chat_user_id");
        DBBase cu = chatUserId == 0 ? null : row("ChatUsers", "id=?", chatUserId);
        return cu == null ? 0 : cu.getIntValue("user_id");
    }

    private WebLinkItem webLink(String text) {
        if (empty(text)) return null;
        // The first http or https URL runs up to the next whitespace; text without one gets no
        // preview.
        Matcher matcher = Pattern.compile("https?://\\S+").matcher(text);
        if (!matcher.find()) return null;
        DBBase w = row("WebLinks", "url=?", matcher.group());
        // A URL with no stored preview still gets an item with only the URL filled in.
        if (w == null) return new WebLinkItem(matcher.group(), "", "", "", "", "");
        return new WebLinkItem(s(w, "url"), s(w, "site_name"), s(w, "title"), s(w, "description"), s(w, "image_url"), s(w, "updated_at"));
    }

    public void saveWebLinkData(WebLinkItem item) {
        if (item == null) return;
        // Insert-or-update by URL, so fetching a link again replaces its preview data.
        DBBase w = row("WebLinks", "url=?", item.getUrl());
        if (w == null) {
            w = newRow("WebLinks");
            w.setStringValue("url", item.getUrl());
        }
        w.setStringValue("site_name", item.getSiteName());
        w.setStringValue("title", item.getTitle());
        w.setStringValue("description", item.getDescription());
        w.setStringValue("image_url", item.getImageUrl());
        w.setStringValue("updated_at", item.getUpdatedAt());
        w.saveDB();
    }

    private ParentMessageItem parentItem(DBBase m, int userId) {
        int parentId = m.getIntValue("parent_id");
        // No parent id, or a parent not stored, gives no quoted message.
        if (parentId == 0) return null;
        DBBase p = row("ChatMessages", "id=?", parentId);
        if (p == null) return null;
        int parentChatId = m.getIntValue("parent_chat_id");
        int ownerId = messageUserId(p);
        DBBase image = p.getIntValue("file_id") == 0 ? null : row("Images", "id=?", p.getIntValue("file_id"));
        // A parent from another chat marks a forward, shown as type 2.
        boolean isForward = parentChatId != 0 && parentChatId != m.getIntValue("chat_id");
        // Otherwise the parent is typed as in a direct chat, with mine judged by its author, and
        // getAnswerType reduces that to an answer type.
        int type = isForward ? 2 : getAnswerType(viewType(p.getIntValue("message_type"), ownerId == userId, false, 0));
        return new ParentMessageItem(parentId, parentChatId, getUserNameById(ownerId), s(p, "text"),
                p.getIntValue("file_id"), s(image, "filename"), s(image, "original_filename"), type);
    }

    // One row of ChatMessages or ChatAddMessages as the screens show it
    private MessageItem messageItem(DBBase m, int userId, boolean isMulti, int mode, boolean isAddMessage) {
        int ownerId = messageUserId(m);
        // A row without a server id is a message still being sent, shown as the user's own.
        boolean isMine = ownerId == userId || m.getIntValue("id") == 0;
        int messageType = m.getIntValue("message_type");
        // A chat notification row shows as notice 9 whatever its message type.
        int type = m.getIntValue("chat_notification_id") != 0 ? 9 : viewType(messageType, isMine, isMulti, mode);
        DBBase owner = user(ownerId);
        // Pinned copies in ChatAddMessages keep their file in image_id; chat messages keep it in
        // file_id.
        int fileId = m.getIntValue(isAddMessage ? "image_id" : "file_id");
        DBBase image = fileId == 0 ? null : row("Images", "id=?", fileId);
        Date date = utcDate(s(m, "date"));
        String edited = s(m, "edited");
        boolean isBlocked = m.getIntValue("blocked") == 1;
        int lirId = m.getIntValue("promotion_id");
        DBBase lir = lirId == 0 ? null : row("Promotions", "id=?", lirId);
        // Only geo messages (server type 5) get a location text.
        boolean isGeo = messageType == 5;
        return new MessageItem(m.getIntValue("id"), ownerId, getFriendNameTel(ownerId, s(owner, "username")),
                owner == null ? 0 : owner.getIntValue("avatar_id"), "", localFormat(date, "HH:mm"), s(m, "text"), fileId,
                s(image, "filename"), type, s(image, "original_filename"),
                image == null ? "" : Utils.getFileSizeStr(image.getIntValue("file_size")), s(m, "latitude"), s(m, "longitude"),
                0, m.getIntValue("status"), s(m, "uid"), m.getIntValue("viewed"), false, dayLabel(date), false, false,
                isAddMessage ? null : parentItem(m, userId), s(m, "extra"), lirId, lir == null ? "" : iconPath(lir.getIntValue("icon_id")),
                m.getIntValue("pinned"), m.getIntValue("answers_qty"), isBlocked,
                isAddMessage ? fileItems(fileId == 0 ? new ArrayList<>() : Collections.singletonList(fileId), 0)
                        : fileItems(intList(s(m, "file_ids")), 0),
                webLink(s(m, "text")), m.getIntValue("pk"), !empty(edited) && !"0".equals(edited), isBlocked, true, true, true,
                isGeo ? nz(Utils.getLocationStr(s(m, "latitude"), s(m, "longitude"))) : "", s(m, "date"));
    }

    // The banner date shows above the first message of each day
    private List<MessageItem> messageItems(Vector<DBBase> rows, int userId, boolean isMulti, int mode) {
        List<MessageItem> list = new ArrayList<>();
        String lastDate = null;
        for (DBBase m : rows) {
            MessageItem item = messageItem(m, userId, isMulti, mode, false);
            // The first message has no previous date, so it always shows its banner. After that,
            // an equal day label hides it.
            item.setShowDate(!item.getDate().equals(lastDate));
            lastDate = item.getDate();
            list.add(item);
        }
        return list;
    }

    // Messages of a chat, oldest first; rows stored only as the parent of a reply are left out
    public List<MessageItem> getChatMessages(int chatId, int userId) {
        // Oldest first by date text, ties broken by pk.
        return messageItems(rows("ChatMessages", "chat_id=? AND IFNULL(is_parent,0)=0", "date, pk", chatId),
                userId, isMultiChat(chatId), 0);
    }

    public List<MessageItem> getMyChatMessages(int chatId, int userId) {
        // Only messages written under one of the user's ChatUsers rows.
        return messageItems(rows("ChatMessages", "chat_id=? AND IFNULL(is_parent,0)=0 AND chat_user_id IN"
                + " (SELECT id FROM ChatUsers WHERE user_id=?)", "date, pk", chatId, userId), userId, isMultiChat(chatId), 0);
    }

    // One message; list is the screen's list, whose date banner the message keeps
    public MessageItem getChatMessage(int chatId, int messageId, int userId, List<MessageItem> list) {
        DBBase m = row("ChatMessages", "id=?", messageId);
        if (m == null) return null;
        MessageItem item = messageItem(m, userId, isMultiChat(m.getIntValue("chat_id")), 0, false);
        // Without a list, the banner shows.
        boolean showDate = true;
        if (list != null) {
            MessageItem last = null;
            for (MessageItem mi : list) {
                if (mi == null) continue;
                // A message is found by id, or by uid as a message still being sent has no id yet.
                // A found message keeps its current banner state.
                if (mi.getId() == messageId || (!empty(mi.getUid()) && mi.getUid().equals(item.getUid()))) {
                    last = null;
                    showDate = mi.getShowDate();
                    break;
                }
                last = mi;
            }
            // A message not in the list is compared with the list's last item: a different day
            // shows the banner.
            if (last != null) showDate = !last.getDate().equals(item.getDate());
        }
        item.setShowDate(showDate);
        return item;
    }

    // The pinned message kept in ChatAddMessages
    public MessageItem getChatAddMessage(int chatId, int messageId, int userId) {
        DBBase m = row("ChatAddMessages", "id=?", messageId);
        // Pinned copies carry no parent quote and at most one file.
        return m == null ? null : messageItem(m, userId, isMultiChat(chatId), 0, true);
    }

    // Lir comments: the top-level messages of the lir chat, newest first
    public List<MessageItem> getChatMessagesComments(int chatId, int userId) {
        // Top-level means no parent id. Mode 1 gives left view types only.
        return messageItems(rows("ChatMessages", "chat_id=? AND IFNULL(parent_id,0)=0 AND IFNULL(is_parent,0)=0",
                "date DESC, pk DESC", chatId), userId, false, 1);
    }

    public MessageItem getChatMessageComment(int messageId, int userId) {
        DBBase m = row("ChatMessages", "id=?", messageId);
        return m == null ? null : messageItem(m, userId, false, 1, false);
    }

    // Answers to one comment, oldest first
    public List<MessageItem> getChatMessagesCommentAnswers(int chatId, int commentId, int userId) {
        // Mode 2 types the answers as text or image, left or right.
        return messageItems(rows("ChatMessages", "chat_id=? AND parent_id=?", "date, pk", chatId, commentId), userId, false, 2);
    }

    public int getMessageParentId(int messageId) {
        DBBase m = row("ChatMessages", "id=?", messageId);
        return m == null ? 0 : m.getIntValue("parent_id");
    }

    public int getMessageOwnerId(int messageId) {
        // 0 when the message is not stored or its author is unknown.
        return messageUserId(row("ChatMessages", "id=?", messageId));
    }

    public int getMessageOwner(int messageId) {
        return getMessageOwnerId(messageId);
    }

    public boolean isMessageOwner(int messageId, int userId) {
        // User 0 owns nothing, not even a message whose author is unknown.
        return userId != 0 && getMessageOwnerId(messageId) == userId;
    }

    public boolean isMessageExistById(int messageId) {
        return count("ChatMessages", "id=?", messageId) > 0;
    }

    public boolean isMessageExistByUid(String uid) {
        // A null uid is looked up as "".
        return count("ChatMessages", "uid=?", nz(uid)) > 0;
    }

    public int getChatMessageStatus(int messageId) {
        DBBase m = row("ChatMessages", "id=?", messageId);
        return m == null ? 0 : m.getIntValue("status");
    }

    public void setChatMessageStatus(Integer messageId, int status) {
        updateInt("ChatMessages", "status", status, "id=?", messageId);
    }

    public String setMessageErrorStatusByUid(String uid, int status) {
        // Returns the uid passed in.
        updateInt("ChatMessages", "status", status, "uid=?", nz(uid));
        return uid;
    }

    public String clearMessageExtraFieldByUid(String uid) {
        // Clears extra on every row with the uid; a null uid is matched as "".
        for (DBBase m : rows("ChatMessages", "uid=?", null, nz(uid))) {
            m.setStringValue("extra", "");
            m.saveDB();
        }
        return uid;
    }

    public void chatMessageBlocked(int messageId) {
        updateInt("ChatMessages", "blocked", 1, "id=?", messageId);
    }

    // Unpinning clears the chat's pin; a pin names no message here, the chat fetches it
    public void chatMessagePinned(int chatId, int pinned) {
        // A non-zero pin changes nothing here.
        if (pinned != 0) return;
        updateInt("Chats", "pin_message_id", 0, "id=?", chatId);
        // Clears every pinned flag in the chat.
        updateInt("ChatMessages", "pinned", 0, "chat_id=? AND pinned<>0", chatId);
    }

    public void deleteChatMessage(int messageId) {
        deleteRows("ChatMessages", "id=?", messageId);
    }

    public String deleteChatMessageByUid(String uid) {
        deleteRows("ChatMessages", "uid=?", nz(uid));
        return uid;
    }

    public void deleteChatMessages(int chatId) {
        // Deletes every stored message of the chat, parent copies included.
        deleteRows("ChatMessages", "chat_id=?", chatId);
    }

    public void deleteChatWithMessages(int chatId) {
        // Removes the messages and pinned copies first, then the members, then the chat row.
        deleteChatMessages(chatId);
        deleteRows("ChatAddMessages", "chat_id=?", chatId);
        deleteRows("ChatUsers", "chat_id=?", chatId);
        deleteRows("Chats", "id=?", chatId);
    }

    public void viewChatMessage(int messageId) {
        updateInt("ChatMessages", "viewed", 1, "id=?", messageId);
    }

    public void viewChatMessages(int chatId) {
        // Rows already viewed are not saved again.
        updateInt("ChatMessages", "viewed", 1, "chat_id=? AND IFNULL(viewed,0)=0", chatId);
    }

    // Messages with ids from minId to maxId
    public void viewChatMessages(int minId, int maxId) {
        // Both bounds are inclusive, so ids 10 to 12 mark up to three messages.
        updateInt("ChatMessages", "viewed", 1, "id>=? AND id<=? AND IFNULL(viewed,0)=0", minId, maxId);
    }

    public int getChatMessagesQty(int chatId) {
        // Rows stored only as parents are not counted.
        return count("ChatMessages", "chat_id=? AND IFNULL(is_parent,0)=0", chatId);
    }

    // Messages of others not viewed yet
    public int getUnViewedMessagesQty(int chatId) {
        // Messages under any ChatUsers row of the active user are left out, so only other people's
        // messages count.
        return count("ChatMessages", "chat_id=? AND IFNULL(viewed,0)=0 AND IFNULL(is_parent,0)=0 AND chat_user_id NOT IN"
                + " (SELECT id FROM ChatUsers WHERE user_id=?)", chatId, activeUserId());
    }

    private DBBase lastMessage(int chatId, String extraWhere) {
        // Only sent messages (server id not 0), newest by date text then pk. extraWhere is
        // appended to the SQL text, and each caller starts it with " AND".
        Vector<DBBase> v = rows("ChatMessages", "chat_id=? AND IFNULL(is_parent,0)=0 AND IFNULL(id,0)<>0" + extraWhere,
                "date DESC, pk DESC", chatId);
        return v.isEmpty() ? null : v.get(0);
    }

    public int getLastChatMessageId(int chatId) {
        DBBase m = lastMessage(chatId, "");
        return m == null ? 0 : m.getIntValue("id");
    }

    public String getChatLastNewestMessageDt(int chatId) {
        return s(lastMessage(chatId, ""), "date");
    }

    public String getChatLastViewedMessageDt(int chatId) {
        // Viewed means a viewed value of exactly 1.
        return s(lastMessage(chatId, " AND viewed=1"), "date");
    }

    public int getChatLastViewedMessageId(int chatId) {
        DBBase m = lastMessage(chatId, " AND viewed=1");
        return m == null ? 0 : m.getIntValue("id");
    }

    //</editor-fold>

    //<editor-fold desc="Chats">

    // The other member of a direct chat
    private int chatFriendId(int chatId, int userId) {
        // The first member in pk order who is not the user; a chat holding only the user gives 0.
        for (DBBase cu : rows("ChatUsers", "chat_id=?", "pk", chatId)) {
            if (cu.getIntValue("user_id") != userId) return cu.getIntValue("user_id");
        }
        return 0;
    }

    private static String chatDateStr(Date date) {
        if (date == null) return "";
        // Today's chats show the time, older ones the date.
        return "Сегодня".equals(dayLabel(date)) ? localFormat(date, "HH:mm") : localFormat(date, "dd.MM.yy");
    }

    // A Chats or SearchChats row as a chats list item
    private ChatItem chatItem(DBBase c, int userId) {
        int chatId = c.getIntValue("id");
        // Type 3 is a system chat and is never a group chat, even with a title.
        boolean isSystem = c.getIntValue("type") == 3;
        boolean isMulti = !isSystem && !empty(s(c, "title"));
        int friendId = isMulti ? 0 : chatFriendId(chatId, userId);
        DBBase friend = user(friendId);
        DBBase last = lastMessage(chatId, "");
        // The list date is the newest sent message, else the last activity, else the creation
        // time.
        String sortDate = last != null ? s(last, "date") : (empty(s(c, "last_activity")) ? s(c, "created_at") : s(c, "last_activity"));
        int lastType = 1;
        String message = "";
        if (last != null) {
            // A notification as the last message shows as notice 9.
            lastType = last.getIntValue("chat_notification_id") != 0 ? 9
                    : viewType(last.getIntValue("message_type"), messageUserId(last) == userId, isMulti, 0);
            int fileId = last.getIntValue("file_id");
            DBBase image = fileId == 0 ? null : row("Images", "id=?", fileId);
            // The preview line uses the same text as a reply quote; an image with no text reads
            // "Фото".
            message = getAnswerMessageText(getAnswerType(lastType), s(last, "text"), s(image, "original_filename"));
        }
        int avatarId = c.getIntValue("avatar_id");
        // A chat without its own avatar shows the friend's.
        if (avatarId == 0 && friend != null) avatarId = friend.getIntValue("avatar_id");
        String userName = !empty(s(c, "title")) ? s(c, "title") : getFriendNameTel(friendId, s(friend, "username"));
        // The chat kind is 3 for system, 2 for group and 1 for direct. A direct chat with a friend
        // the user blocked is flagged.
        return new ChatItem(chatId, c.getIntValue("owner_id"), friendId, userName, avatarId, "", s(c, "title"),
                chatDateStr(utcDate(sortDate)), message, s(c, "latitude"), s(c, "longitude"), "", lastType,
                c.getIntValue("unread_messages"), 0, "", false, isSystem ? 3 : (isMulti ? 2 : 1),
                last == null ? 0 : last.getIntValue("status"), friend != null && friend.getIntValue("is_online") == 1, 0, "",
                friend == null ? 0 : friend.getIntValue("subscribers"), friendId == 0 ? "" : getUserLastOnlineDate(friendId, System.currentTimeMillis(), null),
                1, !isMulti && friendId != 0 && isBlockedUser(userId, friendId));
    }

    // Newest activity first
    private static void sortChats(List<ChatItem> list, Map<Integer, String> dates) {
        // Compares the date text, which sorts in time order because the stored form starts with
        // the year. Newest is on top, and a missing date sorts as "" at the end.
        list.sort((a, b) -> nz(dates.get(b.getId())).compareTo(nz(dates.get(a.getId()))));
    }

    // Direct and group chats, or only the system chats; a search also lists contacts without a chat
    public List<ChatItem> getChats(int userId, String searchStr, boolean isSystemChats) {
        List<ChatItem> list = new ArrayList<>();
        Map<Integer, String> dates = new HashMap<>();
        String search = nz(searchStr).trim().toLowerCase();
        List<Integer> friendIds = new ArrayList<>();
        // Lir chats are never listed. isSystemChats picks type 3, or every other type including
        // null.
        for (DBBase c : rows("Chats", "IFNULL(promotion_id,0)=0 AND " + (isSystemChats ? "type=3" : "IFNULL(type,0)<>3"), "id")) {
            ChatItem item = chatItem(c, userId);
            // The search matches the chat name as shown.
            if (!search.isEmpty() && !item.getUserName().toLowerCase().contains(search)) continue;
            DBBase last = lastMessage(item.getId(), "");
            // The sort key is worked out again here, in the same way chatItem picks its date.
            dates.put(item.getId(), last != null ? s(last, "date") : (empty(s(c, "last_activity")) ? s(c, "created_at") : s(c, "last_activity")));
            if (item.getFriendId() != 0) friendIds.add(item.getFriendId());
            list.add(item);
        }
        sortChats(list, dates);
        // Contacts are added only for a non-empty search of ordinary chats.
        if (search.isEmpty() || isSystemChats) return list;
        for (ContactItem contact : getAllContacts(userId)) {
            // Contacts who already have a listed chat are skipped. The rest follow the chats with
            // chat id 0.
            if (friendIds.contains(contact.getUserId())) continue;
            if (!contact.getContactName().toLowerCase().contains(search) && !contact.getUserName().toLowerCase().contains(search)) continue;
            list.add(new ChatItem(0, 0, contact.getUserId(), contact.getContactName(), contact.getAvatarId(), "", "", "", "", "", "", "",
                    0, 0, 0, "", false, 1, 0, contact.isOnline(), 0, "", contact.getSubscribersQtyUser(), contact.getLastOnlineDate(),
                    2, isBlockedUser(userId, contact.getUserId())));
        }
        return list;
    }

    // The direct chat with the friend, 0 when there is none
    public int getChatIdByFriendId(int userId, int friendId) {
        // Untitled chats that are neither lir nor system chats and list both users in ChatUsers,
        // highest id first.
        for (DBBase c : rows("Chats", "IFNULL(promotion_id,0)=0 AND IFNULL(title,'')='' AND IFNULL(type,0)<>3"
                + " AND id IN (SELECT chat_id FROM ChatUsers WHERE user_id=?) AND id IN (SELECT chat_id FROM ChatUsers WHERE user_id=?)",
                "id DESC", userId, friendId)) {
            // A chat with more than two members is passed over.
            if (count("ChatUsers", "chat_id=?", c.getIntValue("id")) <= 2) return c.getIntValue("id");
        }
        return 0;
    }

    // A direct chat: no title, no lir, not a system chat
    public Boolean isPrivateChat(int chatId) {
        DBBase c = row("Chats", "id=?", chatId);
        // Same test as isMultiChat, but with a blank title.
        return c != null && empty(s(c, "title")) && c.getIntValue("promotion_id") == 0 && c.getIntValue("type") != 3;
    }

    public int getMySystemChatId(int userId) {
        // The user's system chat, as owner or as member; the first match is used.
        DBBase c = row("Chats", "type=3 AND (owner_id=? OR id IN (SELECT chat_id FROM ChatUsers WHERE user_id=?))", userId, userId);
        return c == null ? 0 : c.getIntValue("id");
    }

    public int getChatOffset(int chatId) {
        DBBase c = row("Chats", "id=?", chatId);
        // 0 for an unknown chat.
        return c == null ? 0 : c.getIntValue("offset");
    }

    public int getChatUnreadMessagesQtyChatsInt(int chatId) {
        DBBase c = row("Chats", "id=?", chatId);
        return c == null ? 0 : c.getIntValue("unread_messages");
    }

    public String getChatUnreadMessagesQtyChatsStr(int chatId) {
        // An unknown chat gives "0".
        return String.valueOf(getChatUnreadMessagesQtyChatsInt(chatId));
    }

    public void updateChatUnreadMessagesQtyChats(int chatId, int qty) {
        updateInt("Chats", "unread_messages", qty, "id=?", chatId);
    }

    // The ChatUsers id of the user in the chat
    public int getChatUserId(int chatId, int userId) {
        DBBase cu = row("ChatUsers", "chat_id=? AND user_id=?", chatId, userId);
        return cu == null ? 0 : cu.getIntValue("id");
    }

    // 1 unless notifications were turned off
    public int getChatUserNotifStatus(int chatUserId) {
        // Only a stored 0 turns notifications off; no row means on.
        return count("ChatUsers", "id=? AND notification_turned_on=0", chatUserId) > 0 ? 0 : 1;
    }

    public List<Integer> getChatUsersIds(int chatId) {
        List<Integer> ids = new ArrayList<>();
        // Returns ChatUsers row ids, not user ids.
        for (DBBase cu : rows("ChatUsers", "chat_id=?", "pk", chatId)) ids.add(cu.getIntValue("id"));
        return ids;
    }

    // Everyone the user shares a chat with
    public List<Integer> getChatsUsersIds() {
        int userId = activeUserId();
        List<Integer> ids = new ArrayList<>();
        // Each other user id once, in pk order; rows with user 0 are skipped.
        for (DBBase cu : rows("ChatUsers", "user_id<>?", "pk", userId)) {
            int id = cu.getIntValue("user_id");
            if (id != 0 && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    // All members, the user first
    public List<ChatContactItem> getChatUsers(int chatId, int userId) {
        List<ChatContactItem> list = new ArrayList<>();
        for (DBBase cu : rows("ChatUsers", "chat_id=?", "pk", chatId)) {
            int memberId = cu.getIntValue("user_id");
            DBBase u = user(memberId);
            ChatContactItem item = new ChatContactItem(chatId, memberId, u == null ? 0 : u.getIntValue("avatar_id"),
                    getFriendNameTel(memberId, s(u, "username")), cu.getIntValue("permission"), "", 0, true, true,
                    u != null && u.getIntValue("is_online") == 1, getUserLastOnlineDate(memberId, System.currentTimeMillis(), null),
                    u == null ? 0 : u.getIntValue("subscribers"));
            // The user's own entry is moved to the front; the rest keep pk order.
            if (memberId == userId) list.add(0, item); else list.add(item);
        }
        return list;
    }

    // The other members, as contacts to mention
    public List<ContactItem> getChatUsers2(int chatId, int userId) {
        List<ContactItem> list = new ArrayList<>();
        // Members without a stored user are skipped.
        for (DBBase cu : rows("ChatUsers", "chat_id=? AND user_id<>?", "pk", chatId, userId)) {
            int memberId = cu.getIntValue("user_id");
            DBBase u = user(memberId);
            if (u == null) continue;
            String name = getFriendNameTel(memberId, s(u, "username"));
            // The ChatUsers row id serves as the contact's id.
            list.add(new ContactItem(cu.getIntValue("id"), "", name, s(u, "phone_number"), memberId, u.getIntValue("avatar_id"), name,
                    s(u, "username"), 0, true, true, u.getIntValue("is_online") == 1, s(u, "last_online_date"),
                    u.getIntValue("subscribers"), checkHidePhoneNumber(memberId)));
        }
        return list;
    }

    //</editor-fold>

    //<editor-fold desc="Search">

    public void clearSearchTables() {
        // Empties all three result tables before a new search is stored.
        db().clearTable("SearchChats");
        db().clearTable("SearchMessages");
        db().clearTable("SearchContacts");
    }

    // Found chats, then found messages, each under its caption (types 3 and 4)
    public List<SearchChatItem> getSearchChatsList(int userId) {
        List<SearchChatItem> list = new ArrayList<>();
        Vector<DBBase> chats = rows("SearchChats", null, "pos, pk");
        // A kind 3 caption is added only when there are chats; kind 1 rows carry the chat items.
        if (!chats.isEmpty()) list.add(new SearchChatItem(null, null, null, 3));
        for (DBBase c : chats) list.add(new SearchChatItem(chatItem(c, userId), null, null, 1));
        // Messages come newest first, under a kind 4 caption, as kind 2 rows.
        Vector<DBBase> messages = rows("SearchMessages", null, "date DESC, pk");
        if (!messages.isEmpty()) list.add(new SearchChatItem(null, null, null, 4));
        for (DBBase m : messages) {
            int chatId = m.getIntValue("chat_id");
            int ownerId = messageUserId(m);
            DBBase owner = user(ownerId);
            int fileId = m.getIntValue("file_id");
            DBBase image = fileId == 0 ? null : row("Images", "id=?", fileId);
            Date date = utcDate(s(m, "date"));
            String chatTitle = s(m, "chat_title");
            // A message from a titled chat is typed as a group message. An untitled chat also
            // passes the other member's id.
            SearchMessageItem item = new SearchMessageItem(m.getIntValue("id"), getFriendNameTel(ownerId, s(owner, "username")),
                    owner == null ? 0 : owner.getIntValue("avatar_id"), "", chatDateStr(date), s(m, "text"), fileId, s(image, "filename"),
                    viewType(m.getIntValue("message_type"), ownerId == userId, !empty(chatTitle), 0), s(image, "original_filename"),
                    image == null ? "" : Utils.getFileSizeStr(image.getIntValue("file_size")), s(m, "latitude"), s(m, "longitude"), 0,
                    m.getIntValue("status"), "", m.getIntValue("viewed"), false, dayLabel(date), false, false, null, s(m, "extra"),
                    m.getIntValue("promotion_id"), "", m.getIntValue("pinned"), 0, false, chatId, m.getIntValue("chat_image_id"), chatTitle,
                    empty(chatTitle) ? chatFriendId(chatId, userId) : 0);
            list.add(new SearchChatItem(null, item, null, 2));
        }
        return list;
    }

    // Users found by the server search
    public List<SearchChatItem> getSearchContactsList(int userId, String searchStr) {
        List<SearchChatItem> list = new ArrayList<>();
        String search = nz(searchStr).trim().toLowerCase();
        // Leaves the user himself out by id.
        for (DBBase r : rows("SearchContacts", "id<>?", "pk", userId)) {
            int id = r.getIntValue("id");
            String name = getFriendNameTel(id, s(r, "username"));
            // Matches the shown name or the user name, ignoring case. An empty search keeps every
            // row.
            if (!search.isEmpty() && !name.toLowerCase().contains(search) && !s(r, "username").toLowerCase().contains(search)) continue;
            ContactItem contact = new ContactItem(r.getIntValue("pk"), "", name, s(r, "phone_number"), id, r.getIntValue("avatar_id"), name,
                    s(r, "username"), 0, false, true, r.getIntValue("is_online") == 1, getUserLastOnlineDate(id, System.currentTimeMillis(), null),
                    r.getIntValue("subscribers"), checkHidePhoneNumber(id));
            list.add(new SearchChatItem(null, null, contact, 5));
        }
        return list;
    }

    // The user's contacts whose name contains the search text
    public List<SearchChatItem> getSearchContactsLocalList(int userId, String searchStr) {
        List<SearchChatItem> list = new ArrayList<>();
        String search = nz(searchStr).trim().toLowerCase();
        // Runs over the phone book's app users, one entry per user, without the user himself.
        for (ContactItem contact : getAllContacts(userId)) {
            if (!search.isEmpty() && !contact.getContactName().toLowerCase().contains(search)
                    && !contact.getUserName().toLowerCase().contains(search)) continue;
            list.add(new SearchChatItem(null, null, contact, 5));
        }
        return list;
    }

    //</editor-fold>

}
