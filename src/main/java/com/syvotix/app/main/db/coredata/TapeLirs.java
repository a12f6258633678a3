package com.syvotix.app.main.db.coredata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.main.db.DBBase;

import java.util.ArrayList;

/**
 * Table "TapeLirs". Only "pk" is passed TRUE as its third argument, and only "id" passes the extra
 * true flag.
 */
public class TapeLirs extends DBBase {

    public TapeLirs() {}

    public TapeLirs(SQLiteDatabase db) {
        super(db);
    }

    public TapeLirs(SQLiteDatabase db, Cursor cursor) {
        super(db, cursor);
    }

    @Override
    protected void createSchema() {
        setTableName("TapeLirs");
        setFields(fields());
    }

    public static ArrayList<Bundle> fields() {
        ArrayList<Bundle> fields = new ArrayList<>();

        addField("pk",                  1, DBBase.TRUE,  fields);
        addField("id",                  1, DBBase.FALSE, true, fields);
        addField("lir_id",              1, DBBase.FALSE, fields);
        addField("owner_id",            1, DBBase.FALSE, fields);
        addField("icon_id",             1, DBBase.FALSE, fields);
        addField("chat_id",             1, DBBase.FALSE, fields);
        addField("type",                1, DBBase.FALSE, fields);
        addField("title",               2, DBBase.FALSE, fields);
        addField("details",             2, DBBase.FALSE, fields);
        // latitude, longitude and distance carry code 2, the same as title and details, rather
        // than a code of their own.
        addField("latitude",            2, DBBase.FALSE, fields);
        addField("longitude",           2, DBBase.FALSE, fields);
        addField("position",            1, DBBase.FALSE, fields);
        addField("subscribers_qty",     1, DBBase.FALSE, fields);
        addField("unread_messages_qty", 1, DBBase.FALSE, fields);
        addField("distance",            2, DBBase.FALSE, fields);
        addField("start_date",          2, DBBase.FALSE, fields);
        addField("end_date",            2, DBBase.FALSE, fields);
        addField("expired",             2, DBBase.FALSE, fields);
        addField("data_type",           1, DBBase.FALSE, fields);
        addField("category_id",         1, DBBase.FALSE, fields);
        // "pos" is a separate column from "position" above, so changing one leaves the other as it
        // is.
        addField("pos",                 1, DBBase.FALSE, fields);

        return fields;
    }
}
