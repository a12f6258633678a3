/*
 * Defines the SearchContacts table for DBBase: createSchema sets its name and the columns from the
 * static fields(). The three constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class SearchContacts extends DBBase {
    public SearchContacts() {
        super();
    }

    public SearchContacts(SQLiteDatabase db) {
        super(db);
    }

    public SearchContacts(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("SearchContacts");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("avatar_id", FIELD_TYPE_INT, false, fields);
        // "username" and "phone_number" are TEXT, the same types they have in PhoneContacts.
        addField("username", FIELD_TYPE_TEXT, false, fields);
        addField("phone_number", FIELD_TYPE_TEXT, false, fields);
        // "birthday" and "last_online_date" are TEXT, while "permissions", "is_online" and
        // "subscribers" are INT.
        addField("birthday", FIELD_TYPE_TEXT, false, fields);
        addField("details", FIELD_TYPE_TEXT, false, fields);
        addField("permissions", FIELD_TYPE_INT, false, fields);
        addField("is_online", FIELD_TYPE_INT, false, fields);
        addField("last_online_date", FIELD_TYPE_TEXT, false, fields);
        addField("subscribers", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
