/*
 * Groups a country, a roaming string and a subscription. Only roaming defaults to "" when null;
 * the two nested objects are returned as is and may be null.
 */
package hu.qualaza.android.net.jsonstruct;

public class ConsumerDataJsonStruct {

    private ConsumerDataCountryJsonStruct country;
    private String roaming;
    private ConsumerDataSunscriptionJsonStruct subscription;

    public ConsumerDataCountryJsonStruct getCountry() {
        return country;
    }

    public String getRoaming() {
        if (roaming == null) {
            roaming = "";
        }
        return roaming;
    }

    public ConsumerDataSunscriptionJsonStruct getSubscription() {
        return subscription;
    }

}
