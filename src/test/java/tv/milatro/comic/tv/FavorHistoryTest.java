package tv.milatro.comic.tv;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import comicserver.ComicServer;
import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HomeMores;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.modelandview.HomeModelView;
import tv.milatro.comic.tv.modelandview.VideoDetailModelView;
import tv.milatro.comic.tv.modelandview.VideoPlayModelView;
import tv.milatro.comic.tv.widget.HsSimpleVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavorHistoryTest {

    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    private static RecyclerView grid(ContentType tag) throws Exception {
        // Opens the favourites-and-history screen for the given type by its ordinal and returns
        // its grid.
        return Screens.open(c -> HsContentActivity.startWithTag(c, tag.ordinal())).findViewById(R.id.rv_favor_history_list);
    }

    @Test
    public void serverListsRefreshOnChangesAndAHistoryCardResumesItsEpisode() throws Exception {
        Screens.login("13900000003");
        Application app = (Application) RuntimeEnvironment.getApplication();
        new VideoPlayModelView(app).savePlayProgress("1002", 3, 30000, 40);    // as the player saves it
        RecyclerView history = grid(ContentType.HISTORY);
        // The tile is read only once the adapter holds the one entry and that entry is laid out.
        Settle.until(() -> history.getAdapter().getItemCount() == 1 && history.getLayoutManager().findViewByPosition(0) != null);
        View tile = history.getLayoutManager().findViewByPosition(0);
        // The tile shows the saved episode 3, padded to two digits, and the 40 percent passed
        // above.
        assertEquals("第03集  观看至40%", ((TextView) tile.findViewById(R.id.tv_video_percent)).getText().toString());
        tile.performClick();
        // The click starts the player through the application, so the test watches the
        // application's queue.
        Settle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        HsEpisode resumed = (HsEpisode) shadowOf(app).getNextStartedActivity().getBundleExtra("BUNDLE").getSerializable("HS_CARD");
        assertEquals(3, resumed.getIndex());
        assertEquals("1002", resumed.getId());
        new VideoPlayModelView(app).savePlayProgress("1003", 1, 1000, 5);    // UpdateHistoryEvent
        // The grid reloads on the saved progress without being reopened.
        Settle.until(() -> history.getAdapter().getItemCount() == 2);

        RecyclerView favourites = grid(ContentType.FAVOR);
        // This user has no favourites yet, so the empty notice in the grid's parent shows.
        Settle.until(() -> ((View) favourites.getParent()).findViewById(R.id.tv_no_content_yet).getVisibility() == View.VISIBLE);
        new VideoDetailModelView(app).setFavor("1001", true, (ok, msg) -> { });  // UpdateFavorEvent
        // Setting a favourite refreshes the open grid to one card.
        Settle.until(() -> favourites.getAdapter().getItemCount() == 1);
    }

    @Test
    public void withTheServerGoneACachedHistoryCardReadsAndResumesItsEpisode() throws Exception {
        Screens.login("13900000005");
        Application app = (Application) RuntimeEnvironment.getApplication();
        HomeModelView home = new HomeModelView(app);
        // Saving the featured cards under tab 1 gives the offline history something cached to
        // read.
        home.loadMores(new ResultCallback<HomeMores>() {     // the home screen caches its cards
            public void onSuccess(int code, String msg, HomeMores data) {
                home.saveCards(data.getFeatured(), 1);
            }
            public void onError(int code, String msg) {
            }
        });
        new VideoPlayModelView(app).savePlayProgress("1002", 3, 30000, 40);
        // Lets the saves finish before the server stops.
        Screens.pause();
        // Keeps the port by dropping everything up to and including the last colon: a base URL
        // ending in :43210 gives 43210.
        int port = Integer.parseInt(Settle.server().replaceAll(".*:", ""));
        ComicServer.stop();                                    // the server does not answer
        RecyclerView history = grid(ContentType.HISTORY);    // shown from the cache
        Settle.until(() -> history.getAdapter().getItemCount() == 1 && history.getLayoutManager().findViewByPosition(0) != null);
        View tile = history.getLayoutManager().findViewByPosition(0);
        assertEquals("第03集  观看至40%", ((TextView) tile.findViewById(R.id.tv_video_percent)).getText().toString());
        // The server restarts on the same port, so the URL stored in the system property still
        // reaches it when the tile is clicked.
        ComicServer.start(port);
        tile.performClick();
        Settle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        HsEpisode resumed = (HsEpisode) shadowOf(app).getNextStartedActivity().getBundleExtra("BUNDLE").getSerializable("HS_CARD");
        assertEquals(3, resumed.getIndex());
        // The resumed episode also keeps the 30000 progress saved earlier.
        assertEquals(30000, resumed.getProgress());

        // The tile bound again to a card without progress, as a recycled tile is: no progress shows.
        HsCard plain = new HsCard();
        plain.setId("1001");
        ((HsSimpleVideoView) tile).setHsCard(plain);
        assertEquals(View.GONE, tile.findViewById(R.id.tv_video_percent).getVisibility());
    }

    @Test
    public void aFullPageFollowedByAnEmptyOneKeepsTheListShown() throws Exception {
        Screens.login("13900000004");
        for (int id = 1001; id <= 1010; id++) {      // one full page of 10
            new VideoDetailModelView((Application) RuntimeEnvironment.getApplication()).setFavor(String.valueOf(id), true, (ok, msg) -> { });
        }
        Screens.pause();
        RecyclerView favourites = grid(ContentType.FAVOR);
        Settle.until(() -> favourites.getAdapter().getItemCount() == 10);
        favourites.scrollToPosition(9);
        Settle.until(() -> favourites.getLayoutManager().findViewByPosition(9) != null);
        favourites.getLayoutManager().findViewByPosition(9).requestFocus();    // asks for page 2: empty
        Screens.pause();
        // The empty second page does not switch the screen to the empty notice.
        assertEquals(View.GONE, ((View) favourites.getParent()).findViewById(R.id.tv_no_content_yet).getVisibility());
        // The ten cards also stay in place.
        assertEquals(10, favourites.getAdapter().getItemCount());
    }
}
