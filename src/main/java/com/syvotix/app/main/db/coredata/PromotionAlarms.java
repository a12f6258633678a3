/*
 * Defines the PromotionAlarms table for DBBase: createSchema sets the table name and the five
 * columns built by the static fields(). The constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PromotionAlarms extends DBBase {
    public PromotionAlarms() {
        super();
    }

    public PromotionAlarms(SQLiteDatabase db) {
        super(db);
    }

    public PromotionAlarms(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PromotionAlarms");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        // All three reference columns are INT, and the table has no TEXT column at all.
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("event_id", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
