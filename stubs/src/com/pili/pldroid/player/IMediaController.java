// A stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served; it decodes nothing.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long position);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();
    }
}
