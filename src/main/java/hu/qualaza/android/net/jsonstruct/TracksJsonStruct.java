/*
 * One track point whose values are all kept as strings. Every getter except getTime stores "" in
 * place of null.
 */
package hu.qualaza.android.net.jsonstruct;

public class TracksJsonStruct {
    private String longitude;
    private String latitude;
    private String time;
    private String height;
    private String direction;
    private String speed;
    private String event;
    private String route;

    /**
     * Sets only the coordinates. The other fields stay null until their getters turn them into "".
     */
    public TracksJsonStruct(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Unlike the other getters, this returns null when time is unset.
     */
    public String getTime() {
        return time;
    }

    public String getLongitude() {
        if (longitude == null) {
            longitude = "";
        }
        return longitude;
    }

    public String getLatitude() {
        if (latitude == null) {
            latitude = "";
        }
        return latitude;
    }

    public String getHeight() {
        if (height == null) {
            height = "";
        }
        return height;
    }

    public String getDirection() {
        if (direction == null) {
            direction = "";
        }
        return direction;
    }

    public String getSpeed() {
        if (speed == null) {
            speed = "";
        }
        return speed;
    }

    public String getEvent() {
        if (event == null) {
            event = "";
        }
        return event;
    }

    public String getRoute() {
        if (route == null) {
            route = "";
        }
        return route;
    }
}
