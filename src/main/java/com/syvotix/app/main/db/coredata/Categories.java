package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for the Categories table.
 */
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

    /**
     * Builds a new list on each call.
     */
    public static ArrayList<Bundle> fields(){
        ArrayList<Bundle> fields = new ArrayList<>();
        addField("pk", 1, true, fields);
        addField("id", 1, false, true, fields);

        addField("title", 2, false, fields);
        addField("details", 2, false, fields);
        // Unlike the other tables, icon_id, position and every show_* column also pass the extra
        // true that elsewhere only "id" passes.
        addField("icon_id", 1, false, true, fields);
        addField("position", 1, false, true, fields);
        addField("show_datetime", 1, false, true, fields);
        addField("show_duration", 1, false, true, fields);
        addField("show_members", 1, false, true, fields);
        addField("show_number_of_members", 1, false, true, fields);
        addField("show_opening_hours", 1, false, true, fields);
        addField("show_services", 1, false, true, fields);

        return fields;
    }

}
