/*
 * Plays one episode in an HsVideoView and gates VIP episodes on login and membership, sending the
 * user to bind or buy-VIP screens through HsContentActivity. onViewCreated gets the view model,
 * parseEpisodes reads the episode and optional episode list from the arguments, and setupPlayer
 * attaches the episode and listeners; loadData then starts playback. The message listener finishes
 * the activity on closing messages or advances to the next episode, and code 2 enables progress
 * saving. onPause saves progress. The needsBindPlay, needsBuyVip and awaitingStreamBind flags
 * survive the trip to another screen so onResume can recheck login and either retry or finish.
 */
package tv.milatro.comic.tv.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.base.CrashHandler;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.uicore.videoview.HsVideoView;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.app.TvBaseFragment;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.modelandview.VideoPlayModelView;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.GsonHolder;

public class PlayVideoFragment extends TvBaseFragment {

    private static final String TAG = PlayVideoFragment.class.getSimpleName();

    private HsEpisode episode;
    private List<HsEpisode> episodes = new ArrayList<>();

    private HsVideoView videoView;
    private VideoPlayModelView modelView;
    /**
     * Stays false until the player reports code 2; onPause and the plain resume path only pause,
     * save or play once it is set.
     */
    private boolean canReportProgress;
    /**
     * Set when playback ends or fails so onPause saves progress -1 at 100% and stops the player.
     */
    private boolean playbackFinished = false;
    /**
     * Created only for a non-VIP episode while the user is logged out; onResume uses its presence
     * to detect a pending switch.
     */
    private HsVideoView.QualitySwitcher streamSwitchListener;
    /**
     * A quality switch asked for while logged out is stored here and replayed by onResume after
     * the user has bound.
     */
    private boolean awaitingStreamBind;
    private String pendingStreamUrl;
    private int pendingStreamPosition;
    /**
     * 需要绑定状态
     */
    private boolean needsBindPlay = false;
    /**
     * Set when the user is logged in but has no unexpired membership.
     */
    private boolean needsBuyVip = false;


    public static PlayVideoFragment newInstance() {
        return new PlayVideoFragment();
    }

    private void parseEpisodes() {
        videoView = getView().findViewById(R.id.hs_video_view_core);
        episode = (HsEpisode) getArguments().getSerializable("HS_CARD");
        String epiStr = getArguments().getString("HS_EPISODES");
        // Without JSON the list stays empty, so the finish handling treats the episode as a single
        // video.
        if (!CardUtils.isEmptyOrNull(epiStr)) {
            episodes = GsonHolder.getGson().fromJson(epiStr, new TypeToken<List<HsEpisode>>() {
            }.getType());
        }
    }

