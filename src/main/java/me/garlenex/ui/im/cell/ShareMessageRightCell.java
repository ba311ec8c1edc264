/*
 * Builds, in code, the chat row for an outgoing shared item. The row has a centred timestamp above
 * a line holding the sender avatar, a fixed-width bubble with a thumbnail plus title and type
 * text, and a cluster of delivery-state icons. All views are created once in the constructor;
 * afterwards callers only fill them through the setters and attach listeners. Callers also drive
 * the delivery icons directly through the public progressBar, sendStatus, msgStatus and
 * tvDelivered fields. Side placement is chosen once from LocaleController.isRTL, so a later change
 * of that flag moves nothing.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class ShareMessageRightCell extends LinearLayout {

    private final TextView time;
    private final LinearLayout bubble;
    private final RoundedImageView imageView;
    private final AvatarView avatarView;
    private final TextView title;
    private final TextView type;
    /**
     * The four public status views are stacked at the same spot in one FrameLayout. Callers switch
     * among them by visibility, since no method of this cell touches them after construction.
     */
    public final ProgressBar progressBar;
    public final ImageView sendStatus;
    public final ImageView tvDelivered;
    public final ImageView msgStatus;

    public ShareMessageRightCell( Context context) {
        super(context);
        setOrientation( VERTICAL);
        // -1 and -2 are the platform MATCH_PARENT and WRAP_CONTENT values, so the row spans the
        // list width and wraps its height.
        setLayoutParams( LayoutHelper.createLinear( -1, -2));
        time = new TextView( context);
        time.setId( R.id.timestamp);
        // View.setPadding takes raw pixels, so this padding does not scale with screen density.
        time.setPadding( 14, 0, 14, 2);
        time.setTextColor( 0xffa9a9b3);
        time.setTypeface( Theme.typeface);
        time.setTextSize( 12);
        time.setGravity( Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        addView(time, LayoutHelper.createLinear( -2, -2, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 14, 0, 0));

        RelativeLayout relativeLayout = new RelativeLayout( context);
        addView(relativeLayout, LayoutHelper.createLinear( -1, -2));

        RelativeLayout avatarLayout = new RelativeLayout( context);
        // The bubble column is placed LEFT_OF or RIGHT_OF this layout by id, so it needs one.
        // Without it, getId() would return View.NO_ID and the rule would have nothing to anchor
        // to.
        avatarLayout.setId( R.id.note_message_name);
        RelativeLayout.LayoutParams avatarParams = LayoutHelper.createRelative( 38, -1, 0, 0, 14, 0);
        // The avatar goes to the right edge normally and to the left edge in RTL, and always to
        // the bottom of the row.
        avatarParams.addRule( LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT: RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView( avatarLayout, avatarParams);

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.iv_userhead);
        RelativeLayout.LayoutParams cardParams = LayoutHelper.createRelative( 38, 38);
        cardParams.addRule( LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT: RelativeLayout.ALIGN_PARENT_RIGHT);
        cardParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM);
        avatarLayout.addView(avatarView, cardParams);

        LinearLayout msgLinearLayout = new LinearLayout( context);
        msgLinearLayout.setId( R.id.share_message_r);
        msgLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The 240-wide column sits on the inner side of the avatar, so it flips with the avatar in
        // RTL.
        if(LocaleController.isRTL) relativeLayout.addView( msgLinearLayout, LayoutHelper.createRelative( 240, -2, RelativeLayout.RIGHT_OF, avatarLayout.getId()));
        else relativeLayout.addView( msgLinearLayout, LayoutHelper.createRelative( 240, -2, RelativeLayout.LEFT_OF, avatarLayout.getId()));

        FrameLayout deliveredLayout = new FrameLayout( context);
        if(LocaleController.isRTL){
            // The status cluster is pinned to the same parent edge as the avatar and pushed inward
            // by a 307 margin, rather than placed relative to the bubble. Its position therefore
            // does not follow the bubble's width. Its height of 66 matches the bubble.
            RelativeLayout.LayoutParams deliveredParams = LayoutHelper.createRelative( -2, 66, 307, 14, 0, 0);
            deliveredParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayout.addView( deliveredLayout, deliveredParams);
        }else{
            RelativeLayout.LayoutParams deliveredParams = LayoutHelper.createRelative( -2, 66, 0, 14, 307, 0);
            deliveredParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView( deliveredLayout, deliveredParams);
        }

        progressBar = new ProgressBar( context);
        progressBar.setId( R.id.progress_bar);
        // The progress bar starts visible, so a fresh row shows as sending until the caller hides
        // it.
        progressBar.setIndeterminateDrawable( context.getResources().getDrawable( R.drawable.progress_small));
        deliveredLayout.addView( progressBar, LayoutHelper.createFrame( 20, 20, Gravity.CENTER_VERTICAL));

        sendStatus = new ImageView( context);
        sendStatus.setId( R.id.msg_status);
        // The resend icon stays hidden until the caller shows it for a failed send.
        sendStatus.setVisibility( GONE);
        sendStatus.setImageResource( R.drawable.ease_msg_state_failed_resend);
        deliveredLayout.addView( sendStatus, LayoutHelper.createFrame( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        msgStatus = new ImageView( context);
        msgStatus.setId( R.id.tv_ack);
        msgStatus.setImageResource( R.mipmap.im_msg_read);
        // Both INVISIBLE and GONE leave the other icons in place inside a FrameLayout. INVISIBLE,
        // however, still counts toward the frame's wrap-content width.
        msgStatus.setVisibility( View.INVISIBLE);
        deliveredLayout.addView( msgStatus, LayoutHelper.createFrame( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        tvDelivered = new ImageView( context);
        tvDelivered.setId( R.id.tv_delivered);
        tvDelivered.setImageResource( R.mipmap.im_msg_send);
        // This view is left visible and added last, so it draws over the earlier siblings whenever
        // several are visible at once.
        deliveredLayout.addView( tvDelivered, LayoutHelper.createFrame( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        bubble = new LinearLayout( context);
        bubble.setBackgroundResource( R.drawable.bg_sharemessage_selector);
        bubble.setOrientation( LinearLayout.VERTICAL);
        // A bubble height of 66 equals the thumbnail size below, so the image fills the bubble's
        // full height.
        msgLinearLayout.addView( bubble, LayoutHelper.createLinear( LayoutParams.MATCH_PARENT, 66, 1f, Gravity.CENTER_VERTICAL, 0, 14, 10, 0));

        LinearLayout bg_ll = new LinearLayout( context);
        bg_ll.setOrientation( LinearLayout.HORIZONTAL);
        bubble.addView( bg_ll, LayoutHelper.createLinear( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        imageView = new RoundedImageView( context);

        if(LocaleController.isRTL){
            // The same 20dp radius goes to opposite corner pairs in RTL and LTR, so the rounded
            // side of the thumbnail mirrors with the layout.
            imageView.setCornerRadius( 0, AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20));
        }else{
            imageView.setCornerRadius( AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        }
        imageView.setScaleType( ImageView.ScaleType.CENTER_CROP);
        bg_ll.addView( imageView, LayoutHelper.createLinear( 66, 66));

        LinearLayout ll2 = new LinearLayout( context);
        ll2.setOrientation( LinearLayout.VERTICAL);
        ll2.setGravity( Gravity.CENTER_VERTICAL);
        // A margin of 10 separates the text column from the thumbnail. The column fills the row
        // height and centres its two lines vertically.
        bg_ll.addView( ll2, LayoutHelper.createLinear( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 10f, 0f, 0f, 0f));

        title = new TextView( context);
        title.setTextSize( 14);
        title.setTextColor( 0xff2d2d34);
        title.setLineSpacing( 2, 1.2f);
        title.setGravity( Gravity.START);
        title.setSingleLine( true);
        // Long titles stay on one line and end in an ellipsis instead of growing the fixed 66-high
        // bubble.
        title.setEllipsize( TextUtils.TruncateAt.END);
        ll2.addView( title, LayoutHelper.createLinear( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 0f, 5f, 3f));

        type = new TextView( context);
        type.setTextSize( 12);
        type.setGravity( Gravity.START);
        type.setTextColor( 0xffa9a9b3);
        ll2.addView( type, LayoutHelper.createLinear( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 3f, 0f, 0f));
    }


    /**
     * The path goes straight to AvatarView, with no empty check here, unlike setImage.
     */
    public void setAvatar( String path){
        avatarView.setImageResource( path);
    }

    public AvatarView getAvatar(){
        return avatarView;
    }

    /**
     * Shows the timestamp only when it starts a new time group. Row 0 always shows it; any other
     * row compares with the previous adapter item, e.g. current 5 reads item 4. The header is
     * hidden only when that item is non-null and TimeUtils.timeCloseEnough accepts both times;
     * otherwise the date is shown. The item at current - 1 must be a ChatMessage, or the cast
     * throws ClassCastException.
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
     * Only rewrites the text. Visibility stays as the last call left it, so a header hidden by the
     * adapter overload stays hidden.
     */
    public void setTime( long datetime){
        String dateStr = TimeUtils.timeEM( datetime);
        time.setText( dateStr);
    }

    public void setAvatarClickListener( View.OnClickListener click){
        avatarView.setOnClickListener( click);
    }

    /**
     * Long press and plain click both go to the bubble, which covers the thumbnail and text. The
     * status icons and avatar lie outside it.
     */
    public void setBuddleClick( View.OnLongClickListener longClick){
        bubble.setOnLongClickListener( longClick);
    }


    public void setDetailClick( View.OnClickListener click){
        bubble.setOnClickListener( click);
    }

    public void setTitle( String title){
        this.title.setText( title);
    }

    public void setType( String type){
        this.type.setText( type);
    }

    public void setImage( String url){
        // A null or empty URL returns early and leaves whatever image the view held before, so a
        // cell bound again may still show its previous thumbnail.
        if(TextUtils.isEmpty( url)) return;
        // dontAnimate turns off the load transition, so the thumbnail appears at once.
        ApplicationLoader.glideManager.load(url).dontAnimate().into( imageView);
    }

    public ImageView getImageView(){
        return this.imageView;
    }

}
