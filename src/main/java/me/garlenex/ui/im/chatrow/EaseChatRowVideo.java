/*
 * Renders a video message as a thumbnail with a play icon and duration and size captions. Incoming
 * burn-after-read messages instead show a fixed cover with a whisper prompt. onInflatView stacks
 * these views in a CornerLayout, and onSetUpView chooses the mode. When a local thumbnail path
 * exists, setup calls showVideoThumbView, which tries BitmapCache, then a file on disk through
 * Glide at a scaled size. Failing both, for failed messages it asks the SDK to download the
 * thumbnail. A bubble click may mark the message read and always opens VideoPlayActivity.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.TextFormater;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.activities.VideoPlayActivity;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.util.BitmapCache;
import me.garlenex.ui.im.util.NetworkUtils;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class EaseChatRowVideo extends EaseChatRow{

	private ImageView imageView;
	private TextView timeSize;
	private TextView size;
	private ImageView playPic;
	private TextView burnFlag;

	public EaseChatRowVideo(Context context, ChatMessage message, int position, BaseAdapter adapter,ContactInfo chatUnit, BaseActivity baseActivity) {
		super(context, message, position, adapter,chatUnit, baseActivity);
	}

	protected void onInflatView() {
		// True for outgoing messages in left-to-right layouts and for incoming ones in
		// right-to-left layouts; passed to CornerLayout.
		boolean left=LocaleController.isRTL?(message.getDirect() != MessageDirect.SEND):(message.getDirect() != MessageDirect.RECEIVE);
		CornerLayout linearLayout=new CornerLayout(context,left);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setMinimumWidth(AndroidUtilities.dp(100));
		// Height 160 with wrapped width and a 100dp minimum width. burnFlag and playPic are
		// centered over it, and infoLayout sits in the bottom end corner.
		linearLayout.addView(imageView,LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 160,Gravity.CENTER));

		burnFlag = new TextView(context);
		burnFlag.setTextColor(0xffffffff);
		burnFlag.setTextSize(12);
		burnFlag.setVisibility(View.GONE);
		burnFlag.setCompoundDrawablePadding(AndroidUtilities.dp(5));
		burnFlag.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.burn_after_flag, 0, 0);
		burnFlag.setText(LocaleController.getString(R.string.whisper_click));
		linearLayout.addView(burnFlag, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		playPic = new ImageView(context);
		playPic.setImageResource(R.mipmap.ic_moment_play);
		linearLayout.addView(playPic,LayoutHelper.createFrame(42,42,Gravity.CENTER));

		LinearLayout infoLayout=new LinearLayout(context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(infoLayout,LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,-2f,Gravity.END|Gravity.BOTTOM,8,0,5,0));
		timeSize=new TextView(context);
		timeSize.setTextColor(0xffffffff);
		timeSize.setTextSize(10);
		infoLayout.addView(timeSize, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		size=new TextView(context);
		size.setTextColor(0xffffffff);
		size.setTextSize(10);
		infoLayout.addView(size,LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.addView(linearLayout,0);
	}

	public void onSetUpView() {
		EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getMessageBody();
		String localThumb = videoBody.getLocalThumb();
		// Incoming burn messages hide the play icon and show a fixed cover instead of the
		// thumbnail. The duration and size captions are not filled in this branch.
		if(message.isBurnAfterRead() && (message.getDirect() == MessageDirect.RECEIVE)){
			burnFlag.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.mipmap.video_voice_cover);
			playPic.setVisibility(View.GONE);
		}else{
			playPic.setVisibility(View.VISIBLE);
			burnFlag.setVisibility(View.GONE);
			imageView.setImageResource(R.mipmap.ease_default_img);
			EMLog.d(TAG, "video thumbnailStatus:" + videoBody.thumbnailDownloadStatus());
			// The default image is set first, then the video placeholder when a local path exists.
			// showVideoThumbView may replace it at once from cache, or later from Glide.
			if (localThumb != null) {
				imageView.setImageResource(R.mipmap.ease_default_video);
				showVideoThumbView(localThumb, imageView, videoBody.getThumbnailUrl(), message);

			}
			// Captions are set only for positive values, so an unknown duration or file length
			// leaves that TextView empty.
			if(videoBody.getDuration()>0){
				String time= DateUtils.toTime(videoBody.getDuration());
				timeSize.setText(time);
			}
			if(videoBody.getVideoFileLength()>0){
				String size= TextFormater.getDataSize(videoBody.getVideoFileLength());
				this.size.setText(size);
			}
		}
	}

	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	protected void onBubbleClick() {
		// Only incoming messages that readedBurnAfterRead does not report as read are marked.
		// Playback opens in every case, given the remote URL, secret and local path.
		if (!readedBurnAfterRead() && message.getDirect() == MessageDirect.RECEIVE){
			setAsRead();
		}
		EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getMessageBody();
		VideoPlayActivity activity=VideoPlayActivity.instance(videoBody.getRemoteUrl(),"",true,videoBody.getSecret(),videoBody.getLocalUrl());
		activity.setChatMessage(message);
		baseActivity.presentFragment(activity);
	}

	private void showVideoThumbView(String localThumb, ImageView iv, String thumbnailUrl, final ChatMessage chatMessage) {
		// Cache entries are keyed by the local thumbnail path, both for Glide results and for the
		// default image stored on failure.
		Bitmap bitmap = BitmapCache.getInstance().get(localThumb);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			Logger.d(TAG, "from cache");
		} else {
			// thumbnailUrl is tried first as a file path, falling back to localThumb.
			File file = new File(thumbnailUrl);
			if (!file.exists()) {
				file = new File(localThumb);
			}
			if(file.exists()) {
				// Size starts at 100dp square. It is replaced by the file's own dimensions when
				// ImageUtils can read them, and by the message's width and height attributes when
				// both are positive.
				int dimen = AndroidUtilities.dp(150);
				int width = AndroidUtilities.dp(100);
				int height = AndroidUtilities.dp(100);
				try{
					Point p = ImageUtils.getBitmapPoint(file.getAbsolutePath());
					width = p.x;
					height = p.y;
				}catch (Exception e){}
				if(chatMessage.getIntAttr("width")>0&&chatMessage.getIntAttr("height")>0){
					width = chatMessage.getIntAttr("width");
					height = chatMessage.getIntAttr("height");
				}
				// If both sides fit within dimen, the size is kept; otherwise the longer side
				// becomes dimen and the other scales with it. With dimen 450 (150dp at density 3),
				// 1200x800 gives height 800*450/1200 = 300 and width 450.
				if(width<=dimen&&height<=dimen){
					dimen = width;
				}else{
					if(width>height){
						height = height*dimen/width;
						width = dimen;
					}else{
						width = width*dimen/height;
						height = dimen;
					}
				}
				// Falls back to 100dp square when Glide rejects the size. For example, 10000x5
				// scales to height 5*450/10000 = 0.
				if (!Util.isValidDimensions(width, height)) {
					width = AndroidUtilities.dp(100);
					height = AndroidUtilities.dp(100);
				}
				final String finalLocalThumb = localThumb;
				ApplicationLoader.glideManager.load(file).asBitmap().centerCrop()
						.override(width, height).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						// The loaded bitmap is shown and cached under the local path, so the next
						// setup skips Glide; itemListener then hears that drawing finished.
						if(resource!=null) {
							iv.setImageBitmap(resource);
							BitmapCache.getInstance().put(finalLocalThumb,resource);
							if(itemListener!=null){
								itemListener.onDrawDoned(chatMessage);
							}
						}
					}
				});

			}else {
				// With no file on disk, only a message with FAIL status on a connected network
				// starts a background thread. That thread caches a default image under localThumb
				// and asks the SDK to download the thumbnail.
				if (chatMessage.getEMMessage().status() == EMMessage.Status.FAIL) {
					if (NetworkUtils.isNetWorkConnected(context)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// defaultImage is a static field shared with EaseChatRowImage and
								// decoded only while null. Whichever resource is chosen first, by
								// acked state, is reused by every later row.
								if (EaseChatRowImage.defaultImage == null){
									if (chatMessage.isAcked()) {
										EaseChatRowImage.defaultImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ease_default_video);
									}else{
										EaseChatRowImage.defaultImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.video_voice_cover);
									}
								}
								BitmapCache.getInstance().put(localThumb, EaseChatRowImage.defaultImage);
								EMClient.getInstance().chatManager().downloadThumbnail(chatMessage.getEMMessage());
							}
						}).start();
					}
				}
			}
		}
	}

}
