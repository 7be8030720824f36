/*
 * Inserts to contacts land in raw_contacts and are read back through a view that adds
 * has_phone_number.
 */
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the device's Contacts and CallLog providers, for tests and tries: one small SQLite
 * database that answers the URIs the app reads (calls, contacts, phones, phone_lookup/number) and
 * takes inserts of calls, contacts and phones. Register it for ContactsContract.AUTHORITY and
 * CallLog.AUTHORITY with Robolectric.setupContentProvider.
 */
public class DeviceProvider extends ContentProvider {
	private static final String[] SCHEMA = {
			"CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER, type INTEGER)",
			"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0,"
					+ " photo_uri TEXT, photo_thumb_uri TEXT)",
			"CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER, data3 TEXT)",
			"CREATE VIEW contacts AS SELECT *, EXISTS (SELECT 1 FROM phones WHERE contact_id = raw_contacts._id)"
					+ " AS has_phone_number FROM raw_contacts",
			"CREATE VIEW phone_lookup AS SELECT c._id, c.display_name, c.photo_uri, c.photo_thumb_uri, p.data1 AS number"
					+ " FROM raw_contacts c JOIN phones p ON p.contact_id = c._id" };

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String statement : SCHEMA)
					db.execSQL(statement);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** calls, contacts, phone_lookup/NUMBER, or data/phones, read from the URI's path. */
	private static String table(Uri uri) {
		String first = uri.getPathSegments().get(0);
		return "data".equals(first) ? "phones" : first;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if ("phone_lookup".equals(table)) {
			selection = "number = ?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		long id = mHelper.getWritableDatabase().insertOrThrow("contacts".equals(table) ? "raw_contacts" : table, null,
				values);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public String getType(Uri uri) {
		// Gives null, where the platform's contacts and call-log providers return a MIME type for
		// their URIs.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
