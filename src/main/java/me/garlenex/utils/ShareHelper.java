/*
 * Builds share actions for an Activity: plain-text sends to specific messaging apps, a system
 * chooser over every text-sharing app, and Facebook link or photo dialogs. The text channels each
 * build an ACTION_SEND "text/plain" intent whose text is the url, a space, then the message. An
 * image share stores its host and callback, shows a loading dialog and downloads the bitmap on a
 * worker thread in ImageShareTask. It then posts back to the main handler to dismiss the dialog
 * and either show the photo dialog or call ShareCallback.onDone. Most share methods pass a channel
 * label to ApplicationLoader.ddEvent.
 */
package me.garlenex.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;

public class ShareHelper {
    /**
     * Used to launch every intent and as the host for the static ShareDialog.show fallback;
     * share() still starts its chooser from here even though it queries packages through its
     * Context argument.
     */
    private Activity activity;
    /**
     * Stays null when the one-argument constructor is used, so the Facebook methods then fall back
     * to ShareDialog.show(activity, ...), which has no registered callback.
     */
    private ShareDialog shareDialog;
    /**
     * Set by facebookImageShare and read by ImageShareTask's posted runnables; a later call
     * overwrites it, so it always holds the host from the most recent image share.
     */
    private BaseActivity dialogHost;
    /**
     * May be null; only the failed-download path reads it, and it checks for null first.
     */
    private ShareCallback doneCallback;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers facebookCallback through callbackManager on this instance's dialog, so only shares
     * made through this dialog can report results to it.
     */
    public ShareHelper(Activity activity, CallbackManager callbackManager, FacebookCallback facebookCallback) {
        this.activity = activity;
        shareDialog = new ShareDialog(this.activity);
        shareDialog.registerCallback(callbackManager, facebookCallback);
    }

