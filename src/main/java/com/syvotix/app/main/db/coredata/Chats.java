/*
 * Declares the Chats table for DBBase: owner, avatar, title, details, last-message and pin
 * references, an unread count, coordinates, ordering and activity columns. createSchema names the
 * table and installs the list that the static fields() builds, in addField order.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Chats extends DBBase {

    public Chats() {
    }

    public Chats(SQLiteDatabase database) {  super(database); }
    public Chats(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Chats");
        setFields(Chats.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true,  fields);
        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("avatar_id", FIELD_TYPE_INT, false, fields);
        addField("created_at", FIELD_TYPE_TEXT, false, fields);
        addField("title", FIELD_TYPE_TEXT, false, fields);
        addField("details", FIELD_TYPE_TEXT, false, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        // last_message_id and pin_message_id are integers, and this schema declares no link from
        // them to ChatMessages.
        addField("last_message_id", FIELD_TYPE_INT, false, fields);
        addField("unread_messages", FIELD_TYPE_INT, false, fields);
        addField("latitude", FIELD_TYPE_TEXT, false, fields);
        addField("longitude", FIELD_TYPE_TEXT, false, fields);
        addField("offset", FIELD_TYPE_INT, false, fields);
        addField("pos", FIELD_TYPE_INT, false, fields);
        addField("pin_message_id", FIELD_TYPE_INT, false, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        // last_activity and created_at are both TEXT, so both times are stored as strings.
        addField("last_activity", FIELD_TYPE_TEXT, false, fields);
        // distribution_id is TEXT, while every other _id column in this table is an integer.
        addField("distribution_id", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }

}
