package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Table "Users", the longest field list here. addField appends in call order, so the list keeps
 * the order written below.
 */
public class Users extends DBBase {

    public Users() {}

    public Users(SQLiteDatabase db) {
        super(db);
    }

    public Users(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("Users");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",                      1, DBBase.TRUE, fields);
        // "id" is the only column given the extra true argument, and "pk" is the only one marked
        // TRUE.
        addField("id",                      1, DBBase.FALSE, true, fields);
        addField("avatar_id",               1, DBBase.FALSE, fields);
        addField("name",                    2, DBBase.FALSE, fields);
        addField("first_name",              2, DBBase.FALSE, fields);
        addField("last_name",               2, DBBase.FALSE, fields);
        addField("username",                2, DBBase.FALSE, fields);
        addField("email",                   2, DBBase.FALSE, fields);
        addField("phone_number",            2, DBBase.FALSE, fields);
        addField("birthday",                2, DBBase.FALSE, fields);
        addField("gender",                  1, DBBase.FALSE, fields);
        addField("details",                 2, DBBase.FALSE, fields);
        addField("status",                  2, DBBase.FALSE, fields);
        addField("vip",                     1, DBBase.FALSE, fields);
        addField("social_id",               2, DBBase.FALSE, fields);
        addField("social_provider",         2, DBBase.FALSE, fields);
        addField("accepted",                1, DBBase.FALSE, fields);
        addField("permissions",             1, DBBase.FALSE, fields);
        addField("is_online",               1, DBBase.FALSE, fields);
        addField("last_online_date",        2, DBBase.FALSE, fields);
        addField("subscribers",             1, DBBase.FALSE, fields);
        // tag_interests uses code 2, while education through number_of_banges use code 1.
        addField("tag_interests",           2, DBBase.FALSE, fields);
        addField("education",               1, DBBase.FALSE, fields);
        addField("financial_situation",     1, DBBase.FALSE, fields);
        addField("accommodations",          1, DBBase.FALSE, fields);
        addField("children",                1, DBBase.FALSE, fields);
        addField("smoking",                 1, DBBase.FALSE, fields);
        addField("alcohol",                 1, DBBase.FALSE, fields);
        // Column names are plain strings, so number_of_banges and create_at must be spelled
        // exactly like this wherever they are read.
        addField("number_of_banges",        1, DBBase.FALSE, fields);
        addField("vip_expired_at",          2, DBBase.FALSE, fields);
        addField("create_at",               2, DBBase.FALSE, fields);

        return fields;
    }
}
