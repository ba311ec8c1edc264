/*
 * Shows a room header with its icon, name and ID, plus one button whose role depends on who is
 * viewing. setData fills the views and gives the button a click handler: the room's creator gets
 * an invite share, and anyone else gets a like toggle. The toggle calls the API to like, updating
 * the room's like flag and the label on success. Unliking asks for confirmation first and then
 * updates the local state before sending the request. Avatar taps are counted and reported to an
 * optional listener.
 */
package me.garlenex.ui.room.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Room;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.ShareHelper;

public class RoomAvatarView extends LinearLayout {

    private AvatarView     avatarView;
    private TextView       nameView;
    private TextView       idView;
    private RoundButton    likeBtn;

    private Room mRoom;

    private BaseActivity mActivity;
    /**
     * Counts avatar taps since this view was created. The count is passed to the listener on each
     * tap and is never reset here.
     */
    private int avatar_count = 0;

    private AvatarClickListener onListener;
    public interface AvatarClickListener {
        void onAvatarClick(int count);
    }

    public void setOnListener(AvatarClickListener onListener) {
        this.onListener = onListener;
    }

    public RoomAvatarView(Context context, BaseActivity activity) {
        super(context);
        this.mActivity = activity;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setBackgroundResource(R.drawable.bg_room_info);

        avatarView = new AvatarView(context);
        // Increments before notifying, so the first tap reports 1.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                avatar_count++;
                if (onListener != null) {
                    onListener.onAvatarClick(avatar_count);
                }
            }
        });
        addView(avatarView, LayoutHelper.createLinear(36, 36));


        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        addView(infoLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0));

        nameView = new TextView(context);
        nameView.setTextSize(14);
        nameView.setTextColor(Color.WHITE);
        // A marquee scrolls only for single-line text in a selected view. Repeat limit -1 makes it
        // loop without end, and the fixed 80 dp width makes long names scroll.
        nameView.setSingleLine();
        nameView.setTextIsSelectable(true);
        nameView.setSelected(true);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setFocusable(true);
        nameView.setMarqueeRepeatLimit(-1);
        if (LocaleController.isRTL) {
            nameView.setGravity(Gravity.RIGHT);
        } else {
            nameView.setGravity(Gravity.LEFT);
        }
        infoLayout.addView(nameView, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT));


        idView = new TextView(context);
        idView.setTextSize(12);
        idView.setTextColor(Color.WHITE);
        if (LocaleController.isRTL) {
            idView.setGravity(Gravity.RIGHT);
        } else {
            idView.setGravity(Gravity.LEFT);
        }
        infoLayout.addView(idView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));


        // Has no click handler until setData runs.
        likeBtn = new RoundButton(context, Color.WHITE, 0xffdddddd, Color.WHITE);
        likeBtn.setBorderWidth(1);
        likeBtn.setTextSize(14);
        likeBtn.setText(LocaleController.getString(R.string.like));
        likeBtn.setTextColor(0xffff2c6a);

        addView(likeBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 34, 2, 0, 2, 0));
    }


    /**
     * Expects room_icon to be a drawable resource id. The button's label and handler are chosen
     * again on every call, replacing the previous handler.
     */
    public void setData(final Room room) {
        this.mRoom = room;

        avatarView.setImageResource(room.room_icon);
        nameView.setText(room.room_name);
        idView.setText("ID: " + room.room_id);


        // 操作

        if (room.create_uid == UserSession.getCurrentUser().userId) {
            likeBtn.setText(LocaleController.getString(R.string.invite));
            likeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    invite(room.room_id);
                }
            });
        } else {
            // A like value of 0 means not liked, and any other value is shown as liked.
            if (room.like == 0)
                likeBtn.setText(LocaleController.getString(R.string.like));
            else
                likeBtn.setText(LocaleController.getString(R.string.liked));

            likeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeToggle();
                }
            });
        }

    }

    // 房间邀请
    private void invite(int room_id) {
        // The context is cast to Activity, so this view must be hosted in one.
        new ShareHelper((Activity)getContext()).share(getContext(), "", LocaleController.getString(R.string.room_invite_body, String.valueOf(room_id)));
    }


    // 喜欢房间
    private void likeToggle() {
        // Liking waits for the server: the like flag and label change only when the response is
        // OK. Otherwise the error number is passed to the activity's handler.
        if (mRoom.like == 0) {
            ApplicationLoader.apiClient(mActivity.requestTag).RoomLike(mRoom.room_id, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult response) {
                    if (response.isOk()) {
                        mRoom.like = 1;
                        likeBtn.setText(LocaleController.getString(R.string.liked));
                        CustomToast.makeText(getContext(), LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!mActivity.handlerError(response.getErrno())) {
                        }
                    }
                }
            });
        } else {
            mActivity.getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onPrimary() {
                    // Unliking updates the flag and label at once, and the request is sent with no
                    // callback, so its result is not observed.
                    mRoom.like = 0;
                    likeBtn.setText(LocaleController.getString(R.string.like));
                    ApplicationLoader.apiClient(mActivity.requestTag).RoomUnLike(mRoom.room_id, null);
                }

                @Override
                public void onSecondary() {

                }

                @Override
                public void onClose() {

                }
            }).show(LocaleController.getString(R.string.room_unlike_tip));
        }
    }

}
