package tv.milatro.comic;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import comicserver.ComicServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the server stand-in started once per test JVM, and waiting for the app's work. */
public final class Settle {

    /** Starts the server stand-in (once) and points the app at it; returns its base URL. */
    public static String server() throws Exception {
        if (System.getProperty("comic.api.url") == null) {
            ComicServer.start(0);
            System.setProperty("comic.api.url", ComicServer.baseUrl());
            System.setProperty("comic.iparea.url", ComicServer.baseUrl() + "/iparea");
        }
        return System.getProperty("comic.api.url");
    }

    /** Runs the main looper (and lets 100 ms pass each round) until the condition holds, 15 s at most. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out waiting", condition.call());
    }

    private Settle() {
    }
}
