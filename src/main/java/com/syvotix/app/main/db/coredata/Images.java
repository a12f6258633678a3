/*
 * Declares the 24-column Images table for DBBase. It holds file and original names, an owner, a
 * uid, a preview reference, type, size and dimensions, duration, three thumbnail columns, three
 * numbered downloaded columns, a url, access and verification values, and creation and update
 * times. createSchema installs the list from the static fields().
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Images extends DBBase {


    public Images() {
    }

    public Images(SQLiteDatabase database) {  super(database); }
    public Images(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Images");
        setFields(Images.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("filename", FIELD_TYPE_TEXT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("downloaded", FIELD_TYPE_INT, false, fields);
        addField("uid", FIELD_TYPE_TEXT,  false,  fields);
        addField("preview_id", FIELD_TYPE_INT,  false,  fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        addField("original_filename", FIELD_TYPE_TEXT, false, fields);
        addField("width", FIELD_TYPE_INT, false, fields);
        addField("height", FIELD_TYPE_INT, false, fields);
        addField("file_size", FIELD_TYPE_INT, false, fields);
        // duration is the only FIELD_TYPE_DOUBLE column in this table, so fractional values are
        // kept, while width, height and file_size stay integers.
        addField("duration", FIELD_TYPE_DOUBLE, false, fields);
        // The thumbnail columns are TEXT and named by size. downloaded1 to downloaded3 are
        // separate integers after them, in addition to the single downloaded column above.
        addField("thumbnail_512", FIELD_TYPE_TEXT, false, fields);
        addField("thumbnail_256", FIELD_TYPE_TEXT, false, fields);
        addField("thumbnail_128", FIELD_TYPE_TEXT, false, fields);
        addField("downloaded1", FIELD_TYPE_INT,  false,  fields);
        addField("downloaded2", FIELD_TYPE_INT,  false,  fields);
        addField("downloaded3", FIELD_TYPE_INT,  false,  fields);
        addField("url", FIELD_TYPE_TEXT,  false, fields);
        addField("access_type", FIELD_TYPE_INT,  false, fields);
        addField("verified", FIELD_TYPE_INT,  false, fields);
        // created_at and updated_at are TEXT, so both times are kept as strings.
        addField("created_at", FIELD_TYPE_TEXT,  false,  fields);
        addField("updated_at", FIELD_TYPE_TEXT,  false,  fields);

        return fields;
    }

}
