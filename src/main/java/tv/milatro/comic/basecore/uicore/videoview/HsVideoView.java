/*
 * Combines a texture-based player view, its media controller and a buffering indicator into one
 * FrameLayout that plays an episode at one of three quality names. setEpisode is the entry point:
 * it enables the available qualities and stores the default stream in playInfo (path, quality
 * name, start position and token header). It then sets the title and ad image and loads the path
 * into the player. play, pause and stop do nothing until an episode with an http(s) URL is set.
 * Controller clicks come back through speedChangeListener and playerControlListener, and player
 * events become messageListener calls with a flag saying whether the screen should close.
 * switchQuality rewrites the shared playInfo before restarting the stream at the saved position.
 */
package tv.milatro.comic.basecore.uicore.videoview;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsEpisode;

public class HsVideoView extends FrameLayout {

    private static final String LOG_TAG = HsVideoView.class.getName();
    /**
     * Counts errors with code -3. Code 200 from the info listener resets it, so the limit applies
     * to failures since the last connection.
     */
    private int retryCount = 0;
    //播放速度：高16位为分子，低16位为分母
    private int currentSpeed = 65537;
    private int normalSpeed = 65537;
    private int maxSpeed = 524289;
    private int minSpeed = 65544;
    /**
     * initView fills this in order from minSpeed to maxSpeed. stepSpeed moves one index up or
     * down, so this order decides what each faster or slower step means.
     */
    private List<Integer> speedLevels = new ArrayList<>();

    /**
     * A single instance is reused across switches; its headers map keeps its entries, and each
     * update replaces the "token" value.
     */
    private PlayInfo playInfo = new PlayInfo();

    /**
     * <p>该类主要是定义播放信息，便于在清晰度切换，剧集切换中记录前后状态</p>
     * <p>streamName：是记录播放清晰度，用于初次登陆的清晰度设置，切换清晰度的判断
     * seekPosition：切换清晰度中记录前一个清晰度的位置，便于切换后的跳转</p>
     */
    public class PlayInfo {
        String m3u8Path;
        String streamName;
        long seekPosition;
        Map<String, String> headers = new HashMap<>();
    }

    //缓冲的Loading
    private View loadingView;
    private PLVideoTextureView videoView;

    //清晰度控制器
    private HsMediaController mediaController;
    private AVOptions avOptions;

    private MessageListener messageListener;
    private EpisodeListener episodeListener;
    private QualitySwitcher qualitySwitcher;

    //数据
    private HsEpisode episode;

