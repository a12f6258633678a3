package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Badges table. Its field list comes from the static fields(), so it can be read
 * without a database.
 */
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

    /**
     * Builds a new list on each call, so every instance gets its own list. Entries keep the order
     * of the addField calls below.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();
        // Only "pk" passes true as the third argument, and only "id" uses the five-argument form.
        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);
        addField("user_id", 1, false, fields);
        addField("total", 1, false, fields);
        addField("notifications", 1, false, fields);
        addField("chat", 1, false, fields);
        addField("lir", 1, false, fields);
        addField("likes", 1, false, fields);
        addField("matches", 1, false, fields);
        addField("support", 1, false, fields);
        addField("system_chats", 1, false, fields);

        return fields;
    }
}
