// Stand-in for Android's own contacts provider (authority com.android.contacts), which Robolectric lacks: SQLite
// behind exactly the URIs and columns that Contact uses. The start example and the tests register it.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
    private static final String[] TABLES = {"raw_contacts", "data", "contacts", "contacts", "phones", "emails"};
    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_type TEXT, account_name TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER,"
                    + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT)",
            // One raw contact makes one contact, of the same id.
            "CREATE TRIGGER raw_contact_insert AFTER INSERT ON raw_contacts BEGIN"
                    + " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END",
            "CREATE TRIGGER data_insert AFTER INSERT ON data BEGIN UPDATE data SET contact_id ="
                    + " (SELECT contact_id FROM raw_contacts WHERE _id = new.raw_contact_id) WHERE _id = new._id; END",
            "CREATE VIEW contacts AS SELECT _id, (SELECT data1 FROM data d WHERE d.contact_id = r._id"
                    + " AND mimetype = 'vnd.android.cursor.item/name' AND data1 IS NOT NULL) AS display_name,"
                    + " EXISTS (SELECT 1 FROM data d WHERE d.contact_id = r._id"
                    + " AND mimetype = 'vnd.android.cursor.item/phone_v2') AS has_phone_number FROM raw_contacts r",
            "CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/phone_v2'",
            "CREATE VIEW emails AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/email_v2'",
    };
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int CONTACT = 3;

    static {
        String[] paths = {"raw_contacts", "data", "contacts", "contacts/#", "data/phones", "data/emails"};
        for (int i = 0; i < paths.length; i++) matcher.addURI(ContactsContract.AUTHORITY, paths[i], i);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory only, so every provider instance starts empty, while
        // Android's provider keeps contacts on disk.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) db.execSQL(sql);
        return true;
    }

    private static String table(Uri uri) {
        int match = matcher.match(uri);
        if (match < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (matcher.match(uri) == CONTACT) {
            // The caller's selection is replaced by the id, while Android's provider combines the
            // two.
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, while Android's contacts provider applies them.
        throw new UnsupportedOperationException("Contact updates nothing");
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, while Android's provider returns the MIME type of its contact
        // and data URIs.
        return null;
    }
}
