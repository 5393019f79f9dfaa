/*
 * Shows a panel of buttons that run Digicel account actions. Most buttons dial a fixed USSD code
 * through SimCallPlacer with the DIGICEL carrier, and the rest open the call-me, credit transfer
 * or top-up screen with that carrier in the "network" extra. Every dial goes through dialUssd,
 * which checks the CALL_PHONE and READ_PHONE_STATE permissions first. When either is missing it
 * keeps the code in pendingUssd and asks for both under request code 70, and
 * onRequestPermissionsResult dials the kept code once both are granted or shows a toast otherwise.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import zentelio.persaud.gdial.CallMeActivity;
import zentelio.persaud.gdial.R;
import zentelio.persaud.gdial.TopUpActivity;
import zentelio.persaud.gdial.TransferCreditActivity;

public class DigicelOptionsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Labels of the balance dialog, in the same order as the cases in its click handler: index 0
	 * dials *120# and index 7 dials *120*141#, so reordering this array means reordering those
	 * cases too.
	 */
	public static final String[] OPTIONS = {"Credit & Bundles", "Data", "Voice", "SMS", "Free Credit",
			"Online Bonus Credit", "Double & Triple Bubble", "Outstanding Credit Advance"};
	public SimCallPlacer dialer;
	/**
	 * Code waiting for permission, set only when the permission request is made and read back when
	 * the answer arrives.
	 */
	public String pendingUssd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_digicel_options, container, false);
		fragmentView.findViewById(R.id.fragment_digicel_button_balance).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_credit_advance).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_my_number).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_call_me).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_send_credit).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_expiry_date).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_text_remaining).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_top_up).setOnClickListener(this);
		fragmentView.findViewById(R.id.fragment_digicel_button_request_credit).setOnClickListener(this);
		// The dialer is created here, so dialUssd and the permission callback depend on the view
		// having been created first.
		dialer = new SimCallPlacer(getContext());
		return fragmentView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// 70 must match the request code used in dialUssd, and results for any other code are
		// ignored.
		if (requestCode == 70) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
					grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				if (pendingUssd != null) {
					dialer.placeCall(pendingUssd, SimCallPlacer.Carrier.DIGICEL);
				}
			} else
				Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_LONG).show();
		}
	}

	public final void dialUssd(String ussd) {
		// Both permissions are checked and requested together, and a denial of either one defers
		// the dial.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED ||
				ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
			pendingUssd = ussd;
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},
					70);
		} else {
			dialer.placeCall(ussd, SimCallPlacer.Carrier.DIGICEL);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fragment_digicel_button_balance:
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("Check Balance");
				// i is the position of the tapped label in OPTIONS.
				builder.setItems(OPTIONS, (dialogInterface, i) -> {
					switch (i) {
						case 0:
							dialUssd("*120#");
							break;
						case 1:
							dialUssd("*123#");
							break;
						case 2:
							dialUssd("*120*1#");
							break;
						case 3:
							dialUssd("*120*2#");
							break;
						case 4:
							dialUssd("*120*6#");
							break;
						case 5:
							dialUssd("*120*9#");
							break;
						case 6:
							dialUssd("*120*10#");
							break;
						case 7:
							dialUssd("*120*141#");
							break;
					}
				});
				builder.show();
				break;
			case R.id.fragment_digicel_button_credit_advance:
				dialUssd("*141#");
				break;
			case R.id.fragment_digicel_button_my_number:
				dialUssd("*129#");
				break;
			case R.id.fragment_digicel_button_call_me:
				startActivity(new Intent(getContext(), CallMeActivity.class)
						.putExtra("network", SimCallPlacer.Carrier.DIGICEL));
				break;
			case R.id.fragment_digicel_button_send_credit:
				startActivity(new Intent(getContext(), TransferCreditActivity.class)
						.putExtra("network", SimCallPlacer.Carrier.DIGICEL));
				break;
			case R.id.fragment_digicel_button_expiry_date:
				dialUssd("*124#");
				break;
			case R.id.fragment_digicel_button_text_remaining:
				dialUssd("*122#");
				break;
			case R.id.fragment_digicel_button_top_up:
				startActivity(new Intent(getContext(), TopUpActivity.class)
						.putExtra("network", SimCallPlacer.Carrier.DIGICEL));
				break;
			case R.id.fragment_digicel_button_request_credit:
				// Request credit reuses the transfer screen and is told apart only by the
				// is_request_credit extra set to true.
				startActivity(new Intent(getContext(), TransferCreditActivity.class)
						.putExtra("network", SimCallPlacer.Carrier.DIGICEL)
						.putExtra("is_request_credit", true));
				break;
		}
	}
}
