/*
 * Mirrors connectivity broadcasts into the shared NetworkUtil's wifi and mobile flags and, only
 * while the app is in the foreground, tells its network listener whether the device counts as
 * connected.
 */
package hu.qualaza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.net.ConnectivityManagerCompat;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {


    private static final String SOURCE_TAG = "ConnectivityReceiver";
    private static final String LOG_TAG = "ConnectivityReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        NetworkInfo info = null;
        // Any failure reading the broadcast leaves info null, which is then handled as no network
        // at all.
        try {
             info = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE), intent);
        } catch (Exception e) {
        }


        if(info == null) {
            // With no network info, both the wifi and the mobile flags are cleared.
            MyApplication.getNetworkUtil().setWifiConnected(false);
            MyApplication.getNetworkUtil().setMobileNetConnected(false);
	        if(MyApplication.getInstance().isInForeground()) {
		        Log.i(LOG_TAG, "NULL No connection");

		        MyApplication.getNetworkUtil().getNetworkListener().onNetworkStateChanged(false);
	        }
        } else {
            // Only wifi and mobile types change a flag; an ethernet broadcast, for example, leaves
            // both as they were, and the listener is told the state those flags already gave.
            if(info.getType() == ConnectivityManager.TYPE_WIFI) {
                MyApplication.getNetworkUtil().setWifiConnected(info.isConnected());
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                MyApplication.getNetworkUtil().setMobileNetConnected(info.isConnected());
            }
	        if(MyApplication.getInstance().isInForeground()) {
		        if (!MyApplication.getNetworkUtil().isConnected()) {
			        Log.i(LOG_TAG, "No connection");

			        MyApplication.getNetworkUtil().getNetworkListener().onNetworkStateChanged(false);
		        } else {
			        Log.i(LOG_TAG, "Connected");

			        MyApplication.getNetworkUtil().getNetworkListener().onNetworkStateChanged(true);
		        }
	        }
        }

    }

}
