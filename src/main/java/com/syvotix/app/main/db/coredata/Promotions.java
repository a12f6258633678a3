/*
 * Defines the Promotions table, the widest schema in this package, for DBBase. createSchema names
 * it and installs the thirty-two columns built by the static fields(), and the constructors
 * forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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
     * Each call returns a new list ordered by the calls below. Adding a column means adding one
     * more addField call here, because createSchema takes the list exactly as built.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("icon_id", FIELD_TYPE_INT, false, fields);
        addField("title", FIELD_TYPE_TEXT, false, fields);
        addField("details", FIELD_TYPE_TEXT, false, fields);
        addField("phone_number", FIELD_TYPE_TEXT, false, fields);
        addField("users_qty", FIELD_TYPE_INT, false, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        // Coordinates are TEXT here, as in MapClusters, SearchChats and SearchMessages, but DOUBLE
        // in MapLirs.
        addField("latitude", FIELD_TYPE_TEXT, false, fields);
        addField("longitude", FIELD_TYPE_TEXT, false, fields);
        addField("address", FIELD_TYPE_TEXT, false, fields);
        addField("allow_comments", FIELD_TYPE_INT, false, fields);
        addField("chat_id", FIELD_TYPE_INT, false, fields);
        addField("messages_qty", FIELD_TYPE_INT, false, fields);
        addField("status", FIELD_TYPE_INT, false, fields);
        // "rating" is the only FLOAT column, and every count column ending in "_qty" is INT.
        addField("rating", FIELD_TYPE_FLOAT, false, fields);
        addField("ratings_qty", FIELD_TYPE_INT, false, fields);
        addField("position", FIELD_TYPE_INT, false, fields);
        addField("subscriptions_qty", FIELD_TYPE_INT, false, fields);
        addField("unread_messages_qty", FIELD_TYPE_INT, false, fields);
        // "blocked", "blocked_reason" and "favorite" are all INT columns kept on the promotion row
        // itself.
        addField("blocked", FIELD_TYPE_INT, false, fields);
        addField("blocked_reason", FIELD_TYPE_INT, false, fields);
        addField("favorite", FIELD_TYPE_INT, false, fields);
        addField("category_id", FIELD_TYPE_INT, false, fields);
        addField("opening_hours", FIELD_TYPE_TEXT, false, fields);
        addField("preview_id", FIELD_TYPE_INT, false, fields);
        // The four date-like columns that end the list are all TEXT, as is "opening_hours".
        addField("start_date", FIELD_TYPE_TEXT, false, fields);
        addField("end_date", FIELD_TYPE_TEXT, false, fields);
        addField("expired", FIELD_TYPE_TEXT, false, fields);
        addField("created_at", FIELD_TYPE_TEXT, false, fields);
        addField("updated_at", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
