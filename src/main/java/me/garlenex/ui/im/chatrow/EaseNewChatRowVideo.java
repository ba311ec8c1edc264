/*
 * Renders one video message row in a chat list, with a left-hand cell for received messages and a
 * right-hand cell for sent ones. The constructor passes everything to EaseChatRow and then calls
 * initView there; onInflatView builds exactly one cell and onSetUpView fills that same cell, so
 * both must branch on the same message direction. A thumbnail is taken from BitmapCache, else from
 * a file on disk that Glide decodes at a size capped at 150dp, else from a background thread when
 * the message has failed and the network is up. handleTextMessage then sets the send-status views
 * for sent messages, or marks received single-chat messages as read.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.TextFormater;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.ImageUtils;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatRowCallback;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ChatReadManager;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.cell.VideoMessageLeftCell;
import me.garlenex.ui.im.cell.VideoMessageRightCell;
import me.garlenex.ui.im.util.BitmapCache;
import me.garlenex.ui.im.util.NetworkUtils;

public class EaseNewChatRowVideo extends EaseChatRow {

    private static final String TAG = "EaseNewChatRowVideo";

    EMConversation conversation;
    /**
     * Created on the first removeMessage call and reused after that; only its click listener is
     * replaced on each later call.
     */
    private ActionSheetDialog dialog;
    /**
     * Only one of the two cell fields is set, chosen by direction in onInflatView; the other stays
     * null.
     */
    private VideoMessageLeftCell leftMessageCell;
    private VideoMessageRightCell rightMessageCell;

    public EaseNewChatRowVideo(Context context, ChatMessage message, int position, BaseAdapter adapter, ChatRowCallback callback, BaseFragment2 baseFragment2) {
        super(context, message, position, adapter, callback, baseFragment2);
        initView();
    }

    /**
     * 初始化布局，根据方向加载不同的样式
     **/
    @Override
    protected void onInflatView() {

        LinearLayout layout = new LinearLayout(context);
        addView(layout, LayoutHelper.createLinear(-1, -2));

        // Received rows get avatar, bubble and content click handlers on the left cell; sent rows
        // get a different set of handlers on the right cell.
        if (message.getDirect() == MessageDirect.RECEIVE) {
            leftMessageCell = new VideoMessageLeftCell(context);
            leftMessageCell.setAvatarClickListener(new AvatarClickListener(this));
            leftMessageCell.setBuddleClick(new CommentClickListener(this));
            leftMessageCell.setContentClick(new MoreOptionClickListener(this));
            layout.addView(leftMessageCell);
        } else {

            rightMessageCell = new VideoMessageRightCell(context);
            rightMessageCell.setAvatarClickListener(new EmptyImageClickListener(this));
            rightMessageCell.setBuddleClick(new TopEmptyClickListener(this));
            rightMessageCell.setCotentClick(new MoodEmptyClickListener(this));
            layout.addView(rightMessageCell);
        }

    }

    //删除
    public void removeMessage() {
        if (dialog == null) {
            dialog = new ActionSheetDialog(context);
            // The only item, with id 1, is the delete action.
            dialog.addSubItem(1, LocaleController.getString(R.string.delete_message), 0);
        }
        dialog.setOnItemClickListener(new LikeCommentEmptyClickListener(this));
        dialog.show();
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    public void onSetUpView() {

        // The cast assumes the body is a video body; any other body type throws ClassCastException
        // here.
        EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getMessageBody();

        String localThumb = videoBody.getLocalThumb();
        EMLog.d(TAG, "video thumbnailStatus:" + videoBody.thumbnailDownloadStatus());

        if (message.getDirect() == MessageDirect.RECEIVE) {

            message.getFromUser().into(leftMessageCell.getAvatar(), null, false);

            leftMessageCell.setTime(message.getTime(), adapter, position);

            if (localThumb != null) {
                showVideoThumbView(localThumb, leftMessageCell.getVideoPicView(), videoBody.getThumbnailUrl(), message);
            }

            // A duration of zero or less writes an empty string, so a reused cell shows no stale
            // value.
            if (videoBody.getDuration() > 0) {
                String duration = DateUtils.toTime(videoBody.getDuration());
                leftMessageCell.setTimeSize(duration);
            } else {
                leftMessageCell.setTimeSize("");
            }

            if (videoBody.getVideoFileLength() > 0) {
                String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                leftMessageCell.setSize(size);
            } else {
                leftMessageCell.setSize("");
            }


            // While the thumbnail is still pending or downloading, the placeholder is set after
            // showVideoThumbView and replaces anything it drew synchronously, and the message
            // listener is registered.
            if (videoBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    videoBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                leftMessageCell.getVideoPicView().setImageResource(R.drawable.ease_default_image);
                setMessageListener();
            }

            handleTextMessage();
        } else {

            message.getFromUser().into(rightMessageCell.getAvatar(), null, false);

            rightMessageCell.setTime(message.getTime(), adapter, position);

            // The placeholder goes in first so the cell still shows an image when there is no
            // local thumbnail or the Glide load is still running.
            rightMessageCell.getVideoPicView().setImageResource(R.drawable.ease_default_image);

            if (localThumb != null) {
                showVideoThumbView(localThumb, rightMessageCell.getVideoPicView(), videoBody.getThumbnailUrl(), message);
            }

            if (videoBody.getDuration() > 0) {
                String duration = DateUtils.toTime(videoBody.getDuration());
                rightMessageCell.setTimeSize(duration);
            } else {
                rightMessageCell.setTimeSize("");
            }

            if (videoBody.getVideoFileLength() > 0) {
                String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                rightMessageCell.setSize(size);
            } else {
                rightMessageCell.setSize("");
            }

            handleTextMessage();
        }

    }

    private void showVideoThumbView(String localThumb, final ImageView imageView, String thumbUrl, final ChatMessage message) {
        // The cache is keyed by the local thumbnail path, so a hit skips all file and size work.
        Bitmap bitmap = BitmapCache.getInstance().get(localThumb);
        if (bitmap != null) {
            // show cached thumbnail image
            imageView.setImageBitmap(bitmap);
            Logger.d(TAG, "from cache");
        } else {
            // The thumbnail URL is tried as a local file path first, with the local thumbnail path
            // as the fallback.
            File file = new File(thumbUrl);
            if (!file.exists()) {
                file = new File(localThumb);
            }
            if (file.exists()) {
                // Sizes are in pixels; 150dp is the cap, and 100dp square is used when the file's
                // bounds cannot be read.
                int reqWidth = AndroidUtilities.dp(150);
                int width = AndroidUtilities.dp(100);
                int height = AndroidUtilities.dp(100);
                try {
                    Point point = ImageUtils.getBitmapPoint(file.getAbsolutePath());
                    width = point.x;
                    height = point.y;
                } catch (Exception e) {
                }

                // Width and height attributes on the message override the measured size, but only
                // when both are positive.
                if (message.getIntAttr("width") > 0 && message.getIntAttr("height") > 0) {
                    width = message.getIntAttr("width");
                    height = message.getIntAttr("height");
                }

                // scale down to fit within reqWidth, keeping the aspect ratio
                if (width > reqWidth || height > reqWidth) {
                    // The longer side becomes reqWidth and the other side shrinks in proportion,
                    // using integer division. With reqWidth 300, a 600x300 image becomes 300x150
                    // (300*300/600).
                    if (width > height) {
                        height = height * reqWidth / width;
                        width = reqWidth;
                    } else {
                        width = width * reqWidth / height;
                        height = reqWidth;
                    }
                }


                // Truncation can reach zero: with reqWidth 300, a 10000x1 image scales to 300x0,
                // which Glide rejects, so 100dp square is used instead.
                if (!com.bumptech.glide.util.Util.isValidDimensions(width, height)) {
                    width = AndroidUtilities.dp(100);
                    height = AndroidUtilities.dp(100);
                }

                // Decodes the file as a bitmap, center-cropped to the computed size; CellListener
                // receives the view, path and message for the result.
                ApplicationLoader.glideManager.load(file).asBitmap().centerCrop().override(width, height).into(new CellListener(this, imageView, localThumb, message));

            } else if (message.getEMMessage().status() == EMMessage.Status.FAIL && NetworkUtils.isNetWorkConnected(context)) {
                new Thread(new ThumbnailRunnable(this, localThumb, message)).start();
            }
        }
    }

    /**
     * handle text message
     */
    protected void handleTextMessage() {
        // Despite the name, this sets the status views of this video row; only sent messages
        // register the listener and touch the status views.
        if (message.getDirect() == MessageDirect.SEND) {

            setMessageListener();

            switch (message.getMessageStatus()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    // A message that is only created shows deliveredView but hides the progress
                    // and status views.
                    deliveredView.setVisibility(View.VISIBLE);
                    break;
                case SEND_FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    // Only this branch checks deliveredView for null; the CREATE branch assumes it
                    // exists.
                    if (deliveredView != null && !message.isAcked()) {
                        deliveredView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            // ACK消息处理
            if (!message.isAcked() && message.getChatType() == ChatType.Chat) {
                ChatReadManager.getInstance().markAsRead(message.getFromUser().getId(), message.getMessageId());
            }
        }
    }

    public int getVersion() {
        // Returns the installed app's version code, read through this row's context.
        return AndroidUtilities.getAppVersionCode(context);
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter rather than only this row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty because clicks are handled by the listeners attached to the cells in
     * onInflatView.
     */
    @Override
    protected void onBubbleClick() {
    }

}
