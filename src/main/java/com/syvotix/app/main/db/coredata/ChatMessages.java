package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Many of these columns also appear in ChatAddMessages. Each class declares its own list, so a
 * change in one does not reach the other.
 */
public class ChatMessages extends DBBase {

    /**
     * Chat messages table
     */
    public ChatMessages() {

    }

    public ChatMessages(SQLiteDatabase database) {  super(database); }
    public ChatMessages(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("ChatMessages");
        setFields(ChatMessages.fields());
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
        addField("parent_id", 1, false, fields);
        addField("parent_chat_id", 1, false, fields);
        addField("date", 2, false, fields);
        addField("text", 2, false, fields);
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
        addField("answers_qty", 1, false, fields);
        // file_id takes code 1, while file_ids takes code 2.
        addField("file_id", 1, false, fields);
        addField("file_ids", 2, false, fields);
        addField("uid", 2, false, fields);
        addField("edited", 2, false, fields);
        addField("blocked", 1, false, fields);
        addField("message_type", 1, false, fields);
        addField("show", 1, false, fields);
        // is_encrypted and skdm have no counterpart in ChatAddMessages.
        addField("is_encrypted", 1, false, fields);
        addField("skdm", 2, false, fields);

        return fields;
    }

}
