/*
 * Holds connectivity as two flags that other code sets through the setters, plus the screen's
 * NetworkListener, which is only stored here. isConnected combines the flags. The static
 * isConnectingToInternet asks ConnectivityManager directly and also seeds the flags.
 */
package hu.qualaza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.listener.NetworkListener;

/**
 * The app's view of connectivity: the Wi-Fi and mobile flags that the splash screen and
 * ConnectivityReceiver keep up to date, and the screen to tell about changes.
 */
public class NetworkUtil {

    private boolean wifiConnected;
    private boolean mobileNetConnected;
    private NetworkListener networkListener;

    /**
     * Starts from the connectivity the system reports now, set on both flags as the splash screen
     * does.
     */
    public NetworkUtil() {
        // Both flags get the same answer because the system check does not say which network is
        // up; the setters later change them one at a time.
        boolean connected = isConnectingToInternet(MyApplication.getContext());
        wifiConnected = connected;
        mobileNetConnected = connected;
    }

    /**
     * Asks the system whether any network is connected now.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that also reads
        // as offline.
        return info != null && info.isConnected();
    }

    /**
     * Connected while either Wi-Fi or the mobile network is.
     */
    public boolean isConnected() {
        // With both flags seeded true, clearing only Wi-Fi still reads as connected until the
        // mobile flag is cleared as well.
        return wifiConnected || mobileNetConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public void setMobileNetConnected(boolean mobileNetConnected) {
        this.mobileNetConnected = mobileNetConnected;
    }

    public NetworkListener getNetworkListener() {
        return networkListener;
    }

    public void setNetworkListener(NetworkListener networkListener) {
        this.networkListener = networkListener;
    }
}
