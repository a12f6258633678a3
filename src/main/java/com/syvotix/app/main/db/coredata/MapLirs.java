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

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("icon_id", 1, false, arrayList);
        addField("type", 1, false, arrayList);
        addField("title", 2, false, arrayList);
        // Coordinates here use code 7, whereas MapClusters, Promotions, SearchChats and
        // SearchMessages use 2 for the same names. Code that copies fields between these tables
        // must not assume the same code.
        addField("latitude", 7, false, arrayList);
        addField("longitude", 7, false, arrayList);
        addField("chat_id", 1, false, arrayList);
        addField("owner_id", 1, false, arrayList);
        addField("avatar_id", 1, false, arrayList);
        addField("image_id", 1, false, arrayList);
        addField("preview_id", 1, false, arrayList);
        addField("unread_messages_qty", 1, false, arrayList);
        addField("subscribers_qty", 1, false, arrayList);
        addField("category_id", 1, false, arrayList);
        addField("expired", 2, false, arrayList);
        addField("created_at", 2, false, arrayList);

        return arrayList;
    }
}
