package tv.milatro.comic.tv;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.models.HsVideoDetail;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.adapter.CardAdapter;
import tv.milatro.comic.tv.modelandview.VideoDetailModelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    /**
     * Opens the detail screen for a video card with the given id and returns once the title text
     * is non-empty, the sign that the detail has loaded.
     */
    private static HsContentActivity open(String id) throws Exception {
        HsCard card = new HsCard();
        card.setId(id);
        card.setType("video");
        HsContentActivity detail = Screens.open(c -> HsContentActivity.startWithCard(c, card));
        TextView title = detail.findViewById(R.id.tv_video_title);
        Settle.until(() -> title.getText().length() > 0);
        return detail;
    }

    @Test
    public void detailShowsTheTitleWithRelatedTitlesSynopsisAdAndPlaysItsEpisodes() throws Exception {
        HsContentActivity detail = open("1001");
        assertEquals("小熊学数字", ((TextView) detail.findViewById(R.id.tv_video_title)).getText().toString());
        assertTrue(detail.findViewById(R.id.iv_video_episode).isEnabled());
        CardAdapter related = (CardAdapter) ((RecyclerView) detail.findViewById(R.id.rv_video_relation_feature)).getAdapter();
        // The related cards fill in after the detail, so the test waits for the first id.
        Settle.until(() -> related.getCards().get(0).getId() != null);
        assertEquals("1002", related.getCards().get(0).getId());

        Screens.click(detail, R.id.tv_video_detail_synopsis);
        Dialog synopsis = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) synopsis.findViewById(R.id.tv_video_synopsis)).getText().toString().startsWith("小熊每天"));
        synopsis.dismiss();

        Screens.click(detail, R.id.hsvv_video_ad);
        HsCard ad = (HsCard) shadowOf(detail).getNextStartedActivity().getBundleExtra("BUNDLE").getSerializable("HS_CARD");
        assertEquals(Settle.server() + "/files/ad.html", ad.getLinkUrl());

        Screens.click(detail, R.id.iv_video_play);
        Bundle play = shadowOf(detail).getNextStartedActivity().getBundleExtra("BUNDLE");
        HsEpisode first = (HsEpisode) play.getSerializable("HS_CARD");
        assertEquals(1, first.getIndex());
        assertEquals("1001", first.getId());
        // The episode list travels as a JSON string that includes episode 6, not only the chosen
        // episode 1.
        assertTrue(play.getString("HS_EPISODES").contains("\"index\":6"));
    }

    @Test
    public void aRelatedTitleWithoutEpisodesPlaysNothingOfTheTitleBefore() throws Exception {
        HsContentActivity detail = open("1010");
        // Lets the detail's remaining work finish before play is pressed.
        Screens.pause();
        Screens.click(detail, R.id.iv_video_play);
        // This getNextStartedActivity also empties the queue, so the null check below sees only
        // what the second play press started.
        assertEquals("1010", ((HsEpisode) shadowOf(detail).getNextStartedActivity().getBundleExtra("BUNDLE").getSerializable("HS_CARD")).getId());

        RecyclerView list = detail.findViewById(R.id.rv_video_relation_feature);
        CardAdapter related = (CardAdapter) list.getAdapter();
        Settle.until(() -> related.getCards().size() == 9);
        list.scrollToPosition(8);
        Settle.until(() -> list.getLayoutManager().findViewByPosition(8) != null);
        assertEquals("1013", related.getCards().get(8).getId());   // no episodes yet
        list.getLayoutManager().findViewByPosition(8).performClick();
        // The clicked related title loads into the same screen and replaces the title text.
        Settle.until(() -> "小鸭学游泳".equals(((TextView) detail.findViewById(R.id.tv_video_title)).getText().toString()));
        Screens.click(detail, R.id.iv_video_play);
        // Pressing play for a title without episodes starts nothing, rather than playing the
        // episodes of 1010.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void favouriteIsSavedOnTheServerAndRemoved() throws Exception {
        // Logs in first, because favouriting goes to the server for that user.
        Screens.login("13900000002");
        HsContentActivity detail = open("1003");
        Screens.click(detail, R.id.iv_video_favor);
        Settle.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.finish();

        detail = open("1003");   // the server's detail says favourited
        // The favour icon's background was created from the favoured drawable, read from the
        // server's detail on reopening.
        assertEquals(R.mipmap.video_details_favored, shadowOf(detail.findViewById(R.id.iv_video_favor).getBackground()).getCreatedFromResId());
        Screens.click(detail, R.id.iv_video_favor);
        Settle.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineTheCachedDetailShowsWithItsEpisodes() throws Exception {
        // Opening 1004 online stores its detail; finishing and pausing let that settle.
        open("1004").finish();
        Screens.pause();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second open must come from the stored detail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HsContentActivity cached = open("1004");
        // The episodes came with the cached detail, so the episode button is enabled.
        assertTrue(cached.findViewById(R.id.iv_video_episode).isEnabled());
    }

    @Test
    public void leavingTheScreenDropsEachRequestStillInFlight() throws Exception {
        VideoDetailModelView model = new VideoDetailModelView((Application) RuntimeEnvironment.getApplication());
        int[] replies = {0};
        ResultCallback<HsVideoDetail> counted = new ResultCallback<HsVideoDetail>() {
            public void onSuccess(int code, String message, HsVideoDetail detail) {
                replies[0]++;
            }
            public void onError(int code, String message) {
                replies[0]++;
            }
        };
        model.fetchDetail("1001", counted);
        model.fetchDetail("1002", counted);
        // clearCache runs before the looper delivers either reply.
        model.clearCache();   // as the detail screen does when it is destroyed
        Screens.pause();
        Screens.pause();
        // Neither callback ran, so both in-flight requests were dropped.
        assertEquals(0, replies[0]);
    }

    @Test
    public void aTitleTheServerLacksClosesTheScreenWithAToast() throws Exception {
        HsCard card = new HsCard();
        card.setId("9999");
        card.setType("video");
        HsContentActivity detail = Screens.open(c -> HsContentActivity.startWithCard(c, card));
        // The unknown id makes the screen finish itself; the wait ends once isFinishing is true.
        Settle.until(detail::isFinishing);
        assertEquals("获取节目内容失败!!", ShadowToast.getTextOfLatestToast());
    }
}
