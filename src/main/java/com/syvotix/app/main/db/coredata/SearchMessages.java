package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "SearchMessages". The constructors only delegate to DBBase.
 */
public class SearchMessages extends DBBase {
    public SearchMessages() {
        super();
    }

    public SearchMessages(SQLiteDatabase db) {
        super(db);
    }

    public SearchMessages(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("SearchMessages");
        setFields(fields());
    }

    /**
     * Builds a new list on each call. Entries follow the order of the calls below, 23 in all.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("chat_id", 1, false, arrayList);
        addField("chat_user_id", 1, false, arrayList);
        addField("parent_id", 1, false, arrayList);
        addField("parent_chat_id", 1, false, arrayList);
        addField("date", 2, false, arrayList);
        addField("text", 2, false, arrayList);
        addField("latitude", 2, false, arrayList);
        addField("longitude", 2, false, arrayList);
        addField("viewed", 1, false, arrayList);
        addField("status", 1, false, arrayList);
        // "type" and "message_type" are separate columns, and both use code 1.
        addField("type", 1, false, arrayList);
        addField("chat_notification_id", 1, false, arrayList);
        addField("is_parent", 1, false, arrayList);
        addField("extra", 2, false, arrayList);
        addField("promotion_id", 1, false, arrayList);
        addField("pinned", 1, false, arrayList);
        addField("chat_title", 2, false, arrayList);
        addField("chat_image_id", 1, false, arrayList);
        addField("file_id", 1, false, arrayList);
        // "file_ids" uses code 2, while the single "file_id" above it uses 1.
        addField("file_ids", 2, false, arrayList);
        addField("message_type", 1, false, arrayList);

        return arrayList;
    }
}
