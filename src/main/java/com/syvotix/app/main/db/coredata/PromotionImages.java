/*
 * Defines the PromotionImages table for DBBase: createSchema sets the name and the columns from
 * the static fields(). The constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PromotionImages extends DBBase {
    public PromotionImages() {
        super();
    }

    public PromotionImages(SQLiteDatabase db) {
        super(db);
    }

    public PromotionImages(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PromotionImages");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("image_id", FIELD_TYPE_INT, false, fields);
        // "filename" is the only TEXT column. "downloaded" is stored as INT alongside the id
        // references.
        addField("filename", FIELD_TYPE_TEXT, false, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("downloaded", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
