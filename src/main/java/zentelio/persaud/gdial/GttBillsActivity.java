/*
 * Lets the user keep a list of landline account numbers, dial a fixed USSD code with a chosen
 * number appended, and rename or delete saved entries. onCreate sets up a shared Room database and
 * its DAO, then either loads saved accounts or, on first run, imports qualifying phone numbers
 * from contacts before loading. Both background tasks read on a worker thread and hand results to
 * the RecyclerView adapter in onPostExecute, while inserts, updates and deletes run on
 * databaseWriteExecutor. Actions that need runtime permissions request them first and resume in
 * onRequestPermissionsResult, with pendingUssdCode carrying the code to dial across that round
 * trip.
 */
package zentelio.persaud.gdial;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialer.BillAccount;
import app.dialer.BillAccountAdapter;
import app.dialer.BillAccountDao;
import app.dialer.BillAccountDaoImpl;
import app.dialer.ItemClickSupport;
import app.dialer.SimCallPlacer;
import app.dialer.VisibleTextTransformation;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.room.EntityInsertionAdapter;
import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public class GttBillsActivity extends AppCompatActivity implements
View.OnClickListener,
ItemClickSupport.OnItemClickListener,
ItemClickSupport.OnItemLongClickListener {
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_gtt_bills);
    ActionBar actionBar = this.getSupportActionBar();
    
    actionBar.setTitle("GTT Bills");
    actionBar.setDisplayHomeAsUpEnabled(true);
    
    // Lazily create the shared database instance
    Context applicationContext = this.getApplicationContext();
    // Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
    // the second test inside the lock stops two threads that both saw null from building two
    // databases.
    if (BillAccountRoomDatabase.instance == null) {
      synchronized (BillAccountRoomDatabase.class) {
        if (BillAccountRoomDatabase.instance == null) {
          Context appContext = applicationContext.getApplicationContext();
          BillAccountRoomDatabase.instance = Room.databaseBuilder(appContext,
              BillAccountRoomDatabase.class, "gdial").build();
        }
      }
    }
    database = BillAccountRoomDatabase.instance;
    
    // Lazily create the DAO held by the generated database
    BillAccountRoomDatabase_Impl databaseImpl = (BillAccountRoomDatabase_Impl) database;
    BillAccountDao dao;
    // The DAO field on the generated database class is filled once, under a lock on that database
    // object, so every caller gets the same BillAccountDaoImpl; the casts to that type in the
    // tasks and write methods rely on this.
    if (databaseImpl.billAccountDao != null) {
      dao = databaseImpl.billAccountDao;
    } else {
      synchronized (databaseImpl) {
        if (databaseImpl.billAccountDao == null) {
          databaseImpl.billAccountDao = new BillAccountDaoImpl(databaseImpl);
        }
        dao = databaseImpl.billAccountDao;
      }
    }
    accountDao = dao;
    
    final RelativeLayout listsLayout = findViewById(R.id.activity_gtt_bills_lists);
    
    // Animates size changes of children inside the lists layout, with parent animation turned off
    // so only this layout animates. getLayoutTransition returns null unless the layout declares
    // animated layout changes, so the layout must enable them.
    LayoutTransition layoutTransition = listsLayout.getLayoutTransition();
    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
    listsLayout.getLayoutTransition().setAnimateParentHierarchy(false);

    accountNumberInput = findViewById(R.id.activity_gtt_bills_input_account_no);
    accountNumberInput.setTransformationMethod(new VisibleTextTransformation());
    accountNumberInput.requestFocus();
    // Any edit hides the error shown by onClick. errorText is assigned after this listener is
    // added, which works because the watcher only fires when the user types, after onCreate
    // returns.
    accountNumberInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
      
      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
      
      @Override
      public void afterTextChanged(Editable editable) {
        if (errorText.getVisibility() == View.VISIBLE) {
          errorText.setVisibility(View.GONE);
        }
      }
    });
    errorText = findViewById(R.id.activity_gtt_bills_error_account_no);
    
    final Button checkBtn = findViewById(R.id.activity_gtt_bills_button_check);
    checkBtn.setOnClickListener(this);
    
    accountList = findViewById(R.id.activity_gtt_bills_list_accounts);
    ussdDialer = new SimCallPlacer(this);
    
    // The flag is set once an import has run or contacts permission was refused, so later launches
    // only read the database; until then each launch tries the contacts import first.
    if (getPreferences(MODE_PRIVATE).getBoolean("load_contacts_attempted", false)) {
      new BillAccountsLoadTask().execute();
    } else {
      // Without contacts access, the import starts from
      // onRequestPermissionsResult if access is granted.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
        // The answer arrives in onRequestPermissionsResult, which imports on grant, or loads the
        // list and sets the flag on denial.
        ActivityCompat.requestPermissions(
            this,
            new String[]{
                Manifest.permission.READ_CONTACTS
            },
            CODE_PERMISSION_READ_CONTACTS
        );
      } else {
        new ContactsImportTask().execute();
      }
    }
  }
  
  public BillAccountRoomDatabase database;
  public BillAccountDao accountDao;
  public SimCallPlacer ussdDialer;
  
  public EditText accountNumberInput;
  public TextView errorText;
  public RecyclerView accountList;
  /**
   * Stays null until BillAccountsLoadTask finishes; it is the list handed to the adapter, so every
   * change to it is followed by a notify call on accountsAdapter.
   */
  public List<BillAccount> accounts;
  public BillAccountAdapter accountsAdapter;
  
  /**
   * Set by dialUssd while phone permissions are being requested, and read back when they are
   * granted.
   */
  public String pendingUssdCode;
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.activity_gtt_bills_menu, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // The home case handles the up arrow enabled in onCreate; the search item reruns the contacts
    // import, whose onPostExecute reloads the whole list.
    switch (item.getItemId()) {
    case android.R.id.home:
      this.onBackPressed();
      return true;
    case R.id.activity_gtt_bills_menu_search_contacts:
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
        ActivityCompat.requestPermissions(
            this,
            new String[]{
                Manifest.permission.READ_CONTACTS
            },
            CODE_PERMISSION_READ_CONTACTS
        );
      } else {
        new ContactsImportTask().execute();
      }
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  public void onClick(View view) {
    int i = view.getId();
    if (i == R.id.activity_gtt_bills_button_check) {
      boolean valid = true;
      // Empty input shows an error and stops here; the watcher on the input hides it again on the
      // next edit.
      if (accountNumberInput.getText().toString().isEmpty()) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("Please enter a Landline or Blaze number");
        valid = false;
      }
      if (!valid) return;
      
      String accountNumber = accountNumberInput.getText().toString();
      // A leading 592 is dropped, then only 7-digit numbers starting with 2 to 5 are saved, as 3
      // digits, a space and 4 digits. Example: 5922231234 becomes 2231234 and is saved as "223
      // 1234".
      if (accountNumber.startsWith("592")) {
        accountNumber = accountNumber.substring(3);
      }
      
      if (accountNumber.length() == 7 && (accountNumber.startsWith("2") ||
                                          accountNumber.startsWith("3") ||
                                          accountNumber.startsWith("4") ||
                                          accountNumber.startsWith("5"))) {
        String displayName = accountNumber.substring(0, 3) + " " + accountNumber.substring(3, 7);
        
        final BillAccount account = new BillAccount();
        account.name = displayName;
        // Name and number start out equal; rename changes only the name, and the number keeps the
        // spaced form that onItemClick strips.
        account.number = displayName;
        
        // insertAccount has to run off the main thread; it adds the account to the shown list
        // itself only if the insert returns a row id.
        BillAccountRoomDatabase.databaseWriteExecutor.execute(() -> insertAccount(account));
      }
      
      // Dialing does not depend on the save check above: any non-empty input is appended to the
      // code as typed after the prefix step.
      dialUssd(accountNumber);
    }
  }
  
  @Override
  public void onItemClick(RecyclerView recyclerView, int position, View v) {
    // Stored numbers carry a space, so "223 1234" becomes 2231234 before dialing.
    String accountNumber = accounts.get(position).number.replace(" ", "");
    
    dialUssd(accountNumber);
  }
  
  @Override
  public boolean onItemLongClick(RecyclerView recyclerView, final int position, View v) {
    final BillAccount account = accounts.get(position);
    
    // Item index 0 is Edit and 1 is Delete, matching the switch in onAccountOptionSelected; the
    // account and position are captured at long-press time.
    new AlertDialog.Builder(this)
        .setItems(new String[]{"Edit", "Delete"},
            (dialog, selectedItemIndex) -> onAccountOptionSelected(account, position, dialog, selectedItemIndex))
        .show();
    
    return true;
  }
  
  public final void dialUssd(String accountNumber) {
    // For input 2231234 the code is *100*3*8*2231234#.
    String ussdCode = "*100*3*8*" + accountNumber + "#";
    
    // Both phone permissions are needed; if either is missing, both are requested and the code is
    // parked in pendingUssdCode instead of being dialed.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
      pendingUssdCode = ussdCode;
      
      ActivityCompat.requestPermissions(
          this,
          new String[]{
              Manifest.permission.CALL_PHONE,
              Manifest.permission.READ_PHONE_STATE,
          },
          CODE_PERMISSION_USSD
      );
    } else {
      ussdDialer.placeCall(ussdCode, SimCallPlacer.Carrier.GTT);
    }
  }
  
  /**
   * Builds the rename dialog; error is null on first open and holds a message when
   * onRenameConfirmed reopens the dialog after an empty entry.
   */
  public final void showRenameDialog(final BillAccount account, final int position, String error) {
    final AlertDialog.Builder b = new AlertDialog.Builder(this);
    
    LayoutInflater inflater = LayoutInflater.from(this);
    View rootView = inflater.inflate(R.layout.dialog_rename_bill_account, null, false);
    final EditText input = rootView.findViewById(R.id.dialog_rename_bill_account_input);
    
    b.setView(rootView);
    
    // Prefills the current name; the title shows the number, which renaming never changes.
    input.setText(account.name);
    
    String dialogTitle = "Rename " + account.number;
    b.setTitle(dialogTitle);
    
    // Confirm closes this dialog in every case; validation happens afterwards in
    // onRenameConfirmed, which opens a fresh dialog when the name is empty.
    b.setPositiveButton("Confirm",
        (dialog, which) -> onRenameConfirmed(input, account, position, dialog, which));
    b.setNegativeButton("Cancel",
        (dialog, which) -> {
      // Do nothing
    });
    
    input.requestFocus();
    
    // The error line is hidden on the first keystroke and stays hidden.
    if (error != null) {
      // Show error
      
      final TextView errorText = rootView.findViewById(R.id.dialog_rename_bill_account_error);
      
      errorText.setVisibility(View.VISIBLE);
      errorText.setText(error);
      
      // Hide when user types
      
      input.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          if (errorText.getVisibility() != View.GONE) errorText.setVisibility(View.GONE);
        }
        
        @Override
        public void afterTextChanged(Editable s) {}
      });
    }
    
    Dialog alert = b.create();
    
    // Asks for the soft keyboard as soon as the dialog window appears so the user can type
    // straight into the focused input.
    alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    alert.show();
  }
  
  public void onRenameConfirmed(final EditText input,
                                final BillAccount account,
                                final int position,
                                final DialogInterface dialogInterface,
                                int i) {
    // Whitespace-only names trim to empty and are rejected like empty ones.
    String newName = input.getText().toString().trim();
    if (newName.isEmpty()) {
      showRenameDialog(account, position, "Please enter a name");
      return;
    }
    
    // account is the same object held in accounts, taken from it on long press, so changing it
    // here updates the row without replacing the list entry.
    account.name = newName;
    
    // The row is refreshed right away, while the database write runs on the executor and may
    // finish later.
    BillAccountRoomDatabase.databaseWriteExecutor.execute(() -> updateAccount(account));
    
    accountsAdapter.notifyItemRangeChanged(position, 1);
  }
  
  /**
   * Reads every saved account ordered by name then number and hands the list to a new adapter; it
   * runs after the import, after a contacts denial, or on launches where the import was already
   * attempted.
   */
  public class BillAccountsLoadTask extends AsyncTask<String, String, String> {
    
    @Override
    public String doInBackground(String[] params) {
      // The query runs directly against the DAO's database instead of through a DAO method, which
      // needs accountDao to be a BillAccountDaoImpl.
      BillAccountDaoImpl dao = (BillAccountDaoImpl) accountDao;
      
      // Reuse a pooled query object if one is available
      RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from bill_accounts ORDER BY name, number", 0);
      
      // Room throws if this runs on the main thread; doInBackground keeps it on a worker thread.
      dao.__db.assertNotMainThread();
      Cursor cursor = dao.__db.query(sql, null);
      try {
        // getColumnIndexOrThrow fails at once if the table lacks either column, and the result
        // list is presized to the row count.
        int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        List<BillAccount> _result = new ArrayList<BillAccount>(cursor.getCount());
        while (cursor.moveToNext()) {
          final BillAccount _item;
          _item = new BillAccount();
          _item.number = cursor.getString(_cursorIndexOfNumber);
          _item.name = cursor.getString(_cursorIndexOfName);
          _result.add(_item);
        }
        // The field is written on the worker thread and read in onPostExecute on the main thread,
        // after this method has returned.
        accounts = _result;
        return null;
      } finally {
        // The cursor is closed and the pooled query released even if reading throws.
        cursor.close();
        sql.release();
      }
    }
    
    @Override
    public void onPostExecute(String result) {
      // Each run builds a fresh layout manager and adapter, so a reload after a new import
      // replaces the old list object entirely.
      accountList.setVisibility(View.VISIBLE);
      accountList.setHasFixedSize(true);
      
      final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(GttBillsActivity.this);
      accountList.setLayoutManager(layoutManager);
      
      accountsAdapter = new BillAccountAdapter(accounts);
      accountList.setAdapter(accountsAdapter);
      
      // Row taps go to onItemClick and long presses to onItemLongClick.
      ItemClickSupport itemSupport = ItemClickSupport.from(accountList);
      itemSupport.onItemClickListener = GttBillsActivity.this;
      itemSupport.onItemLongClickListener = GttBillsActivity.this;
    }
  }
  
  /**
   * Imports qualifying phone numbers from every contact that has one and saves them all in one
   * transaction; onPostExecute then sets the imported flag and reloads the list.
   */
  public class ContactsImportTask extends AsyncTask<String, String, String> {
    
    @Override
    public String doInBackground(String[] params) {
      final ContentResolver cr = getContentResolver();
      // Selects the id and display name of contacts with at least one phone number, sorted by
      // name; the loop reads them by column index 0 and 1.
      final Cursor cur = cr.query(
          ContactsContract.Contacts.CONTENT_URI,
          new String[]{
              ContactsContract.Contacts._ID,
              ContactsContract.Contacts.DISPLAY_NAME
          },
          ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",
          null,
          ContactsContract.Contacts.DISPLAY_NAME + " ASC"
      );
      
      final List<BillAccount> accounts = new ArrayList<>();
      
      // A null or empty cursor skips both the per-contact queries and the insert.
      if (cur != null && cur.moveToFirst() && cur.getCount() >= 1) {
        do {
          final int id = cur.getInt(0);
          final String name = cur.getString(1);
          
          // Fetches the phone rows for this contact id; the MIME type condition limits Data rows
          // to phone numbers.
          final Cursor pCur = cr.query(
              ContactsContract.Data.CONTENT_URI,
              new String[]{
                  ContactsContract.Data._ID,
                  ContactsContract.CommonDataKinds.Phone.NUMBER
              },
              ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND " +
              ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
              new String[]{
                  String.valueOf(id)
              },
              null
          );
          
          // Collected per contact, so a number listed twice for one contact is saved once, while
          // the same number under two contacts gives two entries.
          final List<String> numbers = new ArrayList<>();
          
          if (pCur != null && pCur.moveToFirst() && pCur.getCount() >= 1) {
            do {
              String number_ = pCur.getString(1);
              if (number_ != null) {
                // Keeps only digits, so "+592 223-1234" becomes 5922231234, then 2231234 after the
                // prefix check, and finally "223 1234".
                number_ = number_.replaceAll("[^0-9]", "");
                
                if (number_.startsWith("592")) {
                  number_ = number_.substring(3);
                }
                
                if (number_.length() == 7 && (number_.startsWith("2") ||
                                              number_.startsWith("3") ||
                                              number_.startsWith("4") ||
                                              number_.startsWith("5"))) {
                  number_ = number_.substring(0, 3) + " " + number_.substring(3, 7);
                  if (!numbers.contains(number_)) {
                    numbers.add(number_);
                  }
                }
              }
            } while (pCur.moveToNext());
            
            // Each kept number becomes its own account under the contact's display name.
            for (String number : numbers) {
              BillAccount account = new BillAccount();
              account.name = name;
              account.number = number;
              accounts.add(account);
            }
          }
          // An empty cursor is closed too.
          if (pCur != null) {
            pCur.close();
          }
        } while (cur.moveToNext());
        // Closed here after the loop; the else branch closes a cursor that came back empty.
        cur.close();
        
        
        BillAccountDaoImpl dao = (BillAccountDaoImpl) accountDao;
        dao.__db.assertNotMainThread();
        // All inserts share one transaction, so they commit together, and an exception from insert
        // rolls back the whole batch.
        dao.__db.beginTransaction();
        try {
          EntityInsertionAdapter<BillAccount> insertionAdapter = dao.__insertionAdapterOfBillAccount;
          for (BillAccount account : accounts) {
            insertionAdapter.insert(account);
          }
          dao.__db.setTransactionSuccessful();
        } finally {
          dao.__db.endTransaction();
        }
      } else if (cur != null) {
        cur.close();
      }
      return null;
    }
    
    @Override
    public void onPostExecute(String result) {
      // Set after the import has run even if no numbers were found, so later launches skip it; the
      // menu item can still rerun it.
      getPreferences(MODE_PRIVATE).edit().putBoolean("load_contacts_attempted", true).apply();
      
      new BillAccountsLoadTask().execute();
    }
    
  }
  
  /**
   * index comes from the long-press item list, 0 for Edit and 1 for Delete; any other value does
   * nothing.
   */
  public void onAccountOptionSelected(final BillAccount account, final int position, final DialogInterface dialogInterface,
                                      final int index) {
    switch (index) {
    case 0:
      // Rename
      showRenameDialog(account, position, null);
      break;
    case 1:
      // Delete
      accounts.remove(position);
      // The row leaves the list and the view at once, and the database delete follows on the
      // executor; position is the one captured at long-press time.
      accountsAdapter.notifyItemRangeRemoved(position, 1);
      
      BillAccountRoomDatabase.databaseWriteExecutor.execute(() -> deleteAccount(account));
      break;
    }
  }
  
  /**
   * Each request code resumes the flow that asked for it.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
    case CODE_PERMISSION_USSD:
      // Indexes 0 and 1 follow the order requested in dialUssd: call permission, then phone state.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
          grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        if (pendingUssdCode != null) {
          ussdDialer.placeCall(pendingUssdCode, SimCallPlacer.Carrier.GTT);
        }
      } else {
        Toast.makeText(this, "Phone Permissions Denied", Toast.LENGTH_LONG).show();
      }
      break;
    case CODE_PERMISSION_READ_CONTACTS:
      // On grant the import runs, and its onPostExecute sets the flag and loads; on denial the
      // list is loaded straight away and the flag set so later launches stop asking.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        new ContactsImportTask().execute();
      } else {
        Toast.makeText(this, "Contacts Permissions Denied", Toast.LENGTH_LONG).show();
        
        new BillAccountsLoadTask().execute();
        
        // Mark that the load contacts has been attempted
        getPreferences(MODE_PRIVATE).edit().putBoolean("load_contacts_attempted", true).apply();
      }
      break;
    }
  }
  
  /**
   * All three write methods follow one pattern: assert a worker thread, open a transaction, apply
   * the generated adapter, mark success, and always end the transaction, which rolls back if an
   * exception skipped the success mark.
   */
  public void deleteAccount(final BillAccount account) {
    BillAccountDaoImpl dao = (BillAccountDaoImpl) accountDao;
    dao.__db.assertNotMainThread();
    dao.__db.beginTransaction();
    try {
      dao.__deletionAdapterOfBillAccount.handle(account);
      dao.__db.setTransactionSuccessful();
    } finally {
      dao.__db.endTransaction();
    }
  }
  
  /**
   * Inserts the account and, only on success, puts it at the top of the shown list, although a
   * reload orders it by name.
   */
  public void insertAccount(final BillAccount account) {
    BillAccountDaoImpl dao = (BillAccountDaoImpl) accountDao;
    dao.__db.assertNotMainThread();
    dao.__db.beginTransaction();
    long ret;
    try {
      EntityInsertionAdapter<BillAccount> insertionAdapter = dao.__insertionAdapterOfBillAccount;
      // Give the shared statement back to the adapter
      ret = insertionAdapter.insertAndReturnId(account);
      dao.__db.setTransactionSuccessful();
    } finally {
      dao.__db.endTransaction();
    }
    // A returned id of -1 means no row was inserted, so the shown list is left unchanged.
    if (ret != -1) {
      // Insert successful
      
      // The list and its adapter are only changed on the main thread.
      runOnUiThread(() -> {
        List<BillAccount> currentAccounts = accounts;
        // The list and adapter are null before the first load finishes; the new row then exists
        // only in the database and shows up when the list is next read.
        if (currentAccounts != null && accountsAdapter != null) {
          currentAccounts.add(0, account);
          accountsAdapter.notifyItemRangeInserted(0, 1);
        }
      });
    }
  }
  
  /**
   * Writes the renamed account; onRenameConfirmed has already refreshed its row.
   */
  public void updateAccount(final BillAccount account) {
    BillAccountDaoImpl dao = (BillAccountDaoImpl) accountDao;
    dao.__db.assertNotMainThread();
    dao.__db.beginTransaction();
    try {
      dao.__updateAdapterOfBillAccount.handle(account);
      dao.__db.setTransactionSuccessful();
    } finally {
      dao.__db.endTransaction();
    }
  }
  
  /**
   * Request codes tell the two permission flows apart in onRequestPermissionsResult; the values
   * only need to differ.
   */
  private static final int CODE_PERMISSION_USSD = 69;
  private static final int CODE_PERMISSION_READ_CONTACTS = 72;
  
}
