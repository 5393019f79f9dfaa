/*
 * Robolectric tests that start CallMeActivity with the phone permission granted and a carrier
 * passed as the "network" extra. They check the input errors, the confirmation dialog and the
 * exact code that is dialled. TestPhone.settle lets the queued dial finish before lastDialed is
 * read.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialer.SimCallPlacer.Carrier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallMeActivityTest {

    private static CallMeActivity start(Carrier carrier) {
        TestPhone.grantPhone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallMeActivity.class).putExtra("network", carrier);
        return Robolectric.buildActivity(CallMeActivity.class, intent).setup().get();
    }

    /**
     * Types the number, presses send, checks that the confirmation text shows it grouped as "612
     * 3456", and accepts the dialog.
     */
    private static void sendAndConfirm(CallMeActivity activity, String number) {
        activity.recipientInput.setText(number);
        activity.findViewById(R.id.activity_call_me_button_send).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Send a Call Me to 612 3456", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPhone.settle();
    }

    @Test
    public void gttChecksInputDialsCallMeAndStatus() {
        CallMeActivity activity = start(Carrier.GTT);
        activity.findViewById(R.id.activity_call_me_button_send).performClick();
        assertEquals("Please enter a phone number", activity.errorView.getText().toString());
        // Six digits is not empty, so this reaches the length check and gets the second error
        // message.
        activity.recipientInput.setText("612345");
        activity.findViewById(R.id.activity_call_me_button_send).performClick();
        assertEquals("Please enter a valid phone number", activity.errorView.getText().toString());

        sendAndConfirm(activity, "6123456");
        assertEquals("*100*3*5*1*6123456*1#", TestPhone.lastDialed());
        // The status menu item dials its own code, separate from the send path.
        shadowOf(activity).clickMenuItem(R.id.activity_call_me_menu_status);
        TestPhone.settle();
        assertEquals("*100*3*5*2*1#", TestPhone.lastDialed());
    }

    @Test
    public void digicelDialsTheCheckedDigitsOfATypedNumber() {
        // The typed hyphen is dropped before the check, and the Digicel code carries the number
        // with 592 in front of it.
        sendAndConfirm(start(Carrier.DIGICEL), "612-3456");
        assertEquals("*126*5926123456#", TestPhone.lastDialed());
    }
}
