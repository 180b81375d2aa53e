/*
 * Retrofit declarations for sign-in and account calls: checking an SMS code, checking a QR login
 * token, fetching user info or material, binding a phone, and requesting QR login info. Each posts
 * form fields and returns an RxJava Observable of HsApiResult, and four of the six yield an
 * HsTvUser.
 */
package tv.milatro.comic.basecore.netcore.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tv.milatro.comic.basecore.models.HsCheckCode;
import tv.milatro.comic.basecore.models.HsQrLoginInfo;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.HsApiResult;

public interface UserApi {

    @POST("/comicApi/v1.0/sms/checkcode/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsTvUser>> verifySmsCode(
            @Field("phone") String phone,
            @Field("code") String code,
            @Field("device") String device,
            @Field("channel") String channel);

    /**
     * Sends only the token, with no device or session fields, and answers with the same HsTvUser
     * type as the SMS check.
     */
    @POST("/comicApi/v1.0/sms/qrCheck")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsTvUser>> checkQrLogin(
            @Field("token") String token);

    @POST("/comicApi/v1.0/userInfo")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsTvUser>> getUserInfo(
            @Field("userID") String userID,
            @Field("sessionID") String sessionID);

    @POST("/comicApi/v1.0/detail/user/material/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsTvUser>> getUserMaterial(
            @Field("sessionID") String sessionID,
            @Field("user") String user);

    @POST("/comicApi/v1.0/sms/bindphone/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsCheckCode>> bindPhone(
            @Field("phone") String phone,
            @Field("sessionID") String sessionID,
            @Field("device") String device,
            @Field("channel") String channel);

    /**
     * Takes only device and channel, the same pair that verifySmsCode and bindPhone send, and no
     * session ID.
     */
    @POST("/comicApi/v1.0/sms/applets/")
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=5")
    Observable<HsApiResult<HsQrLoginInfo>> getQrLoginInfo(
            @Field("device") String device,
            @Field("channel") String channel);
}
