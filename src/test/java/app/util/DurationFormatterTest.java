/*
 * Checks the strings that formatDuration builds from a count of minutes, using the application's
 * resources.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DurationFormatterTest {

    /** Job 15, the recipe times: minutes split into days, hours and minutes. */
    @Test
    public void durationsSplitIntoDaysHoursAndMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        // A fraction under one minute still gives 1 min.
        assertEquals("1 min", DurationFormatter.formatDuration(context, 0.6f));
        // 75 stays in minutes, 120 becomes whole hours, and 150 is split into 2h 30m.
        assertEquals("75 mins", DurationFormatter.formatDuration(context, 75));
        assertEquals("2 hours", DurationFormatter.formatDuration(context, 120));
        assertEquals("2h 30m", DurationFormatter.formatDuration(context, 150));
        // 1530 minutes is one day plus 90 minutes. Once days are shown, only the whole hour
        // remains and the minutes are dropped.
        assertEquals("1 day 1 hour", DurationFormatter.formatDuration(context, 1530));
        assertEquals("2 days", DurationFormatter.formatDuration(context, 2 * 24 * 60));
    }
}
