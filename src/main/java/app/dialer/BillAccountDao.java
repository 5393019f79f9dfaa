package app.dialer;

/**
 * The bill accounts DAO type. It declares no queries: GttBillsActivity works through
 * BillAccountDaoImpl's adapters.
 */
public interface BillAccountDao {
}
