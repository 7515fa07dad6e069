/*
 * Subscription record with id, period, expiry string, expired flag and country. Null period or
 * expire become "".
 */
package hu.qualaza.android.net.jsonstruct;

public class SubscribtionJsonStruct {
    /**
     * The integer constant 4 under the name PREMIUM.
     */
    public static final int PREMIUM = 4;

    private int id;
    private String period;
    private String expire;
    private boolean is_expired;
    private CountryJsonStruct country;

    public int getId() {
        return id;
    }

    public String getPeriod() {
        if (period == null) {
            period = "";
        }
        return period;
    }

    public String getExpire() {
        if (expire == null) {
            expire = "";
        }
        return expire;
    }

    public boolean isIs_expired() {
        return is_expired;
    }

    public CountryJsonStruct getCountry() {
        return country;
    }
}
