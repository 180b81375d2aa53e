/*
 * WebView helpers: setupWebView turns JavaScript on, and getUrl returns a resource request's URL
 * as a string.
 */
package tv.milatro.comic.tv.util;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * WebView 相关工具
 */
public class UrlUtils {

    /**
     * 页面通过 appObj 调用本地方法，所以要打开 JavaScript
     */
    public static void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public static String getUrl(WebResourceRequest request) {
        return request.getUrl().toString();
    }
}
