/*
 * Declares the UserGifts table, which links an owner_id and a user_id to a gift_id with a
 * created_at text stamp. createSchema gives DBBase the table name and column list, and the static
 * fields() builds that list with addField.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class UserGifts extends DBBase {

    public UserGifts() {}

    public UserGifts(SQLiteDatabase db) {
        super(db);
    }

    public UserGifts(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("UserGifts");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        // Here the flag argument is Boolean.TRUE or Boolean.FALSE rather than the DBBase
        // constants. pk still gets the only TRUE, and id the only trailing true.
        addField("pk",          FIELD_TYPE_INT, Boolean.TRUE, fields);
        addField("id",          FIELD_TYPE_INT, Boolean.FALSE, true, fields);
        addField("owner_id",    FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("user_id",     FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("gift_id",     FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("created_at",  FIELD_TYPE_TEXT, Boolean.FALSE, fields);

        return fields;
    }
}
