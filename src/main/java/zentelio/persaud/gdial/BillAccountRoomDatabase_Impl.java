package zentelio.persaud.gdial;

import app.dialer.BillDao;

import java.util.List;

public final class BillAccountRoomDatabase_Impl extends BillAccountRoomDatabase {
  public volatile BillDao _billDao;

  /**
   * Returns impl.g, the same list that getCallbackList returns.
   */
  public static List getCallbacks(BillAccountRoomDatabase_Impl impl) {
    return impl.g;
  }

  public static List getCallbackList(BillAccountRoomDatabase_Impl impl) {
    return impl.g;
  }

  /**
   * Stores the database in impl.a_4 and returns the same object, so the call can be used inline.
   */
  public static c.t.a.b setDatabase(BillAccountRoomDatabase_Impl impl, c.t.a.b database) {
    impl.a_4 = database;
    return database;
  }
}
