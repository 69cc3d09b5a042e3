/*
 * Sends every app log line through one private write method to android.util.Log, under the tag
 * "Log2", at the matching priority. A Throwable is printed with its stack trace and any other
 * object with String.valueOf. Clearing enabled silences every method at once; the many wrappers
 * differ only in priority.
 */
package com.jaltalor.util;

import android.util.Log;

/** Writes the app's log to android.util.Log while enabled. */
public class Log2 {
    private static final String TAG = "Log2";
    /**
     * Read on every write. Tests turn it on and off and read the output from ShadowLog by this
     * tag.
     */
    public static boolean enabled = true;
    public static boolean debugEnabled = false;

    private static void write(int priority, Object message) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            Log.println(priority, TAG, message instanceof Throwable
                    ? Log.getStackTraceString((Throwable) message) : String.valueOf(message));
        }
    }

    public static void log(Object message) { write(Log.DEBUG, message); }
    public static void logException(Exception e) { write(Log.ERROR, e); }
    public static void logDebug(String message) { write(Log.DEBUG, message); }
    public static void logWarn(String message) { write(Log.WARN, message); }
    public static void logError(String message) { write(Log.ERROR, message); }
    public static void v(Object message) { write(Log.VERBOSE, message); }
    public static void d(Object message) { write(Log.DEBUG, message); }
    public static void i(Object message) { write(Log.INFO, message); }
    public static void w(Object message) { write(Log.WARN, message); }
    public static void e(Object message) { write(Log.ERROR, message); }
    public static void info(String message) { write(Log.INFO, message); }
    public static void debug(String message) { write(Log.DEBUG, message); }
    public static void warn(String message) { write(Log.WARN, message); }
    public static void error(String message) { write(Log.ERROR, message); }
}
