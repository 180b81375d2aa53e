/*
 * Shows the detail page for one video on a TV screen: cover, title, description, synopsis, an
 * optional ad, play, episode and favorite buttons, and a grid of related cards. onViewCreated
 * reads the "HS_CARD" argument, obtains a VideoDetailModelView, and initViews binds any cached
 * detail and placeholder cards. loadData then fetches a fresh detail and the related cards.
 * bindDetail stores the detail and sets up the episodes list and the current episode, which
 * playEpisode and showEpisodeDialog read later. Clicking a related card replaces card and reloads,
 * so card always names the video being fetched. firstLoad makes a failed first fetch close the
 * activity, while later failures only show a toast.
 */
package tv.milatro.comic.tv.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;
import butterknife.OnFocusChange;

import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.models.HsVideoDetail;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.uicore.BouncingDotsDrawable;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.adapter.CardAdapter;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.modelandview.VideoDetailModelView;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.GsonHolder;
import tv.milatro.comic.tv.widget.EpisodesDialog;
import tv.milatro.comic.tv.widget.HsSimpleVideoView;
import tv.milatro.comic.tv.widget.SynopsisDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * 媒体详情布局
 */

public class HsVideoDetailFragment extends TvBaseFragment {
    private final static String TAG = HsVideoDetailFragment.class.getSimpleName();
    /**
     * Keeps an HsCard whose cover comes from the detail's image URL once a detail is bound.
     */
    private HsSimpleVideoView coverView;                //影片封面
    private TextView directorActorText;                       //导演与演员
    private TextView synopsisText;                            //简介
    private TextView titleText;                               //影片名称
    private ImageView playButton;                             //播放
    private ImageView episodeButton;                          //查看选集
    private ImageView favorButton;                            //收藏
    /**
     * Carries an HsCard with the VIDEOAD subtype set in initViews; bindDetail only replaces its
     * cover URL.
     */
    private HsSimpleVideoView adView;
    private RelativeLayout adContainer;
    private RecyclerView featureList;
    private LinearLayout episodesLayout;                      //选集布局

    private SmartTabLayout tabLayout;
    private ViewPager pager;

    private CardAdapter.OnCardClickListener cardClickListener;
    /**
     * After a detail with episodes is bound, this refers to the detail's own episode list rather
     * than a separate list.
     */
    private List<HsEpisode> episodes = new ArrayList<>();     //选集列表
    /**
     * Episode that the play button starts; while it is null, playEpisode does nothing.
     */
    private HsEpisode episode;                                //选集
    private VideoDetailModelView modelView;                   //Mode和View
    private HsVideoDetail detail;                             //影片详情
    /**
     * Card whose id drives loadDetail and loadRelatedCards; it comes from the arguments or from a
     * clicked related card.
     */
    private HsCard card;
    /**
     * Stays true until the first successful fetch, so only a failure before that point finishes
     * the activity.
     */
    private boolean firstLoad = true;


