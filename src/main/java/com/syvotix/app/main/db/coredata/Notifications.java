package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "Notifications". The constructors only delegate to DBBase.
 */
public class Notifications extends DBBase {
    public Notifications() {
        super();
    }

    public Notifications(SQLiteDatabase db) {
        super(db);
    }

    public Notifications(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Notifications");
        setFields(fields());
    }

    /**
     * Builds a new list on every call, so changing the result affects no other caller.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, arrayList);
        addField("id", FIELD_TYPE_INT, false, true, arrayList);
        // "param" and "param2" both use FIELD_TYPE_INT, like the id columns, while "date" uses
        // FIELD_TYPE_TEXT, like "text" and "title".
        addField("param", FIELD_TYPE_INT, false, arrayList);
        addField("param2", FIELD_TYPE_INT, false, arrayList);
        addField("owner_id", FIELD_TYPE_INT, false, arrayList);
        addField("user_id", FIELD_TYPE_INT, false, arrayList);
        addField("text", FIELD_TYPE_TEXT, false, arrayList);
        addField("title", FIELD_TYPE_TEXT, false, arrayList);
        addField("type", FIELD_TYPE_INT, false, arrayList);
        addField("action", FIELD_TYPE_INT, false, arrayList);
        addField("received", FIELD_TYPE_INT, false, arrayList);
        addField("viewed", FIELD_TYPE_INT, false, arrayList);
        addField("date", FIELD_TYPE_TEXT, false, arrayList);

        return arrayList;
    }
}
