/*
 * Wraps the system location service to deliver one position to a LocationUpdate. init either asks
 * for a single update at once or sends the user to the location settings. The activity must then
 * pass that result to onActivityResult, which asks again or reports USER_NOT_ALLOW_LOCATION. Each
 * request picks its provider through getProvider, and the answer comes on the main looper.
 */
package hu.qualaza.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Gets the phone's position once per init(). When location is switched off, the system location
 * settings are opened first (request code REQUEST_LOCATION_SETTINGS, whose result the activity
 * hands back through onActivityResult); if it stays off, the listener gets
 * USER_NOT_ALLOW_LOCATION. The location permission must be granted before init().
 */
public class LocationManager {

    /**
     * The activity must forward results with this code to onActivityResult; all other codes are
     * ignored there.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 2015;

    public enum LocationError {
        USER_NOT_ALLOW_LOCATION
    }

    public interface LocationUpdate {

        void onLocationArrived(Location location);

        void onLocationError(LocationError error);
    }

    private final Activity activity;
    private final LocationUpdate locationUpdate;
    private final android.location.LocationManager systemLocationManager;

    public LocationManager(Activity activity, LocationUpdate locationUpdate) {
        this.activity = activity;
        this.locationUpdate = locationUpdate;
        // The system service has the same simple name as this class, so it is always written fully
        // qualified.
        this.systemLocationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void init() {
        if (getProvider() != null) {
            requestLocation();
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        }
    }

    /**
     * Back from the location settings: asks for the position if location is on now.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }
        // The result code from the settings screen is not checked. Only whether a provider is on
        // after returning decides what happens.
        if (getProvider() != null) {
            requestLocation();
        } else {
            locationUpdate.onLocationError(LocationError.USER_NOT_ALLOW_LOCATION);
        }
    }

    /**
     * The network provider when it is on, as it answers fastest, else GPS; null when both are off.
     */
    private String getProvider() {
        // Network is tried before GPS, so GPS is used only while network location is off.
        if (systemLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            return android.location.LocationManager.NETWORK_PROVIDER;
        }
        if (systemLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return android.location.LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * Lint's permission check is silenced here. Without the location permission granted, the
     * request throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // getProvider is asked again at this point. requestSingleUpdate delivers at most one fix
        // for this listener.
        systemLocationManager.requestSingleUpdate(getProvider(), new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Runs on the main thread, because the update is posted on the main looper.
                locationUpdate.onLocationArrived(location);
            }

            // The interface requires the status and provider callbacks, but they play no part in a
            // single request.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
