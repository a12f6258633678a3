/*
 * Defines the PhoneContacts table for DBBase: createSchema names it and passes in the columns from
 * the static fields(). The constructors only forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PhoneContacts extends DBBase {
    public PhoneContacts() {
        super();
    }

    public PhoneContacts(SQLiteDatabase db) {
        super(db);
    }

    public PhoneContacts(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PhoneContacts");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        // "contact_id" is declared TEXT, not INT like the other *_id columns in this package, so
        // it is set up for string values.
        addField("contact_id", FIELD_TYPE_TEXT, false, fields);
        addField("contact_name", FIELD_TYPE_TEXT, false, fields);
        addField("phone_number", FIELD_TYPE_TEXT, false, fields);
        addField("username", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
