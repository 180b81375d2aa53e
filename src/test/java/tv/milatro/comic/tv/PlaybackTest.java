/*
 * End-to-end Robolectric tests of the play and detail screens of HsContentActivity, run against
 * the comic server. The server is started once for the whole class. Screens are opened with the
 * same "BUNDLE"/"HS_CARD"/"HS_EPISODES" intent the app builds. Key presses go through the window's
 * decor view, and time moves only when the main looper is idled. The tests cover stream choice,
 * failure handling, remote keys, seeking and speed, and auto-advance to the next episode. They
 * also cover saving history locally and on the server, and the sign-in and purchase paths for
 * super quality and VIP episodes. Login state is held in UserManager, so a test that needs a
 * logged-out user clears it first.
 */
package tv.milatro.comic.tv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import comicserver.ComicServer;
import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.dbcore.HsDataBase;
import tv.milatro.comic.basecore.models.HomeOperations;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardFavorAndHistory;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.models.HsVideoDetail;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.fragment.H5Fragment;
import tv.milatro.comic.tv.fragment.HsBabyBindFragment;
import tv.milatro.comic.tv.modelandview.FavorHistoryModelView;
import tv.milatro.comic.tv.modelandview.HomeModelView;
import tv.milatro.comic.tv.modelandview.TvUserBindModelView;
import tv.milatro.comic.tv.modelandview.VideoDetailModelView;
import tv.milatro.comic.tv.util.GsonHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Runs once before any test, so every test shares one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    @Test
    public void episodeChosenOnTheDetailScreenPlays() throws Exception {
        // A card of type "video" with no episode list opens the detail screen rather than the
        // player.
        HsCard card = new HsCard();
        card.setId("1008");
        card.setType("video");
        HsContentActivity detail = start(card, null).get();
        // The click is repeated inside the condition because the play button may do nothing until
        // the detail has loaded. peekNextStartedActivity does not consume the intent, so it is
        // still queued for the line below.
        Settle.until(() -> {
            detail.findViewById(R.id.iv_video_play).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        // The intent the detail screen sent is opened as a new activity, just as the system would
        // start it.
        HsContentActivity activity = Robolectric.buildActivity(HsContentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        PLVideoTextureView video = playing(activity);
        assertEquals(100000, video.getDuration());
        assertEquals("情绪小怪兽 第1集 情绪小怪兽 第1集", text(activity, R.id.tv_controller_media_title));
    }

    @Test
    public void anUnreachableStreamClosesThePlayScreenWithAToast() throws Exception {
        // Only a high-quality URL is set, for index 99. The test expects the player to fail to
        // open it.
        HsEpisode episode = new HsEpisode();
        episode.setId("1001");
        episode.setIndex(99);
        episode.setComicName("小熊学数字");
        episode.setVideoHighUrl(ComicServer.baseUrl() + "/stream/1001/99/high.m3u8?token=abc");
        HsContentActivity activity = start(episode, null).get();
        Settle.until(activity::isFinishing);
        // The toast text is compared literally with the activity's failure message.
        assertEquals("打开视频失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEpisodeWhoseOnlyStreamIsSuperPlaysIt() throws Exception {
        HsEpisode episode = new HsEpisode();
        episode.setId("1001");
        episode.setIndex(2);
        episode.setComicName("小熊学数字");
        // Only a super-quality URL is set, so the player must pick that stream and show its label.
        episode.setVideoSuperUrl(ComicServer.baseUrl() + "/stream/1001/2/super.m3u8?token=abc");
        HsContentActivity activity = start(episode, null).get();
        playing(activity);
        assertEquals("超清", text(activity, R.id.tv_controller_select_video_stream));
    }

    @Test
    public void remoteKeysActOnThePlayer() throws Exception {
        HsContentActivity activity = play("1001", 1).get();
        PLVideoTextureView video = playing(activity);
        // Centre pauses, play/pause resumes, and space toggles twice. Each press() is a down and
        // an up event, which adds 40 ms of looper time.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_SPACE);
        assertFalse(video.isPlaying());
        press(activity, KeyEvent.KEYCODE_SPACE);
        assertTrue(video.isPlaying());

        long before = 0;
        // On each of the three rounds, a right press followed by 3000 ms must leave the position
        // within 600 ms of the earlier position plus 8000. "before" keeps the last round's
        // pre-press position.
        for (int i = 0; i < 3; i++) {
            before = video.getCurrentPosition();
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            idle(3000);
            assertNear(before + 8000, video.getCurrentPosition());
        }
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        idle(300);
        // The expected value is the last right seek's target, minus 5000 for the left press, plus
        // 300 ms of play. For example, if before is 16000, the position must be near 19300.
        assertNear(before + 8000 - 5000 + 300, video.getCurrentPosition());

        press(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        before = video.getCurrentPosition();
        idle(1000);
        // After fast forward, 1000 ms of looper time moves the position about 2000 ms.
        assertNear(before + 2000, video.getCurrentPosition());
        press(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        press(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        before = video.getCurrentPosition();
        idle(1000);
        // After two rewinds from the fast-forward state, 1000 ms moves the position only about 500
        // ms.
        assertNear(before + 500, video.getCurrentPosition());

        View streams = activity.findViewById(R.id.rl_controller_media_stream_area);
        idle(3000);
        // After 3000 ms with no key, the media controller is hidden.
        assertFalse(activity.findViewById(R.id.niu_pl_media_controller).isShown());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(streams.isShown());
        // The first back press only hides the stream area, so the screen stays open. Down and menu
        // both reopen the area.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(streams.isShown());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(streams.isShown());
        press(activity, KeyEvent.KEYCODE_BACK);
        // One back press closes the reopened area, and the second finishes the screen.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void superQualityAsksALoggedOutUserToSignInThenResumesThere() throws Exception {
        // setUser(null) leaves the user logged out, whatever earlier tests did.
        UserManager.init(RuntimeEnvironment.getApplication()).setUser(null);
        ActivityController<HsContentActivity> controller = play("1001", 1);
        HsContentActivity activity = controller.get();
        PLVideoTextureView video = playing(activity);
        // 20 s of play puts the resume point well away from the start of the episode.
        idle(20000);
        press(activity, KeyEvent.KEYCODE_MENU);
        // Choosing super quality while logged out starts a sign-in screen instead of switching
        // streams.
        activity.findViewById(R.id.tv_controller_media_super).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentType.SWITCH_STREAM_TO_BIND.getKey(), ((HsCard) bind.getBundleExtra("BUNDLE").getSerializable("HS_CARD")).getSubType());
        // The player is paused and stopped, as it would be when the sign-in screen covers it.
        controller.pause().stop();
        assertTrue(fragment(Robolectric.buildActivity(HsContentActivity.class, bind).setup().get()) instanceof HsBabyBindFragment);

        logIn("13800000001");
        long at = video.getCurrentPosition();
        // The user is now logged in, and restarting the paused player is expected to switch to
        // super quality. The position must stay within 600 ms of the one read before the restart.
        controller.restart().resume();
        idle(800);
        Settle.until(video::isPlaying);
        assertEquals("超清", text(activity, R.id.tv_controller_select_video_stream));
        assertNear(at, video.getCurrentPosition());
    }

    @Test
    public void completionPlaysTheNextEpisode() throws Exception {
        HsContentActivity activity = play("1001", 1).get();
        playing(activity);
        // 96 s of looper time is expected to carry episode 1 to its end, so the title then shows
        // episode 2.
        idle(96000);
        Settle.until(() -> text(activity, R.id.tv_controller_media_title).contains("第2集"));
        playing(activity);
    }

    @Test
    public void progressReachesTheHistoryLocallyAndOnTheServer() throws Exception {
        logIn("13800000002");
        ActivityController<HsContentActivity> controller = play("1003", 2);
        playing(controller.get());
        // Ten seconds of play, then a pause, which is expected to save the progress.
        idle(10000);
        controller.pause();
        Settle.until(() -> {
            // The DAO query runs on a common-pool thread, and get() waits for its result. Besides
            // the episode and progress checks, the row's syncHistory must read 1.
            HsCardFavorAndHistory row = CompletableFuture.supplyAsync(() -> HsDataBase.getInstance(RuntimeEnvironment.getApplication())
                    .getFavorHistoryDao().findByMediaId("1003")).get();
            return row != null && row.getSyncHistory() == 1 && row.getCurrEpisode() == 2 && row.getProgress() >= 10000;
        });
        FavorHistoryModelView history = new FavorHistoryModelView(RuntimeEnvironment.getApplication());
        // One-element arrays give the anonymous callbacks a slot they can write to from an
        // effectively final local.
        final List<?>[] cards = new List<?>[1];
        // The history is read back through the app's own model view. Its first card must be the
        // title just played, with episode 2 and at least 10000 ms of progress.
        history.loadFavorOrHistory(ContentType.HISTORY.ordinal(), new ResultCallback<List<HsCard>>() {
            @Override
            public void onSuccess(int code, String message, List<HsCard> data) {
                cards[0] = data;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        Settle.until(() -> cards[0] != null);
        HsCard card = (HsCard) cards[0].get(0);
        assertEquals("1003", card.getId());
        assertEquals(2, card.getCurrEpisode());
        assertTrue(card.getProgress() >= 10000);
    }

    @Test
    public void vipEpisodeSendsANonMemberToThePurchasePageAndALoggedOutUserToSignInThenPlaysOnceBought() throws Exception {
        UserManager.init(RuntimeEnvironment.getApplication()).setUser(null);
        // With no user, the VIP episode 3 opens the sign-in screen rather than the player.
        assertTrue(fragment(play("1002", 3).get()) instanceof HsBabyBindFragment);

        logIn("13800000003");
        HomeModelView home = new HomeModelView(RuntimeEnvironment.getApplication());
        final boolean[] cached = {false};
        // The home operations are loaded and saved as cards, so that the purchase card can later
        // be read from the cache.
        home.loadOperations(new ResultCallback<HomeOperations>() {
            @Override
            public void onSuccess(int code, String message, HomeOperations data) {
                home.saveCards(data.getOperations(), 0);
                cached[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        Settle.until(() -> cached[0]);
        // Episode 2 is free; its end leads to episode 3, a VIP one.
        ActivityController<HsContentActivity> controller = play("1002", 2);
        HsContentActivity activity = controller.get();
        playing(activity);
        // 121 s of looper time is expected to finish the free episode 2. Its end should then start
        // a new screen for the VIP episode 3.
        idle(121000);
        Settle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        HsContentActivity buy = Robolectric.buildActivity(HsContentActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Settle.until(() -> fragment(buy) instanceof H5Fragment);
        HsCard vip = (HsCard) fragment(buy).getArguments().getSerializable("HS_CARD");
        assertEquals("vip", vip.getType());
        // The purchase page is an H5Fragment whose card is of type "vip" and links to the server's
        // vip.html.
        assertEquals(ComicServer.baseUrl() + "/files/vip.html", vip.getLinkUrl());

        // The screen is left before the purchase card is read from the cache: the page shows on return.
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks submitted from here on are only collected, not run, so the screen below is
        // paused and stopped before its cache read finishes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<HsContentActivity> left = play("1002", 3).pause().stop();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        // The default executor is restored, and then the held tasks are run. Their results arrive
        // while the screen is stopped.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        Screens.pause();
        // On its return the screen must still show the purchase page.
        left.start().resume();
        Settle.until(() -> fragment(left.get()) instanceof H5Fragment);

        // Bought: back on the player episode 3 plays, and a later return resumes it where it was.
        controller.pause().stop();
        // The server marks the phone as a member, and logging in again is expected to load the
        // updated user.
        ComicServer.makeMember("13800000003");
        logIn("13800000003");
        Settle.until(() -> UserManager.instance.getUser().isMember());
        controller.restart().resume();
        Settle.until(() -> text(activity, R.id.tv_controller_media_title).contains("第3集"));
        PLVideoTextureView video = playing(activity);
        idle(10000);
        long at = video.getCurrentPosition();
        controller.pause().stop().restart().resume();
        idle(800);
        // After another pause, stop and restart, 800 ms of play must land within 600 ms of the
        // earlier position plus 800. So the screen resumes where it was instead of starting over.
        assertNear(at + 800, video.getCurrentPosition());
    }

    // Helpers

    private static ActivityController<HsContentActivity> start(Serializable card, String episodes) {
        // HS_EPISODES may be null. In that case the screen gets only the single card or episode.
        Bundle bundle = new Bundle();
        bundle.putSerializable("HS_CARD", card);
        bundle.putString("HS_EPISODES", episodes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HsContentActivity.class).putExtra("BUNDLE", bundle);
        return Robolectric.buildActivity(HsContentActivity.class, intent).setup();
    }

    /** Opens the play screen on episode index of the title, with the title's episode list, as the detail screen does. */
    private static ActivityController<HsContentActivity> play(String id, int index) throws Exception {
        // Fetches the title's detail from the server the same way the app does, and waits until
        // the callback has stored it.
        final HsVideoDetail[] got = new HsVideoDetail[1];
        new VideoDetailModelView(RuntimeEnvironment.getApplication()).fetchDetail(id, new ResultCallback<HsVideoDetail>() {
            @Override
            public void onSuccess(int code, String message, HsVideoDetail detail) {
                got[0] = detail;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        Settle.until(() -> got[0] != null);
        List<HsEpisode> episodes = got[0].getEpisodes();
        // Each episode is given the title's id before being handed to the screen.
        for (HsEpisode episode : episodes) {
            episode.setId(id);
        }
        // index is 1-based, so episode 1 is element 0. The whole list goes along as Gson JSON
        // under HS_EPISODES.
        return start(episodes.get(index - 1), GsonHolder.getGson().toJson(episodes));
    }

    /** Signs in through the app's SMS path. */
    private static void logIn(String phone) throws Exception {
        TvUserBindModelView bind = new TvUserBindModelView(RuntimeEnvironment.getApplication());
        final boolean[] done = {false, false};
        // The first flag is set once the code request succeeds. ComicServer.sentCode then reads
        // the code the server issued, so the bind call can use it.
        bind.requestCheckCode(phone, (ok, message) -> done[0] = ok);
        Settle.until(() -> done[0]);
        bind.bindAccount(phone, ComicServer.sentCode(phone), (ok, message) -> done[1] = ok);
        // Waits both for the bind callback and for UserManager to report a logged-in user.
        Settle.until(() -> done[1] && !UserManager.instance.isLoggedOut());
    }

    private static PLVideoTextureView playing(HsContentActivity activity) throws Exception {
        PLVideoTextureView video = activity.findViewById(R.id.niu_pl_video_view);
        // Returns only once the video view reports that it is playing.
        Settle.until(video::isPlaying);
        return video;
    }

    private static Fragment fragment(HsContentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.hs_main_tv_content);
    }

    private static String text(HsContentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void press(HsContentActivity activity, int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Events go through the decor view, so both the view hierarchy and the activity's key
            // handling see them. The 20 ms idle after each event lets posted work run.
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, keyCode));
            idle(20);
        }
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertNear(long expected, long actual) {
        // The tolerance is strictly below 600 ms on either side of the expected value.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 600);
    }
}
