/*
 * Declares the Icons table for DBBase with a filename, a filename_disk and a downloaded value, the
 * same three columns Gifts has apart from price. createSchema installs the list that the static
 * fields() returns, in addField order.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Icons extends DBBase {

    public Icons() {
    }

    public Icons(SQLiteDatabase database) {  super(database); }
    public Icons(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Icons");
        setFields(Icons.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("filename", FIELD_TYPE_TEXT, false, fields);
        addField("filename_disk", FIELD_TYPE_TEXT, false, fields);
        // downloaded is stored as an integer, not as TEXT.
        addField("downloaded", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
