/*
 * Turns a minute count into a short localized label. It splits the count into days, hours and
 * leftover minutes, then picks the wording and the singular or plural unit strings from app
 * resources.
 */
package app.util;

import android.content.Context;

import com.jallatia.android.app.R;

public class DurationFormatter {

    /**
     * With a whole day present the minutes are dropped: 1530 gives 1 day, 1 hour and 30 minutes,
     * and only the day and hour labels are shown.
     */
    public static String formatDuration(Context context, float totalMinutes) {
        int minutes = Math.round(totalMinutes);
        int days = minutes < 60*24 ? 0 : minutes/(60*24);

        if(days > 0) {
            minutes = minutes - (days * 60 * 24);
        }

        int hours = minutes < 60 ? 0 : minutes/60;

        if(hours > 0) {
            minutes = minutes - (hours * 60);
        }

        if (days >= 1) {
            if (hours == 0) {
                return (days == 1) ? String.format("%d %s", days,context.getString(R.string.day)) : String.format("%d %s", days,context.getString(R.string.days));
            }
            return (days == 1) ? String.format("%d %s %d %s", days,context.getString(R.string.day),hours,
                    (hours == 1) ? context.getString(R.string.hour) : context.getString(R.string.hours)): String.format("%d %s %d %s", days,context.getString(R.string.days),hours,
                    (hours == 1) ? context.getString(R.string.hour) : context.getString(R.string.hours));
        } else if(hours >= 1) {
            // One hour plus up to 30 minutes is shown as plain minutes: 85 gives 60 + 25 = 85 with
            // the mins label.
            if (hours == 1 && minutes <= 30) {
                int result_hour = 60 + minutes;
                return (result_hour == 1) ? String.format("%d %s", result_hour, context.getString(R.string.min)) : String.format("%d %s", result_hour, context.getString(R.string.mins));
            } else if(minutes == 0) {
                return (hours == 1) ? String.format("%d %s", hours,context.getString(R.string.hour)) : String.format("%d %s", hours,context.getString(R.string.hours));
            } else {
                // Compact form using the h and m labels, e.g. 135 minutes gives 2h 15m.
                return String.format("%d%s %d%s", hours,context.getString(R.string.h),minutes,context.getString(R.string.m));
            }

        } else {
            // Under an hour; 0 and negative inputs also end up here and take the plural label.
            return (minutes == 1) ? String.format("%d %s", minutes,context.getString(R.string.min)) : String.format("%d %s", minutes,context.getString(R.string.mins));
        }
    }
}
