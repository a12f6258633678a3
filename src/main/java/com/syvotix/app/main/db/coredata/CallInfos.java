/*
 * Declares the CallInfos table for DBBase, with integer identifiers and three TEXT columns.
 * createSchema sets the table name and hands over the list that fields() builds, in the order of
 * the addField calls below.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class CallInfos extends DBBase {

    public CallInfos() {
    }

    public CallInfos(SQLiteDatabase database) {  super(database); }
    public CallInfos(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("CallInfos");
        setFields(CallInfos.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        // Only pk takes true as the third argument, and only id uses the overload with a fourth
        // flag.
        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("voximplant_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("path", FIELD_TYPE_TEXT, false, fields);
        addField("password", FIELD_TYPE_TEXT, false, fields);
        addField("username", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }

}