    @Override
    protected void loadData() {
        loadDetail();
        loadRelatedCards();
        playButton.post(new Runnable() {
            @Override
            public void run() {
                requestNavigationFocus(playButton);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_detail_hs_tv;
    }

    /**
     * INVISIBLE keeps the view's layout space, so neighbouring views do not shift. The literal
     * text "null" in any letter case is treated as empty, so "NULL" also hides the view.
     */
    private void setTextOrHide(String content, TextView textView) {
        if (TextUtils.isEmpty(content) || "null".equalsIgnoreCase(content)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * A null detail is ignored, so the views keep whatever they showed before. The episode
     * handling below chooses one of three cases by the number of episodes.
     */
    private void bindDetail(HsVideoDetail detail) {
        if (detail != null) {
            this.detail = detail;
            // The cover is replaced only when an image URL is present; otherwise the earlier cover
            // card stays.
            if (!CardUtils.isEmptyOrNull(detail.getImageUrl())) {
                HsCard card = new HsCard();
                card.setCoverUrl(this.detail.getImageUrl());
                card.setMember(detail.getMember());
                coverView.setHsCard(card);
            }

            setTextOrHide(this.detail.getComicName(), titleText);
            setTextOrHide(this.detail.getDesc(), directorActorText);
            setTextOrHide(this.detail.getSynopsis(), synopsisText);

            // The ad is shown only when CardUtils.isHttpUrl accepts both the image URL and the
            // link URL, since clicking the ad opens the link.
            if (CardUtils.isHttpUrl(this.detail.getAdImageUrl()) && CardUtils.isHttpUrl(this.detail.getAdLinkUrl())) {
                adContainer.setVisibility(View.VISIBLE);
                // Reuses the card created in initViews, so the VIDEOAD subtype is kept and only
                // the cover URL changes.
                HsCard hsCard = adView.getHsCard();
                hsCard.setCoverUrl(this.detail.getAdImageUrl());
                adView.setHsCard(hsCard);
            } else {
                adContainer.setVisibility(View.GONE);
            }

            int favorResId = detail.isFavor() ? R.mipmap.video_details_favored : R.mipmap.video_details_favor;
            favorButton.setBackgroundResource(favorResId);

            if (detail.getEpisodes() == null || this.detail.getEpisodes().isEmpty()) {
                // With no episodes, episode becomes null so play does nothing. The episode button
                // cannot take focus, so right and down from favor are sent to the related list
                // instead.
                episodes.clear();
                episode = null;
                setButtonsEnabled(false);
                favorButton.setNextFocusRightId(R.id.rv_video_relation_feature);
                favorButton.setNextFocusDownId(R.id.rv_video_relation_feature);
            } else if (this.detail.getEpisodes().size() == 1) {
                // With exactly one episode, that episode is played directly, and focus from favor
                // still skips the episode button.
                setButtonsEnabled(true);
                favorButton.setNextFocusRightId(R.id.rv_video_relation_feature);
                favorButton.setNextFocusDownId(R.id.rv_video_relation_feature);
                episodes.clear();
                episodes = this.detail.getEpisodes();
                episode = episodes.get(0);
                // The episode's id is overwritten with the detail's id before it is passed to
                // playback.
                episode.setId(this.detail.getId());
                // The callback writes the saved playback progress and percentage into the single
                // episode.
                modelView.loadProgress(detail.getId(), (index, progress, percent) -> {
                    episode.setProgress(progress);
                    episode.setPercent(percent);
                });
            } else {
                // The episode button is enabled here, so right and down from favor go where the layout
                // leads again.
                favorButton.setNextFocusRightId(View.NO_ID);
                favorButton.setNextFocusDownId(View.NO_ID);
                episodes.clear();
                episodes = this.detail.getEpisodes();
                modelView.loadProgress(detail.getId(), (index, progress, percent) -> {
                    try {
                        // The reported index is 1-based: index 3 selects episodes.get(2). If the
                        // lookup throws, for example for index 0 or an index past the end, the
                        // first episode is chosen and its progress is reset to zero.
                        episode = episodes.get(index - 1);
                        episode.setId(this.detail.getId());
                        episode.setProgress(progress);
                        episode.setPercent(percent);
                    } catch (Exception e) {
                        episode = episodes.get(0);
                        episode.setId(this.detail.getId());
                        episode.setProgress(0L);
                        episode.setPercent(0);
                    }
                });
                setButtonsEnabled(true);
                // Every episode gets the detail's id, so whichever one the episode dialog returns
                // carries it.
                for (HsEpisode ep : episodes) {
                    ep.setId(this.detail.getId());
                }
            }
        }
    }

    private void setButtonsEnabled(boolean isEnabled) {
        // All four flags are switched together, so a disabled button cannot receive D-pad focus or
        // clicks.
        episodeButton.setEnabled(isEnabled);
        episodeButton.setClickable(isEnabled);
        episodeButton.setFocusable(isEnabled);
        episodeButton.setFocusableInTouchMode(isEnabled);
    }

    public static HsVideoDetailFragment newInstance() {
        return new HsVideoDetailFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires a Serializable HsCard under "HS_CARD" in the arguments; without it, the cast or
        // the call to setShowTitle fails.
        card = (HsCard) getArguments().getSerializable("HS_CARD");
        card.setShowTitle(0);
        // The model is scoped to this fragment and must exist before initViews, which uses it.
        modelView = ViewModelProviders.of(this).get(VideoDetailModelView.class);
        initViews();
    }

    private void initViews() {
        coverView = getView().findViewById(R.id.hsvv_video_cover);
        adView = getView().findViewById(R.id.hsvv_video_ad);
        directorActorText = getView().findViewById(R.id.tv_video_director_actor);
        synopsisText = getView().findViewById(R.id.tv_video_detail_synopsis);
        titleText = getView().findViewById(R.id.tv_video_title);
        playButton = getView().findViewById(R.id.iv_video_play);
        episodeButton = getView().findViewById(R.id.iv_video_episode);
        favorButton = getView().findViewById(R.id.iv_video_favor);
        adContainer = getView().findViewById(R.id.rl_video_ad_content);
        featureList = getView().findViewById(R.id.rv_video_relation_feature);
        episodesLayout = getView().findViewById(R.id.fl_video_episodes);
        tabLayout = getView().findViewById(R.id.smartTagLayout);
        pager = getView().findViewById(R.id.viewPager);
        coverView.setAspectRatio(1.3316f);
        coverView.setHsCard(new HsCard());

        adView.setAspectRatio(0.3545f);
        HsCard card = new HsCard();
        card.setSubType(ContentType.VIDEOAD.getKey());
        adView.setHsCard(card);

        // A cached detail, if there is one, is bound right away so the page is filled before the
        // network fetch returns.
        modelView.loadCachedDetail(this.card.getId(), new VideoDetailModelView.DetailCallback() {
            @Override
            public void onDetail(HsVideoDetail detail) {
                bindDetail(detail);
            }
        });

        CardAdapter.CardAdapterBuilder builder = new CardAdapter.CardAdapterBuilder();
        builder.context(getContext());
        builder.aspectRatio(1.6f);
        builder.firstFocusIds(new int[]{R.id.iv_video_play, R.id.iv_video_play, 0, 0});
        builder.lastFocusIds(new int[]{0, R.id.iv_video_play, R.id.iv_video_play, 0});
        builder.focusListener(focusAnimator);
        cardClickListener = new CardAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(HsCard card) {
                // Cards with no id are ignored, so the page keeps showing the current video.
                if (card != null && !CardUtils.isEmptyOrNull(card.getId())) {
                    // Replacing card makes loadDetail and the loadRelatedCards call after it use
                    // the clicked card's id.
                    HsVideoDetailFragment.this.card = card;
                    HsVideoDetailFragment.this.card.setShowTitle(0);
                    loadDetail();
                }
            }
        };
        builder.clickListener(cardClickListener);
        float radius = getResources().getDimension(R.dimen.spacing_px_40);
        BouncingDotsDrawable bouncingDotsDrawable = new BouncingDotsDrawable(getContext(), radius);
        featureList.addItemDecoration(bouncingDotsDrawable);
        featureList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        featureList.setAdapter(builder.build());

        ((CardAdapter) featureList.getAdapter()).setCards(modelView.buildPlaceholderCards());
    }

    @OnFocusChange(value = {R.id.iv_video_favor, R.id.hsvv_video_ad, R.id.iv_video_play, R.id.iv_video_episode, R.id.tv_video_detail_synopsis})
    public void onFocusChangeVideo(View view, boolean hasFocus) {
        if (view != null && hasFocus) {
            // The synopsis text gets a smaller scale, 1.02, than the buttons and the ad, which get
            // 1.14.
            applyPrimaryFocus(view, view.getId() == R.id.tv_video_detail_synopsis ? 1.02f : 1.14f, itemRadius);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadDetail() {
        showLoading();

        modelView.fetchDetail(card.getId(), new ResultCallback<HsVideoDetail>() {
            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                showToast("获取节目内容失败!!");
                // Only a failure before any successful load closes the screen; once a detail has
                // been shown, the user stays on it.
                if (firstLoad && getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onSuccess(int code, String msg, HsVideoDetail data) {
                dismissLoading();
                if (data != null) {
                    // Focus moves to the synopsis before binding and then to the play button
                    // afterwards.
                    requestNavigationFocus(synopsisText);
                    bindDetail(data);
                    if (!CardUtils.isEmptyOrNull(data.getId())) {
                        // Only details that have an id are saved to the cache.
                        modelView.saveDetail(data);
                    }
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    requestNavigationFocus(playButton);
                    // Related cards are fetched again because card may have changed after a
                    // related-card click.
                    loadRelatedCards();
                } else {
                    showToast("获取节目内容失败!");
                    if (firstLoad && getActivity() != null) {
                        getActivity().finish();
                    }
                }

            }
        });
    }

    private void loadRelatedCards() {
        modelView.loadRelatedCards(card.getId(), new ResultCallback<List<HsCard>>() {
            @Override
            public void onError(int code, String msg) {
                AppLogger.log(TAG, msg);
            }

            @Override
            public void onSuccess(int code, String msg, List<HsCard> data) {
                // A portrait cover, when present, replaces the cover URL. An empty or null result
                // leaves the current cards, such as the placeholders, in place.
                if (data != null && !data.isEmpty()) {
                    for (HsCard c : data) {
                        if (!CardUtils.isEmptyOrNull(c.getPortraitCoverUrl())) {
                            c.setCoverUrl(c.getPortraitCoverUrl());
                        }
                    }
                    ((CardAdapter) featureList.getAdapter()).setCards(data, true);
                } else {
                    AppLogger.log(TAG, msg);
                }
            }
        });
    }

    @OnClick(value = {R.id.iv_video_favor, R.id.hsvv_video_ad, R.id.iv_video_play, R.id.iv_video_episode, R.id.tv_video_detail_synopsis})
    public void playOnClick(View view) {
        switch (view.getId()) {
            case R.id.hsvv_video_ad:
                onAdClick();
                break;

            case R.id.iv_video_play:
                playEpisode();
                break;

            case R.id.iv_video_episode:
                // The dialog is posted, so it opens after the current click handling has finished.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showEpisodeDialog();
                    }
                });
                break;

            case R.id.iv_video_favor:
                toggleFavor();
                break;

            case R.id.tv_video_detail_synopsis:
                showSynopsisDialog();

            default:
                break;
        }
    }

    private void onAdClick() {
        // Needs a network connection; the ad link opens as HTML5 content under the detail's id.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }
        if (detail != null) {

            HsCard card = new HsCard();
            card.setId(detail.getId());
            card.setLinkUrl(detail.getAdLinkUrl());
            card.setType(ContentType.HTML5.getKey());
            card.setSubType(ContentType.HTML5.getKey());
            HsContentActivity.startWithCard(getContext(), card);
        }
    }

    /**
     * The icon and the detail's flag change at once, before the server call. The listener only
     * shows the returned message and does not change the icon. In child mode no favorite is
     * changed; the BABY content tag opens instead.
     */
    private void toggleFavor() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }
        if (!UserManager.ChildMode.isEnabled()) {
            if (detail != null) {
                if (!detail.isFavor()) {
                    favorButton.setBackgroundResource(R.mipmap.video_details_favored);
                    detail.setFavor(1);
                } else {
                    favorButton.setBackgroundResource(R.mipmap.video_details_favor);
                    detail.setFavor(0);
                }

                modelView.setFavor(detail.getId(), detail.isFavor(), new VideoDetailModelView.FavorResultListener() {
                    @Override
                    public void onFavorResult(boolean success, String message) {
                        showToast(message);
                    }
                });
            }
        } else {
            HsContentActivity.startWithTag(getContext(), ContentType.BABY.ordinal());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the model's cache when the fragment is destroyed.
        modelView.clearCache();
    }

    private void playEpisode() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getResources().getString(R.string.please_check_net));
            return;
        }
        if (episode != null) {
            // With more than one episode, the whole list is passed to playback as JSON together
            // with the chosen episode; otherwise only the episode is passed.
            if (episodes.size() > 1) {
                String episodesString = GsonHolder.getGson().toJson(episodes);
                HsContentActivity.startWithCardEpisodes(getContext(), episode, episodesString);
            } else {
                HsContentActivity.startWithCard(getContext(), episode);
            }
        }
    }

    private void showEpisodeDialog() {
        if (detail != null) {
            EpisodesDialog episodesDialog = new EpisodesDialog(getActivity());
            EpisodesDialog.OnEpisodeSelectListener listener = new EpisodesDialog.OnEpisodeSelectListener() {
                @Override
                public void onEpisodeSelected(HsEpisode episode) {
                    // Choosing an episode only changes which one the play button starts; nothing
                    // plays from the dialog itself.
                    HsVideoDetailFragment.this.episode = episode;
                }
            };
            episodesDialog.setEpisodes(detail.getEpisodes(), listener);
            episodesDialog.show();
        }
    }

    private void showSynopsisDialog() {
        SynopsisDialog dialog = new SynopsisDialog(getContext());
        if (detail != null) {
            dialog.setSynopsis(detail.getSynopsis());
        } else {
            // Before any detail is bound, the dialog shows whatever text the synopsis view
            // currently holds.
            dialog.setSynopsis(synopsisText.getText().toString());
        }
        dialog.show();
    }
}
