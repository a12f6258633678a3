/*
 * Defines the SearchMessages table for DBBase: createSchema sets the table name and the
 * twenty-three columns built by the static fields(). The constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("chat_id", FIELD_TYPE_INT, false, fields);
        addField("chat_user_id", FIELD_TYPE_INT, false, fields);
        addField("parent_id", FIELD_TYPE_INT, false, fields);
        addField("parent_chat_id", FIELD_TYPE_INT, false, fields);
        addField("date", FIELD_TYPE_TEXT, false, fields);
        addField("text", FIELD_TYPE_TEXT, false, fields);
        // Coordinates are TEXT here, as in SearchChats.
        addField("latitude", FIELD_TYPE_TEXT, false, fields);
        addField("longitude", FIELD_TYPE_TEXT, false, fields);
        addField("viewed", FIELD_TYPE_INT, false, fields);
        addField("status", FIELD_TYPE_INT, false, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        addField("chat_notification_id", FIELD_TYPE_INT, false, fields);
        addField("is_parent", FIELD_TYPE_INT, false, fields);
        addField("extra", FIELD_TYPE_TEXT, false, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("pinned", FIELD_TYPE_INT, false, fields);
        // "chat_title" and "chat_image_id" are carried on each message row in addition to
        // "chat_id".
        addField("chat_title", FIELD_TYPE_TEXT, false, fields);
        addField("chat_image_id", FIELD_TYPE_INT, false, fields);
        // "file_id" is INT but "file_ids" is TEXT. fields() fixes only the storage types, not how
        // a value is encoded in the text column.
        addField("file_id", FIELD_TYPE_INT, false, fields);
        addField("file_ids", FIELD_TYPE_TEXT, false, fields);
        // "message_type" sits beside the separate "type" column, and both are INT.
        addField("message_type", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
