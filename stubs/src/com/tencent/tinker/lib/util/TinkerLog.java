// Stand-in for Tinker (Tencent's hot-patch framework), which no registry here serves: its log,
// which Bugly's Beta and TinkerManager write to through the log implementation they set.
package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Only e, i, w and d have static forms in this stub; Tinker's own TinkerLog also offers static v
 * and printErrStackTrace.
 */
public class TinkerLog {
    public interface TinkerLogImp {
        void v(String tag, String format, Object... params);

        void i(String tag, String format, Object... params);

        void w(String tag, String format, Object... params);

        void d(String tag, String format, Object... params);

        void e(String tag, String format, Object... params);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... params);
    }

    private static TinkerLogImp imp;

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    public static void e(String tag, String format, Object... params) {
        if (imp != null) imp.e(tag, format, params); else Log.e(tag, String.format(format, params));
    }

    public static void i(String tag, String format, Object... params) {
        if (imp != null) imp.i(tag, format, params); else Log.i(tag, String.format(format, params));
    }

    public static void w(String tag, String format, Object... params) {
        if (imp != null) imp.w(tag, format, params); else Log.w(tag, String.format(format, params));
    }

    public static void d(String tag, String format, Object... params) {
        if (imp != null) imp.d(tag, format, params); else Log.d(tag, String.format(format, params));
    }
}
