/*
 * Turns an incoming push broadcast into a system notification. onReceive reads the "alert" extra,
 * passes it to showNotification, and then reports a GCM event through ApplicationLoader.
 * showNotification does nothing unless UserSession.isNoticeReceived() returns true. Otherwise it
 * builds a notification titled with the app label, whose tap opens the app's launch activity, and
 * posts it. Every push uses the same notification id and request code, so a new push replaces the
 * previous notification and its pending intent instead of adding another.
 */
package me.garlenex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.utils.Logger;

/**
 * GCM 推送广播接收者
 */
public class GCMPushBroadCast extends BroadcastReceiver {

    protected static int noticeId = 1555;
    /**
     * 通知管理器
     */
    private NotificationManager notificationManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("user", "gcmpush onreceive");
        String alert = intent.getStringExtra("alert");
        showNotification(context, alert, true);
        // 推送事件上报
        ApplicationLoader.ddEvent("GCM");

    }

    /**
     * Shows a notification for a received push.
     *
     * @param context
     * @param alert
     * @param playSound
     */
    private void showNotification(Context context, String alert,
                                  boolean playSound) {
        if(UserSession.isNoticeReceived()){
            // Create the notification manager
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            try {
                PackageManager pm = context.getPackageManager();
                String appName = context.getApplicationInfo().packageName;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notice_big);
                Uri sound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_notice_small)
                                .setLargeIcon(icon)
                                .setSound(sound)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true);
                // appName holds the package name, so this resolves the app's own launcher activity
                // as the tap target.
                Intent notificationIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(appName);
                // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take
                // the new intent's extras instead of keeping the old ones.
                PendingIntent intent = PendingIntent.getActivity(context,
                        1525, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentTitle(pm.getApplicationLabel(context.getApplicationInfo()));
                mBuilder.setTicker(alert);
                mBuilder.setContentText(alert);
                mBuilder.setContentIntent(intent);
                Notification notification = mBuilder.build();
                notificationManager.notify(1525,notification);
            } catch (Exception e) {
                Logger.logException("GCMPushBroadCast", e);
            }
        }
    }
}
