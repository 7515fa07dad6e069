/*
 * Holds one price entry of a parking place: a time text and a nullable price, both set once in the
 * constructor.
 */
package hu.qualaza.android.data.model;

public class ParkopediaPrice {
    private final String time;
    private final Double price;

    public ParkopediaPrice(String time, Double price) {

        this.time = time;
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public Double getPrice() {
        return price;
    }
}
