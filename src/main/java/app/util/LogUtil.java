package app.util;

import android.util.Log;

import app.logging.CrashReporter;
import app.settings.AppSettings2;

// All logging is filtered by the setting AppSettings2.isLoggingEnabled().


public class LogUtil {

    private LogUtil() {
        // Prevent accidental instantiation of this class
    }

    // This method helps a caller convert a boolean value to a string.
    public static String boolToString(Boolean value) {
        // Returns the text "null" instead of failing on unboxing.
        if (value == null) {
            return "null";
        } else if (value) {
            return "true";
        } else {
            return "false";
        }
    }

    public static void debug(String message) {
        // With getLogLevel() at 17, this condition and the matching ones below are always false,
        // so nothing is written to Log.
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.DEBUG) {
            String tag = getCallerTag();
            Log.d(tag, message);
        }
    }


    // Logs with an explicitly given tag instead of the caller
    public static void debugWithTag(String tag, String message) {
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }


    /**
     * Falls back to CrashReporter whenever the device log is skipped, which at the current level
     * is every call.
     */
    public static void logException(Throwable ex) {
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.ERROR) {
            final String tag = getCallerTag();
            Log.e(tag, Log.getStackTraceString(ex), ex);
        } else {
            // When the exception is not logged on the device, report it to the crash reporting service instead.
            CrashReporter.logException(ex, false);
        }

    }


    public static void error(String message) {
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.ERROR) {
            final String tag = getCallerTag();
            Log.e(tag, message);
        }
    }


    /**
     * The tag names the first frame after the run of LogUtil frames, for example
     * "Feast::ReviewPromptUtil:shouldPromptReview:42".
     */
    private static String getCallerTag() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        int nextIndex = 0;
        for (int i = 0; i < elements.length; i++) {
            StackTraceElement element = elements[i];
            if (element.getClassName().equals(LogUtil.class.getName())) {
                // advance index while we find other LogUtil calls
                while (i < elements.length && elements[i].getClassName().equals(LogUtil.class.getName())) {
                    i++;
                }
                // the next call is actually the caller of LogUtil
                nextIndex = i;
                break;
            }
        }

        // If no LogUtil frame is found, or every remaining frame is LogUtil, frame 0 is used.
        if (nextIndex <= 0 || nextIndex >= elements.length) {
            // caller not found, so we'll just use the first caller
            nextIndex = 0;
        }

        StackTraceElement frameToLog = elements[nextIndex];
        String className = frameToLog.getClassName();
        String methodName = frameToLog.getMethodName();
        int lineNumber = frameToLog.getLineNumber();

        String simpleClassName = className.substring(className.lastIndexOf(".") + 1);

        // Create a label String to identify the calling class and method
        return "Feast::" + simpleClassName + ":" + methodName + ":" + lineNumber;
    }


    public static void info(String message) {

        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.INFO) {
            final String tag = getCallerTag();
            Log.i(tag, message);
        }
    }


    public static void infoWithTag(String tag, String message) {
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.INFO) {
            Log.i(tag, message);
        }
    }


    /**
     * Unlike logException, this sends nothing to CrashReporter when the log is skipped.
     */
    public static void logThrowable(Throwable throwable) {
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.ERROR) {
            final String tag = getCallerTag();
            Log.e(tag, Log.getStackTraceString(throwable), throwable);
        }
    }


    public static void warnWithTag(String tag, String message) {
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.WARN) {
            Log.w(tag, message);
        }
    }


    public static void warnWithThrowable(String tag, Throwable ex) {
        if (AppSettings2.isLoggingEnabled() && getLogLevel() <= Log.WARN) {
            Log.w(tag, Log.getStackTraceString(ex), ex);
        }
    }


    // Higher than every Log priority
    private static int getLogLevel() {
        return 17;
    }
}
