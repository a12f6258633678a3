/*
 * Defines the Matches table for DBBase: createSchema names it and installs the columns from the
 * static fields(). The constructors forward to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Matches extends DBBase {
    public Matches() {
        super();
    }

    public Matches(SQLiteDatabase db) {
        super(db);
    }

    public Matches(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Matches");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        // "viewed" and "pos" are plain INT columns, and fields() returns them after the key
        // columns in call order.
        addField("viewed", FIELD_TYPE_INT, false, fields);
        addField("pos", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
