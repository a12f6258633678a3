package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the ChatUsers table, one row per chat_id and user_id pair.
 */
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

    /**
     * Builds a new list on each call. All seven columns take code 1.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);
        addField("chat_id", 1, false, fields);
        addField("user_id", 1, false, fields);
        addField("permission", 1, false, fields);
        addField("notification_turned_on", 1, false, fields);
        addField("status", 1, false, fields);

        return fields;
    }

}
