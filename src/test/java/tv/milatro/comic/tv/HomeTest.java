/*
 * Robolectric tests of the main TV activity against the local comic server. Each test starts the
 * server, opens the activity and waits until the featured list's first card is "1006". The first
 * test checks the VIP tile's card, focus and cover, and the intents its clicks send. It then stops
 * the server and expects a fresh activity to fill the featured list anyway. The second test checks
 * that the focused tile is scaled and the others are not.
 */
package tv.milatro.comic.tv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import comicserver.ComicServer;
import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.uicore.NetImageView;
import tv.milatro.comic.tv.adapter.CardAdapter;
import tv.milatro.comic.tv.widget.HsSimpleVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * setup() takes the activity through create, start, resume and visible.
     * windowFocusChanged(true) then marks the window as focused, so that view focus behaves as it
     * does on a focused screen.
     */
    private static HsTvMainActivity start() {
        return Robolectric.buildActivity(HsTvMainActivity.class).setup().windowFocusChanged(true).get();
    }

    private static String firstFeatured(HsTvMainActivity activity) {
        RecyclerView featured = activity.findViewById(R.id.rv_main_featured);
        CardAdapter adapter = (CardAdapter) featured.getAdapter();
        // Returns null while the adapter is empty, so a polling condition can call this before any
        // data arrives. The cast assumes the featured list always uses a CardAdapter.
        return adapter.getItemCount() == 0 ? null : adapter.getCards().get(0).getId();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes the covers into reused bitmaps
    public void homeShowsTheServerCardsThenTheCacheWhenTheServerIsGone() throws Exception {
        // The server is set up before the activity exists, so the activity's first requests have
        // somewhere to go.
        Settle.server();
        HsTvMainActivity activity = start();
        Settle.until(() -> "1006".equals(firstFeatured(activity)));
        HsSimpleVideoView vip = activity.findViewById(R.id.iv_main_vip);
        assertEquals("vip", vip.getHsCard().getType());
        // Nothing in this test requests focus, so the VIP tile must take focus by itself once the
        // activity's window is focused.
        assertTrue(vip.isFocused());
        // Its cover is fetched and decoded by Fresco for the tile's NetImageView.
        NetImageView cover = vip.findViewById(R.id.niv_hs_simple_video_view);
        // hasImage() turns true only once an image is set on the Drawee hierarchy, so this waits
        // for a real decode rather than a placeholder.
        Settle.until(() -> cover.getHierarchy().hasImage());

        // The tile opens its content.
        vip.performClick();
        // getNextStartedActivity() removes the intent from the shadow's queue, so the call below
        // sees the category click's intent and not this one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HsContentActivity.class.getName(), started.getComponent().getClassName());
        // The card travels as a Serializable under "HS_CARD" inside the "BUNDLE" extra. This is
        // the same layout PlaybackTest builds by hand.
        HsCard card = (HsCard) started.getBundleExtra("BUNDLE").getSerializable("HS_CARD");
        assertEquals("op_1_vip", card.getId());

        // A category card opens the category screen with its type, sub type and place.
        RecyclerView contents = activity.findViewById(R.id.rv_main_contents);
        // findViewHolderForAdapterPosition returns null for an item that has not been laid out, so
        // this relies on layout having run during setup.
        contents.findViewHolderForAdapterPosition(1).itemView.performClick();
        card = (HsCard) shadowOf(activity).getNextStartedActivity().getBundleExtra("BUNDLE").getSerializable("HS_CARD");
        assertEquals("ByContent", card.getType());
        // The card at adapter position 1 carries position 2, so the card's position field is not
        // the list index.
        assertEquals(2, card.getPosition());
        assertNotNull(card.getSubType());

        // With the server stopped, the new activity can only fill its list from what the earlier
        // run stored. Any id is accepted, because the cached order is not checked.
        ComicServer.stop();
        HsTvMainActivity offline = start();
        Settle.until(() -> firstFeatured(offline) != null);
    }

    @Test
    public void theFocusedTileIsScaledWithTheBorder() throws Exception {
        Settle.server();
        HsTvMainActivity activity = start();
        Settle.until(() -> "1006".equals(firstFeatured(activity)));
        // Focus moves from the VIP tile to the mall tile. The scale is polled because it may be
        // reached through an animation rather than set at once.
        HsSimpleVideoView mall = activity.findViewById(R.id.iv_main_mall);
        mall.requestFocus();
        Settle.until(() -> mall.getScaleX() > 1.1f);
        HsSimpleVideoView vip = activity.findViewById(R.id.iv_main_vip);
        // The tile that lost focus must be back at its normal scale, within 0.01.
        assertEquals(1f, vip.getScaleX(), 0.01f);
    }
}
