/*
 * Filters a contact list as the user types by rebuilding results from allItems on each text change
 * and then refreshing the adapter, which is expected to display results. Matching ignores case and
 * surrounding spaces in the typed key.
 */
package app.dialer;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zentelio.persaud.gdial.InternetTextActivity;

public class NameFilterWatcher implements TextWatcher {

    public final ArrayList results;
    public final ArrayList allItems;
    public final RecyclerView.Adapter adapter;

    public NameFilterWatcher(InternetTextActivity.ContactLoader loader, ArrayList results, ArrayList allItems, RecyclerView.Adapter adapter) {
        this.results = results;
        this.allItems = allItems;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Example: typing " Jo " gives key jo, which matches John; numbers lose their whitespace
        // but the key keeps inner spaces, so 592 6 never matches 592 612.
        String key = charSequence.toString()
                .trim()
                .toLowerCase();

        // clear old list
        results.clear();

        // check if given argument is empty or not
        if (key.equals("")) {

            results.addAll(allItems);
            adapter.notifyDataSetChanged();
            return;

        }
        // allItems must hold only Contact objects, or this loop throws a ClassCastException.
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
