/*
 * Shows each string of a fixed array as one row of a RecyclerView. onCreateViewHolder inflates a
 * row and wraps it in an AmountViewHolder, which looks up its TextView once; onBindViewHolder then
 * only sets that label to the array item at the given position.
 */
package app.dialer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zentelio.persaud.gdial.R;

public class AmountAdapter extends RecyclerView.Adapter {

    public final String[] items;

    public AmountAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_amount, viewGroup, false);

        // The cast requires the root of row_amount to be a RelativeLayout, or row creation throws.
        return new AmountViewHolder((RelativeLayout) view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        AmountViewHolder holder = (AmountViewHolder) viewHolder;
        holder.label.setText(items[i]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class AmountViewHolder extends RecyclerView.ViewHolder {

        public final TextView label;

        public AmountViewHolder(RelativeLayout view) {
            super(view);

            label = view.findViewById(R.id.row_amount_item);

        }
    }

}
