/*
 * Capitalises strings using the locale from AppSettings2, leaving every character after the first
 * unchanged; null and empty input are returned as given.
 */
package app.util;

import app.settings.AppSettings2;

public class StringUtil {

    // Upper-cases the first character of the string
    public static String capitalize(String src) {
        if (src != null) {
            if (src.length() > 1) {
                final String first = src.substring(0, 1).toUpperCase(AppSettings2.getLocale());
                final String remain = src.substring(1);
                return first + remain;
            } else if (src.length() == 1) {
                return src.substring(0, 1).toUpperCase(AppSettings2.getLocale());
            }
        }
        return src;
    }

}
