package app.dialer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A utility class to place a call through the phone account of the requested carrier,
 * matched by the MCC and MNC of its SIM
 */
public class SimCallPlacer {

    public final Context context;

    /**
     * Any value other than GTT is matched as DIGICEL when a SIM is picked.
     */
    public enum Carrier {
        GTT,
        DIGICEL
    }

    public SimCallPlacer(Context context) {
        this.context = context;
    }

    /**
     * The lint check is suppressed, so callers must hold CALL_PHONE first; GttOptionsFragment
     * checks it together with READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    public void placeCall(String number, Carrier carrier) {

        // create the URI to dial
        Uri uri = Uri.fromParts("tel", number, null);

        // check if Build version is prior Marshmallow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // for API less than 23
            Intent intent = new Intent(Intent.ACTION_CALL);
            // Below API 23 the intent carries no SIM choice, so the system default is used.
            intent.setData(uri);
            context.startActivity(intent);
            return;
        }

        // this service places the call
        TelecomManager manager = (TelecomManager)
                context.getSystemService(Context.TELECOM_SERVICE);

        // Obtain information about phone accounts
        List<PhoneAccountHandle> phoneAccounts =
                manager.getCallCapablePhoneAccounts();

        // SIM selection is tried only with exactly two call-capable accounts. Any other count goes
        // to the default account.
        if (phoneAccounts.size() != 2) {
            // phone does not have exactly two call capable accounts
            // make the call directly
            manager.placeCall(uri, new Bundle());
            return;
        }

        // now we know that phone has DUAL capability...
        // so now try to get the MCC and MNC of the sim
        // using SubscriptionManager

        SubscriptionManager subscriptionManager = (SubscriptionManager)
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        List<SubscriptionInfo> subscriptionInfoList =
                subscriptionManager.getActiveSubscriptionInfoList();

        // for some reason if sub info could not be accessed or value is null
        if (subscriptionInfoList == null) {
            // can't access data for the specific SIM
            // place call directly
            manager.placeCall(uri, new Bundle());

            return;
        }

        // for some reason more or less than two SIM returned
        if (subscriptionInfoList.size() != 2) {
           // can't access data for the specific SIM
            // place call directly
            manager.placeCall(uri, new Bundle());

            return;
        }

        // now get the MCC and MNC of both sims
        String sim1MccMnc = "" + subscriptionInfoList.get(0).getMcc() +
                subscriptionInfoList.get(0).getMnc();
        String sim2MccMnc = "" + subscriptionInfoList.get(1).getMcc() +
                subscriptionInfoList.get(1).getMnc();

        // Two SIMs with the same code can't be told apart, so the default account is used.
        if (sim1MccMnc.equals(sim2MccMnc)) {
            // both SIMs report the same network,
            // so simply let system use default sim
            manager.placeCall(uri, new Bundle());

            return;
        }

        // now select the desired provider info from available subscription info
        SubscriptionInfo providerInfo = null;
        // Any carrier other than GTT searches for "7381".
        String desiredMccMnc = carrier == Carrier.GTT ? "7382" :
                "7381";

        // The first subscription with a matching code is used.
        for (SubscriptionInfo info: subscriptionInfoList) {
            String mccMnc = "" + info.getMcc() + info.getMnc();
            // check if desired info found
            if (mccMnc.equals(desiredMccMnc)) {
                // save this
                providerInfo = info;

                break;
            }
        }

        if (providerInfo == null) {
            // place call directly
            manager.placeCall(uri, new Bundle());

            return;
        }

        String providerMccMnc = "" + providerInfo.getMcc() +
                providerInfo.getMnc();
        // found the provider data so now search for account for this provider...
        // search key is that including provider key with its name or label
        PhoneAccountHandle foundPhoneAccount = null;

        // Each account is tried against every rule in turn. The first account matching any rule
        // wins, even if a later account would match a stricter rule.
        for (PhoneAccountHandle account: phoneAccounts) {
            PhoneAccount thisAcc = manager.getPhoneAccount(account);
            // now we need to match the provider with label stored in this account
            String label = thisAcc.getLabel()
                    .toString()
                    .toLowerCase(); // sim 1, sim 2, Gtt, digicel

            // also get the built-in description if available, it could be null
            String description = thisAcc.getShortDescription() == null ?
                    "" : thisAcc.getShortDescription().toString().toLowerCase();


            // Both sides are lowercased, so display names match regardless of case.
            if (label.equals(providerInfo.getDisplayName().toString().toLowerCase())) {
                // select this account
                foundPhoneAccount = account;
                break;
            }

            else if (label.equals("sim " + (providerInfo.getSimSlotIndex() + 1)) ||
                    description.equals("sim " + (providerInfo.getSimSlotIndex() + 1)) ||
                    description.equals("sim card, slot: " + providerInfo.getSimSlotIndex())) {

                foundPhoneAccount = account;
                break;
            }

            else if (providerMccMnc.equals("7382")) {

                if (label.contains("gtt") || label.contains("gt&t") ||
                        description.contains("gtt") || description.contains("gt&t")) {

                    foundPhoneAccount = account;
                    break;
                }
            }

            else if (providerMccMnc.equals("7381")) {

                if (label.contains("digicel") || description.contains("digicel")) {

                    foundPhoneAccount = account;
                    break;
                }
            }

            // continue search
        }

        if (foundPhoneAccount != null) {
            // use this account
            Bundle bundle = new Bundle();
            bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, foundPhoneAccount);
            manager.placeCall(uri, bundle);
        }

        else {
            // provider account was not found
            // let user select the desired account
            final String[] accountLabels = new String[phoneAccounts.size()];
            for (int i = 0; i < phoneAccounts.size(); i++) {
                PhoneAccount ac = manager.getPhoneAccount(phoneAccounts.get(i));
                accountLabels[i] = ac.getLabel().toString();
            }

            // show dialog for selection
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Choose SIM");
            DialogInterface.OnClickListener listener = (dialog, which) -> {

                        Bundle bundle = new Bundle();
                        bundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                                phoneAccounts.get(which));

                        manager.placeCall(uri, bundle);

                    };
            builder.setItems(accountLabels, listener);
            builder.show();
        }

    }
}