    //　信息监听
    private PLOnInfoListener infoListener = new PLOnInfoListener() {

        /**
         * 解析视频信息，根据不同的信息类型来进行播报,目前只有首帧警报
         * @param what 信息类型
         * @param extra 附加信息
         */
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 10001:
                    AppLogger.info(LOG_TAG, "Rotation changed: " + extra);
                    break;
                // Hides the controller once the first frame renders and sends a non-closing
                // message with code 2.
                case 3:
                    dispatchMessage(false, "First video render time: " + extra + "ms", 2);
                    mediaController.hide();
                    break;
                case 10002:
                    AppLogger.info(LOG_TAG, "First audio render time: " + extra + "ms");
                    break;
                case 10003:
                    AppLogger.info(LOG_TAG, "Gop Time: " + extra);
                    break;
                case 340:
                    AppLogger.info(LOG_TAG, videoView.getMetadata().toString());
                    break;
                case 200:
                    retryCount = 0;
                    AppLogger.info(LOG_TAG, "Connected !");
                    break;
                case 802:
                    AppLogger.info(LOG_TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                default:
                    break;
            }
        }
    };

    //错误监听，传递不同的警告
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int code) {

            // Every code is reported as handled except -3, which returns false.
            boolean handled = true;
            AppLogger.debug(LOG_TAG, "Error happened, errorCode = " + code);
            switch (code) {
                case -3:
                    AppLogger.debug(LOG_TAG, "IO Error errorCode = " + code);
                    // The pre-increment means the 31st -3 error since the last connection is the
                    // first that asks the screen to close (31 > 30).
                    dispatchMessage(++retryCount > 30, "视频播放异常", code);
                    handled = false;
                    break;
                case -2:
                    AppLogger.info(LOG_TAG, "Open video failure !");
                    dispatchMessage(true, "打开视频失败", code);
                    break;
                case -4:
                    dispatchMessage(false, "failed to seek !", code);
                    return true;
                default:
                    AppLogger.info(LOG_TAG, "unknown error !");
                    dispatchMessage(true, "异常错误", code);
                    break;
            }

            return handled;
        }
    };

    //播放完毕回调
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            AppLogger.info(LOG_TAG, "Play Completed !");
            // Finishing playback always asks the screen to close, with code 0.
            dispatchMessage(true, "播放完毕", 0);
        }
    };

    //缓冲变化回调
    private PLOnBufferingUpdateListener bufferingListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            AppLogger.info(LOG_TAG, "onBufferingUpdate: " + percent);
        }
    };

    //大小变化回调
    private PLOnVideoSizeChangedListener sizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            AppLogger.info(LOG_TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    //快进慢进回调
    private HsMediaController.SpeedAdjustListener speedChangeListener = new HsMediaController.SpeedAdjustListener() {

        @Override
        public void onPlayPause() {
            // Play/pause also resets any fast or slow speed back to normal.
            if (currentSpeed != normalSpeed) {
                currentSpeed = normalSpeed;
                videoView.setPlaySpeed(currentSpeed);
            }
        }

        @Override
        public void onFastForward() {
            // Stopping at maxSpeed keeps stepSpeed from indexing past the end of speedLevels;
            // onRewind guards minSpeed the same way.
            if (currentSpeed != maxSpeed) {
                stepSpeed(true);
                videoView.setPlaySpeed(currentSpeed);
            }
        }

        @Override
        public void onRewind() {
            if (currentSpeed != minSpeed) {
                stepSpeed(false);
                videoView.setPlaySpeed(currentSpeed);
            }
        }
    };

    //播放的控制监听
    private PlayerControlListener playerControlListener = new PlayerControlListener() {

        @Override
        public void onNextClicked() {
            episodeListener.onNextEpisodeRequested();
        }

        @Override
        public void onQualityClicked(String quality) {
            // Only 超清 can go through qualitySwitcher; any other quality, or a missing switcher,
            // switches directly at the seek bar position.
            if (qualitySwitcher == null || !"超清".equals(quality)) {
                switchQuality(quality, getSeekBarProgress());
                return;
            }
            if (qualitySwitcher.isQualitySwitchReady()) {
                switchQuality(quality, getSeekBarProgress());
            } else {
                // When the switcher reports it is not ready, the request and current position go
                // to the switcher instead of reloading the stream here.
                qualitySwitcher.switchQuality(quality, getSeekBarProgress());
            }
        }
    };

    /**
     * This constructor calls initView itself, while the others chain to the four-argument one, so
     * each path initialises exactly once.
     */
    public HsVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HsVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HsVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument FrameLayout constructor needs API 21 or later.
     */
    public HsVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The list must run from minSpeed to maxSpeed, because the guards in speedChangeListener
        // compare against these two ends.
        speedLevels.add(minSpeed);
        speedLevels.add(65540);
        speedLevels.add(65538);
        speedLevels.add(normalSpeed);
        speedLevels.add(131073);
        speedLevels.add(262145);
        speedLevels.add(maxSpeed);

        //加载视图
        View view = LayoutInflater.from(context)
                .inflate(R.layout.hs_video_view_layout, this, false);
        // The layout is inflated without attaching and then added explicitly, so its own layout
        // params are kept.
        addView(view);

        //获取视图
        loadingView = view.findViewById(R.id.loading_view);
        videoView = view.findViewById(R.id.niu_pl_video_view);
        mediaController = view.findViewById(R.id.niu_pl_media_controller);

        // The controller is bound to the player before the player receives it and the listeners.
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        mediaController.setOnClickSpeedAdjustListener(speedChangeListener);
        mediaController.setHsTvPlayListener(playerControlListener);

        initAVOptions();
        videoView.setMediaController(mediaController);
        videoView.setAVOptions(avOptions);
        videoView.setBufferingIndicator(loadingView);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnVideoSizeChangedListener(sizeChangedListener);
        videoView.setOnErrorListener(errorListener);
        //设置播放的比率
        videoView.setDisplayAspectRatio(3);
        videoView.setLooping(false);
    }

    private void updatePlayInfo(String url, String streamName, long seekPosition) {
        // The stream path and the token header are both derived from the same URL by HsEpisode
        // helpers.
        playInfo.m3u8Path = HsEpisode.getM3u8Path(url);
        playInfo.streamName = streamName;
        playInfo.seekPosition = seekPosition;
        playInfo.headers.put("token", HsEpisode.getToken(url));
    }

    private void stepSpeed(boolean faster){
        // indexOf finds the current level, and callers' min/max checks keep newIdx inside the
        // list.
        int curIdx = speedLevels.indexOf(currentSpeed);
        int newIdx = curIdx + (faster?1:-1);
        currentSpeed = speedLevels.get(newIdx);
    }

    /**
     * The scheme check ignores case; null gives false.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://"));
    }

    /**
     * Any one of the three quality URLs being http(s) is enough to count as playable.
     */
    public static boolean hasPlayableUrl(HsEpisode episode) {
        return episode != null && (isHttpUrl(episode.getVideoSuperUrl())
                || isHttpUrl(episode.getVideoHighUrl())
                || isHttpUrl(episode.getVideoStdUrl()));
    }

    /**
     * 获取视频流地址，只有超清，高清，标清，就是三种切换
     */
    private String getUrlForQuality(String quality) {
        // Any other name gives null, which switchQuality reports as a failed switch.
        if ("超清".equals(quality)) {
            return episode.getVideoSuperUrl();
        } else if ("高清".equals(quality)) {
            return episode.getVideoHighUrl();
        } else if ("标清".equals(quality)) {
            return episode.getVideoStdUrl();
        }
        return null;
    }

    //AVOptions:关键参数
    private void initAVOptions() {
        // the unit of timeout is ms
        avOptions = new AVOptions();
        //写死的
        avOptions.setInteger("timeout", 10 * 1000);
        //没有直播
        avOptions.setInteger("live-streaming", 0);
        avOptions.setInteger("mediacodec", 0);
        avOptions.setInteger("log-level", 5);
        // This start position is only a default; setVideoPath and setPosition overwrite it before
        // a stream opens.
        avOptions.setInteger("start-position", 0);

        avOptions.setInteger("open-retry-times", 3);
        //　视频地址打开重试的次数
        avOptions.setInteger("accurate-seek", 1);
        //　每次seek时是否定位到精准位置,不开启会提高loading速度

        avOptions.setInteger("prefer-format", 1);
        //设置解析偏好

        avOptions.setInteger("fast-open", 1);
        //开启快速打开模式
    }

    //设置可选的清晰度，并记录默认的播放信息
    private void setupQualityOptions() {
        // This order picks the default stream: 高清 overrides 标清 when both exist, and 超清 is the
        // default only when it is the one playable stream.
        if (isHttpUrl(episode.getVideoStdUrl())) {
            mediaController.setStreamEnabled("标清", true);
            updatePlayInfo(episode.getVideoStdUrl(), "标清", episode.getProgress());
        } else {

            // Each quality's enabled flag follows only whether its own URL is http(s).
            mediaController.setStreamEnabled("标清", false);
        }
        if (isHttpUrl(episode.getVideoHighUrl())) {
            mediaController.setStreamEnabled("高清", true);
            updatePlayInfo(episode.getVideoHighUrl(), "高清", episode.getProgress());
        } else {
            mediaController.setStreamEnabled("高清", false);
        }

        if (isHttpUrl(episode.getVideoSuperUrl())) {
            mediaController.setStreamEnabled("超清", true);
            if (!isHttpUrl(episode.getVideoStdUrl()) && !isHttpUrl(episode.getVideoHighUrl())) {
                updatePlayInfo(episode.getVideoSuperUrl(), "超清", episode.getProgress());
            }
        } else {
            mediaController.setStreamEnabled("超清", false);
        }

        // Visibility is refreshed once, after all three enabled flags are set.
        mediaController.updateStreamVisibility();
    }

    public void play() {
        // Guards against a missing episode, so calling play before setEpisode is a no-op.
        if (!hasPlayableUrl(episode)) {
            return;
        }
        videoView.start();
    }

    //切换清晰度，主要是清晰度名称 由　高清　->　超清　　/ 超清　－> 标清
    // 这里主要是获取视频流地址 m3u8Path token Map<String, String>
    public void switchQuality(String quality, int seekPosition) {
        // Choosing the quality already playing does nothing.
        if (!(playInfo.streamName.equals(quality))) {
            String streamPath = getUrlForQuality(quality);
            if (streamPath != null) {
                updatePlayInfo(streamPath, quality, seekPosition);
                mediaController.setStreamName(quality);
                mediaController.setSwitchStreaming(true);
                // Loads the new stream with the token header taken from its URL.
                videoView.setVideoURI(Uri.parse(playInfo.m3u8Path), playInfo.headers);
                //延时开始播放，并跳转到记录的位置
                this.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                videoView.start();
                                // The saved position is applied through the controller's seek bar,
                                // not directly on the player.
                                mediaController.setSeekBarPos((int)playInfo.seekPosition);
                            }
                        }, 500
                );
            } else {
                messageListener.onMessage(false, "切换视频清晰度失败", 1);
            }
        }
    }

    //播放的时候 来调用设置视频的方法
    public void setVideoPath(String path, long startPoint, Map<String, String> headers) {
        // A null or empty path sends a non-closing message with code 3 and leaves the player
        // unchanged.
        if (TextUtils.isEmpty(path)) {
            dispatchMessage(false, "视频地址错误", 3);
            return;
        }
        // The start point is written into the options and reapplied before the URI, so it affects
        // the stream being opened.
        avOptions.setInteger("start-position", (int) startPoint);
        videoView.setAVOptions(avOptions);
        videoView.setVideoURI(Uri.parse(path), headers);
    }

    //设置视频　替代setVideoPath，主要参数是当前的剧集，剧集回调，质量回调
    public void setEpisode(HsEpisode episode, EpisodeListener episodeListener,
                           QualitySwitcher qualitySwitcher) {
        this.episode = episode;
        this.episodeListener = episodeListener;
        this.qualitySwitcher = qualitySwitcher;
        // Without a playable URL, the episode and listeners are stored but nothing loads, and
        // play, pause and stop stay no-ops.
        if (hasPlayableUrl(this.episode)) {
            //重置control参数
            setupQualityOptions();

            String adImgUrl = this.episode.getAdImageUrl();
            if (isHttpUrl(adImgUrl)) {
                mediaController.setAdView(adImgUrl);
            }
            //设置标题
            StringBuilder sbTitle = new StringBuilder(this.episode.getComicName());
            // For example, index 3 with subtitle "Sub" gives "<name> 第3集 Sub"; an empty subtitle
            // leaves the trailing space.
            sbTitle.append(" 第" + this.episode.getIndex() + "集 ");
            if (this.episode.getSubTitle() != null && this.episode.getSubTitle().length() > 0) {
                sbTitle.append(this.episode.getSubTitle());
            }
            mediaController.setComicName(sbTitle.toString());
            // Shows the default quality that setupQualityOptions left in playInfo.
            mediaController.setStreamName(playInfo.streamName);
            setVideoPath(playInfo.m3u8Path, playInfo.seekPosition, playInfo.headers);

        }
    }

    /**
     * Without a listener, messages are dropped silently.
     */
    public void dispatchMessage(boolean shouldClose, String text, int code) {
        if (messageListener != null) {
            messageListener.onMessage(shouldClose, text, code);
        }
    }

    public void pause() {
        if (!hasPlayableUrl(episode)) {
            return;
        }
        videoView.pause();
    }

    public void stop() {
        if (!hasPlayableUrl(episode)) {
            return;
        }
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPer() {
        int val = 0;
        if (videoView != null && videoView.getDuration() > 0) {
            // Example: position 30000 of duration 120000 gives 25; the result is capped at 100,
            // and a zero duration gives 0.
            val = (int) ((videoView.getCurrentPosition() * 100) / videoView.getDuration());
        }
        return val < 100 ? val : 100;
    }

    public long getCurrentProgress() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0L;
    }

    public int getSeekBarProgress() {
        // The controller's seek bar position is used as the resume point when switching quality.
        return mediaController.getCurrSeekBarPos();
    }

    public void setAVOptions(AVOptions avOptions) {
        // Replaces the stored options, so later setVideoPath and setPosition calls change this
        // object.
        this.avOptions = avOptions;
        videoView.setAVOptions(avOptions);
    }

    public void setLooping(boolean looping) {
        videoView.setLooping(looping);
    }

    public void setMsgListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setPosition(long curPosition) {
        // Stores the start position in the shared options and reapplies them to the player.
        avOptions.setInteger("start-position", (int) curPosition);
        videoView.setAVOptions(avOptions);
    }

    public interface MessageListener {
        /**
         * shouldClose tells the host whether to leave the player screen; code identifies the event
         * or error.
         */
        void onMessage(boolean shouldClose, String text, int code);
    }

    public interface QualitySwitcher {
        /**
         * Receives the requested quality and seek bar position when the view defers a 超清 switch.
         */
        void switchQuality(String newQuality, int curPosition);

        boolean isQualitySwitchReady();
    }

    public interface EpisodeListener {
        void onNextEpisodeRequested();
    }

}
