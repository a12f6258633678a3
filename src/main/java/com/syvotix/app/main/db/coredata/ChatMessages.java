/*
 * Declares the 28-column ChatMessages table for DBBase. createSchema names it and installs the
 * list that the static fields() builds, one Bundle per addField call and in that order. It shares
 * its leading columns with ChatAddMessages and adds answer counts, file references, uid, edit,
 * block, show, encryption and skdm columns.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true,  fields);
        addField("chat_id", FIELD_TYPE_INT, false, fields);
        addField("chat_user_id", FIELD_TYPE_INT, false, fields);
        addField("parent_id", FIELD_TYPE_INT, false, fields);
        addField("parent_chat_id", FIELD_TYPE_INT, false, fields);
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
        addField("answers_qty", FIELD_TYPE_INT, false, fields);
        // file_id holds a single integer, while file_ids is TEXT, so several file references share
        // one string whose format is not set here.
        addField("file_id", FIELD_TYPE_INT, false, fields);
        addField("file_ids", FIELD_TYPE_TEXT, false, fields);
        addField("uid", FIELD_TYPE_TEXT, false, fields);
        // edited is TEXT, unlike blocked and pinned, which are integers.
        addField("edited", FIELD_TYPE_TEXT, false, fields);
        addField("blocked", FIELD_TYPE_INT, false, fields);
        addField("message_type", FIELD_TYPE_INT, false, fields);
        // Any column added to fields() also reaches the instance schema through createSchema, at
        // the position where it is added.
        addField("show", FIELD_TYPE_INT, false, fields);
        addField("is_encrypted", FIELD_TYPE_INT, false, fields);
        addField("skdm", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }

}
