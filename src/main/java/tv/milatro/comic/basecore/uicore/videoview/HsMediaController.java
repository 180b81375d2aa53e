/*
 * Playback controller overlay for a media player that draws a seek bar, time labels, play/pause
 * and skip buttons, a stream-quality list and an ad strip. It works in one of two modes. In
 * embedded mode it is inflated from a layout and binds its children in onFinishInflate. In popup
 * mode it is built in code, and setAnchorView inflates the content into a PopupWindow and binds
 * the views. show makes it visible, schedules FADE_OUT on the internal Handler and starts a
 * SHOW_PROGRESS loop that polls the MediaPlayerControl every 500 ms; hide ends that loop.
 * dispatchKeyEvent routes remote keys to playback toggles, the quality list or seek-bar nudges,
 * and listener interfaces report choices outward.
 */
package tv.milatro.comic.basecore.uicore.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;

public class HsMediaController extends FrameLayout implements IMediaController {
    /**
     * Platform resource ids taken from the system media_controller layout and looked up by name
     * once, when the class loads; getIdentifier returns 0 for a name it cannot find.
     */
    private static final int mediaControllerLayoutId = Resources.getSystem().getIdentifier("media_controller", "layout", "android");
    private static final int prevButtonId = Resources.getSystem().getIdentifier("prev", "id", "android");
    private static final int ffwdButtonId = Resources.getSystem().getIdentifier("ffwd", "id", "android");
    private static final int nextButtonId = Resources.getSystem().getIdentifier("next", "id", "android");
    private static final int rewButtonId = Resources.getSystem().getIdentifier("rew", "id", "android");

    /**
     * These four ids and the two icon ids below are not final because bindViews overwrites them
     * with app resource ids in embedded mode. As statics, that change applies to every instance
     * created in the process afterwards.
     */
    private static int pauseButtonId = Resources.getSystem().getIdentifier("pause", "id", "android"); // 播放按钮
    private static int progressBarId = Resources.getSystem().getIdentifier("mediacontroller_progress", "id", "android"); // 播放进度条
    private static int endTimeId = Resources.getSystem().getIdentifier("time", "id", "android"); // 总时长
    private static int currentTimeId = Resources.getSystem().getIdentifier("time_current", "id", "android"); // 当前时间

    private static int pauseIconId = Resources.getSystem().getIdentifier("ic_media_pause", "drawable", "android"); // 暂停按钮图片
    private static int playIconId = Resources.getSystem().getIdentifier("ic_media_play", "drawable", "android"); // 播放按钮图片

    /**
     * Default auto-hide delay in ms and the starting value of hideTimeout; FADE_OUT and
     * SHOW_PROGRESS are the Handler message codes.
     */
    final static int sDefaultTimeout = 3000;
    final static int FADE_OUT = 1;
    final static int SHOW_PROGRESS = 2;

    public interface HiddenListener {
        public void onHidden();
    }

    public interface ShownListener {
        public void onShown();
    }

    public interface SpeedAdjustListener {
        public void onFastForward();

        public void onRewind();

        public void onPlayPause();
    }

