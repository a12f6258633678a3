package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "Promotions", the widest table in this group. The constructors only delegate to
 * DBBase.
 */
public class Promotions extends DBBase {
    public Promotions() {
        super();
    }

    public Promotions(SQLiteDatabase db) {
        super(db);
    }

    public Promotions(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Promotions");
        setFields(fields());
    }

    /**
     * Builds a new list on each call, so callers can change it without affecting later calls.
     * Entries keep the order of the calls below, 32 in all.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("owner_id", 1, false, arrayList);
        addField("icon_id", 1, false, arrayList);
        addField("title", 2, false, arrayList);
        addField("details", 2, false, arrayList);
        addField("phone_number", 2, false, arrayList);
        addField("users_qty", 1, false, arrayList);
        addField("type", 1, false, arrayList);
        // Coordinates use code 2 here, unlike MapLirs, which declares the same names with 7.
        addField("latitude", 2, false, arrayList);
        addField("longitude", 2, false, arrayList);
        addField("address", 2, false, arrayList);
        addField("allow_comments", 1, false, arrayList);
        addField("chat_id", 1, false, arrayList);
        addField("messages_qty", 1, false, arrayList);
        addField("status", 1, false, arrayList);
        // "rating" uses code 5, matching "rating" in PromotionRatings.
        addField("rating", 5, false, arrayList);
        addField("ratings_qty", 1, false, arrayList);
        addField("position", 1, false, arrayList);
        addField("subscriptions_qty", 1, false, arrayList);
        addField("unread_messages_qty", 1, false, arrayList);
        addField("blocked", 1, false, arrayList);
        // "blocked_reason" is declared with code 1, not the code 2 used for "details" and
        // "address".
        addField("blocked_reason", 1, false, arrayList);
        addField("favorite", 1, false, arrayList);
        addField("category_id", 1, false, arrayList);
        addField("opening_hours", 2, false, arrayList);
        addField("preview_id", 1, false, arrayList);
        addField("start_date", 2, false, arrayList);
        addField("end_date", 2, false, arrayList);
        addField("expired", 2, false, arrayList);
        addField("created_at", 2, false, arrayList);
        addField("updated_at", 2, false, arrayList);

        return arrayList;
    }
}
