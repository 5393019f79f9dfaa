/*
 * Attaches row click and long-click handling to a RecyclerView by setting listeners on each child
 * view as it is attached. from() returns the instance stored in the view's tag, which the
 * constructor sets. Listeners must be assigned before rows attach, since rows already attached
 * keep whatever they had. A long press does not call onItemLongClick; it instead opens a rename
 * and delete dialog for the bill account at that row.
 */
package app.dialer;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import zentelio.persaud.gdial.GttBillsActivity;
import zentelio.persaud.gdial.R;

/**
 * A class to support click and long-click events for items in RecyclerView
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView rv, int position, View v);
    }
    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView rv, int position, View v);
    }

    /**
     * Both fields are read on every event, so setting one to null makes rows that already carry a
     * view listener ignore that event.
     */
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public final RecyclerView recyclerView;

    /**
     * Returns the instance already tied to rv if there is one; otherwise the new instance's
     * constructor tags rv itself, so the next call finds it.
     */
    public static ItemClickSupport from(RecyclerView rv) {
        ItemClickSupport support = (ItemClickSupport) rv.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(rv);
        }
        return support;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder =
                        recyclerView.getChildViewHolder(v);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and that value is passed to the listener unchanged.
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };
    public View.OnLongClickListener longClickListener =
            new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        RecyclerView.ViewHolder holder =
                                recyclerView.getChildViewHolder(v);
                        int position = holder.getAdapterPosition();
                        // onItemLongClickListener must be a GttBillsActivity, and the position
                        // must index its accounts list, or this step fails.
                        GttBillsActivity activity = (GttBillsActivity) onItemLongClickListener;
                        BillAccount account = activity.accounts.get(position);
                        // show rename / delete options for the bill account
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // The title joins name and number, for example an account named Home with
                        // number 123 shows as Home (123).
                        builder.setTitle(account.name + " (" + account.number + ")");
                        String[] options = {"Rename", "Delete"};
                        // The callback receives the account and position captured at the long
                        // press, not values read when the option is tapped.
                        DialogInterface.OnClickListener listener = (dialog, which) ->
                                activity.onAccountOptionSelected(account, position, dialog, which);
                        builder.setItems(options, listener);
                        builder.show();
                    }
                    // the event is consumed, so releasing the long press does not also click the row
                    return onItemLongClickListener != null;
                }
            };


    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // the click listener
            if (onItemClickListener != null) {
                view.setOnClickListener(clickListener);
            }

            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    /**
     * Tagging before adding the attach listener lets from() find this instance; rows attached from
     * then on get listeners.
     */
    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }


}
