/*
 * Builds the SQL statements Room uses to insert, delete and update BillAccount rows in the
 * bill_accounts table. Each adapter pairs a query with a bind method that copies fields into the
 * statement's numbered placeholders, binding SQL NULL where a field is null. Delete and update
 * both find their row by the number column, and all three adapters share the one database passed
 * in.
 */
package app.dialer;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BillAccountDaoImpl implements BillAccountDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BillAccount> __insertionAdapterOfBillAccount;

  public final EntityDeletionOrUpdateAdapter<BillAccount> __deletionAdapterOfBillAccount;

  public final EntityDeletionOrUpdateAdapter<BillAccount> __updateAdapterOfBillAccount;

  public BillAccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBillAccount = new EntityInsertionAdapter<BillAccount>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a table constraint be skipped without an error instead
        // of failing the insert.
        return "INSERT OR IGNORE INTO `bill_accounts` (`number`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BillAccount value) {
        if (value.number == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.number);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
      }
    };
    this.__deletionAdapterOfBillAccount = new EntityDeletionOrUpdateAdapter<BillAccount>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bill_accounts` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BillAccount value) {
        if (value.number == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.number);
        }
      }
    };
    this.__updateAdapterOfBillAccount = new EntityDeletionOrUpdateAdapter<BillAccount>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `bill_accounts` SET `number` = ?,`name` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BillAccount value) {
        if (value.number == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.number);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // Placeholder 3 gets the same number as placeholder 1, so the update finds the row by the
        // object's own number and in effect rewrites only its name; an object whose number was
        // changed targets the row with the new number instead.
        if (value.number == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.number);
        }
      }
    };
  }
}
