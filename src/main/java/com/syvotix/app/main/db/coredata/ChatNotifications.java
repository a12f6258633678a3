/*
 * Declares the small ChatNotifications table for DBBase, with four integer columns: pk, id, type
 * and param. createSchema installs the list from the static fields(), which builds a new ArrayList
 * each time it is called.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class ChatNotifications extends DBBase {

    public ChatNotifications() {

    }

    public ChatNotifications(SQLiteDatabase database) {  super(database); }
    public ChatNotifications(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("ChatNotifications");
        setFields(ChatNotifications.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true,  fields);

        addField("type", FIELD_TYPE_INT, false, fields);
        // param is stored as an integer, not as text.
        addField("param", FIELD_TYPE_INT, false,  fields);

        return fields;
    }

}
