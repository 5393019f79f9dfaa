/*
 * Presents carrier actions for GTT and turns each button tap into a USSD dial, a confirmation or
 * choice dialog that dials, or the launch of another screen. Every dial goes through dialNumber,
 * which checks the call and phone-state permissions first; when either is missing it stores the
 * code in pendingNumber and asks for both, and onRequestPermissionsResult later dials that stored
 * code. The SimCallPlacer made in onCreateView does the dialing with the GTT carrier, so
 * dialNumber relies on onCreateView having run.
 */
package app.dialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import zentelio.persaud.gdial.CallMeActivity;
import zentelio.persaud.gdial.GttBillsActivity;
import zentelio.persaud.gdial.InternetTextActivity;
import zentelio.persaud.gdial.R;
import zentelio.persaud.gdial.TopUpActivity;
import zentelio.persaud.gdial.TransferCreditActivity;

public class GttOptionsFragment extends Fragment implements View.OnClickListener {

    /**
     * Labels for the Check Balance dialog; onClick maps each index here to its own USSD code, so
     * reordering this array changes which code each label dials.
     */
    public static final String[] BALANCE_CATEGORIES = {
            "Credit",
            "Data",
            "Voice",
            "SMS",
            "Promotional"
    };
    /**
     * Number waiting for a permission result; it is only set when permissions are missing and is
     * not cleared after use, so a later grant dials the most recent number stored.
     */
    public String pendingNumber;


    /**
     * For performing USSD
     */
    public SimCallPlacer simCallPlacer;

