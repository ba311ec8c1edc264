/*
 * Builds a fixed 76x102dp tile with a ringed circular avatar above a single-line name. The same
 * 60dp frame can instead show an "all" button that takes the avatar's place. setData switches the
 * tile to avatar mode and loads the image, addMoreView switches it to button mode, and
 * showAvatarBorder picks between two ring images.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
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

public class NearByMomentHeadCell extends RelativeLayout {


    private final CircleImageView avatar;
    private final RoundButton     more;
    private final FrameLayout     content;
    private final TextView name;


    public NearByMomentHeadCell(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);

        // The tile sets its own fixed size in pixels, converted from dp here.
        setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(76), AndroidUtilities.dp(102)));
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        addView(ll, LayoutHelper.createRelative(76, -2,RelativeLayout.CENTER_IN_PARENT));
        content = new FrameLayout(context);
        // New tiles start with the first ring image, the same one showAvatarBorder(true) uses.
        content.setBackgroundResource(R.mipmap.ic_momet_border);
        ll.addView(content, LayoutHelper.createLinear(60, 60));

        avatar = new CircleImageView(context);
        avatar.setBorderWidth(AndroidUtilities.dp(2));
        avatar.setBorderColor(Color.WHITE);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(avatar, LayoutHelper.createFrame(56, 56, Gravity.CENTER));

        // The button is stacked over the avatar in the same frame at the same 56dp size, so only
        // visibility decides which one is seen.
        more = new RoundButton(context, Color.WHITE, Color.WHITE, Color.WHITE);
        more.setBorderWidth(AndroidUtilities.dp(2));
        more.setText(LocaleController.getString(R.string.all));
        more.setVisibility(GONE);
        more.setTypeface(Theme.typeface);
        more.setTextSize(16);
        more.setTextColor(0xffff237d);
        content.addView(more, LayoutHelper.createFrame(56, 56, Gravity.CENTER));


        name = new TextView(context);
        name.setTypeface(Theme.typeface);
        name.setTextSize(12);
        name.setTextColor(0xff494951);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setMaxWidth(AndroidUtilities.dp(56));
        name.setSingleLine(true);
        ll.addView(name, LayoutHelper.createLinear(-2, -2, 0.0F, 6.0F, 0.0F, 0.0F));





    }

    /**
     * 设置头像地址和用户名
     */
    public void setData(String url,String userName) {
        // Restores avatar mode, because a reused tile may have been switched to the button by
        // addMoreView.
        more.setVisibility(GONE);
        avatar.setVisibility(VISIBLE);
        ApplicationLoader.imageLoader.load(url)
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(avatar);

        // An empty name leaves the previous text, so a reused tile can keep an earlier user's
        // name.
        if (!TextUtils.isEmpty(userName)) {

            name.setText(userName);
        }
    }

    /**
     * 是否显示边框
     */
    public void showAvatarBorder(boolean show) {
        // true selects the first ring image and false selects the one named as read.
        if (show) {
            content.setBackgroundResource(R.mipmap.ic_momet_border);
        } else {
            content.setBackgroundResource(R.mipmap.ic_momet_border_read);
        }
    }

    /**
     * 显示查看更多按钮
     */
    public void addMoreView() {
        // Clears the name so a reused tile shows no caption under the button, and resets the ring
        // to the first image.
        name.setText("");
        content.setBackgroundResource(R.mipmap.ic_momet_border);
        avatar.setVisibility(GONE);
        more.setVisibility(VISIBLE);


    }


}
