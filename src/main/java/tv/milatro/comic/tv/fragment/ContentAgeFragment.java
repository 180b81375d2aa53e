/*
 * Shows a vertical column of sub-type cards next to a four-column grid of cards for the chosen
 * sub-type. onViewCreated reads the HS_CARD argument and gets a ContentAgeModelView keyed by the
 * content type, then initViews builds both lists. Moving to a different type card changes subType
 * and calls loadData(). That call either shows the sub-type's cached CardGroup, or clears the
 * grid, observes cached media and fetches page 0 through loadData(true); scrolling down fetches
 * later pages with loadData(false). isReady turns true only after the type cards arrive and a
 * focus target is found, and until then the focus listeners skip styling and selection. subType,
 * selectedPosition and focusTargetView are shared by the listeners and both loadData methods.
 */
package tv.milatro.comic.tv.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.uicore.BiCallback;
import tv.milatro.comic.basecore.uicore.BouncingDotsDrawable;
import tv.milatro.comic.basecore.uicore.ViewStateListener;
import tv.milatro.comic.basecore.uicore.tvWidget.views.TvVerticalGridView;
import tv.milatro.comic.tv.adapter.CardAdapter;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.content.CardGroup;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.modelandview.ContentAgeModelView;
import tv.milatro.comic.tv.util.CardUtils;

public class ContentAgeFragment extends TvBaseFragment {
    private static final String TAG = ContentAgeFragment.class.getSimpleName();

    /**
     * Type of the argument card. It keys the ViewModel and picks the card type that loadCards asks
     * for (2 for CONTENT, 4 otherwise).
     */
    private String contentType;
    private String subType;
    private View focusTargetView;
    /**
     * Key throttle flag. The grid's key callback sets it and clears it after 500 ms or on a key
     * up.
     */
    public boolean isFocusDelayed = false;
    /**
     * Adapter position of the grid card last reported through onViewHidden, taken from the view's
     * tag; the D-pad handling reads it.
     */
    private int selectedPosition;
    /**
     * True for recommend or age sub-types, which lets loadData() fetch even when no type card has
     * been laid out as focusTargetView.
     */
    private boolean isSpecialSubType = false;
    private TvVerticalGridView ageListView, contentTypeView;
    private ContentAgeModelView modelView;
    /**
     * The media LiveData observed for the current sub-type, kept so its observers can be removed
     * when the sub-type changes.
     */
    private LiveData<List<HsCardMedia>> mediaData;

    /**
     * Position from the argument card. Once the type cards load, the card at index position - 1
     * gets focus; for example, 3 focuses index 2.
     */
    private int position;
    /**
     * Set only after the type cards have loaded and a focus target has been picked; the focus
     * listeners and loadData() test it before styling or selecting.
     */
    private boolean isReady = false;

    /**
     * Fetches the next page for the current sub-type into the grid: isRefresh replaces the grid's
     * cards, otherwise they are appended. subType is copied first so the callbacks can tell
     * whether the user has moved on.
     */
    private void loadData(boolean isRefresh) {
        String requestedSubType = subType;

        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }

        ageListView.setLoadMoreBeforehandCount(ageListView.getItemCount());
        CardGroup group = null;
        // A sub-type with no group gets a new one saved in the model, marked with the sub-type and
        // page 0 only on refresh. An existing group with no cards restarts at page 0.
        if (modelView.getCardGroup(requestedSubType) == null) {
            group = new CardGroup();
            if (isRefresh) {
                group.subType = requestedSubType;
                group.pageIndex = 0;
            }
            modelView.saveCardGroup(group);
        } else {
            group = modelView.getCardGroup(requestedSubType);
            if (group.cards.isEmpty()) {
                group.pageIndex = 0;
            }
        }

        // The model keeps one page index for every sub-type, so it is loaded from this group
        // before the request. On success the group copies the index back, which keeps each
        // sub-type's paging separate.
        modelView.setPageIndex(group.pageIndex);

