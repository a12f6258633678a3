/*
 * Opens the app's local SQLite file through the platform's SQLiteOpenHelper and keeps its schema
 * at version 25. A new file is built by onCreate, which has each coredata table class create its
 * table and then its indexes. An older file goes through onUpgrade, which picks the first step
 * matching the stored version and runs each later step in ascending order. Each runMigration step
 * wraps its statements in its own nested transaction, inside the one the base class opens around
 * onUpgrade, so one failing statement aborts the whole upgrade. The steps depend on one another,
 * because later ones alter or drop tables that earlier ones create.
 */
package com.syvotix.app.main.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.syvotix.app.main.db.coredata.Badges;
import com.syvotix.app.main.db.coredata.Balances;
import com.syvotix.app.main.db.coredata.Bans;
import com.syvotix.app.main.db.coredata.CallInfos;
import com.syvotix.app.main.db.coredata.Categories;
import com.syvotix.app.main.db.coredata.ChatAddMessages;
import com.syvotix.app.main.db.coredata.ChatMessages;
import com.syvotix.app.main.db.coredata.ChatNotifications;
import com.syvotix.app.main.db.coredata.ChatUsers;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.db.coredata.Complaints;
import com.syvotix.app.main.db.coredata.Favorites;
import com.syvotix.app.main.db.coredata.Filters;
import com.syvotix.app.main.db.coredata.Gifts;
import com.syvotix.app.main.db.coredata.Icons;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.db.coredata.Interests;
import com.syvotix.app.main.db.coredata.Likes;
import com.syvotix.app.main.db.coredata.Logs;
import com.syvotix.app.main.db.coredata.MapClusters;
import com.syvotix.app.main.db.coredata.MapLirs;
import com.syvotix.app.main.db.coredata.Matches;
import com.syvotix.app.main.db.coredata.Notifications;
import com.syvotix.app.main.db.coredata.PhoneContacts;
import com.syvotix.app.main.db.coredata.PromotionAlarms;
import com.syvotix.app.main.db.coredata.PromotionBlocks;
import com.syvotix.app.main.db.coredata.PromotionFavorites;
import com.syvotix.app.main.db.coredata.PromotionImages;
import com.syvotix.app.main.db.coredata.PromotionRatings;
import com.syvotix.app.main.db.coredata.PromotionServices;
import com.syvotix.app.main.db.coredata.PromotionSubscriptions;
import com.syvotix.app.main.db.coredata.PromotionUsers;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.db.coredata.SearchChats;
import com.syvotix.app.main.db.coredata.SearchContacts;
import com.syvotix.app.main.db.coredata.SearchItems;
import com.syvotix.app.main.db.coredata.SearchMessages;
import com.syvotix.app.main.db.coredata.Settings;
import com.syvotix.app.main.db.coredata.TapeLirs;
import com.syvotix.app.main.db.coredata.UserGifts;
import com.syvotix.app.main.db.coredata.UserInterests;
import com.syvotix.app.main.db.coredata.UserSettings;
import com.syvotix.app.main.db.coredata.UserSubscriptions;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.db.coredata.WebLinks;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * The file name fixes where the data lives on disk. A different name makes the helper open a
     * new empty file, so onCreate runs and no migration step ever sees the old data.
     */
    private static final String DATABASE_NAME = "lir_android_database_2.db";

    /**
     * Package-private, so only classes in this package can build the helper. When the database is
     * first opened, the base class compares the version 25 passed here with the file's stored
     * user_version. A value of 0 leads to onCreate and a lower number leads to onUpgrade. A higher
     * number leads to onDowngrade, which this class does not override, so the base class behaviour
     * applies.
     */
    DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 25);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All 45 tables are created before any index, so each createIndexes call can rely on its
        // table existing, whichever class defines it. A new file gets the version-25 schema
        // straight from these classes and never runs a migration step. A schema change therefore
        // has to appear both in the matching coredata class and in a new migration step behind a
        // higher version number.
        new Users().create(db);
        new Images().create(db);
        new PhoneContacts().create(db);
        new Chats().create(db);
        new ChatAddMessages().create(db);
        new ChatMessages().create(db);
        new ChatUsers().create(db);
        new ChatNotifications().create(db);
        new Favorites().create(db);
        new Promotions().create(db);
        new PromotionUsers().create(db);
        new PromotionImages().create(db);
        new PromotionRatings().create(db);
        new PromotionSubscriptions().create(db);
        new PromotionBlocks().create(db);
        new PromotionAlarms().create(db);
        new PromotionFavorites().create(db);
        new Icons().create(db);
        new Notifications().create(db);
        new Complaints().create(db);
        new SearchItems().create(db);
        new SearchChats().create(db);
        new SearchMessages().create(db);
        new Bans().create(db);
        new WebLinks().create(db);
        new CallInfos().create(db);
        new UserSubscriptions().create(db);
        new UserSettings().create(db);
        new MapLirs().create(db);
        new MapClusters().create(db);
        new TapeLirs().create(db);
        new Categories().create(db);
        new PromotionServices().create(db);
        new SearchContacts().create(db);
        new Logs().create(db);
        new Interests().create(db);
        new UserInterests().create(db);
        new Likes().create(db);
        new Matches().create(db);
        new Gifts().create(db);
        new UserGifts().create(db);
        new Balances().create(db);
        new Badges().create(db);
        new Settings().create(db);
        new Filters().create(db);

        // The index pass covers the same 45 classes. Its order differs slightly from the table
        // pass, with Icons before PromotionSubscriptions, which has no effect because every table
        // already exists at this point.
        new Users().createIndexes(db);
        new Images().createIndexes(db);
        new PhoneContacts().createIndexes(db);
        new Chats().createIndexes(db);
        new ChatAddMessages().createIndexes(db);
        new ChatMessages().createIndexes(db);
        new ChatUsers().createIndexes(db);
        new ChatNotifications().createIndexes(db);
        new Favorites().createIndexes(db);
        new Promotions().createIndexes(db);
        new PromotionUsers().createIndexes(db);
        new PromotionImages().createIndexes(db);
        new PromotionRatings().createIndexes(db);
        new PromotionBlocks().createIndexes(db);
        new PromotionAlarms().createIndexes(db);
        new PromotionFavorites().createIndexes(db);
        new Icons().createIndexes(db);
        new PromotionSubscriptions().createIndexes(db);
        new Notifications().createIndexes(db);
        new Complaints().createIndexes(db);
        new SearchItems().createIndexes(db);
        new SearchChats().createIndexes(db);
        new SearchMessages().createIndexes(db);
        new Bans().createIndexes(db);
        new WebLinks().createIndexes(db);
        new CallInfos().createIndexes(db);
        new UserSubscriptions().createIndexes(db);
        new UserSettings().createIndexes(db);
        new MapLirs().createIndexes(db);
        new MapClusters().createIndexes(db);
        new TapeLirs().createIndexes(db);
        new Categories().createIndexes(db);
        new PromotionServices().createIndexes(db);
        new SearchContacts().createIndexes(db);
        new Logs().createIndexes(db);
        new Interests().createIndexes(db);
        new UserInterests().createIndexes(db);
        new Likes().createIndexes(db);
        new Matches().createIndexes(db);
        new Gifts().createIndexes(db);
        new UserGifts().createIndexes(db);
        new Balances().createIndexes(db);
        new Badges().createIndexes(db);
        new Settings().createIndexes(db);
        new Filters().createIndexes(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each of these steps raises oldVersion by one, so a file below version 8 runs them in
        // order and then enters the chain below, which starts at oldVersion 8.
        if (oldVersion == 1) {runMigration_1_2(db); oldVersion = 2;}
        if (oldVersion == 2) {runMigration_2_3(db); oldVersion = 3;}
        if (oldVersion == 3) {runMigration_3_4(db); oldVersion = 4;}
        if (oldVersion == 4) {runMigration_4_5(db); oldVersion = 5;}
        if (oldVersion == 5) {runMigration_5_6(db); oldVersion = 6;}
        if (oldVersion == 6) {runMigration_6_7(db); oldVersion = 7;}
        if (oldVersion == 7) {runMigration_7_8(db); oldVersion = 8;}

        // Unlike the single steps above, this is one if/else-if chain, so only the branch for the
        // current oldVersion runs, and it calls every later step up to runMigration_24_25. For
        // example, a file at version 5 runs runMigration_5_6, runMigration_6_7 and
        // runMigration_7_8 above, which sets oldVersion to 8, and then all 18 calls of this
        // branch. A file at version 20 goes straight to its own else-if and runs five steps.
        if (oldVersion == 8) {
            runMigration_8_9(db);
            runMigration_9_10(db);
            runMigration_10_11(db);
            runMigration_11_12(db);
            runMigration_12_13(db);
            runMigration_13_14(db);
            runMigration_13_14_correct(db);
            runMigration_14_15(db);
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            // Every branch ends with runMigration_24_25, which matches the version 25 given to the
            // constructor. When onUpgrade returns without an exception, the base class stores 25
            // as the file's version and commits.
            runMigration_24_25(db);
        } else if (oldVersion == 9) {
            runMigration_9_10(db);
            runMigration_10_11(db);
            runMigration_11_12(db);
            runMigration_12_13(db);
            runMigration_13_14(db);
            runMigration_13_14_correct(db);
            runMigration_14_15(db);
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 10) {
            runMigration_10_11(db);
            runMigration_11_12(db);
            runMigration_12_13(db);
            runMigration_13_14(db);
            runMigration_13_14_correct(db);
            runMigration_14_15(db);
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 11) {
            runMigration_11_12(db);
            runMigration_12_13(db);
            runMigration_13_14(db);
            runMigration_13_14_correct(db);
            runMigration_14_15(db);
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 12) {
            runMigration_12_13(db);
            runMigration_13_14(db);
            runMigration_13_14_correct(db);
            runMigration_14_15(db);
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 13) {
            runMigration_13_14(db);
            runMigration_13_14_correct(db);
            runMigration_14_15(db);
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 14) {
            // This branch and all later ones start at runMigration_14_15 and contain no
            // runMigration_13_14_correct call. That step therefore runs only for files stored at
            // version 13 or lower.
            runMigration_14_15(db);
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 15) {
            runMigration_15_16(db);
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 16) {
            runMigration_16_17(db);
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 17) {
            runMigration_17_18(db);
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 18) {
            runMigration_18_19(db);
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 19) {
            runMigration_19_20(db);
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 20) {
            runMigration_20_21(db);
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 21) {
            runMigration_21_22(db);
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 22) {
            runMigration_22_23(db);
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 23) {
            runMigration_23_24(db);
            runMigration_24_25(db);
        } else if (oldVersion == 24) {
            runMigration_24_25(db);
        }
    }

    /**
     * Replaces the Logs table instead of altering it. The drop discards every stored log row, and
     * the new definition has only pk, id, user_id, time, text, tag and user_time. DROP TABLE
     * without IF EXISTS throws when Logs is absent; on chains starting at 14 or below,
     * runMigration_14_15 created it earlier in the same upgrade.
     */
    private void runMigration_24_25(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_24_25() -> start");
            // This transaction nests inside the one the base class opened around onUpgrade. If a
            // statement throws, setTransactionSuccessful is never reached and endTransaction in
            // the finally block rolls the step back. The exception then leaves onUpgrade, so the
            // base class rolls back every earlier step as well and the stored version stays
            // unchanged.
            db.beginTransaction();

            db.execSQL("DROP TABLE Logs;");
            db.execSQL("CREATE TABLE IF NOT EXISTS Logs (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `time` text, `text` text, `tag` text, `user_time` text);");
            // Dropping a table drops its indexes too, so Logs_id has to be built again on the new
            // table.
            db.execSQL("CREATE INDEX IF NOT EXISTS `Logs_id` ON Logs(`id`)");

            // Reached only when all three statements succeeded. The finally block's endTransaction
            // then folds this step into the enclosing transaction, which commits only when the
            // whole upgrade has finished.
            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_24_25() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds a nullable tag column to Logs, so existing rows read NULL there. ALTER TABLE ADD COLUMN
     * throws if the column already exists, so a step like this can run only once per file; each
     * branch of onUpgrade calls each step at most once. On every chain that reaches it,
     * runMigration_24_25 then drops this table and recreates it with its own tag column.
     */
    private void runMigration_23_24(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_22_23() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Logs ADD COLUMN `tag` text;");

            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_22_23() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds distribution_id to Chats, and is_encrypted and skdm to ChatMessages. Rows stored before
     * the upgrade hold NULL in all three columns. Because the ALTERs share one transaction, a
     * failure in any of them rolls back the other two.
     */
    private void runMigration_22_23(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_22_23() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Chats ADD COLUMN `distribution_id` text;");
            db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `is_encrypted` integer;");
            db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `skdm` text;");

            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_22_23() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the integer column param2 to Notifications; rows already present get NULL in it.
     */
    private void runMigration_21_22(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_21_22() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Notifications ADD COLUMN `param2` integer;");

            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_21_22() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds show to ChatMessages and rebuilds MapLirs from scratch, discarding all its cached rows.
     * The new MapLirs already contains every column that the steps from runMigration_15_16 to
     * runMigration_18_19 added by ALTER: owner_id, avatar_id, image_id, preview_id and
     * category_id. It declares latitude and longitude as double, which gives them REAL affinity,
     * where the table from runMigration_10_11 had text.
     */
    private void runMigration_20_21(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_20_21() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `show` integer;");
            db.execSQL("DROP TABLE MapLirs;");
            db.execSQL("CREATE TABLE IF NOT EXISTS MapLirs (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `icon_id` integer, `type` integer, `title` text, `latitude` double, `longitude` double, `chat_id` integer, `owner_id` integer, `avatar_id` integer, `image_id` integer, `preview_id` integer, `unread_messages_qty` integer, `subscribers_qty` integer, `category_id` integer, `expired` text, `created_at` text);");
            // Recreated because the DROP above removed the old index along with the table.
            db.execSQL("CREATE INDEX IF NOT EXISTS `MapLirs_id` ON MapLirs(`id`)");

            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_20_21() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the same nullable integer column, message_type, to ChatMessages, ChatAddMessages and
     * SearchMessages. The three ALTERs commit or roll back together.
     */
    private void runMigration_19_20(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_19_20() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `message_type` integer;");
            db.execSQL("ALTER TABLE ChatAddMessages ADD COLUMN `message_type` integer;");
            db.execSQL("ALTER TABLE SearchMessages ADD COLUMN `message_type` integer;");

            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_19_20() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds six integer columns and the text column tag_interests to Users. It also adds name and
     * custom to UserInterests, hide_location to UserSettings and category_id to MapLirs. It then
     * replaces MapFilters and TapeFilters with a single new Filters table and copies none of their
     * rows.
     */
    private void runMigration_18_19(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_18_19() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Users ADD COLUMN `education` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `financial_situation` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `accommodations` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `children` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `smoking` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `alcohol` integer;");

            // UserInterests comes from runMigration_15_16 and UserSettings from runMigration_8_9,
            // so these ALTERs depend on those steps having run in this upgrade or an earlier one.
            db.execSQL("ALTER TABLE UserInterests ADD COLUMN `name` text;");
            db.execSQL("ALTER TABLE UserInterests ADD COLUMN `custom` integer;");

            db.execSQL("ALTER TABLE UserSettings ADD COLUMN `hide_location` integer;");

            db.execSQL("ALTER TABLE MapLirs ADD COLUMN `category_id` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `tag_interests` text;");

            // MapFilters comes from runMigration_15_16 and TapeFilters from
            // runMigration_13_14_correct. DROP TABLE without IF EXISTS throws if either table is
            // missing, and that aborts the whole upgrade.
            db.execSQL("DROP TABLE MapFilters;");
            db.execSQL("DROP TABLE TapeFilters;");
            // Filters has name, sort_asc and category_id, as TapeFilters did, plus gender, min_age
            // and max_age, as MapFilters did. Where MapFilters had the text column interests_ids,
            // it holds a single integer interest_id. It starts with no rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS Filters (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `name` text, `sort_asc` integer, `category_id` integer, `gender` integer, `interest_id` integer, `min_age` integer, `max_age` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Filters_id` ON Filters(`id`)");

            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_18_19() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds preview_id to MapLirs and Promotions. The MapLirs rebuild in runMigration_20_21 keeps
     * preview_id in its new definition, but the values stored here are lost with that table's
     * rows.
     */
    private void runMigration_17_18(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_17_18() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE MapLirs ADD COLUMN `preview_id` integer;");
            db.execSQL("ALTER TABLE Promotions ADD COLUMN `preview_id` integer;");

            db.setTransactionSuccessful();
            Log.i("MyLogs", "runMigration_17_18() -> db.setTransactionSuccessful()");
        } finally {
            db.endTransaction();
        }
    }

    private void runMigration_16_17(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_16_17() -> start");
            db.beginTransaction();

            // Likes and Matches are created by runMigration_15_16, so these ALTERs need that step
            // to have run in this upgrade or an earlier one. Existing like and match rows get NULL
            // in viewed and likes.
            db.execSQL("ALTER TABLE Likes ADD COLUMN `viewed` integer;");
            db.execSQL("ALTER TABLE Likes ADD COLUMN `likes` integer;");
            db.execSQL("ALTER TABLE Matches ADD COLUMN `viewed` integer;");

            db.execSQL("ALTER TABLE MapLirs ADD COLUMN `image_id` integer;");

            db.execSQL("ALTER TABLE Images ADD COLUMN `verified` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `vip_expired_at` integer;");

            db.execSQL("ALTER TABLE Promotions ADD COLUMN `blocked_reason` integer;");

            // Settings has a name column and one value column per type. Under SQLite's type
            // affinity rules, the declared type long gets NUMERIC affinity, float and double both
            // get REAL, and int gets INTEGER.
            db.execSQL("CREATE TABLE IF NOT EXISTS Settings (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `name` text, `string` text, `int` integer, `long` long, `float` float, `double` double);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Settings_id` ON Settings(`id`)");

            // The Badges table from runMigration_15_16 is dropped along with its rows and rebuilt.
            // The new definition names the column matches where the old one had metchs, and adds
            // support and system_chats. Its id index is recreated because the drop removed it.
            db.execSQL("DROP TABLE Badges;");
            db.execSQL("CREATE TABLE IF NOT EXISTS Badges (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `total` integer, `notifications` text, `chat` integer, `lir` integer, `likes` integer, `matches` integer, `support` integer, `system_chats` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Badges_id` ON Badges(`id`)");

            Log.i("MyLogs", "runMigration_16_17() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds name, gender, status and vip to Users and owner_id and avatar_id to MapLirs. It then
     * creates nine new tables, each with an index on id.
     */
    private void runMigration_15_16(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_15_16() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Users ADD COLUMN `name` text;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `gender` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `status` text;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `vip` integer;");

            db.execSQL("ALTER TABLE MapLirs ADD COLUMN `owner_id` integer;");
            db.execSQL("ALTER TABLE MapLirs ADD COLUMN `avatar_id` integer;");

            // CREATE TABLE IF NOT EXISTS leaves an existing table untouched. If one of these
            // tables is already present, its old column set stays in place rather than the one
            // written here.
            db.execSQL("CREATE TABLE IF NOT EXISTS Interests (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `name` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Interests_id` ON Interests(`id`)");

            db.execSQL("CREATE TABLE IF NOT EXISTS UserInterests (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `interest_id` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `UserInterests_id` ON UserInterests(`id`)");

            db.execSQL("CREATE TABLE IF NOT EXISTS Likes (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `owner_id` integer, `user_id` integer, `pos` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Likes_id` ON Likes(`id`)");

            db.execSQL("CREATE TABLE IF NOT EXISTS Matches (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `owner_id` integer, `user_id` integer, `pos` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Matches_id` ON Matches(`id`)");

            db.execSQL("CREATE TABLE IF NOT EXISTS Gifts (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `filename` text, `filename_disk` text, `downloaded` integer, `price` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Gifts_id` ON Gifts(`id`)");

            db.execSQL("CREATE TABLE IF NOT EXISTS UserGifts (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `owner_id` integer, `user_id` integer, `gift_id` integer, `created_at` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `UserGifts_id` ON UserGifts(`id`)");

            db.execSQL("CREATE TABLE IF NOT EXISTS Balances (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `points` integer, `price` integer, `duration` integer, `vip` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Balances_id` ON Balances(`id`)");

            // Both of the last two tables are replaced later. runMigration_16_17 drops and
            // rebuilds Badges, and runMigration_18_19 drops MapFilters in favour of Filters.
            db.execSQL("CREATE TABLE IF NOT EXISTS MapFilters (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `gender` integer, `interests_ids` text, `min_age` integer, `max_age` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `MapFilters_id` ON MapFilters(`id`)");

            db.execSQL("CREATE TABLE IF NOT EXISTS Badges (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `total` integer, `notifications` text, `chat` integer, `lir` integer, `likes` integer, `metchs` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Badges_id` ON Badges(`id`)");

            Log.i("MyLogs", "runMigration_15_16() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds favorite to Promotions, show_phone_number to UserSettings and username to
     * PhoneContacts, and creates the first Logs table.
     */
    private void runMigration_14_15(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_14_15() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Promotions ADD COLUMN `favorite` integer;");
            db.execSQL("ALTER TABLE UserSettings ADD COLUMN `show_phone_number` integer;");
            db.execSQL("ALTER TABLE PhoneContacts ADD COLUMN `username` text;");

            // This Logs layout, with request, response, error, error_code, device and version
            // columns, lasts until runMigration_24_25 drops it. Before that, runMigration_23_24
            // adds tag to it.
            db.execSQL("CREATE TABLE IF NOT EXISTS Logs (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `text` text, `request` text, `response` text, `error` text, `error_code` integer, `device` text, `version` text, `user_time` text, `created_at` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Logs_id` ON Logs(`id`)");

            Log.i("MyLogs", "runMigration_14_15() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * On every chain from version 13 or lower this step follows runMigration_13_14 directly. Its
     * statements touch none of the columns that runMigration_13_14 adds, so their order does not
     * matter.
     */
    private void runMigration_13_14_correct(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_13_14_correct() -> start");
            db.beginTransaction();

            // TapeLirs is created by runMigration_12_13, so these ALTERs depend on that step;
            // existing rows get NULL in category_id and pos.
            db.execSQL("ALTER TABLE TapeLirs ADD COLUMN `category_id` integer;");
            db.execSQL("ALTER TABLE TapeLirs ADD COLUMN `pos` integer;");

            // Categories and PromotionServices are created, and Promotions gains category_id and
            // opening_hours, all in the same transaction. A failure in any statement therefore
            // leaves none of these changes behind.
            db.execSQL("CREATE TABLE IF NOT EXISTS Categories (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `title` text, `details` text, `icon_id` integer, `position` integer, `show_datetime` integer, `show_duration` integer, `show_members` integer, `show_number_of_members` integer, `show_opening_hours` integer, `show_services` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `Categories_id` ON Categories(`id`)");

            db.execSQL("ALTER TABLE Promotions ADD COLUMN `category_id` integer;");
            db.execSQL("ALTER TABLE Promotions ADD COLUMN `opening_hours` text;");

            db.execSQL("CREATE TABLE IF NOT EXISTS PromotionServices (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `promotion_id` integer, `title` text, `is_active` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `PromotionServices_id` ON PromotionServices(`id`)");

            // The TapeFilters table made here is dropped again by runMigration_18_19 when Filters
            // replaces it.
            db.execSQL("CREATE TABLE IF NOT EXISTS TapeFilters (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `name` text, `sort_asc` integer, `category_id` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `TapeFilters_id` ON TapeFilters(`id`)");

            // UserContacts is dropped along with all its rows, and SearchContacts is created empty
            // in its place. The DROP has no IF EXISTS, so it throws when UserContacts is absent.
            db.execSQL("DROP TABLE UserContacts;");
            db.execSQL("CREATE TABLE IF NOT EXISTS SearchContacts (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `avatar_id` integer, `username` text, `phone_number` text, `birthday` text, `details` text, `permissions` integer, `is_online` integer, `last_online_date` text, `subscribers` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `SearchContacts_id` ON SearchContacts(`id`)");

            Log.i("MyLogs", "runMigration_13_14_correct() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the text column distance to TapeLirs, which runMigration_12_13 creates, and the integer
     * column access_type to Images. Existing rows get NULL in both.
     */
    private void runMigration_13_14(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_13_14() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE TapeLirs ADD COLUMN `distance` text;");
            db.execSQL("ALTER TABLE Images ADD COLUMN `access_type` integer;");

            Log.i("MyLogs", "runMigration_13_14() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates TapeLirs with latitude and longitude declared as text. Later steps extend it with
     * distance in runMigration_13_14, and with category_id and pos in runMigration_13_14_correct.
     */
    private void runMigration_12_13(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_12_13() -> start");
            db.beginTransaction();

            db.execSQL("CREATE TABLE IF NOT EXISTS TapeLirs (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `lir_id` integer, `owner_id` integer, `icon_id` integer, `chat_id` integer, `type` integer, `title` text, `details` text, `latitude` text, `longitude` text, `position` integer, `subscribers_qty` integer, `unread_messages_qty` integer, `start_date` text, `end_date` text, `expired` text, `data_type` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `TapeLirs_id` ON TapeLirs(`id`)");

            Log.i("MyLogs", "runMigration_12_13() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the integer column blocked to ChatMessages and Promotions; existing rows get NULL.
     */
    private void runMigration_11_12(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_11_12() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `blocked` integer;");
            db.execSQL("ALTER TABLE Promotions ADD COLUMN `blocked` integer;");

            Log.i("MyLogs", "runMigration_11_12() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds unread_messages_qty to Promotions and position to SearchItems, and creates MapLirs and
     * MapClusters with their id indexes. This MapLirs stores coordinates as text;
     * runMigration_20_21 later drops and recreates it with double coordinates.
     */
    private void runMigration_10_11(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_10_11() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Promotions ADD COLUMN `unread_messages_qty` integer;");
            db.execSQL("ALTER TABLE SearchItems ADD COLUMN `position` integer;");

            db.execSQL("CREATE TABLE IF NOT EXISTS MapLirs (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `icon_id` integer, `title` text, `type` integer, `latitude` text, `longitude` text, `chat_id` integer, `unread_messages_qty` integer, `subscribers_qty` integer, `expired` text, `created_at` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `MapLirs_id` ON MapLirs(`id`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS MapClusters (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `type` integer, `latitude` text, `longitude` text, `distance` integer, `radius` integer, `count` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `MapClusters_id` ON MapClusters(`id`)");

            Log.i("MyLogs", "runMigration_10_11() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the text column last_activity to Chats; existing chats read NULL there.
     */
    private void runMigration_9_10(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_9_10() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Chats ADD COLUMN `last_activity` text;");

            Log.i("MyLogs", "runMigration_9_10() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates UserSettings. runMigration_14_15 later extends it with show_phone_number, and
     * runMigration_18_19 with hide_location.
     */
    private void runMigration_8_9(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_8_9() -> start");
            db.beginTransaction();

            db.execSQL("CREATE TABLE IF NOT EXISTS UserSettings (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `user_id` integer, `notification_personal_chat_on` integer, `notification_group_chat_on` integer, `notification_lir_on` integer, `notification_business_lir_on` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `UserSettings_id` ON UserSettings(`id`)");

            Log.i("MyLogs", "runMigration_8_9() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds subscribers to Users, creates UserSubscriptions, and rebuilds ChatMessages through a
     * temporary table.
     */
    private void runMigration_7_8(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_7_8() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Users ADD COLUMN `subscribers` integer;");
            db.execSQL("CREATE TABLE IF NOT EXISTS UserSubscriptions (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `owner_id` integer, `user_id` integer, `created_at` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `UserSubscriptions_id` ON UserSubscriptions(`id`)");
            // ChatMessages_tmp declares both uid and edited as text, while runMigration_4_5 added
            // uid as text and runMigration_5_6 added edited as integer. Plain CREATE TABLE throws
            // if ChatMessages_tmp already exists; the rename below frees that name again.
            db.execSQL("CREATE TABLE ChatMessages_tmp (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `chat_id` integer, `chat_user_id` integer, `parent_id` integer, `parent_chat_id` integer, `date` text, `text` text, `latitude` text, `longitude` text, `viewed` integer, `status` integer, `type` integer, `chat_notification_id` integer, `is_parent` integer, `extra` text, `promotion_id` integer, `pinned` integer, `answers_qty` integer, `file_id` integer, `file_ids` text, `uid` text, `edited` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `ChatMessages_tmp_id` ON ChatMessages_tmp(`id`)");
            // The copy lists every column of the new table except uid and edited, so both are NULL
            // in every copied row afterwards. pk is copied explicitly, so each message keeps its
            // row key. Each named column has to exist in the old ChatMessages, or the INSERT
            // throws and the upgrade aborts.
            db.execSQL("INSERT INTO ChatMessages_tmp (`pk`, `id`, `chat_id`, `chat_user_id`, `parent_id`, `parent_chat_id`, `date`, `text`, `latitude`, `longitude`, `viewed`, `status`, `type`, `chat_notification_id`, `is_parent`, `extra`, `promotion_id`, `pinned`, `answers_qty`, `file_id`, `file_ids`) SELECT `pk`, `id`, `chat_id`, `chat_user_id`, `parent_id`, `parent_chat_id`, `date`, `text`, `latitude`, `longitude`, `viewed`, `status`, `type`, `chat_notification_id`, `is_parent`, `extra`, `promotion_id`, `pinned`, `answers_qty`, `file_id`, `file_ids` FROM ChatMessages;");
            // Dropping the old table also drops its indexes. The index built on ChatMessages_tmp
            // follows the table through the rename but keeps the name ChatMessages_tmp_id.
            db.execSQL("DROP TABLE ChatMessages;");
            db.execSQL("ALTER TABLE ChatMessages_tmp RENAME TO ChatMessages;");

            Log.i("MyLogs", "runMigration_7_8() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates CallInfos and its id index; no existing table changes.
     */
    private void runMigration_6_7(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_6_7() -> start");
            db.beginTransaction();

            db.execSQL("CREATE TABLE IF NOT EXISTS CallInfos (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `voximplant_id` integer, `user_id` integer, `path` text, `password` text, `username` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `CallInfos_id` ON CallInfos(`id`)");

            Log.i("MyLogs", "runMigration_6_7() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds edited to ChatMessages as an integer column. runMigration_7_8 later rebuilds the table
     * with edited declared as text and does not copy these values.
     */
    private void runMigration_5_6(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_5_6() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `edited` integer;");

            Log.i("MyLogs", "runMigration_5_6() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds five columns across Complaints, SearchItems, Promotions and ChatMessages, and creates
     * PromotionBlocks and PromotionAlarms with id indexes. All of it commits or rolls back as one
     * step.
     */
    private void runMigration_4_5(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_4_5() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Complaints ADD COLUMN `promotion_id` integer;");
            db.execSQL("ALTER TABLE SearchItems ADD COLUMN `type` integer;");
            db.execSQL("ALTER TABLE Promotions ADD COLUMN `position` integer;");
            db.execSQL("ALTER TABLE Promotions ADD COLUMN `subscriptions_qty` integer;");
            db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `uid` text;");

            db.execSQL("CREATE TABLE IF NOT EXISTS PromotionBlocks (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `promotion_id` integer, `user_id` integer, `created_at` text);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `PromotionBlocks_id` ON PromotionBlocks(`id`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS PromotionAlarms (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `promotion_id` integer, `user_id` integer, `event_id` integer);");
            db.execSQL("CREATE INDEX IF NOT EXISTS `PromotionAlarms_id` ON PromotionAlarms(`id`)");

            Log.i("MyLogs", "runMigration_4_5() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the text column url to Images; existing image rows get NULL.
     */
    private void runMigration_3_4(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_3_4() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Images ADD COLUMN `url` text;");

            Log.i("MyLogs", "runMigration_3_4() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds is_online and last_online_date to Users and creates WebLinks, then moves SearchMessages
     * from image_id to file_id. This step creates no index for WebLinks.
     */
    private void runMigration_2_3(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_2_3() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Users ADD COLUMN `is_online` integer;");
            db.execSQL("ALTER TABLE Users ADD COLUMN `last_online_date` text;");
            db.execSQL("CREATE TABLE IF NOT EXISTS WebLinks (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `url` text, `site_name` text, `title` text, `description` text, `image_url` text, `updated_at` text);");

            // The path depends on the device running the upgrade, not on the file. ALTER TABLE
            // RENAME COLUMN exists only from SQLite 3.25, and this branch uses it only on Android
            // R or later, where the existing SearchMessages rows and index are kept. Below R the
            // table is dropped and recreated, so every cached search message is lost and the index
            // has to be built again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.i("MyLogs", "runMigration_2_3(): SDK_INT >= VERSION_CODES.R");
                db.execSQL("ALTER TABLE SearchMessages RENAME COLUMN `image_id` TO `file_id`;");
                db.execSQL("ALTER TABLE SearchMessages ADD COLUMN `file_ids` text;");
            } else {
                db.execSQL("DROP TABLE SearchMessages;");
                db.execSQL("CREATE TABLE SearchMessages (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `chat_id` integer, `chat_user_id` integer, `file_id` integer, `parent_id` integer, `parent_chat_id` integer, `date` text, `text` text, `latitude` text, `longitude` text, `viewed` integer, `status` integer, `type` integer, `chat_notification_id` integer, `is_parent` integer, `extra` text, `promotion_id` integer, `pinned` integer, `chat_title` text, `chat_image_id` integer, `file_ids` text);");
                db.execSQL("CREATE INDEX IF NOT EXISTS `SearchMessages_id` ON SearchMessages(`id`)");
            }

            Log.i("MyLogs", "runMigration_2_3() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Adds downloaded1, downloaded2 and downloaded3 to Images, moves ChatMessages from image_id to
     * file_id with a new file_ids column, and then empties Images and Icons.
     */
    private void runMigration_1_2(SQLiteDatabase db) {
        try {
            Log.i("MyLogs", "runMigration_1_2() -> start");
            db.beginTransaction();

            db.execSQL("ALTER TABLE Images ADD COLUMN `downloaded1` integer;");
            db.execSQL("ALTER TABLE Images ADD COLUMN `downloaded2` integer;");
            db.execSQL("ALTER TABLE Images ADD COLUMN `downloaded3` integer;");

            // As in runMigration_2_3, the rename runs only on Android R or later. Older devices
            // rebuild ChatMessages through ChatMessages_tmp instead, and both paths keep the
            // message rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.i("MyLogs", "runMigration_1_2(): SDK_INT >= VERSION_CODES.R");
                db.execSQL("ALTER TABLE ChatMessages RENAME COLUMN `image_id` TO `file_id`;");
                db.execSQL("ALTER TABLE ChatMessages ADD COLUMN `file_ids` text;");
            } else {
                db.execSQL("CREATE TABLE ChatMessages_tmp (`pk` integer PRIMARY KEY AUTOINCREMENT NOT NULL, `id` integer, `chat_id` integer, `chat_user_id` integer, `file_id` integer, `parent_id` integer, `parent_chat_id` integer, `date` text, `text` text, `latitude` text, `longitude` text, `viewed` integer, `status` integer, `type` integer, `chat_notification_id` integer, `is_parent` integer, `extra` text, `promotion_id` integer, `pinned` integer, `answers_qty` integer, `file_ids` text);");
                db.execSQL("CREATE INDEX IF NOT EXISTS `ChatMessages_tmp_id` ON ChatMessages_tmp(`id`)");
                // The SELECT reads image_id into the new file_id column, carrying the same values
                // the rename would. file_ids is not in the list and starts as NULL, as after ADD
                // COLUMN on the other path. pk is copied, so row keys survive the rebuild.
                db.execSQL("INSERT INTO ChatMessages_tmp (`pk`, `id`, `chat_id`, `chat_user_id`, `file_id`, `parent_id`, `parent_chat_id`, `date`, `text`, `latitude`, `longitude`, `viewed`, `status`, `type`, `chat_notification_id`, `is_parent`, `extra`, `promotion_id`, `pinned`, `answers_qty`) SELECT `pk`, `id`, `chat_id`, `chat_user_id`, `image_id`, `parent_id`, `parent_chat_id`, `date`, `text`, `latitude`, `longitude`, `viewed`, `status`, `type`, `chat_notification_id`, `is_parent`, `extra`, `promotion_id`, `pinned`, `answers_qty` FROM ChatMessages;");
                db.execSQL("DROP TABLE ChatMessages;");
                db.execSQL("ALTER TABLE ChatMessages_tmp RENAME TO ChatMessages;");
            }

            Log.i("MyLogs", "runMigration_1_2() -> db.setTransactionSuccessful()");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // These deletes run after this step's own transaction has ended, but still inside the one
        // the base class holds around onUpgrade. Their exceptions are caught and only printed, so
        // a failing DELETE, for example on a missing table, does not stop the upgrade chain.
        try {
            db.execSQL("DELETE FROM Images");
            db.execSQL("DELETE FROM Icons");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }





    /**
     * Asks SQLite for its library version through sqlite_version() and returns it as text. The
     * result stays an empty string when the query throws or returns no row, and the exception is
     * only printed. The finally block closes the cursor when one was created and skips it when
     * rawQuery failed and c is still null.
     */
    private String getSqLiteDbVersion(SQLiteDatabase db) {
        String version = "";
        Cursor c = null;
        try {
            String sql = "select sqlite_version() AS sqlite_version";
            c = db.rawQuery(sql, null);
            if (c.moveToNext()) {
                version = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return version;
    }

    /**
     * Only passes through to SQLiteOpenHelper.close(), which closes the open database if there is
     * one. Keeping synchronized matches the base method, so a close cannot overlap another
     * synchronized call on this helper.
     */
    @Override
    public synchronized void close() {
        super.close();
    }
}
