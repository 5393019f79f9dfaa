package app.dialer;

import android.database.Cursor;

import c.r.i_2;
import c.r.n.c_2;
import c.t.a.b;
import c.t.a.f.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import zentelio.persaud.gdial.BillAccountRoomDatabase_Impl;

/**
 * Creates the bill_accounts schema in a new database and checks that an opened database still
 * matches it.
 */
public class BillAccountOpenCallback extends i_2.a {

	public final BillAccountRoomDatabase_Impl database;

	public BillAccountOpenCallback(BillAccountRoomDatabase_Impl database, int i) {
		super(i);
		this.database = database;
	}

	/**
	 * Both tables use IF NOT EXISTS, so running this again is harmless. INSERT OR REPLACE keeps
	 * exactly one master row with id 42 and overwrites any earlier hash.
	 */
	@Override
	public void a(b supportSQLiteDatabase) {
		((a) supportSQLiteDatabase)
				.b.execSQL("CREATE TABLE IF NOT EXISTS `bill_accounts` (`number` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`number`))");
		((a) supportSQLiteDatabase)
				.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		((a) supportSQLiteDatabase)
				.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8cdb396518463671791975b28f7fa336')");
	}

	@Override
	public i_2.b b(b supportSQLiteDatabase) {
		HashMap<String, c_2.a> hashMap = new HashMap<>(2);
		// number is primary key column 1 and name is 0, meaning not part of the key. Because
		// number is the key, there is one row per number.
		hashMap.put("number", new c_2.a("number", "TEXT", true, 1, null, 1));
		hashMap.put("name", new c_2.a("name", "TEXT", false, 0, null, 1));
		c_2 expected = new c_2("bill_accounts", hashMap, new HashSet<c_2.b>(0), new HashSet<c_2.d_2>(0));
		a frameworkDatabase = (a) supportSQLiteDatabase;

		// Columns as stored in the database
		Cursor columnCursor = frameworkDatabase.j(new c.t.a.a("PRAGMA table_info(`bill_accounts`)"));
		HashMap<String, c_2.a> columns = new HashMap<>();
		try {
			if (columnCursor.getColumnCount() > 0) {
				int nameIndex = columnCursor.getColumnIndex("name");
				int typeIndex = columnCursor.getColumnIndex("type");
				int notNullIndex = columnCursor.getColumnIndex("notnull");
				int primaryKeyIndex = columnCursor.getColumnIndex("pk");
				int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
				while (columnCursor.moveToNext()) {
					String name = columnCursor.getString(nameIndex);
					columns.put(name, new c_2.a(name, columnCursor.getString(typeIndex),
							columnCursor.getInt(notNullIndex) != 0, columnCursor.getInt(primaryKeyIndex),
							columnCursor.getString(defaultValueIndex), 2));
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if a read throws.
			columnCursor.close();
		}

		// Foreign keys, one entry per key id (rows with sequence 0)
		HashSet<c_2.b> foreignKeys = new HashSet<>();
		Cursor foreignKeyCursor = frameworkDatabase.j(new c.t.a.a("PRAGMA foreign_key_list(`bill_accounts`)"));
		try {
			int idIndex = foreignKeyCursor.getColumnIndex("id");
			int sequenceIndex = foreignKeyCursor.getColumnIndex("seq");
			int tableIndex = foreignKeyCursor.getColumnIndex("table");
			int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
			int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
			List<c_2.c_3> mappings = c_2.a(foreignKeyCursor);
			int count = foreignKeyCursor.getCount();
			for (int position = 0; position < count; position++) {
				foreignKeyCursor.moveToPosition(position);
				// A key spanning several columns has one row per column. Only the seq 0 row adds
				// an entry; its from and to lists come from the mappings whose b equals that key's
				// id.
				if (foreignKeyCursor.getInt(sequenceIndex) != 0) {
					continue;
				}
				int id = foreignKeyCursor.getInt(idIndex);
				ArrayList<String> fromColumns = new ArrayList<>();
				ArrayList<String> toColumns = new ArrayList<>();
				for (c_2.c_3 mapping : mappings) {
					if (mapping.b == id) {
						fromColumns.add(mapping.d);
						toColumns.add(mapping.e);
					}
				}
				foreignKeys.add(new c_2.b(foreignKeyCursor.getString(tableIndex),
						foreignKeyCursor.getString(onDeleteIndex), foreignKeyCursor.getString(onUpdateIndex),
						fromColumns, toColumns));
			}
		} finally {
			foreignKeyCursor.close();
		}

		// Indices created by statements; null when they cannot be read
		Cursor indexCursor = frameworkDatabase.j(new c.t.a.a("PRAGMA index_list(`bill_accounts`)"));
		HashSet<c_2.d_2> indices;
		try {
			int nameIndex = indexCursor.getColumnIndex("name");
			int originIndex = indexCursor.getColumnIndex("origin");
			int uniqueIndex = indexCursor.getColumnIndex("unique");
			if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
				indices = null;
			} else {
				indices = new HashSet<>();
				while (indexCursor.moveToNext()) {
					// Only origin "c" rows, made by CREATE INDEX, are compared. Rows for the
					// primary key and UNIQUE constraints are skipped.
					if (!"c".equals(indexCursor.getString(originIndex))) {
						continue;
					}
					c_2.d_2 index = c_2.b(frameworkDatabase, indexCursor.getString(nameIndex),
							indexCursor.getInt(uniqueIndex) == 1);
					// One index that cannot be read makes the whole set null and stops the scan.
					if (index == null) {
						indices = null;
						break;
					}
					indices.add(index);
				}
			}
		} finally {
			indexCursor.close();
		}

		c_2 found = new c_2("bill_accounts", columns, foreignKeys, indices);
		// No foreign keys or indices are expected, so any found in the database makes the check
		// fail.
		if (expected.equals(found)) {
			return new i_2.b(true, null);
		}
		return new i_2.b(false, "bill_accounts(zentelio.persaud.gdial.BillAccount).\n Expected:\n" + expected
				+ "\n Found:\n" + found);
	}
}
