/*
 * Declares the Friends table for DBBase: two integer ids, user_id and friend_id, alongside pk and
 * id. createSchema installs the list that the static fields() returns.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Friends extends DBBase {

    /**
     * Friends
     */
    public Friends() {
    }

    public Friends(SQLiteDatabase database) {  super(database); }
    public Friends(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Friends");
        setFields(Friends.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("user_id", FIELD_TYPE_INT, false, fields);
        // user_id and friend_id are both plain integers declared with the shorter overload and
        // false as the flag.
        addField("friend_id", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
