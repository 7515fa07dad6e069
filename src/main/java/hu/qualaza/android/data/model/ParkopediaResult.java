/*
 * Immutable holder of the parking places found and the latitude and longitude of the search
 * centre. The list reference passed in is stored as is, so getResult returns that same list
 * object.
 */
package hu.qualaza.android.data.model;

import java.util.List;

/**
 * A parking search result: the parking places found and the position the search was made around.
 */
public class ParkopediaResult {
    private final List<ParkopediaItem> result;
    private final double lat;
    private final double lng;

    public ParkopediaResult(List<ParkopediaItem> result, double lat, double lng) {
        this.result = result;
        this.lat = lat;
        this.lng = lng;
    }

    public List<ParkopediaItem> getResult() {
        return result;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
