package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the "Logs" table. The constructors only pass their arguments on to DBBase.
 */
public class Logs extends DBBase {
    public Logs() {
        super();
    }

    public Logs(SQLiteDatabase db) {
        super(db);
    }

    public Logs(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Logs");
        setFields(fields());
    }

    /**
     * Builds a new list on each call, so callers may change it freely. Only "pk" gets true as its
     * third argument.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, arrayList);
        addField("id", FIELD_TYPE_INT, false, true, arrayList);
        addField("user_id", FIELD_TYPE_INT, false, arrayList);
        addField("time", FIELD_TYPE_TEXT, false, arrayList);
        addField("text", FIELD_TYPE_TEXT, false, arrayList);
        addField("tag", FIELD_TYPE_TEXT, false, arrayList);
        addField("user_time", FIELD_TYPE_TEXT, false, arrayList);

        return arrayList;
    }
}
