/*
 * Declares the Users table for the DBBase layer. createSchema passes the table name and the column
 * list, and the static fields() builds that list as one Bundle per column, in call order, through
 * addField. Each row holds a user's identity and contact fields, social login data, presence, VIP
 * state and a set of profile attributes stored as integers.
 */
package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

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

    /**
     * Because it is public and static, fields() can be called without a Users instance, and each
     * call returns a new list.
     */
    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",                      FIELD_TYPE_INT, DBBase.TRUE, fields);
        // id is the only column added through the overload with a trailing true, and pk is the
        // only one given DBBase.TRUE.
        addField("id",                      FIELD_TYPE_INT, DBBase.FALSE, true, fields);
        addField("avatar_id",               FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("name",                    FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("first_name",              FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("last_name",               FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("username",                FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("email",                   FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("phone_number",            FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        // birthday, last_online_date, vip_expired_at and create_at are kept as TEXT, so readers
        // receive them as strings.
        addField("birthday",                FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("gender",                  FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("details",                 FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("status",                  FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        // vip, accepted, permissions and is_online are stored as INT columns.
        addField("vip",                     FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("social_id",               FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("social_provider",         FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("accepted",                FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("permissions",             FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("is_online",               FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("last_online_date",        FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("subscribers",             FIELD_TYPE_INT, DBBase.FALSE, fields);
        // tag_interests keeps a user's interests as one TEXT value on the user row, alongside the
        // separate UserInterests table.
        addField("tag_interests",           FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        // education through number_of_banges are INT columns, so each of these attributes is
        // stored as a number rather than as text.
        addField("education",               FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("financial_situation",     FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("accommodations",          FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("children",                FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("smoking",                 FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("alcohol",                 FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("number_of_banges",        FIELD_TYPE_INT, DBBase.FALSE, fields);
        addField("vip_expired_at",          FIELD_TYPE_TEXT, DBBase.FALSE, fields);
        addField("create_at",               FIELD_TYPE_TEXT, DBBase.FALSE, fields);

        return fields;
    }
}
