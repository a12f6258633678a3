/*
 * Defines the Logs table for DBBase: createSchema names it and passes in the column list that the
 * static fields() builds. The constructors only forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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
     * Each call builds a new list. "time" and "user_time" are both declared TEXT.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("time", FIELD_TYPE_TEXT, false, fields);
        addField("text", FIELD_TYPE_TEXT, false, fields);
        addField("tag", FIELD_TYPE_TEXT, false, fields);
        addField("user_time", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