    /**
     * Set through setMediaPlayer. show, the key handling and the seek listeners call into it
     * without a null check, so set it before any of them runs.
     */
    private IMediaController.MediaPlayerControl mPlayer;
    private Context mAppContext;
    private PopupWindow mWindow;
    private int mAnimStyle;
    private View mAnchor;
    private RelativeLayout streamArea;
    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private String streamName = "高清";
    private TextView titleText;
    private TextView streamSelectText;
    private boolean superEnabled = true;
    private boolean highEnabled = true;
    private boolean standardEnabled = true;
    private TextView superText;
    private TextView highText;
    private TextView standardText;
    private boolean mShowing;
    /**
     * mDragging is true while the user holds the seek thumb. mSwitchStreaming blocks the quality
     * list and key seeking until a user seek clears it. instantSeeking chooses between seeking
     * during a drag and seeking on release.
     */
    private boolean mDragging, mSwitchStreaming = false, instantSeeking = true;
    /**
     * True while left/right keys move the seek bar; it pauses the progress loop and makes
     * onProgressChanged act on programmatic setProgress calls.
     */
    private boolean isSeeking = false;
    private int hideTimeout = HsMediaController.sDefaultTimeout;
    private long mDuration;
    private View mRoot;
    private boolean skipBtnVisibility;
    private boolean embedded = false;
    /**
     * How long the quality list stays open after showStreamArea, in ms.
     */
    private long hideDelay = 10000L;
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private LinearLayout superLayout;
    private LinearLayout highLayout;
    private LinearLayout standardLayout;
    private LinearLayout adLayout;
    private ImageView adImage;
    private TextView adCloseText;
    private PlayerControlListener playListener;
    private ShownListener shownListener;
    private HiddenListener hiddenListener;
    private SpeedAdjustListener speedListener;
    private AudioManager audioManager;
    /**
     * The pending debounced seek, kept so a later drag change or togglePlayPause can cancel it.
     */
    private Runnable seekRunnable;
    private Runnable switchRunnable;
    private boolean localDisableSeek = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    if (mPlayer.isPlaying() && !isSeeking) {
                        pos = updateProgress();
                        if (pos != -1 && !mDragging && mShowing) {
                            msg = obtainMessage(SHOW_PROGRESS);
                            sendMessageDelayed(msg, 500);
                            updatePauseIcon();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Key-repeat tracker for left/right seeking: -1 means no press is in progress. handleKey sets
     * it on key-down and resets it to -1 on key-up.
     */
    private int repeatCnt = -1;

    /**
     * Needs titleText, so it works only after bindViews has run.
     */
    public void setComicName(String title) {
        titleText.setText(title);
    }

    /**
     * show(0) shows the controller without arming FADE_OUT. The quality list then opens with focus
     * on the entry matching streamName; any unrecognised name falls back to the standard entry.
     * hideRunnable closes the list and hides the controller after hideDelay (10000 ms). It is
     * created once and reused, so the removeCallbacks calls elsewhere can cancel it.
     */
    private void showStreamArea() {
        show(0);
        streamArea.setVisibility(VISIBLE);
        if ("超清".equals(streamName)) {
            superText.requestFocus();
        } else if ("高清".equals(streamName)) {
            highText.requestFocus();
        } else {
            standardText.requestFocus();
        }
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (streamArea.getVisibility() == VISIBLE) {
                        streamArea.setVisibility(GONE);
                    }
                    hide();
                }
            };
        }
        streamArea.postDelayed(hideRunnable, hideDelay);
    }

    public void setAdView(String url) {
    }

    /**
     * Updates both the visible label and the name showStreamArea uses to pick which entry gets
     * focus.
     */
    public void setStreamName(String streamName) {
        streamSelectText.setText(streamName);
        this.streamName = streamName;
    }

    /**
     * Updates one of three entries by name (enabled, focusable and the flag read by
     * updateStreamVisibility); any other name is ignored. Disabling greys the text and drops its
     * background. Only disabling the super entry changes focus links. If the high entry is still
     * enabled, up/down on high and standard point at each other; otherwise every direction on
     * standard points back to itself. Enabling again restores the flags but not the text colour or
     * the focus links.
     */
    public void setStreamEnabled(String streamName, boolean enabled) {
        if ("超清".equals(streamName)) {
            superText.setEnabled(enabled);
            superText.setFocusableInTouchMode(enabled);
            superText.setFocusable(enabled);
            superEnabled = enabled;
            if (!enabled) {
                superText.setTextColor(getContext().getResources().getColor(R.color.item_border_color));
                superText.setBackground(null);
                if (highEnabled) {
                    highText.setNextFocusUpId(R.id.tv_controller_media_standard);
                    highText.setNextFocusDownId(R.id.tv_controller_media_standard);
                    standardText.setNextFocusUpId(R.id.tv_controller_media_high);
                    standardText.setNextFocusDownId(R.id.tv_controller_media_high);
                } else {
                    standardText.setNextFocusLeftId(R.id.tv_controller_media_standard);
                    standardText.setNextFocusUpId(R.id.tv_controller_media_standard);
                    standardText.setNextFocusRightId(R.id.tv_controller_media_standard);
                    standardText.setNextFocusDownId(R.id.tv_controller_media_standard);
                }
            }
        } else if ("高清".equals(streamName)) {
            highText.setEnabled(enabled);
            highText.setFocusableInTouchMode(enabled);
            highText.setFocusable(enabled);
            highEnabled = enabled;
            if (!enabled) {
                highText.setTextColor(getContext().getResources().getColor(R.color.item_border_color));
                highText.setBackground(null);
            }
        } else if ("标清".equals(streamName)) {
            standardText.setEnabled(enabled);
            standardText.setFocusableInTouchMode(enabled);
            standardText.setFocusable(enabled);
            standardEnabled = enabled;
            if (!enabled) {
                standardText.setTextColor(getContext().getResources().getColor(R.color.item_border_color));
                standardText.setBackground(null);
            }
        }
    }

    /**
     * Hides the row of each entry whose flag setStreamEnabled cleared, so call it after all
     * setStreamEnabled calls.
     */
    public void updateStreamVisibility() {
        superLayout.setVisibility(superEnabled ? VISIBLE : GONE);
        highLayout.setVisibility(highEnabled ? VISIBLE : GONE);
        standardLayout.setVisibility(standardEnabled ? VISIBLE : GONE);
    }


    /**
     * While true, the down key no longer opens the quality list and left/right key repeats leave
     * the seek bar alone. A user seek clears it 3000 ms later through switchRunnable.
     */
    public void setSwitchStreaming(boolean flag) {
        mSwitchStreaming = flag;
    }

    /**
     * When true, a drag mutes music and seeks during the drag, debounced by 200 ms. When false,
     * the only seek happens when the thumb is released.
     */
    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeeking = seekWhenDragging;
    }

    /**
     * Layout path: the view is its own root, so bindViews runs in onFinishInflate and show/hide
     * switch visibility instead of using a popup.
     */
    public HsMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = this;
        embedded = true;
        init(context);
    }

    /**
     * Code path: embedded is still false at this point, so the popup window is created. The views
     * are bound later, when setAnchorView inflates the platform layout into that window.
     */
    public HsMediaController(Context context) {
        super(context);
        if (!embedded && init(context)) {
            initPopup();
        }
    }

    /**
     * Assigned after init has reset it to true, so this value wins. It affects only popup mode and
     * takes effect when setAnchorView binds the buttons.
     */
    public HsMediaController(Context context, boolean useFastForward) {
        this(context);
        skipBtnVisibility = useFastForward;
    }

    /**
     * disableLocalSeek keeps the seek bar disabled in bindViews and makes setEnabled leave it
     * alone.
     */
    public HsMediaController(Context context, boolean useFastForward, boolean disableLocalSeek) {
        this(context);
        skipBtnVisibility = useFastForward;
        localDisableSeek = disableLocalSeek;
    }

    /**
     * Keeps the application context rather than the caller's context for the AudioManager and the
     * inflater; returns true in every case.
     */
    private boolean init(Context context) {
        skipBtnVisibility = true;
        mAppContext = context.getApplicationContext();
        audioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    /**
     * Truncates to whole seconds and drops the hours field when it is zero. For 3725000 ms: 3725
     * s, so 3725 % 60 = 5 s, 3725 / 60 % 60 = 2 min and 3725 / 3600 = 1 h, giving "01:02:05". For
     * 125000 ms the result is "02:05".
     */
    private static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The popup is not focusable, so it does not take key focus from its host window.
     * setAnimationStyle can replace the default animation before show.
     */
    private void initPopup() {
        mWindow = new PopupWindow(mAppContext);
        mWindow.setFocusable(false);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);
        mAnimStyle = android.R.style.Animation;
    }

    /**
     * Finds each child view and wires its listeners. In embedded mode the static ids are first
     * switched to the app's layout ids, so the lookups below use them. The platform prev/next
     * buttons are hidden, and fast-forward/rewind follow skipBtnVisibility only in popup mode. The
     * quality and ad views are looked up by app ids and used without null checks, so the inflated
     * layout must contain them.
     */
    private void bindViews(View rootView) {
        if (embedded) {
            pauseButtonId = R.id.controller_stop_play;
            progressBarId = R.id.controller_progress_bar;
            endTimeId = R.id.controller_end_time;
            currentTimeId = R.id.controller_current_time;

            pauseIconId = R.drawable.player_stop;
            playIconId = R.drawable.play_player;
        }
        mPrevButton = rootView.findViewById(prevButtonId);
        if (mPrevButton != null) {
            mPrevButton.setVisibility(GONE);
        }
        mNextButton = rootView.findViewById(nextButtonId);
        if (mNextButton != null) {
            mNextButton.setVisibility(GONE);
        }
        mFfwdButton = rootView.findViewById(ffwdButtonId);
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(ffwdClickListener);
            if (!embedded) {
                mFfwdButton.setVisibility(skipBtnVisibility ? View.VISIBLE : View.GONE);
            }
        }

        mRewButton = rootView.findViewById(rewButtonId);
        if (mRewButton != null) {
            mRewButton.setOnClickListener(rewClickListener);
            if (!embedded) {
                mRewButton.setVisibility(skipBtnVisibility ? View.VISIBLE : View.GONE);
            }
        }
        mPauseButton = rootView.findViewById(pauseButtonId);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(pauseClickListener);
        }
        mProgress = rootView.findViewById(progressBarId);
        if (mProgress != null) {
            mProgress.setOnSeekBarChangeListener(seekBarListener);
            mProgress.setThumbOffset(1);
            // The bar runs from 0 to 1000, i.e. tenths of a percent of the duration;
            // updateProgress and the seek math convert with the same factor of 1000.
            mProgress.setMax(1000);
            mProgress.setEnabled(!localDisableSeek);
        }
        mEndTime = rootView.findViewById(endTimeId);
        mCurrentTime = rootView.findViewById(currentTimeId);
        titleText = rootView.findViewById(R.id.tv_controller_media_title);
        streamSelectText = rootView.findViewById(R.id.tv_controller_select_video_stream);
        superText = rootView.findViewById(R.id.tv_controller_media_super);
        highText = rootView.findViewById(R.id.tv_controller_media_high);
        standardText = rootView.findViewById(R.id.tv_controller_media_standard);
        streamArea = rootView.findViewById(R.id.rl_controller_media_stream_area);
        // The quality list and the ad strip start hidden.
        streamArea.setVisibility(GONE);
        superLayout = rootView.findViewById(R.id.ll_controller_media_super);
        highLayout = rootView.findViewById(R.id.ll_controller_media_high);
        standardLayout = rootView.findViewById(R.id.ll_controller_media_standard);
        adLayout = rootView.findViewById(R.id.ll_controller_media_ad_area);
        adLayout.setVisibility(GONE);
        adImage = rootView.findViewById(R.id.iv_controller_media_ad);
        adCloseText = rootView.findViewById(R.id.tv_controller_media_ad_close);
        adCloseText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(GONE);
            }
        });
        // Tapping the ad image reports onNextClicked to the play listener, if one is set.
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListener != null) {
                    playListener.onNextClicked();
                }
            }
        });
        // Shared by the three quality entries. A focused entry gets the rounded background, the
        // highlight colour and a 300 ms zoom to 1.2x; losing focus undoes all three. It casts v to
        // TextView, so attach it only to TextViews.
        View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Resources resources = getContext().getResources();
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.hs_stream_tag_radius_60_bg);
                    int color = resources.getColor(R.color.core_current_stream_text);
                    ((TextView) v).setTextColor(color);
                } else {
                    v.setBackground(null);
                    int color = resources.getColor(R.color.color_while);
                    ((TextView) v).setTextColor(color);
                }
                float scale = hasFocus ? 1.2f : 1.0f;
                v.animate().setDuration(300).scaleX(scale).scaleY(scale).start();
            }
        };
        superText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStream("超清");
            }
        });
        superText.setOnFocusChangeListener(focusChangeListener);
        highText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStream("高清");
            }
        });
        highText.setOnFocusChangeListener(focusChangeListener);
        standardText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStream("标清");
            }
        });
        standardText.setOnFocusChangeListener(focusChangeListener);
        // Opens the quality list directly, without the focus choice or auto-close that
        // showStreamArea adds.
        streamSelectText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                streamArea.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * With no play listener set, the choice is ignored and the list stays open.
     */
    private void selectStream(String stream) {
        if (HsMediaController.this.playListener != null) {
            playListener.onQualityClicked(stream);
            streamArea.setVisibility(View.GONE);
        }
    }

    public void setHsTvPlayListener(PlayerControlListener listener) {
        playListener = listener;
    }

    public void setOnClickSpeedAdjustListener(SpeedAdjustListener listener) {
        speedListener = listener;
    }

    public void setOnHiddenListener(HiddenListener listener) {
        hiddenListener = listener;
    }

    public void setOnShownListener(ShownListener listener) {
        shownListener = listener;
    }

    /**
     * Disable the pause button if the stream cannot be paused.
     */
    private void disablePauseIfNeeded() {
        try {
            // This only disables the button. setEnabled calls it after enabling the controls, so a
            // stream that cannot pause turns the button back off.
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // An older player interface without canPause(); keep the button enabled.
        }
    }

    /**
     * Maps the player position onto the 0–1000 bar: 90000 ms of 600000 ms gives 1000 * 90000 /
     * 600000 = 150. The buffer percentage (0–100) is multiplied by 10 to fit the same range.
     * mDuration is cached for the seek listener. While dragging, or with no player, nothing is
     * touched and 0 is returned.
     */
    private long updateProgress() {
        long position, duration;
        if (mPlayer == null || mDragging) {
            position = 0;
        } else {
            position = mPlayer.getCurrentPosition();
            duration = mPlayer.getDuration();
            if (mProgress != null) {
                // A zero or unknown duration leaves the thumb where it is rather than dividing by
                // zero.
                if (duration > 0) {
                    // use long to avoid overflow
                    long pos = 1000L * position / duration;
                    mProgress.setProgress((int) pos);
                }
                int percent = mPlayer.getBufferPercentage();
                mProgress.setSecondaryProgress(percent * 10);
            }

            mDuration = duration;

            if (mEndTime != null) {
                mEndTime.setText(" / " + formatTime(mDuration));
            }
            if (mCurrentTime != null)
                mCurrentTime.setText(formatTime(position));

        }
        return position;
    }

    public PopupWindow getPopupWindow() {
        return mWindow;
    }

    private Runnable hideRunnable;

    /**
     * Any touch shows the controller, re-arms auto-hide and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(hideTimeout);
        return true;
    }

    /**
     * Re-arms auto-hide but returns false, so the trackball event is not consumed here.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(hideTimeout);
        return false;
    }

    /**
     * The listener is notified before the toggle, so it sees the player state from before the
     * press.
     */
    private OnClickListener pauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (speedListener != null)
                speedListener.onPlayPause();
            togglePlayPause();
            show(hideTimeout);
        }
    };
    /**
     * When a drag starts, mDragging stops updateProgress from moving the thumb and ends the
     * SHOW_PROGRESS loop. show(3600000) keeps the controller up for up to an hour during the drag.
     * On release, the listener seeks if instant seeking is off, unmutes, clears mDragging and
     * restarts polling after 1000 ms.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            show(3600000);
            handler.removeMessages(SHOW_PROGRESS);
            if (instantSeeking)
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Key seeking sets isSeeking before calling setProgress, so those programmatic changes
            // still go through the seek logic below. setSeekBarPos calls this method directly with
            // fromuser true.
            if ((!fromuser) && (!isSeeking)) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Converts from the 0–1000 bar back to ms: progress 150 of a 600000 ms duration gives
            // 90000. mDuration comes from the last updateProgress, so it is 0 until the first poll
            // and every seek before that targets 0.
            long newposition = (mDuration * progress) / 1000L;
            final String time = formatTime(newposition);
            if (instantSeeking) {
                // Each change cancels the pending seek and schedules a new one 200 ms later, so a
                // fast drag ends in a single seekTo for the last position.
                handler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.seekTo(newposition);
                    }
                };
                handler.postDelayed(seekRunnable, 200);

            }
            // Each user change while switching posts switchRunnable again; the first post to run,
            // 3000 ms later, clears the flag.
            if (mSwitchStreaming) {
                if (switchRunnable == null) {
                    switchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mSwitchStreaming)
                                mSwitchStreaming = false;
                        }
                    };
                }
                HsMediaController.this.postDelayed(switchRunnable, 3000);

            }

            if (mCurrentTime != null)
                mCurrentTime.setText(time);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // With instant seeking off, this is the only seek, taken from the final thumb
            // position.
            if (!instantSeeking)
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000L);

            show(hideTimeout);
            handler.removeMessages(SHOW_PROGRESS);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            // Polling restarts 1000 ms after release, and the thumb is then redrawn from the
            // player position.
            handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mRewButton != null) {
            mRewButton.setEnabled(enabled);
        }
        if (mProgress != null && !localDisableSeek) {
            mProgress.setEnabled(enabled);
        }
        disablePauseIfNeeded();
        super.setEnabled(enabled);
    }

    @Override
    public void onFinishInflate() {
        if (mRoot != null) {
            bindViews(mRoot);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        int repeatEventCount = event.getRepeatCount();
        // A repeat count of 0 skips the auto-repeats of a held key, while both the down and up of
        // the first press re-show the controller.
        if (repeatEventCount == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (keyAction == KeyEvent.ACTION_UP) togglePlayPause();
            show(hideTimeout);
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePauseIcon();
            }
            handled = true;
        } else if (keyAction == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (speedListener != null) speedListener.onRewind();
            handled = true;
        } else if (keyAction == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (speedListener != null) speedListener.onFastForward();
            handled = true;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && streamArea.getVisibility() == GONE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (speedListener != null) speedListener.onPlayPause();
                togglePlayPause();
                show(hideTimeout);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (speedListener != null) speedListener.onPlayPause();
                togglePlayPause();
                show(hideTimeout);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (streamArea.getVisibility() == VISIBLE) {
                streamArea.removeCallbacks(hideRunnable);
                streamArea.setVisibility(GONE);
            }
            // hide returns early while the list is visible, which is why the list is closed first.
            hide();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !mSwitchStreaming) {
            if (streamArea.getVisibility() == GONE) {
                showStreamArea();
                return true;
            }
            handled = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            if (streamArea.getVisibility() == GONE) {
                showStreamArea();
                return true;
            }
            handled = super.dispatchKeyEvent(event);
        } else {
            // handleKey returns false on every path, so each key routed here re-arms auto-hide.
            if (!handleKey(keyAction, repeatEventCount, keyCode)) {
                show(hideTimeout);
            }
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    // Moves the seek bar on left/right keys: repeated key-downs step it, a single press jumps it.
    private boolean handleKey(int keyAction, int repeatEventCount, int keyCode) {
        if (keyAction == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The first key-down only records its repeat count of 0. Later repeats each move the
            // bar by their own repeat count, so holding speeds it up: repeats 1, 2 and 3 move it
            // by 1, 2 and 3 units, each unit being 1/1000 of the duration.
            if (repeatCnt == -1) {
                repeatCnt = repeatEventCount;
            } else if (repeatEventCount > 0) {
                // isSeeking stops SHOW_PROGRESS from redrawing the thumb and lets
                // onProgressChanged treat the setProgress below as a seek.
                isSeeking = true;
                repeatCnt = repeatEventCount;
                if (!mSwitchStreaming) {
                    if (streamArea.getVisibility() == VISIBLE) {
                        streamArea.removeCallbacks(hideRunnable);
                        streamArea.setVisibility(GONE);
                    }
                    // Clamped at 0 so a long hold near the start cannot go below the bar's
                    // minimum.
                    int newPos = mProgress.getProgress() - repeatEventCount;
                    if (newPos < 0) {
                        mProgress.setProgress(0);
                    } else mProgress.setProgress(newPos);
                }
            }
            return false;
        } else if (keyAction == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (repeatCnt == -1) {
                repeatCnt = repeatEventCount;
            } else if (repeatEventCount > 0) {
                isSeeking = true;
                repeatCnt = repeatEventCount;
                if (!mSwitchStreaming) {
                    if (streamArea.getVisibility() == VISIBLE) {
                        streamArea.setVisibility(GONE);
                    }
                    int newPos = mProgress.getProgress() + repeatEventCount;
                    if (newPos > mProgress.getMax()) {
                        mProgress.setProgress(mProgress.getMax());
                    } else mProgress.setProgress(newPos);
                }
            }
            return false;
        }
        // A key-up after repeats only ends the hold, because the seek already happened through
        // onProgressChanged. A key-up without repeats is a short press and makes one fixed step.
        if (keyAction == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (repeatCnt > 0) {
                isSeeking = false;
                repeatCnt = -1;
                return false;
            }
            isSeeking = true;
            int currPos = mProgress.getProgress();

            // The step is 5 seconds in bar units, computed as 5000 / duration * 1000. For a 600000
            // ms video that is about 8.33, truncated to 8. Float math keeps the division from
            // rounding to 0 the way integer math would.
            long move = (long) (5000.0f / mPlayer.getDuration() * 1000.0f);
            AppLogger.debug("HsMediaController", "isLongKeyEvent l : pos " + move);
            if (currPos - move < 0) {
                mProgress.setProgress(0);
            } else mProgress.setProgress((int) (currPos - move));

            repeatCnt = -1;
            // isSeeking is cleared 100 ms later rather than immediately, after setProgress has
            // already gone through onProgressChanged.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSeeking = false;
                }
            }, 100);
            return false;
        } else if (keyAction == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (repeatCnt > 0) {
                isSeeking = false;
                repeatCnt = -1;
                return false;
            }
            isSeeking = true;
            int currPos = mProgress.getProgress();

            long move = (long) (5000.0f / mPlayer.getDuration() * 1000.0f);
            AppLogger.debug("HsMediaController", "isLongKeyEvent r : pos " + move + " mPlayer.getDuration() = " + mPlayer.getDuration());
            // Unlike the left key, a step that would reach or pass the end leaves the bar
            // unchanged instead of clamping.
            if (currPos + move < mProgress.getMax())
                mProgress.setProgress((int) (move + currPos));

            repeatCnt = -1;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    seekOnceDone = true;
                    isSeeking = false;
                }
            }, 100);
            return false;
        }
        return false;
    }

    boolean seekOnceDone = false;

    /**
     * Shows the pause icon while playing and the play icon otherwise; which drawables these are
     * depends on the mode, through bindViews.
     */
    private void updatePauseIcon() {
        if (mRoot != null && mPauseButton != null) {
            if (mPlayer.isPlaying()) {
                mPauseButton.setImageResource(pauseIconId);
            } else {
                mPauseButton.setImageResource(playIconId);
            }
        }
    }

    /**
     * Also cancels any pending debounced seek and the quality list's auto-close, so a delayed
     * seekTo cannot land after the toggle.
     */
    private void togglePlayPause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        handler.removeCallbacks(seekRunnable);
        streamArea.removeCallbacks(hideRunnable);
        updatePauseIcon();
    }

    /**
     * Position in 0–1000 bar units.
     */
    public int getCurrSeekBarPos() {
        return mProgress.getProgress();
    }

    /**
     * Runs the drag-seek logic for pos (0–1000) as if the user had moved the thumb, without moving
     * the thumb itself. The time label updates, and in instant mode a debounced seekTo follows;
     * otherwise no seek happens.
     */
    public void setSeekBarPos(int pos) {
        seekBarListener.onProgressChanged(mProgress, pos, true);
    }

    /**
     * Inflates the platform media_controller layout for popup mode; a null parent means no
     * container layout params are applied.
     */
    protected View createView() {
        LayoutInflater inflate = (LayoutInflater) mAppContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflate.inflate(mediaControllerLayoutId, null);
    }

    // 快进
    private View.OnClickListener ffwdClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (speedListener != null)
                speedListener.onFastForward();
            show(hideTimeout);
        }
    };

    // 快退
    private View.OnClickListener rewClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (speedListener != null)
                speedListener.onRewind();
            show(hideTimeout);
        }
    };

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * In popup mode, call this before show: it replaces the children, inflates fresh content into
     * the window at full width and binds the views. In embedded mode it only rebinds the existing
     * children. A null anchor sets hideTimeout to 0, so show() without an argument then never
     * auto-hides.
     */
    public void setAnchorView(View view) {
        mAnchor = view;
        if (mAnchor == null) hideTimeout = 0;
        if (!embedded) {
            removeAllViews();
            mRoot = createView();
            mWindow.setContentView(mRoot);
            mWindow.setWidth(LayoutParams.FILL_PARENT);
            mWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        bindViews(mRoot);
    }

    public void setAnimationStyle(int animationStyle) {
        mAnimStyle = animationStyle;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Only on the first show does it request the status bar on the anchor, focus pause and either
     * become visible or place the popup at the bottom at the anchor's left x, then notify
     * shownListener. Every call refreshes the icon and sends one SHOW_PROGRESS. A nonzero timeout
     * replaces any pending FADE_OUT, while timeout 0 leaves an earlier one in place.
     */
    public void show(int timeout) {
        if (!mShowing) {
            if (mAnchor != null && mAnchor.getWindowToken() != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mAnchor.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
            }
            if (mPauseButton != null)
                mPauseButton.requestFocus();
            disablePauseIfNeeded();
            if (embedded) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];
                if (mAnchor != null) {
                    mAnchor.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(), location[1] + mAnchor.getHeight());
                    mWindow.setAnimationStyle(mAnimStyle);
                    mWindow.showAtLocation(mAnchor, Gravity.BOTTOM, anchorRect.left, 0);
                } else {
                    // With no anchor, location stays {0, 0}, so the popup is placed at x 0.
                    Rect anchorRect =
                            new Rect(location[0], location[1],
                                    location[0] + mRoot.getWidth(),
                                    location[1] + mRoot.getHeight());
                    mWindow.setAnimationStyle(mAnimStyle);
                    mWindow.showAtLocation(mRoot, Gravity.BOTTOM, anchorRect.left, 0);
                }
            }
            mShowing = true;
            if (shownListener != null) shownListener.onShown();

        }
        updatePauseIcon();
        // cause the progress bar to be updated even if mShowing
        // was already true.  This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        handler.sendEmptyMessage(SHOW_PROGRESS);

        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public void show() {
        show(hideTimeout);
    }

    /**
     * Remove the controller from the screen.
     */
    public void hide() {
        // The controller stays up while the quality list is open, so callers close the list first,
        // as the back key and hideRunnable do.
        if (streamArea.getVisibility() == VISIBLE)
            return;
        if (mShowing) {
            if (mAnchor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            }
            // An IllegalArgumentException from removing the view is logged and swallowed, so
            // mShowing still resets and hiddenListener still fires.
            try {
                handler.removeMessages(SHOW_PROGRESS);
                if (embedded) {
                    setVisibility(View.GONE);
                } else {
                    mWindow.dismiss();
                }
            } catch (IllegalArgumentException ignore) {
                AppLogger.error("HsMediaController", "MediaController already removed");
            }
            mShowing = false;
            // 回调控制台关闭事件
            if (hiddenListener != null) hiddenListener.onHidden();
        }
    }
}
