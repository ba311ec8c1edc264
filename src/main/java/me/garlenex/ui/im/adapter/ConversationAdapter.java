/*
 * Adapter for the conversation list, filterable by name. setConversationList fills two lists.
 * conversationList is what is shown, and copyConversationList is the full set the filter always
 * searches. getView binds one conversation to a reused or new ChatDialogCell and wires its taps to
 * ConversationClickListener. Every position refers to the shown list, which may be filtered.
 */
package me.garlenex.ui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.garlenex.R;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.Conversation;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.cell.ChatDialogCell;

/**
 * 会话列表: 每行一个 ChatDialogCell (头像, 昵称, 最后一条消息摘要, 时间, 未读数, 发送失败状态).
 * 可按昵称过滤; 行的点击与长按交给 ConversationClickListener (参数为行在列表中的位置).
 */
public class ConversationAdapter extends BaseAdapter implements Filterable {

    /**
     * Receives row taps by position; onItemLongClick's return tells the view whether the long
     * click was consumed.
     */
    public interface ConversationClickListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    private final Context context;
    private final List<Conversation> conversationList = new ArrayList<>();
    /**
     * Full unfiltered list. Filtering reads only this, so clearing the filter restores every
     * conversation.
     */
    private final List<Conversation> copyConversationList = new ArrayList<>();
    private ConversationFilter conversationFilter;
    private ConversationClickListener listener;

    public ConversationAdapter(Context context, int resource) {
        this.context = context;
    }

    /**
     * Both lists are replaced, but the view is not notified here; the screen changes after
     * notifyDataSetChanged or a filter pass.
     */
    public void setConversationList(List<Conversation> list) {
        conversationList.clear();
        copyConversationList.clear();
        if (list != null) {
            conversationList.addAll(list);
            copyConversationList.addAll(list);
        }
    }

    public void setOnConversionItemClikListener(ConversationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public Conversation getItem(int position) {
        return position >= 0 && position < conversationList.size() ? conversationList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatDialogCell cell;
        if (convertView instanceof ChatDialogCell) {
            cell = (ChatDialogCell) convertView;
        } else {
            cell = new ChatDialogCell(context);
        }
        // Called on every bind, before the new conversation's data is set.
        cell.resume();
        Conversation conversation = getItem(position);
        if (conversation == null) {
            // An out-of-range position leaves the cell as it was and attaches no listeners.
            return cell;
        }
        ContactInfo unit = conversation.getUnit();
        // The default avatar depends on the chat type. unit.into receives the avatar and title
        // views after the defaults are set, so it works on those views.
        if (conversation.getChatType() == ChatType.GroupChat) {
            cell.setAvatar(R.mipmap.ic_default_group);
        } else {
            cell.setAvatar(R.mipmap.ic_default_avatar);
        }
        cell.setTitle(unit.getNickname() == null ? "" : unit.getNickname());
        unit.into(cell.getAvatarView(), cell.getTitleView(), false);

        // An unread count is passed only when there is one.
        if (conversation.getUnreadCount() > 0) {
            cell.setUnreadCount(conversation.getUnreadCount());
        }
        ChatMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            cell.setSubtitle(lastMessage.getMessageDigest(), lastMessage);
            cell.setTime(lastMessage.getTime());
            // Send status is shown only for the user's own last message.
            if (lastMessage.getDirect() == MessageDirect.SEND) {
                cell.setMessageStatus(lastMessage.getMessageStatus());
            }
        } else {
            // With no last message the subtitle is empty and the time is 0.
            cell.setSubtitle("", null);
            cell.setTime(0);
        }

        // Listeners are set anew on each bind, so a recycled cell reports its current position,
        // not the one it showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long click counts as not handled.
                return listener != null && listener.onItemLongClick(position);
            }
        });
        return cell;
    }

    @Override
    public Filter getFilter() {
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter();
        }
        return conversationFilter;
    }

    private class ConversationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // performFiltering runs off the UI thread, so it searches a copy of the full list
            // rather than the list itself.
            List<Conversation> source = new ArrayList<>(copyConversationList);
            // An empty constraint returns every conversation, undoing any earlier filter.
            if (TextUtils.isEmpty(prefix)) {
                results.values = source;
                results.count = source.size();
            } else {
                String key = prefix.toString().toLowerCase(Locale.getDefault());
                List<Conversation> matched = new ArrayList<>();
                for (Conversation conversation : source) {
                    ContactInfo unit = conversation.getUnit();
                    // The name is the contact's nickname, or the conversation id when there is
                    // none. Matching is a case-insensitive substring test. Example: key "an"
                    // matches "BAND" and "plan" but not "Bob".
                    String name = unit.getNickname() != null ? unit.getNickname() : conversation.getId();
                    if (name != null && name.toLowerCase(Locale.getDefault()).contains(key)) {
                        matched.add(conversation);
                    }
                }
                results.values = matched;
                results.count = matched.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: the shown list is replaced by the results and redrawn, while
            // the full copy is untouched.
            conversationList.clear();
            if (results.values != null) {
                conversationList.addAll((List<Conversation>) results.values);
            }
            notifyDataSetChanged();
        }
    }
}
