/*
 * Passes log calls to android.util.Log only while the shared enabled flag is true. Otherwise each
 * call does nothing.
 */
package app.android.util;

import android.util.Log;

/**
 * Writes to android.util.Log only while enabled (MainActivity turns it on for debuggable builds).
 */
public class Logger {

    /**
     * A public static flag that any code can change. It is read on every call, so a change takes
     * effect at once.
     */
    public static boolean enabled = false;

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        // The message is formatted only inside the check, so calls made while logging is off skip
        // the String.format work.
        if (enabled) Log.i(tag, String.format(format, args));
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        if (enabled) Log.v(tag, String.format(format, args));
    }
}
