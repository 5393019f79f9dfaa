package zentelio.persaud.gdial;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

import app.dialer.AmountAdapter;
import app.dialer.Contact;
import app.dialer.ContactAdapter;
import app.dialer.ItemClickSupport;
import app.dialer.RecipientFilterWatcher;
import app.dialer.SimCallPlacer;
import app.dialer.SimCallPlacer.Carrier;
import app.dialer.VisibleTextTransformation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class TransferCreditActivity extends AppCompatActivity
{
	public Carrier network;
	public SimCallPlacer sender;
	public String pendingNumber;
	public Contact selectedContact;

	public String[] amountLabels = new String[]{"$100", "$200", "$300", "$400", "$500", "$1,000", "$1,500", "$2,000"};
	public int[] amountValues = new int[]{100, 200, 300, 400, 500, 1000, 1500, 2000};
	public boolean isRequest = false;

	public EditText recipientInput;
	public TextView recipientError;

	public EditText amountInput;
	public TextView amountError;

	public RecyclerView contactsList;
	public RecyclerView amountsList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_credit);

		// get the type of network
		this.network = (Carrier) this.getIntent().getSerializableExtra("network");
		// Defaults to sending when the extra is absent.
		this.isRequest = this.getIntent().getBooleanExtra("is_request_credit", false);

		// set the action bar title
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setTitle(this.isRequest ? "Request Credit" : "Send Credit");
		actionBar.setSubtitle(this.network == Carrier.GTT ? "GTT" : "Digicel");
		actionBar.setDisplayHomeAsUpEnabled(true);// display up button

		// if we're a digicel user, amount minimum is 2 hundred instead of 1
		if(this.network == Carrier.DIGICEL)
		{
			// Both arrays drop their first entry together, so labels and values stay aligned by
			// index. For Digicel the list starts at $200, matching the minimum in validateAmount.
			this.amountLabels = Arrays.copyOfRange(this.amountLabels, 1, this.amountLabels.length);
			this.amountValues = Arrays.copyOfRange(this.amountValues, 1, this.amountValues.length);
		}

		// hook up the animation
		RelativeLayout listsContainer = this.findViewById(R.id.activity_transfer_credit_lists);
		LayoutTransition transition = listsContainer.getLayoutTransition();
		// CHANGING animates size and position changes of the children, such as the lists swapping
		// visibility, and not only adds and removes.
		transition.enableTransitionType(LayoutTransition.CHANGING);
		// Keeps the animation from spreading to the parent views.
		transition.setAnimateParentHierarchy(false);

		// create our call placer
		this.sender = new SimCallPlacer(this);

		// setup the elements
		this.recipientInput = this.findViewById(R.id.activity_transfer_credit_input_recipient);
		// Focus is requested before the focus listeners are attached, so this initial focus does
		// not switch the lists.
		this.recipientInput.requestFocus();
		this.recipientInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				// forget the selected contact
				TransferCreditActivity.this.selectedContact = null;

				// if the error is shown, hide it
				if(TransferCreditActivity.this.recipientError.getVisibility() == View.VISIBLE)
				{
					TransferCreditActivity.this.recipientError.setVisibility(View.GONE);
				}
			}
		});
		this.recipientError = this.findViewById(R.id.activity_transfer_credit_error_recipient);

		this.amountInput = this.findViewById(R.id.activity_transfer_credit_input_amount);
		this.amountInput.setTransformationMethod(new VisibleTextTransformation());
		this.amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				// if the error is shown, hide it
				if(TransferCreditActivity.this.amountError.getVisibility() == View.VISIBLE)
				{
					TransferCreditActivity.this.amountError.setVisibility(View.GONE);
				}
			}
		});
		this.amountError = this.findViewById(R.id.activity_transfer_credit_error_amount);
		Button transferButton = this.findViewById(R.id.activity_transfer_credit_button_transfer);
		if(this.isRequest)
		{
			transferButton.setText("Request");
		}

		// create the two lists, contacts and amounts
		this.contactsList = this.findViewById(R.id.activity_transfer_credit_list_contacts);
		this.amountsList = this.findViewById(R.id.activity_transfer_credit_list_amounts);

		// improve performance
		this.amountsList.setHasFixedSize(true);

		// use a linear layout manager
		this.amountsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		// bind the amounts
		AmountAdapter amountAdapter = new AmountAdapter(this.amountLabels);
		this.amountsList.setAdapter(amountAdapter);

		// when an amount is clicked
		ItemClickSupport.from(this.amountsList).onItemClickListener = (recyclerView, position, v) -> {

			// put the amount in the ui
			String amount = "" + TransferCreditActivity.this.amountValues[position];
			TransferCreditActivity.this.amountInput.setText(amount);
			TransferCreditActivity.this.amountInput.setSelection(amount.length());

		    // if the recipient is invalid, focus the recipient
		    if(this.validateRecipient(false) == false)
		    {
		    	TransferCreditActivity.this.recipientInput.requestFocus();
		    	return;
		    }

		    // trigger a transfer confirmation dialog
		    this.showTransferDialog();
		};

		// when the amount input gets focus
		this.amountInput.setOnFocusChangeListener((view, hasFocus) -> {

			// if the received focus
			if(hasFocus)
			{
				// INVISIBLE rather than GONE keeps the hidden list's space in the layout. Only one
				// of the two lists is shown at a time.
				TransferCreditActivity.this.contactsList.setVisibility(View.INVISIBLE);
				TransferCreditActivity.this.amountsList.setVisibility(View.VISIBLE);
			}
		});

		// when the recipient input gets focus
		this.recipientInput.setOnFocusChangeListener((view, hasFocus) -> {

			// if the received focus
			if(hasFocus)
			{
				TransferCreditActivity.this.amountsList.setVisibility(View.INVISIBLE);
				TransferCreditActivity.this.contactsList.setVisibility(View.VISIBLE);
			}
		});

		// when the transfer button is clicked
		transferButton.setOnClickListener((view) -> {

			// validate
			boolean validRecipient = this.validateRecipient(true);
			boolean validAmount = this.validateAmount(true);

		    // if the recipient is invalid, focus the recipient
		    if(validRecipient == false)
		    {
		    	TransferCreditActivity.this.recipientInput.requestFocus();
		    	return;
		    }

			// if the amount is invalid, focus the amount
			if(validAmount == false)
			{
				TransferCreditActivity.this.amountInput.requestFocus();
				return;
			}

			// trigger a transfer confirmation dialog
			this.showTransferDialog();
		});

		// if sending on digicel, hook up confirm and cancel buttons
		if(this.isRequest == false && this.network == Carrier.DIGICEL)
		{
			// hook up confirm
			Button confirm = this.findViewById(R.id.activity_transfer_credit_button_confirm);
			confirm.setVisibility(View.VISIBLE);
			confirm.setOnClickListener((view) -> {

				// dial the confirm code
				TransferCreditActivity.this.dialUssd("*128*1#");
			});

			// hook up cancel
			Button cancel = this.findViewById(R.id.activity_transfer_credit_button_cancel);
			cancel.setVisibility(View.VISIBLE);
			cancel.setOnClickListener((view) -> {

				// dial the cancel code
				TransferCreditActivity.this.dialUssd("*128*2#");
			});
		}

		// get the phone contacts
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED)
		{
			// The request code 72 must match the case in onRequestPermissionsResult. Contacts load
			// only after the permission is granted.
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_CONTACTS}, 72);
		}
		else
		{
			TransferCreditActivity.ContactLoader loader = new TransferCreditActivity.ContactLoader();
			// The parameter is ignored by doInBackground.
			loader.execute(new String[]{""});
		}
	}

	@Override
	public void onRequestPermissionsResult(int code, String[] permissions, int[] results)
	{
		switch(code)
		{
			case 69:

				// if denied permissions
			    if(results.length <= 0 || results[0] == PackageManager.PERMISSION_DENIED || results[1] == PackageManager.PERMISSION_DENIED)
				{
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
					return;
				}

				// if granted, place the call
				if(this.pendingNumber != null)
				{
					// Dials only the code whose dial was deferred while permissions were missing.
					this.sender.placeCall(this.pendingNumber, this.network);
				}
				break;

			case 72:

				// if denied permissions
				if(results.length <= 0 || results[0] == PackageManager.PERMISSION_DENIED)
				{
					Toast.makeText(this, "Contacts Permissions Denied", Toast.LENGTH_LONG).show();
					return;
				}

				// if granted, get contacts
				ContactLoader loader = new ContactLoader();
				loader.execute(new String[0]);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// if its the back button, close to the parent
		if(item.getItemId() == android.R.id.home)
		{
			// go back
			this.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public final void dialUssd(String code)
	{
		// if we have call and phone state permissions
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_DENIED
		&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED)
		{
			// dial it
			this.sender.placeCall(code, this.network);
		}
		else
		{
			// save the number, then ask for permissions
			this.pendingNumber = code;
			// The code is saved before asking, because the grant arrives later in
			// onRequestPermissionsResult, which then dials pendingNumber. The request code 69 must
			// match that case.
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE }, 69);
		}
	}

	public final void showTransferDialog()
	{
		// get the fields
		final String amount = this.amountInput.getText().toString().trim();

		// if theres a selected contact
		String subTitle;
		// The recipient is always formatted as "612 2345". Each dial code removes the space again,
		// so the dialog shows the pretty form while the code gets plain digits.
		final String recipient;
		if(this.selectedContact == null)
		{
			// get the recipient number - its formatted as 612 2345; when creating the code,
			// we'll remove the space, but for now, use it to format pretty numbers
			String inputNumber = this.recipientInput.getText().toString();
			inputNumber = inputNumber.replaceAll( "[^0-9]", "");
			if(inputNumber.startsWith("592"))
			{
				inputNumber = inputNumber.substring(3);
			}
			// Assumes at least 7 digits remain, which holds only after validateRecipient passed.
			// For example, "+592 612-2345" becomes "5926122345", then "6122345", then "612 2345".
			recipient = inputNumber.substring(0, 3) + " " + inputNumber.substring(3, 7);

			// no subtitle
			subTitle = null;
		}
		else
		{
			recipient = this.selectedContact.number;
			subTitle = this.selectedContact.name;
		}

		// format the amount
		String formattedAmount = NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(amount));

		// build the alert message
		String message;
		if(this.isRequest)
		{
			if(subTitle == null)
			{
				message = "Request $" + formattedAmount + " from " + recipient;
			}
			else
			{
				message = "Request $" + formattedAmount + " from " + subTitle + " (" + recipient + ")";
			}
		}
		else
		{
			if(subTitle == null)
			{
				message = "Send $" + formattedAmount + " to " + recipient;
			}
			else
			{
				message = "Send $" + formattedAmount + " to " + subTitle + " (" + recipient + ")";
			}
		}

		// show a confirmation dialog
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		String title = this.isRequest ? "Request Credit" : "Transfer Credit";
		dialogBuilder.setTitle(title);
		dialogBuilder
			.setMessage(message)
			.setNegativeButton(
					"Cancel",
					(dialog, which) -> {dialog.dismiss();}
					)
			.setPositiveButton(
					"OK",
					(dialog, which) -> {

						// if the network is GTT, use its shortcode
						if(this.network == Carrier.GTT)
						{
							// dial the transfer code
							this.dialUssd("*100*3*4*" + recipient.replace(" ", "") + "*" + amount + "*1#");
						}
						else if(this.isRequest)
						{
							// dial the request code
							this.dialUssd("*127*592" + recipient.replace(" ", "") + "*" + amount + "#");
						}
						else
						{
							// dial the transfer code
							this.dialUssd("*128*592" + recipient.replace(" ", "") + "*" + amount + "#");
						}
					}
					);
		dialogBuilder.show();
	}

	public class ContactLoader extends AsyncTask
	{
		@Override
		public Object doInBackground(Object[] params)
		{
			// contacts cursor
			ContentResolver cr = TransferCreditActivity.this.getContentResolver();
			Uri uri = ContactsContract.Contacts.CONTENT_URI;
			String[] projection = new String[]{
			        ContactsContract.Contacts._ID,
			        ContactsContract.Contacts.DISPLAY_NAME,
			        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
			};
			// Only contacts that have at least one phone number are queried.
			String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
			String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
			Cursor cursor = cr.query(uri, projection, selection, null, sortOrder);

			// the results
			ArrayList contacts = new ArrayList();

			// if we have any contacts
			if (cursor != null && cursor.moveToFirst() == true)
			{
				// if there are no contacts, skip
				if(cursor.getCount() < 1)
				{
					return contacts;
				}

				// loop over every contact
				do
				{
					// get the contact info
					int id = cursor.getInt(0);
					String name = cursor.getString(1);
					String photoUrl = cursor.getString(2);

					// get the contact's numbers
					Uri phoneURI = ContactsContract.Data.CONTENT_URI;
					String[] numberProjection = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
					// The MIME type is inlined as a literal, and the contact id is bound through
					// phoneArgs.
					String phoneWhere = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
					String[] phoneArgs = new String[]{ String.valueOf(id)};
					Cursor phones = cr.query(phoneURI, numberProjection, phoneWhere, phoneArgs, null);

					// the number for this contact
					ArrayList<String> numbers = new ArrayList<>();

					// if we found phone numbers
					if (phones != null && phones.moveToFirst() == true)
					{
						// if there are no numbers
						if(phones.getCount() < 1)
						{
							continue;
						}

						// loop over every number
						do
						{
							// does this contact have a phone number?
							String inputNumber = phones.getString(1);
							if (inputNumber == null)
							{
								// Inside a do-while, continue jumps to the moveToNext condition,
								// so this row is skipped and the loop moves on to the next number.
								continue;
							}

							// remove the 592
							inputNumber = inputNumber.replaceAll( "[^0-9]", "");
							if(inputNumber.startsWith("592"))
							{
								inputNumber = inputNumber.substring(3);
							}

							// if it isn't a valid number
							if(inputNumber.length() < 7 || inputNumber.startsWith("6") == false)
							{
								continue;
							}

							// format the number
							inputNumber = inputNumber.substring(0, 3) + " " + inputNumber.substring(3, 7);

							// if we already have this number
							if(numbers.contains(inputNumber))
							{
								continue;
							}

							// save the number
							numbers.add(inputNumber);
						}
						while (phones.moveToNext());
					}

					// an empty cursor is closed too
					if (phones != null)
					{
						phones.close();
					}

					// for each number
					for (String number : numbers)
					{
						// save the contact
						Contact contact = new Contact();
						contact.name = name;
						contact.number = number;
						contact.photoUri = photoUrl;
						contacts.add(contact);
					}
				}
				while (cursor.moveToNext());
				cursor.close();
			}
			else if (cursor != null)
			{
				cursor.close();
			}

			return contacts;
		}

		@Override
		public void onPostExecute(Object result)
		{
			// show the list
			ArrayList<Contact> contacts = (ArrayList<Contact>) result;
			final ArrayList<Contact> copiedContacts = new ArrayList<>(contacts);
			TransferCreditActivity.this.contactsList.setVisibility(View.VISIBLE);

			// improve performance
			TransferCreditActivity.this.contactsList.setHasFixedSize(true);

			// use a linear layout manager
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TransferCreditActivity.this);
			TransferCreditActivity.this.contactsList.setLayoutManager(layoutManager);

			// bind the contacts
			final ContactAdapter adapter = new ContactAdapter(copiedContacts);
			TransferCreditActivity.this.contactsList.setAdapter(adapter);

			// when a contact is clicked
			ItemClickSupport.from(TransferCreditActivity.this.contactsList).onItemClickListener = (recyclerView, position, v) ->
			{
				// get the contact
				Contact contact = copiedContacts.get(position);

				// put the number in the ui; remove whitespace
				String number = contact.number.replace(" ", "");
				TransferCreditActivity.this.recipientInput.setText(number);
				TransferCreditActivity.this.recipientInput.setSelection(number.length());

				// save the contact
				TransferCreditActivity.this.selectedContact = contact;

				// if the amount is invalid, focus the amount
				if(TransferCreditActivity.this.validateAmount(false) == false)
				{
					TransferCreditActivity.this.amountInput.requestFocus();
					return;
				}

				// trigger a transfer dialog confirmation
				TransferCreditActivity.this.showTransferDialog();
			};

			// filter the list of contacts when the user inputs a phone number
			TransferCreditActivity.this.recipientInput.addTextChangedListener(new RecipientFilterWatcher(ContactLoader.this, copiedContacts, contacts, adapter));
		}
	}

	public final boolean validateAmount(boolean showError)
	{
		// get the amount
		String amount = this.amountInput.getText().toString().trim();

		// if the amount is empty
		if(amount.length() == 0)
		{
			if(showError)
			{
				this.amountError.setVisibility(View.VISIBLE);
				this.amountError.setText("Please enter an amount");
			}
			return false;
		}

		// if its not a number, < min or > max, show an error
		int value;
		try
		{
			value = Integer.parseInt(amount);
		}
		catch(NumberFormatException e)
		{
			if(showError)
			{
				this.amountError.setVisibility(View.VISIBLE);
				this.amountError.setText("The amount cannot be more than $160,000");
			}
			return false;
		}

		// check the minimum
		int min = this.network == Carrier.GTT ? 100 : 200;
		if(value < min)
		{
			if(showError)
			{
				this.amountError.setVisibility(View.VISIBLE);
				this.amountError.setText("The amount cannot be less than $" + min);
			}
			return false;
		}

		// check the maximum
		if(value > 5000)
		{
			if(showError)
			{
				this.amountError.setVisibility(View.VISIBLE);
				this.amountError.setText("The amount cannot be more than $5,000");
			}
			return false;
		}

		// valid amount
		return true;
	}

	public final boolean validateRecipient(boolean showError)
	{
		// get the number
		String number = this.recipientInput.getText().toString();

		// if the number is empty
		if(number.length() == 0)
		{
			if(showError)
			{
				this.recipientError.setVisibility(View.VISIBLE);
				this.recipientError.setText("Please select a contact or enter a phone number");
			}
			return false;
		}

		// remove non numeric characters and the 592 prefix
		number = number.replaceAll( "[^0-9]", "");
		// Stripping 592 cannot damage a valid local number, because those must start with 6.
		if(number.startsWith("592"))
		{
			number = number.substring(3);
		}

		// if the phone number is not exactly like this: 612 2345, show an error
		if(number.length() != 7)
		{
			if(showError)
			{
				this.recipientError.setVisibility(View.VISIBLE);
				this.recipientError.setText("Please enter a valid phone number");
			}
			return false;
		}

		// if the number doesnt start with 6, it's invalid
		if(number.startsWith("6") == false)
		{
			if(showError)
			{
				this.recipientError.setVisibility(View.VISIBLE);
				this.recipientError.setText("Please enter a valid phone number");
			}
			return false;
		}

		// valid number
		return true;
	}
}
