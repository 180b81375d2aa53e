/*
 * Static wrappers over android.util.Log: debug, log and logDebug write at debug level, info and
 * logInfo at info level, error at error level.
 */
package tv.milatro.comic.basecore.utils;

import android.util.Log;

/**
 * 日志工具，包装 android.util.Log
 */
public class AppLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }
}
