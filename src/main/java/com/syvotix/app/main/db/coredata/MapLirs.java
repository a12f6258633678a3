package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "MapLirs". The constructors only delegate to DBBase.
 */
public class MapLirs extends DBBase {
    public MapLirs() {
        super();
    }

    public MapLirs(SQLiteDatabase db) {
        super(db);
    }

    public MapLirs(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("MapLirs");
        setFields(fields());
    }

    /**
     * Each call builds a new list whose order follows the calls below.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, arrayList);
        addField("id", FIELD_TYPE_INT, false, true, arrayList);
        addField("icon_id", FIELD_TYPE_INT, false, arrayList);
        addField("type", FIELD_TYPE_INT, false, arrayList);
        addField("title", FIELD_TYPE_TEXT, false, arrayList);
        // Coordinates here use code 7, whereas MapClusters, Promotions, SearchChats and
        // SearchMessages use 2 for the same names. Code that copies fields between these tables
        // must not assume the same code.
        addField("latitude", FIELD_TYPE_DOUBLE, false, arrayList);
        addField("longitude", FIELD_TYPE_DOUBLE, false, arrayList);
        addField("chat_id", FIELD_TYPE_INT, false, arrayList);
        addField("owner_id", FIELD_TYPE_INT, false, arrayList);
        addField("avatar_id", FIELD_TYPE_INT, false, arrayList);
        addField("image_id", FIELD_TYPE_INT, false, arrayList);
        addField("preview_id", FIELD_TYPE_INT, false, arrayList);
        addField("unread_messages_qty", FIELD_TYPE_INT, false, arrayList);
        addField("subscribers_qty", FIELD_TYPE_INT, false, arrayList);
        addField("category_id", FIELD_TYPE_INT, false, arrayList);
        addField("expired", FIELD_TYPE_TEXT, false, arrayList);
        addField("created_at", FIELD_TYPE_TEXT, false, arrayList);

        return arrayList;
    }
}
