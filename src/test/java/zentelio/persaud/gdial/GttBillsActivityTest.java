/*
 * Robolectric tests of GttBillsActivity. Checking a number dials it and stores only landline and
 * Blaze numbers in the bill_accounts Room table. Rows dial on tap and offer Rename and Delete on a
 * long press. noContactsImport marks the contacts import as already attempted, so the only rows
 * are the ones each test adds. settle waits first for the database write executor and then for the
 * main looper, because finished writes post their results to the screen. Reading the table
 * directly through db shows what was actually saved.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dialer.BillAccountOpenCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GttBillsActivityTest {

    @Before
    public void noContactsImport() {
        // The import flag is written to the preferences file named after the activity class, which
        // the activity reads through getPreferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("GttBillsActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("load_contacts_attempted", true).commit();
        TestPhone.grantPhone();
    }

    @After
    public void closeDatabase() {
        if (BillAccountRoomDatabase.instance != null) BillAccountRoomDatabase.instance.close();
        BillAccountRoomDatabase.instance = null;
    }

    private static GttBillsActivity start() {
        GttBillsActivity activity = Robolectric.buildActivity(GttBillsActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits for the database writes, then for the screen. */
    private static void settle() {
        // Spins until every task submitted to the write executor has completed, and only then runs
        // the main-thread work those tasks posted.
        ThreadPoolExecutor writes = (ThreadPoolExecutor) BillAccountRoomDatabase.databaseWriteExecutor;
        while (writes.getCompletedTaskCount() < writes.getTaskCount()) Thread.yield();
        TestPhone.settle();
    }

    private static void check(GttBillsActivity activity, String number) {
        activity.accountNumberInput.setText(number);
        activity.findViewById(R.id.activity_gtt_bills_button_check).performClick();
        settle();
    }

    private static SupportSQLiteDatabase db(GttBillsActivity activity) {
        return activity.database.getOpenHelper().getWritableDatabase();
    }

    /** The stored rows as "number=name", in the table's own order. */
    private static String rows(GttBillsActivity activity) {
        StringBuilder rows = new StringBuilder();
        // Returns the rows sorted by number, so the string does not depend on insertion order.
        try (Cursor cursor = db(activity).query("SELECT number, name FROM bill_accounts ORDER BY number")) {
            while (cursor.moveToNext()) rows.append(cursor.getString(0)).append('=').append(cursor.getString(1)).append(';');
        }
        return rows.toString();
    }

    private static View row(GttBillsActivity activity, int position) {
        return activity.accountList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String shownName(GttBillsActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.row_bill_account_name)).getText().toString();
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private static AlertDialog longPress(GttBillsActivity activity, int position) {
        View row = row(activity, position);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding the main looper for twice the long-press timeout lets the pending long-press
        // callback fire before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog dialog, int item) {
        // The index is passed as both the position and the id, which is enough to trigger the
        // dialog's item click listener.
        dialog.getListView().performItemClick(null, item, item);
        settle();
    }

    private static AlertDialog confirmRename(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_rename_bill_account_input)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After a blank name the rename dialog is still the latest one, and the test reads its
        // error from it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkDialsAndStoresOnlyLandlineAndBlazeNumbers() {
        GttBillsActivity activity = start();
        List<Boolean> insertedOnMainThread = new ArrayList<>();
        // Records which thread each insert notification arrives on; the adapter must be updated on
        // the main thread even though the write runs on the executor.
        activity.accountsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                insertedOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        check(activity, "2251234");
        assertEquals("*100*3*8*2251234#", TestPhone.lastDialed());
        // A new account is named after its own grouped number.
        assertEquals("225 1234=225 1234;", rows(activity));
        assertEquals(List.of(true), insertedOnMainThread);
        assertEquals("225 1234", shownName(activity, 0));

        // With 592 removed this is the same landline again, so it dials the same code and no
        // second account is stored.
        check(activity, "5922251234");
        assertEquals("*100*3*8*2251234#", TestPhone.lastDialed());
        assertEquals(1, activity.accounts.size());

        // A mobile number is still dialled, but it is not saved.
        check(activity, "6123456");
        assertEquals("*100*3*8*6123456#", TestPhone.lastDialed());
        assertEquals("225 1234=225 1234;", rows(activity));

        // An empty entry shows the error and dials nothing, so lastDialed still holds the previous
        // code.
        check(activity, "");
        assertEquals("Please enter a Landline or Blaze number", activity.errorText.getText().toString());
        assertEquals("*100*3*8*6123456#", TestPhone.lastDialed());
    }

    @Test
    public void savedAccountsLoadInOrderAndRowsDialRenameAndDelete() {
        GttBillsActivity first = start();
        check(first, "2251234");
        // Rows written straight to the table appear only when a fresh activity loads them.
        db(first).execSQL("INSERT INTO bill_accounts (number, name) VALUES (?, ?), (?, ?)",
                new Object[]{"555 0000", "Bob", "222 0000", "Bob"});

        GttBillsActivity activity = start();
        // The order fits sorting by name then number: "225 1234" sorts before "Bob" because digits
        // come before letters, and the two Bobs are ordered 222 0000 before 555 0000.
        assertEquals("225 1234", activity.accounts.get(0).name);
        assertEquals("222 0000", activity.accounts.get(1).number);
        assertEquals("555 0000", activity.accounts.get(2).number);

        row(activity, 1).performClick();
        assertEquals("*100*3*8*2220000#", TestPhone.lastDialed());

        AlertDialog options = longPress(activity, 1);
        assertEquals("Rename", options.getListView().getItemAtPosition(0));
        assertEquals("Delete", options.getListView().getItemAtPosition(1));
        assertEquals("Bob (222 0000)", ((TextView) options.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        choose(options, 0);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rename_bill_account_input);
        assertEquals("Bob", input.getText().toString());
        // A name made only of spaces is rejected and leaves the rename dialog open.
        AlertDialog again = confirmRename("  ");
        TextView error = again.findViewById(R.id.dialog_rename_bill_account_error);
        assertEquals("Please enter a name", error.getText().toString());
        confirmRename("Carl");
        assertEquals("Carl", shownName(activity, 1));
        assertEquals("222 0000=Carl;225 1234=225 1234;555 0000=Bob;", rows(activity));

        // Delete removes the row from the list and the table without dialling, so lastDialed still
        // holds the earlier tap's code.
        choose(longPress(activity, 0), 1);
        assertEquals("*100*3*8*2220000#", TestPhone.lastDialed());
        assertEquals(2, activity.accounts.size());
        assertEquals("Carl", shownName(activity, 0));
        assertEquals("222 0000=Carl;555 0000=Bob;", rows(activity));
    }

    @Test
    public void schemaCheckPassesOnTheAppsTableAndFailsOnAnother() {
        GttBillsActivity activity = start();
        // A callback built for version 1 accepts the table the app creates, and rejects it once an
        // extra column has been added.
        BillAccountOpenCallback check = new BillAccountOpenCallback((BillAccountRoomDatabase_Impl) activity.database, 1);
        assertTrue(check.onValidateSchema(db(activity)).isValid);
        db(activity).execSQL("ALTER TABLE bill_accounts ADD COLUMN note TEXT");
        assertFalse(check.onValidateSchema(db(activity)).isValid);
    }
}
