/*
 * Declares the Likes table for DBBase: owner_id and user_id, a viewed value, a likes count and a
 * pos value, all integers. createSchema installs the list returned by the static fields().
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Likes extends DBBase {

    public Likes() {
    }

    public Likes(SQLiteDatabase database) {  super(database); }
    public Likes(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Likes");
        setFields(Likes.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        addField("viewed", FIELD_TYPE_INT, false, fields);
        // viewed, likes and pos use the shorter overload with false, like every column except pk
        // and id.
        addField("likes", FIELD_TYPE_INT, false, fields);
        addField("pos", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
