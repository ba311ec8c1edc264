/*
 * Sets up process-wide state when the application is created: the shared context, a main-thread
 * handler, the image loader and one shared API client. The service, IM, Facebook and ad setup runs
 * only when the current process name equals the main process name. Activities then call
 * postInitApplication and the service calls postInitService; both send a device string to the API
 * client. Integer settings are cached over preferences. Analytics helpers send events to the
 * Facebook logger and to Crashlytics Answers.
 */
package me.garlenex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.EMUser;
import me.garlenex.service.CCService;
import me.garlenex.service.ICCService;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ApplicationHelper;
import me.garlenex.utils.DeviceUtils;
import me.garlenex.utils.DispatchQueue;
import me.garlenex.utils.Logger;
import me.garlenex.ui.im.IMController;
import me.garlenex.ads.AdHelper;

public class ApplicationLoader extends MultiDexApplication {

    /**
     * Assigned once in onCreate. Volatile so that threads started later see the assigned
     * references.
     */
    public static volatile Context appContext;
    public static volatile Handler mainHandler;
    public static volatile RequestManager glideManager;
    // the names other parts of the app use for mainHandler and glideManager
    public static volatile Handler handler, applicationHandler;
    public static volatile RequestManager imageLoader;

    /**
     * Set only by postInitApplication and never cleared here.
     */
    public static Activity currentActivity;
    private static ApiClient apiClientInstance;
    /**
     * Remote interface proxy. It stays null until the binding connects and is reset to null on
     * disconnect, so callers must check it.
     */
    public static ICCService service;

    /**
     * Created only in the main UI process. dd checks it for null, so events logged from other
     * processes are ignored.
     */
    private static AppEventsLogger analytics;
    private static String processName;
    /**
     * postInitApplication sets this unconditionally, so a later postInitService in the same
     * process does nothing.
     */
    private static volatile boolean initialized = false;
    private static ApplicationLoader instance;
    public static ApplicationLoader getInstance() {
        return instance;
    }

    public static final DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static final ExecutorService ioExecutor=Executors.newSingleThreadExecutor();
    public static final ExecutorService cachedExecutor=Executors.newCachedThreadPool();


    /**
     * getConfig caches only positive values, while setConfig caches any value.
     */
    private static final HashMap<String,Integer> configCache= new HashMap<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of setup so getInstance works during initialization.
        instance = this;
        Fabric.with(this, new Crashlytics());
        appContext = getApplicationContext();
        // A single handler on the main looper, shared under three names.
        mainHandler = handler = applicationHandler = new Handler(appContext.getMainLooper());


