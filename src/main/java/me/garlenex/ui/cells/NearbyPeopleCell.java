/*
 * Builds one row of a nearby-people list: an avatar, then a column with a top line holding the
 * name, a gender icon and the distance, and an info line under it. Side rules flip when
 * LocaleController.isRTL is set. Setters fill each part independently. setInfo decodes URL-encoded
 * text on a new thread and posts the result back through ApplicationLoader.mainHandler. Clicks are
 * attached to the inner container so its selector background shows presses.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLDecoder;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class NearbyPeopleCell extends FrameLayout {

    private final RelativeLayout container;
    private final AvatarView mAvatarView;
    private final TextView mTitle;
    private final TextView mInfo;
    private final TextView locationView;
    private final ImageView genderView;

    public NearbyPeopleCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createFrame(-1, 90));
        setBackgroundColor(Color.WHITE);

        container  = new RelativeLayout(context);
        // The outer frame keeps the white background, while this inner container carries the
        // selector drawable and receives the click listener.
        container.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        FrameLayout.LayoutParams params = LayoutHelper.createFrame(-1,-1);
        addView(container, params);


        mAvatarView = new AvatarView(context);
        // The right column's LEFT_OF/RIGHT_OF rule refers to this id.
        mAvatarView.setId(R.id.search_avatar);
        RelativeLayout.LayoutParams chld = LayoutHelper.createRelative(66, 66, 15, 0, 12, 0, 15);
        container.addView(mAvatarView, chld);

        LinearLayout rlRight = new LinearLayout(context);
        rlRight.setOrientation(LinearLayout.VERTICAL);
        rlRight.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams chld_zero = LayoutHelper.createRelative(-1, -1);
        if(LocaleController.isRTL){
            chld_zero.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        }else{
            chld_zero.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }

        container.addView(rlRight, chld_zero);

        // This is the top line: the name, the gender icon beside it, and the distance aligned to
        // the opposite edge.
        RelativeLayout rl = new RelativeLayout(context);
        rlRight.addView(rl,LayoutHelper.createLinear(-1,-2,0,0,12,0));


        mTitle = new TextView(context);
        mTitle.setTypeface(UiStyles.regularTypeface);
        mTitle.setTextSize(18);

        mTitle.setTextColor(Color.argb(255, 36, 36, 39));
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);
        // Capping the name width leaves room for the gender icon and the distance on the same
        // line.
        mTitle.setMaxWidth(AndroidUtilities.dp(200));

        RelativeLayout.LayoutParams title_child_zero = LayoutHelper.createRelative(-2, -2,0, 0, 0, 6);
        // The gender icon is placed by a rule against this id.
        mTitle.setId(R.id.nearby_name);
        if(LocaleController.isRTL){
            title_child_zero.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else{
            title_child_zero.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        rl.addView(mTitle, title_child_zero);

        genderView = new ImageView(context);
        genderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams genderParams = LayoutHelper.createRelative(-2, -2, 4, 5, 0, 0);
        if(LocaleController.isRTL){
            genderParams.addRule(RelativeLayout.LEFT_OF, mTitle.getId());
        }else{
            genderParams.addRule(RelativeLayout.RIGHT_OF, mTitle.getId());
        }
        rl.addView(genderView,genderParams);

        locationView = new TextView(context);
        locationView.setSingleLine(true);
        locationView.setEllipsize(TextUtils.TruncateAt.END);
        locationView.setTypeface(UiStyles.regularTypeface);
        locationView.setTextColor(Color.argb(255, 204, 201, 202));
        locationView.setBackgroundResource(0);
        locationView.setTextSize(12);

        RelativeLayout.LayoutParams locationParams = LayoutHelper.createRelative(-2, -2, 0, 5, 0, 0);

        if(LocaleController.isRTL){
            locationParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else{
            locationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }




        rl.addView(locationView,locationParams);


        mInfo = new TextView(context);
        mInfo.setSingleLine(true);
        mInfo.setEllipsize(TextUtils.TruncateAt.END);
        mInfo.setTypeface(UiStyles.regularTypeface);
        mInfo.setTextColor(Color.argb(255, 184, 178, 180));
        mInfo.setBackgroundResource(0);
        mInfo.setTextSize(14);

        rlRight.addView(mInfo, LayoutHelper.createLinear(-2, -2, 0, 0, 12, 0));


    }


    public void setImgResource(String imgUrl) {
        mAvatarView.setImageResource(imgUrl);

    }

    /**
     * The flag is only forwarded to the avatar view, and this cell keeps no online state of its
     * own.
     */
    public void setOnline(boolean online){
        mAvatarView.setOnline(online);
    }


    public void setTitle(String name, int age, int gender) {
        if (!TextUtils.isEmpty(name)) {
            // Names over 18 characters are cut to 18 plus "...", so a 20-character name becomes 21
            // characters. A null or empty name becomes "", giving ", 25" in left-to-right order.
            if (name.length() > 18) {
                name = name.substring(0, 18) + "...";
            }
        } else {
            name = "";
        }
        // In right-to-left mode the age comes first, joined by a space and the Arabic comma. Sam
        // aged 25 shows as "25 ،Sam" there, otherwise "Sam, 25".
        if (LocaleController.isRTL) {
            mTitle.setText(age + " \u060c" + name);
        } else {
            mTitle.setText(name + ", " + age);
        }


        // Only the value 1 selects the male icon. Any other value, including 0, shows the female
        // one.
        if (gender == 1) {
            genderView.setImageResource(R.mipmap.ic_profile_male);
        } else {
            genderView.setImageResource(R.mipmap.ic_profile_female);
        }
    }

    public void setInfo(final String info, long time) {

        // With no info text, the line shows presence instead: the online string when
        // TimeUtils.isOnline accepts the timestamp, otherwise online_time filled with
        // TimeUtils.time(time).
        if (TextUtils.isEmpty(info)) {
            if (TimeUtils.isOnline(time)) {
                mInfo.setText(LocaleController.getString(R.string.online));
            } else {
                String str = TimeUtils.time(time);
                mInfo.setText(LocaleController.getString(R.string.online_time,str));
            }
        } else {
            // Decode the URL-encoded info off the UI thread, then show it on the main handler.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any decoding error is swallowed here, so mInfo keeps its earlier text.
                    try {
                        // This decodes form-style encoding, so "+" becomes a space and percent
                        // escapes become UTF-8 characters. For example, "Hi%21+there" becomes "Hi!
                        // there".
                        final String text = URLDecoder.decode(info, "UTF-8");
                        // The TextView is only touched on the main handler's thread. Until this
                        // runnable runs, mInfo still shows its previous text.
                        ApplicationLoader.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mInfo.setText(text);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * The distance string is shown exactly as passed in, with no formatting, so the caller
     * supplies units.
     */
    public void setDistance(String distance) {
        locationView.setText(distance);
    }

    public void setClickListener(View.OnClickListener listener){
        // The listener goes on the inner container rather than the cell itself, so the selector
        // drawable reacts to the press.
        container.setOnClickListener(listener);
    }

}
