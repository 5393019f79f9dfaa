/*
 * Lets the user text a GTT number by posting it and a message to the gateway URL held in the
 * text_gateway_url string resource. onCreate wires the inputs and the send button, then loads
 * contacts right away if READ_CONTACTS is held, or once onRequestPermissionsResult reports the
 * grant. send validates both inputs, then hands an OkHttp request to SharedInstance.INSTANCE; the
 * reply comes back on a background thread and is shown as a toast through runOnUiThread.
 * ContactLoader reads the mobile numbers off the main thread and fills contactsList, and tapping a
 * row copies that number into the recipient input.
 */
package zentelio.persaud.gdial;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialer.Contact;
import app.dialer.ContactAdapter;
import app.dialer.ItemClickSupport;
import app.dialer.NameFilterWatcher;
import app.dialer.SharedInstance;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Quick Text: sends a text to a GTT number through the text gateway named by the
 * text_gateway_url string resource.
 */
public class InternetTextActivity extends AppCompatActivity {

    /**
     * Request code for the contacts permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int kPermissionRequestContactsCode = 72;

    /**
     * Public so the tests can set the inputs and read the error texts, the list and its adapter
     * directly.
     */
    public EditText recipientInput;
    public TextView recipientError;
    public EditText messageInput;
    public TextView messageError;
    public RecyclerView contactsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_text);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Quick Text");
        actionBar.setSubtitle("GTT");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // CHANGING makes the lists container animate its own size changes, such as the contact
        // list appearing or error texts showing, and setAnimateParentHierarchy(false) stops that
        // animation from spreading to the parent layouts.
        LayoutTransition transition = ((RelativeLayout) findViewById(R.id.activity_internet_text_lists)).getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setAnimateParentHierarchy(false);

        recipientInput = findViewById(R.id.activity_internet_text_input_recipient);
        recipientError = findViewById(R.id.activity_internet_text_error_recipient);
        messageInput = findViewById(R.id.activity_internet_text_input_message);
        messageError = findViewById(R.id.activity_internet_text_error_message);
        // Each input clears only its own error, so fixing the message leaves a recipient error
        // showing.
        hideErrorOnEdit(recipientInput, recipientError);
        hideErrorOnEdit(messageInput, messageError);
        recipientInput.requestFocus();
        findViewById(R.id.activity_internet_text_button_send).setOnClickListener(v -> send());

        contactsList = findViewById(R.id.activity_internet_text_list_contacts);
        // Contacts load only with the permission held; otherwise the prompt's answer arrives in
        // onRequestPermissionsResult, which starts the same loader on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, kPermissionRequestContactsCode);
        } else {
            new ContactLoader().execute();
        }
    }

    /** The first edit after a failed send hides that input's error. */
    private static void hideErrorOnEdit(EditText input, TextView error) {
        // Any change hides the error, including the setText done when a contact row is tapped, not
        // only typing.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                error.setVisibility(View.GONE);
            }
        });
    }

    /** Shows text as the error under its input; returns false, the verdict of the failed check. */
    private static boolean showError(TextView error, String text) {
        error.setVisibility(View.VISIBLE);
        error.setText(text);
        return false;
    }

    /**
     * Checks the recipient as Call Me does and the message for text, then posts the number
     * (592 and the seven local digits) and the message to the gateway off the main thread.
     */
    public final void send() {

        // Non-digits are dropped and one leading 592 is removed: "+592 612-3456" becomes
        // "5926123456" and then "6123456", which passes the seven-digit check.
        String typed = recipientInput.getText().toString().trim();
        String number = typed.replaceAll("[^0-9]", "");
        if (number.startsWith("592")) {
            number = number.substring(3);
        }
        // The first check that fails sets valid to false through showError's return value; later
        // checks never set it back to true.
        boolean valid = true;
        if (typed.isEmpty()) {
            valid = showError(recipientError, "Please enter a phone number");
        } else if (number.length() != 7) {
            valid = showError(recipientError, "Please enter a valid phone number");
        }
        // The message is checked even when the recipient already failed, so one press can show
        // both errors at once.
        String message = messageInput.getText().toString().trim();
        if (message.isEmpty()) {
            valid = showError(messageError, "Please enter a message");
        }
        if (!valid) {
            return;
        }

        // The 592 removed above is added back, so "612 3456" is posted as number=5926123456
        // together with the trimmed message.
        Request request = new Request.Builder()
                .url(getString(R.string.text_gateway_url))
                .post(new FormBody.Builder().add("number", "592" + number).add("message", message).build())
                .build();
        // enqueue returns at once; OkHttp runs one of the two callbacks on its own thread, which
        // is why both of them report through toast instead of touching views.
        SharedInstance.INSTANCE.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toast("Message not sent");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any reply outside the 2xx range, such as a 400, counts as not sent, just as a
                // network failure does.
                toast(response.isSuccessful() ? "Message sent" : "Message not sent");
                // Closing the response hands its connection back to the client; the body is never
                // read.
                response.close();
            }
        });
    }

    private void toast(String text) {
        // Toasts must be shown from the main thread, and the callbacks above run elsewhere.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow, enabled in onCreate, acts as the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != kPermissionRequestContactsCode) {
            return;
        }
        // An empty grantResults array, which happens when the prompt is dismissed, is treated as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ContactLoader().execute();
        } else {
            Toast.makeText(this, "Contacts Permissions Denied", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the contacts with phone numbers off the main thread: one Contact for each distinct
     * mobile number (starting with 6), in the "612 3456" form.
     */
    public class ContactLoader extends AsyncTask<Void, Void, ArrayList<Contact>> {

        @Override
        protected ArrayList<Contact> doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, so the provider queries do not block the UI;
            // onPostExecute receives the list on the main thread.
            ContentResolver resolver = getContentResolver();
            ArrayList<Contact> contacts = new ArrayList<>();
            // Only contacts flagged with a phone number are read, ordered by display name, so the
            // list comes out alphabetical.
            Cursor people = resolver.query(Contacts.CONTENT_URI,
                    new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_THUMBNAIL_URI},
                    Contacts.HAS_PHONE_NUMBER + "=?", new String[]{"1"}, Contacts.DISPLAY_NAME + " ASC");
            // A null cursor yields an empty list, and the screen then shows an empty contact list
            // rather than failing.
            if (people == null) {
                return contacts;
            }
            while (people.moveToNext()) {
                // One extra query per contact fetches that contact's phone-type data rows; column
                // 0 of people is the contact _ID.
                Cursor phones = resolver.query(Data.CONTENT_URI, new String[]{Phone.NUMBER},
                        Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                        new String[]{people.getString(0), Phone.CONTENT_ITEM_TYPE}, null);
                // The set keeps the first-seen order and drops duplicates within one contact, so
                // "+592 612-3456" and "6123456" on the same contact give one "612 3456" row. The
                // same number on two different contacts still gives two rows.
                LinkedHashSet<String> mobiles = new LinkedHashSet<>();
                while (phones != null && phones.moveToNext()) {
                    // A null number becomes "", which the length check below then skips.
                    String digits = phones.isNull(0) ? "" : phones.getString(0).replaceAll("[^0-9]", "");
                    if (digits.startsWith("592")) {
                        digits = digits.substring(3);
                    }
                    // Takes the first seven digits of numbers that begin with 6 after any 592 is
                    // removed. "225-1234" is skipped; "6001111" becomes "600 1111".
                    if (digits.length() >= 7 && digits.startsWith("6")) {
                        mobiles.add(digits.substring(0, 3) + " " + digits.substring(3, 7));
                    }
                }
                if (phones != null) {
                    phones.close();
                }
                for (String mobile : mobiles) {
                    Contact contact = new Contact();
                    contact.name = people.getString(1);
                    contact.number = mobile;
                    contact.photoUri = people.getString(2);
                    contacts.add(contact);
                }
            }
            // The contacts cursor is closed only after the loop, because each row's name and photo
            // are read from it while the Contact objects are built.
            people.close();
            return contacts;
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> contacts) {
            // The adapter shows its own copy, which the watcher refills from the full list.
            ArrayList<Contact> shown = new ArrayList<>(contacts);
            ContactAdapter adapter = new ContactAdapter(shown);
            // The list is made visible only here, after the load has finished.
            contactsList.setVisibility(View.VISIBLE);
            contactsList.setHasFixedSize(true);
            contactsList.setLayoutManager(new LinearLayoutManager(InternetTextActivity.this));
            contactsList.setAdapter(adapter);
            // Positions index the filtered list shown by the adapter, not the full list. The
            // spaces are removed so "612 3456" is entered as "6123456", which send accepts, and
            // the cursor is placed at the end.
            ItemClickSupport.from(contactsList).onItemClickListener = (recyclerView, position, v) -> {
                String number = shown.get(position).number.replace(" ", "");
                recipientInput.setText(number);
                recipientInput.setSelection(number.length());
            };
            // Added after the list is built, so typing filters the shown copy using the full list
            // as its source. The setText in the click handler above also passes through this
            // watcher.
            recipientInput.addTextChangedListener(new NameFilterWatcher(this, shown, contacts, adapter));
        }
    }
}
