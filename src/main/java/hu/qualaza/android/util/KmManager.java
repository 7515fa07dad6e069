/*
 * Keeps one typed odometer reading in AppConf, together with the vehicle it was typed for.
 * saveCorrectionKm records both. getKm applies the reading only while the vehicle in use is still
 * that same vehicle.
 */
package hu.qualaza.android.util;

/**
 * Remembers the odometer reading the driver typed when taking over a pool vehicle, so the km
 * screen never offers less than that for the same vehicle, even while the server's figure still
 * lags behind.
 */
public class KmManager {

    private static final String CORRECTION_KM = "KmManager_CorrectionKm";
    private static final String CORRECTION_VEHICLE = "KmManager_CorrectionVehicle";
    private static final String USED_VEHICLE = "hasznaltjarmu";

    private static KmManager instance;

    public static synchronized KmManager getInstance() {
        if (instance == null) {
            instance = new KmManager();
        }
        return instance;
    }

    /**
     * Stores the typed reading for the vehicle in use ("hasznaltjarmu").
     */
    public void saveCorrectionKm(String km) {
        AppConf.putString(CORRECTION_KM, km == null ? "" : km.trim());
        // The vehicle is read at save time, so the reading belongs to whatever "hasznaltjarmu"
        // holds at that moment.
        AppConf.putString(CORRECTION_VEHICLE, AppConf.getString(USED_VEHICLE, ""));
    }

    /**
     * The larger of the server's reading and the one typed for the vehicle still in use.
     */
    public double getKm(double serverKm) {
        String vehicle = AppConf.getString(USED_VEHICLE, "");
        // When another vehicle or no vehicle is in use, the stored reading is ignored.
        if (vehicle.isEmpty() || !vehicle.equals(AppConf.getString(CORRECTION_VEHICLE, ""))) {
            return serverKm;
        }
        try {
            // For example, a server value of 12000 and a typed "12500" give 12500; once the server
            // reports 13000, that wins. An empty or non-numeric reading throws and falls back to
            // the server figure.
            return Math.max(serverKm, Double.parseDouble(AppConf.getString(CORRECTION_KM, "")));
        } catch (NumberFormatException e) {
            return serverKm;
        }
    }
}
