/*
 * Sets up process-wide support: attachBaseContext installs MultiDex and then Beta's Tinker
 * support, onCreate runs AppInitializer and the upgrade manager, and onTerminate calls
 * Beta.unInit.
 */
package tv.milatro.comic.tv.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.tencent.bugly.beta.Beta;

import tv.milatro.comic.basecore.base.AppInitializer;
import tv.milatro.comic.tv.util.UpgradeManager;

public class HsTVApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Has to run before any class from a secondary dex file is loaded, which is why it happens
        // here, before onCreate.
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        UpgradeManager.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on production devices, so this
        // cleanup rarely runs.
        Beta.unInit();
    }
}
