/*
 * Turns each broadcast it receives into a listener callback. It ignores the intent and asks
 * NetworkUtils.getNetworkType for the current state, reporting -1 as lost and any other value as
 * available; a null listener is skipped.
 */
package tv.milatro.comic.basecore.netcore.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {

    private NetworkUtils.NetworkListener listener;

    public NetworkReceiver(NetworkUtils.NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int networkType = NetworkUtils.getNetworkType(context);
        switch (networkType) {
            case -1:
                if (listener != null) listener.onNetworkLost();
                break;
            default:
                if (listener != null) listener.onNetworkAvailable();
                break;
        }
    }
}
