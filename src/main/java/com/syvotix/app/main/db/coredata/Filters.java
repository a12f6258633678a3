/*
 * Declares the Filters table for DBBase: a name, a sort_asc value, and criteria for category,
 * gender, interest and an age range. createSchema installs the list from the static fields().
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);

        addField("name", FIELD_TYPE_TEXT, false, fields);
        addField("sort_asc", FIELD_TYPE_INT, false, fields);
        // category_id and interest_id are plain integers, and no link to Categories or Interests
        // is declared here.
        addField("category_id", FIELD_TYPE_INT, false, fields);
        addField("gender", FIELD_TYPE_INT, false, fields);
        addField("interest_id", FIELD_TYPE_INT, false, fields);
        // min_age and max_age are separate integers, and the schema does not require min_age to be
        // at most max_age.
        addField("min_age", FIELD_TYPE_INT, false, fields);
        addField("max_age", FIELD_TYPE_INT, false, fields);

        return fields;
    }

}
