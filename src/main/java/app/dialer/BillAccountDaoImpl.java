package app.dialer;

import c.r.b;
import c.r.c_2;
import c.r.h_2;
import c.t.a.f.f_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BillAccountDaoImpl implements BillAccountDao {
  public final h_2 __db;

  public final c_2<BillAccount> __insertionAdapterOfBillAccount;

  public final b<BillAccount> __deletionAdapterOfBillAccount;

  public final b<BillAccount> __updateAdapterOfBillAccount;

  public BillAccountDaoImpl(h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfBillAccount = new c_2<BillAccount>(__db) {
      @Override
      public String b() {
        // A row that conflicts with an existing one is skipped without error.
        return "INSERT OR IGNORE INTO `bill_accounts` (`number`,`name`) VALUES (?,?)";
      }

      @Override
      public void d(f_2 stmt, BillAccount value) {
        if (value.number == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindString(1, value.number);
        }
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
      }
    };
    this.__deletionAdapterOfBillAccount = new b<BillAccount>(__db) {
      @Override
      public String b() {
        return "DELETE FROM `bill_accounts` WHERE `number` = ?";
      }

      @Override
      public void d(f_2 stmt, BillAccount value) {
        // A null number binds NULL, and "= NULL" matches no row, so nothing is deleted.
        if (value.number == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindString(1, value.number);
        }
      }
    };
    this.__updateAdapterOfBillAccount = new b<BillAccount>(__db) {
      @Override
      public String b() {
        // number is bound both as the new value and as the match key, so an update can change only
        // name. OR IGNORE skips a row that would break a constraint.
        return "UPDATE OR IGNORE `bill_accounts` SET `number` = ?,`name` = ? WHERE `number` = ?";
      }

      @Override
      public void d(f_2 stmt, BillAccount value) {
        if (value.number == null) {
          stmt.b.bindNull(1);
        } else {
          stmt.b.bindString(1, value.number);
        }
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        if (value.number == null) {
          stmt.b.bindNull(3);
        } else {
          stmt.b.bindString(3, value.number);
        }
      }
    };
  }
}
