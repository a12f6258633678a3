package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Table "Settings". The three constructors pass their arguments straight to DBBase.
 */
public class Settings extends DBBase {

    public Settings() {}

    public Settings(SQLiteDatabase db) {
        super(db);
    }

    public Settings(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Settings");
        setFields(fields());
    }

    /**
     * Static, so the column list can be read without an instance. Each call builds a new list.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",          1, DBBase.TRUE, fields);
        addField("id",          1, DBBase.FALSE, true, fields);
        addField("name",        2, DBBase.FALSE, fields);
        addField("string",      2, DBBase.FALSE, fields);
        // int, long, float and double each get their own code: 1, 8, 5 and 7.
        addField("int",         1, DBBase.FALSE, fields);
        addField("long",        8, DBBase.FALSE, fields);
        addField("float",       5, DBBase.FALSE, fields);
        addField("double",      7, DBBase.FALSE, fields);

        return fields;
    }
}
