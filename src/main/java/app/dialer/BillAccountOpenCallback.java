package app.dialer;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zentelio.persaud.gdial.BillAccountRoomDatabase_Impl;

/**
 * Creates the bill_accounts schema in a new database and checks that an opened database still
 * matches it.
 */
public class BillAccountOpenCallback extends RoomOpenHelper.Delegate {

	public final BillAccountRoomDatabase_Impl database;

	public BillAccountOpenCallback(BillAccountRoomDatabase_Impl database, int version) {
		super(version);
		this.database = database;
	}

	/**
	 * Both tables use IF NOT EXISTS, so running this again is harmless. INSERT OR REPLACE keeps
	 * exactly one master row with id 42 and overwrites any earlier hash.
	 */
	@Override
	public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
		supportSQLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS `bill_accounts` (`number` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`number`))");
		supportSQLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		supportSQLiteDatabase
				.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8cdb396518463671791975b28f7fa336')");
	}

	@Override
	public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
		supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `bill_accounts`");
		List callbacks = BillAccountRoomDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (int i = 0, size = callbacks.size(); i < size; i++) {
				((RoomDatabase.Callback) callbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
			}
		}
	}

	@Override
	public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
		List callbacks = BillAccountRoomDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (int i = 0, size = callbacks.size(); i < size; i++) {
				((RoomDatabase.Callback) callbacks.get(i)).onCreate(supportSQLiteDatabase);
			}
		}
	}

	@Override
	public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
		BillAccountRoomDatabase_Impl.setDatabase(database, supportSQLiteDatabase);
		BillAccountRoomDatabase_Impl.initInvalidationTracker(database, supportSQLiteDatabase);
		List callbacks = BillAccountRoomDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (int i = 0, size = callbacks.size(); i < size; i++) {
				((RoomDatabase.Callback) callbacks.get(i)).onOpen(supportSQLiteDatabase);
			}
		}
	}

	@Override
	public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
		HashMap<String, TableInfo.Column> hashMap = new HashMap<>(2);
		// number is primary key column 1 and name is 0, meaning not part of the key. Because
		// number is the key, there is one row per number.
		hashMap.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, 1));
		hashMap.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
		TableInfo expected = new TableInfo("bill_accounts", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));

		// Columns as stored in the database
		Cursor columnCursor = supportSQLiteDatabase.query(new SimpleSQLiteQuery("PRAGMA table_info(`bill_accounts`)"));
		HashMap<String, TableInfo.Column> columns = new HashMap<>();
		try {
			if (columnCursor.getColumnCount() > 0) {
				int nameIndex = columnCursor.getColumnIndex("name");
				int typeIndex = columnCursor.getColumnIndex("type");
				int notNullIndex = columnCursor.getColumnIndex("notnull");
				int primaryKeyIndex = columnCursor.getColumnIndex("pk");
				int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
				while (columnCursor.moveToNext()) {
					String name = columnCursor.getString(nameIndex);
					columns.put(name, new TableInfo.Column(name, columnCursor.getString(typeIndex),
							columnCursor.getInt(notNullIndex) != 0, columnCursor.getInt(primaryKeyIndex),
							columnCursor.getString(defaultValueIndex), 2));
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if a read throws.
			columnCursor.close();
		}

		// Foreign keys, one entry per key id (rows with sequence 0)
		// A key spanning several columns has one row per column. Only the seq 0 row adds
		// an entry; its from and to lists come from the mappings whose id equals that key's
		// id.
		TableInfo stored = TableInfo.read(supportSQLiteDatabase, "bill_accounts");
		Set<TableInfo.ForeignKey> foreignKeys = stored.foreignKeys;

		// Indices created by statements; null when they cannot be read
		// Only origin "c" rows, made by CREATE INDEX, are compared. Rows for the
		// primary key and UNIQUE constraints are skipped.
		// One index that cannot be read makes the whole set null and stops the scan.
		Set<TableInfo.Index> indices = stored.indices;

		TableInfo found = new TableInfo("bill_accounts", columns, foreignKeys, indices);
		// No foreign keys or indices are expected, so any found in the database makes the check
		// fail.
		if (expected.equals(found)) {
			return new RoomOpenHelper.ValidationResult(true, null);
		}
		return new RoomOpenHelper.ValidationResult(false, "bill_accounts(zentelio.persaud.gdial.BillAccount).\n Expected:\n" + expected
				+ "\n Found:\n" + found);
	}
}
