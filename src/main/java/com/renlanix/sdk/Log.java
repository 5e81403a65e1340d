/*
 * Static logging switch for the SDK: each d, e and i call forwards to android.util.Log at the same
 * level, but only after enableLogging has been called. The one-argument forms log with an empty
 * tag, and no shown method turns logging off again.
 */
package com.renlanix.sdk;

public class Log {
    /**
     * Shared by every caller in the process and false at start, so SDK logging is silent by
     * default.
     */
    private static boolean isLoggingEnabled = false;

    public static void enableLogging() {
        isLoggingEnabled = true;
    }

    public static void d(String msg) {
        if (isLoggingEnabled) {
            android.util.Log.d("", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggingEnabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isLoggingEnabled) {
            android.util.Log.e("", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggingEnabled) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        if (isLoggingEnabled) {
            android.util.Log.i("", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggingEnabled) {
            android.util.Log.i(tag, msg);
        }
    }
}
