/*
 * Stands in for the system contacts provider, keeping the phone book in memory as a list of
 * ContentValues rows, each with a raw contact id, a MIME type and a "data1" value. install
 * registers it under ContactsContract's authority and grants both contacts permissions. add and
 * the app's own inserts put rows in; query, nameOf and nameOfRaw read them back. Name and phone
 * rows are joined only through their shared raw contact id. The rawContacts counter is shared by
 * add and RawContacts inserts, so the two never hand out the same id.
 */
package com.syvotix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for contacts: the phone book (ContactsContract's provider, which Robolectric
 * lacks) with the raw contacts and data rows that the contacts app keeps, and the granted
 * contacts permissions.
 */
public class HostContacts extends ContentProvider {

    /**
     * Rows in the order they were added; the lookups return the first match.
     */
    private final List<ContentValues> data = new ArrayList<>();
    /**
     * Last raw contact id handed out; it starts at 0, so the first id is 1.
     */
    private int rawContacts;

    /** Installs the phone book and grants the app READ_CONTACTS and WRITE_CONTACTS. */
    public static HostContacts install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        return Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
    }

    /** A contact that the owner of the phone typed in. */
    public void add(String name, String number) {
        // The first call gets raw id 1 and the second gets 2; both of a call's rows carry the same
        // id.
        long raw = ++rawContacts;
        data.add(row(raw, StructuredName.CONTENT_ITEM_TYPE, name));
        data.add(row(raw, Phone.CONTENT_ITEM_TYPE, number));
    }

    /** The phone book's name for a number, or null. */
    public String nameOf(String number) {
        for (ContentValues phone : data) {
            // Numbers are compared with String.equals as they were stored, with no normalising of
            // the format.
            if (Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(ContactsContract.Data.MIMETYPE))
                    && number.equals(phone.getAsString(Phone.NUMBER))) {
                return nameOfRaw(phone.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
            }
        }
        return null;
    }

    private static ContentValues row(long raw, String mimeType, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        // "data1" is the column that Phone.NUMBER and StructuredName.DISPLAY_NAME both name, so
        // one helper fills both kinds of row.
        values.put("data1", value);
        return values;
    }

    private String nameOfRaw(long raw) {
        for (ContentValues name : data) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(name.getAsString(ContactsContract.Data.MIMETYPE))
                    && name.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == raw) {
                return name.getAsString("data1");
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor has the caller's columns, so a URI other than Phone.CONTENT_URI gets an empty
        // cursor with those columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.equals(Phone.CONTENT_URI)) return cursor;
        for (ContentValues phone : data) {
            if (!Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(ContactsContract.Data.MIMETYPE))) continue;
            long raw = phone.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
            Object[] values = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) {
                switch (projection[k]) {
                    // There is no separate contact aggregation: a contact's id is its raw id, so
                    // the contact added second reports CONTACT_ID 2.
                    case Phone.CONTACT_ID: values[k] = raw; break;
                    case Phone.DISPLAY_NAME: values[k] = nameOfRaw(raw); break;
                    // Other columns are read from the row by name: Phone.NUMBER finds data1, and a
                    // column the row lacks gives null.
                    default: values[k] = phone.get(projection[k]);
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            // Only an id is handed out here and no row is stored; later Data inserts carry this id
            // in RAW_CONTACT_ID.
            return Uri.withAppendedPath(uri, String.valueOf(++rawContacts));
        }
        // The returned id is the list's size, so the second row stored comes back as ".../2".
        data.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(data.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows are never removed or changed here; delete and update report zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
