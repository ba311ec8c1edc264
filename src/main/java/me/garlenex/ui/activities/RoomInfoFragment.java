/*
 * Registers for notificationRoomCreated in onFragmentCreate and removes the observer in
 * onFragmentDestroy, so it only listens while the fragment is alive. The view offers one or two
 * buttons depending on whether a room was given, and each button opens RoomEditFragment with that
 * button's type and, when upgrading, the same room. setRoom must be called before the view is
 * created, since the title and the options are chosen only then.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.models.Room;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

/**
 * First step of creating a voice room ("RoomCreate1Activity"): the room's kind, a plain voice room
 * (type 1) or an upgraded one (type 2); the second step is RoomEditFragment. With setRoom it upgrades
 * an existing room, so only the upgraded kind is offered. Closes when RoomEditFragment reports the
 * room created (notificationRoomCreated naming "RoomCreate1Activity").
 */
public class RoomInfoFragment extends BaseFragment2 implements NotificationCenter.NotificationObserver {

    static final int TYPE_VOICE = 1;
    static final int TYPE_UPGRADED = 2;

    private Room room;

    public void setRoom(Room room) {
        this.room = room;
    }

    @Override
    public String Tag() {
        // Room-created notifications are matched against this tag, so changing it stops the screen
        // from closing itself.
        return "RoomCreate1Activity";
    }

    @Override
    public boolean onFragmentCreate() {
        // Observes before the base setup runs, and stays registered until onFragmentDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.notificationRoomCreated);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.notificationRoomCreated);
        super.onFragmentDestroy();
    }

    @Override
    public View onCreateView(Context context) {
        setTitle(LocaleController.getString(room == null ? R.string.create_room : R.string.upgrade_room));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff7f7f7);
        // With no room the voice option comes first; with a room a tip takes its place, and the
        // upgraded option is added in both cases.
        if (room == null) {
            addOption(context, layout, LocaleController.getString(R.string.voice_room), TYPE_VOICE);
        } else {
            TextView tipView = new TextView(context);
            tipView.setTextSize(14);
            tipView.setTextColor(0xff8f8f94);
            tipView.setText(LocaleController.getString(R.string.room_need_upgrade));
            layout.addView(tipView, LayoutHelper.createLinear(-1, -2, 15, 15, 15, 0));
        }
        addOption(context, layout, LocaleController.getString(R.string.upgrade_room), TYPE_UPGRADED);
        return layout;
    }

    private void addOption(Context context, LinearLayout layout, String title, final int roomType) {
        TextView optionView = new TextView(context);
        optionView.setGravity(Gravity.CENTER);
        optionView.setTextSize(17);
        optionView.setTextColor(Color.WHITE);
        optionView.setTypeface(UiStyles.boldTypeface);
        // The voice type gets one colour and every other type the other.
        optionView.setBackgroundColor(roomType == TYPE_VOICE ? 0xff5e9bff : 0xffff5e5e);
        optionView.setText(title);
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is captured per button, so each button opens the edit step with its own
                // type.
                RoomEditFragment editFragment = RoomEditFragment.instance(roomType);
                if (room != null) {
                    editFragment.setRoom(room);
                }
                presentFragment(editFragment);
            }
        });
        layout.addView(optionView, LayoutHelper.createLinear(-1, 100, 15, 15, 15, 0));
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.notificationRoomCreated) {
            // The notification can name several tags; the screen closes if any of them is this
            // one, and does nothing when none is given.
            for (String tag : args) {
                if (Tag().equals(tag)) {
                    finishFragment();
                    return;
                }
            }
        }
    }
}
