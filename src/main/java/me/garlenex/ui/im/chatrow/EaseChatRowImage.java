/*
 * Displays an image message as a rounded thumbnail with an optional burn-after-read overlay, and
 * opens a full photo view on tap. onSetUpView casts the body to an image body and stores it in
 * imgBody. It then shows the cover for received burn-after-read messages, waits for a pending
 * thumbnail download, or passes a thumbnail path to showImageView. showImageView uses the shared
 * BitmapCache when possible; otherwise it loads the first existing file among candidate thumbnails
 * and the original, sizes it to the image's aspect ratio, and caches it under that path.
 * onBubbleClick reads imgBody, so it depends on onSetUpView having run.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.activities.PhotoActivity;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.util.BitmapCache;
import me.garlenex.ui.im.util.ImagePathUtils;
import me.garlenex.ui.im.util.NetworkUtils;
import me.garlenex.utils.AndroidUtilities;

public class EaseChatRowImage extends EaseChatRow {

    /**
     * Static, so one decoded placeholder bitmap is shared by every image row and decoded only the
     * first time a download is retried.
     */
    public static Bitmap defaultImage;
    private TextView burnFlag;
    private RoundedImageView imageView;
    private EMImageMessageBody imgBody;

    public EaseChatRowImage(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo contactInfo, BaseActivity baseActivity) {
        super(context, message, position, adapter, contactInfo, baseActivity);
    }

    @Override
    protected void onInflatView() {
        FrameLayout bubble = new FrameLayout(context);
        imageView = new RoundedImageView(context);
        imageView.setMinimumWidth(AndroidUtilities.dp(100));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadiiDP(20, 20, 20, 20);
        // The thumbnail is 160 high with wrap-content width and at least dp(100) wide; the burn
        // label added next shares the same FrameLayout and is centred over it.
        bubble.addView(imageView, LayoutHelper.createFrame(-2, 160, Gravity.CENTER));

        burnFlag = new TextView(context);
        burnFlag.setTextColor(Color.WHITE);
        burnFlag.setTextSize(12);
        burnFlag.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        burnFlag.setVisibility(View.GONE);
        burnFlag.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.burn_after_flag, 0, 0);
        burnFlag.setText(LocaleController.getString(R.string.whisper_click));
        bubble.addView(burnFlag, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        contentView.addView(bubble, 0);
    }

    private void showBurnFlag(boolean show) {
        burnFlag.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            imageView.setImageResource(R.mipmap.video_voice_cover);
        } else {
            imageView.setImageResource(R.mipmap.ease_default_img);
        }
    }

    @Override
    protected void onSetUpView() {
        // This cast throws ClassCastException if the message carries any other body type.
        imgBody = (EMImageMessageBody) message.getMessageBody();
        // Received burn-after-read images never show the real thumbnail in the list; only the
        // cover and the tap label are shown.
        if (message.isBurnAfterRead() && message.getDirect() == MessageDirect.RECEIVE) {
            burnFlag.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.video_voice_cover);
        } else {
            burnFlag.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.ease_default_img);
            if (message.getDirect() == MessageDirect.RECEIVE) {
                // While the thumbnail is pending or downloading, the default image stays in place,
                // setMessageListener is called, and the method returns without loading or caching
                // anything.
                if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                        imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                    if (!message.isBurnAfterRead())
                        imageView.setImageResource(R.mipmap.ease_default_img);
                    else
                        imageView.setImageResource(R.mipmap.video_voice_cover);
                    setMessageListener();
                    return;
                }
                imageView.setImageResource(R.mipmap.ease_default_img);
                String localThumb = imgBody.thumbnailLocalPath();
                // If no file exists at the body's thumbnail path, a path derived from the local
                // original URL is tried instead.
                if (!new File(localThumb).exists()) {
                    localThumb = ImagePathUtils.getThumbnailImagePath(imgBody.getLocalUrl());
                }
                // When the chat type is Chat, a burn-after-read flag shows the cover; other chat
                // types load the thumbnail regardless of that flag.
                if (message.getChatType() == ChatType.Chat) {
                    if (message.isBurnAfterRead())
                        imageView.setImageResource(R.mipmap.video_voice_cover);
                    else
                        showImageView(localThumb, imageView, message);
                } else {
                    showImageView(localThumb, imageView, message);
                }
            } else {
                // Sent images always take their thumbnail path from the local original URL.
                showImageView(ImagePathUtils.getThumbnailImagePath(imgBody.getLocalUrl()), imageView, message);
            }
        }


    }


    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // setAsRead runs only for received messages whose readedBurnAfterRead() is false; sent
        // messages skip it.
        if (!readedBurnAfterRead() && message.getDirect() == MessageDirect.RECEIVE) {
            setAsRead();
        }
        if (imgBody == null) return;
        File image = new File(imgBody.getLocalUrl());
        // The burn flag and the burn_after_time attribute are passed to the viewer. The local
        // original is preferred, and the remote URL is used when no local file exists.
        int burnTime = message.getIntAttr("burn_after_time");
        if (image.exists())
            baseActivity.presentFragment(PhotoActivity.instance(imgBody.getLocalUrl(), message.isBurnAfterRead(), burnTime));
        else
            baseActivity.presentFragment(PhotoActivity.instance(imgBody.getRemoteUrl(), message.isBurnAfterRead(), burnTime));
    }

    private boolean showImageView(final String localThumb, final ImageView target, final ChatMessage parentMessage) {
        // The cache is keyed by the thumbnail path string, so a hit skips all file checks and
        // decoding.
        Bitmap cacheBmp = BitmapCache.getInstance().get(localThumb);
        if (cacheBmp != null) {
            target.setImageBitmap(cacheBmp);
        } else {
            File file = new File(localThumb);
            // Falls back first to the body's own thumbnail path and then to the local original, so
            // a missing derived thumbnail can still show the full image scaled down.
            if (!file.exists()) {
                file = new File(imgBody.thumbnailLocalPath());
            }
            if (!file.exists()) {
                if (imgBody.getLocalUrl() != null) {
                    file = new File(imgBody.getLocalUrl());
                }
            }
            if (file.exists()) {
                int maxWidth = AndroidUtilities.dp(150);
                int targetWidth = AndroidUtilities.dp(100);
                int targetHeight = AndroidUtilities.dp(100);
                // The size comes from the image body when it reports a positive width. Otherwise
                // it comes from the width and height message attributes when both are positive.
                // Failing both, it stays at the dp(100) square.
                if (imgBody != null && imgBody.getWidth() > 0) {
                    targetWidth = imgBody.getWidth();
                    targetHeight = imgBody.getHeight();
                } else if (parentMessage.getIntAttr("width") > 0 && parentMessage.getIntAttr("height") > 0) {
                    targetWidth = parentMessage.getIntAttr("width");
                    targetHeight = parentMessage.getIntAttr("height");
                }
                // scale down so the longer side fits maxWidth
                if (targetWidth > maxWidth || targetHeight > maxWidth) {
                    int targetWidth_old = targetWidth;
                    int targetHeight_old = targetHeight;
                    if (targetWidth_old > targetHeight_old) {
                        targetHeight = maxWidth * targetHeight / targetWidth;
                        targetWidth = maxWidth;
                    } else {
                        targetWidth = maxWidth * targetWidth / targetHeight;
                        targetHeight = maxWidth;
                    }
                }

                // Glide's dimension check rejects non-positive sizes, such as a body reporting
                // zero height (which scales to 0); those sizes fall back to the dp(100) square.
                if (!Util.isValidDimensions(targetWidth, targetHeight)) {
                    targetWidth = AndroidUtilities.dp(100);
                    targetHeight = AndroidUtilities.dp(100);
                }
                final int finalTargetWidth = targetWidth;
                final int finalTargetHeight = targetHeight;
                // The image is center-cropped to the computed size and delivered to a
                // SimpleTarget, so the same bitmap can be set on the view and put into the cache.
                ApplicationLoader.glideManager
                        .load(file)
                        .asBitmap()
                        .centerCrop()
                        .override(finalTargetWidth, finalTargetHeight)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null) {
                                    target.setImageBitmap(resource);
                                    BitmapCache.getInstance().put(localThumb, resource);
                                    // itemListener, when set, is told only after the bitmap is on
                                    // the view and in the cache.
                                    if (itemListener != null) {
                                        itemListener.onDrawDoned(parentMessage);
                                    }
                                }
                            }
                        });

            } else {
                // When no file exists at all, a retry happens only if the message status is FAIL
                // and the network is connected; otherwise the placeholder set earlier remains.
                if (parentMessage.getEMMessage().status() == EMMessage.Status.FAIL) {
                    if (NetworkUtils.isNetWorkConnected(context)) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                if (defaultImage == null) {
                                    defaultImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ease_default_img);
                                }
                                // The default image is cached under the thumbnail path before the
                                // download is requested, so later binds with the same path take
                                // the cache branch instead of retrying.
                                BitmapCache.getInstance().put(localThumb, defaultImage);
                                EMClient.getInstance().chatManager().downloadThumbnail(parentMessage.getEMMessage());
                            }
                        }).start();
                    }
                }
            }
        }
        return true;
    }
}
