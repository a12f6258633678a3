/*
 * Declares the UserSettings table. Each row carries a user_id with notification switches for
 * personal chats, group chats, lirs and business lirs, plus whether to show the phone number and
 * whether to hide the location. createSchema hands DBBase the table name and the list built by the
 * static fields().
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class UserSettings extends DBBase {

    public UserSettings() {}

    public UserSettings(SQLiteDatabase db) {
        super(db);
    }

    public UserSettings(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("UserSettings");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",                              FIELD_TYPE_INT, Boolean.TRUE, fields);
        // As in the other tables, pk takes the only Boolean.TRUE and id the only trailing true
        // argument.
        addField("id",                              FIELD_TYPE_INT, Boolean.FALSE, true, fields);
        addField("user_id",                         FIELD_TYPE_INT, Boolean.FALSE, fields);
        // All six switches are stored as INT columns rather than TEXT.
        addField("notification_personal_chat_on",   FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("notification_group_chat_on",      FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("notification_lir_on",             FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("notification_business_lir_on",    FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("show_phone_number",               FIELD_TYPE_INT, Boolean.FALSE, fields);
        addField("hide_location",                   FIELD_TYPE_INT, Boolean.FALSE, fields);

        return fields;
    }
}
