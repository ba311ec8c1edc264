/*
 * Builds the chat row for an outgoing video message: a centred timestamp above a RelativeLayout.
 * That layout places the avatar on the outer edge, a fixed 130 by 150 frame on its inner side, and
 * a delivery-status cluster beside the frame. The frame stacks a thumbnail, cover overlay, play
 * icon and bottom caption strip in the same order as the incoming video cell.
 * LocaleController.isRTL is read only during construction, to mirror every side rule. After that,
 * callers fill the captions, avatar and thumbnail through the setters and switch the public status
 * views by visibility.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class VideoMessageRightCell extends LinearLayout {

    private final TextView time;
    private final RoundedImageView videoPic;
    private final AvatarView avatarView;
    public final ImageView sendStatus;
    public final ProgressBar progressBar;
    public final ImageView tvDelivered;
    public final ImageView msgStatus;
    /**
     * This frame holds all the video layers, and its id is the anchor for the status cluster.
     */
    private final FrameLayout content;
    private final TextView size;
    private final TextView timeSize;

    public VideoMessageRightCell(Context context) {
        super(context);
        setOrientation( VERTICAL);
        setLayoutParams( LayoutHelper.createLinear( -1, -2));
        time = new TextView( context);
        time.setId( R.id.timestamp);
        time.setPadding( 14, 0, 14, 2);
        time.setTextColor( 0xffa9a9b3);
        time.setTypeface( Theme.typeface);
        time.setTextSize( 12);
        time.setGravity( Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        addView(time, LayoutHelper.createLinear( -2, -2, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 14, 0, 0));

        RelativeLayout relativeLayout = new RelativeLayout( context);
        this.addView( relativeLayout, LayoutHelper.createLinear( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout avatarLayout = new RelativeLayout( context);
        // The video frame is placed LEFT_OF or RIGHT_OF this layout by id, so an id is required;
        // an unset id would be View.NO_ID.
        avatarLayout.setId( R.id.note_message_name);
        RelativeLayout.LayoutParams avatarParams = LayoutHelper.createRelative( 38, -1, 0, 0, 14, 0);
        avatarParams.addRule( LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT: RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView( avatarLayout, avatarParams);

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.iv_userhead);
        RelativeLayout.LayoutParams cardParams = LayoutHelper.createRelative( 38, 38);
        cardParams.addRule( LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT: RelativeLayout.ALIGN_PARENT_RIGHT);
        cardParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
        avatarLayout.addView(avatarView, cardParams);

        content = new FrameLayout( context);
        content.setId( R.id.share_message_r);
        // Despite their names, these are the exact width and height of the frame, the same 130 by
        // 150 the incoming cell uses.
        int minW = 130;
        int minH = 150;
        if(LocaleController.isRTL) {
            RelativeLayout.LayoutParams msgLinearLayoutParams = LayoutHelper.createRelative( minW, minH, RelativeLayout.RIGHT_OF, avatarLayout.getId());
            // The frame is bottom-aligned like the avatar, so both rest on the bottom edge of the
            // row.
            msgLinearLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
            // setMargins takes pixels, hence the dp conversions, and it replaces whatever margins
            // createRelative set. The 10 margin faces the avatar and the 14 sits on top, so the
            // side margin flips with RTL.
            msgLinearLayoutParams.setMargins( AndroidUtilities.dp( 10f), AndroidUtilities.dp( 14f), 0, 0);
            relativeLayout.addView( content, msgLinearLayoutParams);
        }else{
            RelativeLayout.LayoutParams msgLinearLayoutParams = LayoutHelper.createRelative( minW, minH, RelativeLayout.LEFT_OF, avatarLayout.getId());
            msgLinearLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
            msgLinearLayoutParams.setMargins( 0, AndroidUtilities.dp(14f), AndroidUtilities.dp(10f), 0);
            relativeLayout.addView( content, msgLinearLayoutParams);
        }

        FrameLayout deliveredLayout = new FrameLayout( context);
        if(LocaleController.isRTL){
            RelativeLayout.LayoutParams deliveredParams = LayoutHelper.createRelative( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            deliveredParams.setMargins( AndroidUtilities.dp( 5), 0, 0, 0);
            deliveredParams.addRule( RelativeLayout.CENTER_VERTICAL);
            // The status cluster is placed against the frame by id and centred vertically, with
            // the 5dp gap facing the frame. It therefore follows the frame, unlike the fixed edge
            // offset the share cell uses.
            deliveredParams.addRule( RelativeLayout.RIGHT_OF, content.getId());
            relativeLayout.addView( deliveredLayout, deliveredParams);
        }else{
            RelativeLayout.LayoutParams deliveredParams = LayoutHelper.createRelative( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            deliveredParams.setMargins( 0, 0, AndroidUtilities.dp( 5), 0);
            deliveredParams.addRule( RelativeLayout.CENTER_VERTICAL);
            deliveredParams.addRule( RelativeLayout.LEFT_OF, content.getId());
            relativeLayout.addView( deliveredLayout, deliveredParams);
        }
        progressBar = new ProgressBar( context);
        progressBar.setId( R.id.progress_bar);
        // The progress bar is visible from construction, so a new row reads as sending until the
        // caller hides it.
        progressBar.setIndeterminateDrawable( context.getResources().getDrawable( R.drawable.progress_small));
        deliveredLayout.addView( progressBar, LayoutHelper.createFrame( 20, 20, Gravity.CENTER_VERTICAL));

        sendStatus = new ImageView( context);
        sendStatus.setId( R.id.msg_status);
        sendStatus.setVisibility( GONE);
        sendStatus.setImageResource( R.drawable.ease_msg_state_failed_resend);
        deliveredLayout.addView( sendStatus, LayoutHelper.createFrame( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        msgStatus = new ImageView( context);
        msgStatus.setId( R.id.tv_ack);
        msgStatus.setImageResource( R.mipmap.im_msg_read);
        // INVISIBLE still counts toward the cluster's wrap-content size, while the GONE sendStatus
        // does not.
        msgStatus.setVisibility( View.INVISIBLE);
        deliveredLayout.addView( msgStatus, LayoutHelper.createFrame( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        tvDelivered = new ImageView( context);
        tvDelivered.setId( R.id.tv_delivered);
        tvDelivered.setImageResource( R.mipmap.im_msg_send);
        // This view is visible and added last, so it draws above the progress bar, which also
        // stays visible until the caller changes one of them.
        deliveredLayout.addView( tvDelivered, LayoutHelper.createFrame( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        videoPic = new RoundedImageView( context);
        videoPic.setScaleType( ImageView.ScaleType.CENTER_CROP);
        videoPic.setCornerRadius( AndroidUtilities.dp( 20));
        // As the first child of the frame, the thumbnail is the bottom layer under the cover, play
        // icon and captions.
        content.addView( videoPic, LayoutHelper.createFrame( LayoutParams.MATCH_PARENT, -1f));

        RoundedImageView vi = new RoundedImageView( context);
        vi.setImageResource( R.mipmap.ic_video_cover);
        vi.setScaleType( ImageView.ScaleType.CENTER_CROP);
        vi.setCornerRadius( AndroidUtilities.dp( 20));
        content.addView( vi, LayoutHelper.createFrame( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

        ImageView playIv = new ImageView( context);
        playIv.setImageResource( R.mipmap.ic_moment_play);
        content.addView( playIv, LayoutHelper.createFrame( 40, 40, Gravity.CENTER));

        RelativeLayout timeLayout = new RelativeLayout( context);
        // Here the cover drawable is also the caption strip's own background, a layer the incoming
        // cell's strip does not have.
        timeLayout.setBackgroundResource( R.mipmap.ic_video_cover);
        // The strip is inset 12 on the left, right and bottom. size sits at its left edge and
        // timeSize at its right.
        content.addView( timeLayout, LayoutHelper.createFrame( LayoutParams.MATCH_PARENT, -2f, Gravity.BOTTOM, 12f, 0f, 12f, 12f));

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

    public void setAvatar( String path){
        avatarView.setImageResource( path);
    }

    public AvatarView getAvatar(){
        return avatarView;
    }

    /**
     * Row 0 always shows the date. Any other row checks the item at current - 1, e.g. current 2
     * reads item 1. The header is hidden only when that item is non-null and
     * TimeUtils.timeCloseEnough accepts both times. The cast throws ClassCastException if that
     * item is not a ChatMessage.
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
     * Sets the text only; visibility is left as the previous call set it.
     */
    public void setTime( long datetime){
        String dateStr = TimeUtils.timeEM( datetime);
        time.setText( dateStr);
    }

    /**
     * Long press here and tap through setCotentClick both attach to the whole frame, so presses on
     * the play icon land there too. The status icons sit outside the frame.
     */
    public void setBuddleClick( View.OnLongClickListener longClick){
        content.setOnLongClickListener( longClick);
    }

    public void setAvatarClickListener( View.OnClickListener click){
        avatarView.setOnClickListener( click);
    }

    public void setCotentClick( View.OnClickListener click){
        content.setOnClickListener( click);
    }

    /**
     * The cell never sets this image; callers load the thumbnail into the returned view.
     */
    public RoundedImageView getVideoPicView(){
        return this.videoPic;
    }
}
