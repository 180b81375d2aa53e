/*
 * Checks the episode picker dialog. Opened from a detail screen, it lists episodes in tabs, and
 * choosing one starts the player screen on that episode. Built by hand with 45 episodes, it pages
 * them by forty and lets D-pad keys cross from one page to the next. Key presses go to the
 * dialog's decor view, and the main looper is advanced by set amounts so focus and paging settle
 * between keys.
 */
package tv.milatro.comic.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.tv.fragment.PlayVideoFragment;
import tv.milatro.comic.tv.widget.EpisodesDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EpisodesTest {

    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    @Test
    public void episodeChosenInThePickerOfTheDetailScreenPlays() throws Exception {
        HsCard card = new HsCard();
        card.setId("1012");
        card.setType("video");
        Bundle bundle = new Bundle();
        bundle.putSerializable("HS_CARD", card);
        // The detail screen is built directly from an intent carrying the card in its BUNDLE
        // extra.
        HsContentActivity detail = Robolectric.buildActivity(HsContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HsContentActivity.class).putExtra("BUNDLE", bundle)).setup().get();
        // The episode button is clicked each round until the latest dialog is the picker, so a
        // click made before the picker can open is retried.
        Settle.until(() -> {
            detail.findViewById(R.id.iv_video_episode).performClick();
            return ShadowDialog.getLatestDialog() instanceof EpisodesDialog;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives the tab strip time to lay out before its first tab is read.
        idle(200);
        // Twelve episodes fit in one tab.
        assertEquals("1-12", ((TextView) ((SmartTabLayout) dialog.findViewById(R.id.smartTagLayout)).getTabAt(0)).getText());
        press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());

        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Right, then centre, from the initial focus chose episode 2.
        assertEquals(2, ((HsEpisode) intent.getBundleExtra("BUNDLE").getSerializable("HS_CARD")).getIndex());
        // Building a screen from that intent shows the player fragment.
        HsContentActivity play = Robolectric.buildActivity(HsContentActivity.class, intent).setup().get();
        assertTrue(play.getSupportFragmentManager().findFragmentById(R.id.hs_main_tv_content) instanceof PlayVideoFragment);
        PLVideoTextureView video = play.findViewById(R.id.niu_pl_video_view);
        // Waits for playback to begin before the controller title is read.
        Settle.until(video::isPlaying);
        assertTrue(((TextView) play.findViewById(R.id.tv_controller_media_title)).getText().toString().startsWith("睡前故事 第2集"));
    }

    @Test
    public void episodesArePagedByFortyAndKeysCrossPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HsEpisode> episodes = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            HsEpisode episode = new HsEpisode();
            episode.setId("1012");
            episode.setIndex(i);
            episodes.add(episode);
        }
        EpisodesDialog dialog = new EpisodesDialog(activity);
        dialog.setEpisodes(episodes, episode -> { });
        dialog.show();
        idle(200);
        SmartTabLayout tabs = dialog.findViewById(R.id.smartTagLayout);
        assertEquals("1-40", ((TextView) tabs.getTabAt(0)).getText());
        assertEquals("41-45", ((TextView) tabs.getTabAt(1)).getText());

        ViewPager pager = dialog.findViewById(R.id.viewPager);
        RecyclerView firstPage = pager.getChildAt(0).findViewById(R.id.tv_rv_video_episodes);
        // Position 39 is episode 40, the last on the first page.
        firstPage.getLayoutManager().findViewByPosition(39).requestFocus();
        press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right from the page's last episode moves the pager to the second page.
        assertEquals(1, pager.getCurrentItem());
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Centre then picks episode 41, the first of page 2.
        assertEquals(41, ((HsEpisode) intent.getBundleExtra("BUNDLE").getSerializable("HS_CARD")).getIndex());
    }

    private static void press(Dialog dialog, int keyCode) {
        // Each press is a down and then an up, with 20 ms of looper time after each so that
        // handlers and focus changes run.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, keyCode));
            idle(20);
        }
    }

    private static void idle(long ms) {
        // Moves the main looper's clock on by ms, running the tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
