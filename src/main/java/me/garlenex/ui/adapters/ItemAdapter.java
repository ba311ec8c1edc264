/*
 * Copies the given strings into its own list and remembers one of them as selected. Each row is a
 * 46dp TextView built in code and drawn in the highlight colour when its text equals selected. A
 * click passes the row's text, not its position, to the listener, and the adapter doesn't change
 * the selection itself.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * List of text choices, the selected one highlighted; a click gives the text to the ItemClickListener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    public interface ItemClickListener {
        void onClick(String item);
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    /**
     * Compared by text, so equal strings are all highlighted; a null value highlights none.
     */
    private String selected;
    private ItemClickListener listener;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * A null list empties the rows. Everything is redrawn, so a new selected value takes effect on
     * every row.
     */
    public void setList(List<String> list, String selected) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(46)));
        // setTextSize without a unit takes the size in sp.
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        textView.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        return new ItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Items must not be null, because equals is called on the item at bind time.
        final String item = items.get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(item);
        textView.setTextColor(item.equals(selected) ? 0xffff2c6a : 0xff242427);
        // The listener is read at click time, so it may be set after the rows are bound.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
