/*
 * Defines the PromotionBlocks table for DBBase: createSchema names it and installs the columns
 * from the static fields(). The three constructors pass their arguments to DBBase.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

public class PromotionBlocks extends DBBase {
    public PromotionBlocks() {
        super();
    }

    public PromotionBlocks(SQLiteDatabase db) {
        super(db);
    }

    public PromotionBlocks(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("PromotionBlocks");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk", FIELD_TYPE_INT, true, fields);
        addField("id", FIELD_TYPE_INT, false, true, fields);
        addField("promotion_id", FIELD_TYPE_INT, false, fields);
        addField("user_id", FIELD_TYPE_INT, false, fields);
        // "created_at" is declared TEXT here, as in every table of this package that has it.
        addField("created_at", FIELD_TYPE_TEXT, false, fields);

        return fields;
    }
}
