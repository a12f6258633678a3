/*
 * Declares the Interests table for DBBase, with one TEXT name column alongside pk and id.
 * createSchema sets the table name and installs the list that the static fields() builds afresh on
 * each call.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        // Only pk passes true as the third argument, and id uses the overload with an extra flag.
        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("name", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
