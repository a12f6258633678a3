/*
 * Defines the SearchItems table for DBBase: createSchema names it and installs the five INT
 * columns built by the static fields(). The constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class SearchItems extends DBBase {
    public SearchItems() {
        super();
    }

    public SearchItems(SQLiteDatabase db) {
        super(db);
    }

    public SearchItems(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("SearchItems");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        // "item_id", "type" and "position" follow the two key columns, and no column here is TEXT.
        addField("item_id", FIELD_TYPE_INT, false, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        addField("position", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
