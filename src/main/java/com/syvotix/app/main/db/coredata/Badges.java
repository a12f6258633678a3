/*
 * Describes the Badges table for the DBBase layer. createSchema names the table and installs the
 * column list that the static fields() builds, so the schema an instance uses matches the list
 * other code can read without an instance. Every column is an integer, and the list follows the
 * order of the addField calls.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Badges extends DBBase {
    public Badges() {
    }

    public Badges(SQLiteDatabase database) {  super(database); }
    public Badges(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Badges");
        setFields(Badges.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();
        // Only pk passes true as the third argument. Only id uses the overload with an extra flag,
        // and it passes true there.
        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("total", FIELD_TYPE_INT, false, fields);
        addField("notifications", FIELD_TYPE_INT, false, fields);
        addField("chat", FIELD_TYPE_INT, false, fields);
        addField("lir", FIELD_TYPE_INT, false, fields);
        addField("likes", FIELD_TYPE_INT, false, fields);
        addField("matches", FIELD_TYPE_INT, false, fields);
        addField("support", FIELD_TYPE_INT, false, fields);
        addField("system_chats", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
