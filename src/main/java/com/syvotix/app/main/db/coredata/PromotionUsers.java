package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "PromotionUsers". The constructors delegate to DBBase unchanged.
 */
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

    /**
     * Builds a new list on each call, with entries in call order.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("promotion_id", 1, false, arrayList);
        addField("user_id", 1, false, arrayList);
        addField("status", 1, false, arrayList);
        // "rs" is declared with code 1, like "status" above it.
        addField("rs", 1, false, arrayList);

        return arrayList;
    }
}