    /**
     * The system needs a public no-argument constructor to recreate the fragment, for example
     * after a configuration change.
     */
    public GttOptionsFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, registers this fragment as the click listener on all nine buttons so
     * onClick can dispatch by view id, and creates the SimCallPlacer with the current context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gtt_options, container, false);

        // bindings
        // check balance
        view.findViewById(R.id.fragment_gtt_button_balance)
                .setOnClickListener(this);
        // after two
        view.findViewById(R.id.fragment_gtt_button_after_two)
                .setOnClickListener(this);
        // disable auto renewal
        view.findViewById(R.id.fragment_gtt_button_auto_renewal)
                .setOnClickListener(this);
        // quick text
        view.findViewById(R.id.fragment_gtt_button_quick_text)
                .setOnClickListener(this);
        // lend me
        view.findViewById(R.id.fragment_gtt_button_lend_me)
                .setOnClickListener(this);
        // top up
        view.findViewById(R.id.fragment_gtt_button_top_up)
                .setOnClickListener(this);
        // gtt bills
        view.findViewById(R.id.fragment_gtt_button_gtt_bills)
                .setOnClickListener(this);
        // send credit
        view.findViewById(R.id.fragment_gtt_button_send_credit)
                .setOnClickListener(this);
        // call me
        view.findViewById(R.id.fragment_gtt_button_call_me)
                .setOnClickListener(this);
        // for making calls
        simCallPlacer = new SimCallPlacer(getContext());

        return view;
    }

    /**
     * Handles the reply to the request made in dialNumber; only request code 69 is acted on, and
     * any other code falls through the switch doing nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                  int[] grantResults) {

        switch (requestCode) {
            case 69:
                // Dialing needs both grants; if either was refused, or the result array is empty,
                // a toast reports the denial and the pending number is not dialed.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        // permissions granted
                        if (pendingNumber != null)
                            simCallPlacer.placeCall(pendingNumber, SimCallPlacer.Carrier.GTT);


                } else {
                    Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * If either permission is missing, both are asked for and the call is deferred to onRequestPermissionsResult. Otherwise
     * the call goes out at once.
     */
    public final void dialNumber(String number) {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {

            // request for permission and save pending number
            pendingNumber = number;
            // The order here fixes the indexes read in onRequestPermissionsResult: index 0 is
            // CALL_PHONE and index 1 is READ_PHONE_STATE.
            String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
            // The code 69 ties this request to the case handled in onRequestPermissionsResult.
            requestPermissions(permissions, 69);

        } else {
            // already have permission
            simCallPlacer.placeCall(number, SimCallPlacer.Carrier.GTT);
        }
    }

    /**
     * Dispatches on the id of the tapped button. Balance and auto renewal open a list dialog whose
     * chosen index picks a code, After Two asks for confirmation first, lend me dials at once, and
     * the remaining buttons start other activities, three of them passing the GTT carrier under
     * the network extra.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fragment_gtt_button_balance:
                // show dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Check Balance");
                // which is the index of the tapped label in BALANCE_CATEGORIES; picking Data, for
                // example, gives which 1 and dials the second code.
                builder.setItems(BALANCE_CATEGORIES, (dialog, which) -> {
                            switch (which) {
                                case 0:
                                    // credit
                                    dialNumber("*100*3*3*1#");
                                    break;
                                case 1:
                                    // data
                                    dialNumber("*100*3*3*4#");
                                    break;
                                case 2:
                                    // voice
                                    dialNumber("*100*3*3*2#");
                                    break;
                                case 3:
                                    // sms
                                    dialNumber("*100*3*3*3#");
                                    break;
                                case 4:
                                    // promotional
                                    dialNumber("*100*3*3*5#");
                                    break;
                            }
                        });
                builder.show();

                break;
            case R.id.fragment_gtt_button_after_two:
                // show dialog
                AlertDialog.Builder afterTwoBuilder = new AlertDialog.Builder(getContext());
                afterTwoBuilder.setTitle("After Two");
                // The OK button dials only after the user confirms the price shown in this
                // message; Cancel just closes the dialog.
                afterTwoBuilder.setMessage("Activate After Two for $30?");
                afterTwoBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                afterTwoBuilder.setPositiveButton("OK", (dialog, which) -> dialNumber("*100*3*2*1#"));
                afterTwoBuilder.show();

                break;
            case R.id.fragment_gtt_button_auto_renewal:
                // show list of options for disable auto renewal
                String[] options = {"After Two", "Daily Data Plan", "Daily Plus Data Plan", "Social Data Plan"};
                // show dialog
                AlertDialog.Builder autoRenewalBuilder = new AlertDialog.Builder(getContext());
                autoRenewalBuilder.setTitle("Disable Auto Renewal");
                autoRenewalBuilder.setItems(options, (dialog, which) -> {
                            switch (which) {
                                case 0:
                                    // after two
                                    dialNumber("*100*3*6*3#");
                                    break;
                                case 1:
                                    // daily
                                    dialNumber("*100*3*6*1#");
                                    break;
                                case 2:
                                    // daily plus
                                    dialNumber("*100*3*6*4#");
                                    break;
                                case 3:
                                    // social
                                    dialNumber("*100*3*6*5#");
                                    break;
                            }
                        });
                autoRenewalBuilder.show();

                break;
            case R.id.fragment_gtt_button_quick_text:
                // start new activity
                Intent intent = new Intent(getContext(), InternetTextActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_gtt_button_lend_me:
                // Lend me has no dialog, so a tap dials straight away, subject to the permission
                // check in dialNumber.
                dialNumber("*100*3*7#");
                break;
            case R.id.fragment_gtt_button_top_up:
                // start new activity
                Intent topUpIntent = new Intent(getContext(), TopUpActivity.class)
                        .putExtra("network", SimCallPlacer.Carrier.GTT);
                startActivity(topUpIntent);
                break;
            case R.id.fragment_gtt_button_gtt_bills:
                // start new activity
                Intent gttBillsIntent = new Intent(getContext(), GttBillsActivity.class);
                startActivity(gttBillsIntent);
                break;
            case R.id.fragment_gtt_button_send_credit:
                // start new activity
                Intent transferCreditIntent = new Intent(getContext(), TransferCreditActivity.class)
                        .putExtra("network", SimCallPlacer.Carrier.GTT);
                startActivity(transferCreditIntent);
                break;
            // As the last case it needs no break; ids not listed here are ignored.
            case R.id.fragment_gtt_button_call_me:
                // start new activity
                Intent callMeIntent = new Intent(getContext(), CallMeActivity.class)
                        .putExtra("network", SimCallPlacer.Carrier.GTT);
                startActivity(callMeIntent);
        }
    }

}
