package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Gifts table. It shares filename, filename_disk and downloaded with Icons and adds
 * price.
 */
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

    /**
     * Returns a new list on each call, in addField order.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);

        addField("filename", 2, false, fields);
        addField("filename_disk", 2, false, fields);
        addField("downloaded", 1, false, fields);
        addField("price", 1, false, fields);

        return fields;
    }

}
