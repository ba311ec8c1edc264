/*
 * Shows a horizontal strip of room member avatars followed by a member count, mirrored for
 * right-to-left locales. setList passes the users to the private AvatarAdapter and the count to
 * the label. Taps on an avatar or on the count go to a UsersViewListener.
 */
package me.garlenex.ui.room.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.room.RoomUser;
import me.garlenex.utils.AndroidUtilities;

public class RoomUsersView extends LinearLayout {

    private AvatarAdapter adapter;
    private TextView countView;
    private int avatar_width;
    private UsersViewListener onListener;

    public void setOnListener(UsersViewListener l) {
        this.onListener = l;
    }

    public RoomUsersView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Content hugs the right edge, or the left edge in right-to-left locales, to match the
        // reversed avatar list below.
        if (LocaleController.isRTL) {
            setGravity(Gravity.LEFT);
        } else {
            setGravity(Gravity.RIGHT);
        }

        // Pixel size of each avatar cell; the adapter uses it for both width and height.
        avatar_width = AndroidUtilities.dp(36);

        RecyclerView avatars = new RecyclerView(context);
        // The last argument reverses the layout in right-to-left locales, so the first user is
        // placed at the right.
        avatars.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, LocaleController.isRTL));
        avatars.setHasFixedSize(true);
        avatars.setOverScrollMode(View.OVER_SCROLL_NEVER);
        avatars.addItemDecoration(new SpacingDecoration(AndroidUtilities.dp(3)));
        // A width of 0 with a weight of 1 lets the avatar list take all the space the count label
        // leaves.
        addView(avatars, LayoutHelper.createLinear(0, -1, 1.0f, Gravity.TOP));

        countView = new TextView(context);
        countView.setTextColor(0xffffffff);
        countView.setTextSize(12.0f);
        countView.setText(String.valueOf("0"));
        countView.setBackgroundResource(R.drawable.bg_room_info);
        countView.setGravity(Gravity.CENTER);
        // Setting the minimum width to the 36-unit height keeps short counts at least square.
        countView.setMinWidth(AndroidUtilities.dp(36));
        countView.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        addView(countView, LayoutHelper.createLinear(-2, 36));
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onCountClick();
                }
            }
        });

        adapter = new AvatarAdapter(context);
        adapter.setOnListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void click(Object item) {
                if (onListener != null) {
                    onListener.onUserClick((RoomUser) item);
                }
            }
        });
        avatars.setAdapter(adapter);
    }

    /**
     * The list goes to the adapter and the count goes to the label independently, so the count can
     * differ from the number of avatars shown.
     */
    public void setList(List<RoomUser> list, int count) {
        adapter.setList(list);
        countView.setText(String.valueOf(count));
    }

    public interface UsersViewListener {
        void onCountClick();

        void onUserClick(RoomUser user);
    }

    private class AvatarAdapter extends CellAdapter {

        public AvatarAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int type) {
            AvatarView view = new AvatarView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(avatar_width, avatar_width));
            return view;
        }

        @Override
        public void setData(Object o, View v, int position) {
            // Only AvatarView cells bound to RoomUser items get data; any other combination leaves
            // the cell as it was.
            if (v != null && v instanceof AvatarView) {
                AvatarView avatarView = (AvatarView) v;
                if (o != null && o instanceof RoomUser) {
                    RoomUser user = (RoomUser) o;
                    avatarView.setImageResource(user.getAvatar());
                    avatarView.setGender(user.getGender());
                }
            }
        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int space) {
            spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Puts the 3dp gap on the side after each avatar in reading order: to the right in
            // left-to-right layouts and to the left in right-to-left ones.
            if (LocaleController.isRTL) {
                outRect.set(spacing, 0, 0, 0);
            } else {
                outRect.set(0, 0, spacing, 0);
            }
        }
    }
}
