/*
 * Uploads reports through LogApi using BaseModel.request. reportNative sends a url and a message,
 * while reportCrash sends the exception's class name and stack trace and also logs them locally.
 */
package tv.milatro.comic.basecore.base;

import android.app.Application;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.milatro.comic.basecore.netcore.HsApiResult;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.api.LogApi;
import tv.milatro.comic.basecore.utils.AppLogger;

public class CrashReporter extends BaseModel {

    private Map<String, Disposable> disposables = new ConcurrentHashMap<>();
    /**
     * Passed to request as it is; request checks it for null before each call.
     */
    private ResultCallback<String> callback;
    private static final String LOG_TAG = CrashReporter.class.getName();
    private LogApi logApi;

    public CrashReporter(Application application) {
        super(application);
    }


    /**
     * Prints the full trace, causes included, into a string; if printing throws, the placeholder
     * text is returned instead.
     */
    public static String getStackTraceString(Throwable thx) {
        String strException = "ErrorInfoFromException_Throwable_cover_To_String_Exception";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            thx.printStackTrace(pw);
            strException = sw.getBuffer().toString();
        } catch (Exception e) {

        }
        return strException;
    }

    public void reportNative(String url, String message) {
       // Created on first use, then reused by both report methods.
       if(logApi ==null) logApi = createApi(LogApi.class);

        Observable<HsApiResult<String>> observable = logApi.uploadRequestLog(url, "apkNative", message);
         request(observable, callback);

    }

    public void reportCrash(Throwable e ) {
        if(logApi ==null)  logApi = createApi(LogApi.class);
        String className = e.getClass().getName();
        String message = getStackTraceString(e);

        // Sent to a fixed path with the class name, for example java.lang.NullPointerException,
        // kept separate from the trace text.
        Observable<HsApiResult<String>> observable = logApi.postCrashLog("postCrashLog/apk/uncaught/Exception", "apkNative", className,message);
        request(observable, callback);
        AppLogger.log(LOG_TAG,className+"\n"+message);


    }

    @Override
    protected Map<String, Disposable> getDisposableMap() {
        // request() adds and removes entries while uploads run, so the map is a concurrent one.
        return disposables;
    }



}
