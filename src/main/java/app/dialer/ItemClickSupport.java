package app.dialer;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.recyclerview.widget.RecyclerView;

import c.b.k.p;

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

    }

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public final RecyclerView recyclerView;

    /**
     * Reuses the instance stored in the tag, so repeated calls never add a second attach listener
     * to the same RecyclerView.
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
            if (itemClickListener != null) {
                RecyclerView.d0 holder =
                        recyclerView.getChildViewHolder(v);
                itemClickListener.onItemClick(recyclerView, holder.e(), v);
            }
        }
    };
    public View.OnLongClickListener longClickListener =
            new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        RecyclerView.d0 holder =
                                recyclerView.getChildViewHolder(v);
                        int position = holder.e();
                        // itemLongClickListener must be a GttBillsActivity, and the holder.e()
                        // value must index its billAccounts list, or this step fails.
                        GttBillsActivity activity = (GttBillsActivity) itemLongClickListener;
                        BillAccount account = activity.billAccounts.get(position);
                        // show rename / delete options for the bill account
                        p.a builder = new p.a(activity);
                        builder.a.f = account.name + " (" + account.number + ")";
                        String[] options = {"Rename", "Delete"};
                        DialogInterface.OnClickListener listener = (dialog, which) ->
                                activity.onBillOptionSelected(account, position, dialog, which);
                        AlertController.b params = builder.a;
                        params.q = options;
                        params.s = listener;
                        builder.c();
                    }
                    // the event is not consumed
                    return false;
                }
            };


    /**
     * Listeners are set only as child views attach. A listener assigned after rows are already
     * attached reaches those rows only when they attach again.
     */
    public RecyclerView.q attachListener = new RecyclerView.q() {
        @Override
        public void a(View view) {
            // the click listener
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }

            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void b(View view) {

        }
    };

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing this in the tag lets from() return it on later calls.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }


}
