package tv.milatro.comic.basecore.netcore.api;

import b.a.l;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @GET
    @Streaming
    public l<ResponseBody> downloadFile(@Url String url);
}
