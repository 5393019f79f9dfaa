// Stand-in for the phone's contacts provider (ContactsContract), which Robolectric does not have:
// contacts and their phone numbers in an in-memory SQLite database. Register it with
// Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY) and
// give it a phone book through insert: Contacts.CONTENT_URI takes DISPLAY_NAME (and
// PHOTO_THUMBNAIL_URI), Data.CONTENT_URI takes CONTACT_ID, MIMETYPE and Phone.NUMBER.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

public class ContactsProviderStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
				+ " photo_thumb_uri TEXT, has_phone_number INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " mimetype TEXT, data1 TEXT)");
		return true;
	}

	/** contacts for Contacts.CONTENT_URI, data for Data.CONTENT_URI. */
	private static String table(Uri uri) {
		if (uri.equals(Contacts.CONTENT_URI)) return "contacts";
		if (uri.equals(Data.CONTENT_URI)) return "data";
		// Android's provider serves many more URIs, Phone.CONTENT_URI among them; here any other
		// URI throws.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Android's provider refuses inserts on Contacts.CONTENT_URI and builds contacts from raw
		// contacts; here both tables take rows as given.
		long id = db.insert(table(uri), null, values);
		// A contact has a phone number once a phone row names it.
		if (uri.equals(Data.CONTENT_URI) && Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
			ContentValues has = new ContentValues();
			has.put(Contacts.HAS_PHONE_NUMBER, 1);
			db.update("contacts", has, Contacts._ID + "=?", new String[]{values.getAsString(Data.CONTACT_ID)});
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		// Null here; Android's provider gives the URI's MIME type.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
