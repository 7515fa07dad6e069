/*
 * Immutable holder for the detail data of one parking place: price entries, image strings, detail
 * items and a street view object, all set once in the constructor and read back through plain
 * getters.
 */
package hu.qualaza.android.data.model;

public class ParkopediaDetail {
    /**
     * Arrays are stored and returned as given, so callers share them with this object.
     */
    private final ParkopediaPrice[] prices;
    private final String[] images;
    private final ParkopediaDetailItem[] details;
    private final ParkopediaStreetView streetview;

    public ParkopediaDetail(ParkopediaPrice[] prices, String[] images, ParkopediaDetailItem[] details, ParkopediaStreetView streetview) {

        this.prices = prices;
        this.images = images;
        this.details = details;
        this.streetview = streetview;
    }

    public ParkopediaPrice[] getPrices() {
        return prices;
    }

    public String[] getImages() {
        return images;
    }

    public ParkopediaDetailItem[] getDetails() {
        return details;
    }

    public ParkopediaStreetView getStreetview() {
        return streetview;
    }
}
