/*
 * Defines the PromotionRatings table for DBBase: createSchema names it and installs the columns
 * from the static fields(). The three constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PromotionRatings extends DBBase {
    public PromotionRatings() {
        super();
    }

    public PromotionRatings(SQLiteDatabase db) {
        super(db);
    }

    public PromotionRatings(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PromotionRatings");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        // "rating" is FLOAT, matching the "rating" column of Promotions, so a value copied between
        // the two keeps the same declared type.
        addField("rating", FIELD_TYPE_FLOAT, false, fields);
        addField("comment", FIELD_TYPE_TEXT, false, fields);
        addField("date", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
