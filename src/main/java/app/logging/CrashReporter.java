package app.logging;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's crash-report front. Keys, log lines and reported exceptions are kept in memory for the
 * life of the process and written to the log; nothing is sent to an outside service.
 */
public class CrashReporter {

    /** The oldest Android version the app runs on (the manifest's minSdkVersion). */
    private static final int MIN_SUPPORTED_SDK = 21;

    static final Map<String, Object> keys = new LinkedHashMap<>();
    static final List<String> logLines = new ArrayList<>();
    static final List<Throwable> exceptions = new ArrayList<>();

    public static void setStringKey(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
        LogUtil.debug("crash key " + key + " = " + value);
    }

    public static void setLongKey(String key, long value) {
        synchronized (keys) {
            keys.put(key, value);
        }
        LogUtil.debug("crash key " + key + " = " + value);
    }

    /** Names the user in later reports: user and device uuid, name and email. */
    public static void setUserInfo(Context context) {
        setStringKey("User UUID", AppSettings.getString(AppSettings.userUuidKey));
        setStringKey("Device UUID", AppSettings.getString(AppSettings.deviceUuidKey));
        setStringKey("Name", AppPrefs.getFullName());
        setStringKey("Email", AppPrefs.getEmail());
    }

    public static void log(String message) {
        synchronized (logLines) {
            logLines.add(message);
        }
        LogUtil.debug("crash log: " + message);
    }

    public static void logException(Throwable throwable, boolean fatal) {
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
        setStringKey("Last exception", (fatal ? "fatal: " : "") + throwable);
        LogUtil.logThrowable(throwable);
    }

    /** Notes in the report when the activity runs on an Android version older than the app supports. */
    public static void warnUnsupportedVersion(Activity activity, Handler handler) {
        setLongKey("SDK", Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < MIN_SUPPORTED_SDK) {
            handler.post(() -> log("Unsupported Android version " + Build.VERSION.SDK_INT + " in "
                    + activity.getClass().getSimpleName()));
        }
    }
}
