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

        addField("pk", FIELD_TYPE_INT, true, arrayList);
        addField("id", FIELD_TYPE_INT, false, true, arrayList);
        addField("owner_id", FIELD_TYPE_INT, false, arrayList);
        addField("icon_id", FIELD_TYPE_INT, false, arrayList);
        addField("title", FIELD_TYPE_TEXT, false, arrayList);
        addField("details", FIELD_TYPE_TEXT, false, arrayList);
        addField("phone_number", FIELD_TYPE_TEXT, false, arrayList);
        addField("users_qty", FIELD_TYPE_INT, false, arrayList);
        addField("type", FIELD_TYPE_INT, false, arrayList);
        // Coordinates use code 2 here, unlike MapLirs, which declares the same names with 7.
        addField("latitude", FIELD_TYPE_TEXT, false, arrayList);
        addField("longitude", FIELD_TYPE_TEXT, false, arrayList);
        addField("address", FIELD_TYPE_TEXT, false, arrayList);
        addField("allow_comments", FIELD_TYPE_INT, false, arrayList);
        addField("chat_id", FIELD_TYPE_INT, false, arrayList);
        addField("messages_qty", FIELD_TYPE_INT, false, arrayList);
        addField("status", FIELD_TYPE_INT, false, arrayList);
        // "rating" uses code 5, matching "rating" in PromotionRatings.
        addField("rating", FIELD_TYPE_FLOAT, false, arrayList);
        addField("ratings_qty", FIELD_TYPE_INT, false, arrayList);
        addField("position", FIELD_TYPE_INT, false, arrayList);
        addField("subscriptions_qty", FIELD_TYPE_INT, false, arrayList);
        addField("unread_messages_qty", FIELD_TYPE_INT, false, arrayList);
        addField("blocked", FIELD_TYPE_INT, false, arrayList);
        // "blocked_reason" is declared with code 1, not the code 2 used for "details" and
        // "address".
        addField("blocked_reason", FIELD_TYPE_INT, false, arrayList);
        addField("favorite", FIELD_TYPE_INT, false, arrayList);
        addField("category_id", FIELD_TYPE_INT, false, arrayList);
        addField("opening_hours", FIELD_TYPE_TEXT, false, arrayList);
        addField("preview_id", FIELD_TYPE_INT, false, arrayList);
        addField("start_date", FIELD_TYPE_TEXT, false, arrayList);
        addField("end_date", FIELD_TYPE_TEXT, false, arrayList);
        addField("expired", FIELD_TYPE_TEXT, false, arrayList);
        addField("created_at", FIELD_TYPE_TEXT, false, arrayList);
        addField("updated_at", FIELD_TYPE_TEXT, false, arrayList);

        return arrayList;
    }
}
