package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Chats table.
 */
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

    /**
     * Returns a new list on each call, in addField order.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true,  fields);
        addField("owner_id", 1, false, fields);
        addField("avatar_id", 1, false, fields);
        addField("created_at", 2, false, fields);
        addField("title", 2, false, fields);
        addField("details", 2, false, fields);
        addField("promotion_id", 1, false, fields);
        addField("last_message_id", 1, false, fields);
        addField("unread_messages", 1, false, fields);
        // latitude and longitude take code 2 here, as in the message tables.
        addField("latitude", 2, false, fields);
        addField("longitude", 2, false, fields);
        addField("offset", 1, false, fields);
        addField("pos", 1, false, fields);
        addField("pin_message_id", 1, false, fields);
        addField("type", 1, false, fields);
        // last_activity and distribution_id take code 2, unlike the other *_id columns here, which
        // take 1.
        addField("last_activity", 2, false, fields);
        addField("distribution_id", 2, false, fields);

        return fields;
    }

}
