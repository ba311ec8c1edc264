/*
 * Builds one vertical list row for a note: a header with an avatar, a name and a location/date
 * line, an optional square image, the note text whose balloon style depends on an own flag and a
 * numeric color code, a hairline divider, and then either a picker row (avatar, name, pick time,
 * chat button) or a waiting row with a colored time label. The constructor creates every view
 * once, and the setters only change text, images, visibility and styles, so a caller rebinding a
 * reused cell should call each setter that applies to the new note. setExporeTime and setPickTime
 * switch between the waiting row and the picker row, and whichever ran last decides which one
 * shows. Each click setter wraps the given listener together with this cell before attaching it.
 */
package me.garlenex.ui.note.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class MyNotesCell extends LinearLayout {

    /**
     * Header name shown next to the avatar; nameView below is the separate name in the picker row,
     * next to pickTime.
     */
    private TextView mNameView;
    private TextView locationDateView;
    private TextView contentView;
    private TextView nameView;
    private TextView pickTime;
    private AvatarView avatarView;
    private LinearLayout contentLayout;
    private LinearLayout imageLayout;
    /**
     * waitLayout and peopleLayout are alternatives in the same slot under the divider; the setters
     * toggle them so that only one is visible at a time.
     */
    private LinearLayout waitLayout;
    private TextView waitView;
    private RelativeLayout peopleLayout;
    private CircleImageView pickAvatarView;

    private RoundButton btnChat;
    RoundedImageView imageView;

    public MyNotesCell(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The header row is inset 15 on each side and 20 from the top; the avatar, header name and
        // location line are stacked inside it.
        LinearLayout.LayoutParams avatarParams = LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 15, 20, 15, 0);
        addView(relativeLayout, avatarParams);
        avatarView = new AvatarView(context);
        RelativeLayout.LayoutParams avatarLayoutParams = LayoutHelper.createRelative(40, 40, 0, 0, 10, 0);
        relativeLayout.addView(avatarView, avatarLayoutParams);

        mNameView = new TextView(context);
        mNameView.setTextSize(16);
        mNameView.setTypeface(Theme.typeface);
        mNameView.setTextColor(Theme.textColor);
        mNameView.setSingleLine();
        mNameView.setMaxLines(AndroidUtilities.dp(180));
        mNameView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams2 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 0, 0, 0);
        relativeLayout.addView(mNameView, layoutParams2);

        locationDateView = new TextView(context);
        locationDateView.setTypeface(Theme.typeface);
        locationDateView.setTextSize(12);
        locationDateView.setTextColor(0xffa9a9b3);
        RelativeLayout.LayoutParams layoutParams3 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 0, 22, 0);
        relativeLayout.addView(locationDateView, layoutParams3);

        imageLayout = new LinearLayout(context);
        // Hidden until setImageUrl receives a non-empty url, so a text-only note takes no space
        // for an image.
        imageLayout.setVisibility(GONE);
        // Width left for the image after its 63dp start and 15dp end margins, used as the height
        // so the image box is square; for example, a 1080 px screen at density 3 gives 1080 − 189
        // − 45 = 846 px.
        int sw = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(63) - AndroidUtilities.dp(15);
        LayoutParams imageParams = new LayoutParams(LayoutHelper.MATCH_PARENT, sw);
        LayoutHelper.setMargins(imageParams, AndroidUtilities.dp(63), AndroidUtilities.dp(10), AndroidUtilities.dp(15), 0);
        addView(imageLayout, imageParams);

        imageView = new RoundedImageView(context);
        imageView.setCornerRadius(AndroidUtilities.dp(21));
        imageView.setBackgroundColor(0xffeeeeee);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLayout.addView(imageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The 63 start offset matches the image margin, so the text and the image line up on the
        // same edge.
        LinearLayout.LayoutParams layoutParams1 = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 63, 5, 15, 10);
        addView(contentLayout, layoutParams1);

        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTypeface(Theme.typeface);
        contentLayout.addView(contentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));


        View view1 = new View(context);
        view1.setBackgroundColor(0xffe5e5e5);
        // The height is 1 raw pixel rather than dp, so the divider stays a hairline at every
        // density.
        LayoutParams layoutName = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        LayoutHelper.setMargins(layoutName, AndroidUtilities.dp(63), 0, 0, AndroidUtilities.dp(10));
        view1.setLayoutParams(layoutName);
        this.addView(view1, layoutName);


        peopleLayout = new RelativeLayout(context);
        addView(peopleLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 53, 0, 0, 10));

        pickAvatarView = new CircleImageView(context);
        peopleLayout.addView(pickAvatarView, LayoutHelper.createRelative(38, 38, 10, 0, 0, 0));


        LinearLayout layoutName2 = new LinearLayout(context);
        layoutName2.setOrientation(LinearLayout.VERTICAL);
        peopleLayout.addView(layoutName2, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        nameView = new TextView(context);
        nameView.setTextSize(14);
        nameView.setTypeface(Theme.typeface);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setSingleLine();
        nameView.setTextColor(0xff2d2d34);
        // Reserves 80dp on the end side, where the chat button is pinned, so long names are
        // ellipsized before they run under the button in both reading directions.
        if (LocaleController.isRTL) {
            nameView.setPadding(AndroidUtilities.dp(80), 0, 0, 0);
        } else {
            nameView.setPadding(0, 0, AndroidUtilities.dp(80), 0);
        }
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        layoutName2.addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 19, 58, 0, 0, 0));


        pickTime = new TextView(context);
        pickTime.setTypeface(Theme.typeface);
        pickTime.setTextSize(12);
        pickTime.setTextColor(0xffa9a9b3);
        pickTime.setGravity(Gravity.CENTER_VERTICAL);
        layoutName2.addView(pickTime, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 19, 58, 0, 0, 0));


        btnChat = new RoundButton(context, 0xffffffff, 0xffeeeeee, 0xff2d2d34);
        btnChat.setText(LocaleController.getString(R.string.chat));
        btnChat.setTextColor(0xff2d2d34);
        RelativeLayout.LayoutParams paramsChat = LayoutHelper.createRelative(62, 30, 0, 0, 10, 0);
        // Pins the chat button to the end edge of the current reading direction, vertically
        // centred in the picker row.
        paramsChat.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsChat.addRule(RelativeLayout.CENTER_VERTICAL);
        peopleLayout.addView(btnChat, paramsChat);

        waitLayout = new LinearLayout(context);
        // Starts hidden, so a fresh cell shows the picker row until setExporeTime is called.
        waitLayout.setVisibility(GONE);
        waitLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutHelper.setPadding(waitLayout, AndroidUtilities.dp(10), 0, 0, 0);
        addView(waitLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 53, 0, 0, 10));
        waitView = new TextView(context);
        waitView.setTypeface(Theme.typeface);
        waitView.setTextSize(12);
        waitView.setText(LocaleController.getString(R.string.note_wait_forever));
        LayoutHelper.setBounds(waitView, R.mipmap.ic_note_waiting, 0, 0, 0);
        waitView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        waitLayout.addView(waitView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 10, 0));


        // A 15-tall light grey strip closes the row and separates it from the next cell in the
        // list.
        View view2 = new View(context);
        view2.setBackgroundColor(0xfff7f7f7);
        addView(view2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 15));
    }


    /**
     * Loads the picker avatar asynchronously through the shared image loader into the circular
     * view.
     */
    public void setPickAvatar(String avatarUrl) {
        ApplicationLoader.glideManager
                .load(avatarUrl)
                .into(pickAvatarView);


    }

    public void setMyName(String name) {

        mNameView.setText(name);
    }

    /**
     * isOwn picks a colored balloon with white text, or a plain theme-colored text block. Both
     * branches set the same padding, text color, line spacing, margins and background, so a
     * recycled cell keeps no style from its previous note.
     */
    public void setBalloonColor(String color, boolean isOwn) {


        if (isOwn) {
            contentLayout.setPadding(0, 0, 0, AndroidUtilities.dp(10));
            int cl;

            contentView.setTextColor(0xffffffff);
            contentView.setLineSpacing(4, 1.2f);
            // The cast holds because contentView sits inside the LinearLayout contentLayout, and
            // LayoutParams here resolves to LinearLayout.LayoutParams.
            LayoutParams layoutName = (LayoutParams) contentView.getLayoutParams();
            LayoutHelper.setMargins(layoutName, AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(2));
            contentView.setLayoutParams(layoutName);

            // "1" gives red and "2" gives yellow. Any other integer, such as "0" or "7", falls to
            // blue. A non-numeric or null code throws NumberFormatException and is replaced by a
            // random value from 1 to 3, so the color can differ from one bind to the next.
            try {
                cl = Integer.valueOf(color);
            } catch (NumberFormatException e) {
                cl = new Random().nextInt(3) + 1;
            }
            if (cl == 1) {
                //红色
                if (LocaleController.isRTL) {
                    contentLayout.setBackgroundResource(R.drawable.bg_note_item_red_rtl);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.bg_note_item_red);
                }

            } else if (cl == 2) {
                //黄色
                if (LocaleController.isRTL) {
                    contentLayout.setBackgroundResource(R.drawable.bg_note_item_yellow_rtl);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.bg_note_item_yellow);
                }


            } else {
                //蓝色
                if (LocaleController.isRTL) {
                    contentLayout.setBackgroundResource(R.drawable.bg_note_item_blue_rtl);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.bg_note_item_blue);
                }
            }

        } else {

            // Resource id 0 removes the balloon drawable left by an earlier own-note bind.
            contentLayout.setBackgroundResource(0);
            contentView.setLineSpacing(2, 1.2f);
            contentLayout.setPadding(0, 0, 0, 0);
            contentView.setTextColor(Theme.textColor);

            LayoutParams layoutName = (LayoutParams) contentView.getLayoutParams();
            LayoutHelper.setMargins(layoutName, 0, AndroidUtilities.dp(5), 0, 0);
            contentView.setLayoutParams(layoutName);


        }


    }


    /**
     * Shows the waiting row with the given time text and hides the picker row. For own notes, the
     * text color follows the same code mapping as setBalloonColor: 1 red, 2 yellow, anything else
     * blue, and unparseable codes fall back to a random value from 1 to 3.
     */
    public void setExporeTime(String time, String color, boolean own) {


        waitLayout.setVisibility(VISIBLE);
        peopleLayout.setVisibility(GONE);

        waitView.setText(time);
        if (own) {
            int cl;
            try {
                cl = Integer.valueOf(color);
            } catch (NumberFormatException e) {
                cl = new Random().nextInt(3) + 1;
            }
            if (cl == 1) {
                //RED
                waitView.setTextColor(0xff8e0841);
            } else if (cl == 2) {
                //Yellow
                waitView.setTextColor(0xff4b3515);
            } else {
                //Blue
                waitView.setTextColor(0xff085d6d);
            }


        } else {
            // Other people's notes use the plain theme text color, matching the uncolored balloon.
            waitView.setTextColor(Theme.textColor);
        }
    }

    public void setChatClickListener(View.OnClickListener listener) {

        // The caller's listener is wrapped with this cell in a MyNoteChatClickListener rather than
        // attached directly.
        btnChat.setOnClickListener(new MyNoteChatClickListener(this, listener));
    }

    /**
     * The inverse of setExporeTime: shows the picker row, hides the waiting row, and writes the
     * localized picked-at label followed by the formatted time.
     */
    public void setPickTime(long time) {
        waitLayout.setVisibility(GONE);
        peopleLayout.setVisibility(VISIBLE);
        pickTime.setText(LocaleController.getString(R.string.picked_at) + " " + TimeUtils.timeClassic(time));
    }

    public void setImageResource(String url, int resId) {
        avatarView.setImageResource(url, resId);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * A null or empty address becomes "" and a non-positive date gives an empty time, so the
     * format string always receives two strings; for example, date 0 with address "Park" fills
     * note_threw_in with "Park" and "".
     */
    public void setDateAndAddress(long date, String address) {
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        String timeAgo = "";
        if (date > 0) {
            timeAgo = TimeUtils.timeClassic(date);
        }
        locationDateView.setText(LocaleController.getString(R.string.note_threw_in, address, timeAgo));
    }

    /**
     * Empty or null content hides the text view instead of leaving a blank line inside
     * contentLayout.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(GONE);
        }

    }

    public void setAvatarClickListeer(View.OnClickListener listener) {
        avatarView.setOnClickListener(new MyNoteAvatarClickListener(this, listener));
    }


    public void setPickAvatarClickListener(View.OnClickListener listener) {

        pickAvatarView.setOnClickListener(new MyNotePickAvatarClickListener(this, listener));
    }

    /**
     * A non-empty url shows the square box and starts an asynchronous load with a
     * MyNoteImageLoadListener built on this cell; an empty url hides the box.
     */
    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLayout.setVisibility(VISIBLE);
            ApplicationLoader.glideManager
                    .load(imageUrl)
                    .listener(new MyNoteImageLoadListener(this))
                    .into(imageView);
        } else {
            imageLayout.setVisibility(GONE);
        }

    }

    public void setImageOnClick(View.OnClickListener listener) {

        // The listener goes on imageLayout, so a tap anywhere in the square box counts.
        imageLayout.setOnClickListener(new MyNoteImageClickListener(this, listener));
    }

    public void setImageOnLongClickListener(View.OnLongClickListener listener) {

        // Long presses are also taken on the whole image box, wrapped with this cell.
        imageLayout.setOnLongClickListener(new MyNoteImageLongClickListener(this, listener));
    }


}
