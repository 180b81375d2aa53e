// A stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served; it decodes nothing.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
