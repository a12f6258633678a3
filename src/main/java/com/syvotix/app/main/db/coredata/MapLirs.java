/*
 * Defines the MapLirs table for DBBase: createSchema sets the table name and takes the columns
 * from the static fields(). The constructors forward to DBBase, and because fields() is public and
 * static, the column list can be had without a database or an instance.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        // As in every table of this package, "pk" is the only column given true as the third
        // argument. "id" is the only one that uses the five-argument overload with an extra true
        // flag.
        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("icon_id", FIELD_TYPE_INT, false, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        addField("title", FIELD_TYPE_TEXT, false, fields);
        // Declared DOUBLE, while MapClusters, Promotions, SearchChats and SearchMessages declare
        // their coordinates TEXT.
        addField("latitude", FIELD_TYPE_DOUBLE, false, fields);
        addField("longitude", FIELD_TYPE_DOUBLE, false, fields);
        addField("chat_id", FIELD_TYPE_INT, false, fields);
        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("avatar_id", FIELD_TYPE_INT, false, fields);
        addField("image_id", FIELD_TYPE_INT, false, fields);
        addField("preview_id", FIELD_TYPE_INT, false, fields);
        addField("unread_messages_qty", FIELD_TYPE_INT, false, fields);
        addField("subscribers_qty", FIELD_TYPE_INT, false, fields);
        addField("category_id", FIELD_TYPE_INT, false, fields);
        addField("expired", FIELD_TYPE_TEXT, false, fields);
        addField("created_at", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
