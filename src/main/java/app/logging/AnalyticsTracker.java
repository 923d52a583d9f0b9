package app.logging;

import android.app.Application;
import android.content.Context;

import com.jallatia.android.app.R;

import app.settings.AppSettings;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics front. Events, user properties and the user id are kept in memory for the
 * life of the process and written to the log; nothing is sent to an outside service. The server
 * turns tracking off through AppSettings.enableAmplitudeKey (see updateEnabledState).
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private static String appName;
    private static boolean disabled = false;

    /** Each tracked event: its name and its properties (an empty map when it has none). */
    final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    final Map<String, Object> properties = new LinkedHashMap<>();
    String userId;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public static void init(Context context, Application application) {
        appName = application.getString(R.string.register_user_app_name);
        getInstance().updateEnabledState();
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static String getAppName() {
        return appName;
    }

    /** A missing flag counts as enabled. */
    public void updateEnabledState() {
        disabled = !AppSettings.getBoolean(AppSettings.enableAmplitudeKey, true);
        LogUtil.debug("analytics disabled = " + disabled);
    }

    public void setUserId(String userId) {
        synchronized (this) {
            this.userId = userId;
        }
        LogUtil.debug("analytics user id = " + userId);
    }

    public void trackEvent(String event) {
        trackEventWithProperties(event, null);
    }

    public void trackEventWithProperty(String event, String key, Object value) {
        Map<String, Object> props = new HashMap<>();
        props.put(key, value);
        trackEventWithProperties(event, props);
    }

    public void trackEventWithProperties(String event, Map<String, ?> props) {
        if (disabled) {
            return;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        if (props != null) {
            copy.putAll(props);
        }
        synchronized (this) {
            events.add(new java.util.AbstractMap.SimpleImmutableEntry<>(event, copy));
        }
        LogUtil.debug("analytics event: " + event + " " + copy);
    }

    public void trackScreen(String screen) {
        trackEventWithProperty("Screen Viewed", "Screen", screen);
    }

    public void trackProperty(String key, Object value) {
        Map<String, Object> props = new HashMap<>();
        props.put(key, value);
        trackProperties(props);
    }

    public void trackProperties(Map<String, ?> props) {
        if (disabled || props == null) {
            return;
        }
        synchronized (this) {
            properties.putAll(props);
        }
        LogUtil.debug("analytics properties: " + props);
    }
}
