/*
 * Lays out eight seats as two rows of four avatar-and-name cells. The seat state lives in two
 * values: users (those on the mic, in order) and lockNumber. Every setter, lock and unlock reruns
 * refresh, which rebuilds the seats array and the views from those two values, so a clicked seat
 * always matches what is drawn. Each setter restores users.size() + lockNumber <= 8.
 */
package me.garlenex.ui.room.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Room;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.room.RoomUser;

/**
 * the eight mic seats of a voice room: the users on the mic first, then the idle seats, the
 * locked seats last. An idle seat is handed to the listener as a user of uid 0, a locked one as
 * uid -1.
 */
public class RoomMicroView extends LinearLayout {

    public interface SeatListener {
        void onClick(RoomUser seatUser);

        void onTouch();
    }

    public static final int SEAT_COUNT = 8;

    private final AvatarView[] avatarViews = new AvatarView[SEAT_COUNT];
    private final TextView[] nameViews = new TextView[SEAT_COUNT];
    /**
     * Filled completely by refresh, which the constructor already calls, so no entry is null after
     * construction. User i of the list sits in seat i.
     */
    private final RoomUser[] seats = new RoomUser[SEAT_COUNT];
    private final List<RoomUser> users = new ArrayList<>();
    private int lockNumber;
    private Room room;
    private SeatListener onListener;

    public RoomMicroView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int row = 0; row < 2; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            addView(rowLayout, LayoutHelper.createLinear(-1, -2, 0, 8, 0, 0));
            for (int col = 0; col < SEAT_COUNT / 2; col++) {
                // Row-major order: row 1, column 2 gives 1 * 8 / 2 + 2 = 6.
                final int index = row * SEAT_COUNT / 2 + col;
                LinearLayout seat = new LinearLayout(context);
                seat.setOrientation(VERTICAL);
                seat.setGravity(Gravity.CENTER_HORIZONTAL);
                rowLayout.addView(seat, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.TOP));

                avatarViews[index] = new AvatarView(context);
                seat.addView(avatarViews[index], LayoutHelper.createLinear(50, 50));

                nameViews[index] = new TextView(context);
                nameViews[index].setTextColor(0xffffffff);
                nameViews[index].setTextSize(11);
                nameViews[index].setSingleLine(true);
                nameViews[index].setEllipsize(TextUtils.TruncateAt.END);
                nameViews[index].setGravity(Gravity.CENTER);
                seat.addView(nameViews[index], LayoutHelper.createLinear(-2, -2, 0, 4, 0, 0));

                seat.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so the click reports the seat's current occupant
                        // rather than the one present when the listener was made.
                        if (onListener != null && seats[index] != null) {
                            onListener.onClick(seats[index]);
                        }
                    }
                });
            }
        }
        refresh();
    }

    public void setOnListener(SeatListener listener) {
        this.onListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reports each touch-down anywhere in the grid, then lets normal dispatch continue so seat
        // clicks still arrive.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onListener != null) {
            onListener.onTouch();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void setList(List<RoomUser> list) {
        users.clear();
        if (list != null) {
            // At most eight users are taken; further entries are ignored.
            for (int i = 0; i < list.size() && i < SEAT_COUNT; i++) {
                users.add(list.get(i));
            }
        }
        // Locks give way to users: with 3 locked seats and 7 users, lockNumber drops to 1.
        if (users.size() + lockNumber > SEAT_COUNT) {
            lockNumber = SEAT_COUNT - users.size();
        }
        refresh();
    }

    public List<RoomUser> getList() {
        // This is the view's own list, not a copy.
        return users;
    }

    public int getLockNumber() {
        return lockNumber;
    }

    public void setLockNumber(int lockNumber) {
        // Clamped into 0..(8 - users). With 5 users, a request of 6 becomes 3 and a request of -2
        // becomes 0.
        this.lockNumber = Math.max(0, Math.min(lockNumber, SEAT_COUNT - users.size()));
        refresh();
    }

    public boolean hasIdle() {
        return users.size() + lockNumber < SEAT_COUNT;
    }

    public boolean canUnlock() {
        return lockNumber > 0;
    }

    public void lock() {
        if (hasIdle()) {
            lockNumber++;
            refresh();
        }
    }

    public void unlock() {
        if (canUnlock()) {
            lockNumber--;
            refresh();
        }
    }

    /**
     * the user of this uid is speaking: his seat pulses
     */
    public void playSound(int uid) {
        // The list index equals the seat index, so users.get(i) pulses in avatarViews[i]. Only the
        // first match pulses, and an unknown uid does nothing.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUid() == uid) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(avatarViews[i], "scaleX", 1f, 1.1f, 1f),
                        ObjectAnimator.ofFloat(avatarViews[i], "scaleY", 1f, 1.1f, 1f));
                set.setDuration(400);
                set.start();
                return;
            }
        }
    }

    private void refresh() {
        for (int i = 0; i < SEAT_COUNT; i++) {
            // Users take the front seats, locks take the last lockNumber seats, and idle seats
            // fill the gap. With 3 users and 2 locks, seats 0–2 show users, 3–5 are idle and 6–7
            // are locked.
            if (i < users.size()) {
                RoomUser user = users.get(i);
                seats[i] = user;
                avatarViews[i].setImageResource(user.getAvatar());
                avatarViews[i].setGender(user.getGender());
                nameViews[i].setText(user.getNickname());
            } else if (i >= SEAT_COUNT - lockNumber) {
                // New placeholder users are made on each refresh; only their uid (-1 locked, 0
                // idle) marks the seat type.
                seats[i] = new RoomUser(-1, null, null, 0, 0, null);
                avatarViews[i].setImageResource(R.mipmap.ic_moment_lock);
                nameViews[i].setText("");
            } else {
                seats[i] = new RoomUser(0, null, null, 0, 0, null);
                avatarViews[i].setImageResource(R.mipmap.ic_room_mic);
                nameViews[i].setText(LocaleController.getString(R.string.room_mic));
            }
        }
    }
}
