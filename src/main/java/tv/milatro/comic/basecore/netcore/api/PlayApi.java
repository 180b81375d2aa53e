/*
 * Asks the server for the play information of one episode, chosen by media ID and index. It
 * returns an HsEpisode inside HsApiResult through an RxJava Observable, and the media key here is
 * spelled mediaID.
 */
package tv.milatro.comic.basecore.netcore.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.netcore.HsApiResult;

public interface PlayApi {

    @POST("/comicApi/v1.0/detail/play/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsEpisode>> fetchPlayInfo(
            @Field("mediaID") String mediaID,
            @Field("index") int index,
            @Field("userID") String userID,
            @Field("sessionID") String sessionID);
}
