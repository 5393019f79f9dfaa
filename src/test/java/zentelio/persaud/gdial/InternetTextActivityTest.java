/*
 * Robolectric tests of InternetTextActivity that post to a local HTTP gateway (TextGatewayStandIn)
 * and read back what it wrote to its OUTBOX file. The gateway is started before the activity,
 * contacts are inserted straight into ContactsProviderStandIn, and the screen is settled so the
 * contact list is built before each test. Because replies arrive on OkHttp's thread, awaitToast
 * keeps settling the main looper until the expected toast appears.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dialer.Contact;
import app.dialer.ContactAdapter;
import standin.ContactsProviderStandIn;
import standin.TextGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class InternetTextActivityTest {

    private HttpServer gateway;
    private InternetTextActivity activity;

    @Before
    public void setUp() throws IOException {
        TestPhone.grant(Manifest.permission.READ_CONTACTS);
        ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        // Andy has only a landline, so typing "an" must list Andrew and Anna but not Andy.
        addContact(contacts, "Andrew", "+592 612-3456");
        addContact(contacts, "Andy", "222 1234");
        addContact(contacts, "Anna", "623 4567");
        addContact(contacts, "Bob", "634 5678");
        gateway = TextGatewayStandIn.start();
        activity = Robolectric.buildActivity(InternetTextActivity.class).setup().get();
        TestPhone.settle();
    }

    @After
    public void tearDown() {
        gateway.stop(0);
    }

    private static void addContact(ContactsProviderStandIn provider, String name, String number) {
        ContentValues person = new ContentValues();
        person.put(Contacts.DISPLAY_NAME, name);
        Uri uri = provider.insert(Contacts.CONTENT_URI, person);
        ContentValues phone = new ContentValues();
        // The new contact's id is the last path segment of the returned URI, which ties the phone
        // row to it.
        phone.put(Data.CONTACT_ID, uri.getLastPathSegment());
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        provider.insert(Data.CONTENT_URI, phone);
    }

    private void send(String recipient, String message) {
        activity.recipientInput.setText(recipient);
        activity.messageInput.setText(message);
        activity.findViewById(R.id.activity_internet_text_button_send).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Up to 100 rounds of settling, because the reply arrives on another thread and the toast
        // is posted to the main thread only after that.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            TestPhone.settle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static List<String> outbox() throws IOException {
        // A missing outbox file means nothing has been posted yet, and it counts as an empty list.
        return Files.exists(TextGatewayStandIn.OUTBOX) ? Files.readAllLines(TextGatewayStandIn.OUTBOX) : new ArrayList<>();
    }

    @Test
    public void sendsTheTextThroughTheGatewayAndToastsARefusal() throws Exception {
        send("612 3456", "Hello");
        awaitToast("Message sent");
        List<String> lines = outbox();
        // The gateway records the number with 592 added back, a tab, then the message.
        assertEquals("5926123456\tHello", lines.get(lines.size() - 1));

        // A gateway that refuses the post.
        gateway.stop(0);
        // The new server takes over the port from the configured gateway URL, so the activity
        // posts to it unchanged. Its 400 reply makes the send report failure.
        int port = URI.create(activity.getString(R.string.text_gateway_url)).getPort();
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        gateway.start();
        send("612 3456", "Hello");
        awaitToast("Message not sent");
    }

    @Test
    public void emptyMessagePostsNothingAndRecipientFiltersContacts() throws Exception {
        // The outbox is counted first, so that an empty message can be shown to post nothing.
        int before = outbox().size();
        send("612 3456", "");
        assertEquals("Please enter a message", activity.messageError.getText().toString());
        TestPhone.settle();
        assertEquals(before, outbox().size());
        // No toast means no request completed at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Only mobile numbers are listed, and typing filters them by name.
        activity.recipientInput.setText("an");
        List<String> names = new ArrayList<>();
        // The adapter's list holds only the filtered contacts, in the order they are shown.
        for (Contact contact : ((ContactAdapter) activity.contactsList.getAdapter()).contacts) {
            names.add(contact.name);
        }
        assertEquals(List.of("Andrew", "Anna"), names);
    }
}
