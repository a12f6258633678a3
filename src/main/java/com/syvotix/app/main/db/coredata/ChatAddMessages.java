package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the ChatAddMessages table. It repeats most ChatMessages columns but has image_id and
 * lacks the file, uid, edited, blocked, show and encryption columns.
 */
public class ChatAddMessages extends DBBase {

    public ChatAddMessages() {}

    public ChatAddMessages(SQLiteDatabase database) {  super(database); }
    public ChatAddMessages(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("ChatAddMessages");
        setFields(ChatAddMessages.fields());
    }

    /**
     * Returns a new list on each call, in addField order.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true,  fields);

        addField("chat_id", 1, false, fields);
        addField("chat_user_id", 1, false, fields);
        addField("image_id", 1, false, fields);
        addField("parent_id", 1, false, fields);
        addField("parent_chat_id", 1, false, fields);
        addField("date", 2, false, fields);
        addField("text", 2, false, fields);
        // latitude and longitude take code 2, like date and text, not 1.
        addField("latitude", 2, false, fields);
        addField("longitude", 2, false, fields);
        addField("viewed", 1, false, fields);
        addField("status", 1, false, fields);
        addField("type", 1, false, fields);
        addField("chat_notification_id", 1, false, fields);
        addField("is_parent", 1, false, fields);
        addField("extra", 2, false, fields);
        addField("promotion_id", 1, false, fields);
        addField("pinned", 1, false, fields);
        addField("message_type", 1, false, fields);

        return fields;
    }

}
