package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's time source: wall-clock time in epoch milliseconds. */
public class Clock {

    public static long now() {
        return System.currentTimeMillis();
    }

    /** An epoch-ms time as ISO 8601 text in UTC, for example "2024-05-01T12:00:00.000Z". */
    public static String format(long timeMs) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMs));
    }
}
