/*
 * Declares the UserSubscriptions table, which pairs an owner_id with a user_id and a created_at
 * text stamp. createSchema gives DBBase the table name and the column list that the static
 * fields() assembles through addField.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class UserSubscriptions extends DBBase {

    public UserSubscriptions() {}

    public UserSubscriptions(SQLiteDatabase db) {
        super(db);
    }

    public UserSubscriptions(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("UserSubscriptions");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        // pk takes the only Boolean.TRUE, and id the only extra true argument.
        addField("pk",          FIELD_TYPE_INT, Boolean.TRUE, fields);
        addField("id",          FIELD_TYPE_INT, Boolean.FALSE, true, fields);
        addField("owner_id",    FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("user_id",     FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("created_at",  FIELD_TYPE_TEXT, Boolean.FALSE, fields);

        return fields;
    }
}
