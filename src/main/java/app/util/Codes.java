/*
 * Holds fixed tag strings as public static fields, not final, so any code can reassign them.
 */
package app.util;

public class Codes {
    public static String DIET_TAG = "DIET";
    public static String PROFILE_TAG = "PROFILE";
    public static String COURSE_TAG = "COURSE";
    public static String BROWSABLE_TAG = "BROWSABLE";

    public static String T385_TAG = "T.385";
    public static String T291_TAG = "T.291";
}
