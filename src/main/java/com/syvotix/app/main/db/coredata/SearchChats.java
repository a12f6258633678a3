/*
 * Defines the SearchChats table for DBBase: createSchema names it and installs the columns from
 * the static fields(). Each constructor forwards to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        // The fifteen columns keep the order of these calls, with "pk" and "id" first, as in every
        // table here.
        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("avatar_id", FIELD_TYPE_INT, false, fields);
        addField("created_at", FIELD_TYPE_TEXT, false, fields);
        addField("title", FIELD_TYPE_TEXT, false, fields);
        addField("details", FIELD_TYPE_TEXT, false, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("last_message_id", FIELD_TYPE_INT, false, fields);
        addField("unread_messages", FIELD_TYPE_INT, false, fields);
        addField("latitude", FIELD_TYPE_TEXT, false, fields);
        addField("longitude", FIELD_TYPE_TEXT, false, fields);
        // "offset" and "pos" are INT. OFFSET is also an SQL keyword, so hand-written queries
        // against this table may need to quote this column.
        addField("offset", FIELD_TYPE_INT, false, fields);
        addField("pos", FIELD_TYPE_INT, false, fields);
        addField("pin_message_id", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
