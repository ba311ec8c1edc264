/*
 * Runs the app's core background service, which exposes a binder that stores user tokens, base URL
 * and location for API client 0, switches a heartbeat on and off, and plays or stops call and
 * receive sounds. While active, the heartbeat runs every 60 seconds on the main handler and calls
 * checkLocationNotice. That method asks the server for a notice at most once per 60 seconds, using
 * a timestamp kept in prefs, and posts a notification only once for each notice id. A Wi-Fi
 * receiver, registered in onCreate and unregistered in onDestroy, triggers the same check plus
 * upgrade and contacts checks on each connect.
 */
package me.garlenex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.reflect.Field;

import me.garlenex.ApplicationLoader;
import me.garlenex.ContactsController;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UpgradeChecker;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.utils.Logger;
import me.garlenex.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * 核心进程服务
 */
public class CCService extends Service {
    /**
     * Created once, on the first startReceiveSound call, and then reused; stopRingtone stops it
     * but keeps the instance, so later calls play the same object again.
     */
    private Ringtone ringtone;

    /**
     * Replaced by a new pool on every startCallSound call; releaseCallSound stops and releases it
     * but leaves the field set.
     */
    private SoundPool soundPool;
    /**
     * 播放流 id
     */
    private int soundStreamId;

    /**
     * Fetched lazily by whichever sound path runs first and shared by both.
     */
    private AudioManager audioManager;

