package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Complaints table.
 */
public class Complaints extends DBBase {

    public Complaints() {
    }

    public Complaints(SQLiteDatabase database) {  super(database); }
    public Complaints(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Complaints");
        setFields(Complaints.fields());
    }

    /**
     * Builds a new list on each call. text and created_at are the only columns with code 2.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);

        addField("owner_id", 1, false, fields);
        addField("type", 1, false,  fields);
        addField("text", 2, false,  fields);
        addField("message_id", 1, false,  fields);
        addField("user_id", 1, false,  fields);
        addField("promotion_id", 1, false,  fields);
        addField("created_at", 2, false,  fields);

        return fields;
    }

}
