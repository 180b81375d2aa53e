/*
 * Builds the home screen from tile views and card rows, then fills them tab by tab. onViewCreated
 * sets up the rows and observes each tab's cached cards from HomeModelView. loadData shows a
 * splash and sends two requests, whose lists pass through showServerCards, which marks the tab in
 * serverTabs, shows it and saves it. Cache and server lists both go through showCards, which sorts
 * them and routes them to tiles and rows by tab. pendingLoads counts answers: after both, the
 * splash closes, the VIP tile takes focus and the upgrade check runs.
 */
package tv.milatro.comic.tv.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnFocusChange;

import java.util.Collections;
import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HomeMores;
import tv.milatro.comic.basecore.models.HomeOperations;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.uicore.BouncingDotsDrawable;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.adapter.CardAdapter;
import tv.milatro.comic.tv.adapter.CardPositionComparator;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.modelandview.HomeModelView;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.UpgradeManager;
import tv.milatro.comic.tv.widget.ActionCallback;
import tv.milatro.comic.tv.widget.HsSimpleVideoView;
import tv.milatro.comic.tv.widget.SplashDialog;

/**
 * 首页. The rows cached in Room are shown first; each list from the server replaces its row and is
 * saved under its home tab (numbers as in HomeModel: 0 operation, 1 featured, 2 content,
 * 3 selects, 4 age, 5 newest, 6 hottest).
 */
public class HsTvMainFragment extends TvBaseFragment {
    /**
     * Log tag: the class's simple name.
     */
    private static final String TAG = HsTvMainFragment.class.getSimpleName();

    @BindView(R.id.iv_main_vip)
    HsSimpleVideoView mHSVVVip;
    @BindView(R.id.iv_main_mall)
    HsSimpleVideoView mHSVVMall;
    @BindView(R.id.iv_main_promotion)
    HsSimpleVideoView mHSVVMainAct;
    @BindView(R.id.iv_main_expert)
    HsSimpleVideoView mHSVVExpert;
    @BindView(R.id.rv_main_featured)
    RecyclerView mRVFeatured;
    @BindView(R.id.rv_main_contents)
    RecyclerView mRVContents;
    @BindView(R.id.iv_main_selected_1_1)
    HsSimpleVideoView mHSVVSelect11;
    @BindView(R.id.iv_main_selected_1_2)
    HsSimpleVideoView mHSVVSelect12;
    @BindView(R.id.rv_main_selected)
    RecyclerView mRVSelected;
    @BindView(R.id.rv_main_ages)
    RecyclerView mRVAges;
    @BindView(R.id.iv_main_new_1_1)
    HsSimpleVideoView mHSVVNew11;
    @BindView(R.id.iv_main_new_1_2)
    HsSimpleVideoView mHSVVNew12;
    @BindView(R.id.rv_main_new)
    RecyclerView mRVNew;
    @BindView(R.id.rv_main_hot_1)
    RecyclerView mRVHot1;
    @BindView(R.id.rv_main_hot_2)
    RecyclerView mRVHot2;

    private HomeModelView modelView;
    private SplashDialog splashDialog;
    /**
     * Tabs whose server list has arrived. The cache no longer replaces them.
     */
    private boolean[] serverTabs = new boolean[7];
    /**
     * Requests still unanswered; set to 2 in loadData and counted down in onLoaded.
     */
    private int pendingLoads;

    public static HsTvMainFragment newInstance() {
        return new HsTvMainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_hs_tv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Obtained through ViewModelProviders for this fragment, so it outlives a configuration
        // change.
        modelView = ViewModelProviders.of(this).get(HomeModelView.class);
        // Rows need adapters before the observers below can put cards into them.
        initViews();
        // One observer per tab, 0 to 6; tab is copied to a final local for the anonymous class.
        for (int i = 0; i < serverTabs.length; i++) {
            final int tab = i;
            modelView.loadCardsByType(tab).observe(this, new Observer<List<HsCard>>() {
                @Override
                public void onChanged(@Nullable List<HsCard> cards) {
                    // Once a tab's server list has been shown, cached lists for it are ignored, so
                    // older data cannot overwrite it.
                    if (!serverTabs[tab]) {
                        showCards(tab, cards);
                    }
                }
            });
        }
    }

