package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Friends table.
 */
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

    /**
     * Builds a new list on each call. Each row holds a user_id and friend_id pair, both with code
     * 1.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);

        addField("user_id", 1, false, fields);
        addField("friend_id", 1, false, fields);

        return fields;
    }

}
