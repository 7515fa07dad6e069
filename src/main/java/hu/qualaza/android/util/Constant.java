/*
 * Holds app-wide constants: language codes with matching indices, display densities, the
 * preferences file name, platform labels, statistic type ids, analytics labels and a fixed map
 * position.
 */
package hu.qualaza.android.util;

import com.google.android.gms.maps.model.LatLng;

public class Constant {

    /**
     * Language codes as strings; each has a numbered twin below with the same suffix, e.g.
     * LANGUAGE_DE_PARAM "de" pairs with LANGUAGE_DE 2.
     */
    public static final String LANGUAGE_HUN_PARAM = "hu";
    public static final String LANGUAGE_ENG_PARAM = "en";
    public static final String LANGUAGE_DE_PARAM = "de";
    public static final String LANGUAGE_RO_PARAM = "ro";
    public static final String LANGUAGE_NL_PARAM = "nl";
    public static final String LANGUAGE_SK_PARAM = "sk";

    /**
     * Indices 0 to 5 follow the same order as the code strings above; keep both lists in step when
     * adding a language.
     */
    public static final int LANGUAGE_HUN = 0;
    public static final int LANGUAGE_ENG = 1;
    public static final int LANGUAGE_DE = 2;
    public static final int LANGUAGE_RO = 3;
    public static final int LANGUAGE_NL = 4;
    public static final int LANGUAGE_SK = 5;

    /**
     * Dots-per-inch values equal to Android's ldpi, mdpi, hdpi and xhdpi densities: 120, 160, 240
     * and 320.
     */
    public static final int DENSITY_LDPI = 120;
    public static final int DENSTIY_MDPI = 160;
    public static final int DENSITY_HDPI = 240;
    public static final int DENSITY_XHDPI = 320;

    /**
     * Name of the SharedPreferences file that AppConf opens; changing it makes every stored
     * setting, tokens included, appear absent.
     */
    public static final String APPCONF_APPCONF = "ConntectedCarAppConf";
    public static final String BUGSENSE_KEY="BUGSENSE_API_KEY";


    /**
     * Platform labels; their exact spelling and casing are part of the value.
     */
    public static final String PLATFORM_TABLET = "Tablet";
    public static final String PLATFORM_MOBIL = "Mobil";


    /**
     * Statistic type ids run from 1 to 5, one per kind of statistic; none of them uses 0.
     */
    public static final int STATTYPE_FUEL = 1;
    public static final int STATTYPE_DISTANCE = 2;
    public static final int STATTYPE_TIME = 3;
    public static final int STATTYPE_WIFI = 4;
    public static final int STATTYPE_INDEX = 5;

    /**
     * Analytics event categories; the navigation, action and notification label groups below match
     * these by their prefix.
     */
    public static final String ANALYTYCS_CATEGORY_NAVIGATION = "Navigation";
    public static final String ANALYTYCS_CATEGORY_ACTION = "Action";
    public static final String ANALYTYCS_CATEGORY_NOTIFICATION = "Notification";

    /**
     * Screen labels for the navigation category; each value is the literal text of its label,
     * spaces included.
     */
    public static final String ANALYTYCS_NAVIGATION_DASHBOARD = "Dashboard";
    public static final String ANALYTYCS_NAVIGATION_MAINTENANCE = "Maintenance";
    public static final String ANALYTYCS_NAVIGATION_STATISTICS = "Statistics";
    public static final String ANALYTYCS_NAVIGATION_MAINTENANCELATEST = "Maintenance latest";
    public static final String ANALYTYCS_NAVIGATION_MAINTENANCEREMINDERS = "Maintenance reminders";
    public static final String ANALYTYCS_NAVIGATION_ALERTS = "Alerts";
    public static final String ANALYTYCS_NAVIGATION_FUELCALCULATOR = "Fuel calculator";
    public static final String ANALYTYCS_NAVIGATION_INSURANCE = "Insurance";
    public static final String ANALYTYCS_NAVIGATION_INSURANCECALCULATOR = "Insurance calculator";
    public static final String ANALYTYCS_NAVIGATION_TERMINAL = "Terminal";
    public static final String ANALYTYCS_NAVIGATION_MAP = "Map";
    public static final String ANALYTYCS_NAVIGATION_PROTECTION = "Protection";
    public static final String ANALYTYCS_NAVIGATION_CHECKOBD = "Check OBD";
    public static final String ANALYTYCS_NAVIGATION_SETTINGS = "Settings";
    public static final String ANALYTYCS_NAVIGATION_HELP = "Help ";


