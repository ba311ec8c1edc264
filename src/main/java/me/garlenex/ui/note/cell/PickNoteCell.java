/*
 * Builds one vertical list row for a note: a header with the author avatar, name, location/date
 * line and a chat button, an optional square image, the note text styled by setBallonColor, a
 * hairline divider, and a row with the picker's avatar, name and pick time. The constructor
 * creates every view once, and the setters change only text, images, visibility and styles. Unlike
 * MyNotesCell, the lower row has no waiting alternative and is always visible. setBallonColor also
 * writes the location line, so the address and date must be passed on every bind.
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

public class PickNoteCell extends LinearLayout {

    private CircleImageView myImageView;
    private TextView myNameView;
    private TextView locationView;
    private TextView pickTime;
    private AvatarView avatarView;
    private TextView contentView;
    private TextView nameView;
    private LinearLayout contentLayout;
    private LinearLayout imageLayout;
    RoundedImageView imageView;
    private RoundButton btnChat;

    public PickNoteCell(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        RelativeLayout relativeLayout = new RelativeLayout(context);

        LinearLayout.LayoutParams avatarParams = LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 15, 20, 15, 0);
        addView(relativeLayout, avatarParams);

        avatarView = new AvatarView(context);

        // A 38 by 38 avatar at the start of the header, with the name and location text positioned
        // beside it.
        RelativeLayout.LayoutParams avatarLayoutParams = LayoutHelper.createRelative(38, 38);
        relativeLayout.addView(avatarView, avatarLayoutParams);

        nameView = new TextView(context);
        nameView.setTextSize(16);
        nameView.setTypeface(Theme.typeface);
        nameView.setTextColor(Theme.textColor);
        nameView.setSingleLine();
        // Reserves 65dp on the end side, where the 62-wide chat button is pinned, so long names
        // ellipsize before reaching the button.
        if (LocaleController.isRTL) {
            nameView.setPadding(AndroidUtilities.dp(65), 0, 0, 0);
        } else {
            nameView.setPadding(0, 0, AndroidUtilities.dp(65), 0);
        }
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams2 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 0, 0, 0);

        relativeLayout.addView(nameView, layoutParams2);

        locationView = new TextView(context);
        locationView.setTypeface(Theme.typeface);
        locationView.setTextSize(12);
        locationView.setTextColor(0xffa9a9b3);
        // Same end-side reservation as the name, so the location line also stops short of the chat
        // button.
        if (LocaleController.isRTL) {
            locationView.setPadding(AndroidUtilities.dp(65), 0, 0, 0);
        } else {
            locationView.setPadding(0, 0, AndroidUtilities.dp(65), 0);
        }
        RelativeLayout.LayoutParams layoutParams3 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 0, 22, 0);
        relativeLayout.addView(locationView, layoutParams3);


        btnChat = new RoundButton(context, 0xffffffff, 0xffeeeeee, 0xff2d2d34);
        btnChat.setText(LocaleController.getString(R.string.chat));
        btnChat.setTextColor(0xff2d2d34);
        RelativeLayout.LayoutParams paramsChat = LayoutHelper.createRelative(62, 28);
        paramsChat.addRule(RelativeLayout.CENTER_VERTICAL);
        // Pins the chat button to the end edge of the current reading direction, vertically
        // centred in the header.
        paramsChat.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(btnChat, paramsChat);


        imageLayout = new LinearLayout(context);
        // Hidden until setImageUrl receives a non-empty url.
        imageLayout.setVisibility(GONE);

        // Width left after the 63dp start and 15dp end margins, used as the height so the image
        // box is square; for example, a 720 px screen at density 2 gives 720 − 126 − 30 = 564 px.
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
        // The 63 start offset lines the text up with the image above it.
        LayoutParams paramsContent = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 63, 5, 15, 0);


        addView(contentLayout, paramsContent);

        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTypeface(Theme.typeface);
        contentLayout.addView(contentView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        View view1 = new View(context);
        view1.setBackgroundColor(0xffe5e5e5);
        LayoutParams layoutName = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // A 1 px hairline divider, with 10dp above and below, starting at the same 63dp offset as
        // the content.
        LayoutHelper.setMargins(layoutName, AndroidUtilities.dp(63), AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
        view1.setLayoutParams(layoutName);
        this.addView(view1, layoutName);


        // Local because nothing changes its visibility later; it always shows the picker's avatar,
        // name and pick time.
        LinearLayout peopleLayout = new LinearLayout(context);
        addView(peopleLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 53, 0, 0, 10));

        myImageView = new CircleImageView(context);
        peopleLayout.addView(myImageView, LayoutHelper.createLinear(38, 38, 10, 0, 0, 0));


        LinearLayout layoutName2 = new LinearLayout(context);
        layoutName2.setOrientation(LinearLayout.VERTICAL);
        peopleLayout.addView(layoutName2, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        myNameView = new TextView(context);
        myNameView.setTextSize(14);
        myNameView.setTypeface(Theme.typeface);
        myNameView.setGravity(Gravity.CENTER_VERTICAL);
        myNameView.setSingleLine();
        myNameView.setTextColor(0xff2d2d34);
        // Reserves 80dp on the end side of the picker name, mirrored for right-to-left locales, so
        // long names ellipsize.
        if (LocaleController.isRTL) {
            myNameView.setPadding(AndroidUtilities.dp(80), 0, 0, 0);
        } else {
            myNameView.setPadding(0, 0, AndroidUtilities.dp(80), 0);
        }
        myNameView.setEllipsize(TextUtils.TruncateAt.END);
        layoutName2.addView(myNameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 19, 10, 0, 0, 0));


        pickTime = new TextView(context);
        pickTime.setTypeface(Theme.typeface);
        pickTime.setTextSize(12);
        pickTime.setTextColor(0xffa9a9b3);
        pickTime.setGravity(Gravity.CENTER_VERTICAL);
        layoutName2.addView(pickTime, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 19, 10, 0, 0, 0));


        View view2 = new View(context);
        view2.setBackgroundColor(0xfff7f7f7);
        addView(view2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 15));
    }

    public void setChatListener(View.OnClickListener listener) {

        btnChat.setOnClickListener(new PickNoteChatClickListener(this, listener));
    }

    /**
     * First fills the location line, then styles the balloon. A null or empty address becomes ""
     * and a non-positive date gives an empty time; for example, date 0 with address "Park" fills
     * note_threw_in with "Park" and "".
     */
    public void setBallonColor(String color, String address, long date, boolean isOwn) {
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        String timeAgo = "";
        if (date > 0) {
            timeAgo = TimeUtils.timeClassic(date);
        }
        locationView.setText(LocaleController.getString(R.string.note_threw_in, address, timeAgo));


        // Both branches set padding, text color, line spacing, margins and background, so a reused
        // cell drops the previous note's style.
        if (isOwn) {
            contentLayout.setPadding(0, 0, 0, AndroidUtilities.dp(10));
            int cl;

            contentView.setTextColor(0xffffffff);
            // Own notes use a 1.0 multiplier here, while the plain branch below uses 1.2.
            contentView.setLineSpacing(4, 1.0f);
            LayoutParams layoutName = (LayoutParams) contentView.getLayoutParams();
            LayoutHelper.setMargins(layoutName, AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(2));
            contentView.setLayoutParams(layoutName);


            // "1" gives red and "2" gives yellow. Any other integer falls to blue. A non-numeric
            // or null code throws NumberFormatException and is replaced by a random value from 1
            // to 3.
            try {
                cl = Integer.valueOf(color);
            } catch (NumberFormatException e) {
                cl = new Random().nextInt(3) + 1;
            }
            if (cl == 1) {
                //红色
                contentLayout.setBackgroundResource(LocaleController.isRTL ? R.drawable.bg_note_item_red_rtl : R.drawable.bg_note_item_red);

            } else if (cl == 2) {
                contentLayout.setBackgroundResource(LocaleController.isRTL ? R.drawable.bg_note_item_yellow_rtl : R.drawable.bg_note_item_yellow);
            } else {

                contentLayout.setBackgroundResource(LocaleController.isRTL ? R.drawable.bg_note_item_blue_rtl : R.drawable.bg_note_item_blue);
            }
        } else {

            // Resource id 0 removes any colored balloon left from an earlier own-note bind.
            contentLayout.setBackgroundResource(0);
            contentLayout.setPadding(0, 0, 0, 0);
            contentView.setLineSpacing(2, 1.2f);
            contentView.setTextColor(Theme.textColor);

            LayoutParams layoutName = (LayoutParams) contentView.getLayoutParams();
            LayoutHelper.setMargins(layoutName, 0, AndroidUtilities.dp(5), 0, 0);
            contentView.setLayoutParams(layoutName);

        }

    }

    /**
     * Loads the picker's avatar asynchronously through the shared image loader into the circular
     * view.
     */
    public void setMyImageResource(String imageUrl) {
        ApplicationLoader.glideManager
                .load(imageUrl)
                .into(myImageView);
    }


    public void setPickName(String name) {
        myNameView.setText(name);
    }

    public void setPickTime(long date) {

        // Unlike the location line, this has no date check, so every value, 0 included, is passed
        // to TimeUtils.timeClassic.
        pickTime.setText(LocaleController.getString(R.string.picked_at) + " " + TimeUtils.timeClassic(date));

    }


    public void setContent(String content) {

        // Empty or null content hides the text view so no blank line remains.
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(GONE);
        }


    }

    public void setAvatarViewResource(String url, int resId) {
        avatarView.setImageResource(url, resId);
    }

    public void setNameText(String name) {
        nameView.setText(name);
    }

    public void setAvatarClickListener(View.OnClickListener listener) {
        // The caller's listener is wrapped together with this cell before it is attached to the
        // header avatar.
        avatarView.setOnClickListener(new PickNoteAvatarClickListener(this, listener));
    }


    public void setMyImageClickListener(View.OnClickListener listener) {
        // The picker avatar in the lower row gets its own wrapped listener, separate from the
        // header avatar.
        myImageView.setOnClickListener(new PickNoteMyImageClickListener(this, listener));
    }

    public void setImageUrl(String imageUrl) {

        // A non-empty url shows the square box and starts an asynchronous load with a
        // PickNoteImageLoadListener built on this cell; an empty url hides the box.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLayout.setVisibility(VISIBLE);
            ApplicationLoader.glideManager
                    .load(imageUrl)
                    .listener(new PickNoteImageLoadListener(this))
                    .into(imageView);
        } else {
            imageLayout.setVisibility(GONE);
        }


    }

    public void setImageOnClick(View.OnClickListener listener) {

        // The listener is attached to imageLayout, so the whole square box responds to taps.
        imageLayout.setOnClickListener(new PickNoteImageClickListener(this, listener));
    }

    public void setImageOnLongClickListener(View.OnLongClickListener listener) {

        imageLayout.setOnLongClickListener(new PickNoteImageLongClickListener(this, listener));
    }


}
