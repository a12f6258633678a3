package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "SearchChats". The constructors only delegate to DBBase.
 */
public class SearchChats extends DBBase {
    public SearchChats() {
        super();
    }

    public SearchChats(SQLiteDatabase db) {
        super(db);
    }

    public SearchChats(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("SearchChats");
        setFields(fields());
    }

    /**
     * Builds a fresh list on each call, ordered as the calls below.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("owner_id", 1, false, arrayList);
        addField("avatar_id", 1, false, arrayList);
        // "created_at" sits at index 4, between "avatar_id" and "title", so anything relying on
        // list position sees it before the text columns.
        addField("created_at", 2, false, arrayList);
        addField("title", 2, false, arrayList);
        addField("details", 2, false, arrayList);
        addField("promotion_id", 1, false, arrayList);
        addField("last_message_id", 1, false, arrayList);
        addField("unread_messages", 1, false, arrayList);
        addField("latitude", 2, false, arrayList);
        addField("longitude", 2, false, arrayList);
        // "offset" and "pos" both use code 1.
        addField("offset", 1, false, arrayList);
        addField("pos", 1, false, arrayList);
        addField("pin_message_id", 1, false, arrayList);

        return arrayList;
    }
}