    /**
     * Further navigation labels, with one per statistics chart whose name matches a STATTYPE id,
     * such as distance, fuel and driving time.
     */
    public static final String ANALYTYCS_NAVIGATION_LOGIN = "Login";
    public static final String ANALYTYCS_NAVIGATION_PHONENUMBERS = "Phone numbers";
    public static final String ANALYTYCS_NAVIGATION_ADDREMINDER = "Add reminder";
    public static final String ANALYTYCS_NAVIGATION_STATISTICSDISTANCE = "Statistic Driving distance";
    public static final String ANALYTYCS_NAVIGATION_STATISTICSFUEL = "Statistic Fuel";
    public static final String ANALYTYCS_NAVIGATION_STATISTICSDRIVINGTIME = "Statistic Driving time";
    public static final String ANALYTYCS_NAVIGATION_STATISTICSVEMOCOINDEX= "Statistic VEMOCO Index";
    public static final String ANALYTYCS_NAVIGATION_STATISTICSVEMOCOINDEXCOMPARE= "Statistic VEMOCO Index compare";


    /**
     * Labels ending in "from Dashboard" keep shortcut entries apart from the plain screen labels
     * above.
     */
    public static final String ANALYTYCS_NAVIGATION_TUTORIAL = "Tutorial";
    public static final String ANALYTYCS_NAVIGATION_URL = "URL";
    public static final String ANALYTYCS_NAVIGATION_INSURANCEFROMDASHBOARD = "Insurance from Dashboard";
    public static final String ANALYTYCS_NAVIGATION_TERMINALFROMDASHBOARD = "Terminal from Dashboard";
    public static final String ANALYTYCS_NAVIGATION_STATISTICSFROMDASHBOARD = "Statistics from Dashboard";
    public static final String ANALYTYCS_NAVIGATION_PROTECTIONFROMDASHBOARD = "Protection from Dashboard";

    /**
     * Action labels name user operations; a few, such as protection on or off and phone number add
     * or delete, cover both variants in one label.
     */
    public static final String ANALYTYCS_ACTION_APPLICATIONUPDATE = "Application update";
    public static final String ANALYTYCS_ACTION_ALERTCANCEL= "Alert cancel";
    public static final String ANALYTYCS_ACTION_MAINTENANCEADD = "Maintenance add";
    public static final String ANALYTYCS_ACTION_MAPLATESTPOSITION = "Map latest position";
    public static final String ANALYTYCS_ACTION_FUELCOEFFICIENT = "Fuel Coefficient";
    public static final String ANALYTYCS_ACTION_PROTECTIONONOFF = "Protection (ON,OFF)";
    public static final String ANALYTYCS_ACTION_PROTECTIONFROMPAGE = "Protection from page";
    public static final String ANALYTYCS_ACTION_PHONENUMBER = "Phone number (Add,Delete)";
    public static final String ANALYTYCS_ACTION_TUTORIAL = "Tutorial";
    public static final String ANALYTYCS_ACTION_LOGIN = "Login";
    public static final String ANALYTYCS_ACTION_MAPONLINE = "Map online";
    public static final String ANALYTYCS_ACTION_MAPQUERY = "Map query";
    /**
     * Unlike the other labels, this value ends in a dash and a space.
     */
    public static final String ANALYTYCS_ACTION_NAVIGATION = "Navigation - ";
    public static final String ANALYTYCS_ACTION_EMAILCHANGE= "E-mail change";
    public static final String ANALYTYCS_ACTION_PASSWORDCHANGE= "Password change";
    public static final String ANALYTYCS_ACTION_FORGOTPASSWORD= "Forgot password";
    public static final String ANALYTYCS_ACTION_INSURANCEOFFER= "Insurance offer";
    public static final String ANALYTYCS_ACTION_INSURANCETARGETADD= "Insurance Target Add";

    /**
     * The only label in the notification group.
     */
    public static final String ANALYTYCS_NOTIFICATION_UPDATEAVAILABLE = "Update available";
    /**
     * Fixed map point with latitude 47.498382 and longitude 19.040460, built once when the class
     * loads.
     */
    public static final LatLng MAP_BUDAPEST_COORD = new LatLng(47.498382,19.040460);

}
