/*
 * Robolectric tests of the two carrier pages inside MainActivity. A button either dials a code,
 * checked through TelecomManager's recorded outgoing calls, or starts another activity, checked
 * through the next started intent. The helpers tap a button, take the dialog it opened, and pick a
 * row or press a button. They then settle the main looper so any work the app posted finishes
 * before the assertion. Phone permissions are granted up front, except where a test drives the
 * permission request itself.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;

import androidx.appcompat.app.AlertDialog;

import app.dialer.SimCallPlacer.Carrier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsFragmentsTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the calls recorded by the shadow TelecomManager, so a cancelled dialog or a denied
     * permission shows as an empty list.
     */
    private static boolean noCallPlaced() {
        TelecomManager telecom = RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class);
        return shadowOf(telecom).getAllOutgoingCalls().isEmpty();
    }

    private static AlertDialog tap(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The newest dialog belongs to this tap only if the tap opened one; otherwise it is an
        // older dialog or null.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int position) {
        // A null view is passed and the position doubles as the id, which is enough to fire the
        // list's item click listener for that row.
        dialog.getListView().performItemClick(null, position, position);
        TestPhone.settle();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        TestPhone.settle();
    }

    @Test
    public void gttDialogsDialTheirCodes() {
        TestPhone.grantPhone();
        MainActivity activity = start();
        // The same dialog is answered twice: cancel must place no call, and confirm must dial the
        // code.
        press(tap(activity, R.id.fragment_gtt_button_after_two), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(noCallPlaced());
        press(tap(activity, R.id.fragment_gtt_button_after_two), AlertDialog.BUTTON_POSITIVE);
        assertEquals("*100*3*2*1#", TestPhone.lastDialed());
        pick(tap(activity, R.id.fragment_gtt_button_balance), 1);
        assertEquals("*100*3*3*4#", TestPhone.lastDialed());
    }

    /** Taps Lend Me without the phone permissions, then answers the request as the user would. */
    private static void lendMeAnswered(int result) {
        MainActivity activity = start();
        activity.findViewById(R.id.fragment_gtt_button_lend_me).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] phone = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(phone, request.requestedPermissions);
        // Recording the grant on the shadow application as well makes any later permission check
        // agree with the answer.
        if (result == PackageManager.PERMISSION_GRANTED) TestPhone.grantPhone();
        activity.onRequestPermissionsResult(request.requestCode, phone, new int[]{result, result});
        TestPhone.settle();
    }

    @Test
    public void gttDialWaitsForBothPhonePermissions() {
        // Each call builds a new activity. The denied round must toast and dial nothing, and the
        // granted round dials.
        lendMeAnswered(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(noCallPlaced());
        lendMeAnswered(PackageManager.PERMISSION_GRANTED);
        assertEquals("*100*3*7#", TestPhone.lastDialed());
    }

    @Test
    public void gttButtonsOpenTheirScreens() {
        MainActivity activity = start();
        int[] buttons = {R.id.fragment_gtt_button_quick_text, R.id.fragment_gtt_button_top_up,
                R.id.fragment_gtt_button_gtt_bills, R.id.fragment_gtt_button_send_credit,
                R.id.fragment_gtt_button_call_me};
        Class<?>[] screens = {InternetTextActivity.class, TopUpActivity.class, GttBillsActivity.class,
                TransferCreditActivity.class, CallMeActivity.class};
        // buttons[i] must start screens[i], compared by the started component's class name.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void digicelBalanceDialsAndRequestCreditOpensTransfer() {
        TestPhone.grantPhone();
        MainActivity activity = start();
        pick(tap(activity, R.id.fragment_digicel_button_balance), 7);
        assertEquals("*120*141#", TestPhone.lastDialed());

        activity.findViewById(R.id.fragment_digicel_button_request_credit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferCreditActivity.class.getName(), intent.getComponent().getClassName());
        // Extras tell the transfer screen that it requests rather than sends credit, and for which
        // Carrier.
        assertTrue(intent.getBooleanExtra("is_request_credit", false));
        assertEquals(Carrier.DIGICEL, intent.getSerializableExtra("network"));
    }
}
