/*
 * Declares the Videos table, each row giving a user_id, a filename, a downloaded column stored as
 * INT and a udid text value. createSchema hands DBBase the table name and the columns that the
 * static fields() builds with addField.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Videos extends DBBase {

    public Videos() {}

    public Videos(SQLiteDatabase db) {
        super(db);
    }

    public Videos(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Videos");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",          FIELD_TYPE_INT, DBBase.TRUE, fields);
        // id alone uses the addField overload with an extra true argument.
        addField("id",          FIELD_TYPE_INT, DBBase.FALSE, true, fields);
        addField("user_id",     FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("filename",    FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("downloaded",  FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("udid",        FIELD_TYPE_TEXT, DBBase.FALSE, fields);

        return fields;
    }
}
