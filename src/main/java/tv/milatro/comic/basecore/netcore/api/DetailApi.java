/*
 * Retrofit declarations for the media detail endpoints: fetching a title's detail, saving play
 * history, adding and removing a favorite, and loading the choice list of cards. Each method posts
 * its arguments as a form body, adds a Cache-Control header to the request, and returns an RxJava
 * Observable of the parsed HsApiResult. Nothing is sent until that Observable is subscribed.
 */
package tv.milatro.comic.basecore.netcore.api;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsVideoDetail;
import tv.milatro.comic.basecore.netcore.HsApiResult;

public interface DetailApi {

    /**
     * The media ID goes out under the key mediaid here but under media_id in the save and delete
     * calls, so each key must keep the exact spelling the server expects.
     */
    @POST("/comicApi/v1.0/detail/get/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsVideoDetail>> getVideoDetail(
            @Field("mediaid") String mediaID,
            @Field("userID") String userID,
            @Field("phone") String phone,
            @Field("sessionID") String sessionID);

    @POST("/comicApi/v1.0/detail/save/history")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<String>> saveHistory(
            @Field("media_id") String mediaID,
            @Field("index") int index,
            @Field("play_time") long playTime,
            @Field("percentage") int percentage,
            @Field("userID") String userID,
            @Field("phone") String phone,
            @Field("sessionID") String sessionID);

    @POST("/comicApi/v1.0/detail/save/favorite")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<String>> saveFavorite(
            @Field("media_id") String mediaID,
            @Field("index") int index,
            @Field("userID") String userID,
            @Field("phone") String phone,
            @Field("sessionID") String sessionID);

    @POST("/comicApi/v1.0/detailsPage/choice/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<List<HsCard>>> getChoiceList(
            @Field("mediaid") String mediaid,
            @Field("sessionID") String sessionID);

    /**
     * Takes exactly the fields of saveFavorite, in the same order, and differs only in the path it
     * posts to.
     */
    @POST("/comicApi/v1.0/detail/del/favorite")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<String>> deleteFavorite(
            @Field("media_id") String mediaID,
            @Field("index") int index,
            @Field("userID") String userID,
            @Field("phone") String phone,
            @Field("sessionID") String sessionID);
}