    /**
     * 分享网页文字
     *
     * @param url 网页地址
     */
    public void facebookTextShare(String url, String quote) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(url));
        builder.setQuote(quote);

        ShareLinkContent shareContent = builder.build();

        // When no dialog can be shown, nothing appears, but the event on the last line is still
        // recorded because it sits outside this check.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (shareDialog != null) {
                shareDialog.show(shareContent);
            } else {
                ShareDialog.show(activity, shareContent);
            }
        }
        ApplicationLoader.ddEvent("Share", "Facebook");
    }

    /**
     * 分享网络图片
     *
     * @param url 图片地址
     */
    public void facebookImageShare(String url, BaseActivity dialogHost, ShareCallback doneCallback) {
        // Both fields must be stored before the task starts, because its main-thread runnables
        // read them rather than getting them as parameters.
        this.doneCallback = doneCallback;
        this.dialogHost = dialogHost;
        // The loading dialog opened here is dismissed by the task's posted runnable, on both the
        // bitmap and the null-bitmap path.
        dialogHost.getLoadingDialog().show();
        ImageShareTask task = new ImageShareTask(url);
        // Each call creates a new cached thread pool and runs a single task on it.
        Executors.newCachedThreadPool().execute(task);
    }

    /**
     * Runs on the main thread, called from the runnable that ImageShareTask posts once the
     * download has returned a non-null bitmap.
     */
    private void shareBitmap(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (shareDialog != null) {
                shareDialog.show(content);
            } else {
                ShareDialog.show(activity, content);
            }
        }
    }

    /**
     * android分享line
     *
     * @param msg Line上分享所写的文字内容
     * @param url 分享的链接
     */
    public void lineShare(String msg, String url) {
        try{
            // The explicit component targets one chat-selection activity in the named package, and
            // Intent.createChooser wraps it with an empty title.
            ComponentName cn = new ComponentName("jp.naver.line.android","jp.naver.line.android.activity.selectchat.SelectChatActivity");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Text is url + " " + msg; for url "u" and msg "m" the app receives "u m", and a null
            // argument becomes the word "null" through string concatenation.
            intent.putExtra(Intent.EXTRA_TEXT, url + " " + msg);
            intent.setComponent(cn);
            activity.startActivity(Intent.createChooser(intent, ""));
            ApplicationLoader.ddEvent("Share", "Line");
        }catch (Exception e){
            Logger.logErrorMessage("ShareUtils", "lineShare:"+e);
        }
    }

    /**
     * android分享whatsapp
     *
     * @param msg whatsapp上分享所写的文字内容
     * @param url 需要分享的链接
     */
    public void whatsAppShare(String msg, String url) {
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            // setPackage limits resolution to this one package, so no chooser is shown, and a
            // missing app ends in the catch block below.
            intent.setPackage("com.whatsapp");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url + " " + msg);
            activity.startActivity(intent);
            ApplicationLoader.ddEvent("Share", "WhatsApp");
        }catch (Exception e){
            Logger.logErrorMessage("ShareUtils", "whatsAppShare:"+e);
        }
    }

    /**
     * android分享Facebook Messenger
     *
     * @param msg messenger上分享所写的文字内容
     * @param url 分享的链接
     */
    public void messengerShare(String msg, String url) {
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Same pattern as the method above, with only the package name and event label
            // changed.
            intent.setPackage("com.facebook.orca");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url + " " + msg);
            activity.startActivity(intent);
            ApplicationLoader.ddEvent("Share", "Messager");
        }catch (Exception e){
            Logger.logErrorMessage("ShareUtils", "messengerShare:"+e);
        }
    }

    /**
     * android分享telegram
     *
     * @param msg telegram上分享所写的文字内容
     * @param url 需要分享的链接
     */
    public void telegramShare(String msg, String url) {
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Same explicit-package text send; the event label passed to ddEvent is the only other
            // difference.
            intent.setPackage("org.telegram.messenger");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url + " " + msg);
            activity.startActivity(intent);
            ApplicationLoader.ddEvent("Share", "Telegram");
        }catch (Exception e){
            Logger.logErrorMessage("ShareUtils", "telegramShare:"+e);
        }
    }

    /**
     * android分享wechat
     *
     * @param msg wechat上分享所写的文字内容
     * @param url 需要分享的链接
     */
    public void wechatShare(String msg, String url) {
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Same explicit-package text send as the methods above.
            intent.setPackage("com.tencent.mm");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url + " " + msg);
            activity.startActivity(intent);
            ApplicationLoader.ddEvent("Share", "Wechat");
        }catch (Exception e){
            Logger.logErrorMessage("ShareUtils", "wechatShare:"+e);
        }
    }

    /**
     * android其他第三方分享
     *
     * @param c Context
     * @param msg 内容文字
     * @param url 需要分享的链接
     */
    public void share(final Context c, String msg, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        final PackageManager pm = c.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents, which matches how
        // the chooser would resolve this send.
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!matches.isEmpty()) {
            List<Intent> targets = new ArrayList<Intent>();
            for (final ResolveInfo resolveInfo : matches) {
                Intent target = new Intent(Intent.ACTION_SEND);
                target.setType("text/plain");
                final ActivityInfo activityInfo = resolveInfo.activityInfo;
                // This is a substring test, so any package whose name contains this app's package
                // name is also excluded; that keeps this app out of its own share list.
                if (activityInfo.packageName.contains(c.getPackageName())) {
                    continue;
                }
                // These three checks drop particular non-chat activities that belong to otherwise
                // matching packages, while the other activities in those packages stay in the
                // list.
                if (activityInfo.packageName.contains("com.tencent.mm") && activityInfo.name.contains("com.tencent.mm.ui.tools.AddFavoriteUI")) {
                    continue;
                }
                if (activityInfo.packageName.contains("com.tencent.mobileqq") && activityInfo.name.contains("com.tencent.mobileqq.activity.qfileJumpActivity")) {
                    continue;
                }
                if (activityInfo.packageName.contains("com.tencent.mobileqq") && activityInfo.name.contains("cooperation.qqfav.widget.QfavJumpActivity")) {
                    continue;
                }
                target.putExtra(Intent.EXTRA_TEXT, url + " " + msg);
                target.setPackage(activityInfo.packageName);
                // Each target names an exact package and class, so the chooser lists precisely the
                // filtered activities, each carrying the same url + " " + msg text.
                target.setClassName(activityInfo.packageName, activityInfo.name);
                targets.add(target);
            }
            try {
                if (targets.size() == 0) {
                    Toast.makeText(c, LocaleController.getString(R.string.no_share_view), Toast.LENGTH_SHORT).show();
                } else {
                    // The first target becomes the chooser's base intent and the rest go in
                    // EXTRA_INITIAL_INTENTS; with three matches minus this app's own, one target
                    // is the base and one is an extra.
                    final Intent chooserIntent = Intent.createChooser(targets.remove(0), LocaleController.getString(R.string.share));
                    if (chooserIntent != null) {
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[] {}));
                        // Request code 500 is how the hosting activity's onActivityResult can
                        // recognise the result of this chooser.
                        activity.startActivityForResult(chooserIntent, 500);
                        ApplicationLoader.ddEvent("Share", "Other");
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(c, LocaleController.getString(R.string.no_share_view), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(c, LocaleController.getString(R.string.no_share_view), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner (non-static) class, so its runnables can reach the outer fields and call shareBitmap
     * directly.
     */
    private class ImageShareTask implements Runnable {
        private final String url;

        public ImageShareTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // The network download happens here, off the main thread.
                final Bitmap bitmap = ImageUtils.getRemoteBitmap(url);
                Logger.logErrorMessage("dev_user", "bitmap=" + bitmap);
                if (null != bitmap) {
                    // Dismissing the dialog and showing the share UI touch views, so they are
                    // posted to the main-thread handler instead of running on this worker thread.
                    ApplicationLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogHost.dismissDialog();
                            shareBitmap(bitmap);
                        }
                    });
                } else {
                    ApplicationLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogHost.dismissDialog();
                            // onDone is reached only when the download returns null; a successful
                            // photo share does not call it.
                            if(doneCallback != null){
                                doneCallback.onDone();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Callback for the image-share path, invoked on the main thread after the loading dialog has
     * been dismissed.
     */
    public interface ShareCallback{
        void onDone();
    }
}
