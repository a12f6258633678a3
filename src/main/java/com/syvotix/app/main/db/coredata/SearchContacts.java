package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Schema for "SearchContacts". The constructors only delegate to DBBase.
 */
public class SearchContacts extends DBBase {
    public SearchContacts() {
        super();
    }

    public SearchContacts(SQLiteDatabase db) {
        super(db);
    }

    public SearchContacts(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("SearchContacts");
        setFields(fields());
    }

    /**
     * Builds a new list on each call, in call order.
     */
    public static ArrayList<Bundle> fields() {

        ArrayList<Bundle> arrayList = new ArrayList<>();

        addField("pk", 1, true, arrayList);
        addField("id", 1, false, true, arrayList);
        addField("avatar_id", 1, false, arrayList);
        addField("username", 2, false, arrayList);
        addField("phone_number", 2, false, arrayList);
        // "birthday" and "last_online_date" use code 2, while "is_online" and "permissions" use
        // code 1.
        addField("birthday", 2, false, arrayList);
        addField("details", 2, false, arrayList);
        addField("permissions", 1, false, arrayList);
        addField("is_online", 1, false, arrayList);
        addField("last_online_date", 2, false, arrayList);
        addField("subscribers", 1, false, arrayList);

        return arrayList;
    }
}
