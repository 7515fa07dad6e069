// Stand-in for the com.directions.route router (a directions-server client): reports a route
// running through the points it is given, in their order.
package com.directions.route;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import hu.qualaza.android.net.jsonstruct.TracksJsonStruct;

import java.util.ArrayList;
import java.util.List;

public class Routing {

    public enum TravelMode {
        WALKING
    }

    /**
     * Stored but never used: the route is straight segments through the tracks whatever the mode,
     * while the real router asks its server for a route in that mode.
     */
    private final TravelMode travelMode;
    private final List<RoutingListener> listeners = new ArrayList<>();
    private final List<TracksJsonStruct> tracks = new ArrayList<>();

    public Routing(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    public void registerListener(RoutingListener listener) {
        listeners.add(listener);
    }

    public void addAllTracks(List<TracksJsonStruct> tracks) {
        this.tracks.addAll(tracks);
    }

    /** Listeners hear onRoutingStart now and the outcome from the main looper, as a reply would come. */
    public void execute() {
        for (RoutingListener listener : listeners) {
            listener.onRoutingStart();
        }
        final PolylineOptions route = route();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (RoutingListener listener : listeners) {
                if (route == null) {
                    listener.onRoutingFailure();
                } else {
                    listener.onRoutingSuccess(route);
                }
            }
        });
    }

    /** A route needs a start and an end whose coordinates read as numbers; otherwise null. */
    private PolylineOptions route() {
        if (tracks.size() < 2) {
            return null;
        }
        PolylineOptions route = new PolylineOptions();
        for (TracksJsonStruct track : tracks) {
            try {
                route.add(new LatLng(Double.parseDouble(track.getLatitude()), Double.parseDouble(track.getLongitude())));
            } catch (NumberFormatException | NullPointerException e) {
                return null;
            }
        }
        return route;
    }
}
