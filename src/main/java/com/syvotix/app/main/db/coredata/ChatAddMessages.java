/*
 * Declares the ChatAddMessages table for DBBase. Its columns overlap those of ChatMessages: chat
 * and chat-user ids, parent links, date, text, coordinates, status values, extra, promotion and
 * pin data. createSchema installs the list returned by the static fields(). Unlike ChatMessages,
 * it has an image_id column and lacks answers_qty, the file columns, uid, edited, blocked, show,
 * is_encrypted and skdm.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class ChatAddMessages extends DBBase {

    public ChatAddMessages() {}

    public ChatAddMessages(SQLiteDatabase database) {  super(database); }
    public ChatAddMessages(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("ChatAddMessages");
        setFields(ChatAddMessages.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true,  fields);

        addField("chat_id", FIELD_TYPE_INT, false, fields);
        addField("chat_user_id", FIELD_TYPE_INT, false, fields);
        addField("image_id", FIELD_TYPE_INT, false, fields);
        // parent_id and parent_chat_id are plain integers, and no link to another table is
        // declared for them here.
        addField("parent_id", FIELD_TYPE_INT, false, fields);
        addField("parent_chat_id", FIELD_TYPE_INT, false, fields);
        // date, text, latitude, longitude and extra are TEXT, so dates and coordinates are stored
        // as strings, not numbers.
        addField("date", FIELD_TYPE_TEXT, false, fields);
        addField("text", FIELD_TYPE_TEXT, false, fields);
        addField("latitude", FIELD_TYPE_TEXT, false, fields);
        addField("longitude", FIELD_TYPE_TEXT, false, fields);
        addField("viewed", FIELD_TYPE_INT, false, fields);
        addField("status", FIELD_TYPE_INT, false, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        addField("chat_notification_id", FIELD_TYPE_INT, false, fields);
        addField("is_parent", FIELD_TYPE_INT, false, fields);
        addField("extra", FIELD_TYPE_TEXT, false, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("pinned", FIELD_TYPE_INT, false, fields);
        addField("message_type", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
