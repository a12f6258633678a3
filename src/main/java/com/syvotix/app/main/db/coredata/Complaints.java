/*
 * Declares the Complaints table for DBBase: an owner_id, a type and text, three target references
 * (message_id, user_id, promotion_id) and a creation time. createSchema installs the list from the
 * static fields().
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("type", FIELD_TYPE_INT, false,  fields);
        addField("text", FIELD_TYPE_TEXT, false,  fields);
        // message_id, user_id and promotion_id are declared side by side, and nothing in this
        // schema requires exactly one of them to hold a value.
        addField("message_id", FIELD_TYPE_INT, false,  fields);
        addField("user_id", FIELD_TYPE_INT, false,  fields);
        addField("promotion_id", FIELD_TYPE_INT, false,  fields);
        addField("created_at", FIELD_TYPE_TEXT, false,  fields);

        return fields;
    }

}
