/*
 * Static helpers for connectivity: reading the active network type, building a NetworkReceiver and
 * its CONNECTIVITY_ACTION filter, and a quick availability check.
 */
package tv.milatro.comic.basecore.netcore.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tv.milatro.comic.basecore.base.AppInitializer;

public class NetworkUtils {

    /**
     * Returns -1 when there is no active network or it is not connected. Otherwise every switch
     * branch returns the type itself, so the result is ConnectivityManager's type value, such as
     * TYPE_WIFI.
     */
    public static final int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected())
            return -1;

        int type = networkInfo.getType();
        switch (type) {
            case -1:
                return -1;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectivityManager.TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectivityManager.TYPE_WIFI;
            default:
                return type;
        }
    }

    public static NetworkReceiver createReceiver(NetworkUtils.NetworkListener listener) {
        return new NetworkReceiver(listener);
    }

    /**
     * Uses the static AppInitializer.appContext, which must be set before the call. It tests
     * isAvailable rather than isConnected, so it can return true where getNetworkType returns -1.
     */
    public static boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) AppInitializer.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    public static IntentFilter getConnectivityIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public interface NetworkListener {
        void onNetworkAvailable();
        void onNetworkLost();
    }
}
