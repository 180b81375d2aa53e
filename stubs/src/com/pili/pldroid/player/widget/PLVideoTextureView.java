// A stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served; it decodes nothing.
// start() reads the stream's m3u8 playlist (with the given headers) for its duration, the sum of its #EXTINF
// lengths; the position then moves with SystemClock.uptimeMillis times the play speed.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Imitates playback without decoding anything. A worker thread reads the playlist length and posts
 * it to the main looper, where onLoaded drops a result whose generation is stale. From then on the
 * position is only worked out from uptime and speed, and a main-thread timer ends or loops play,
 * whereas the real view decodes and renders the stream.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::onEnd;
    private AVOptions options = new AVOptions();
    private View bufferingIndicator;
    private PLOnInfoListener infoListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private boolean looping;
    private Uri uri;
    private Map<String, String> headers;
    // Bumped by each new URI and by stop, so that a playlist read for an older one is dropped.
    private int generation;
    private boolean loading, prepared, playing, wantPlaying;
    // position is the place at uptime 'since' while playing.
    private long duration, position, since;
    // High 16 bits numerator, low 16 bits denominator.
    private int speed = 0x10001;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // HsVideoView wires the controller to this view itself.
    public void setMediaController(IMediaController controller) {
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    // Nothing is decoded, so no video size is ever known.
    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    // Nothing is drawn.
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        reset();
        this.uri = uri;
        this.headers = new HashMap<>(headers);
        position = options.getInteger("start-position", 0);
    }

    public HashMap<String, String> getMetadata() {
        // Always empty, whereas the real player returns the stream's metadata.
        return new HashMap<>();
    }

    public void setPlaySpeed(int speed) {
        position = getCurrentPosition();
        since = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleEnd();
    }

    @Override
    public void start() {
        if (uri == null) {
            return;
        }
        wantPlaying = true;
        if (prepared && !playing) {
            if (position >= duration) {
                position = 0;
            }
            since = SystemClock.uptimeMillis();
            playing = true;
            scheduleEnd();
        } else if (!prepared && !loading) {
            load();
        }
    }

    @Override
    public void pause() {
        wantPlaying = false;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(endCheck);
    }

    public void stopPlayback() {
        reset();
        uri = null;
        position = 0;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        // With speed 0x20001 (2/1), 1500 ms of uptime adds 3000 ms, capped at the playlist
        // duration.
        long played = (SystemClock.uptimeMillis() - since) * (speed >>> 16) / (speed & 0xFFFF);
        return Math.min(duration, position + played);
    }

    @Override
    public void seekTo(long target) {
        position = Math.max(0, prepared ? Math.min(target, duration) : target);
        since = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        // Only 0 or 100, where the real player reports how much is actually buffered.
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    private void reset() {
        generation++;
        handler.removeCallbacks(endCheck);
        loading = prepared = playing = wantPlaying = false;
        duration = 0;
    }

    private void load() {
        loading = true;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        final int gen = generation;
        final Uri source = uri;
        final Map<String, String> sent = headers;
        final int timeout = options.getInteger("timeout", 10000);
        final long begun = SystemClock.uptimeMillis();
        new Thread(() -> {
            long length = readDuration(source, sent, timeout);
            handler.post(() -> onLoaded(gen, length, begun));
        }).start();
    }

    private void onLoaded(int gen, long length, long begun) {
        if (gen != generation) {
            return;
        }
        loading = false;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        if (length < 0) {
            // -2: the stream could not be opened.
            if (errorListener != null) {
                errorListener.onError(-2);
            }
            return;
        }
        duration = length;
        position = Math.min(position, duration);
        prepared = true;
        // 200: connected; 3: first video frame rendered (extra: the time it took, in ms).
        if (infoListener != null) {
            infoListener.onInfo(200, 0);
        }
        if (wantPlaying) {
            start();
        }
        if (infoListener != null && gen == generation) {
            // Fires right after the playlist is read, since no frame is ever rendered; the
            // generation check skips it if a listener call reset the view.
            infoListener.onInfo(3, (int) (SystemClock.uptimeMillis() - begun));
        }
    }

    // Posts the end check for when the position reaches the duration at the current speed (rounded up).
    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (playing) {
            long left = duration - getCurrentPosition();
            int num = speed >>> 16, den = speed & 0xFFFF;
            handler.postDelayed(endCheck, Math.max(0, (left * den + num - 1) / num));
        }
    }

    private void onEnd() {
        if (looping) {
            position = 0;
            since = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        position = duration;
        playing = wantPlaying = false;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    // The duration in ms, or -1 when the playlist cannot be read or has no #EXTM3U or no #EXTINF.
    private static long readDuration(Uri uri, Map<String, String> headers, int timeout) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line = in.readLine();
                if (line == null || !line.trim().startsWith("#EXTM3U")) {
                    return -1;
                }
                double seconds = 0;
                int segments = 0;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                        segments++;
                    }
                }
                return segments == 0 ? -1 : Math.round(seconds * 1000);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
