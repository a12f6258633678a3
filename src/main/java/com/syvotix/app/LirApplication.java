/*
 * Sets up process-wide state when the application starts. onCreate stores the application context,
 * initializes the Project singleton, and reads the log-sending preference. It then logs device
 * details, resets the token-store fields, and fills the version and device-id statics before
 * starting foreground tracking, notification support and Firebase. Other code reads the static
 * fields, getAppContext and getSpToken, and getSpToken depends on onCreate having set
 * androidUniqueId first. The class also returns the tracer module list and can post a notification
 * carrying a message count set through reflection.
 */
package com.syvotix.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.services.ForegroundCheck;
import com.syvotix.app.main.services.notifications.NotificationHelper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import ru.ok.tracer.CoreTracerConfiguration;
import ru.ok.tracer.HasTracerConfiguration;
import ru.ok.tracer.TracerConfiguration;
import ru.ok.tracer.crash.report.CrashFreeConfiguration;
import ru.ok.tracer.crash.report.CrashReportConfiguration;
import ru.ok.tracer.disk.usage.DiskUsageConfiguration;
import ru.ok.tracer.heap.dumps.HeapDumpConfiguration;
import ru.ok.tracer.profiler.sampling.SamplingProfilerConfiguration;
import ru.ok.tracer.profiler.systrace.SystraceProfilerConfiguration;

public class LirApplication extends MultiDexApplication implements HasTracerConfiguration {

    /**
     * Tag passed to L.log both as the log tag and as its third argument.
     */
    public static final String N = "APP";

    public static String appVersion;
    public static String androidUniqueId; // уникальный идентификатор
    public static String appDeviceId; // уникальный идентификатор приложения на данном устройстве

    public static SharedPreferences spToken;
    public static boolean spTokenFlag;

    /**
     * Assigned in onCreate, so getAppContext returns null if it is called before the application
     * has been created.
     */
    private static Context context;
    public static boolean sendingLogsIsAllowed;

    private ResolveInfo resolveInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        // получаем контекст приложения и сохраняем его - для дальнейшего использования
        context = this;

        // Must run before the user manager and DB manager are fetched below, including inside
        // getAppDeviceId.
        Project.getProject().init();

        int detectedUserId = Project.getProject().getUserManager().getActiveUserId();
        sendingLogsIsAllowed = Utils.getBooleanTruePref("app_info_send_logs");

        L.log(N, "***************************************************************************************************************************", N, 1);
        L.log(N, "onCreate(): userId = " + detectedUserId + " : androidId = " + Utils.getAndroidId() + " : Android = " + Build.VERSION.RELEASE +
                " : sdk = " + Build.VERSION.SDK_INT + " : Release = " + Utils.getAppVersion()[2], N);

        // хранилище токенов будет открыто при первом обращении
        spToken = null;
        // Together with the null store, this lets exactly one lazy open happen through
        // getSpToken(false).
        spTokenFlag = true;
        // getSpToken returns null while this is empty by Utils.isEmpty, so it is assigned before
        // any token access can happen.
        androidUniqueId = "ANDROID_UNIQUE_ID_PLACEHOLDER";
        // Keeps element 2 of the array from Utils.getAppVersionCode, the same index that the log
        // line above reads from Utils.getAppVersion.
        appVersion = Utils.getAppVersionCode(context)[2];
        getAppDeviceId();
        Utils.getAppFilesPath();

        ForegroundCheck.Companion.init(this);

        Utils.putBooleanPref("app_was_hide_or_close_flag", true);

        FirebaseApp.initializeApp(this);
        NotificationHelper.init(getApplicationContext());

        FirebaseApp.initializeApp(this);
    }

    public static Context getAppContext() {
        return context;
    }

    // устаналиваем уникальный идентификатор устройства
    private void getAppDeviceId() {
        // Reuses the stored id when there is one. Otherwise it creates a random UUID and saves it
        // under "app_device_id", so later starts read the same value back as long as that storage
        // is kept.
        String uuid = Project.getProject().getDBManager().getStString("app_device_id");
        if (Utils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Project.getProject().getDBManager().setStString("app_device_id", uuid);
        }
        appDeviceId = uuid;
    }

    /*
     - alignForSave - true - хранилище токенов запрашивается заново,
                      false - хранилище запрашивается только при первом обращении, далее возвращается сохраненное
     */
    public static SharedPreferences getSpToken(boolean alignForSave) {
        // No store is opened or returned until onCreate has set a non-empty androidUniqueId.
        if (Utils.isEmpty(androidUniqueId)) {
            return null;
        }
        if (alignForSave) {
            spToken = Utils.getSpToken(true);
            return spToken;
        }
        // The flag is cleared before the lookup, so if Utils.getSpToken(false) returns null it is
        // not retried on later calls. Only a call with alignForSave true fetches the store again.
        if (spToken == null && spTokenFlag) {
            spTokenFlag = false;
            spToken = Utils.getSpToken(false);
        }
        return spToken;
    }

    /**
     * Builds a notification with empty text and sets its message count to 5 through reflection. It
     * then posts it with id 0, only when a home activity resolves.
     */
    public void setBadge2() {
        // The home activity is resolved once and cached, and the app's own icon serves as the small icon.
        if (resolveInfo == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        if (resolveInfo != null) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(getApplicationInfo().icon)
                    .build();

            try {
                // If Notification has no extraNotification field or the target has no
                // setMessageCount(int), the exception is caught below and nm.notify is never
                // reached, so nothing is posted.
                Object miui = notification.getClass().getDeclaredField("extraNotification").get(notification);
                Method method = miui.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(miui, 5);
                nm.notify(0, notification);
            } catch (Exception ex) {
            }
        }
    }

    private boolean isMainProcess() {
        return getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Finds this process's name by matching its pid against the running app processes, and returns
     * "" when no entry matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    @Override
    public List<TracerConfiguration> getTracerConfiguration() {
        // Lists the tracer modules to enable, each built with its builder's defaults.
        return Arrays.asList(
                new CoreTracerConfiguration.Builder().build(),
                new CrashReportConfiguration.Builder()
                        .build(),
                new DiskUsageConfiguration.Builder().build(),
                new CrashFreeConfiguration.Builder().build(),
                new HeapDumpConfiguration.Builder().build(),
                new SystraceProfilerConfiguration.Builder().build(),
                new SamplingProfilerConfiguration.Builder().build()
        );
    }
}
