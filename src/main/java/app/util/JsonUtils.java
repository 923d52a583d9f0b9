/*
 * Reads typed values from org.json objects without throwing. A missing key or JSON null yields the
 * caller's default, which is null for the two-argument forms. A value of the wrong type is logged
 * through LogUtil and also yields the default. Also converts between String arrays and JSONArray,
 * passing null through.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static Boolean getBoolean(JSONObject json, String name) {
        return getBoolean(json, name, null);
    }

    public static Boolean getBoolean(JSONObject json, String name, Boolean dfll) {
        if (json.has(name)) {
            Object value = json.opt(name);
            // JSONObject.NULL is treated like an absent key and is not logged.
            if (value == JSONObject.NULL) {
                return dfll;
            } else if (value instanceof Boolean) {
                return json.optBoolean(name);
            } else {
                LogUtil.logException(new Throwable("FeastJson: Not a Boolean: name=" + name + ", object=" + value.toString()));
            }
        }
        return dfll;
    }

    public static Float getFloat(JSONObject json, String name) {
        return getFloat(json, name, null);
    }

    public static Float getFloat(JSONObject json, String name, Float dfll) {
        if (json.has(name)) {
            Object obj = json.opt(name);
            if (obj == JSONObject.NULL) {
                return dfll;
            } else if (obj instanceof Number) {
                Double x = json.optDouble(name);
                return x.floatValue();
            } else {
                LogUtil.logException(new Throwable("FeastJson: Not a Float(Number): name=" + name + ", object=" + obj.toString()));
            }
        }
        return dfll;
    }

    public static Integer getInteger(JSONObject json, String name) {
        return getInteger(json, name, null);
    }

    public static Integer getInteger(JSONObject json, String name, Integer dfll) {
        if (json.has(name)) {
            Object obj = json.opt(name);
            if (obj == JSONObject.NULL) {
                return dfll;
            } else if (obj instanceof Integer) {
                return json.optInt(name);
            } else {
                LogUtil.logException(new Throwable("FeastJson: Not an Integer: name=" + name + ", object=" + obj.toString()));
            }
        }

        return dfll;
    }

    public static JSONArray toJsonArray(String[] list) {
        if (list == null) {
            return null;
        }
        JSONArray a = new JSONArray();
        for (int i = 0; i < list.length; i++) {
            a.put(list[i]);
        }
        return a;
    }

    public static String[] toStringArray(JSONArray a) {
        if (a == null) {
            return null;
        }
        int len = a.length();
        String[] list = new String[len];
        for (int i = 0; i < len; i++) {
            // optString turns non-string elements into their text, e.g. the number 5 becomes "5".
            list[i] = a.optString(i);
        }
        return list;
    }
}
