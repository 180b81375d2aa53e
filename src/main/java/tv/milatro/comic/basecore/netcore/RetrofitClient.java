/*
 * Lazily builds one shared Retrofit for the API. The constructor prepares a disk cache and a cache
 * interceptor, and the first create call adds a header interceptor and wires both into an OkHttp
 * client. That client gets 30-second timeouts, Gson conversion and RxJava2 call adapters. Headers
 * go in through setHeadersIfAbsent before that first create, or later through setHeaders, which
 * rebuilds the client. Every header interceptor reads the headers field when a request runs, so
 * replacing the map also affects older services.
 */
package tv.milatro.comic.basecore.netcore;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import tv.milatro.comic.basecore.base.AppInitializer;
import tv.milatro.comic.basecore.netcore.api.DownloadApi;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;

public class RetrofitClient {

    public static final String TAG = RetrofitClient.class.getName();

    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder okHttpBuilder;
    private Retrofit retrofit;
    private Cache cache;
    private Interceptor headerInterceptor;
    private Interceptor cacheInterceptor;
    private Map<String, String> headers;

    private RetrofitClient() {
        retrofitBuilder = new Retrofit.Builder();
        okHttpBuilder = new OkHttpClient.Builder();
        File cacheDir = new File(AppInitializer.appContext.getExternalCacheDir(), "Hs_Comic_Cache");
        // 150 * 1024 * 1024 is 157,286,400 bytes of response cache under the app's external cache
        // directory.
        cache = new Cache(cacheDir, 150 * 1024 * 1024);
        initCacheInterceptor();
    }

    /**
     * The holder class is loaded, and the constructor run, only on the first getInstance call.
     * Class initialization guarantees that this happens once.
     */
    private static class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void applyExtraConfig() {

    }

    private void initCacheInterceptor() {
        cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The network check runs once per request, and its result decides both whether the
                // cache is forced and which Cache-Control header the response gets.
                boolean available = NetworkUtils.isNetworkAvailable();
                Request request = chain.request();
                if (!available) {
                    // With no network, FORCE_CACHE makes OkHttp answer only from the cache, giving
                    // a 504 response when nothing is stored.
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }

                Response response = chain.proceed(request);

                if (available) {
                    int maxTime = 0; // 联网状态下的缓存时间 单位：秒
                    response = response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxTime)
                            .removeHeader("Hs_Comic_Cache")
                            .build();
                } else {
                    // 60 * 60 * 24 * 28 is 2,419,200 seconds, the staleness allowed on responses
                    // served while offline.
                    int maxTime = 60 * 60 * 24 * 28; // 离线状态下的缓存时间 单位：秒
                    response = response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxTime)
                            .removeHeader("Hs_Comic_Cache")
                            .build();
                }
                return response;
            }
        };
    }

    private void initHeaderInterceptor() {
        headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder newRequestBuilder = originalRequest.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .method(originalRequest.method(), originalRequest.body());

                // A null or empty map adds nothing. getRetrofit relies on this when it installs
                // the interceptor with null headers.
                if (headers != null && !headers.isEmpty()) {
                    for (Entry<String, String> entry : headers.entrySet()) {
                        newRequestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }

                return chain.proceed(newRequestBuilder.build());
            }
        };
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
            // On the first build with no headers set, an interceptor over null headers is
            // installed so buildRetrofit has one to add.
            if (headerInterceptor == null) {
                setHeadersIfAbsent(null);
            }
            buildRetrofit();
        }
        return retrofit;
    }

    private void buildRetrofit() {
        // Application interceptors run in the order added. Because this one goes first, the cache
        // interceptor sees the request with headers already attached.
        okHttpBuilder.addInterceptor(headerInterceptor);
        okHttpBuilder.cache(cache).addInterceptor(cacheInterceptor);
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.retryOnConnectionFailure(true);
        applyExtraConfig();

        // The base URL comes from the comic.api.url system property, with the fixed fallback used
        // when it is unset.
        retrofit = retrofitBuilder
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("comic.api.url", "https://www.api-server.example"))
                .build();
    }

    public <T> T create(final Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Uses a bare client with only timeouts, but reuses the shared Retrofit builder. Converter and
     * call adapter factories added by earlier buildRetrofit calls therefore carry over, and the
     * builder's client and base URL stay overwritten until the next build.
     */
    public Retrofit buildRetrofitForBaseUrl(String baseUrl) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);

        OkHttpClient client = okHttpBuilder.build();
        return retrofitBuilder
                .client(client)
                .baseUrl(baseUrl)
                .build();
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
        // A fresh builder is needed because buildRetrofit adds both interceptors to it, and
        // reusing the old one would stack second copies. Services already made by create keep the
        // previous Retrofit.
        okHttpBuilder = new OkHttpClient.Builder();
        initHeaderInterceptor();
        buildRetrofit();
    }

    /**
     * Does nothing once a header interceptor exists, so calling it after the first create, or
     * after setHeaders, leaves the headers unchanged.
     */
    public void setHeadersIfAbsent(Map<String, String> headers) {
        if (headerInterceptor == null) {
            this.headers = headers;
            initHeaderInterceptor();
        }
    }

    public DownloadApi getComicService() {
        return buildRetrofitForBaseUrl(System.getProperty("comic.api.url", "https://www.api-server.example")).create(DownloadApi.class);
    }

}
