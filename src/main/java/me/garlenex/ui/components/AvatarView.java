/*
 * A circular avatar with two overlays stacked in a FrameLayout: a full-size status badge and a
 * gender icon pinned bottom-centre. Pictures come from a resource, a URI, a file or a URL. A URL
 * goes through Glide with a default circle placeholder, or, when file caching is asked for,
 * through DownloadController into a file named by the URL's MD5. The status badge is shared:
 * setOnline and setVipStatus both write its icon and visibility, so the last call wins. The shared
 * requestListener clears the avatar background once a URL bitmap is ready.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.DownloadController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Md5Utils;

/**
 * 用户头像
 */
public class AvatarView extends FrameLayout {

    /**
     * Inner circular image; its 1-dp padding keeps the picture inside the view edge.
     */
    private CircleImageView avatarView;     //头像视图
    /**
     * Holds either the online dot or the VIP icon, sized to the whole avatar.
     */
    private ImageView statusView;
    private ImageView genderView;

    public AvatarView(Context context) {
        super(context);
        init(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so views built in code and views inflated from XML get the same
     * three children.
     */
    private void init(Context context) {
        avatarView = new CircleImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setPadding(AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1));
        this.addView(avatarView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1f));

        statusView = new ImageView(context);
        statusView.setImageResource(R.mipmap.ic_online);
        statusView.setScaleType(ImageView.ScaleType.FIT_XY);
        statusView.setVisibility(GONE);
        avatarView.setPadding(AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1));
        this.addView(statusView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1f));

        genderView = new ImageView(context);
        genderView.setVisibility(GONE);
        // Wrap-content size and bottom-centre gravity keep the icon small and over the lower edge
        // of the avatar.
        this.addView(genderView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 获取头像视图对象
     */
    public ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * 获取头像状态视图对象
     */
    public ImageView getStatusView() {
        return statusView;
    }

    /**
     * 设置性别
     */
    public void setGender(int gender) {
        // 0 hides the icon, 1 shows the boy icon, and any other value, negatives included, shows
        // the girl icon.
        if(gender == 0) {
            genderView.setVisibility(GONE);
        } else {
            genderView.setVisibility(VISIBLE);
            if (gender == 1) {
                genderView.setImageResource(R.mipmap.ic_room_boy);
            } else {
                genderView.setImageResource(R.mipmap.ic_room_girl);
            }
        }
    }

    /**
     * 设置图片资源
     */
    public void setImageResource(int resource) {
        avatarView.setImageResource(resource);
    }

    /**
     * 设置图片URL
     */
    public void setImageResource(String url) {
        // An empty or null URL sets the default picture directly, because Glide is not asked to
        // load anything.
        if(TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.mipmap.ic_default_avatar_circle);
        } else {
            ApplicationLoader.glideManager.load(url).asBitmap().placeholder(R.mipmap.ic_default_avatar_circle).dontAnimate().listener(requestListener).into(avatarView);
        }
    }

    /**
     * Image URL with the placeholder picture shown while it loads or when the URL is empty
     * (a value that is not an app resource id is ignored).
     */
    public void setImageResource(String url, int placeholder) {
        // App resource ids carry 0x7f in their top byte. For example, 0x7f080012 >>> 24 is 0x7f
        // and is used as the placeholder. 0 or a framework id such as 0x01080000 gives another
        // value, and the call falls back to the one-argument version with the default picture.
        if ((placeholder >>> 24) != 0x7f) {
            setImageResource(url);
        } else if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(placeholder);
        } else {
            ApplicationLoader.glideManager.load(url).asBitmap().placeholder(placeholder).dontAnimate().listener(requestListener).into(avatarView);
        }
    }

    /**
     * 设置网络图片下载
     * @param canCacheFile  是否缓存文件到本地
     */
    public void setImageResource(String url, boolean canCacheFile) {
        if(TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.mipmap.ic_default_avatar_circle);
        } else {
            if (canCacheFile) {
                // The MD5 of the URL gives a fixed file name, so the same URL always maps to the
                // same cached file in the picture folder.
                final String fileName = Md5Utils.getMD5(url);
                final File localFile = new File(FileUtils.getPictureFolder(), fileName);
                // An existing file is decoded at once with no network call, so a picture changed
                // on the server keeps its old cached copy.
                if (localFile.exists()) {
                    try {
                        avatarView.setImageBitmap(ImageUtils.getBitmap(localFile.getAbsolutePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The picture shows only when the download finishes. Until then the view keeps
                    // whatever it showed before, and an error leaves it that way.
                    DownloadController.getInstance().downLoad(url, localFile.getPath(), new DownloadController.DownloadListener() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish() {
                            try {
                                // Decode failures are caught and printed, so a bad file leaves the
                                // view unchanged rather than crashing.
                                avatarView.setImageBitmap(ImageUtils.getBitmap(localFile.getAbsolutePath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int code) {

                        }
                    });
                }
            } else {
                // Without file caching this is the same as the one-argument URL load.
                setImageResource(url);
            }
        }
    }

    /**
     * 设置图片文件
     */
    public void setImageResource(final Uri uri) {
        // No requestListener is attached here, so any background set on the avatar stays after the
        // picture loads.
        ApplicationLoader.glideManager.load(uri).asBitmap().placeholder(R.mipmap.ic_default_avatar_circle).dontAnimate().into(avatarView);
    }

    /**
     * 设置图片文件
     */
    public void setImageResource(final File file) {
        ApplicationLoader.glideManager.load(file).asBitmap().placeholder(R.mipmap.ic_default_avatar_circle).dontAnimate().into(avatarView);
    }

    /**
     * 设置边框属性
     * @param borderColor   边框颜色
     * @param borderWidth   边框宽度
     */
    public void setBorder(int borderColor,int borderWidth) {
        // The border is drawn by CircleImageView, so its width goes straight through in that
        // class's units.
        avatarView.setBorderColor(borderColor);
        avatarView.setBorderWidth(borderWidth);
    }

    /**
     * 设置显示在线状态
     */
    public void setOnline(boolean isOnline) {
        if(isOnline) {
            // The small dot is set again each time because setVipStatus or the two-argument
            // overload may have replaced the icon.
            statusView.setImageResource(R.mipmap.ic_online);
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    public void setOnline(boolean isOnline, boolean isBig) {
        if(isOnline) {
            if(isBig)
                statusView.setImageResource(R.mipmap.ic_online_big);
            else
                statusView.setImageResource(R.mipmap.ic_online);
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    public void setVipStatus(boolean isActive) {
        // Unlike setOnline, this always makes the badge visible; only setOnline(false) hides it
        // again.
        statusView.setVisibility(VISIBLE);
        if (isActive) {
            statusView.setImageResource(R.mipmap.ic_vip_active);
        } else {
            statusView.setImageResource(R.mipmap.ic_vip_unactive);
        }
    }

    /**
     * Returning false in both callbacks lets Glide still place the bitmap or placeholder into the
     * view. Success only removes the background.
     */
    private final RequestListener<String, Bitmap> requestListener = new RequestListener<String, Bitmap>() {
        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            avatarView.setBackgroundResource(0);
            return false;
        }
    };
}
