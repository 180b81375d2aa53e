/*
 * Retrofit declarations that post a request log or a crash log to the server as form fields. Each
 * returns an RxJava Observable of HsApiResult with a string payload, and the crash call adds a
 * className field.
 */
package tv.milatro.comic.basecore.netcore.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tv.milatro.comic.basecore.netcore.HsApiResult;

public interface LogApi {

    @POST("/comicApi/v1.0/logserver/request/save/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<String>> uploadRequestLog(
            @Field("url") String url,
            @Field("native") String Native,
            @Field("content") String content);

    @POST("/comicApi/v1.0/postCrashLog")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<String>> postCrashLog(
            @Field("url") String url,
            @Field("native") String Native,
            @Field("className") String className,
            @Field("content") String content);
}
