package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "MapClusters". Nothing is added to DBBase beyond the table name and the field list.
 */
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

    /**
     * Returns a fresh list on each call, ordered as the addField calls below.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("type", 1, false, arrayList);
        // Latitude and longitude use code 2 here, while MapLirs declares the same names with code
        // 7.
        addField("latitude", 2, false, arrayList);
        addField("longitude", 2, false, arrayList);
        addField("distance", 1, false, arrayList);
        addField("radius", 1, false, arrayList);
        addField("count", 1, false, arrayList);

        return arrayList;
    }
}