    private void initViews() {
        // The VIP and mall tiles get cards carrying only their sub type, so they are set before
        // any data arrives.
        HsCard card = new HsCard();
        card.setSubType(ContentType.VIP.getKey());
        mHSVVVip.setHsCard(card);
        card = new HsCard();
        card.setSubType(ContentType.MALL.getKey());
        mHSVVMall.setHsCard(card);

        float radius = getResources().getDimension(R.dimen.spacing_px_40);
        BouncingDotsDrawable itemDecoration = new BouncingDotsDrawable(getContext(), radius);
        // Featured, selects, ages and newest have 4 columns, contents 6, each hot row 3; only
        // contents and ages get a click listener.
        initRow(mRVFeatured, 4, itemDecoration, null);
        initRow(mRVContents, 6, itemDecoration, categoryClickListener(mRVContents, ContentType.CONTENT));
        initRow(mRVSelected, 4, itemDecoration, null);
        initRow(mRVAges, 4, itemDecoration, categoryClickListener(mRVAges, ContentType.AGE));
        initRow(mRVNew, 4, itemDecoration, null);
        initRow(mRVHot1, 3, itemDecoration, null);
        initRow(mRVHot2, 3, itemDecoration, null);

        ((CardAdapter) mRVContents.getAdapter()).setCards(modelView.getContentCards());
        ((CardAdapter) mRVAges.getAdapter()).setCards(modelView.getAgeCards());
    }

    private void initRow(RecyclerView row, int columns, BouncingDotsDrawable itemDecoration,
                         CardAdapter.OnCardClickListener clickListener) {
        // Each row gets its own adapter, with aspect ratio 0.56 and the shared focusAnimator.
        CardAdapter.CardAdapterBuilder builder = new CardAdapter.CardAdapterBuilder();
        builder.context(getContext());
        builder.aspectRatio(0.56f);
        builder.focusListener(focusAnimator);
        builder.clickListener(clickListener);
        row.addItemDecoration(itemDecoration);
        row.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        row.setAdapter(builder.build());
    }

