package tv.milatro.comic.tv;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.tv.fragment.HsTvBuilderFragment;
import tv.milatro.comic.tv.util.WebBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static void press(HsContentActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void h5PageLoadsTheCardLinkOpensLinksAsNewScreensAndBackClosesTheCoverFirst() throws Exception {
        String link = Settle.server() + "/files/mall.html";
        HsCard card = new HsCard();
        card.setType("mall");
        card.setLinkUrl(link);
        HsContentActivity page = Screens.open(c -> HsContentActivity.startWithCard(c, card));
        WebView web = page.findViewById(R.id.wv_hs);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(link, shadow.getLastLoadedUrl());
        WebBridge appObj = (WebBridge) shadow.getJavascriptInterface("appObj");
        assertTrue(appObj.getHsTvHeaders().contains("\"platform\":\"Android_App\""));

        String next = Settle.server() + "/files/activity.html";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, request(next)));
        HsCard opened = (HsCard) shadowOf(page).getNextStartedActivity().getBundleExtra("BUNDLE").getSerializable("HS_CARD");
        assertEquals(next, opened.getLinkUrl());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, request(next + "?localWebView=1")));
        assertNull(shadowOf(page).getNextStartedActivity());

        appObj.setIsCloseBuyQr(true);
        press(page, KeyEvent.KEYCODE_BACK);
        assertEquals("JavaScript:closeCover()", shadow.getLastLoadedUrl());
        assertFalse(page.isFinishing());
        press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
    }

    @Test
    public void builderPageOpensBlankAndCloses() throws Exception {
        HsCard card = new HsCard();
        card.setType("movie");
        ShadowChoreographer.setPaused(true);
        ActivityController<HsContentActivity> builder = Robolectric.buildActivity(HsContentActivity.class,
                Screens.started(c -> HsContentActivity.startWithCard(c, card))).setup();
        Settle.until(() -> true);
        assertTrue(Screens.screen(builder.get()) instanceof HsTvBuilderFragment);
        assertNull(shadowOf((WebView) builder.get().findViewById(R.id.wv_hs_builder)).getLastLoadedUrl());
        builder.pause().stop().destroy();
    }
}
