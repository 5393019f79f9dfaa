/*
 * Filters a contact list as the search text changes, refilling the results list and notifying the
 * adapter on every change.
 */
package app.dialer;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zentelio.persaud.gdial.CallMeActivity;

public class ContactSearchWatcher implements TextWatcher {

	public final ArrayList results;
	public final RecyclerView.Adapter adapter;
	public final ArrayList allContacts;

	public ContactSearchWatcher(CallMeActivity.ContactLoader loader, ArrayList results, ArrayList allContacts,
								RecyclerView.Adapter adapter) {
		this.results = results;
		this.allContacts = allContacts;
		this.adapter = adapter;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		String query = charSequence.toString().trim().toLowerCase();
		// results is cleared and refilled in place rather than replaced, so any holder of the same
		// list sees the new rows after the notify.
		results.clear();
		if (query.equals("")) {
			results.addAll(allContacts);
			adapter.notifyDataSetChanged();
		} else {
			for (Contact contact : ((ArrayList<Contact>) allContacts)) {
				// A contact matches if its lowercased name starts with the query or its number
				// with all whitespace removed does, so the query "5926" matches the number "592
				// 6001".
				if (contact.name.toLowerCase().startsWith(query) ||
						contact.number.replaceAll("\\s", "").startsWith(query)) {
					results.add(contact);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
