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

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        // "param" and "param2" both use code 1, like the id columns, while "date" uses 2, like
        // "text" and "title".
        addField("param", 1, false, arrayList);
        addField("param2", 1, false, arrayList);
        addField("owner_id", 1, false, arrayList);
        addField("user_id", 1, false, arrayList);
        addField("text", 2, false, arrayList);
        addField("title", 2, false, arrayList);
        addField("type", 1, false, arrayList);
        addField("action", 1, false, arrayList);
        addField("received", 1, false, arrayList);
        addField("viewed", 1, false, arrayList);
        addField("date", 2, false, arrayList);

        return arrayList;
    }
}
