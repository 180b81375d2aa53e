/*
 * Startup wiring: init stores the context, starts Fresco with the pipeline from ImageConfig,
 * creates the HsDataBase singleton and installs CrashHandler. getApplicationContext() must return
 * an Application, or the cast throws.
 */
package tv.milatro.comic.basecore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import tv.milatro.comic.basecore.dbcore.HsDataBase;
import tv.milatro.comic.basecore.utils.ImageConfig;

public class AppInitializer {
    public static ArrayList<Activity> activityStack = new ArrayList<>();

    public static Context appContext;

    public static void init(Context context) {
        appContext = context;
        com.facebook.drawee.backends.pipeline.Fresco.initialize(appContext, ImageConfig.getImagePipeline(appContext));
        HsDataBase.getInstance(appContext);
        CrashHandler.initInstance((Application) appContext.getApplicationContext());

    }
}
