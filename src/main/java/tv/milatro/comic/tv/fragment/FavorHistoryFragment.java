/*
 * Shows favorites or watch history in a five-column grid, chosen by the PARAM_TAG argument, which
 * defaults to the FAVOR ordinal. loadData() first shows cached content through showData: favor
 * media from LiveData, or history cards through a callback. It then fetches page 0 from the
 * network with loadData(true), and scrolling fetches later pages with loadData(false). A text view
 * replaces the grid when nothing can be shown. UpdateFavorEvent and UpdateHistoryEvent, received
 * on the main thread, refresh the list from page 0.
 */
package tv.milatro.comic.tv.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.uicore.BouncingDotsDrawable;
import tv.milatro.comic.basecore.uicore.tvWidget.views.TvVerticalGridView;
import tv.milatro.comic.tv.adapter.CardAdapter;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.event.UpdateFavorEvent;
import tv.milatro.comic.tv.event.UpdateHistoryEvent;
import tv.milatro.comic.tv.modelandview.FavorHistoryModelView;
import tv.milatro.comic.tv.util.CardUtils;

public class FavorHistoryFragment extends TvBaseFragment {
    private static final String TAG = FavorHistoryFragment.class.getSimpleName();

    /**
     * Compared with ContentType ordinals to choose favorites or history.
     */
    private int listType;
    private CardAdapter adapter;
    private TvVerticalGridView listView;
    private TextView emptyView;
    private ImageView typeIcon;
    private FavorHistoryModelView modelView;
    /**
     * Set once any content has been shown, so a later empty page or error does not show the empty
     * view over existing cards.
     */
    private boolean hasLoaded = false;
    private boolean isRequesting = false;

    /**
     * Shows cached content. isCard picks the cards list or the medias list, and the other one may
     * be null. The adapter is filled only if it is still empty, so cached data never replaces
     * cards already loaded from the network.
     */
    private void showData(boolean isCard, List<HsCard> cards, List<HsCardMedia> medias) {
        if (listView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        if (adapter.getCards().isEmpty()) {
            if (isCard) {
                adapter.setCards(cards, true);
            } else {
                adapter.setMediaCards(medias, true);
            }
        }

        dismissLoading();
        listView.post(new Runnable() {
            @Override
            public void run() {
                requestNavigationFocus(listView);
            }
        });
        hasLoaded = true;
    }

    private void loadData(final boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }

        // A refresh resets the model's paging so the request starts from the first page.
        if (isRefresh) {
            modelView.resetPage();
        }

        if (adapter.getCards().isEmpty()) {
            // The loading indicator shows only when the grid has nothing to display.
            showLoading();
        }

        modelView.loadFavorOrHistory(listType, new ResultCallback<List<HsCard>>() {
            @Override
            public void onSuccess(int i, String s, List<HsCard> cards) {
                if (cards == null || cards.isEmpty()) {
                    // An empty refresh means the list is now empty: the grid and the stored list
                    // for this type are cleared. An empty later page shows the empty view only if
                    // nothing was ever loaded.
                    if (isRefresh) {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.getCards().clear();
                        adapter.notifyDataSetChanged();
                        modelView.clearFavorOrHistory(listType);
                    } else if (!hasLoaded) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Load-more stops and the model's previousPage is called after an empty page.
                    listView.setHasMoreData(false);
                    modelView.previousPage();
                } else {
                    CardUtils.applyCoverTypeToList(cards, 1);

                    for (HsCard card : cards) {
                        // Progress is shown only on history cards.
                        card.setShowPercent(listType == ContentType.HISTORY.ordinal() ? 1 : 0);
                    }

                    if (listView.getVisibility() == View.GONE) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    if (isRefresh) {
                        adapter.setCards(cards, true);
                    } else {
                        adapter.appendCards(cards, true);
                    }
                    // Saves the page under this list type in the model.
                    modelView.saveFavorCards(cards, listType);
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            requestNavigationFocus(listView);
                        }
                    });

                    listView.setHasMoreData(true);
                    emptyView.setVisibility(View.GONE);
                    hasLoaded = true;
                }

                dismissLoading();
            }

            @Override
            public void onError(int code, String errMsg) {
                // Error code 10002 on a refresh clears the grid and the stored list, as an empty
                // result does. Other errors show the empty view only when nothing has been loaded.
                if (code == 10002 && isRefresh) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.getCards().clear();
                    adapter.notifyDataSetChanged();
                    modelView.clearFavorOrHistory(listType);
                } else if (!hasLoaded && adapter.getCards().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                dismissLoading();
                listView.setHasMoreData(false);
                modelView.previousPage();

                AppLogger.log(TAG, errMsg);
            }
        });
    }

    public static FavorHistoryFragment newInstance() {
        return new FavorHistoryFragment();
    }

    private void initViews() {
        emptyView = getView().findViewById(R.id.tv_no_content_yet);
        typeIcon = getView().findViewById(R.id.iv_user_favor_or_history);
        // The header icon and the card aspect ratio (1.5 or 1.667) follow the list type.
        int iconId = listType == ContentType.FAVOR.ordinal() ? R.mipmap.user_favor : R.mipmap.user_history;
        typeIcon.setImageResource(iconId);

        listView = getView().findViewById(R.id.rv_favor_history_list);
        CardAdapter.CardAdapterBuilder adapterBuilder = new CardAdapter.CardAdapterBuilder();
        adapterBuilder.aspectRatio(listType == ContentType.FAVOR.ordinal() ? 1.5F : 1.667F);
        adapterBuilder.context(getContext());
        adapterBuilder.focusListener(focusAnimator);

        adapter = adapterBuilder.build();

        float decorationWidth = getResources().getDimension(R.dimen.spacing_px_40);
        BouncingDotsDrawable itemDecoration = new BouncingDotsDrawable(getContext(), decorationWidth);
        listView.addItemDecoration(itemDecoration);
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        listView.setAdapter(adapter);

        listView.setOnLoadMoreListener(new TvVerticalGridView.LoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                // Appends the next page; unlike the content-age grid, this listener returns false.
                loadData(false);
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favor_history_hs_tv;
    }

    @Override
    public void loadData() {
        // Favorites read cached media through LiveData and history reads cached cards through a
        // callback; both go to showData before the network refresh below.
        if (listType == ContentType.FAVOR.ordinal()) {
            modelView.loadFavorMedia().observe(this, new Observer<List<HsCardMedia>>() {
                @Override
                public void onChanged(@Nullable List<HsCardMedia> cards) {
                    if (cards != null && cards.size() > 0) {
                        showData(false, null, cards);
                    }
                }
            });
        } else {
            modelView.loadHistoryCards(new FavorHistoryModelView.CardsListener() {
                @Override
                public void onCards(List<HsCard> cards) {
                    if (cards != null && cards.size() > 0) {
                        for (HsCard card : cards) {
                            // History cards show progress.
                            card.setShowPercent(1);
                        }
                        showData(true, cards, null);
                    }
                }
            });
        }

        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the model's cache when the fragment is destroyed.
        modelView.clearCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final UpdateFavorEvent event) {
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final UpdateHistoryEvent event) {
        loadData(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        listType = getArguments().getInt("PARAM_TAG", ContentType.FAVOR.ordinal());
        // Keyed by TAG plus listType so favorites and history each keep their own model.
        modelView = ViewModelProviders.of(this).get(TAG + listType, FavorHistoryModelView.class);
        initViews();
    }
}
