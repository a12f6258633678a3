/*
 * Defines the PromotionFavorites table for DBBase: createSchema names it and installs the columns
 * from the static fields(). The constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PromotionFavorites extends DBBase {
    public PromotionFavorites() {
        super();
    }

    public PromotionFavorites(SQLiteDatabase db) {
        super(db);
    }

    public PromotionFavorites(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PromotionFavorites");
        setFields(fields());
    }

    /**
     * Builds the same column names and types as PromotionBlocks.fields(), in the same order. Only
     * the table name set in createSchema tells the two apart.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("created_at", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
