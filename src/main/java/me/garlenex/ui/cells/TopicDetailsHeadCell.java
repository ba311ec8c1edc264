/*
 * Builds the header of a topic's detail screen. It shows an author row with avatar, name, date and
 * a share button, then a column of the topic's content blocks, then a reply-count row. The
 * constructor only creates the empty views, and setData fills them from a TopicDetail: each text
 * block becomes a selectable text view, and each image block becomes a framed picture that opens a
 * video player or the photo viewer when tapped. All image URLs are gathered into listUrl before
 * any view is built, and each picture frame's tag holds its running position, which the photo
 * viewer receives as its start index. The owner attaches the avatar and share click handlers
 * separately.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.BaseInfo;
import me.garlenex.models.TopicDetail;
import me.garlenex.ui.activities.PhotoActivity;
import me.garlenex.ui.activities.VideoPlayActivity;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.TimeUtils;

public class TopicDetailsHeadCell extends LinearLayout {
    /**
     * 头像
     */
    private AvatarView avatarView;
    /**
     * 用户名
     */
    private TextView tvName;
    /**
     * 日期
     */
    private TextView tvDate;
    /**
     * Row holding the fixed reply label and tvReplyCount, so setReplyGone can hide both at once.
     */
    private LinearLayout replyLayout;
    //回复总数
    private TextView tvReplyCount;
    /**
     * Receives one child per content block, in the order of the content list, each with a 15
     * bottom margin.
     */
    private LinearLayout contentLayout;
    private Context mContext;
    /**
     * Every non-empty image URL from the content, in content order; the whole list is handed to
     * PhotoActivity so the viewer can page through all pictures.
     */
    ArrayList<CharSequence> listUrl=new ArrayList<CharSequence>();
    /**
     * Number of URLs added to listUrl; it is only incremented in setData.
     */
    int total=0;
    /**
     * Running count of picture frames built; its value at build time becomes each frame's tag,
     * starting at 0.
     */
    int curr=0;
    private RoundButton shareButton;
    public TopicDetailsHeadCell(final Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout mContainerLayout = new LinearLayout(context);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        mContainerLayout.setPadding(0, AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15));
        // The -1 and -2 used throughout are the values of ViewGroup.LayoutParams.MATCH_PARENT and
        // WRAP_CONTENT.
        addView(mContainerLayout, LayoutHelper.createLinear(-1, -2));

        LinearLayout mUserInfoLayout = new LinearLayout(context);
        mUserInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContainerLayout.addView(mUserInfoLayout, LayoutHelper.createLinear(-1, -2, 15, 0, 15, 15));
        //头像
        avatarView = new AvatarView(context);
        mUserInfoLayout.addView(avatarView, LayoutHelper.createLinear(40, 40, 0, 0, 10, 0));
        LinearLayout mUserNameLayout = new LinearLayout(context);
        mUserNameLayout.setGravity(Gravity.CENTER_VERTICAL);
        mUserNameLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1.0f lets the name column take whatever space the avatar and the
        // share button leave, which pushes the button to the end of the row.
        mUserInfoLayout.addView(mUserNameLayout,LayoutHelper.createLinear(0,-2,1.0f,1));
        shareButton = new RoundButton(mContext,0,-1,0xffff2c6a);
        shareButton.setText(LocaleController.getString(R.string.share));
        shareButton.setTextColor(0xffff2c6a);
        mUserInfoLayout.addView(shareButton, LayoutHelper.createLinear(-2, 36));
        //用户名
        tvName = new TextView(context);
        // Name sits at the bottom of its 20-high slot and the date at the top of the next, so the
        // two lines meet in the middle of the column.
        tvName.setGravity(Gravity.BOTTOM);
        tvName.setTypeface(UiStyles.regularTypeface);
        tvName.setMaxLines(1);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        tvName.setTextColor(0xff494951);
        tvName.setTextSize(14);
        mUserNameLayout.addView(tvName, LayoutHelper.createLinear(-2, 20, 0, 3, 0, 0));
        //日期
        tvDate = new TextView(context);
        tvDate.setGravity(Gravity.TOP);
        tvDate.setTypeface(UiStyles.regularTypeface);
        tvDate.setTextColor(0xffb8b3b4);
        tvDate.setTextSize(12);
        mUserNameLayout.addView(tvDate, LayoutHelper.createLinear(-2, 20));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        mContainerLayout.addView(contentLayout, LayoutHelper.createLinear(-1, -2, 15, 0, 15, 0));

        replyLayout = new LinearLayout(context);
        replyLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContainerLayout.addView(replyLayout, LayoutHelper.createLinear(-1, -2, 15, 15, 15, 0));

        TextView replyText = new TextView(context);
        replyText.setText(LocaleController.getString(R.string.reply));
        replyText.setTextColor(0xffb8b3b4);
        replyText.setTextSize(12);
        replyText.setTypeface(UiStyles.regularTypeface);
        replyLayout.addView(replyText,LayoutHelper.createLinear(-2, -2, 0, 0, 5, 0));

        tvReplyCount = new TextView(context);
        tvReplyCount.setTextColor(0xffb8b3b4);
        tvReplyCount.setTextSize(12);
        tvReplyCount.setTypeface(UiStyles.regularTypeface);
        replyLayout.addView(tvReplyCount,LayoutHelper.createLinear(-2, -2));


    }

    /**
     * Zero shows no number, leaving only the reply label; any other value, negative included, is
     * shown as plain decimal text, e.g. 12 becomes "12".
     */
    public void setReplyCount(int count){
        if(count==0){
            tvReplyCount.setText("");
        }else{
            tvReplyCount.setText("" + count);
        }
    }

    /**
     * Hides the label and the count together; nothing in this class shows the row again.
     */
    public void setReplyGone(){
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing when data is null. shoot selects the richer path: YOUTUBE-typed blocks get
     * their own video handler, and pictures load with listeners that swap in a placeholder bitmap
     * on failure; without it, pictures load plainly. Blocks are processed in list order, so the
     * header mirrors the content list.
     */
    public void setData(TopicDetail data, final BaseActivity activity, boolean shoot) {
        if (data != null) {
            tvName.setText(data.getCreateuinfo().getNickname());
            tvDate.setText(TimeUtils.time(data.getBaseinfo().getCreate_time()));
            avatarView.setImageResource(data.getCreateuinfo().getAvatar());
            final List<BaseInfo.MyImage> lists = data.getBaseinfo().getContent();
            // First pass collects the URLs before any view exists, so every photo-viewer handler
            // sees the complete list whichever frame is tapped.
            for (int i = 0; i < lists.size(); i++) {
                if(!TextUtils.isEmpty(lists.get(i).getImage())) {
                    listUrl.add(lists.get(i).getImage());
                    total++;
                }
            }
            // Second pass builds the views. A block with text becomes text only, even if it also
            // carries an image, and text that is only whitespace yields no view at all.
            for (int i = 0; i < data.getBaseinfo().getContent().size(); i++) {
                final BaseInfo.MyImage img = lists.get(i);
                if (!TextUtils.isEmpty(img.getText())) {
                    if(img.getText().trim().length() >= 1) {
                        TextView textView = new TextView(mContext);
                        textView.setTextColor(0xff494951);
                        textView.setTypeface(UiStyles.regularTypeface);
                        textView.setTextSize(16);
                        textView.setLineSpacing(2, 1.1f);
                        textView.setTextIsSelectable(true);
                        // Web addresses in the text become tappable links, and selection stays on
                        // so the text can be copied.
                        textView.setAutoLinkMask(Linkify.WEB_URLS);
                        // Emoji replacement is given this view's font metrics, read after the size
                        // 16 is set, so the result matches the text size.
                        CharSequence detailStr = EmojiManager.getInstance().replaceEmoji(img.getText(), textView.getPaint().getFontMetricsInt(), null);
                        textView.setText(detailStr);
                        contentLayout.addView(textView, LayoutHelper.createLinear(-1, -2,  0, 0, 0, 15));
                    }
                } else if (!TextUtils.isEmpty(img.getImage())) {
                    final RelativeLayout itemLayout = new RelativeLayout(mContext);
                    itemLayout.setGravity(Gravity.CENTER_VERTICAL);
                    // The tag is the frame's position among picture frames; the click handlers
                    // parse it back into the viewer's start index. Example: the third picture gets
                    // tag 2, so PhotoActivity opens at listUrl index 2.
                    itemLayout.setTag(curr);
                    if (shoot) {
                        // With shoot set, a YOUTUBE type is checked before anything else, and its
                        // handler passes videopath to the player as it stands.
                        if (!TextUtils.isEmpty(img.getType()) && "YOUTUBE".equals(img.getType())) {
                            final String videoPath = img.getVideopath();
                            itemLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.presentFragment(VideoPlayActivity.instance(videoPath, ""));
                                }
                            });
                        } else if (!TextUtils.isEmpty(lists.get(i).getVideopath())) {
                            final String videoPath = img.getVideopath();
                            itemLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.presentFragment(VideoPlayActivity.instance(videoPath,""));
                                }
                            });
                        }else {
                            itemLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.presentFragment(PhotoActivity.instance(listUrl,Integer.valueOf(itemLayout.getTag().toString())));
                                }
                            });
                        }
                    }else{
                        // Without shoot, the YOUTUBE type is not checked: a video path alone
                        // decides between the player and the photo viewer.
                        if (!TextUtils.isEmpty(lists.get(i).getVideopath())) {
                            final String videoPath = img.getVideopath();
                            itemLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.presentFragment(VideoPlayActivity.instance(videoPath,""));
                                }
                            });
                        } else {
                            itemLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.presentFragment(PhotoActivity.instance(listUrl,Integer.valueOf(itemLayout.getTag().toString())));
                                }
                            });
                        }
                    }
                    contentLayout.addView(itemLayout, LayoutHelper.createLinear(-1, -2,  0, 0, 0, 15));
                    // Incremented after the tag is set, so tags run 0, 1, 2 across picture frames.
                    curr++;
                    final ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if ("YOUTUBE".equals(img.getType())&&TextUtils.isEmpty(img.getImage())) {
                        imageView.setBackgroundColor(0xffe0dddd);
                    } else {
                        imageView.setBackgroundColor(0xffeeeeee);
                    }
                    RelativeLayout.LayoutParams params = LayoutHelper.createRelative(-1, -2);
                    // The frame is sized from metadata only when a height string is present and
                    // both parsed values are positive; otherwise it keeps full width and wrapped
                    // height.
                    if (!TextUtils.isEmpty(img.getHeight())) {
                        Float w = Float.valueOf(img.getWidth());
                        Float h = Float.valueOf(img.getHeight());
                        if (w > 0 && h > 0) {
                            // Images under 300 on both sides keep their own size and are centered,
                            // e.g. 200 x 150 stays 200 x 150.
                            if (w < 300 && h < 300) {
                                params = LayoutHelper.createRelative(w.intValue(), h.intValue());
                            } else {
                                // Larger images fill the width left after contentLayout's 15 + 15
                                // side margins and keep their aspect ratio using integer math.
                                // Example: a 1080-pixel screen at density 3 gives 1080 - 90 = 990,
                                // so a 1200 x 800 image gets height 990 * 800 / 1200 = 660.
                                int viewWidth = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(30);
                                int viewHeight = (viewWidth * h.intValue()) / w.intValue();
                                params = new RelativeLayout.LayoutParams(-1, viewHeight);
                            }
                        }
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    itemLayout.addView(imageView, params);
                    // Any block with a video path gets the play icon drawn over the picture; 13 is
                    // the value of RelativeLayout.CENTER_IN_PARENT.
                    if (!TextUtils.isEmpty(img.getVideopath())) {
                        ImageView playIcon = new ImageView(mContext);
                        playIcon.setImageResource(R.mipmap.ic_moment_play);
                        itemLayout.addView(playIcon, LayoutHelper.createRelative(-2, -2, 13));
                    }
                    if (shoot && !TextUtils.isEmpty(img.getImage())) {
                        // A case-insensitive suffix check on the URL picks Glide's animated-GIF
                        // path; a URL with anything after .gif takes the normal path.
                        if (img.getImage().toLowerCase().endsWith(".gif")) {
                            //加载gif
                            ApplicationLoader.glideManager.load(img.getImage())
                                    .asGif()
                                    .listener(new RequestListener<String, GifDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                            // On failure the gray box is cleared and a bundled
                                            // placeholder is shown, decoded at ARGB_4444 to use
                                            // half the memory of ARGB_8888. Returning false leaves
                                            // Glide's own failure handling in place.
                                            imageView.setBackgroundColor(0x00000000);
                                            imageView.setImageBitmap(ImageUtils.readBitMap(mContext,R.mipmap.moment_img_load, Bitmap.Config.ARGB_4444));
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            // Clears the gray box so it does not show behind
                                            // transparent parts; returning false lets Glide put
                                            // the GIF into the view.
                                            imageView.setBackgroundColor(0x00000000);
                                            return false;
                                        }
                                    })
                                    .into(imageView);
                        }else{
                            ApplicationLoader.glideManager.load(img.getImage())
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            imageView.setBackgroundColor(0x00000000);
                                            imageView.setImageBitmap(ImageUtils.readBitMap(mContext,R.mipmap.moment_img_load, Bitmap.Config.ARGB_4444));
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            imageView.setBackgroundColor(0x00000000);
                                            return false;
                                        }
                                    })
                                    .into(imageView);
                        }

                    } else if (!TextUtils.isEmpty(img.getImage())) {
                        // Without shoot, the picture loads with no listener, so the gray
                        // background stays under it and a failed load leaves just the gray box.
                        ApplicationLoader.glideManager.load(img.getImage())
                                .into(imageView);
                    }
                }
            }
        }
    }

    /**
     * Wraps the caller's listener and forwards the tapped view to it; listener must be non-null,
     * as it is called without a check.
     */
    public void setAvatarClickListener (final OnClickListener listener){
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    /**
     * Sets the listener on the share button directly, replacing any handler set there before.
     */
    public void setShareClickListener(OnClickListener listener){
        shareButton.setOnClickListener(listener);
    }
}