    /**
     * Category cards have no id, so HsSimpleVideoView ignores their clicks. This opens the
     * category screen with the row's type, the card's sub type and its 1-based place in the row.
     */
    private CardAdapter.OnCardClickListener categoryClickListener(final RecyclerView row, final ContentType type) {
        return new CardAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(HsCard card) {
                // Finds the card by identity in the row's current list: the third card gives
                // position 3. If it appears twice the later place wins; if absent, no position is
                // set.
                List<HsCard> cards = ((CardAdapter) row.getAdapter()).getCards();
                HsCard category = new HsCard();
                category.setType(type.getKey());
                category.setSubType(card.getSubType());
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i) == card) {
                        category.setPosition(i + 1);
                    }
                }
                HsContentActivity.startWithCard(getContext(), category);
            }
        };
    }

    /**
     * Operation cards go to the tile of their type. Selects and newest fill their two tiles
     * first, hottest is split over its two rows.
     */
    private void showCards(int tab, List<HsCard> cards) {
        // Null or empty lists are ignored, so an empty cache does not clear what is shown.
        if (cards == null || cards.isEmpty()) {
            return;
        }
        // Collections.sort reorders the caller's list in place.
        Collections.sort(cards, new CardPositionComparator());
        switch (tab) {
            case 0:
                // Each card replaces the tile of its type; other types are skipped, and a later
                // card of the same type wins.
                for (HsCard card : cards) {
                    ContentType type = ContentType.fromCard(card);
                    if (type == ContentType.VIP) {
                        mHSVVVip.setHsCard(card);
                    } else if (type == ContentType.MALL) {
                        mHSVVMall.setHsCard(card);
                    } else if (type == ContentType.ACTIVITY) {
                        mHSVVMainAct.setHsCard(card);
                    } else if (type == ContentType.EXPERT) {
                        mHSVVExpert.setHsCard(card);
                    }
                }
                break;
            case 1:
                ((CardAdapter) mRVFeatured.getAdapter()).setCards(cards, true);
                break;
            case 2:
                ((CardAdapter) mRVContents.getAdapter()).setCards(cards, true);
                break;
            case 3:
                showTilesAndRow(cards, mHSVVSelect11, mHSVVSelect12, mRVSelected);
                break;
            case 4:
                ((CardAdapter) mRVAges.getAdapter()).setCards(cards, true);
                break;
            case 5:
                showTilesAndRow(cards, mHSVVNew11, mHSVVNew12, mRVNew);
                break;
            case 6:
                // The first row takes the odd card: 7 cards give half 4, so rows of 4 and 3.
                int half = (cards.size() + 1) / 2;
                ((CardAdapter) mRVHot1.getAdapter()).setCards(cards.subList(0, half), true);
                ((CardAdapter) mRVHot2.getAdapter()).setCards(cards.subList(half, cards.size()), true);
                break;
            default:
                break;
        }
    }

    private void showTilesAndRow(List<HsCard> cards, HsSimpleVideoView first, HsSimpleVideoView second, RecyclerView row) {
        // showCards has ensured at least one card.
        first.setHsCard(cards.get(0));
        // With one card the second tile gets null and the row an empty list; otherwise the row
        // gets the cards from index 2 on.
        second.setHsCard(cards.size() > 1 ? cards.get(1) : null);
        ((CardAdapter) row.getAdapter()).setCards(cards.subList(Math.min(2, cards.size()), cards.size()), true);
    }

    private void showServerCards(int tab, List<HsCard> cards) {
        // Null or empty server lists leave the tab open to the cache.
        if (cards != null && !cards.isEmpty()) {
            serverTabs[tab] = true;
            // Cover type 0 is applied to every card before it is shown and saved.
            CardUtils.applyCoverTypeToList(cards, 0);
            showCards(tab, cards);
            // Saved under its tab number, which the cache observers read back.
            modelView.saveCards(cards, tab);
        }
    }

    /**
     * The splash covers the first load. After both requests have answered, the first tile takes
     * focus and the upgrade check runs, since its dialog may only show on HsTvMainActivity.
     */
    @Override
    protected void loadData() {
        splashDialog = new SplashDialog(getActivity());
        splashDialog.show();
        // Each callback, success or error, calls onLoaded once, so the count reaches 0 only after
        // both requests have answered.
        pendingLoads = 2;
        modelView.loadOperations(new ResultCallback<HomeOperations>() {
            @Override
            public void onSuccess(int code, String msg, HomeOperations data) {
                // Operations fill tabs 0, 2, 3 and 4; a null body shows nothing but still counts
                // as an answer.
                if (data != null) {
                    showServerCards(0, data.getOperations());
                    showServerCards(2, data.getContents());
                    showServerCards(3, data.getRecommendations());
                    showServerCards(4, data.getAges());
                }
                onLoaded();
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are only logged; the cached rows stay on screen.
                AppLogger.log(TAG, msg);
                onLoaded();
            }
        });
        modelView.loadMores(new ResultCallback<HomeMores>() {
            @Override
            public void onSuccess(int code, String msg, HomeMores data) {
                // Mores fill tabs 1, 5 and 6.
                if (data != null) {
                    showServerCards(1, data.getFeatured());
                    showServerCards(5, data.getNewest());
                    showServerCards(6, data.getHottest());
                }
                onLoaded();
            }

            @Override
            public void onError(int code, String msg) {
                AppLogger.log(TAG, msg);
                onLoaded();
            }
        });
    }

    private void onLoaded() {
        // Only the second answer runs this block.
        if (--pendingLoads == 0) {
            splashDialog.dismiss();
            requestNavigationFocus(mHSVVVip);
            // When the upgrade check calls back, focus goes back to the VIP tile.
            UpgradeManager.getInstance().checkUpgrade(new ActionCallback() {
                @Override
                public void onAction() {
                    requestNavigationFocus(mHSVVVip);
                }
            });
        }
    }

    /**
     * Covers the eight tile views; cards in the rows use the adapter's focus listener instead.
     */
    @OnFocusChange({R.id.iv_main_vip, R.id.iv_main_mall, R.id.iv_main_promotion, R.id.iv_main_expert,
            R.id.iv_main_selected_1_1, R.id.iv_main_selected_1_2, R.id.iv_main_new_1_1, R.id.iv_main_new_1_2})
    public void onFocusChange(View view, boolean hasFocus) {
        ((HsSimpleVideoView) view).setTitleMarquee(hasFocus);
        // Only gaining focus calls applyPrimaryFocus, with scale 1.14; losing it just stops the
        // title marquee.
        if (hasFocus) {
            applyPrimaryFocus(view, 1.14f, itemRadius);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        modelView.clearCache();
    }
}