    public CCService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, but every call it makes writes to prefs, the shared
        // API client or this service's fields, so all binders act on the same state.
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        Logger.logDebug("CCService", "onCreate");
        ApplicationLoader.postInitService();
        registerWifiReceiver();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("CCService", "onDestroy");
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
        // Clears the flag as well as any pending task, so no heartbeat runs after the service is
        // gone.
        stopHeartbeat();
        // Announces the end of the service with an app-specific broadcast action after cleanup.
        sendBroadcast(new Intent("me.garlenex.start"));
    }

    private class ServiceBinder extends ICCService.Stub {
        @Override
        public void setUserToken(String u, String s) {
            // Both tokens are saved under the keys "u" and "s" before resetCookie is called on
            // client 0.
            PrefsHelper.setString("u", u);
            PrefsHelper.setString("s", s);
            ApplicationLoader.apiClient(0).resetCookie();
            Logger.logDebug("CCService","setUserToken");
        }

        @Override
        public void setBaseUrl(String url) {
            ApplicationLoader.apiClient(0).resetBaseUrl(url);
            Logger.logDebug("CCService","setBaseUrl");
        }

        @Override
        public void activeApp(boolean active) {
            // The flag must be set before startHeartbeat, because heartbeatTask checks it to
            // decide whether to post itself again.
            heartbeatActive = active;
            if (heartbeatActive) {
                startHeartbeat();
            } else {
                stopHeartbeat();
            }
        }

        @Override
        public void setPoint(double latitude, double longitude) {
            // The coordinates are stored as decimal strings by concatenation, so 31.5 is stored as
            // "31.5".
            PrefsHelper.setString("latitude", latitude + "");
            PrefsHelper.setString("longitude", longitude + "");
            ApplicationLoader.apiClient(0).resetPoint();
            Logger.logDebug("CCService","setPoint");
        }

        @Override
        public void playReceiveSound() {
            startReceiveSound();
        }

        @Override
        public void stopReceiveSound() {
            stopRingtone();
        }
        @Override
        public void playCallSound() {
            startCallSound();
        }

        @Override
        public void stopCallSound() {
            releaseCallSound();
        }
    }

    private void startHeartbeat() {
        Logger.logDebug("CCService", "开启心跳任务");
        // Removing the task before posting it keeps repeated activeApp(true) calls from stacking
        // parallel chains; the first run comes 60000 ms later.
        ApplicationLoader.mainHandler.removeCallbacks(heartbeatTask);
        ApplicationLoader.mainHandler.postDelayed(heartbeatTask, 60000);
    }

    private void stopHeartbeat() {
        Logger.logDebug("CCService", "关闭心跳任务");
        heartbeatActive = false;
        ApplicationLoader.mainHandler.removeCallbacks(heartbeatTask);
    }

    private boolean heartbeatActive = false;

    /**
     * The task reposts itself only while heartbeatActive is true, so clearing the flag ends a
     * chain even if a run is already under way.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            checkLocationNotice();
            if (heartbeatActive) {
                ApplicationLoader.mainHandler.postDelayed(heartbeatTask, 60000);
            }
        }
    };

    private void checkLocationNotice() {
        if(NetworkUtils.isConnected(this)) {
            // The persisted timestamp throttles the heartbeat and the Wi-Fi triggers together;
            // with a last check at 100000 ms and a current time of 150000 ms, the gap of 50000 is
            // under 60000, so nothing is sent.
            long lastCheckTime = PrefsHelper.getLong("LOCATION_CHECK_TIME");
            if (System.currentTimeMillis() - lastCheckTime >= 60000) {
                // The time is saved before the request, so a request that fails still counts
                // against the 60-second limit.
                PrefsHelper.setLong("LOCATION_CHECK_TIME", System.currentTimeMillis());
                ApplicationLoader.apiClient(0).updateTime(heartbeatActive, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult ret) {
                        if (ret.getData() != null) {
                            try {
                                JSONObject data = (JSONObject) ret.getData();
                                if (data.has("notice")) {
                                    JSONObject notice = data.getJSONObject("notice");
                                    String oldId = PrefsHelper.getString("Location_Notice");
                                    // Ids are compared case-insensitively, and the new id is
                                    // stored before any notification is built, so a notice is
                                    // shown at most once, even if its icon never loads.
                                    if (!oldId.equalsIgnoreCase(notice.getString("id"))) {
                                        PrefsHelper.setString("Location_Notice", notice.getString("id"));
                                        String icon = notice.getString("icon");
                                        final String title = notice.getString("title");
                                        final String description = notice.getString("description");
                                        final String url = notice.getString("url");
                                        // A notice with no icon is posted at once with no bitmap;
                                        // otherwise the icon is loaded as a 120x120 centre-cropped
                                        // bitmap and posted when ready. Both paths use id 8899.
                                        if (TextUtils.isEmpty(icon)) {
                                            PushController.getInstance().notice(8899, null, title, description, url);
                                        } else {
                                            ApplicationLoader.glideManager.load(notice.getString("icon")).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(120, 120) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    PushController.getInstance().notice(8899, resource, title, description, url);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A missing key, a failed cast or a JSON error is only logged; the
                                // notice is not retried until the next throttled check.
                                Logger.logException("CCService", e);
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * 网络连接成功
     */
    private void onWifiConnected(){
        // After a connect, the notice check runs after 3000 ms and the upgrade and contacts checks
        // after 5000 ms; the notice check is still bound by the 60-second throttle.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationNotice();
            }
        }, 3000);
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpgradeChecker.getInstance().check(CCService.this);
                //同步通讯录
                ContactsController.getInstance().check(CCService.this);
            }
        }, 5000);
    }

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String intentAction = intent.getAction();
            // Only network-state and supplicant-state changes are handled; the Wi-Fi-state action,
            // although registered, returns here.
            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intentAction)) {
                if (!WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intentAction)) {
                    return;
                }
                SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                // These supplicant states are dropped before they are mapped to a network state.
                if (supState == null || supState == SupplicantState.INACTIVE || supState == SupplicantState.INVALID || supState == SupplicantState.UNINITIALIZED) {
                    return;
                }
                NetworkInfo.DetailedState networkState = WifiInfo.getDetailedStateOf(supState);
                // Of all the mapped states, only CONNECTED leads to any action.
                switch (networkState) {
                    case CONNECTED:
                        onWifiConnected();
                        return;
                }
            } else {
                NetworkInfo netInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The check requires both a Wi-Fi network type and a CONNECTED state.
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    onWifiConnected();
                }
            }
        }
    };

    private void startCallSound() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        try {
            // The music stream's volume index is read here and later passed as both channel
            // volumes to the pool, which plays on the system stream.
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            // The pool allows one stream. Playback starts in the load-complete callback with loop
            // -1, so it repeats until releaseCallSound stops it.
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
            soundPool.load(this, R.raw.em_outgoing, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundStreamId = soundPool.play(sampleId, curVolume, curVolume, 1, -1, 1f);
                }
            });
        } catch (Exception e) {
        }
    }

    private void releaseCallSound() {
        try {
            if (soundPool != null) {
                // Stops the last stream id that was saved, then releases the pool.
                soundPool.stop(soundStreamId);
                soundPool.release();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 播放接听铃声
     */
    private void startReceiveSound(){
        try {
            if(audioManager == null){
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            // The ringtone is built once from the default notification tone. Looping is turned on
            // through the private field mLocalPlayer; if that field is missing or can't be read,
            // the tone plays just once.
            if(ringtone == null){
                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(this, ringUri);
                try {
                    // 通过反射让铃声循环播放
                    Field field = Ringtone.class.getDeclaredField("mLocalPlayer");
                    field.setAccessible(true);
                    MediaPlayer mediaPlayer = (MediaPlayer) field.get(ringtone);
                    if(mediaPlayer!=null) {
                        mediaPlayer.setLooping(true);
                    }
                } catch (NoSuchFieldException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {

                }
            }
            // Only silent mode suppresses playback; vibrate and normal modes still play.
            boolean isSilent = false;
            if(audioManager!=null){
                int ringerMode = audioManager.getRingerMode();
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    isSilent = true;
                }
            }
            if(!isSilent&&ringtone!=null){
                // Skips play when the tone is already playing, so repeated calls don't restart it.
                if(!ringtone.isPlaying()){
                    String vendor = Build.MANUFACTURER;
                    ringtone.play();
                    // On devices whose manufacturer string contains this text, a background thread
                    // stops the tone after 3000 ms, so looping ends early there.
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    if (ringtone.isPlaying()) {
                                        ringtone.stop();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the tone only if it is playing, and keeps the instance for startReceiveSound to reuse.
     */
    private void stopRingtone(){
        try {
            if(ringtone!=null&&ringtone.isPlaying()){
                ringtone.stop();
            }
        } catch (Exception e) {}
    }

    /**
     * 注册Wifi状态监听器
     */
    private void registerWifiReceiver() {
        // Three actions are registered, but wifiReceiver acts only on network-state and
        // supplicant-state changes.
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiFilter);
    }

}
