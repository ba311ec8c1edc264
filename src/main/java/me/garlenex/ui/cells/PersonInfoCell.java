/*
 * Builds one vertical feed row for a post. The row has a header with avatar, nickname, an
 * address-and-time line and a hidden option button; then the post text; then a container with
 * three media views (photo grid, shared-content card, video); then a like, comment and time row;
 * then a divider. Callers fill the row through setters. Each media setter changes the visibility
 * of the other media views, so the order of calls decides what shows. Every click setter wraps the
 * caller's listener in a listener class that is also given this cell.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Moment;
import me.garlenex.models.NewMoment;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.LikeView;
import me.garlenex.ui.components.MomentImageView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.components.OnImageItemClickListener;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class PersonInfoCell extends LinearLayout implements GestureDetector.OnGestureListener {
    private Context mContext;
    private AvatarView mAvatarView;
    private TextView mNickView;
    private TextView timeView;
    private TextView addressView;
    private TextView moodView;
    public RelativeLayout photoContainer;
    private MomentImageView mutilPhotoShow;
    /**
     * Holds a MomentTypeCell, not an image view. It is filled by setMomentTypeArgs with a picture,
     * title, subtitle and content type.
     */
    private MomentTypeCell momentImageView;
    private MomentVideoCell momentVideoCell;
    private LinearLayout likeAndCommentLayout;
    LikeView likeView;
    private RelativeLayout topLayout;
    private TextView mComentCount;
    private View view4;
    CellListener onListener;
    BaseFragment2 mActivity;
    public PersonInfoCell(Context context) {
        super(context);
        mContext = context;
        this.setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(0xffffffff);
        init();
    }
    private ImageView mOptionView;
    private void init() {
        topLayout = new RelativeLayout(mContext);
        addView(topLayout, LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, 68));
        mAvatarView = new AvatarView(mContext);
        // Ids are set so that the RelativeLayout rules below (RIGHT_OF, LEFT_OF, BELOW) can refer
        // to the avatar and the nickname.
        mAvatarView.setId(R.id.moment_headpic);
        topLayout.addView(mAvatarView, LayoutHelper.createRelative(38, 38, 15, 0,  10, 0, 15));
        mNickView = new NickNameView(mContext);
        mNickView.setId(R.id.moment_headnick);
        mNickView.setTextSize(14);
        topLayout.addView(mNickView);
        addressView = new TextView(mContext);
        addressView.setTextColor(Theme.textColorSecondary);
        addressView.setTextSize(12);
        addressView.setTypeface(Theme.typeface);
        RelativeLayout.LayoutParams addressParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In right-to-left locales the address line sits left of the avatar instead of right,
        // mirroring the header.
        if (LocaleController.isRTL) {
            addressParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        } else {
            addressParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }
        addressParams.addRule(RelativeLayout.BELOW, mNickView.getId());
        topLayout.addView(addressView, addressParams);

        mOptionView = new ImageView(mContext);
        // Stays hidden until a caller passes VISIBLE to setOptionVisibility.
        mOptionView.setVisibility(GONE);
        mOptionView.setScaleType(ImageView.ScaleType.CENTER);
        mOptionView.setImageResource(R.mipmap.ic_moment_btn_more);
        mOptionView.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        RelativeLayout.LayoutParams optionParams = LayoutHelper.createRelative(48, 48);
        // ALIGN_PARENT_END only exists from API 17. Older devices fall back to ALIGN_PARENT_RIGHT,
        // which does not mirror for right-to-left text.
        if(Build.VERSION.SDK_INT >= 17){
            optionParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else{
            optionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        optionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutHelper.setMargins(optionParams, 0, 0, AndroidUtilities.dp(5), 0);
        topLayout.addView(mOptionView, optionParams);

        moodView = new TextView(mContext);
        moodView.setTextSize(16);
        moodView.setGravity(Gravity.START);
        moodView.setTextColor(Theme.textColorPrimary);
        moodView.setTypeface(Theme.typeface);
        // The end ellipsis only takes effect once a line limit is set, as setMaxMood does with its
        // limit of 4 lines.
        moodView.setEllipsize(TextUtils.TruncateAt.END);
        moodView.setLineSpacing(2, 1.2f);
        addView(moodView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 15, 0, 20, 10));
        
        // The three media views below are stacked in this container and are switched with
        // visibility. All start GONE, so a post without media shows no media area.
        photoContainer = new RelativeLayout(mContext);
        addView(photoContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mutilPhotoShow = new MomentImageView(mContext);
        mutilPhotoShow.setVisibility(GONE);
        photoContainer.addView(mutilPhotoShow, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        momentImageView = new MomentTypeCell(mContext);
        momentImageView.setVisibility(GONE);
        photoContainer.addView(momentImageView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 15, 0, 15, 0));
        momentVideoCell = new MomentVideoCell(mContext);
        momentVideoCell.setVisibility(GONE);
        photoContainer.addView(momentVideoCell,LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added to the container last, so it is drawn above the media views and centred over them.
        // It starts hidden.
        ImageView likeBigView = new ImageView(mContext);
        likeBigView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        likeBigView.setImageResource(R.mipmap.ic_moment_like_big);
        likeBigView.setVisibility(GONE);
        RelativeLayout.LayoutParams likeBigLa = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeBigLa.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoContainer.addView(likeBigView, likeBigLa);
        likeAndCommentLayout = new LinearLayout(mContext);
        likeAndCommentLayout.setGravity(Gravity.CENTER_VERTICAL);
        likeAndCommentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(likeAndCommentLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 50));
        likeView = new LikeView(mContext);
        likeView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        likeAndCommentLayout.addView(likeView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mComentCount = new TextView(mContext);
        // Stays hidden until the first setCommentCount call, so rows that never set a count show
        // no comment button.
        mComentCount.setVisibility(GONE);
        LayoutHelper.setPadding(mComentCount, AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15));
        mComentCount.setGravity(Gravity.CENTER_VERTICAL);
        mComentCount.setBackgroundDrawable(Theme.createListSelectorDrawable(mContext));
        mComentCount.setTypeface(Theme.typeface);
        mComentCount.setTextSize(14);
        mComentCount.setTextColor(Theme.textColorSecondary);
        if(LocaleController.isRTL){
            mComentCount.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_topic_details_comment, 0);
        }else{
            mComentCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_topic_details_comment, 0,0,0);
        }
        mComentCount.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        likeAndCommentLayout.addView(mComentCount,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        timeView = new TextView(mContext);
        timeView.setTextColor(Theme.textColorSecondary);
        timeView.setTextSize(12);
        timeView.setTypeface(Theme.typeface);
        timeView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams timeViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(Build.VERSION.SDK_INT >= 17){
            timeViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else{
            timeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        timeViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutHelper.setMargins(timeViewParams, 0, 0, AndroidUtilities.dp(20), 0);
        likeAndCommentLayout.addView(timeView,timeViewParams);
        // One-pixel divider under the row. Its visibility is controlled through setViewVisilibity.
        view4 = new View(mContext);
        view4.setBackgroundColor(0xffe5e5e5);
        addView(view4, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }
    
    /**
     * Shows the shared-content card and hides the grid and video. It copies the card fields from
     * either a Moment or a NewMoment. A null argument changes nothing. An object of any other type
     * still shows the card and gets the click listener, but the card's content is not updated.
     */
    public void setMomentTypeArgs(Object _obj){
        if(_obj != null){
            momentImageView.setVisibility(View.VISIBLE);
            mutilPhotoShow.setVisibility(GONE);
            momentVideoCell.setVisibility(GONE);
            if(_obj instanceof Moment){
                Moment _temp = (Moment) _obj;
                momentImageView.setArgs(_temp.getPic(), _temp.getTitle(), _temp.getSubTitle(), _temp.getContent_type());
            }else if(_obj instanceof NewMoment){
                NewMoment _temp = (NewMoment) _obj;
                momentImageView.setArgs(_temp.getPic(), _temp.getTitle(), _temp.getSubTitle(), _temp.getContent_type());
            }
            momentImageView.setOnClickListener(new MomentClickListener(this, _obj));
        }
    }
    
    /**
     * An empty or null list only hides the grid and leaves the card and video as they were. A
     * non-empty list shows the grid, hides the other two and hands the items to the grid.
     */
    public void setImageResource(List<?> items){
      if(items == null || items.isEmpty()){
          mutilPhotoShow.setVisibility(GONE);
      }else{
          mutilPhotoShow.setVisibility(View.VISIBLE);
          momentImageView.setVisibility(View.GONE);
          momentVideoCell.setVisibility(GONE);
          mutilPhotoShow.addItem(items);
      }
    }
    
    /**
     * Always switches the media area to the video cell, whatever was shown before. The cell gets
     * the preview image with its width and height, and then the media data.
     */
    public void setVideoData(String img, String dir, int width, int height, MediaData media){
        momentImageView.setVisibility(GONE);
        mutilPhotoShow.setVisibility(GONE);
        momentVideoCell.setVisibility(View.VISIBLE);
        momentVideoCell.setVideoImg(img, width, height);
        momentVideoCell.onPlayClick(media);
    }
    
    /**
     * A null listener is ignored, so any listener set earlier stays on the grid.
     */
    public void setOnImageItemClick(OnImageItemClickListener listener){
        if(listener != null){
            mutilPhotoShow.setOnImageClickListener(listener);
        }
    }
    
    /**
     * 800 lines is used as a practical "no limit" for showing the full post text.
     */
    public void showAllMind(){
        if(moodView != null){
            moodView.setMaxLines(800);
        }
    }
    
    /**
     * Collapses the post text to 4 lines; text past that ends in an ellipsis.
     */
    public void setMaxMood(){
        moodView.setMaxLines(4);
    }
    
    public void setActivity(BaseFragment2 activity){
        mActivity = activity;
    }
    
    public void setOptionVisibility(int type){
        mOptionView.setVisibility(type);
    }
    
    /**
     * Fills the line under the nickname. With an empty address and time 0, the nickname is moved
     * to the vertical centre of the header and the line shows only the formatted time. With an
     * address such as "2 km" and a nonzero time, the line reads "2 km · " followed by
     * TimeUtils.timeMoment(time).
     */
    public void setAddress(String address,int time){
        if(TextUtils.isEmpty(address) && time == 0){
            RelativeLayout.LayoutParams addressViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addressViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (LocaleController.isRTL) {
                addressViewParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
            } else {
                addressViewParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
            }
            // These params replace the nickname's earlier ones. A later setNickName call replaces
            // them again and drops the vertical centring, so setNickName should come first.
            mNickView.setLayoutParams(addressViewParams);
            addressView.setText(TimeUtils.timeMoment(time));
        }else{
            if(TextUtils.isEmpty(address)){
                addressView.setText(TimeUtils.timeMoment(time));
            }else{
                addressView.setText(address + " · " + TimeUtils.timeMoment(time));
            }
        }
    }
    
    /**
     * A distance of -1 means no distance: it goes through setAddress with an empty address. Any
     * other value is formatted by TimeUtils.distance and used as the address.
     */
    public void setDistance(double distance,int time){
        if(distance == -1){
            setAddress("", time);
        }else{
           setAddress(TimeUtils.distance(distance), time);
        }
    }
    
    /**
     * Replaces the nickname's layout params with new ones that have no vertical centring. This
     * undoes the centring set by setAddress if that call came earlier.
     */
    public void setNickName(String nick){
        RelativeLayout.LayoutParams addressViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 15, 0, 0);
        if (LocaleController.isRTL) {
            addressViewParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        } else {
            addressViewParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }
        mNickView.setLayoutParams(addressViewParams);
        mNickView.setText(nick);
    }
    
    public void setAvatarResource(String item) {
        mAvatarView.setImageResource(item);
    }
    public void setAvatarResource(String item,int time) {
        mAvatarView.setImageResource(item,time);
    }

    public void setTime(int time) {
        timeView.setText(TimeUtils.time2(time));
    }
    
    /**
     * The count is shown as plain decimal text, for example 12 becomes "12", with no abbreviation.
     */
    public void setLikeCount(int count){
        likeView.setText(""+count);
    }
    
    public void setLikeCount(String count){
        likeView.setText(count);
    }
    
    /**
     * The first call reveals the comment button. No method in this class hides it again.
     */
    public void setCommentCount(int count){
        if(mComentCount.getVisibility() == GONE){
            mComentCount.setVisibility(View.VISIBLE);
        }
        mComentCount.setText(""+count);
    }
    
    /**
     * First resets the like view to the grey text and normal icon, then applies the blue text and
     * pressed icon only when liked. Because of the reset, calling it with false clears an earlier
     * liked look.
     */
    public void setMoreLikeNum(boolean isLike){
        likeView.setTextColor(Theme.textColorSecondary);
        likeView.setImageResource(R.mipmap.ic_moment_like);
        if(isLike){
            likeView.setTextColor(0xff00a3ff);
            likeView.setImageResource(R.mipmap.ic_moment_like_pressed);
        }
    }

    /**
     * Empty or null text hides the text view. Other text has its emoji replaced, sized from the
     * view's font metrics, before it is shown.
     */
    public void setMoodText(String text) {
        if(TextUtils.isEmpty(text)){
            moodView.setVisibility(GONE);
        }else{
            moodView.setVisibility(View.VISIBLE);
            moodView.setText(EmojiManager.getInstance().replaceEmoji(text, moodView.getPaint().getFontMetricsInt(), null));
        }
    }
    /**
     * For a non-null post, this first shows the shared-content card. If the post is a Moment or
     * NewMoment with no photos and a shareid of 0, it then hides all three media views. Its name
     * aside, it changes only media visibility, not the text size.
     */
    public void setMoodTextSize(Object _FROM){
        if(_FROM != null){
            momentImageView.setVisibility(View.VISIBLE);
            if(_FROM instanceof Moment){
                Moment _temp = (Moment) _FROM;
                if((_temp.getPhotos() == null || _temp.getPhotos().isEmpty()) && _temp.getShareid() == 0){
                    momentImageView.setVisibility(GONE);
                    mutilPhotoShow.setVisibility(GONE);
                    momentVideoCell.setVisibility(GONE);
                }
            }else if(_FROM instanceof NewMoment){
                NewMoment _temp = (NewMoment) _FROM;
                if((_temp.getPhotos() == null || _temp.getPhotos().isEmpty()) && _temp.getShareid() == 0){
                    momentImageView.setVisibility(GONE);
                    mutilPhotoShow.setVisibility(GONE);
                    momentVideoCell.setVisibility(GONE);
                }
            }
        }
    }
    
    public void setViewVisilibity(int type){
        view4.setVisibility(type);
    }
    
    /**
     * This and the following click setters pass this cell and the caller's listener to a
     * per-target wrapper class. Each call replaces the target view's previous click listener.
     */
    public void setAvatarClickListener(View.OnClickListener listener){
        mAvatarView.setOnClickListener(new AvatarClickListener(this, listener));
    }
    
    public void setLikeCountListener(View.OnClickListener listener) {
        likeView.setOnClickListener(new LikeClickListener(this, listener));
    }
    
    public void setCommentCountListener(View.OnClickListener listener){
        mComentCount.setOnClickListener(new CommentClickListener(this, listener));
    }
    
    public void setMoreOptionClickListener(View.OnClickListener listener){
        mOptionView.setOnClickListener(new MoreOptionClickListener(this, listener));
    }
    
    public void setOnEmptyImageOnClickListener(View.OnClickListener listener){
        mutilPhotoShow.setContainerOnClickListener(new EmptyImageClickListener(this, listener));
    }
    
    public void setTopEmptyClickListener(View.OnClickListener listener){
        topLayout.setOnClickListener(new TopEmptyClickListener(this, listener));
    }
    
    /**
     * Only stores the listener; the shown code does not call it.
     */
    public void setOnListener(CellListener listener){
        onListener = listener;
    }
    
    public void setMoodEmptyClickListener(View.OnClickListener listener){
        moodView.setOnClickListener(new MoodEmptyClickListener(this, listener));
    }
    
    public void setLikeAndCommentEmptyClickListener(View.OnClickListener listener){
        likeAndCommentLayout.setOnClickListener(new LikeCommentEmptyClickListener(this, listener));
    }
    
    /**
     * Returning true from onDown claims the gesture, so a GestureDetector using this listener goes
     * on to report the later events. The other callbacks also return true or do nothing.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }
    
    @Override
    public void onShowPress(MotionEvent event) {}
    
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }
    
    @Override
    public void onLongPress(MotionEvent event) {}
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }
}
