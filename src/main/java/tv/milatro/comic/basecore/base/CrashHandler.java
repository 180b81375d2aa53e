/*
 * Process-wide crash hook: creating it puts it in front of the previous default uncaught-exception
 * handler, and every report goes through one CrashReporter.
 */
package tv.milatro.comic.basecore.base;

import android.app.Application;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    private Application application;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private CrashReporter reporter;
    /**
     * The previous handler is saved before being replaced, so uncaughtException can pass the crash
     * on afterwards.
     */
    private CrashHandler(Application application) {
        this.application = application;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        reporter = new CrashReporter(this.application);
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Later calls return the first instance and ignore their application argument.
     */
    public static CrashHandler initInstance(Application application) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) instance = new CrashHandler(application);
            }
        }
        return instance;
    }

    public void reportNative(String url, String message) {
        try {
            reporter.reportNative(url, message);
        } catch (Exception e) {
            // If the upload itself throws, that exception is sent as a crash instead.
            reporter.reportCrash(e);
            e.printStackTrace();
        }
    }

    public void reportException(String url, Throwable throwable) {
        reporter.reportNative(url, CrashReporter.getStackTraceString(throwable));
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            reporter.reportCrash(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Delegating lets the platform's usual crash handling run after the upload has been
        // started.
        if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
    }

}
