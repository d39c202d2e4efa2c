/*
 * Static helpers that forward to Logger only while enabled is true, at info or error level, with
 * either the caller's tag or the fixed tag VideoLog. The formatted variants call String.format
 * only when enabled, so disabled logging skips formatting.
 */
package app.video.util;

import app.base.util.Logger;

public class ErrorLogger {
    public static boolean enabled = true;
    public static void logFormatted(String tag, String format, Object... args) {
        if (enabled) Logger.info(tag, String.format(format, args));
    }

    public static void logWithTag(String tag, String msg) {
        if (enabled) Logger.error(tag, msg);
    }

    public static void logFormattedDefault(String format, Object... args) {
        ErrorLogger.logFormatted("VideoLog", format, args);
    }

    public static void logDefault(String msg) {
        if (enabled) Logger.error("VideoLog", msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        if (enabled) Logger.info(tag, msg);
    }

    public static void logInfoDefault(String msg) {
        if (enabled) Logger.info("VideoLog", msg);
    }
}
