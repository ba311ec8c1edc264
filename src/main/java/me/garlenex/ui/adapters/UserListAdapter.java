/*
 * Shows ContactInfo rows as ChatSelectCell views and keeps the ids of the chosen chats in a list
 * that the caller shares through getSelected. setList replaces the rows, setisAddFriend switches
 * between picking many chats with check boxes and picking one, and setCurChatUnit marks the
 * starting chat; each of these redraws the whole list. A row click first updates the selection and
 * only then calls the ItemClickListener, so the listener reads the selection as it stands after
 * the click.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ui.cells.ChatSelectCell;
import me.garlenex.ui.im.ContactInfo;

/**
 * The chats to pick from (ChatSelectActivity). Adding friends, each row has a check box and a click adds the
 * chat to, or takes it off, the selection; sending, a click selects just that chat. The selection holds
 * chat ids; the chat the screen was opened from starts selected.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserHolder> {

    public interface ItemClickListener {
        void onClickItem(ContactInfo item);
    }

    private final Context context;
    private final List<ContactInfo> items = new ArrayList<>();
    /**
     * Holds chat ids, not positions, so a selection survives setList. It is a List, so contains
     * and remove scan it. Every add path rules out a duplicate, either by checking contains first
     * or by clearing the list.
     */
    private final List<String> selected = new ArrayList<>();
    private ItemClickListener listener;
    private boolean isAddFriend;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<ContactInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setisAddFriend(boolean isAddFriend) {
        this.isAddFriend = isAddFriend;
        notifyDataSetChanged();
    }

    /**
     * Ignores a null chat, a null id and an id that is already selected, so a second call with the
     * same chat neither adds a duplicate nor redraws.
     */
    public void setCurChatUnit(ContactInfo chatUnit) {
        if (chatUnit != null && chatUnit.getId() != null && !selected.contains(chatUnit.getId())) {
            selected.add(chatUnit.getId());
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up at the next bind.
     */
    public List<String> getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatSelectCell cell = new ChatSelectCell(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserHolder(cell);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        final ContactInfo item = items.get(position);
        final ChatSelectCell cell = (ChatSelectCell) holder.itemView;
        cell.showCheck(isAddFriend);
        cell.setChecked(selected.contains(item.getId()));
        // Only the last row hides its divider line, so a single row has none.
        cell.setLinearVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        item.into(cell.getAvatarView(), cell.getNickName(), false);
        // Each bind makes a new listener that captures this row's item and cell. The click updates
        // the cell directly, because nothing here calls notifyDataSetChanged.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAddFriend) {
                    if (selected.contains(item.getId())) {
                        selected.remove(item.getId());
                        cell.setChecked(false);
                    } else {
                        selected.add(item.getId());
                        cell.setChecked(true);
                    }
                } else {
                    // In single-pick mode the selection ends as exactly this one id, replacing
                    // whatever was there before, including the starting chat.
                    selected.clear();
                    selected.add(item.getId());
                }
                if (listener != null) {
                    listener.onClickItem(item);
                }
            }
        });
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        UserHolder(View itemView) {
            super(itemView);
        }
    }
}
