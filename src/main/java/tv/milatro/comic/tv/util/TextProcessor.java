package tv.milatro.comic.tv.util;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import tv.milatro.comic.tv.content.IpAreaInfo;

/**
 * IP地址转地区. The lookup service's URL is the setting comic.iparea.url (none by default); it is
 * asked with ?ip= and answers an IpAreaInfo.
 */
public class TextProcessor {

    /**
     * Blocks on the network, so it runs off the main thread. Gives "" when there is no answer.
     */
    public static String resolve(String ip) {
        HttpUrl url = HttpUrl.parse(System.getProperty("comic.iparea.url", ""));
        if (url == null || ip == null) {
            return "";
        }
        Request request = new Request.Builder().url(url.newBuilder().addQueryParameter("ip", ip).build()).build();
        try {
            String body = new OkHttpClient().newCall(request).execute().body().string();
            IpAreaInfo info = GsonHolder.getGson().fromJson(body, IpAreaInfo.class);
            return info == null ? "" : info.getArea();
        } catch (Exception e) {
            return "";
        }
    }
}
