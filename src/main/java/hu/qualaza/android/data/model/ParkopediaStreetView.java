/*
 * Immutable latitude and longitude pair set once in the constructor. The class runs no check of
 * its own, so a 0 meaning no street view is kept exactly as given.
 */
package hu.qualaza.android.data.model;

/**
 * The street view position of a parking place; 0 for either coordinate means there is none.
 */
public class ParkopediaStreetView {
    private final double lat;
    private final double lng;

    public ParkopediaStreetView(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
