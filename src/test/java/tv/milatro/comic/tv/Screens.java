package tv.milatro.comic.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.Consumer;

import comicserver.ComicServer;
import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.tv.modelandview.TvUserBindModelView;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the content screens: open HsContentActivity as the app starts it; sign in by SMS code. */
final class Screens {

    /** The intent the app's own starter sends from an activity, as the app calls it. */
    static Intent started(Consumer<Context> starter) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Opens the screen on a TV: no touch mode, so focus moves as with a remote. Frames run only as
     * time passes, so a scrolling title cannot hold the looper forever.
     */
    static HsContentActivity open(Consumer<Context> starter) throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowChoreographer.setPaused(true);
        HsContentActivity activity = Robolectric.buildActivity(HsContentActivity.class, started(starter)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /** Clicks as a user does: ButterKnife takes one click per frame, so a frame is let pass. */
    static void click(HsContentActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets requests in flight land and the screen lay out, as a pause before the next key press does. */
    static void pause() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Fragment screen(HsContentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.hs_main_tv_content);
    }

    /** Signs in through the app's SMS-code path. */
    static void login(String phone) throws Exception {
        TvUserBindModelView bind = new TvUserBindModelView(RuntimeEnvironment.getApplication());
        boolean[] done = new boolean[2];
        bind.requestCheckCode(phone, (ok, msg) -> done[0] = ok);
        Settle.until(() -> done[0]);
        bind.bindAccount(phone, ComicServer.sentCode(phone), (ok, msg) -> done[1] = ok);
        Settle.until(() -> done[1]);
    }

    private Screens() {
    }
}
