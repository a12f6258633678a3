package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Interests table.
 */
public class Interests extends DBBase {


    public Interests() {
    }

    public Interests(SQLiteDatabase database) {  super(database); }
    public Interests(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Interests");
        setFields(Interests.fields());
    }

    /**
     * Builds a new list on each call. Besides pk and id it declares only name, with code 2.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);

        addField("name", 2, false, fields);

        return fields;
    }
}
