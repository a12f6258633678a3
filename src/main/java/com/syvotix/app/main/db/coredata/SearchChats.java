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

        addField("pk", FIELD_TYPE_INT, true, arrayList);
        addField("id", FIELD_TYPE_INT, false, true, arrayList);
        addField("owner_id", FIELD_TYPE_INT, false, arrayList);
        addField("avatar_id", FIELD_TYPE_INT, false, arrayList);
        // "created_at" sits at index 4, between "avatar_id" and "title", so anything relying on
        // list position sees it before the text columns.
        addField("created_at", FIELD_TYPE_TEXT, false, arrayList);
        addField("title", FIELD_TYPE_TEXT, false, arrayList);
        addField("details", FIELD_TYPE_TEXT, false, arrayList);
        addField("promotion_id", FIELD_TYPE_INT, false, arrayList);
        addField("last_message_id", FIELD_TYPE_INT, false, arrayList);
        addField("unread_messages", FIELD_TYPE_INT, false, arrayList);
        addField("latitude", FIELD_TYPE_TEXT, false, arrayList);
        addField("longitude", FIELD_TYPE_TEXT, false, arrayList);
        // "offset" and "pos" both use code 1.
        addField("offset", FIELD_TYPE_INT, false, arrayList);
        addField("pos", FIELD_TYPE_INT, false, arrayList);
        addField("pin_message_id", FIELD_TYPE_INT, false, arrayList);

        return arrayList;
    }
}
