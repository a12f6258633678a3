package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "PromotionImages". The constructors only delegate to DBBase.
 */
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

    /**
     * Builds a fresh list on each call, in the order of the calls below.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("image_id", 1, false, arrayList);
        // "filename" is the only column here with code 2. "downloaded" uses code 1, like the ids.
        addField("filename", 2, false, arrayList);
        addField("promotion_id", 1, false, arrayList);
        addField("user_id", 1, false, arrayList);
        addField("downloaded", 1, false, arrayList);

        return arrayList;
    }
}
