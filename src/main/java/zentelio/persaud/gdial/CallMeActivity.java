/*
 * Sends "Call Me" USSD requests from a number the user types or a contact the user taps. Both
 * paths end in showCallMeDialog, which turns the number into a spaced display form and a
 * 592-prefixed dial form; pressing OK builds a carrier-specific USSD string and hands it to
 * sendUssd. sendUssd places it through SimCallPlacer, or stores it in pendingNumber and asks for
 * phone permissions, and onRequestPermissionsResult sends it once they are granted. Contacts load
 * on a background ContactLoader once READ_CONTACTS is held, and the carrier from the intent extra
 * "network" picks the USSD format, the subtitle and whether the options menu appears.
 */
package zentelio.persaud.gdial;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialer.ItemClickSupport;
import app.dialer.SimCallPlacer;
import app.dialer.ContactSearchWatcher;
import app.dialer.Contact;
import app.dialer.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listeners, permission callbacks and the contact loader all run after onCreate, so they
 * share state through these fields instead of locals.
 */
public class CallMeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate; both sendUssd and the phone-permission result place calls through it on
     * the current carrier.
     */
    public SimCallPlacer ussdSender;

    /**
     * The two request codes let onRequestPermissionsResult tell the phone request apart from the
     * contacts request.
     */
    private static final int kPermissionRequestCode = 69;
    private static final int kPermissionRequestContactsCode = 72;
    /**
     * Set only when sendUssd must ask for permissions; sent once both phone permissions come back
     * granted.
     */
    public String pendingNumber;
    /**
     * Comes from the intent extra "network"; if the extra is absent it is null, and every carrier
     * check below takes its else branch.
     */
    public SimCallPlacer.Carrier network;

    public EditText recipientInput;
    public TextView errorView;
    public RecyclerView contactsList;

    /**
     * Sends at once only if neither CALL_PHONE nor READ_PHONE_STATE is denied; otherwise both are
     * requested together so one result callback covers them.
     */
    public final void sendUssd(String ussd) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED) {
            this.ussdSender.placeCall(ussd, network);
        } else {
            pendingNumber = ussd;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, kPermissionRequestCode);
        }
    }

    /**
     * friendly is true for contact-list numbers already in "NNN NNNN" form and false for digit
     * strings; either way the method derives displayNumber (seven digits with a space after the
     * third) and dialNumber (the digits behind a 592 prefix).
     */
    public final void showCallMeDialog(String name, String number, boolean friendly) {

        String displayNumber;
        final String dialNumber;
        if (friendly) {
            displayNumber = number;
            // Example: contact number "612 3456" gives displayNumber "612 3456" and dialNumber
            // "5926123456".
            dialNumber = "592" + number.replace(" ", "");
        } else {
            // Needs at least seven digits after any prefix, which onClick ensures; "5926123456"
            // keeps that as dialNumber, drops the prefix to "6123456" and shows "612 3456".
            if (number.startsWith("592")) {
                dialNumber = number;
                number = number.substring(3);
                displayNumber = number.substring(0, 3) + ' ' + number.substring(3, 7);
            } else if (number.startsWith("+592")) {
                // Example: "+5926123456" shows "612 3456" and dials "5926123456", the same forms
                // as the bare-prefix case.
                displayNumber = number.substring(4, 7) + ' ' + number.substring(7, 11);
                dialNumber = number.substring(1);
            } else {
                // Example: "6123456" dials "5926123456" and shows "612 3456".
                dialNumber = "592" + number;
                displayNumber = number.substring(0, 3) + ' ' + number.substring(3, 7);
            }
        }

        final String message;
        // A typed number has no name, so onClick passes null and the message shows only the
        // number.
        if (name != null) {
            message = "Send a Call Me to " + name + " (" + displayNumber + ")";
        } else {
            message = "Send a Call Me to " + displayNumber;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Call Me");
        builder.setMessage(message);
        // Cancel only closes the dialog; nothing is sent and pendingNumber is untouched.
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();
        builder.setNegativeButton("Cancel", cancelListener);
        // The USSD string is built only when OK is pressed; the carrier that also gets the options
        // menu receives the seven digits without the space, so "612 3456" gives
        // "*100*3*5*1*6123456*1#", while any other carrier gets "*126*5926123456#".
        DialogInterface.OnClickListener okListener = (dialog, which) -> {
            if (network == SimCallPlacer.Carrier.GTT) {
                sendUssd("*100*3*5*1*" + displayNumber.replace(" ", "") + "*1#");
            } else {
                sendUssd("*126*" + dialNumber + "#");
            }
        };
        builder.setPositiveButton("OK", okListener);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Only the send button's id is handled; a click from any other view does nothing.
        if (v.getId() == R.id.activity_call_me_button_send) {
            boolean valid = true;

            String number = recipientInput.getText().toString().trim();
            if (number.isEmpty()) {
                valid = false;
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("Please enter a phone number");
            } else {
                // Everything but digits is removed before length checks, so "+592 612-3456"
                // becomes "5926123456".
                number = number.replaceAll("[^0-9]", "");
                // Fewer than seven digits cannot hold a local number even before any prefix is
                // removed.
                if (number.length() < 7) {
                    valid = false;
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("Please enter a valid phone number");
                } else {
                    // After a leading 592 is stripped exactly seven digits must remain:
                    // "5926123456" becomes "6123456" and passes, "12345678" fails with eight, and
                    // "5921234" shrinks to "1234" and fails.
                    if (number.startsWith("592")) {
                        number = number.substring(3);
                    }

                    if (number.length() != 7) {
                        valid = false;
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("Please enter a valid phone number");
                    }
                }
            }

            if (!valid) {
                return;
            }

            // The checks above used a digits-only copy. The dialog gets those checked digits with
            // the prefix and builds its own forms from them.
            showCallMeDialog(null, "592" + number, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_me);

        // Read before the action bar and options menu use it, since both branch on the carrier.
        network = (SimCallPlacer.Carrier) getIntent().getSerializableExtra("network");

        ActionBar actionBar = getSupportActionBar();
        // Assumes the activity's theme provides an action bar; getSupportActionBar would otherwise
        // return null here.
        actionBar.setTitle("Call Me");
        actionBar.setSubtitle(network == SimCallPlacer.Carrier.GTT ? "GTT" : "Digicel");
        actionBar.setDisplayHomeAsUpEnabled(true);

        RelativeLayout lists = findViewById(R.id.activity_call_me_lists);
        LayoutTransition transition = lists.getLayoutTransition();
        // Enabling CHANGING animates the lists container when contactsList later turns visible;
        // setAnimateParentHierarchy(false) keeps the animation inside this container.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setAnimateParentHierarchy(false);

        recipientInput = findViewById(R.id.activity_call_me_input_recipient);
        recipientInput.requestFocus();
        recipientInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides a shown error, so the message clears as soon as the user starts
                // correcting the number.
                if (errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the watcher above is added; that works because the watcher reads
        // errorView only on later edits.
        errorView = findViewById(R.id.activity_call_me_error_recipient);
        findViewById(R.id.activity_call_me_button_send).setOnClickListener(this);

        contactsList = findViewById(R.id.activity_call_me_list_contacts);
        ussdSender = new SimCallPlacer(this);

        // When READ_CONTACTS is not yet held, the loader starts from onRequestPermissionsResult
        // instead, and only if the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, kPermissionRequestContactsCode);
        } else {
            new ContactLoader().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only one carrier gets the status, block and unblock items; returning true for the others
        // just leaves the menu empty.
        if (network == SimCallPlacer.Carrier.GTT) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.activity_call_me_menu, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow in the action bar acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Each item sends a fixed USSD string through sendUssd, so it follows the same permission
        // path as a Call Me.
        switch (id) {
            case R.id.activity_call_me_menu_status:
                sendUssd("*100*3*5*2*1#");
                return true;
            case R.id.activity_call_me_menu_block:
                sendUssd("*100*3*5*2*2#");
                return true;
            case R.id.activity_call_me_menu_unblock:
                sendUssd("*100*3*5*2*3#");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case kPermissionRequestCode:
                // Results come in request order, so index 0 is CALL_PHONE and index 1 is
                // READ_PHONE_STATE.
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // pendingNumber is null if the grant arrives without a stored string, and then
                    // nothing is sent.
                    if (pendingNumber != null) {
                        this.ussdSender.placeCall(pendingNumber, network);
                    }
                } else {
                    Toast.makeText(this, "Phone Permissions Denied", Toast.LENGTH_LONG).show();
                }
                break;
            case kPermissionRequestContactsCode:
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A late grant starts the same loader onCreate would have started.
                    new ContactLoader().execute();
                } else {
                    Toast.makeText(this, "Contacts Permissions Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Queries contacts on a background thread and hands one Contact per distinct usable number to
     * onPostExecute on the main thread; as an inner class it uses the activity's content resolver
     * and views directly.
     */
    public class ContactLoader extends AsyncTask<String, Integer, List<Contact>> {

        @Override
        public List<Contact> doInBackground(String... strings) {

            // Run query
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = new String[] {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            };
            // Only contacts flagged as having a phone number are read, sorted by display name, so
            // the list comes out alphabetical.
            String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
            String[] selectionArgs = null;
            String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";

            Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            List<Contact> contacts = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= 1) {

                do {

                    // Indexes 0, 1 and 2 follow the projection order above: id, display name,
                    // thumbnail URI.
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String photoUri = cursor.getString(2);

                    // Get phone numbers for contact
                    final Cursor phones = getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI,
                            new String[] { ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER },
                            ContactsContract.Data.CONTACT_ID + "=? AND " +
                                    ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
                            new String[] { String.valueOf(id) },
                            null
                    );

                    final ArrayList<String> contactNumbers = new ArrayList<>();
                    if (phones != null && phones.moveToFirst() && phones.getCount() >= 1) {
                        do {
                            // Index 1 is the NUMBER column from this query's projection; a
                            // continue inside the do-while still reaches moveToNext, so skipped
                            // rows don't stall the loop.
                            String number = phones.getString(1);
                            if (number == null) continue;

                            number = number.replaceAll("[^0-9]", "");

                            if (number.startsWith("592")) number = number.substring(3);
                            // Numbers left with fewer than seven digits after the prefix is
                            // removed are skipped, since they can't fill the "NNN NNNN" form.
                            if (number.length() < 7) continue;

                            // Only numbers starting with 6 are kept
                            if (number.startsWith("6")) {
                                // Only the first seven digits are kept, so "+592 (612) 3456"
                                // becomes "612 3456" and any digits past the seventh are dropped.
                                number = number.substring(0, 3) + ' ' + number.substring(3, 7);
                                // Duplicates are judged after formatting, so "6123456" and
                                // "+5926123456" on one contact collapse into one entry.
                                if (!contactNumbers.contains(number)) {
                                    contactNumbers.add(number);
                                }
                            }

                        } while (phones.moveToNext());
                    }
                    // An empty cursor is closed too.
                    if (phones != null) {
                        phones.close();
                    }

                    // A contact with two distinct numbers yields two entries sharing its name and
                    // photo.
                    for (String number : contactNumbers) {
                        Contact contact = new Contact();
                        contact.name = name;
                        contact.number = number;
                        contact.photoUri = photoUri;
                        contacts.add(contact);
                    }

                } while (cursor.moveToNext());
                // The contacts cursor is closed on both branches, whether it had rows or not.
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            // The list is empty, never null, when the query fails or finds no rows.
            return contacts;
        }

        @Override
        public void onPostExecute(List<Contact> fetchedContacts) {

            // Setup the adapter
            final ArrayList<Contact> contacts = new ArrayList<>(fetchedContacts);
            // The list is shown and configured only once data arrives, so nothing is clickable
            // before the contacts load.
            contactsList.setVisibility(View.VISIBLE);
            contactsList.setHasFixedSize(true);
            contactsList.setLayoutManager(new LinearLayoutManager(CallMeActivity.this));
            ContactAdapter adapter = new ContactAdapter(contacts);
            contactsList.setAdapter(adapter);
            // Clicks read the list that was given to the adapter, and friendly is true because
            // these numbers are already in spaced form.
            ItemClickSupport.from(contactsList).onItemClickListener = (recyclerView, position, v) -> {
                Contact contact = contacts.get(position);
                showCallMeDialog(contact.name, contact.number, true);
            };

            // Adds a second watcher to the recipient field alongside the error-hiding one; the
            // cast holds because doInBackground always returns an ArrayList.
            CallMeActivity.this.recipientInput.addTextChangedListener(new ContactSearchWatcher(this, contacts, (ArrayList<Contact>) fetchedContacts, adapter));
        }

    }

}