        apiClientInstance = ApiClient.instance(appContext);
        glideManager = imageLoader = Glide.with(this);
        // onCreate runs in every process. Other processes get only the context, handler, API
        // client and image loader, and skip the service, IM, Facebook and ads setup.
        if (isUIApplication(this)) {
            startService(appContext);
            IMController.getInstance().init(appContext);
            new ApplicationHelper(this);

            FacebookSdk.sdkInitialize(getApplicationContext());
            analytics = AppEventsLogger.newLogger(appContext);

            AdHelper.init(this);
        }
    }

    /**
     * Example: a stored 5 is cached on first read. A stored 0 is read from preferences on every
     * call because it never enters the cache.
     */
    public static int getConfig(String key){
        if(configCache.containsKey(key)){
            return configCache.get(key);
        }else{
            int  configV=PrefsHelper.getInteger(key);
            if(configV>0){
                configCache.put(key,configV);
            }
            return configV;
        }
    }

    public static void setConfig(String key,int value){
        PrefsHelper.setInteger(key,value);
        configCache.put(key,value);
    }

    /**
     * There is one shared client, so the request id set by the latest caller is the one every
     * holder of the client sees.
     */
    public static ApiClient apiClient(int requestId){
        apiClientInstance.setRequestId(String.valueOf(requestId));
        return apiClientInstance;
    }

    public static boolean isUIApplication(Context context) {
        String packageName = getProcessName(context);
        return "me.garlenex".equals(packageName);
    }

    public static boolean isServiceApplication(Context context) {
        String packageName = getProcessName(context);
        return "me.garlenex.service".equals(packageName);
    }

    /**
     * Binds the service, marks the app initialized, loads the locale and user session, then sends
     * a device string with service=0.
     */
    public static void postInitApplication(Activity activity) {
        currentActivity = activity;
        bindCoreService(appContext);
        initialized = true;
        try {
            LocaleController.getInstance();
        } catch (Exception e) {
            Logger.logException("Application", e);
        }
        //load the state
        UserSession.loadConfig();
        //network
        apiClientInstance.setUserDevice(getUA(false));
    }

    /**
     * Runs only once per process and sends service=1.
     */
    public static void postInitService() {
        if (!initialized) {
            initialized = true;
            try {
                LocaleController.getInstance();
            } catch (Exception e) {
                Logger.logException("Application", e);
            }

            //network
            apiClientInstance.setUserDevice(getUA(true));
        }
    }

    /**
     * Also stores the isService flag in preferences. The try block stops at the first lookup that
     * throws, so that field and all later ones keep their defaults. Example output:
     * imei=…&model=unknown&language=en&version=unknown&os=Android 28&service=1 when the language
     * lookup fails.
     */
    public static String getUA(Boolean isService) {
        String imei = "0000";
        String lang = "en";
        String model = "unknown";
        String version = "unknown";
        String osVersion = "Android " + Build.VERSION.SDK_INT;
        String service = isService ? "1" : "0";
        PrefsHelper.setBoolean("isService", isService);
        try {
            imei = DeviceUtils.getIMEI(appContext);
            lang = LocaleController.getLocalLanguage();
            model = Build.MANUFACTURER;
            version = String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
            osVersion = "Android " + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Logger.logException("Application", e);
        }
        return "imei=" + imei +
                "&model=" + model +
                "&language=" + lang +
                "&version=" + version +
                "&os=" + osVersion +
                "&service=" + service;
    }

    /**
     * Posts to the main thread. The name is joined with underscores, e.g. ("chat","open",null)
     * gives chat_open. Nothing is logged when event is null or the logger was never created.
     */
    public static void dd(final String event, final String action, final String name){
        if(event==null){
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(analytics==null){
                    return;
                }
                if(name!=null){
                    analytics.logEvent(event + "_" + action + "_" + name);
                }else{
                    analytics.logEvent(event + "_" + action);
                }
            }
        });
    }

    /**
     * Gender falls back to 0 without a user. Country comes from the session, or from the locale
     * when the session value is empty.
     */
    private static void logAnswersEvent(CustomEvent event) {
        int sex = UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().gender : 0;
        String country = UserSession.getCountry();
        if(TextUtils.isEmpty(country)){
            country=LocaleController.getInstance().getCountry();
        }

        //send event
        Answers.getInstance().logCustom(event.putCustomAttribute("gender", String.valueOf(sex)).putCustomAttribute("country", country));
    }

    public static void ddEvent(String eventName) {
        logAnswersEvent(new CustomEvent(eventName));
    }

    public static void ddEvent(String eventName, String category) {
        logAnswersEvent(new CustomEvent(eventName).putCustomAttribute("type", category));
    }

    public static void ddError(String type) {
        logAnswersEvent(new CustomEvent("Error").putCustomAttribute("type", type));
    }

    public static void ddSignup(String method, boolean success) {
        // Gender falls back to -1 here, not 0 as in logAnswersEvent.
        int sex = UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().gender : -1;
        String country = LocaleController.getInstance().getCountry();
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod(method)
                .putCustomAttribute("gender", String.valueOf(sex))
                .putCustomAttribute("country", country)
                .putSuccess(success));
    }

    public static void ddLogin(String method, boolean success) {
        int sex = UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().gender : -1;
        String country = LocaleController.getInstance().getCountry();
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(method)
                .putCustomAttribute("gender", String.valueOf(sex))
                .putCustomAttribute("country", country)
                .putSuccess(success));
    }

    /**
     * Logs an Answers event and an exception whose cause carries the user id and message. Codes
     * 200 and 201 also fetch the IM credentials again, store them in the session and log in with
     * them.
     */
    public static void ddSendMessageError(final int code ,final String msg) {
        logAnswersEvent(new CustomEvent("SendMessageError").putCustomAttribute("code", String.valueOf(code)));
        int mid=UserSession.getCurrentUser()!=null?UserSession.getCurrentUser().userId:0;
        Logger.logException("Error", new Throwable("SendMessageError:" + code,new Exception(mid+":"+msg)));
        if(code==200||code==201){
            // fetch the IM account again and log in with it
            ApplicationLoader.apiClient(0).doChatUser(new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult rs) {
                    if(rs.isOk()){
                        EMUser data=(EMUser)rs.getData();
                        UserSession.setCurrentUserIM(new UserSession.ImAccount(data.getEasemobId(),data.getEasemobPwd()));
                        IMController.getInstance().login(data.getEasemobId(), data.getEasemobPwd(), null);
                    }
                }
            });
        }
    }

    /**
     * Finds the current process by matching its pid in the running process list. A null list sets
     * an empty name, so both isUIApplication and isServiceApplication return false. If the pid is
     * not found, the name stays null and the lookup repeats on the next call.
     */
    private static String getProcessName(Context context) {
        if (processName == null) {
            synchronized (Application.class) {
                if (processName == null) {
                    int pid = android.os.Process.myPid();
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
                    if (list != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                            if (appProcess.pid == pid) {
                                processName = appProcess.processName;
                                break;
                            }
                        }
                    } else {
                        processName = "";
                    }
                }
            }

        }
        return processName;
    }

    /**
     * Starts the service. On KitKat and later it also cancels any alarm registered with an equal
     * PendingIntent (request code 0, same target). All exceptions are ignored.
     */
    public static void startService(Context context){
        try {
            context.startService(new Intent(context, CCService.class));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PendingIntent pintent = PendingIntent.getService(context, 0, new Intent(context, CCService.class), 0);
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarm.cancel(pintent);
            }

        } catch (Exception ignore) {
        }
    }
    private static void bindCoreService(Context context) {
        // BIND_AUTO_CREATE creates the service if it is not running. All bindings share the one
        // static connection object.
        context.bindService(new Intent(context, CCService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private final static ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = ICCService.Stub.asInterface(binder);
            try {
                // Tells the service the app is active. A remote failure only prints a stack trace.
                service.activeApp(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Logger.logDebug("Application", "service connected");
        }

        public void onServiceDisconnected(ComponentName className) {
            Logger.logDebug("Application", "service disconnected");
            service = null;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            LocaleController.getInstance().onDeviceConfigurationChange(newConfig);
            AndroidUtilities.checkDisplaySize();
        } catch (Exception e) {
            Logger.logException("Application", e);
        }
    }

    public static void updateTime() {
        apiClientInstance.updateTime(true, null);
    }

    public static void updateLocation(Location location, String[] address) {
        // A null location is ignored. Longitude is passed before latitude.
        if (location != null) {
            apiClientInstance.updateLocation(location.getLongitude(), location.getLatitude(), address, null);
        }
    }

}
