/*
 * Robolectric tests of TransferCreditActivity for both carriers, sending and requesting credit.
 * start builds the screen from the network and is_request_credit extras, with phone permissions
 * granted. transfer fills the recipient and amount, taps transfer and returns both error texts.
 * confirm checks the confirmation dialog's message, which echoes the recipient and amount, then
 * presses its positive button.
 */
package zentelio.persaud.gdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class TransferCreditActivityTest {

    private static TransferCreditActivity start(Carrier carrier, boolean request) {
        TestPhone.grantPhone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferCreditActivity.class)
                .putExtra("network", carrier).putExtra("is_request_credit", request);
        // visible() lays out the amounts list, so its rows exist as children and view holders.
        return Robolectric.buildActivity(TransferCreditActivity.class, intent).setup().visible().get();
    }

    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPhone.settle();
    }

    private static String transfer(TransferCreditActivity activity, String recipient, String amount) {
        activity.recipientInput.setText(recipient);
        activity.amountInput.setText(amount);
        activity.findViewById(R.id.activity_transfer_credit_button_transfer).performClick();
        // Joins the recipient and amount errors with |, so | alone means both inputs passed.
        return activity.recipientError.getText() + "|" + activity.amountError.getText();
    }

    @Test
    public void gttAmountRowFillsTheAmountAndSends() {
        TransferCreditActivity activity = start(Carrier.GTT, false);
        activity.recipientInput.setText("612 2345");
        activity.amountsList.scrollToPosition(4);
        TestPhone.settle();
        // Row 4 was scrolled into view and settled first, because findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        activity.amountsList.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("500", activity.amountInput.getText().toString());
        confirm("Send $500 to 612 2345");
        // The dialled recipient loses its space: 612 2345 becomes 6122345.
        assertEquals("*100*3*4*6122345*500*1#", TestPhone.lastDialed());
    }

    @Test
    public void digicelRequestsAndConfirmsOrCancelsASend() {
        assertEquals("|", transfer(start(Carrier.DIGICEL, true), "6122345", "500"));
        confirm("Request $500 from 612 2345");
        // A request dials the recipient with 592 in front of its seven digits.
        assertEquals("*127*5926122345*500#", TestPhone.lastDialed());

        TransferCreditActivity send = start(Carrier.DIGICEL, false);
        send.amountsList.getChildAt(0).performClick();
        assertEquals("200", send.amountInput.getText().toString());
        // Confirm and cancel each dial their own code, *128*1# and *128*2#.
        send.findViewById(R.id.activity_transfer_credit_button_confirm).performClick();
        assertEquals("*128*1#", TestPhone.lastDialed());
        send.findViewById(R.id.activity_transfer_credit_button_cancel).performClick();
        assertEquals("*128*2#", TestPhone.lastDialed());
    }

    @Test
    public void invalidRecipientAndAmountsShowMessages() {
        TransferCreditActivity gtt = start(Carrier.GTT, false);
        // The limits these texts show: Carrier.GTT allows $100 to $5,000, and a Carrier.DIGICEL
        // request starts at $200. A number starting 712 is refused, while one starting 612 is
        // accepted.
        assertEquals("Please enter a valid phone number|The amount cannot be less than $100", transfer(gtt, "712 2345", "50"));
        assertEquals("Please enter a valid phone number|The amount cannot be more than $5,000", transfer(gtt, "712 2345", "6000"));
        assertEquals("|The amount cannot be less than $200", transfer(start(Carrier.DIGICEL, true), "612 2345", "100"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
