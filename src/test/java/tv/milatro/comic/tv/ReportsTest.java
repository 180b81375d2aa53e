/*
 * Robolectric tests of error reporting and connectivity handling, run against the comic server.
 * Reports are checked through log files the server writes under target/comicserver. One test
 * replaces the server on its port with a stub that answers 500 to everything, and counts requests
 * per path. This checks how often a failed call and its log upload are retried. The last test
 * takes the network away and brings it back through a connectivity broadcast, and checks the
 * toasts and loading of the detail screen.
 */
package tv.milatro.comic.tv;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import comicserver.ComicServer;
import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsVideoDetail;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.modelandview.VideoDetailModelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Crash and error reports, page-visit logs and connectivity. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * The path the app posts its request logs to. The stub server counts hits on it.
     */
    private static final String LOG_API = "/comicApi/v1.0/logserver/request/save/";

    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    private static String serverLog(String name) throws Exception {
        File log = new File("target/comicserver", name);
        // An empty string while the file does not exist, so a contains() check simply stays false
        // until the server writes the log.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    @Test
    public void anUncaughtExceptionIsReportedAsACrash() throws Exception {
        // nanoTime makes the marker unique, so crash entries from earlier runs cannot satisfy the
        // check.
        String marker = "boom-" + System.nanoTime();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        // The thread dies with an uncaught exception, and join() waits for it to end. Only the
        // crash log shows whether the app reported it.
        worker.start();
        worker.join();
        Settle.until(() -> serverLog("crash.log").contains(marker));
    }

    @Test
    public void aFailedApiCallIsLoggedOnceAndTheFailedLogIsNotLoggedAgain() throws Exception {
        // Settle.server() returns the server's base URL. Its port is reused, so the app keeps
        // sending requests to the same address.
        int port = URI.create(Settle.server()).getPort();
        ComicServer.stop();
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", ex -> {
            hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            // Every path gets status 500, and -1 means the response has no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            int[] code = {0};
            new VideoDetailModelView((Application) RuntimeEnvironment.getApplication()).fetchDetail("1001", new ResultCallback<HsVideoDetail>() {
                public void onSuccess(int c, String msg, HsVideoDetail data) {
                }
                public void onError(int c, String msg) {
                    code[0] = c;
                }
            });
            // The callback's error code must be 10001. The log endpoint must have seen exactly
            // four hits.
            Settle.until(() -> code[0] == 10001 && hits.getOrDefault(LOG_API, 0) == 4);   // each call tried 4 times
            Screens.pause();
            // Two pauses give time for any further uploads. The counts must still be 4, so the
            // failed log uploads were not logged again.
            Screens.pause();
            assertEquals(4, (int) hits.get(LOG_API));
            assertEquals(4, (int) hits.get("/comicApi/v1.0/detail/get/"));
        } finally {
            failing.stop(0);
            // ComicServer is started again on the same port, so later tests find it.
            ComicServer.start(port);
        }
    }

    @Test
    public void anOfflineScreenToastsAndLoadsWhenTheNetworkReturns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored. A null active network makes the app
        // see itself as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HsCard card = new HsCard();
        card.setId("1001");
        card.setType("video");
        HsContentActivity detail = Screens.open(c -> HsContentActivity.startWithCard(c, card));
        assertEquals(app.getString(R.string.please_check_net), ShadowToast.getTextOfLatestToast());
        TextView title = detail.findViewById(R.id.tv_video_title);
        // Offline, the detail screen shows the network toast and leaves the title empty.
        assertEquals("", title.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The network is restored and CONNECTIVITY_ACTION is broadcast, which must make the screen
        // load the title.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Settle.until(() -> "小熊学数字".contentEquals(title.getText()));

        // The screen's view made again, the screen kept: a lost network is told once.
        Fragment screen = Screens.screen(detail);
        // Detach and attach rebuild the fragment's view but keep the same fragment. commitNow runs
        // each transaction at once.
        detail.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.pause();
        // Exactly one more toast: the loss of network is reported once even after the view has
        // been rebuilt.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
