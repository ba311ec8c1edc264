/*
 * Builds the chat row for an incoming video message: a centred timestamp, then a horizontal row
 * with the sender avatar on the left. Beside the avatar is a fixed 130 by 150 frame that stacks
 * the thumbnail, a cover overlay, a centred play icon and a bottom strip with two captions. The
 * layout is fixed left-to-right and has no delivery-state views. Callers fill it through the
 * setters and load the thumbnail into the view returned by getVideoPicView.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class VideoMessageLeftCell extends LinearLayout {

    private final TextView time;
    private final AvatarView avatarView;
    private final FrameLayout bubble;
    private final RoundedImageView videoPic;
    private final TextView size;
    private final TextView timeSize;

    public VideoMessageLeftCell( Context context) {
        super(context);
        setOrientation( VERTICAL);
        setLayoutParams( LayoutHelper.createLinear( -1, -2));
        time = new TextView( context);
        time.setId( R.id.timestamp);
        time.setPadding( 14, 4, 14, 2);
        time.setTextColor( 0xffa9a9b3);
        time.setTypeface( Theme.typeface);
        time.setTextSize( 12);
        addView(time, LayoutHelper.createLinear( -2, -2, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 14, 0, 0));

        LinearLayout cardLayout = new LinearLayout( context);
        cardLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView( cardLayout, LayoutHelper.createLinear( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.iv_userhead);
        // The avatar is the first child of a horizontal row, so it stays on the left. This cell
        // never reads LocaleController.isRTL.
        cardLayout.addView(avatarView, LayoutHelper.createLinear( 38, 38, 10f, 10f, 0f, 0f));


        bubble = new FrameLayout( context);
        // The frame's fixed size bounds every layer below, since each overlay either matches it or
        // is placed inside it.
        cardLayout.addView( bubble, LayoutHelper.createLinear( 130, 150, 10f, 14f, 0f, 0f));

        videoPic = new RoundedImageView( context);
        videoPic.setScaleType( ImageView.ScaleType.CENTER_CROP);
        videoPic.setCornerRadius( AndroidUtilities.dp( 20));
        // A FrameLayout draws children in the order they are added. The thumbnail is therefore the
        // bottom layer, and the cover, play icon and caption strip draw over it.
        bubble.addView( videoPic, LayoutHelper.createFrame( LayoutParams.MATCH_PARENT, -1f));


        RoundedImageView vi = new RoundedImageView( context);
        vi.setImageResource( R.mipmap.ic_video_cover);
        vi.setScaleType( ImageView.ScaleType.CENTER_CROP);
        vi.setCornerRadius( AndroidUtilities.dp( 20));
        // The cover drawable lies over the thumbnail with the same 20dp corners, so their edges
        // match.
        bubble.addView( vi, LayoutHelper.createFrame( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

        ImageView playIv = new ImageView( context);
        playIv.setImageResource( R.mipmap.ic_moment_play);
        bubble.addView( playIv, LayoutHelper.createFrame( 40, 40, Gravity.CENTER));

        RelativeLayout timeLayout = new RelativeLayout( context);
        // The caption strip is anchored to the bottom with a 12 inset on the left, right and
        // bottom. size sits at its left edge and timeSize at its right.
        bubble.addView( timeLayout, LayoutHelper.createFrame( LayoutParams.MATCH_PARENT, -2f, Gravity.BOTTOM, 12f, 0f, 12f, 12f));

        size = new TextView( context);
        size.setTextColor( 0xffffffff);
        size.setTextSize( 10);
        timeLayout.addView( size, LayoutHelper.createRelative( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_LEFT));

        timeSize = new TextView( context);
        timeSize.setTextColor( 0xffffffff);
        timeSize.setTextSize( 10);
        timeLayout.addView( timeSize, LayoutHelper.createRelative( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    public void setSize(String info){
        this.size.setText( info);
    }

    public void setTimeSize( String info){
        this.timeSize.setText( info);
    }

    public void setAvatarClickListener( View.OnClickListener click){
        avatarView.setOnClickListener( click);
    }
    public void setAvatarView( String path){
        avatarView.setImageResource( path);
    }

    public AvatarView getAvatar(){
        return avatarView;
    }

    /**
     * Row 0 always shows the date. Otherwise the item at current - 1 is cast to ChatMessage, and
     * the header is hidden only when that item is non-null and its time is close enough per
     * TimeUtils.timeCloseEnough.
     */
    public void setTime( long datetime, android.widget.BaseAdapter adapter, int current) {
        // 判断当前消息是否显示时间
        if (current == 0) {
            time.setText(TimeUtils.timeEM(datetime));
            time.setVisibility(VISIBLE);
        } else {
            ChatMessage pMsgData = (ChatMessage) adapter.getItem( current - 1);
            if (pMsgData != null && TimeUtils.timeCloseEnough(datetime, pMsgData.getTime())) {
                time.setVisibility(GONE);
            } else {
                time.setText(TimeUtils.timeEM(datetime));
                time.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sets the text only; it does not make a hidden header visible again.
     */
    public void setTime( long datetime){
        String dateStr = TimeUtils.timeEM( datetime);
        time.setText( dateStr);
    }

    /**
     * Both listeners sit on the whole frame, so presses on the play icon or captions reach them
     * too, because plain ImageViews and TextViews do not consume clicks.
     */
    public void setBuddleClick( View.OnLongClickListener longClick){
        bubble.setOnLongClickListener( longClick);
    }

    public void setContentClick( View.OnClickListener click){
        bubble.setOnClickListener( click);
    }

    /**
     * The cell never sets this image itself; callers load the thumbnail into the returned view.
     */
    public RoundedImageView getVideoPicView(){
        return this.videoPic;
    }
}
