/*
 * Stand-in for Android's contacts provider, which Robolectric lacks: a ContentProvider on SQLite
 * with the raw contacts and data the app inserts, finds, deletes and reads a name from. Each raw
 * contact is a contact of its own. The start and the tests register it under
 * ContactsContract.AUTHORITY.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (contact_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Inserts into raw_contacts or data, the table that the Uri names. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        if (table.equals("data")) {
            // Each raw contact becomes its own contact here; Android's provider may join several
            // raw contacts into one.
            values.put(ContactsContract.Data.CONTACT_ID, values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        }
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table, null, values));
    }

    /** Data rows, or the display name of one contact (contacts/<id>). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (uri.getPathSegments().get(0).equals("contacts")) {
            return db.rawQuery("SELECT contact_id AS _id, data1 AS display_name FROM data WHERE contact_id = ? AND mimetype = ?",
                    new String[]{uri.getLastPathSegment(), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        }
        return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Deletes raw contacts, and the data rows that belonged to them. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete("raw_contacts", selection, selectionArgs);
        db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT contact_id FROM raw_contacts)");
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This updates nothing and returns 0, unlike Android's provider.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
