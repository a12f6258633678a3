/*
 * Declares the Settings table for the DBBase layer. createSchema hands the base class the table
 * name and the column list, and the static fields() builds that list as one Bundle per column
 * through addField. Besides pk and id, each row holds a name plus one column for each value kind:
 * string, int, long, float and double.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        // pk is the only column given DBBase.TRUE, and id is the only one added through the
        // overload with an extra true argument.
        addField("pk",          FIELD_TYPE_INT, DBBase.TRUE, fields);
        addField("id",          FIELD_TYPE_INT, DBBase.FALSE, true, fields);
        addField("name",        FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("string",      FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("int",         FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("long",        FIELD_TYPE_LONG, DBBase.FALSE, fields);
        addField("float",       FIELD_TYPE_FLOAT, DBBase.FALSE, fields);
        addField("double",      FIELD_TYPE_DOUBLE, DBBase.FALSE, fields);

        return fields;
    }
}
