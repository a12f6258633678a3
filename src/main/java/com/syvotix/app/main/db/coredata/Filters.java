package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Filters table.
 */
public class Filters extends DBBase {

    public Filters() {
    }

    public Filters(SQLiteDatabase database) {  super(database); }
    public Filters(SQLiteDatabase database, Cursor cursor){  super(database, cursor); }

    @Override
    protected void createSchema() {
        setTableName("Filters");
        setFields(Filters.fields());
    }

    /**
     * Builds a new list on each call. name is the only column with code 2, and the age bounds are
     * two separate code-1 columns.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);

        addField("name", 2, false, fields);
        addField("sort_asc", 1, false, fields);
        addField("category_id", 1, false, fields);
        addField("gender", 1, false, fields);
        addField("interest_id", 1, false, fields);
        addField("min_age", 1, false, fields);
        addField("max_age", 1, false, fields);

        return fields;
    }

}
