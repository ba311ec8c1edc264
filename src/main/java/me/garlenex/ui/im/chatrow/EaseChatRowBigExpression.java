/*
 * Chat row that shows a sticker or emoji image, loaded with Glide from a local expression file or
 * from a remote path. onInflatView puts a 100 by 100 frame into contentView, holding the image and
 * a hidden burn label. onSetUpView then either shows a cover for an unopened received
 * burn-after-read message, or sizes and loads the image parsed from the message. Clicking the
 * bubble of such an unopened message calls setAsRead, which rebinds the row and reveals the image.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.EmojiModel;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.utils.AndroidUtilities;

public class EaseChatRowBigExpression extends EaseChatRowText {

    private ImageView imageView;
    private TextView burnFlag;


    public EaseChatRowBigExpression(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo chatUnit, BaseActivity baseActivity) {
        super(context, message, position, adapter, chatUnit, baseActivity);

    }

    @Override
    protected void onInflatView() {
        FrameLayout frameLayout = new FrameLayout(context);
        // Runs from the base constructor, so contentView has already been found; the frame bounds
        // the image area.
        contentView.addView(frameLayout, LayoutHelper.createFrame(100, 100));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(LayoutHelper.createFrame(100, 100));
        frameLayout.addView(imageView);
        burnFlag = new TextView(context);
        burnFlag.setTextColor(0xffffffff);
        burnFlag.setTextSize(12);
        burnFlag.setVisibility(View.GONE);
        burnFlag.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        burnFlag.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.burn_after_flag, 0, 0);
        burnFlag.setText(LocaleController.getString(R.string.whisper_click));
        burnFlag.setGravity(Gravity.CENTER);
        // The label overlays the image, centred, and stays hidden unless onSetUpView shows it.
        frameLayout.addView(burnFlag, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 3, 0, 3, 0));
    }

    @Override
    public void onSetUpView() {
        // Unopened received burn messages show a fixed 100dp cover with the label and return
        // before the emoji is parsed, so the real image is not loaded until the message is opened.
        if (message.isBurnAfterRead() && message.getDirect() == MessageDirect.RECEIVE) {
            if (!readedBurnAfterRead()) {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                fl.width = AndroidUtilities.dp(100);
                fl.height = AndroidUtilities.dp(100);
                imageView.setLayoutParams(fl);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.mipmap.video_voice_cover);
                burnFlag.setVisibility(View.VISIBLE);
                return;
            } else {
                burnFlag.setVisibility(View.GONE);
            }
        } else {
            // Other messages restore CENTER_CROP and hide the label, undoing any cover state from
            // an earlier binding.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            burnFlag.setVisibility(View.GONE);
        }
        //显示表情
        EmojiModel emojiModel = message.parseEmojiMessage();
        if (emojiModel != null) {
            //宽高
            if (emojiModel.getWidth() > 0 && emojiModel.getHeight() > 0) {


                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                // Sizes no larger than 100 on both sides map directly to dp; otherwise, or when a
                // size is zero or missing, the view is 100 by 100 dp without keeping the ratio;
                // e.g. 80x120 becomes 100x100 dp.
                if (emojiModel.getWidth() <= 100 && emojiModel.getHeight() <= 100) {
                    fl.width = AndroidUtilities.dp(emojiModel.getWidth());
                    fl.height = AndroidUtilities.dp(emojiModel.getHeight());
                } else {
                    fl.width = AndroidUtilities.dp(100);
                    fl.height = AndroidUtilities.dp(100);
                }
                imageView.setLayoutParams(fl);
            } else {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                fl.width = AndroidUtilities.dp(100);
                fl.height = AndroidUtilities.dp(100);
                imageView.setLayoutParams(fl);
            }
            //显示
            if (emojiModel.getType() == EmojiModel.Type.BIGEXPRESSION) {
                File file = new File(ExpressionManager.getItemLocalPath(emojiModel.getLocalPath()));
                if (!TextUtils.isEmpty(emojiModel.getLocalPath()) && file.exists()) {
                    if (emojiModel.getLocalPath().contains(".gif")) {
                        ApplicationLoader.glideManager.load(file).asGif().error(R.mipmap.ic_moment_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    } else {
                        ApplicationLoader.glideManager.load(file).asBitmap().into(imageView);
                    }
                } else {
                    String path = emojiModel.getRemotePath();
                    if (path.contains(".gif")) {
                        ApplicationLoader.glideManager.load(path).asGif().error(R.mipmap.ic_moment_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    } else {
                        ApplicationLoader.glideManager.load(path).asBitmap().into(imageView);
                    }
                }
            } else {
                String path = emojiModel.getRemotePath();
                // Other emoji types always load the remote path as a still bitmap with a
                // placeholder.
                ApplicationLoader.glideManager.load(path).asBitmap().dontAnimate().placeholder(R.mipmap.ic_moment_default).into(imageView);
            }

        }
    }

    @Override
    protected void onBubbleClick() {
        // Only an unopened received burn message reacts to a click; setAsRead flags it, so
        // onSetUpView loads the real image and the countdown starts.
        if (!readedBurnAfterRead() && message.getDirect() == MessageDirect.RECEIVE) {
            setAsRead();
        }
    }


}
