/*
 * Hosts a WebView for the http page held in url and sends links that the page follows to the
 * content screen instead of loading them in place. onViewCreated creates the JavaScript bridge
 * and, only when url is an http address, sets up the WebView and shows a loading dialog. loadData
 * then loads the page and requests focus a second later, and onPageFinished hides the dialog.
 * Followed links pass through openUrl, which checks the network and starts HsContentActivity with
 * an HTML5 card. onDestroy destroys the WebView.
 */
package tv.milatro.comic.tv.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.UrlUtils;
import tv.milatro.comic.tv.util.WebBridge;
import tv.milatro.comic.tv.widget.LoadingDialog;

public class HsTvBuilderFragment extends TvBaseFragment {

  private static final String TAG = HsTvBuilderFragment.class.getSimpleName();
  @BindView(R.id.wv_hs_builder)
  WebView mWebView;
  private WebBridge jsBridge;
  private String url;
  /**
   * Created and shown at the end of initWebView; it is dismissed 1.5 s after a page finishes
   * loading.
   */
  private LoadingDialog loadingDialog;

  public HsTvBuilderFragment() {
  }

  /**
   * Wraps the link in an HTML5-type card so the content activity opens it. Without network, only a
   * toast appears and nothing opens.
   */
  private void openUrl(String url) {
    if (!NetworkUtils.isNetworkAvailable()) {
      showToast(getResources().getString(R.string.please_check_net));
    } else {
      HsCard card = new HsCard();
      card.setType(ContentType.HTML5.getKey());
      card.setLinkUrl(url);
      HsContentActivity.startWithCard(getContext(), card);
    }
  }

  public static HsTvBuilderFragment newInstance() {
    return new HsTvBuilderFragment();
  }

  private void initWebView() {
    mWebView.setVisibility(View.VISIBLE);
    UrlUtils.setupWebView(mWebView);
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage cm) {
        // Returning true marks console messages as handled, so page logs go only to AppLogger.
        AppLogger.log("webview", cm.message() + " --Fromline "
            + cm.lineNumber() + " of " + cm.sourceId());
        return true;
      }
    });
    // The page reaches jsBridge under the name appObj. jsBridge must be created before this call,
    // which onViewCreated does.
    mWebView.addJavascriptInterface(jsBridge, "appObj");
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mWebView != null) {
          // Posting on the WebView keeps the dismissal on the UI thread. The null check skips it
          // once mWebView has been cleared.
          mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
              loadingDialog.dismiss();
            }
          }, 1500);
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String urlString = UrlUtils.getUrl(request);
        // Returning true stops the WebView from loading the link itself. An empty URL is therefore
        // dropped, a URL containing localWebView gets the default handling and loads in place, and
        // any other URL opens in the content screen.
        if (!urlString.isEmpty()) {
          // 本地页面交给WebView自己加载，其他链接用内容页打开
          if (urlString.contains("localWebView")) {
            return super.shouldOverrideUrlLoading(view, request);
          } else {
            openUrl(urlString);
          }
        }
        return true;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // In this older overload, only http URLs are considered; any other URL falls through to
        // the final return true and is dropped.
        if (CardUtils.isHttpUrl(url)) {
          if (url.contains("localWebView")) {
            return super.shouldOverrideUrlLoading(view, url);
          } else {
            openUrl(url);
          }
        }
        return true;
      }
    });
    loadingDialog = new LoadingDialog(getContext());
    loadingDialog.show();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_builder_hs_tv;
  }

  @Override
  protected void loadData() {
    if (mWebView != null && CardUtils.isHttpUrl(url)) {
      mWebView.loadUrl(url);
      Runnable runnable = new Runnable() {

        @Override
        public void run() {
          mWebView.setFocusable(true);
          mWebView.setFocusableInTouchMode(true);
          mWebView.requestFocus();
        }
      };
      // Focus is requested 1 s after loadUrl so the remote can navigate inside the page once
      // loading has started.
      mWebView.postDelayed(runnable, 1000);
    }
  }

  @Override
  public void onDestroy() {
    // The WebView is destroyed before super.onDestroy. The null check covers the case where
    // mWebView has already been cleared.
    if (mWebView != null) {
      mWebView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    jsBridge = new WebBridge(getActivity());
    if (CardUtils.isHttpUrl(url)) {
      initWebView();
    }
  }
}
