/*
 * A full-screen overlay that shows a room's users in a scrolling card under a centered title.
 * setUsers sorts the given list by each user's time field and hands it to an inner adapter, which
 * builds one row per user with avatar, nickname and role label. A tap on a row goes from the
 * adapter to the listener set with setOnListener, and is dropped while none is set. A click on the
 * overlay that no row consumes slides the whole view off to the right and then hides it.
 */
package me.garlenex.ui.room.views;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.room.RoomUser;
import me.garlenex.utils.AndroidUtilities;

public class RoomUserList extends FrameLayout {

    /**
     * May be null; the row-click callback checks it on every tap.
     */
    private UserClickListener onListener;
    RecyclerView recyclerView;
    UserAdapter adapter;

    public void setOnListener(UserClickListener l) {
        this.onListener = l;
    }

    public RoomUserList(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundResource(R.drawable.popup_fixed);
        // The card fills the overlay except for insets of 20 on each side and 80 at top and
        // bottom, so the overlay shows around it and catches hide clicks there.
        addView(view, LayoutHelper.createFrame(-1, -1.0f, Gravity.CENTER, 20.0f, 80.0f, 20.0f, 80.0f));
        recyclerView = new RecyclerView(context);
        // The bottom margin of 15 leaves a strip of the card's background visible below the list.
        view.addView(recyclerView, LayoutHelper.createFrame(-1, -1.0f, Gravity.TOP, 0.0f, 0.0f, 0.0f, 15.0f));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new UserAdapter(context);
        TextView header = new TextView(context);
        header.setText(LocaleController.getString(R.string.room_users));
        header.setTextSize(16.0f);
        header.setTextColor(0xff494951);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(LayoutHelper.createFrame(-1, 60.0f));
        // The wrapper puts the title in as the first list row, while UserAdapter itself holds only
        // users.
        SwipeLoadAdapter loadAdapter = new SwipeLoadAdapter(adapter);
        loadAdapter.addHeaderView(header);
        adapter.setOnListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void click(Object item) {
                if (onListener != null) {
                    // The cast holds because setUsers is the only place the adapter gets its list.
                    onListener.onUserClick((RoomUser) item);
                }
            }
        });
        recyclerView.setAdapter(loadAdapter);
    }

    public void setUsers(List<RoomUser> data) {
        // Sorts the caller's list in place, ascending by time. Equal times compare as 0, and
        // Collections.sort is stable, so times 5, 2, 5 become 2, 5, 5 with the two 5s in their
        // input order. A null list throws here.
        Collections.sort(data, new Comparator<RoomUser>() {
            @Override
            public int compare(RoomUser lhs, RoomUser rhs) {
                return lhs.time == rhs.time ? 0 : (lhs.time > rhs.time ? 1 : -1);
            }
        });
        adapter.setList(data);
    }

    public interface UserClickListener {
        void onUserClick(RoomUser user);
    }

    private class UserAdapter extends CellAdapter {

        public UserAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int type) {
            // The view type is ignored, so every row is a UserItemView.
            return new UserItemView(context);
        }

        @Override
        public void setData(Object o, View v, int position) {
            if (v instanceof UserItemView) {
                RoomUser u = (RoomUser) o;
                ((UserItemView) v).setData(u);
            }
        }
    }

    private class UserItemView extends LinearLayout {

        private AvatarView avatarView;
        private NickNameView nickNameView;
        private TextView roleView;

        public UserItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // Each row draws its own divider above it, so the first user row is also separated
            // from the title.
            addView(new DividerSmallCell(context), LayoutHelper.createFrame(-1, 1.0f));
            LinearLayout container = new LinearLayout(context);
            container.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setPadding(AndroidUtilities.dp(15.0f), AndroidUtilities.dp(15.0f),
                    AndroidUtilities.dp(15.0f), AndroidUtilities.dp(15.0f));
            addView(container, LayoutHelper.createLinear(-1, -2));
            avatarView = new AvatarView(context);
            container.addView(avatarView, LayoutHelper.createLinear(42, 42, 0.0f, 0.0f, 10.0f, 0.0f));
            nickNameView = new NickNameView(context);
            if (LocaleController.isRTL) {
                nickNameView.setGravity(Gravity.RIGHT);
            } else {
                nickNameView.setGravity(Gravity.LEFT);
            }
            // Width 0 with weight 1 makes the nickname take all the space left between the avatar
            // and the role label.
            container.addView(nickNameView, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.CENTER_VERTICAL));
            roleView = new TextView(context);
            roleView.setTextSize(12.0f);
            roleView.setTextColor(0xff8f9098);
            container.addView(roleView, LayoutHelper.createLinear(-2, -2, 10.0f, 0.0f, 0.0f, 0.0f));
        }

        public void setData(RoomUser user) {
            avatarView.setImageResource(user.getAvatar());
            avatarView.setGender(user.getGender());
            nickNameView.setText(user.getNickname());
            // Role 99 shows the admin label and role 1 the mic label. Any other role gets an empty
            // string, so a recycled row never keeps the label of the user it showed before.
            if (user.role == 99) {
                roleView.setText(LocaleController.getString(R.string.room_admin));
            } else if (user.role == 1) {
                roleView.setText(LocaleController.getString(R.string.room_mic));
            } else {
                roleView.setText("");
            }
        }
    }

    /**
     * Returns false when it started the slide-out because the view was on screen, and true when it
     * was already not shown, so a caller can tell whether this call consumed the action.
     */
    public boolean hide() {
        if (isShown()) {
            ArrayList<Object> animators = new ArrayList<>();
            // Moves x from 0 to the full screen width, pushing the view past the right edge before
            // it is set to GONE 200 ms later.
            animators.add(ObjectAnimatorCompat.ofFloat(this, "x", 0, AndroidUtilities.getRealScreenSize().x));

            AnimatorSetCompat set = new AnimatorSetCompat();
            set.playTogether(animators);
            set.setDuration(200);
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Object animation) {
                    setVisibility(GONE);
                }
            });
            set.start();
            return false;
        }
        return true;
    }
}
