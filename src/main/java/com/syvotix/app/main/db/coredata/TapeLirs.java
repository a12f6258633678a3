/*
 * Declares the TapeLirs table for the DBBase layer in the same way as the other coredata tables.
 * createSchema passes the table name and the column list to the base class, and the static
 * fields() builds a fresh list of per-column Bundles through addField on each call. The columns
 * describe one entry with its owner, icon, chat, type, title, location, counters and date range.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class TapeLirs extends DBBase {

    public TapeLirs() {}

    public TapeLirs(SQLiteDatabase db) {
        super(db);
    }

    public TapeLirs(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("TapeLirs");
        setFields(fields());
    }

    /**
     * Column order follows the addField calls. pk is the only column given DBBase.TRUE, and id
     * alone uses the overload with a trailing true.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",                  FIELD_TYPE_INT, DBBase.TRUE,  fields);
        addField("id",                  FIELD_TYPE_INT, DBBase.FALSE, true, fields);
        addField("lir_id",              FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("owner_id",            FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("icon_id",             FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("chat_id",             FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("type",                FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("title",               FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("details",             FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        // Latitude, longitude, distance, the start and end dates and expired are all stored as
        // TEXT, so readers get them back as strings.
        addField("latitude",            FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("longitude",           FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("position",            FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("subscribers_qty",     FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("unread_messages_qty", FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("distance",            FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("start_date",          FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("end_date",            FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("expired",             FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("data_type",           FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("category_id",         FIELD_TYPE_INT, DBBase.FALSE, fields);
        // pos is a separate INT column from position, and both are kept in the schema.
        addField("pos",                 FIELD_TYPE_INT, DBBase.FALSE, fields);

        return fields;
    }
}
