/*
 * Declares the WebLinks table, holding for each url its site name, title, description, image url
 * and an updated_at text stamp. createSchema gives DBBase the table name and the column list,
 * which the static fields() builds fresh on every call.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class WebLinks extends DBBase {

    public WebLinks() {}

    public WebLinks(SQLiteDatabase db) {
        super(db);
    }

    public WebLinks(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("WebLinks");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",          FIELD_TYPE_INT, DBBase.TRUE, fields);
        // As in the other tables, pk gets the only DBBase.TRUE and id the only trailing true
        // argument.
        addField("id",          FIELD_TYPE_INT, DBBase.FALSE, true, fields);
        addField("url",         FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("site_name",   FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("title",       FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("description", FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("image_url",   FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("updated_at",  FIELD_TYPE_TEXT, DBBase.FALSE, fields);

        return fields;
    }
}
