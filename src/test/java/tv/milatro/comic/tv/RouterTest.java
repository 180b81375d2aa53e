/*
 * Robolectric tests of which fragment HsContentActivity shows for a given card, episode or tag.
 * Each route opens the screen through the app's own starters and reads the class name of the
 * fragment in the content container. Screens restricted to members must ask a logged-out user to
 * sign in, and show their real fragment after a login in the same test. Last, the server's request
 * log must contain the page visit for a card opened earlier.
 */
package tv.milatro.comic.tv;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.tv.content.ContentType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    private static HsCard card(String id, String type, String subType, String linkUrl) {
        HsCard card = new HsCard();
        card.setId(id);
        card.setType(type);
        card.setSubType(subType);
        card.setLinkUrl(linkUrl);
        // Every test card gets position 1. That value shows up as the "1" in the page-visit path
        // checked at the end.
        card.setPosition(1);
        return card;
    }

    private static String route(HsCard card) throws Exception {
        // Returns the simple class name of whatever fragment the content container holds after the
        // screen has opened.
        return Screens.screen(Screens.open(c -> HsContentActivity.startWithCard(c, card))).getClass().getSimpleName();
    }

    private static String routeTag(ContentType tag) throws Exception {
        return Screens.screen(Screens.open(c -> HsContentActivity.startWithTag(c, tag.ordinal()))).getClass().getSimpleName();
    }

    @Test
    public void cardsEpisodesAndTagsOpenTheirScreens() throws Exception {
        assertEquals("HsVideoDetailFragment", route(card("1001", "video", "exploration", null)));
        assertEquals("ContentAgeFragment", route(card("cls_1", "ByContent", "recommends", null)));
        assertEquals("ContentAgeFragment", route(card("age_cls_1", "ByAge", "age_0", null)));
        assertEquals("H5Fragment", route(card("op_2_mall", "mall", "mall", Settle.server() + "/files/mall.html")));
        // A video card that also has a link URL opens the web page, not the video detail.
        assertEquals("H5Fragment", route(card("1001", "video", "exploration", Settle.server() + "/files/ad.html")));
        // A unique id per run, so the request-log check below cannot match an earlier run.
        String other = "m" + System.nanoTime();
        // A type with no screen of its own opens HsTvBuilderFragment.
        assertEquals("HsTvBuilderFragment", route(card(other, "movie", "movie", null)));
        HsEpisode episode = new HsEpisode();
        episode.setId("1001");
        episode.setIndex(1);
        episode.setComicName("小熊学数字");
        episode.setVideoStdUrl(Settle.server() + "/stream/1001/1/std.m3u8?token=abc");
        assertEquals("PlayVideoFragment", Screens.screen(Screens.open(c -> HsContentActivity.startWithCard(c, episode))).getClass().getSimpleName());

        // VIP-only screens ask a logged-out user to sign in
        assertEquals("HsBabyBindFragment", routeTag(ContentType.FAVOR));
        assertEquals("HsBabyBindFragment", route(card("op_3_activity", "activity", "activity", null)));
        // Login state stays set for the rest of this test, so the three tags below open their real
        // screens.
        Screens.login("13900000001");
        assertEquals("FavorHistoryFragment", routeTag(ContentType.FAVOR));
        assertEquals("FavorHistoryFragment", routeTag(ContentType.HISTORY));
        assertEquals("HsBabyCenterFragment", routeTag(ContentType.BABY));

        // an opened screen is logged as a page visit
        Settle.until(() -> new String(Files.readAllBytes(new File("target/comicserver/request.log").toPath()), "UTF-8")
                .contains("/data/movie/movie/1/" + other + "/0/"));
    }
}
