/*
 * Defines the PromotionServices table for DBBase: createSchema sets its name and the five columns
 * from the static fields(). The constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PromotionServices extends DBBase {
    public PromotionServices() {
        super();
    }

    public PromotionServices(SQLiteDatabase db) {
        super(db);
    }

    public PromotionServices(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PromotionServices");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("title", FIELD_TYPE_TEXT, false, fields);
        // Declared INT, since no column in this package uses a boolean type.
        addField("is_active", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
