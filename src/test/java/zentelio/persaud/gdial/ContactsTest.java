/*
 * Robolectric tests of how the contacts-reading screens turn one phone book into their lists. The
 * Call Me and Send Credit screens list mobile numbers, and GttBillsActivity imports landlines into
 * its database. phoneBook registers ContactsProviderStandIn for the contacts authority and fills
 * it before each test. The screens are then started with the GTT "network" extra and settled so
 * their background loads finish. closeDatabase drops the bill database's static instance so the
 * next test does not reuse this test's handle.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialer.BillAccount;
import app.dialer.SimCallPlacer.Carrier;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void phoneBook() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        TestPhone.grant(Manifest.permission.READ_CONTACTS);
        // The numbers are chosen to cover each filtering case: Zoe has one mobile written two
        // ways, Andy has a landline and a mobile, Office has only a landline with 592 in front,
        // and Bob has one plain mobile.
        contact("Zoe", "+592 612-3456", "6123456");
        contact("Andy", "225-1234", "698 7654");
        contact("Office", "+592 333 4444");
        contact("Bob", "6001111");
    }

    @After
    public void closeDatabase() {
        if (BillAccountRoomDatabase.instance != null) BillAccountRoomDatabase.instance.close();
        BillAccountRoomDatabase.instance = null;
    }

    private static void contact(String name, String... numbers) {
        photoContact(name, null, numbers);
    }

    /**
     * Inserts the contact row, takes its id from the returned URI, then adds one phone-type Data
     * row per number. These are the two tables the screens' loaders query. A null photoUri is
     * stored for contacts without a photo.
     */
    private static void photoContact(String name, String photoUri, String... numbers) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, photoUri);
        long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
        for (String number : numbers) {
            values = new ContentValues();
            values.put(ContactsContract.Data.CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    private static <T extends Activity> T start(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("network", Carrier.GTT);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Settling lets the contact load and any database work started in onCreate finish before
        // the test reads the lists.
        TestPhone.settle();
        return activity;
    }

    /** The rows a contact list shows, as "name number", after laying it out. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView creates child views only during layout, so a fixed 480 by 2000 pass is
        // forced. Only rows that fit into that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.row_contact_text_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.row_contact_text_phone)).getText());
        }
        return rows;
    }

    @Test
    public void callMeListsMobileNumbersByNameFiltersThemAndTapsOne() {
        CallMeActivity activity = start(CallMeActivity.class);
        // Sorted by name with one row per distinct mobile: Zoe's two forms collapse into one row,
        // and Office and Andy's landline are left out.
        assertEquals(List.of("Andy 698 7654", "Bob 600 1111", "Zoe 612 3456"), rows(activity.contactsList));
        // Andy has no photo URI, yet the row_contact_image_photo_2 view still holds a drawable.
        assertNotNull(((ImageView) activity.contactsList.getChildAt(0).findViewById(R.id.row_contact_image_photo_2)).getDrawable());

        activity.recipientInput.setText("an");
        assertEquals(List.of("Andy 698 7654"), rows(activity.contactsList));
        // "61" matches Zoe's number rather than any name, so the filter also matches digits.
        activity.recipientInput.setText("61");
        assertEquals(List.of("Zoe 612 3456"), rows(activity.contactsList));

        activity.contactsList.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Send a Call Me to Zoe (612 3456)", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    private static ImageView image(RecyclerView list, int id) {
        rows(list);
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void callMeRowReboundBetweenPhotoAndTileShowsOnlyItsOwn() {
        // The photo URI points at a drawable packaged in the app, so it loads without any files on
        // the device.
        photoContact("Pat", "android.resource://zentelio.persaud.gdial/" + R.drawable.abc_ic_star_black_16dp, "6002222");
        CallMeActivity activity = start(CallMeActivity.class);
        // Filtering to a single contact makes the first row be rebound to each contact in turn:
        // Pat with a photo, then Zoe without one, then Pat again. Each time the view the other
        // contact used must come back empty.
        activity.recipientInput.setText("pat");
        assertNotNull(image(activity.contactsList, R.id.row_contact_image_photo).getDrawable());
        activity.recipientInput.setText("zoe");
        assertNull(image(activity.contactsList, R.id.row_contact_image_photo).getDrawable());
        assertNotNull(image(activity.contactsList, R.id.row_contact_image_photo_2).getDrawable());
        activity.recipientInput.setText("pat");
        assertNull(image(activity.contactsList, R.id.row_contact_image_photo_2).getDrawable());
    }

    @Test
    public void sendCreditTapOnAContactFillsTheRecipient() {
        TransferCreditActivity activity = start(TransferCreditActivity.class);
        rows(activity.contactsList);
        // Position 1 is Bob (the order is Andy, Bob, Zoe), and the tap fills "600 1111" with the
        // space removed.
        activity.contactsList.getChildAt(1).performClick();
        assertEquals("6001111", activity.recipientInput.getText().toString());
    }

    private static List<String> accounts(GttBillsActivity activity) {
        List<String> accounts = new ArrayList<>();
        for (BillAccount account : activity.accounts) accounts.add(account.name + " " + account.number);
        return accounts;
    }

    @Test
    public void gttBillsImportLandlinesOnceAndLoadThemWhenDenied() {
        // Only landlines are imported: Andy's 225 number and Office's number with 592 removed,
        // each stored under the contact's name. Zoe and Bob have only mobiles.
        List<String> imported = List.of("Andy 225 1234", "Office 333 4444");
        assertEquals(imported, accounts(start(GttBillsActivity.class)));

        contact("Shop", "444 5555");
        // Shop's number is added after the first import, yet it does not appear, so the import
        // runs only once.
        GttBillsActivity again = start(GttBillsActivity.class);
        assertEquals(imported, accounts(again));

        // Clearing the activity's preferences makes the next start try the import again. With the
        // permission denied, the prompt's result is fed in by hand.
        again.getPreferences(Activity.MODE_PRIVATE).edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        GttBillsActivity denied = start(GttBillsActivity.class);
        denied.onRequestPermissionsResult(72, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestPhone.settle();
        assertEquals("Contacts Permissions Denied", ShadowToast.getTextOfLatestToast());
        // Even with the import refused, the accounts already stored in the database still load.
        assertEquals(imported, accounts(denied));
    }
}