    private void setupPlayer() {
        // An episode with no playable URL shows a toast and closes the activity before any
        // listener is set.
        if (!HsVideoView.hasPlayableUrl(episode)) {
            showToast("找不到视频地址");
            getActivity().finish();
            return;
        }

        HsVideoView.EpisodeListener listener = new HsVideoView.EpisodeListener() {
            @Override
            public void onNextEpisodeRequested() {
                HsCard card = new HsCard();
                card.setLinkUrl(episode.getAdLinkUrl());
                card.setSubType(ContentType.HTML5.getKey());
                HsContentActivity.startWithCard(getContext(), card);
            }
        };

        // For other cases the field is not assigned here and keeps whatever value it already had.
        if (!episode.isVip() && UserManager.instance.isLoggedOut()) {
            streamSwitchListener = new HsVideoView.QualitySwitcher() {
                @Override
                public void switchQuality(String url, int position) {
                    // Remembers the target URL and position and opens the bind screen; onResume
                    // applies the switch once the user is logged in.
                    awaitingStreamBind = true;
                    pendingStreamUrl = url;
                    pendingStreamPosition = position;
                    HsCard card = new HsCard();
                    card.setSubType(ContentType.SWITCH_STREAM_TO_BIND.getKey());
                    HsContentActivity.startWithCard(getContext(), card);
                }

                @Override
                public boolean isQualitySwitchReady() {
                    return !UserManager.instance.isLoggedOut();
                }
            };
        }

        videoView.setEpisode(episode, listener, streamSwitchListener);
        HsVideoView.MessageListener msgListener = new HsVideoView.MessageListener() {
            @Override
            public void onMessage(boolean shouldClose, String msg, int code) {
                if (shouldClose) {
                    if ("打开视频失败".equalsIgnoreCase(msg)) {//播放异常
                        showToast(msg);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if ("异常错误".equalsIgnoreCase(msg)) {//播放异常
                        showToast(msg);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if ("视频播放异常".equalsIgnoreCase(msg)) {//播放异常
                        showToast(msg);
                        playbackFinished = true;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if ("播放完毕".equalsIgnoreCase(msg)) {//播放完毕
                        // Advancing uses the current index directly as a list position: with 5
                        // episodes, index 2 plays episodes.get(2), while index 5 meets 5 >= 5 and
                        // finishes.
                        if (episodes.size() > 1) {//电视剧 有多张
                            //播放完毕，进行下一集
                            if (episode.getIndex() >= episodes.size()) {
                                playbackFinished = true;
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                if (episodes.size() == 0) {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                } else {
                                    episode = episodes.get(episode.getIndex());
                                    // The next episode goes through the permission check, which
                                    // rebuilds the player and plays, or opens a bind or buy
                                    // screen.
                                    checkPlayPermission();
                                }
                            }

                        } else {
                            playbackFinished = true;
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else {
                        playbackFinished = true;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                    }
                } else {
                    // A bad-address message stops and finishes but does not return, so the code
                    // check below still runs.
                    if ("视频地址错误".equalsIgnoreCase(msg)) {
                        showToast(msg);
                        if (videoView != null) {
                            videoView.stop();
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    // Code 2 enables progress reporting and saves the episode's stored progress,
                    // with negatives clamped to 0, together with the player's current percent.
                    if (2 == code) {
                        canReportProgress = true;
                        long progress = episode.getProgress() >= 0 ? episode.getProgress() : 0;//当前播放的进度
                        int percent = videoView.getCurrentPer();//当前播放的进度 %
                        modelView.savePlayProgress(episode.getId(), episode.getIndex(), progress, percent);
                    }
                }
            }
        };
        videoView.setMsgListener(msgListener);
    }

    private void checkPlayPermission() {
        HsTvUser user = UserManager.instance.getUser();
        // A non-VIP episode plays whatever the login state.
        if (!episode.isVip()) {
            setupPlayer();
            videoView.play();
            needsBindPlay = false;
        } else if (!UserManager.instance.isLoggedOut() && user.isMember() && !user.memberExpired()) {
            setupPlayer();
            videoView.play();
            needsBindPlay = false;
            needsBuyVip = false;
        } else {
            // Otherwise the bind or buy screen opens, and the flags tell onResume which condition
            // to recheck on return.
            HsCard card = new HsCard();
            if (UserManager.instance.isLoggedOut()) {
                needsBindPlay = true;
                card.setSubType(ContentType.PLAY_TO_BIND.getKey());
            } else if (!user.isMember() || user.memberExpired()) {
                needsBindPlay = false;
                needsBuyVip = true;
                card.setSubType(ContentType.BUY_VIP.getKey());
            }
            HsContentActivity.startWithCard(getContext(), card);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_video_hs_tv;
    }

    @Override
    protected void loadData() {
        // Starts the player that setupPlayer prepared in onViewCreated.
        videoView.play();
    }

    @Override
    public void onDestroy() {
        // Stops playback before the base class tears down.
        if (videoView != null) {
            videoView.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Progress is saved only after code 2; a finished episode is stored as -1 at 100% and the
        // player is stopped.
        if (videoView != null && canReportProgress) {
            videoView.pause();
            long progressTime = playbackFinished ? -1 : videoView.getCurrentProgress();//当前播放的进度
            int percent = playbackFinished ? 100 : videoView.getCurrentPer();//当前播放的进度 %
            modelView.savePlayProgress(episode.getId(), episode.getIndex(), progressTime, percent);
            if (playbackFinished) {
                videoView.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String path = "";
        // Returning from the bind screen: still logged out closes the activity, otherwise the
        // episode is rechecked and the binding is reported.
        if (needsBindPlay) {
            if (UserManager.instance.isLoggedOut()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                checkPlayPermission();
                path = ContentType.PLAY_TO_BIND.toPath() + "/User_Play_To_Binding";
                CrashHandler.getInstance().reportNative(path, ContentType.PLAY_TO_BIND.toDescription());
            }
        } else if (needsBuyVip) {
            // Returning from the buy screen: a valid membership rechecks and plays, anything else
            // closes the activity.
            HsTvUser user = UserManager.instance.getUser();
            if (user.isMember() && !user.memberExpired()) {
                checkPlayPermission();
                path = ContentType.BUY_VIP.toPath() + "/User_Buy_Vip_Binding";
                CrashHandler.getInstance().reportNative(path, ContentType.BUY_VIP.toDescription());
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else {
            // A stored quality switch is applied once the user has logged in; otherwise playback
            // simply resumes if the player is ready.
            if (streamSwitchListener != null && awaitingStreamBind && !UserManager.instance.isLoggedOut()) {
                awaitingStreamBind = false;
                if (videoView != null && canReportProgress) {
                    videoView.switchQuality(pendingStreamUrl, pendingStreamPosition);
                }
            } else {
                if (videoView != null && canReportProgress) {
                    videoView.play();
                }
            }

            // If the user came back still logged out, the path records that binding was abandoned;
            // awaitingStreamBind stays true.
            if (streamSwitchListener != null && awaitingStreamBind && UserManager.instance.isLoggedOut()) {
                path = ContentType.SWITCH_STREAM_TO_BIND.toPath() + "/User_Abandons_Binding";
            }
            CrashHandler.getInstance().reportNative(path, ContentType.SWITCH_STREAM_TO_BIND.toDescription());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is obtained before setupPlayer because the message listener saves
        // progress through it.
        modelView = ViewModelProviders.of(this).get(VideoPlayModelView.class);

        /**
         * 初始化播放器
         */
        //1.获取数据,media
        parseEpisodes();
        //2.设置播放器
        setupPlayer();
    }
}
