package tv.milatro.comic;

import android.content.Context;

import com.tencent.bugly.crashreport.common.info.AppInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Bugly names the process from /proc/&lt;pid&gt;/cmdline, which under Robolectric
 * (Process.myPid() is 0) does not exist, so it takes the app's process for a side process and
 * skips its upgrade init. On a device the app's main process carries the package name.
 */
@Implements(AppInfo.class)
public class ShadowBuglyAppInfo {
    @Implementation
    public static String a(Context context, int pid) {
        return context.getPackageName();
    }
}
