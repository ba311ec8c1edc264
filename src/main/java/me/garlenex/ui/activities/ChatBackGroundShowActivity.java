/*
 * Full-screen preview of one local photo with a bottom button that stores it as the chat's
 * background. The path travels in the fragment's Bundle, and on click the photo's file URI is
 * written under ChatBackGroundActivity.prefKey before the screen closes.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.ContactInfo;

/**
 * Shows a photo of the phone full screen and sets it as the chat's background (see ChatBackGroundActivity).
 */
public class ChatBackGroundShowActivity extends BaseFragment2 {

    private ContactInfo chatArgs;

    /**
     * Creates the fragment with the path put under "path" in its Bundle, the same key onCreateView
     * reads back.
     */
    public static ChatBackGroundShowActivity instance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return new ChatBackGroundShowActivity(bundle);
    }

    public ChatBackGroundShowActivity(Bundle bundle) {
        super(bundle);
    }

    /**
     * Must be called before the button is tapped; with no chat the choice lands under the shared
     * key "chat_bg_".
     */
    public void setChatArgs(ContactInfo chatArgs) {
        this.chatArgs = chatArgs;
    }

    @Override
    public String Tag() {
        return "ChatBackGroundShowActivity";
    }

    @Override
    public View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.chat_bg));
        final String path = arguments.getString("path");

        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null path leaves the preview black and makes the button only close the screen.
        if (path != null) {
            ApplicationLoader.glideManager.load(Uri.fromFile(new File(path))).into(imageView);
        }
        frame.addView(imageView, LayoutHelper.createFrame(-1, -1f));

        TextView setButton = new TextView(context);
        setButton.setGravity(Gravity.CENTER);
        setButton.setTextSize(16);
        setButton.setTextColor(Color.WHITE);
        setButton.setTypeface(UiStyles.boldTypeface);
        setButton.setBackgroundColor(0xccff5e5e);
        setButton.setText(LocaleController.getString(R.string.chat_bg));
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path != null) {
                    PrefsHelper.setString(ChatBackGroundActivity.prefKey(chatArgs), Uri.fromFile(new File(path)).toString());
                }
                finishFragment();
            }
        });
        // Full width, 50 tall, pinned to the bottom and drawn over the photo because it is added
        // after the image.
        frame.addView(setButton, LayoutHelper.createFrame(-1, 50, Gravity.BOTTOM));
        return frame;
    }
}
