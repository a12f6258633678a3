/*
 * Declares the ChatUsers table for DBBase, which links a chat_id to a user_id with permission,
 * notification and status values, all integers. createSchema uses the same list that the static
 * fields() returns.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class ChatUsers extends DBBase {

    public ChatUsers() {
    }

    public ChatUsers(SQLiteDatabase database) {  super(database); }
    public ChatUsers(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("ChatUsers");
        setFields(ChatUsers.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("chat_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        // permission, notification_turned_on and status are plain integers, and this class does
        // not check which values are allowed.
        addField("permission", FIELD_TYPE_INT, false, fields);
        addField("notification_turned_on", FIELD_TYPE_INT, false, fields);
        addField("status", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
