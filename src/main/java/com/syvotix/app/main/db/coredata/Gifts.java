/*
 * Declares the Gifts table for DBBase: a filename, a filename_disk, a downloaded value and a
 * price. It repeats the three file columns of Icons and adds price, and createSchema installs the
 * list from the static fields().
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Gifts extends DBBase {

    public Gifts() {
    }

    public Gifts(SQLiteDatabase database) {  super(database); }
    public Gifts(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Gifts");
        setFields(Gifts.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("filename", FIELD_TYPE_TEXT, false, fields);
        addField("filename_disk", FIELD_TYPE_TEXT, false, fields);
        // downloaded and price are integers, while both file names are TEXT.
        addField("downloaded", FIELD_TYPE_INT, false, fields);
        addField("price", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
