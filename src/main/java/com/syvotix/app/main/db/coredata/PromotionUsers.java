/*
 * Defines the PromotionUsers table for DBBase: createSchema sets the table name and the columns
 * from the static fields(). The three constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PromotionUsers extends DBBase {
    public PromotionUsers() {
        super();
    }

    public PromotionUsers(SQLiteDatabase db) {
        super(db);
    }

    public PromotionUsers(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PromotionUsers");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("status", FIELD_TYPE_INT, false, fields);
        // Every column of this table is INT, so fields() yields six INT descriptions and no TEXT
        // one.
        addField("rs", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
