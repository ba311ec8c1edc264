/*
 * Shows the room's chat in a RecyclerView whose layout manager stacks from the end, so a short
 * list sits at the bottom. addMessage appends to two parallel adapter lists, the messages and
 * their "sent by me" flags, drops the oldest past 200 and jumps to the newest. textOf turns each
 * message into one line of text by its type, and taps and long presses on a row reach the
 * MessageListener with the bound message.
 */
package me.garlenex.ui.room.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.room.BaseRoom;
import me.garlenex.utils.AndroidUtilities;

/**
 * the running list of the room's messages, newest at the bottom
 */
public class RoomMessageView extends FrameLayout {

    public interface MessageListener {
        void onClick(BaseRoom.Msg msg);

        boolean onLongClick(BaseRoom.Msg msg);
    }

    private static final int MAX_COUNT = 200;

    private final RecyclerView listView;
    private final MessageAdapter adapter;
    private MessageListener onListener;

    public RoomMessageView(Context context) {
        super(context);
        listView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnListener(MessageListener listener) {
        this.onListener = listener;
    }

    /**
     * @param mine the message is one I sent
     */
    public void addMessage(BaseRoom.Msg msg, boolean mine) {
        adapter.add(msg, mine);
        // The last index is 199 again after a trim, so the view always lands on the newest row.
        listView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void destroy() {
        // Both lists are cleared together so their indexes stay paired.
        adapter.messages.clear();
        adapter.mine.clear();
        adapter.notifyDataSetChanged();
    }

    static CharSequence textOf(BaseRoom.Msg msg) {
        String name = TextUtils.isEmpty(msg.nickname) ? "" : msg.nickname + ": ";
        if ("gift".equals(msg.type)) {
            return name + "\uD83C\uDF81 " + (TextUtils.isEmpty(msg.content) ? "" : "@" + msg.content);
        } else if ("expression".equals(msg.type)) {
            return name + "[" + msg.ext + "]";
        } else if ("notice".equals(msg.type) || "welcome".equals(msg.type) || "leave".equals(msg.type)) {
            return msg.content;
        }
        return name + msg.content;
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<BaseRoom.Msg> messages = new ArrayList<>();
        /**
         * Entry i tells whether message i was sent by this user; add and destroy change both lists
         * in step.
         */
        final List<Boolean> mine = new ArrayList<>();

        void add(BaseRoom.Msg msg, boolean isMine) {
            messages.add(msg);
            mine.add(isMine);
            // One removal is enough because each add grows the list by one. With 200 held, the
            // 201st add drops row 0 from both lists and is inserted at 199.
            if (messages.size() > MAX_COUNT) {
                messages.remove(0);
                mine.remove(0);
                notifyItemRemoved(0);
            }
            notifyItemInserted(messages.size() - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextSize(14);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.bg_room_info);
            textView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(4), AndroidUtilities.dp(8), AndroidUtilities.dp(4));
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = AndroidUtilities.dp(4);
            textView.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BaseRoom.Msg msg = messages.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(textOf(msg));
            // The colour is set on every bind because rows are recycled: yellow for own messages,
            // white otherwise.
            textView.setTextColor(mine.get(position) ? 0xffffe066 : Color.WHITE);
            // Fresh listeners on each bind capture this position's message, so a recycled row
            // never reports the message it showed before.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) onListener.onClick(msg);
                }
            });
            textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false without a listener, so the long press is not consumed.
                    return onListener != null && onListener.onLongClick(msg);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
