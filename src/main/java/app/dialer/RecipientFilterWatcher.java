/*
 * Rebuilds results from allItems each time the text changes, keeping contacts whose lower-cased
 * name or whitespace-free number starts with the trimmed, lower-cased input, and then tells the
 * adapter to redraw everything.
 */
package app.dialer;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zentelio.persaud.gdial.TransferCreditActivity;

/**
 * Filters the contacts by name or number as the user types
 */

public class RecipientFilterWatcher implements TextWatcher {

    /**
     * results is cleared and refilled in place, so the adapter must hold this same list object for
     * the refresh to show the change.
     */
    public final ArrayList results;
    public final ArrayList allItems;
    public final RecyclerView.Adapter adapter;

    public RecipientFilterWatcher(TransferCreditActivity.ContactLoader loader, ArrayList results, ArrayList allItems, RecyclerView.Adapter adapter) {
        this.results = results;
        this.allItems = allItems;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        String key = charSequence.toString()
                .trim()
                .toLowerCase();

        // clear old list
        results.clear();

        // check if given argument is empty or not
        if (key.equals("")) {

            // An empty or all-space input restores the full list, in allItems order.
            results.addAll(allItems);
            adapter.notifyDataSetChanged();
            return;

        }
        for (Contact contact: (ArrayList<Contact>) allItems) {

            if (contact.name.toLowerCase().startsWith(key) ||
                    contact.number.replaceAll("\\s", "").startsWith(key)) {

                results.add(contact);
            }

        }

        // now notify adapter
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
