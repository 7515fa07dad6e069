/*
 * Holds the zone or session fields exactly as received, all as strings, behind getters only.
 * Nothing here converts the price or the times, so callers parse them themselves.
 */
package hu.qualaza.android.net.jsonstruct;

/**
 * A parking zone, or a parking session in that zone: the zone's SMS number and price, and for a
 * session its start and end time. The end time stays null while the session is open.
 */
public class ParkingZoneJsonStruct {

    private String id;
    private String name;
    private String sms_number;
    /**
     * The price stays text, not a number, so any formatting or arithmetic on it needs parsing by
     * the caller, with currency beside it.
     */
    private String price;
    private String currency;
    private String starttime;
    private String endtime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSms_number() {
        return sms_number;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
