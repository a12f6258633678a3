/*
 * Defines the MapClusters table for DBBase: createSchema sets the name and takes the columns from
 * the static fields(). The three constructors forward to DBBase unchanged.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class MapClusters extends DBBase {
    public MapClusters() {
        super();
    }

    public MapClusters(SQLiteDatabase db) {
        super(db);
    }

    public MapClusters(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("MapClusters");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("type", FIELD_TYPE_INT, false, fields);
        // Latitude and longitude are declared TEXT here, unlike MapLirs, which declares them
        // DOUBLE. Code that moves coordinates between the two tables has to convert them.
        addField("latitude", FIELD_TYPE_TEXT, false, fields);
        addField("longitude", FIELD_TYPE_TEXT, false, fields);
        addField("distance", FIELD_TYPE_INT, false, fields);
        addField("radius", FIELD_TYPE_INT, false, fields);
        addField("count", FIELD_TYPE_INT, false, fields);

        return fields;
    }
}
