/*
 * Retrofit declarations for the home page: one call fetches the operations data and one fetches
 * the content classes. Each sends only the session ID as a form field and returns an RxJava
 * Observable of HsApiResult that runs the request when subscribed.
 */
package tv.milatro.comic.basecore.netcore.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tv.milatro.comic.basecore.models.HomeMores;
import tv.milatro.comic.basecore.models.HomeOperations;
import tv.milatro.comic.basecore.netcore.HsApiResult;

public interface HomeApi {

    @POST("/comicApi/v1.0/homePage/operationsClass")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HomeOperations>> getOperations(
            @Field("sessionID") String sessionId);

    @POST("/comicApi/v1.0/homePage/contentClass")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HomeMores>> getContentClasses(
            @Field("sessionID") String sessionId);
}
