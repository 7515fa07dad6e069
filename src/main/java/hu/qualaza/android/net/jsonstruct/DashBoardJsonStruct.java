/*
 * Holds a dashboard snapshot made of doubles (mileage figures, consumption, time, odometer,
 * fraction and two coefficients), int and boolean flags, strings, and nested position and authUser
 * objects. Most fields can only be read through getters; just a few have setters. Two accessors do
 * more than store or return a value: setDriver_userid cuts the text at the first #, and getWifi
 * replaces null with a dash.
 */
package hu.qualaza.android.net.jsonstruct;

public class DashBoardJsonStruct {
    private double         mileage;
    private double         mileage_private;
    private double         mileage_business;
    private double         consumption_avg;
    private double         consumption_price;
    private double         consumption_sum;
    private PositionJsonStruct  position;
    private boolean            has_master;
    private boolean            is_protected;

    private double         time;
    private double         time_run;
    private double         mileage_avg;
    private double         odometer;

    private double         fraction;
    private int            obd_errors;

    private double         m_coeff;
    private double         o_coeff;

    private String         timezone;
    private String         route_type;

    private String        driver_userid;

    /**
     * Kept as an int rather than a boolean. is_online() returns the raw number unchanged, so
     * callers decide which values count as online.
     */
    private int            is_online;
    /**
     * Master mód szerint van keyazva az eszköz?
     */
    public boolean is_master;
    private boolean            logbook_enabled;
    private String wifi;

    private AuthUserJsonStruct authUser;

    public double getMileage() {
        return mileage;
    }

    public double getOdometer() {
        return odometer;
    }

    public void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    public double getMileage_avg() {
        return mileage_avg;
    }

    public double getFraction() {
        return fraction;
    }

    public double getConsumption_avg() {
        return consumption_avg;
    }

    public double getConsumption_price() {
        return consumption_price;
    }

    public double getConsumption_sum() {
        return consumption_sum;
    }

    public double getTime() {
        return time;
    }
    public double getTime_run() {
        return time_run;
    }

    /**
     * Reads the same obd_errors field as getObd_errors further down, so the two getters always
     * agree.
     */
    public int getOBDErrors() {
        return obd_errors;
    }

    public double getO_coeff() {
        return o_coeff;
    }
    public double getM_coeff() {
        return m_coeff;
    }
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getObd_errors() {
        return obd_errors;
    }

    public boolean is_protected()
    {
        return is_protected;
    }

    public int is_online(){ return is_online;}
    public boolean is_master() {
        return this.is_master;
    }
    public void setIs_master(boolean is_master)
    {
        this.is_master = is_master;
    }
    public boolean isHas_master() {
        return has_master;
    }

    public boolean isLogbook_enabled() {
        return logbook_enabled;
    }

    public void setLogbook_enabled(boolean logbook_enabled) {
        this.logbook_enabled = logbook_enabled;
    }

    /**
     * May return null; nothing here gives position a default.
     */
    public PositionJsonStruct getPosition(){return position;}

    public String getRoute_type() {
        return  this.route_type;
    }
    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public double getMileage_private()
    {
        return mileage_private;
    }
    public void setMileage_private(double mileage_private)
    {
        this.mileage_private = mileage_private;
    }
    public double getMileage_business()
    {
        return mileage_business;
    }
    public void setMileage_business(double mileage_business)
    {
        this.mileage_business = mileage_business;
    }
    public AuthUserJsonStruct getAuthUser() {
        return authUser;
    }
    public void setAuthUser(AuthUserJsonStruct authUser) {
        this.authUser = authUser;
    }
    public String getDriver_userid() {
        return this.driver_userid;
    }
    /**
     * driver_userid must not be null, because contains would throw a NullPointerException.
     * Everything from the first # onward is dropped: "1234#5#6" is stored as "1234", "#abc"
     * becomes an empty string, and a value with no # is stored unchanged.
     */
    public void setDriver_userid(String driver_userid) {
        if(driver_userid.contains("#"))
        {
            this.driver_userid = driver_userid.substring(0,driver_userid.indexOf("#"));
        }
        else
        {
            this.driver_userid = driver_userid;
        }
    }


    /**
     * Never returns null: an unset wifi reads as "-", while the field itself stays null.
     */
    public String getWifi() {
        return this.wifi !=null ? this.wifi : "-";
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }
}
