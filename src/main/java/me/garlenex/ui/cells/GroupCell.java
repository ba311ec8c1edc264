/*
 * Builds one row of a group list in code: a fixed-height strip with a circular avatar on the
 * leading side and a text column on the other. The text column holds the name, member count,
 * distance, an optional "my" tag and a one-line description, and an indented divider sits below
 * the strip. init builds the whole view tree during construction and keeps references to the parts
 * that change. The setters only write text, images or visibility into those references, and the
 * two setData overloads call them in a fixed sequence. A stack of four hot images sits over the
 * avatar; showHot reveals it and bobs three of them in a staggered wave, and hideHot hides it.
 */
package me.garlenex.ui.cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

/**
 * 群组列表Item
 */

public class GroupCell extends LinearLayout {
    /**
     * Only hot2 to hot4 are kept as fields because they are the images the hot animation moves;
     * hot1 stays a local in init and never animates.
     */
    private ImageView hot2,hot3,hot4,status;
    private TextView count,distance,name,desc,myGroup;
    private CircleImageView avatarView;
    private RelativeLayout hotLayout;

    public GroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupCell(Context context) {
        super(context);
        init(context);
    }

    public GroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this once, and every setter depends on the fields it assigns;
     * calling it again would append a second copy of the row rather than reset the first.
     */
    public void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);

        // group
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER_VERTICAL);
        // The list selector background is on the inner strip, not on the cell, so only the 96-high
        // strip shows press feedback and the divider row below does not.
        linear.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(linear, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 96));

        LinearLayout avatarLayout = new LinearLayout(context);
        avatarLayout.setGravity(Gravity.CENTER_VERTICAL);
        linear.addView(avatarLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));

        // avatar
        RelativeLayout avatarBox = new RelativeLayout(context);
        // A 76 by 76 box with a 15 leading margin; its trailing edge at 15 + 76 = 91 is the offset
        // the divider row at the bottom lines up with.
        avatarLayout.addView(avatarBox, LayoutHelper.createLinear(76, 76, 15, 0, 0, 0));

        FrameLayout avatar = new FrameLayout(context);
        avatarBox.addView(avatar, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        avatarView = new CircleImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.addView(avatarView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // online status
        status = new ImageView(context);
        // Hidden until setOnLine(true); the badge overlays the bottom-end corner of the avatar,
        // inset 4 from both edges.
        status.setVisibility(View.GONE);
        status.setImageResource(R.mipmap.ic_online);
        avatar.addView(status, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM, 0, 0, 4, 4));

        // No visibility is set here, so the hot stack shows from construction until hideHot is
        // called.
        hotLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        // Bottom-aligned and horizontally centred inside avatarBox, so the hot images overlay the
        // lower edge of the avatar instead of taking space of their own.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        avatarBox.addView(hotLayout,params);

        ImageView hot1 = new ImageView(context);
        hot1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hot1.setImageResource(R.mipmap.ic_group_hot1);
        // The four images get no positioning rules, so they all sit at the same top-left spot in
        // hotLayout and draw over one another in insertion order, with hot4 on top.
        hotLayout.addView(hot1, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        hot2 = new ImageView(context);
        hot2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hot2.setImageResource(R.mipmap.ic_group_hot2);
        hotLayout.addView(hot2, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        hot3 = new ImageView(context);
        hot3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hot3.setImageResource(R.mipmap.ic_group_hot3);
        hotLayout.addView(hot3, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        hot4 = new ImageView(context);
        hot4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hot4.setImageResource(R.mipmap.ic_group_hot4);
        hotLayout.addView(hot4, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));



        RelativeLayout contentLayout = new RelativeLayout(context);
        linear.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));


        LinearLayout buttonBox = new LinearLayout(context);
        // The id exists so the text column can be anchored with LEFT_OF or RIGHT_OF below; without
        // it getId would return View.NO_ID and the rule would have nothing to anchor to.
        buttonBox.setId(R.id.group_cell_content);
        RelativeLayout.LayoutParams btnBoxParams = LayoutHelper.createRelative(0, LayoutHelper.WRAP_CONTENT);
        // The button box goes to the trailing edge: right in left-to-right locales and left in
        // right-to-left ones.
        if (LocaleController.isRTL) {
            btnBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            btnBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        btnBoxParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
        contentLayout.addView(buttonBox, btnBoxParams);

        RoundButton addBtn = new RoundButton(context, Color.WHITE, Color.WHITE, 0xffff237d);
        addBtn.setText(LocaleController.getString(R.string.add));
        addBtn.setVisibility(View.GONE);
        addBtn.setTextColor(0xffff237d);
        addBtn.setTextSize(14);
        addBtn.setTypeface(Theme.buttonTypeface);
        addBtn.setBorderWidth(AndroidUtilities.dp(.5f));
        buttonBox.addView(addBtn, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 26));



        LinearLayout llBox = new LinearLayout(context);
        llBox.setOrientation(LinearLayout.VERTICAL);
        llBox.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams llParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 0, 15, 0);
        // Mirrors the button box: the full-width column is pinned to the leading parent edge and
        // stops at the button box, so it takes all the space the box leaves.
        if (LocaleController.isRTL) {
            llParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llParams.addRule(RelativeLayout.RIGHT_OF, buttonBox.getId());
        } else {
            llParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            llParams.addRule(RelativeLayout.LEFT_OF, buttonBox.getId());
        }
        contentLayout.addView(llBox, llParams);

        name = new TextView(context);
        name.setTextSize(16);
        name.setMaxLines(1);
        name.setTextColor(Theme.primaryTextColor);
        // One line with an end ellipsis, so a long group name never pushes the count and distance
        // row down.
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTypeface(Theme.regularTypeface);
        llBox.addView(name, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        // info LinearLayout
        LinearLayout infoLinear = new LinearLayout(context);
        infoLinear.setOrientation(LinearLayout.HORIZONTAL);
        llBox.addView(infoLinear, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,0,8,0,0));

        // group info
        count = new TextView(context);
        // Shows a "members/limit" text such as "37/500" on its own pill background with an icon at
        // the start.
        count.setBackgroundResource(R.drawable.bg_group_count);
        count.setTypeface(Theme.regularTypeface);
        count.setTextSize(10);
        count.setGravity(Gravity.CENTER_VERTICAL);
        count.setTextColor(0xFFFFFFFF);
        count.setPadding(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);
        LayoutHelper.setBounds(count, R.mipmap.ic_group_renshu, 0, 0, 0);
        count.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        infoLinear.addView(count, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        // distance
        distance = new TextView(context);
        distance.setBackgroundResource(R.drawable.bg_group_location);
        distance.setGravity(Gravity.CENTER_VERTICAL);
        distance.setTypeface(Theme.regularTypeface);
        distance.setTextSize(10);
        distance.setTextColor(0xFFFFFFFF);
        distance.setPadding(AndroidUtilities.dp(3), 0, AndroidUtilities.dp(5), 0);
        LayoutHelper.setBounds(distance, R.mipmap.ic_group_juli, 0, 0, 0);
        distance.setCompoundDrawablePadding(AndroidUtilities.dp(1));
        infoLinear.addView(distance, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 3, 0, 0, 0));

        // my group
        myGroup = new TextView(context);
        // Hidden until setMyGroupVis(true); it reuses the distance pill's background and icon and
        // differs only in its fixed localized "my" text.
        myGroup.setVisibility(View.GONE);
        myGroup.setBackgroundResource(R.drawable.bg_group_location);
        myGroup.setGravity(Gravity.CENTER_VERTICAL);
        myGroup.setText(LocaleController.getString(R.string.my));
        myGroup.setTypeface(Theme.regularTypeface);
        myGroup.setTextSize(10);
        myGroup.setTextColor(0xFFFFFFFF);
        myGroup.setPadding(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);
        LayoutHelper.setBounds(myGroup, R.mipmap.ic_group_juli, 0, 0, 0);
        myGroup.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        infoLinear.addView(myGroup, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 3, 0, 0, 0));

        // description
        LinearLayout descBox = new LinearLayout(context);
        llBox.addView(descBox, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,0,8,0,0));

        desc = new TextView(context);
        desc.setGravity(Gravity.START);
        desc.setTextSize(14);
        // Single-line with an end ellipsis, so a description of any length keeps the row at its
        // fixed height.
        desc.setSingleLine(true);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTypeface(Theme.regularTypeface);
        desc.setTextColor(0xffa9a9b3);
        desc.setLineSpacing(2, 1.2f);
        descBox.addView(desc, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));



        LinearLayout dividerLayout = new LinearLayout(context);
        addView(dividerLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The blank spacer is 76 wide with a 5 leading margin, and the divider adds 10 more, so
        // the divider starts at 5 + 76 + 10 = 91, the same offset as the avatar's trailing edge
        // (15 + 76).
        dividerLayout.addView(new View(context), LayoutHelper.createLinear(76, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0));
        dividerLayout.addView(new DividerSmallCell(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 10, 0, 0, 0));
    }

    /**
     * The badge is an overlay in the avatar's FrameLayout, so switching it between VISIBLE and
     * GONE never shifts the avatar.
     */
    public void setOnLine(boolean isOnLine) {
        status.setVisibility(isOnLine ? VISIBLE : GONE);
    }

    /**
     * Besides starting the animation, this also makes the hot stack visible again, undoing a prior
     * hideHot.
     */
    public void showHot() {
        showHotAnim();
    }

    /**
     * Each of hot2, hot3 and hot4 gets the same three-step bob built from its current y: down 3
     * (via AndroidUtilities.dp) over 200 ms, up to 3 above the start over 400 ms, then back over
     * 200 ms, 800 ms in all. The start and end positions are read here, so the images settle
     * wherever they were when this ran; it relies on layout having already placed them.
     */
    private void showHotAnim() {

        if (hotLayout!=null) {
            hotLayout.setVisibility(VISIBLE);
        }

        // 2
        float animY = hot2.getY();
        float jia = animY + AndroidUtilities.dp(3);
        float jian = animY - AndroidUtilities.dp(3);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(hot2, "y", animY, jia).setDuration(200);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(hot2, "y", jia, jian).setDuration(400);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(hot2, "y", jian, animY).setDuration(200);

        // 3
        float animY3 = hot3.getY();
        float jia3 = animY3 + AndroidUtilities.dp(3);
        float jian3 = animY3 - AndroidUtilities.dp(3);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(hot3, "y", animY3, jia3).setDuration(200);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(hot3, "y", jia3, jian3).setDuration(400);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(hot3, "y", jian3, animY3).setDuration(200);

        // 4
        float animY4 = hot4.getY();
        float jia4 = animY4 + AndroidUtilities.dp(3);
        float jian4 = animY4 - AndroidUtilities.dp(3);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(hot4, "y", animY4, jia4).setDuration(200);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(hot4, "y", jia4, jian4).setDuration(400);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(hot4, "y", jian4, animY4).setDuration(200);

        AnimatorSet animSet = new AnimatorSet();
        // Chaining each step with after(previous animator) keeps one image's three steps strictly
        // in sequence.
        animSet.play(animator1);

        animSet.play(animator2).after(animator1);
        animSet.play(animator3).after(animator2);

        // after(long) delays hot3's first step by 100 ms and hot4's by 200 ms, which gives the
        // wave. With the 600 ms start delay, hot2 moves from 600 to 1400 ms after start(), hot3
        // from 700 to 1500 ms and hot4 from 800 to 1600 ms.
        animSet.play(animator4).after(100);
        animSet.play(animator5).after(animator4);
        animSet.play(animator6).after(animator5);

        animSet.play(animator7).after(200);
        animSet.play(animator8).after(animator7);
        animSet.play(animator9).after(animator8);

        animSet.setStartDelay(600);
        animSet.start();
    }

    public void hideHot() {
        // Only hides the stack; an animation already running keeps moving the now-hidden images
        // until it ends.
        if (hotLayout!=null) {
            hotLayout.setVisibility(GONE);
        }
    }


    /**
     * Replaces the cell's own layout params with full width, wrapped height and the margins 10,
     * 10, 10, 0 passed to createLinear; these are LinearLayout.LayoutParams, which suit a
     * LinearLayout parent.
     */
    public void refreshLaypout() {
        LinearLayout.LayoutParams params = LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,10,10,10,0);
        setLayoutParams(params);
    }

    /**
     * Null and empty text both become "", so the TextView never receives null.
     */
    public void setName(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        name.setText(text);
    }

    public void setAvatar(String url) {
        ApplicationLoader.imageLoader.load(url).placeholder(R.mipmap.ic_default_avatar).dontAnimate().into(avatarView);
    }

    /**
     * The limit is fixed at 500 in this overload: setCount(37) shows "37/500".
     */
    public void setCount(int count) {
        this.count.setText(count+"/500");
    }


    /**
     * Same format with a caller-supplied limit, so setCount(12, 200) shows "12/200"; nothing
     * checks that count is within max.
     */
    public void setCount(int count, int max) {
        this.count.setText(count+"/"+max);
    }

    /**
     * All formatting, including units, is left to TimeUtils.distance.
     */
    public void setDistance(double distance) {
        this.distance.setText(TimeUtils.distance(distance));
    }

    /**
     * Null and empty descriptions both become "".
     */
    public void setDesc(String descStr) {
        if (TextUtils.isEmpty(descStr)) {
            descStr = "";
        }
        desc.setText(descStr);
    }

    public void setMyGroupVis(boolean myGroup) {
        if (myGroup) {
            this.myGroup.setVisibility(VISIBLE);
        } else {
            this.myGroup.setVisibility(GONE);
        }
    }


    /**
     * Fills every part of the row, including the my-group tag, and uses the fixed 500 limit for
     * the count.
     */
    public void setData(String groupName, String avatar, int count, double distance, String desc, boolean myGroup) {
        setName(groupName);
        setAvatar(avatar);
        setCount(count);
        setDistance(distance);
        setDesc(desc);
        setMyGroupVis(myGroup);
    }

    /**
     * Takes a caller-supplied limit but never touches the my-group tag, so the tag's visibility
     * stays as an earlier setData or setMyGroupVis call left it.
     */
    public void setData(String groupName, String avatar, int count, double distance, String desc, int max) {
        setName(groupName);
        setAvatar(avatar);
        setCount(count,max);
        setDistance(distance);
        setDesc(desc);
    }
}
