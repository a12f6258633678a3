/*
 * Declares the Favorites table for DBBase, which pairs an owner_id with a user_id alongside pk and
 * id, all integers. createSchema passes in the list returned by the static fields(), which is
 * built fresh on each call.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Favorites extends DBBase {

    public Favorites() {
    }

    public Favorites(SQLiteDatabase database) {  super(database); }
    public Favorites(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Favorites");
        setFields(Favorites.fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();
        // Only pk passes true as the third argument, and only id uses the overload with an extra
        // flag.
        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("owner_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
