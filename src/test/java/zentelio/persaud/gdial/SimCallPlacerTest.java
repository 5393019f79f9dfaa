/*
 * Robolectric tests of which SIM a dialled code leaves on when two subscriptions and two phone
 * accounts are active. twoSims registers both with the shadow services and grants phone
 * permissions. Each test then taps a page button and reads the phone account handle attached to
 * the last outgoing call. The account labels set the path the tests expect: labels naming the
 * carriers pick an account directly, while other labels make the app ask the user.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class SimCallPlacerTest {

    private final TelecomManager telecom = RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class);

    /** Two SIMs, Digicel in slot 1 and GTT in slot 2, and a phone account for each with these labels. */
    private PhoneAccountHandle[] twoSims(String label1, String label2) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("738").setMnc("1")
                        .setDisplayName("Card one").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setMcc("738").setMnc("2")
                        .setDisplayName("Card two").buildSubscriptionInfo());
        ComponentName service = new ComponentName("com.android.phone", "TelephonyConnectionService");
        // Account ids are the subscription ids as strings. handles is returned so the tests can
        // compare handles by equality.
        PhoneAccountHandle[] handles = {new PhoneAccountHandle(service, "1"), new PhoneAccountHandle(service, "2")};
        String[] labels = {label1, label2};
        for (int i = 0; i < 2; i++) {
            telecom.registerPhoneAccount(PhoneAccount.builder(handles[i], labels[i]).setIsEnabled(true).build());
        }
        TestPhone.grantPhone();
        return handles;
    }

    private Object lastAccount() {
        // The chosen account travels in the extras of the placeCall request, under
        // EXTRA_PHONE_ACCOUNT_HANDLE.
        return shadowOf(telecom).getLastOutgoingCall().extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
    }

    @Test
    public void gttCodeGoesOutOnTheGttAccount() {
        PhoneAccountHandle[] handles = twoSims("Digicel", "GTT");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fragment_gtt_button_lend_me).performClick();
        TestPhone.settle();
        assertEquals("*100*3*7#", TestPhone.lastDialed());
        // handles[1] is the account labelled with the code's carrier, the second of the two.
        assertEquals(handles[1], lastAccount());
    }

    @Test
    public void unmatchedAccountsLetTheUserChooseTheSim() {
        // The labels name neither carrier, so the test expects a chooser that lists the account
        // labels in order.
        PhoneAccountHandle[] handles = twoSims("Line A", "Line B");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fragment_digicel_button_my_number).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Line A", dialog.getListView().getAdapter().getItem(0).toString());
        // Row 1 is the second account, so the call must carry handles[1].
        dialog.getListView().performItemClick(null, 1, 1);
        TestPhone.settle();
        assertEquals("*129#", TestPhone.lastDialed());
        assertEquals(handles[1], lastAccount());
    }
}
