/*
 * Describes the Categories table for DBBase: a title, details, an icon reference, a position and
 * six show_ columns. createSchema installs the list from the static fields(), so both share one
 * definition.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class Categories extends DBBase {
    public Categories() {
    }

    public Categories(SQLiteDatabase database){
        super(database);
    }

    public Categories(SQLiteDatabase database, Cursor cursor){
        super(database, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Categories");
        setFields(Categories.fields());
    }

    public static ArrayList<Bundle> fields(){
        ArrayList<Bundle> fields = new ArrayList<>();
        addField("pk", FIELD_TYPE_INT, true, fields);
        // In this table id is not the only column that uses the overload with a second flag.
        // icon_id, position and every show_ column below also pass true there.
        addField("id", FIELD_TYPE_INT, false, true, fields);

        // title and details are TEXT and, unlike the integer columns after them, use the shorter
        // overload.
        addField("title", FIELD_TYPE_TEXT, false, fields);
        addField("details", FIELD_TYPE_TEXT, false, fields);
        addField("icon_id", FIELD_TYPE_INT, false, true, fields);
        addField("position", FIELD_TYPE_INT, false, true, fields);
        addField("show_datetime", FIELD_TYPE_INT, false, true, fields);
        addField("show_duration", FIELD_TYPE_INT, false, true, fields);
        addField("show_members", FIELD_TYPE_INT, false, true, fields);
        addField("show_number_of_members", FIELD_TYPE_INT, false, true, fields);
        addField("show_opening_hours", FIELD_TYPE_INT, false, true, fields);
        addField("show_services", FIELD_TYPE_INT, false, true, fields);

        return fields;
    }

}
