/*
 * Routes in-app links and shows system notifications, sounds and vibration for incoming chat
 * messages through one lazily created shared instance. go() maps a link string to either an
 * external activity launch or an in-app screen, which it presents on the caller or returns.
 * notice() posts a notification whose tap intent comes from createIntent(), then calls
 * playRingtone() and viberate(); onNewMsg() decides between that path and an in-app banner,
 * depending on whether the app is in the background. The notice throttle time, the cached ringtone
 * and the most recent sound pool are shared state across calls.
 */
package me.garlenex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;

import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.MomentShowFragment;
import me.garlenex.ui.activities.NearbyPageActivity;
import me.garlenex.ui.activities.FirstMatchFragment;
import me.garlenex.ui.activities.VideoListActivity;
import me.garlenex.ui.activities.VideoRandomChat;
import me.garlenex.ui.activities.WebFragment;
import me.garlenex.ui.activities.RoomFragment;
import me.garlenex.ui.activities.RoomListActivity;
import me.garlenex.ui.activities.TopicActivity;
import me.garlenex.ui.activities.TopicSubClassityActivity;
import me.garlenex.ui.base.ActionBarLayout;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageManager;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.CallManager.CallStateListener;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.AppLinkUtils;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class PushController {
    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully constructed
     * object to other threads.
     */
    private static volatile PushController instance = null;

    private NotificationManager notificationManager = null;
    private Ringtone ringtone = null;

    /**
     * Uses the application context, so this object never holds on to an activity and outlives
     * every screen.
     */
    private final Context context = ApplicationLoader.appContext;
    private final AudioManager audioManager;
    private final Vibrator vibrator;

    /**
     * Time in milliseconds of the last notice() call that passed the market-link check; it is used
     * to drop bursts of notices.
     */
    private long lastNoticeTime;

    /**
     * Only the pool and sample from the most recent playSound() call are kept, and releaseSound()
     * acts on those.
     */
    private SoundPool soundPool;
    private int soundId;

    /**
     * The first read outside the lock avoids synchronizing on every call; the second read inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static PushController getInstance() {
        PushController localInstance = instance;
        if (localInstance == null) {
            synchronized (PushController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PushController();
                }
            }
        }
        return localInstance;
    }

    private PushController() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Removes every notification this app has posted. Exceptions from the notification service are
     * swallowed, so a failure leaves the notifications in place without any error.
     */
    public void reset() {
        if (notificationManager != null) {
            try {
                notificationManager.cancelAll();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 创建Intent
     */
    private Intent createIntent(String link) {
        // Web and store links open through ACTION_VIEW. Any other link relaunches this app's own
        // launcher intent, with action "open" and the link carried in EXTRA_TEXT.
        Intent intent = null;
        if (link.startsWith("market:") || link.startsWith("http:") || link.startsWith("https:")) {

            Uri uri = Uri.parse(link);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage("me.garlenex");
            intent.setAction("open");
            intent.putExtra(Intent.EXTRA_TEXT, link);
        }

        return intent;
    }

    /**
     * getPackageInfo throws when the package is not installed. That moves control to the catch
     * block, which shows the same destination in an in-app web page instead of handing it to the
     * external app.
     */
    public void go2Facebook(BaseActivity fragment) {
        try {
            this.context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            fragment.getParentActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(LocaleController.getString(me.garlenex.R.string.about_facebook_uri))));
        } catch (Exception e) {
            fragment.presentFragment(WebFragment
                    .url(LocaleController.getString(me.garlenex.R.string.about_facebook_url)));
        }
    }

    /**
     * Same as the three-argument overload with refreshUserData set to true.
     */
    public BaseActivity go(BaseActivity fragment, String link) {
        return go(fragment, link, true);
    }


    /**
     * Returns the in-app screen chosen for the link, or null when the link was handed to another
     * app or matched nothing. If fragment is null, nothing is presented and the caller must show
     * the returned screen itself.
     */
    public BaseActivity go(BaseActivity fragment, String link, boolean refreshUserData) {
        BaseActivity targetFragment = null;
        try {
            // Store links and APK file links are both handed to the system viewer. Store links
            // first check whether the target app can simply be opened.
            if (link.startsWith("market:") || link.endsWith(".apk") || link.endsWith(".APK")) {

                if (link.startsWith("market:")) {
                    try {
                        Uri marketUri = Uri.parse(link);
                        String packageName = marketUri.getQueryParameter("id");
                        // 已经安装了应用
                        if (!packageName.equals("me.garlenex")
                                && AndroidUtilities.isAPPInstalled(
                                ApplicationLoader.appContext, packageName)) {
                            AndroidUtilities.openApp(context, packageName);

                            // Always null here, because an installed app was opened and there is
                            // no in-app screen.
                            return targetFragment;
                        }
                    } catch (Exception e) {
                    }
                }
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Without a calling screen, the start goes through the application context, and
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context.
                if (fragment != null) {
                    fragment.getParentActivity().startActivity(intent);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
            } else if (link.startsWith("http:") || link.startsWith("https:")) {
                // refreshUserData is passed to the web screen. It is only presented when a caller
                // screen exists, but it is returned either way.
                final WebFragment webFragment = WebFragment.url(link, refreshUserData);
                targetFragment = webFragment;

                if (fragment != null) {
                    fragment.presentFragment(webFragment);
                }
            } else if (link.startsWith("activity:")) {
                Uri uri = Uri.parse(link);
                String action = uri.getHost();
                if (action.equalsIgnoreCase("chat")) {
                    String id = uri.getQueryParameter("id");
                    String type = uri.getQueryParameter("type");
                    if (type.equalsIgnoreCase("chat")) {
                        targetFragment = ChatFragment.instance(new UserInfo(id));
                    } else if (type.equalsIgnoreCase("group")) {
                        targetFragment = ChatFragment.instance(new GroupInfo(id));
                    }
                } else if (action.equalsIgnoreCase("videochat")) {

                    // When the remote config value is 1, video chat goes to an external app if it
                    // is installed. Otherwise the first request shows FirstMatchFragment and
                    // records the flag, and later requests open the store page. In both of those
                    // cases no in-app screen is returned.
                    if (ApplicationLoader.getConfig("open_video_chat_meilihui") == 1) {
                        if (AndroidUtilities.isAPPInstalled(context, "com.naodui.zh")) {
                            AndroidUtilities.openApp(context, "com.naodui.zh");
                        } else {
                            if (PrefsHelper.getInteger("videochat_first") == 0) {
                                targetFragment = new FirstMatchFragment();
                                PrefsHelper.setInteger("videochat_first", 1);
                            } else {
                                AppLinkUtils.launchAppDetail(context, "com.naodui.zh", "com.android.vending");

                            }
                        }
                    } else {
                        targetFragment = new VideoRandomChat();
                    }

                } else if (action.equalsIgnoreCase("topic")) {
                    String id = uri.getQueryParameter("id");
                    // no id: the discovery tab's photo topics, the posts nearby
                    targetFragment = id == null ? TopicSubClassityActivity.instance(0, LocaleController.getString(R.string.photo_topic)) : TopicActivity.instance(Integer.valueOf(id));
                } else if (action.equalsIgnoreCase("videohour")) {
                    targetFragment = new VideoListActivity();
                } else if (action.equalsIgnoreCase("peoplenearby")) {
                    targetFragment = new NearbyPageActivity();
                } else if (action.equalsIgnoreCase("moment")) {
                    String id = uri.getQueryParameter("id");
                    String uid = uri.getQueryParameter("uid");
                    // Integer.valueOf throws when id or uid is missing or not numeric. The outer
                    // catch logs this and the method returns null.
                    targetFragment = MomentShowFragment.instance(Integer.valueOf(id), Integer.valueOf
                            (uid), true);
                } else if (action.equalsIgnoreCase("voiceroom")) {
                    // The caller screen is passed into the room screen as well as being the screen
                    // that presents it.
                    targetFragment = RoomFragment.instance(fragment, Integer.valueOf(uri.getQueryParameter("id")), false);

                } else if (action.equalsIgnoreCase("voicelist")) {
                    targetFragment = new RoomListActivity();
                }

                // The third argument is true only when the target is a voice room screen.
                if (fragment != null) {
                    fragment.presentFragment(targetFragment, false, targetFragment instanceof RoomFragment);
                }

            }
        } catch (Exception e) {
            // Every failure in any branch is logged and swallowed. The method then returns
            // whatever target had been assigned before the exception.
            Logger.logException("Upgrade", e);
        }

        return targetFragment;
    }

    public void notice(final int noticeId, Bitmap largeIcon, final String title,
                       final CharSequence message, String action) {

        // A store-link notice is suppressed when the advertised app (other than this one) is
        // already installed. If the link cannot be parsed or has no id, the notice is suppressed
        // too.
        if (!TextUtils.isEmpty(action) && action.startsWith("market:")) {
            try {

                Uri marketUri = Uri.parse(action);
                String packageName = marketUri.getQueryParameter("id");
                // 已经安装了应用
                if (!packageName.equals("me.garlenex")
                        && AndroidUtilities.isAPPInstalled(ApplicationLoader.appContext,
                        packageName)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }

        // Notices arriving within 2000 ms of the previous one are dropped. For example, with the
        // last notice at t=1000 a call at t=2500 is skipped, and one at t=3000 is shown. The
        // timestamp is updated before the notification is built, so a failed build still starts
        // the 2000 ms window.
        if ((System.currentTimeMillis() - lastNoticeTime) < 2000) {
            return;
        }

        lastNoticeTime = System.currentTimeMillis();
        try {
            // Falls back to the bundled large icon when the caller has no image, for example when
            // an avatar failed to load.
            final Bitmap bm = largeIcon == null ? BitmapFactory.decodeResource(context
                    .getResources(), R.mipmap.ic_notice_big) : largeIcon;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap
                    .ic_notice_small).setLargeIcon(bm).setWhen(System.currentTimeMillis()).setAutoCancel(
                    true);
            // noticeId is used as both the PendingIntent request code and the notification id. A
            // second notice with the same id replaces the first, and FLAG_UPDATE_CURRENT makes the
            // tap intent carry the newest link.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeId,
                    createIntent(action), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(title);
            builder.setTicker(title);
            builder.setContentText(message);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(noticeId, notification);

            // Sound and vibration follow the notification. Each checks its own user setting and
            // the ringer mode.
            playRingtone();
            viberate();
        } catch (Exception e) {
            Logger.logException("UpgradeController", e);
        }
    }

    /**
     * Treats a locked screen as background even when the app is in the foreground, so messages
     * then produce system notifications.
     */
    public boolean isRunningBackground() {
        boolean runningForeground = EasyUtils.isAppRunningForeground(context);
        if (!runningForeground || AndroidUtilities.isScreenLocked(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless the user accepts notices and the receiving conversation has push
     * enabled. Synchronized, so concurrent deliveries run these checks and the foreground branch
     * one at a time.
     */
    public synchronized void onNewMsg(final ChatMessage message) {
        if (!UserSession.isNoticeReceived() ||
                !IMController.getInstance().isPush(message.getToUser().getId())) {
            return;
        }

        boolean runningBackground = isRunningBackground();
        // In the background, a system notification is built. For one-to-one chats this needs the
        // sender's profile and avatar; for group chats it needs the group's name.
        if (runningBackground) {//后台收到消息
            EMLog.d("PushController", "app is running in backgroud");
            if (message.getChatType() == ChatType.Chat) {
                UserInfo userInfo = message.getFromUser();
                if (userInfo != null) {
                    // The profile loads first, then Glide decodes the avatar into a 120x120
                    // center-cropped bitmap, and only then is notice() called.
                    userInfo.load(new ContactInfo.LoadCallback() {

                        @Override
                        public void OnCallback(final ContactInfo object) {
                            ApplicationLoader.glideManager.load(object.getAvatar()).asBitmap().centerCrop()
                                    .into(new SimpleTarget<Bitmap>(120, 120) {

                                        @Override
                                        public void onResourceReady(Bitmap resource,
                                                                    GlideAnimation<? super Bitmap> glideAnimation) {
                                            // Each sender gets its own notification id, so later
                                            // messages from the same user replace that user's
                                            // notification. For example, uid 10 gives id 1665.
                                            int noticeId = ((UserInfo)object).getUid()+ 1655;
                                            String title = object.getNickname();
                                            CharSequence summary = getMessageSummary(
                                                    message);
                                            notice(noticeId,
                                                    ImageUtils.getCircleBitmap(resource),
                                                    title, summary, "activity://chatlist");
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // If the avatar cannot be loaded, the notice still
                                            // goes out with the same id and the default large icon
                                            // from notice().
                                            int noticeId = ((UserInfo)object).getUid()+ 1655;
                                            notice(noticeId, null, object.getNickname(),
                                                    getMessageSummary(message), "activity://chatlist");
                                        }

                                    });

                        }
                    }, false);

                }
            } else if (message.getChatType() == ChatType.GroupChat) {
                if (message.getToUser() != null) {
                    GroupInfo groupInfo = new GroupInfo(message.getToUser().getId());
                    // The group info is loaded, then the loaded object is loaded again, and only
                    // the inner callback builds the notice.
                    groupInfo.load(new ContactInfo.LoadCallback() {

                        @Override
                        public void OnCallback(final ContactInfo object) {

                            object.load(new ContactInfo.LoadCallback() {

                                @Override
                                public void OnCallback(ContactInfo object) {
                                    // The numeric id is read from the group id starting at index
                                    // 12. For example, a 15-character id ending in "345" gives
                                    // 345, and each group keeps one notification slot.
                                    int noticeId = Integer.parseInt(object.getId().substring(12));
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            context.getResources(), R.mipmap.ic_default_group);
                                    String gTitle = message.getFromUser().getNickname();
                                    String gMessage = getMessageSummary(message).toString();

                                    String title = object.getNickname();
                                    // Group notices show the group name as the title and "sender:
                                    // text" as the body.
                                    String gMsg = gTitle + ": " + gMessage;
                                    notice(noticeId, bitmap, title,
                                            gMsg, "activity://chatlist");
                                }
                            }, false);

                        }
                    }, false);
                }

            }

        } else {

            // In the foreground, a banner is shown inside the launch activity instead of a system
            // notification, unless the user is already viewing the message's conversation.
            final Activity currentActivity = ApplicationLoader.currentActivity;
            if (currentActivity != null && (currentActivity instanceof LaunchActivity)) {
                LaunchActivity activity = (LaunchActivity) currentActivity;

                BaseActivity fragment = null;
                ActionBarLayout actionBarLayout = activity.getActionBarLayout();
                // The last element of fragmentsStack is the screen currently on top.
                if (actionBarLayout != null && actionBarLayout.fragmentsStack.size() > 0) {
                    fragment = actionBarLayout.fragmentsStack
                            .get(actionBarLayout.fragmentsStack.size() - 1);

                    if (fragment instanceof ChatFragment) {
                        ChatFragment chatFragment = (ChatFragment) fragment;
                        // One-to-one messages match the open chat by sender id, and group messages
                        // match it by group id. A match returns early, so there is no banner and
                        // no vibration.
                        if ((message.getChatType() == ChatType.Chat &&
                                message.getFromUser() != null && message.getFromUser().getId()
                                .equals(chatFragment.getChatUnit().getId())) ||
                                message.getChatType() == ChatType.GroupChat &&
                                        message.getToUser() != null && message.getToUser().getId().equals(
                                        chatFragment.getChatUnit().getId())) {
                            return;
                        }
                    }
                    // The message is handed to MessageManager before the banner is triggered,
                    // presumably for the banner to display.
                    MessageManager.getInstance().putMessage(message);

                    if (activity.getNoticeViewFactory() != null) {
                        activity.getNoticeViewFactory().notice();
                    }

                }

            }

            // Runs whenever the early return above is not taken, including when the current
            // activity is not the launch activity or its stack is empty.
            viberate();

        }

    }

    /**
     * Media types become a bracketed localized label, such as "[picture]". Any other type is
     * treated as text, unless it is burn-after-read, in which case only a "[whisper]" label is
     * shown.
     */
    private CharSequence getMessageSummary(ChatMessage message) {
        CharSequence summary = "";
        String native_language = message.getStringAttr("native_language");
        switch (message.getMessageType()) {
            case IMAGE:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.picture) + "]";
                break;

            case VOICE:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.voice) + "]";
                break;

            case LOCATION:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.location) + "]";

                break;

            case VIDEO:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.video) + "]";
                break;

            case FILE:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.file) + "]";

                break;

            case GIF:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.expression) + "]";

                break;

            case BIGEXPRESSION:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.expression) + "]";
                break;

            case SHARE:
                summary = "["
                        + LocaleController.getString(me.garlenex.R.string.share) + "]";
                break;
            default:
                if (!message.isBurnAfterRead()) {
                    // The cast assumes every message type not listed above carries a text body.
                    // Emoji in the text are then rendered according to the message's
                    // native_language attribute.
                    EMTextMessageBody textMessageBody = (EMTextMessageBody) message
                            .getMessageBody();
                    String text = textMessageBody.getMessage();
                    summary = EmojiManager.getInstance().replaceEmojiFromLangugae(text,
                            native_language);
                } else {
                    summary = "["
                            + LocaleController.getString(me.garlenex.R.string.whisper) + "]";
                }
                break;
        }

        return summary;
    }

    public void viberate() {

        // Skipped entirely when the user has turned vibration off. In silent ringer mode it only
        // logs.
        if (UserSession.isNoticeVibrate()) {
            try {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    EMLog.e("PushController", "in slient mode now");
                } else {
                    // With Android's pattern format, this waits 0 ms, vibrates 180 ms, pauses 80
                    // ms and vibrates 120 ms. The repeat index of -1 plays the pattern once.
                    long[] pattern = {0, 180, 80, 120};
                    vibrator.vibrate(pattern, -1);
                }
            } catch (Exception e) {
                Logger.logException("PushController", e);
            }
        }

    }

    public void playSendMessageSound() {
        if (UserSession.isNoticeSound()) {
            playSound(ApplicationLoader.appContext, R.raw.send_message_sound, 0, null);
        }
    }

    public void playSayhi() {
        if (UserSession.isNoticeSound()) {
            playSound(ApplicationLoader.appContext, R.raw.garlenex_sound, 0, null);
        }
    }

    /**
     * Sets the audio mode, then creates a new single-stream pool for each call and replaces the
     * stored pool and sample id. Failures are swallowed silently.
     */
    private void playSound(Context context, int sound, final int loopsNum,
                           final CallStateListener listener) {
        try {
            if (this.audioManager != null) {
                // The current music-stream volume is read once and then used as both the left and
                // right volume when the sample plays.
                final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                audioManager.setSpeakerphoneOn(false);
                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
                soundId = soundPool.load(context, sound, 1);

                // Playback starts only when the asynchronous load finishes. loopsNum 0 plays once,
                // and the listener, if any, receives the stream id so the caller can stop it
                // later.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        int streamId = soundPool.play(sampleId, volume, volume, 1, loopsNum,
                                1);
                        if (listener != null) {
                            listener.listener(streamId);
                        }
                    }
                });

            }
        } catch (Exception e) {

        }
    }

    /**
     * Stops and releases only the pool from the most recent playSound() call; pools created by
     * earlier calls are not reached here.
     */
    public void releaseSound() {
        try {
            if (soundPool != null) {
                soundPool.stop(soundId);
                soundPool.release();
            }

        } catch (Exception e) {

        }
    }


    /**
     * Plays the default notification tone unless sound is disabled or the ringer is silent.
     */
    private void playRingtone() {
        if (!UserSession.isNoticeSound()) {
            return;
        }
        try {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                EMLog.e("PushController", "in slient mode now");
            } else {
                // The tone is looked up once and cached. If the lookup fails, it is retried on the
                // next call.
                if (ringtone == null) {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(context, uri);
                    if (ringtone == null) {
                        EMLog.d("PushController", "cant find ringtone at:" + uri.getPath());
                        return;
                    }
                }
                // A tone that is still playing is not restarted, so back-to-back notices do not
                // overlap.
                if (!ringtone.isPlaying()) {

                    String vendor = Build.MANUFACTURER;
                    ringtone.play();
                    // On Samsung devices the ringtone is stopped after 3 seconds
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        // A background thread sleeps 3000 ms and then stops the cached tone if it
                        // is still playing.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);

                                    if (ringtone.isPlaying()) {
                                        ringtone.stop();
                                    }

                                } catch (Exception e) {

                                    Logger.logException("PushController", e);
                                }
                            }
                        }.start();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("PushController", e);
        }
    }


}
