/*
 * Shows mixed search results in one RecyclerView and chooses the cell from each item's class.
 * SearchMore, SearchMsg and User get their own cells, and every other object becomes a title
 * through String.valueOf. Clicks on chat and user rows go through onUserClick, whose result
 * depends on the state set by setArgs. It can toggle the user in selectedUsers, confirm and
 * forward chatSession and then open the chat, open the chat directly, or hand the user to the
 * SearchListener. setList and clearList replace the items and redraw all rows.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.SearchMore;
import me.garlenex.models.SearchMsg;
import me.garlenex.models.User;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.cells.SearchMoreCell;
import me.garlenex.ui.cells.Search_ChatsCell;
import me.garlenex.ui.cells.Search_FriendsCell;
import me.garlenex.ui.cells.Search_TitleCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;

/**
 * The results of SearchActivity: section titles (String), the "search users for ..." row (SearchMore),
 * the chats whose messages match (SearchMsg) and the users found (User).
 * In select mode (forwarding a message) a chat or user gets the message after a confirmation; with
 * allowMultiple a click adds the user to, or takes it off, the selected users.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchHolder> {

    public interface SearchListener {
        void onSearchUser(String text);

        void onSearchUserClick(User u);
    }

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_MORE = 1;
    private static final int TYPE_CHAT = 2;
    private static final int TYPE_USER = 3;

    private final Context context;
    private BaseFragment2 fragment;
    private final List<Object> items = new ArrayList<>();
    private SearchListener listener;
    private boolean selectMode;
    private boolean allowMultiple;
    private List<User> selectedUsers = new ArrayList<>();
    private ChatMessage chatSession;

    public SearchAdapter(Context context, BaseFragment2 fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setArgs(boolean selectMode, boolean allowMultiple, List<User> selectedUsers, ChatMessage chatSession, BaseFragment2 fragment) {
        this.selectMode = selectMode;
        this.allowMultiple = allowMultiple;
        // A non-null list is kept by reference, so selections made here show up in the caller's
        // list; null gets a fresh empty list.
        this.selectedUsers = selectedUsers != null ? selectedUsers : new ArrayList<User>();
        this.chatSession = chatSession;
        this.fragment = fragment;
    }

    public void setOnSearchListenr(SearchListener listener) {
        this.listener = listener;
    }

    public void setList(List<Object> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // SearchMsg is tested before User because it is passed to onUserClick as a User, so it is
        // a User subtype and would otherwise be typed as a user row. The casts in onBindViewHolder
        // depend on this same order.
        if (item instanceof SearchMore) {
            return TYPE_MORE;
        } else if (item instanceof SearchMsg) {
            return TYPE_CHAT;
        } else if (item instanceof User) {
            return TYPE_USER;
        }
        return TYPE_TITLE;
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_MORE:
                view = new SearchMoreCell(context);
                break;
            case TYPE_CHAT:
                view = new Search_ChatsCell(context);
                break;
            case TYPE_USER:
                view = new Search_FriendsCell(context);
                break;
            // Any other view type, including TYPE_TITLE, builds a title cell.
            default:
                view = new Search_TitleCell(context);
                break;
        }
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        final Object item = items.get(position);
        View view = holder.itemView;
        if (item instanceof SearchMore) {
            final SearchMore more = (SearchMore) item;
            ((SearchMoreCell) view).setTitle(more.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearchUser(more.title);
                    }
                }
            });
        } else if (item instanceof SearchMsg) {
            final SearchMsg msg = (SearchMsg) item;
            Search_ChatsCell cell = (Search_ChatsCell) view;
            cell.setImgResource(msg.getAvatar(), R.mipmap.ic_default_avatar);
            cell.setTickNameText(msg.getNickname());
            // A chat row with no message shows an empty subtitle.
            cell.setSubtitle(msg.getChatMessage() != null ? msg.getChatMessage().getMessageDigest() : "");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserClick(msg, true);
                }
            });
        } else if (item instanceof User) {
            final User user = (User) item;
            Search_FriendsCell cell = (Search_FriendsCell) view;
            cell.setImgheadPicResource(user.getAvatar(), R.mipmap.ic_default_avatar);
            cell.setTickNameText(user.getNickname());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserClick(user, false);
                }
            });
        } else {
            ((Search_TitleCell) view).setText(String.valueOf(item));
            view.setOnClickListener(null);
        }
    }

    private void onUserClick(final User user, boolean fromChat) {
        // The branch order sets the priority. Multi-select toggles the user. Single select
        // forwards only when there is a chat message to send. Otherwise a chat row opens its chat
        // and a user row goes to the listener. For example, selectMode on with chatSession null
        // sends a user row to onSearchUserClick.
        if (selectMode && allowMultiple) {
            User found = null;
            for (User u : selectedUsers) {
                // Users are matched by uid rather than by object identity, so a different User
                // instance for the same account toggles it off; null entries are skipped.
                if (u != null && u.getUid() == user.getUid()) {
                    found = u;
                    break;
                }
            }
            if (found != null) {
                selectedUsers.remove(found);
            } else {
                selectedUsers.add(user);
            }
        } else if (selectMode && chatSession != null) {
            // The confirmation dialog comes from the fragment, so without a fragment the click
            // does nothing.
            if (fragment == null) {
                return;
            }
            fragment.getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onPrimary() {
                    // If buildForwardMessage returns null nothing is sent, but the chat is still
                    // opened.
                    ChatMessage message = ChatMessage.buildForwardMessage(user.getChatUsername(), chatSession);
                    if (message != null) {
                        IMController.getInstance().sendMessage(message);
                    }
                    openChat(user);
                }

                @Override
                public void onSecondary() {
                }
            }).show(LocaleController.getString(R.string.send_tip));
        } else if (fromChat) {
            openChat(user);
        } else if (listener != null) {
            listener.onSearchUserClick(user);
        }
    }

    private void openChat(User user) {
        if (fragment != null) {
            // The chat opens with a UserInfo built from the user's chat username, uid, avatar and
            // nickname; without a fragment nothing happens.
            fragment.presentFragment(ChatFragment.instance(new UserInfo(user.getChatUsername(), user.getUid(), user.getAvatar(), user.getNickname())));
        }
    }

    static class SearchHolder extends RecyclerView.ViewHolder {
        SearchHolder(View itemView) {
            super(itemView);
        }
    }
}
