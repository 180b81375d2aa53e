/*
 * Shows the link URL carried by the "HS_CARD" argument in a WebView and exposes a WebBridge to
 * page script as "appObj". onViewCreated creates the bridge before setupWebView, which needs it to
 * set the from-play flag and register the interface. setupWebView then reads the card, installs
 * the clients and shows a loading dialog that a delayed task dismisses. loadData reads the card
 * and WebView that setupWebView sets, so it relies on running after it. Links the page navigates
 * to open as new HTML5 content screens unless they contain "localWebView", and closeCoverIfOpen
 * and the user-update event call back into page functions.
 */
package tv.milatro.comic.tv.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.event.UpdateUserInfoEvent;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.UrlUtils;
import tv.milatro.comic.tv.util.WebBridge;
import tv.milatro.comic.tv.widget.LoadingDialog;

public class H5Fragment extends TvBaseFragment {
    private static final String TAG = H5Fragment.class.getSimpleName();
    private HsCard card;
    private WebBridge bridge;
    private WebView webView;
    private LoadingDialog loadingDialog;
    private Runnable hideLoadingTask;
    /**
     * Delay in milliseconds before hideLoadingTask runs, counted from each scheduleLoadingDismiss
     * call, so 3000 closes the dialog about three seconds after it is scheduled.
     */
    private long mLoadingTimeout = 3000;

    /**
     * 网络可用时，以 H5 类型的内容页打开链接
     */
    private void openLinkUrl(String url) {
        // When offline it shows a toast and returns, so no content screen is started.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }
        // This local card shadows the field; it is typed HTML5 so the started content screen shows
        // the URL as another H5 page.
        HsCard card = new HsCard();
        card.setType(ContentType.HTML5.getKey());
        card.setLinkUrl(url);

        HsContentActivity.startWithCard(getContext(), card);
    }

    public static H5Fragment newInstance() {
        return new H5Fragment();
    }

    private void setupWebView() {
        // Called from onViewCreated, so getView() already holds the inflated layout.
        webView = getView().findViewById(R.id.wv_hs);

        card = (HsCard) getArguments().getSerializable("HS_CARD");
        // The bridge must already exist here; onViewCreated creates it just before calling this
        // method.
        if (card.isFromPlay()) {//如果是从播放页过来的
            bridge.setFromPlay(card.isFromPlay());
        }

        UrlUtils.setupWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                AppLogger.debug("webview", consoleMessage.message() + " --Fromline " +
                        consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                // Returning true marks the console message as handled once it has been logged.
                return true;
            }
        });

        webView.addJavascriptInterface(bridge, "appObj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Empty URLs are cancelled by returning true. URLs containing "localWebView" get
                // the default handling, and any other URL opens in a new content screen while this
                // page stays where it is.
                String url = UrlUtils.getUrl(request);
                if (url.isEmpty()) {
                    return true;
                }
                if (url.contains("localWebView")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                openLinkUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http URLs are routed; any other scheme is cancelled by the final return
                // true without opening anything.
                if (CardUtils.isHttpUrl(url)) {
                    if (url.contains("localWebView")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    openLinkUrl(url);
                }
                return true;
            }
        });
        loadingDialog = new LoadingDialog(getContext());
        // The isShowing check lets the task run more than once, or after the dialog has already
        // closed, without calling dismiss again.
        hideLoadingTask = new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
        loadingDialog.show();
        // The timeout starts as soon as the dialog shows, before loadData asks for a page.
        scheduleLoadingDismiss();
    }

    private void scheduleLoadingDismiss() {
        if (webView != null) {
            webView.postDelayed(hideLoadingTask, mLoadingTimeout);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_h5_hs_tv;
    }

    @Override
    protected void loadData() {
        // With no link the WebView is hidden and a second dismiss is posted; the task tolerates
        // running twice.
        if (CardUtils.isEmptyOrNull(card.getLinkUrl())) {
            webView.setVisibility(View.GONE);
            scheduleLoadingDismiss();
            return;
        }

        AppLogger.debug(TAG, "Url : " + card.getLinkUrl());
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(card.getLinkUrl());

        // Gives the WebView focus one second after loadUrl is issued so key input goes to the
        // page.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                webView.setFocusable(true);
                webView.setFocusableInTouchMode(true);
                webView.requestFocus();
            }
        };
        webView.postDelayed(runnable, 1000);
    }

    /**
     * 购买二维码遮罩需要关闭时，调用页面的 closeCover() 并返回 true
     */
    public boolean closeCoverIfOpen() {
        // The result mirrors the bridge's flag, so it is true whenever the flag was set, even if
        // no script could be run.
        boolean showCover = false;
        if (bridge != null) {
            showCover = bridge.isCloseBuyQr();
            if (showCover) {
                if (webView != null) {
                    try {
                        // A "JavaScript:" URL runs closeCover() in the current page. The flag is
                        // cleared only if loadUrl did not throw, so after a failure the next call
                        // tries again.
                        webView.loadUrl("JavaScript:closeCover()");
                        AppLogger.debug(TAG, "JavaScript:closeCover() is run !");
                        bridge.setIsCloseBuyQr(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return showCover;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (webView != null) {
            // Cancels any pending dismiss posted on this view before the WebView is destroyed.
            webView.removeCallbacks(hideLoadingTask);
            webView.destroy();
        }

        if (bridge != null) {
            bridge.release();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateUserInfoEvent event) {
        super.onMessageEvent(event);
        HsTvUser hsTvUser = UserManager.instance.getUser();
        // The page is notified only when a user with a non-empty id is present; the callback
        // invalidates the WebView once the script returns so it redraws.
        if (hsTvUser != null && !CardUtils.isEmptyOrNull(hsTvUser.getId())) {
            webView.evaluateJavascript("JavaScript:notifyUpdateUserInfo()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    webView.invalidate();//刷新界面
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bridge = new WebBridge(getActivity());
        setupWebView();
    }
}
