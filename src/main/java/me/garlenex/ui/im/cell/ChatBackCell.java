/*
 * Renders one chat-background choice as a 105 by 150 thumbnail with a centred check mark overlay
 * that is hidden by default. The picture comes either from a resource id or from a string loaded
 * through the app's shared Glide manager. Other methods switch the cell to the "add more" selector
 * image or a blank white tile. showFlag marks the current selection.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.Logger;

public class ChatBackCell extends LinearLayout {

    private final ImageView avatarView;
    private final ImageView flag;

    public ChatBackCell(Context context) {
        super(context);

        setGravity(Gravity.CENTER);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        addView(relativeLayout, LayoutHelper.createLinear(105, 150, 0f, 15f, 0f, 15f));

        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Light grey shows through while a remote image is still loading or if it fails.
        avatarView.setBackgroundColor(0xffeeeeee);
        relativeLayout.addView(avatarView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, RelativeLayout.CENTER_IN_PARENT));

        flag = new ImageView(context);
        flag.setImageResource(R.mipmap.ic_choice);
        flag.setVisibility(View.GONE);
        relativeLayout.addView(flag, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

    }

    /**
     * Toggles between VISIBLE and GONE; the flag is centred over the thumbnail.
     */
    public void showFlag(boolean flagValue) {

        if (flagValue) {

            flag.setVisibility(View.VISIBLE);

        } else {

            flag.setVisibility(View.GONE);

        }

    }

    public void setAddMoreView() {
        avatarView.setImageResource(R.drawable.bg_chatback_more_selector);
    }

    /**
     * Only changes the background colour; any image already set stays in place.
     */
    public void setEmptyView(){
        avatarView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Logs the source string, then loads it asynchronously into the thumbnail. Both listener
     * callbacks return false, so Glide still applies its own default handling, including showing
     * the loaded drawable; failures are only logged.
     */
    public void setImg(String str) {
        Logger.logDebug("ChatBackground",str);
        ApplicationLoader.glideManager.load(str).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {

                Logger.logException("ChatBackground",e);

                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                return false;
            }
        }).into(avatarView);
    }


    public void setImg(int res) {
        avatarView.setImageResource(res);
    }

    public void setBackRes(int res) {
        avatarView.setBackgroundResource(res);
    }

}
