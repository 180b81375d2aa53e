/*
 * Gives models one way to run API calls: request() subscribes the observable on the io scheduler,
 * delivers on the Android main thread and sends the outcome to a ResultCallback. While a request
 * is live, its Disposable sits in the subclass's map; it is added in onSubscribe and removed on
 * completion or error, so disposeAll() can cancel whatever is still running. Errors are logged
 * and, unless the message is an HTTP 404, uploaded through logError. Header changes go to the
 * RetrofitClient instance taken at construction.
 */
package tv.milatro.comic.basecore.base;

import android.app.Application;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import tv.milatro.comic.basecore.dbcore.HsDataBase;
import tv.milatro.comic.basecore.netcore.HsApiResult;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.RetrofitClient;
import tv.milatro.comic.basecore.utils.AppLogger;

/**
 * Base for models that send network requests and track their subscriptions. Subclasses supply the
 * tracking map through getDisposableMap().
 */
public abstract class BaseModel {
    private static final String TAG = BaseModel.class.getSimpleName();
    protected HsDataBase database;
    private RetrofitClient apiManager;
    /**
     * Becomes true only through setCommonParams and is never reset; setParams leaves it unchanged.
     */
    private boolean paramsSet;

    /**
     * The application is used only to build the database singleton the first time it is requested.
     */
    public BaseModel(Application application) {
        database = HsDataBase.getInstance(application);
        apiManager = RetrofitClient.getInstance();
    }

    /**
     * Does nothing until CrashHandler.initInstance has run, nor for a failed log upload itself. A
     * null throwable sends msg as it is; otherwise the stack trace is sent and msg is ignored.
     */
    private void logError(String url, Throwable throwable, String msg) {
        if (CrashHandler.getInstance() != null && !(this instanceof CrashReporter)) {
            if (throwable == null) {
                CrashHandler.getInstance().reportNative(url, msg);
            } else {
                CrashHandler.getInstance().reportException(url, throwable);
            }
        }
    }

    /**
     * 生成请求对象
     */
    public <T> T createApi(Class<T> service) {
        // Delegates to the client from RetrofitClient.getInstance(), which is held since
        // construction.
        return apiManager.create(service);
    }


    public HsDataBase getDatabase() {
        return database;
    }


    /**
     * retry(3L) resubscribes after an error up to three times, so onError fires only after four
     * failed attempts. A non-200 code arrives through onNext and is never retried.
     */
    public <X> void request(final Observable<HsApiResult<X>> observable,
                             final ResultCallback<X> callback) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retry(3L)
                .subscribe(new Observer<HsApiResult<X>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keyed by this observer, so each request keeps its own entry in the map.
                        if (getDisposableMap() != null) {
                            getDisposableMap().put(toString(), d);
                        }
                    }

                    @Override
                    public void onNext(HsApiResult<X> result) {
                        // Only 200 counts as success; any other code, for example 401, reaches
                        // callback.onError with the server's own code and message.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onSuccess(result.getCode(), result.getMsg(), result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // 10001 marks a thrown error, as opposed to a server code delivered
                            // through onNext.
                            callback.onError(10001, e.getMessage());
                        }
                        // Removing the entry keeps finished requests out of the map, so disposeAll
                        // only touches live ones.
                        if (getDisposableMap() != null)
                            getDisposableMap().remove(toString());
                        AppLogger.log(TAG,"onError:"+e.getMessage());
                        // 404 errors are not reported
                        if(!"HTTP 404 NOT FOUND".equalsIgnoreCase(e.getMessage())){
                            logError("api/apk/requestOrResponse/status/failure", e,null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getDisposableMap() != null)
                            getDisposableMap().remove(toString());
                    }
                });
    }


    public void setCommonParams(Map<String, String> requestHeaders) {
        apiManager.setHeadersIfAbsent(requestHeaders);
        this.paramsSet = true;
    }
    protected void setParams(Map<String, String> requestHeaders) {
        // Unlike setCommonParams, this does not mark the model as configured for isParamsSet().
        apiManager.setHeaders(requestHeaders);
    }

    public boolean isParamsSet() {
        return paramsSet;
    }


    protected abstract Map<String, Disposable> getDisposableMap();


    /**
     * Disposes every tracked request and empties the map. iterator.remove deletes each entry
     * during the walk, which avoids the ConcurrentModificationException a direct map.remove would
     * raise on a HashMap.
     */
    public void disposeAll() {
        Map<String, Disposable> map = getDisposableMap();
        if (map != null && !map.isEmpty()) {
            AppLogger.log(TAG, "disposed is run. getDisposableMap() size :"+map.size());
            Set<Map.Entry<String, Disposable>> entrySet = map.entrySet();
            Iterator<Map.Entry<String, Disposable>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Disposable> entry = iterator.next();
                entry.getValue().dispose();
                iterator.remove();
            }
        }
    }
}
