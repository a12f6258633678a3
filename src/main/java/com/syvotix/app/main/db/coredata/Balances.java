/*
 * Declares the Balances table schema through DBBase. createSchema sets the table name and passes
 * in the list from the static fields(), which builds a fresh ArrayList of field Bundles on each
 * call. All seven columns are integers.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Balances extends DBBase {

    public Balances() {
    }

    public Balances(SQLiteDatabase database) {  super(database); }
    public Balances(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Balances");
        setFields(Balances.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();
        // Only pk passes true as the third argument, and id is the only column added through the
        // overload with a second flag.
        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("points", FIELD_TYPE_INT, false, fields);
        addField("price", FIELD_TYPE_INT, false, fields);
        addField("duration", FIELD_TYPE_INT, false, fields);
        addField("vip", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
