/*
 * Opens a fresh database through DBHelper and checks its version and that seven named tables
 * exist. It then builds a Categories row from JSON that includes an extra key, saves it, changes
 * one field, saves it again and reads it back. The read-back shows one row, the changed details,
 * the untouched title and position, and a positive pk.
 */
package com.syvotix.app.main.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvotix.app.main.db.coredata.Categories;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void freshDatabaseHasItsSchemaAndARowSavedThroughDBBaseComesBack() throws Exception {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The schema version the helper opens with is expected to be 25. A change to that version
        // has to be matched here.
        assertEquals(25, db.getVersion());

        // Counting only the listed names keeps the check steady if other tables are added; 7 means
        // every listed table exists.
        try (Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN"
                + " ('Users', 'Chats', 'ChatMessages', 'Promotions', 'Categories', 'Logs', 'Settings')", null)) {
            tables.moveToFirst();
            assertEquals(7, tables.getInt(0));
        }

        Categories category = new Categories(db);
        // The key unknown is not checked afterwards. The save only has to succeed with it present.
        category.setObject(new JSONObject("{\"id\": 7, \"title\": \"Спорт\", \"details\": \"Бег\", \"position\": 3,"
                + " \"unknown\": 1}"));
        category.saveDB();
        // A second save after the insert updates the same row.
        category.setStringValue("details", "Плавание");
        category.saveDB();

        try (Cursor rows = db.rawQuery("SELECT * FROM Categories", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            Categories loaded = new Categories(db, rows);
            assertEquals(7, loaded.getIntValue("id"));
            assertEquals("Спорт", loaded.getStringValue("title"));
            assertEquals("Плавание", loaded.getStringValue("details"));
            assertEquals(3, loaded.getIntValue("position"));
            assertTrue(loaded.getIntValue("pk") > 0);
        }
    }
}
