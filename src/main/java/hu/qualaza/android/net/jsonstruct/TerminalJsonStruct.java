/*
 * Terminal details held entirely as strings. Every getter turns null into "" and stores it, so
 * callers never get null.
 */
package hu.qualaza.android.net.jsonstruct;

public class TerminalJsonStruct {
    private String id;
    private String firmware;
    private String module_version;
    private String operating_time;
    private String gsm_signal;
    private String satellite_signal;
    private String online;
    private String position_status;
    private String acceleration_status;
    private String BUS_status;

    /**
     * After this first call the field is "" rather than null. The same applies to each getter
     * below.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getFirmware() {
        if (firmware == null) {
            firmware = "";
        }
        return firmware;
    }

    public String getModule_version() {
        if (module_version == null) {
            module_version = "";
        }
        return module_version;
    }

    public String getOperating_time() {
        if (operating_time == null) {
            operating_time = "";
        }
        return operating_time;
    }

    public String getGsm_signal() {
        if (gsm_signal == null) {
            gsm_signal = "";
        }
        return gsm_signal;
    }

    public String getSatellite_signal() {
        if (satellite_signal == null) {
            satellite_signal = "";
        }
        return satellite_signal;
    }

    public String getOnline() {
        if (online == null) {
            online = "";
        }
        return online;
    }

    public String getPosition_status() {
        if (position_status == null) {
            position_status = "";
        }
        return position_status;
    }

    public String getAcceleration_status() {
        if (acceleration_status == null) {
            acceleration_status = "";
        }
        return acceleration_status;
    }

    public String getBUS_status() {
        if (BUS_status == null) {
            BUS_status = "";
        }
        return BUS_status;
    }
}
