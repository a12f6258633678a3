/*
 * Defines the Bans table for DBBase, which pairs owner_id with user_id and adds a creation time.
 * createSchema reuses the list from the static fields(), so a column added there reaches both the
 * instance schema and any caller of fields().
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Bans extends DBBase {


    /**
     * Bans
     */
    public Bans() {
    }

    public Bans(SQLiteDatabase database) {
        super(database);
    }

    public Bans(SQLiteDatabase database, Cursor cursor) {
        super(database, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Bans");
        setFields(Bans.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        // created_at is the only TEXT column here, so the time is kept as a string rather than a
        // number.
        addField("created_at", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }

}
