/*
 * Downloads from a full URL passed on each call. With @Streaming the body is not buffered, so the
 * caller must read and close it.
 */
package tv.milatro.comic.basecore.netcore.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @GET
    @Streaming
    public Observable<ResponseBody> downloadFile(@Url String url);
}
