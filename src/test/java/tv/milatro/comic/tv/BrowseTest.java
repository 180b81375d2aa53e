package tv.milatro.comic.tv;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HomeOperations;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.adapter.CardAdapter;
import tv.milatro.comic.tv.modelandview.HomeModelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Starts the shared server once for the class; later classes reuse it through the system
     * property.
     */
    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    /** The home screen's content categories, cached as it caches them (tab 2). */
    private static void homeCategoriesCached() throws Exception {
        HomeModelView home = new HomeModelView((Application) RuntimeEnvironment.getApplication());
        // The loaded contents are saved under tab 2, as the home screen saves them; an error is
        // ignored, and the wait below then times out.
        home.loadOperations(new ResultCallback<HomeOperations>() {
            public void onSuccess(int code, String msg, HomeOperations data) {
                home.saveCards(data.getContents(), 2);
            }
            public void onError(int code, String msg) {
            }
        });
        LiveData<List<HsCard>> cached = home.loadCardsByType(2);
        // Keeps the LiveData active while the test waits on its value; the callback itself ignores
        // the cards.
        cached.observeForever(cards -> { });
        Settle.until(() -> cached.getValue() != null && cached.getValue().size() == 6);
    }

    private static CardAdapter cards(RecyclerView grid) {
        return (CardAdapter) grid.getAdapter();
    }

    /** Opens browse by category on recommends, once the categories and its first page show. */
    private static HsContentActivity openRecommends() throws Exception {
        homeCategoriesCached();
        HsCard category = new HsCard();
        category.setType("ByContent");
        category.setSubType("recommends");
        category.setPosition(1);
        HsContentActivity browse = Screens.open(c -> HsContentActivity.startWithCard(c, category));
        RecyclerView left = browse.findViewById(R.id.rv_list_content_type), right = browse.findViewById(R.id.rv_content_age_list);
        // Waits for the second category's title and for the grid to lay out position 3, the row
        // that the first test focuses.
        Settle.until(() -> cards(left).getCards().get(1).getTitle() != null && right.getLayoutManager().findViewByPosition(3) != null);
        return browse;
    }

    @Test
    public void categoriesOnTheLeftPagedCardsOnTheRightMoreAsFocusNearsTheEnd() throws Exception {
        HsContentActivity browse = openRecommends();
        RecyclerView left = browse.findViewById(R.id.rv_list_content_type), right = browse.findViewById(R.id.rv_content_age_list);
        assertEquals("益智探索", cards(left).getCards().get(1).getTitle());
        Screens.pause();
        right.getLayoutManager().findViewByPosition(3).requestFocus();      // the last row: page 2
        // Page 2 has arrived once position 5 exists.
        Settle.until(() -> right.getLayoutManager().findViewByPosition(5) != null);
        Screens.pause();
        right.getLayoutManager().findViewByPosition(5).requestFocus();      // page 3 is empty
        Screens.pause();
        // Still 6: the empty page 3 added nothing and the grid was not cleared.
        assertEquals(6, cards(right).getItemCount());

        left.getLayoutManager().findViewByPosition(1).requestFocus();       // another category
        // Switching category replaces the six cards with the four of exploration.
        Settle.until(() -> cards(right).getItemCount() == 4 && "exploration".equals(cards(right).getCards().get(0).getSubType()));
    }

    @Test
    public void theGridShowsOnlyTheChosenCategoryWhateverLandsLateOrFailsToLoad() throws Exception {
        HsContentActivity browse = openRecommends();
        RecyclerView left = browse.findViewById(R.id.rv_list_content_type), right = browse.findViewById(R.id.rv_content_age_list);
        left.getLayoutManager().findViewByPosition(1).requestFocus();       // exploration: 4 cards
        Settle.until(() -> cards(right).getItemCount() == 4 && "exploration".equals(cards(right).getCards().get(0).getSubType()));
        left.getLayoutManager().findViewByPosition(0).requestFocus();       // recommends again, from its cache
        // Waits for the recommends page to lay out again before its last row is focused.
        Settle.until(() -> right.getLayoutManager().findViewByPosition(3) != null);
        right.getLayoutManager().findViewByPosition(3).requestFocus();      // asks for its page 2 ...
        left.getLayoutManager().findViewByPosition(1).requestFocus();       // ... which lands after exploration shows
        Screens.pause();
        // Still 4: the recommends page that arrived after the switch was not added to the
        // exploration grid.
        assertEquals(4, cards(right).getItemCount());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next category's page cannot load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        left.getLayoutManager().findViewByPosition(2).requestFocus();       // a category whose page cannot load
        Screens.pause();
        // Whatever the grid shows then, none of it is left over from exploration.
        for (HsCard card : cards(right).getCards()) {
            assertNotEquals("exploration", card.getSubType());
        }
    }
}
