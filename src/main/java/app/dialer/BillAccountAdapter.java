/*
 * Shows a list of BillAccount entries in a RecyclerView with one row_bill_account row each.
 * onCreateViewHolder inflates the row and wraps it in a holder that finds the name and number
 * views once, and onBindViewHolder copies the account at a position into them.
 */
package app.dialer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zentelio.persaud.gdial.R;

public class BillAccountAdapter extends RecyclerView.Adapter {

	/**
	 * Held by reference, not copied, and the item count and each bound row read it live, so a
	 * caller that changes the list must notify the adapter.
	 */
	public final List<BillAccount> billAccounts;

	public BillAccountAdapter(List<BillAccount> billAccounts) {
		this.billAccounts = billAccounts;
	}

	@Override
	public int getItemCount() {
		return billAccounts.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
		BillAccountViewHolder billAccountViewHolder = (BillAccountViewHolder) viewHolder;
		BillAccount billAccount = billAccounts.get(i);
		billAccountViewHolder.nameView.setText(billAccount.name);
		billAccountViewHolder.numberView.setText(billAccount.number);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_bill_account,
				viewGroup, false);
		// The cast requires the row layout's root to be a LinearLayout.
		return new BillAccountViewHolder(((LinearLayout) inflatedView));
	}

	public static class BillAccountViewHolder extends RecyclerView.ViewHolder {

		public final TextView numberView;
		public final TextView nameView;

		public BillAccountViewHolder(@NonNull LinearLayout root) {
			super(root);
			nameView = root.findViewById(R.id.row_bill_account_name);
			numberView = root.findViewById(R.id.row_bill_account_number);
		}
	}
}
