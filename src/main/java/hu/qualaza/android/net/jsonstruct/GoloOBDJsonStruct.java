/*
 * Holds a snapshot shaped like DashBoardJsonStruct: mileage, consumption and time doubles,
 * fraction, o_coeff, an OBD error count, position, flags, timezone and route_type. It does not
 * have the odometer, m_coeff, private and business mileage, driver_userid, wifi or authUser
 * fields. Most values can only be read through getters; only timezone, is_master and route_type
 * have setters.
 */
package hu.qualaza.android.net.jsonstruct;

public class GoloOBDJsonStruct {
    private double         mileage;
    private double         consumption_avg;
    private double         consumption_price;
    private double         consumption_sum;
    private PositionJsonStruct  position;
    private boolean        has_master;
    /**
     * Private here, unlike the public field of the same name in DashBoardJsonStruct. It is read
     * through is_master() and set through setIs_master.
     */
    private boolean is_master;
    private boolean        is_protected;

    private double         time;
    private double         time_run;
    private double         mileage_avg;
    private double         fraction;
    private int            obd_errors;
    private double         o_coeff;

    private String        timezone;
    private String         route_type;

    /**
     * Kept as an int rather than a boolean, and is_online() returns it unchanged.
     */
    private int            is_online;

    private boolean        logbook_enabled;

    public double getMileage() {
        return mileage;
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
     * Reads the same obd_errors field as getObd_errors below, so the two getters always agree.
     */
    public int getOBDErrors() {
        return obd_errors;
    }
    public double getO_coeff() {
        return o_coeff;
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

}