        final CardGroup finalGroup = group;
        modelView.loadNextPage(subType, new ResultCallback<List<HsCard>>() {
            @Override
            public void onSuccess(int code, String msg, List<HsCard> list) {
                // A reply for a sub-type the user has since left is dropped: the grid and the
                // shared page index now belong to the new one, and the page is asked again later.
                if (!requestedSubType.equals(subType)) {
                    return;
                }
                // A null or empty page turns load-more off, so scrolling stops asking for more.
                if (list == null || list.size() <= 0) {
                    disableLoadMore();
                    return;
                }

                CardUtils.applyCoverTypeToList(list, 1);

                // The group's index and cards are updated before the grid, so a later visit to
                // this sub-type can be shown from the cache without a request.
                finalGroup.pageIndex = modelView.getPageIndex();
                finalGroup.addCards(list);
                if (isRefresh) {
                    ((CardAdapter) ageListView.getAdapter()).setCards(list, true);
                } else {
                    ((CardAdapter) ageListView.getAdapter()).appendCards(list, true);
                }

                modelView.saveCards(list);
                // Each non-empty page turns load-more back on, which may have been off after an
                // earlier empty page or error.
                ageListView.setHasMoreData(true);
            }

            @Override
            public void onError(int code, String msg) {
                // Errors for a sub-type the user has left are ignored, the same as stale
                // successes.
                if (requestedSubType.equals(subType)) {
                    disableLoadMore();
                }
            }
        });
    }

    public static ContentAgeFragment newInstance() {
        return new ContentAgeFragment();
    }

    /**
     * Needs the fragment view and modelView, so onViewCreated calls it only after the ViewModel is
     * set.
     */
    private void initViews() {
        contentTypeView = getView().findViewById(R.id.rv_list_content_type);
        ageListView = getView().findViewById(R.id.rv_content_age_list);
        ((DefaultItemAnimator) contentTypeView.getItemAnimator()).setSupportsChangeAnimations(false);

        CardAdapter.CardAdapterBuilder adapterBuilder = new CardAdapter.CardAdapterBuilder();
        adapterBuilder.aspectRatio(1.6F);
        adapterBuilder.context(getContext());
        adapterBuilder.firstFocusIds(new int[]{0, R.id.iv_main_favor, 0, 0});
        adapterBuilder.focusListener(new ViewStateListener() {
                    @Override
                    public void onViewShown(View view) {
                        if (isReady) {
                            applyPrimaryFocus(view, 1.0F, 0.0F);
                        }
                    }

                    @Override
                    public void onViewHidden(View view) {
                        // The card view's tag is its adapter position, which the key callback
                        // below uses to find neighbours.
                        selectedPosition = (int) view.getTag();
                        if (isReady) {
                            applyPrimaryFocus(view, 1.14F, itemRadius);
                        }

                        if (isReady) {
                            // Marks the type card of the current sub-type as selected each time a
                            // grid card reports through onViewHidden.
                            updateSelection();
                        }
                    }
                });

        float decorationWidth = getResources().getDimension(R.dimen.spacing_px_40);
        BouncingDotsDrawable itemDecoration = new BouncingDotsDrawable(getContext(), decorationWidth);
        ageListView.addItemDecoration(itemDecoration);
        ageListView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        ageListView.setAdapter(adapterBuilder.build());

        ageListView.setKeyCallback(new BiCallback<Integer, Integer>() {
            @Override
            public void accept(Integer action, Integer keyCode) {
                // After one handled key, further keys are ignored for 500 ms. A key up arriving in
                // that window clears the throttle early.
                if (!isFocusDelayed) {
                    isFocusDelayed = true;
                    ageListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFocusDelayed = false;
                        }
                    }, 500);

                    //选中后向右和向左的焦点控制
                    if (action == KeyEvent.ACTION_DOWN) {
                        // Right moves focus to the next card only if that card is laid out;
                        // otherwise the key does nothing here.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//右
                            if (ageListView.getLayoutManager().findViewByPosition(selectedPosition + 1) != null) {
                                ageListView.getLayoutManager().findViewByPosition(selectedPosition + 1).requestFocus();
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (selectedPosition == 0 || (selectedPosition % 4 == 0)) &&
                                focusTargetView != null) {
                            focusTargetView.requestFocus();
                        }
                    }
                } else if (action == KeyEvent.ACTION_UP) {
                    isFocusDelayed = false;
                }
            }
        });

        //自定义加载更多的监听
        ageListView.setOnLoadMoreListener(new TvVerticalGridView.LoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                // Appends the next page of the current sub-type.
                loadData(false);
                return true;
            }
        });

        CardAdapter.CardAdapterBuilder typeAdapterBuilder = new CardAdapter.CardAdapterBuilder();
        typeAdapterBuilder.aspectRatio(0.4F);
        typeAdapterBuilder.context(getContext());
        typeAdapterBuilder.firstFocusIds(new int[]{R.id.iv_main_baby, R.id.iv_main_favor, R.id.rv_content_age_list, R.id.rv_content_age_list});
        typeAdapterBuilder.focusListener(new ViewStateListener() {
                    @Override
                    public void onViewShown(View view) {
                        if (isReady) {
                            applyPrimaryFocus(view, 1.0F, 0.0F);
                        }

                        getSecondaryFocusHelper().setVisible(false);
                    }

                    @Override
                    public void onViewHidden(View view) {
                        if (isReady) {
                            applyPrimaryFocus(view, 1.14F, itemRadius);
                        }

                        // The sub-type of the type card at this view's position. Only a change
                        // re-enables load-more, switches subType and reloads, so returning to the
                        // current card costs no request.
                        String tagSubType = ((CardAdapter) contentTypeView.getAdapter()).getCards().get((int) view.getTag()).getSubType();
                        if (!subType.equals(tagSubType)) {
                            ageListView.setHasMoreData(true);
                            subType = ((CardAdapter) contentTypeView.getAdapter()).getCards().get((int) view.getTag()).getSubType();
                            loadData();
                            getSecondaryFocusHelper().setVisible(false);
                        }

                    }
                });
        typeAdapterBuilder.clickListener(new CardAdapter.OnCardClickListener() {
                    @Override
                    public void onCardClick(HsCard card) {
                        // A click reloads even when the sub-type is unchanged, so the cached cards
                        // are shown again.
                        subType = card.getSubType();
                        loadData();
                    }
                });

        // The same decoration instance is shared by both lists.
        contentTypeView.addItemDecoration(itemDecoration);
        contentTypeView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        contentTypeView.setAdapter(typeAdapterBuilder.build());

        ((CardAdapter) contentTypeView.getAdapter()).setCards(modelView.buildCards(contentType));
        int cardType = ContentType.CONTENT.getKey().equalsIgnoreCase(contentType) ? 2 : 4;
        modelView.loadCards(cardType).observeForever(new Observer<List<HsCard>>() {
            @Override
            public void onChanged(@Nullable List<HsCard> cards) {
                if (cards != null && cards.size() > 0) {
                    for (HsCard card : cards) {
                        // Each type card shows its sub cover instead of its main cover.
                        card.setCoverUrl(card.getSubCoverUrl());
                    }
                    ((CardAdapter) contentTypeView.getAdapter()).setCards(cards);
                    // Posted so the new cards are laid out before findViewByPosition runs; a
                    // target not yet laid out comes back null.
                    contentTypeView.post(new Runnable() {
                        @Override
                        public void run() {
                            focusTargetView = contentTypeView.getLayoutManager().findViewByPosition(position - 1);
                            isReady = true;
                            focusView(focusTargetView, true);
                        }
                    });
                }
            }
        });

        // The primary focus highlight starts hidden.
        getPrimaryFocusHelper().setVisible(false);

        // Posted so the type column takes focus after layout, which makes its cards receive focus
        // first.
        contentTypeView.post(new Runnable() {
            @Override
            public void run() {
                contentTypeView.setFocusable(true);
                contentTypeView.setFocusableInTouchMode(true);
                contentTypeView.requestFocus();
            }
        });
    }

    /**
     * Marks the type card whose sub-type equals subType as selected, refreshes it, makes it
     * focusTargetView and puts the secondary focus on it. Other cards are unmarked only if they
     * were selected, to avoid needless redraws. The matching card is refreshed on every call, and
     * if several cards share the sub-type, the last one becomes the target.
     */
    private void updateSelection() {
        for (int i = 0; i < ((CardAdapter) contentTypeView.getAdapter()).getCards().size(); i++) {
            HsCard card = ((CardAdapter) contentTypeView.getAdapter()).getCards().get(i);
            if (!card.getSubType().equals(subType) && card.isSelect()) {
                card.setSelect(false);
                contentTypeView.getAdapter().notifyItemChanged(i);
            } else if (card.getSubType().equals(subType)) {
                card.setSelect(true);
                contentTypeView.getAdapter().notifyItemChanged(i);
                focusTargetView = contentTypeView.getLayoutManager().findViewByPosition(i);
                applySecondaryFocus(focusTargetView, 1.14F, itemShadowRadius);
            }
        }
    }

    private void disableLoadMore() {
        ageListView.setHasMoreData(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_age_hs_tv;
    }

    /**
     * Cached cards for subType are shown directly. Without a focus target, a non-recommend/age
     * sub-type loads nothing. Otherwise the grid is emptied, media placeholders are observed and
     * page 0 is fetched.
     */
    @Override
    public void loadData() {
        if (isReady) {
            updateSelection();
        }

        // A group with cards means this sub-type was loaded before, so no request is made.
        CardGroup group = modelView.getCardGroup(subType);
        if (group != null && !group.cards.isEmpty()) {
            ((CardAdapter) ageListView.getAdapter()).setCards(group.cards, true);
        } else if (focusTargetView == null && !isSpecialSubType) {
            return;
        } else {
            // The last sub-type's cards and media observer go, so this one's cached media can show.
            ((CardAdapter) ageListView.getAdapter()).getCards().clear();
            ageListView.getAdapter().notifyDataSetChanged();
            if (mediaData != null) {
                mediaData.removeObservers(this);
            }
            mediaData = modelView.loadMedia(subType);
            mediaData.observe(this, new Observer<List<HsCardMedia>>() {
                @Override
                public void onChanged(@Nullable List<HsCardMedia> mediaCards) {
                    if (mediaCards != null && mediaCards.size() > 0) {
                        CardAdapter adapter = (CardAdapter) ageListView.getAdapter();
                        // Media placeholders fill the grid only while it is empty, so they never
                        // overwrite network cards that arrived first.
                        if (adapter.getCards().isEmpty()) {
                            adapter.setMediaCards(mediaCards, true);
                        }
                    }
                }
            });

            // Fetches page 0 for the new sub-type.
            loadData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the model's data when the fragment is destroyed.
        modelView.clearData();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The HS_CARD argument is required; without it card.getType() fails.
        HsCard card = (HsCard) getArguments().getSerializable("HS_CARD");
        contentType = card.getType();
        subType = card.getSubType();
        // Keyed by contentType so each content type gets its own model in this fragment's store.
        modelView = ViewModelProviders.of(this).get(contentType, ContentAgeModelView.class);
        position = card.getPosition();
        isSpecialSubType = ContentType.isRecommendOrAge(subType);
        AppLogger.log(TAG, card.toString());
        initViews();
    }
}
