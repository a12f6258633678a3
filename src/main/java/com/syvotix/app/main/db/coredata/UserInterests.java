/*
 * Declares the UserInterests table, one row per interest of a user, with its interest_id, a name
 * and a custom column stored as INT. createSchema gives DBBase the table name and columns from the
 * static fields(), which builds a new Bundle list on each call.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class UserInterests extends DBBase {

    public UserInterests() {}

    public UserInterests(SQLiteDatabase db) {
        super(db);
    }

    public UserInterests(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("UserInterests");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",              FIELD_TYPE_INT, Boolean.TRUE, fields);
        // id alone goes through the addField overload with an extra true argument.
        addField("id",              FIELD_TYPE_INT, Boolean.FALSE, true, fields);
        addField("user_id",         FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("interest_id",     FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("name",            FIELD_TYPE_TEXT, Boolean.FALSE, fields);
        addField("custom",          FIELD_TYPE_INT, Boolean.FALSE, fields);

        return fields;
    }
}
