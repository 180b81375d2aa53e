/*
 * Retrofit declarations for paged card lists: favorites, history and a second-level content class.
 * Each call posts a page number, its filter and the session ID as form fields. It yields an RxJava
 * Observable of HsApiResult holding a list of HsCard.
 */
package tv.milatro.comic.basecore.netcore.api;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.netcore.HsApiResult;

public interface ListApi {

    @POST("/comicApi/v1.0/listPage/favorite")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<List<HsCard>>> getFavoriteList(
            @Field("page") int page,
            @Field("userID") String userId,
            @Field("sessionID") String sessionID
    );

    @POST("/comicApi/v1.0/listPage/history")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<List<HsCard>>> getHistoryList(
            @Field("page") int page,
            @Field("userID") String userId,
            @Field("sessionID") String sessionID
    );

    /**
     * Filters by the type string instead of a user, so this list sends no userID.
     */
    @POST("/comicApi/v1.0/listPage/secondContentClass/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<List<HsCard>>> getSecondContentClass(
            @Field("page") int page,
            @Field("type") String type,
            @Field("sessionID") String sessionID
    );
}
