/*
 * Defines the Notifications table for DBBase: createSchema sets the table name and the column list
 * from the static fields(). Each of the three constructors forwards its arguments to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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
     * Returns a new list per call holding thirteen column descriptions, with "pk" and "id" first
     * and the remaining columns in the order of the calls below.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        // "param" and "param2" both use FIELD_TYPE_INT, like the id columns, while "date" uses
        // FIELD_TYPE_TEXT, like "text" and "title".
        addField("param", FIELD_TYPE_INT, false, fields);
        addField("param2", FIELD_TYPE_INT, false, fields);
        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("text", FIELD_TYPE_TEXT, false, fields);
        addField("title", FIELD_TYPE_TEXT, false, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        addField("action", FIELD_TYPE_INT, false, fields);
        addField("received", FIELD_TYPE_INT, false, fields);
        addField("viewed", FIELD_TYPE_INT, false, fields);
        addField("date", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
