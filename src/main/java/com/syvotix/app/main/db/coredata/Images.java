package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Images table.
 */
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

    /**
     * Returns a new list on each call, in addField order.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);

        addField("filename", 2, false, fields);
        addField("user_id", 1, false, fields);
        addField("downloaded", 1, false, fields);
        addField("uid", 2,  false,  fields);
        addField("preview_id", 1,  false,  fields);
        addField("type", 1, false, fields);
        addField("original_filename", 2, false, fields);
        addField("width", 1, false, fields);
        addField("height", 1, false, fields);
        addField("file_size", 1, false, fields);
        // duration is the only column in these tables declared with code 7.
        addField("duration", 7, false, fields);
        addField("thumbnail_512", 2, false, fields);
        addField("thumbnail_256", 2, false, fields);
        addField("thumbnail_128", 2, false, fields);
        // downloaded1 to downloaded3 are separate code-1 columns, kept apart from the plain
        // downloaded column.
        addField("downloaded1", 1,  false,  fields);
        addField("downloaded2", 1,  false,  fields);
        addField("downloaded3", 1,  false,  fields);
        addField("url", 2,  false, fields);
        addField("access_type", 1,  false, fields);
        addField("verified", 1,  false, fields);
        addField("created_at", 2,  false,  fields);
        addField("updated_at", 2,  false,  fields);

        return fields;
    }

}
