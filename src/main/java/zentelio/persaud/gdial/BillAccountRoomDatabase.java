package zentelio.persaud.gdial;

import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared database base class: one instance in instance, plus a common pool for write work.
 */
public abstract class BillAccountRoomDatabase extends RoomDatabase {

    /**
     * Volatile, so an instance written by one thread is seen by the others.
     */
    public static volatile BillAccountRoomDatabase instance;

    private static final int NUMBER_OF_THREADS = 4;
    /**
     * Four fixed threads shared by every caller, so at most four writes run at once.
     */
    public static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);
}
