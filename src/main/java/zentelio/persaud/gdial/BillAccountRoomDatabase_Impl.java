/*
 * Supplies Room's concrete database for the single table bill_accounts: createOpenHelper builds
 * the open helper around BillAccountOpenCallback, createInvalidationTracker watches that table,
 * and clearAllTables empties it. The static methods take an instance and expose Room's protected
 * callbacks list, database field and tracker start to code outside the class.
 */
package zentelio.persaud.gdial;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dialer.BillAccountDao;
import app.dialer.BillAccountOpenCallback;

import java.util.List;

public final class BillAccountRoomDatabase_Impl extends BillAccountRoomDatabase {
  public volatile BillAccountDao billAccountDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper wraps BillAccountOpenCallback, given this database and version 1, with the
    // identity and legacy hash strings Room compares with the ones stored in the file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
        new BillAccountOpenCallback(this, 1), "8cdb396518463671791975b28f7fa336", "0d301687e4dcdc4a4550f199bd99147f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only bill_accounts is registered, so observers can be told only about changes to that table.
    return new InvalidationTracker(this, "bill_accounts");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread, because the delete, checkpoint and vacuum below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bill_accounts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction whether the delete committed or threw; VACUUM follows only if no
      // outer transaction is still open, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns impl.mCallbacks, the callbacks added to the database builder.
   */
  public static List getCallbacks(BillAccountRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  /**
   * Stores the database in impl.mDatabase and returns the same object, so the call can be used inline.
   */
  public static SupportSQLiteDatabase setDatabase(BillAccountRoomDatabase_Impl impl, SupportSQLiteDatabase database) {
    impl.mDatabase = database;
    return database;
  }

  /**
   * Starts the invalidation tracker on the opened database (internalInitInvalidationTracker is
   * protected, so the open callback reaches it through here).
   */
  public static void initInvalidationTracker(BillAccountRoomDatabase_Impl impl, SupportSQLiteDatabase database) {
    impl.internalInitInvalidationTracker(database);
  }
}
