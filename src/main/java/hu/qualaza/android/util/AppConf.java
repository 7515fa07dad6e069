/*
 * Keeps the app's settings and session data in one private SharedPreferences file, reached through
 * static, class-synchronized getters and putters that each open the file lazily on first use.
 * Access and refresh tokens pass through SecurityUtil on the way in and out. Customer objects and
 * a map of BehaviorPojo entries are stored as Gson JSON strings under their own keys. Every put
 * commits before returning, so the next call reads the new value.
 */
package hu.qualaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.pojo.BehaviorPojo;
import hu.qualaza.android.pojo.Customer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

@SuppressWarnings("unused")
public class AppConf {

    private static SharedPreferences sharedPreferences;
    private static final String LOG_TAG = "util.AppConf";

    /////////////////////////////////CONSTANTS//////////////////////////////////
    public static final String FIRSSTART = "AppCond_FirstStart";
    public static final String FIRSSTART_TO_PARKING = "AppCond_FirstStartToParking";
    public static final String FIRSSTART_TO_INIT = "AppCond_FirstStartToInit";
    public static final String MASTERDELTA = "AppCond_MasterDelta";
    public static final String PUSH_ID = "AppCond_PushId";
    public static final String LASTMASTERPROCESSTIME = "AppCond_LastMasterProcessTime";

    public static final String ACCESS_TOKEN = "AppConf_AccessToken";
    public static final String REFRESH_TOKEN = "AppConf_RefreshToken";

    public static final String USERNAME = "AppConf_UserName";
    public static final String PASSWORD = "AppConf_Passwrod";
    public static final String LANGUAGE = "AppConf_Language";
    public static final String TOKEN = "AppConf_Token";
    public static final String DPI = "AppConf_Dpi";
    public static final String SCREEN_HEIGHT = "AppConf_ScreenHeight";
    public static final String SCREEN_WIDTH = "AppConf_ScreenWidth";
    public static final String PASSWORD_SAVE = "AppConf_PasswordSave";
    public static final String TOKEN_SAVE = "AppConf_TokenSave";
    public static final String HRCODE = "AppConf_HRCode";
    public static final String HASMASTER = "AppConf_HasMaster";
    public static final String PUSHENABLED = "AppConf_PushEnabled";
    public static final String SOUNDS = "AppConf_SOUNDS";
    public static final String SOUNDS_AUTO_OFF = "SOUNDS_AUTO_OFF";
    public static final String UUID = "AppConf_UUID";
    public static final String MAP_ACTIVITY_RUNNING = "MAP_ACTIVITY_RUNNING";
    public static final String AFTER_MULTIAUTH = "AppConf_AfterMultiAuth";
    public static final String TERMINAL_STATE_BOOLEAN = "AppConf_TerminalStateBoolean";
    public static final String LAST_KM_CORRECTION_DATA = "AppConf_LAST_KM_CORRECTION_DATA";
    public static final String KM_CORRECTION_IN_PROGRESS = "KM_CORRECTION_IN_PROGRESS";
    public static final String LOGBOOK_ENABLED = "AppConf_LogBookEnabled";
    public static final String CHECKED_TASKIDS = "AppConf_CHECKED_TASKIDS";

    public static final String USER_LOGGEDIN = "AppConf_UserLoggedIn";
    /**
     * Private because the customer and behavior entries are only read and written as JSON through
     * the methods below.
     */
    private static final String CUSTOMER = "AppConf_Customer";
    public static final String MASTER = "AppConf_Master";
    private static final String BEHAVIOR = "AppConf_Behavior";


    /**
     * Tokens go through putString, so even the empty strings pass through encryption before
     * storage. The customer becomes the JSON text null, which getCustomer later turns into a fresh
     * Customer, and the literal "manager" flag drops to false. Other keys, such as language or
     * screen size, keep their values.
     */
    public static synchronized void clearAppConf() {
        putString(ACCESS_TOKEN, "");
        putString(REFRESH_TOKEN, "");
        putCustomer(null);
        putBoolean(USER_LOGGEDIN, false);
        putLong(MASTERDELTA, 0 );
        putBoolean("manager", false);
    }

    /**
     * Not synchronized itself, but only called from synchronized static methods that all lock
     * AppConf.class, so the null check and assignment cannot race.
     */
    private static void init(){
        if(sharedPreferences == null){
            sharedPreferences = MyApplication.getContext().getSharedPreferences(Constant.APPCONF_APPCONF, Context.MODE_PRIVATE);
        }

    }
    public static synchronized int getInt(String key,int defVal){
        init();
        return sharedPreferences.getInt(key,defVal);
    }

    public static synchronized boolean getBoolean(String key,boolean defVal){
        init();
        return sharedPreferences.getBoolean(key,defVal);
    }

    public static synchronized float getFloat(String key,float defVal){
        init();
        return sharedPreferences.getFloat(key, defVal);
    }

    public static synchronized long getLong(String key,long defVal){
        init();
        return sharedPreferences.getLong(key,defVal);
    }

    /**
     * For the two token keys the stored text, or defVal when the key is absent, is handed to
     * SecurityUtil.decryptString with the key name as second argument; other keys return the raw
     * stored value.
     */
    public static synchronized String getString(String key,String defVal) {
        init();
        String returnvalue = sharedPreferences.getString(key,defVal);
        // Tokens are stored encrypted
        if( key.equals(ACCESS_TOKEN) || key.equals(REFRESH_TOKEN)) {
            SecurityUtil securityUtil = new SecurityUtil();
            returnvalue = securityUtil.decryptString(returnvalue,key);
        }
        return returnvalue;
    }

    /**
     * Returns null rather than an empty set when the key has never been written.
     */
    public static synchronized Set<String> getStringSet(String key) {
        init();
        return sharedPreferences.getStringSet(key,null);
    }


    /**
     * commit writes synchronously on the calling thread; every put method here discards its
     * boolean result.
     */
    public static synchronized void  putInt(String key, int value){
        init();
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static synchronized void  putBoolean(String key, boolean value){
        init();
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static synchronized void putFloat(String key, float value){
        init();
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    public static synchronized void  putLong(String key, long value){
        init();
        sharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * Token values are passed to encryptString with the key name before being written, so they
     * must be read back through getString to be usable.
     */
    public static synchronized void  putString(String key, String value){
        init();
        // Tokens are stored encrypted
        if( key.equals(ACCESS_TOKEN) || key.equals(REFRESH_TOKEN)) {
            SecurityUtil securityUtil = new SecurityUtil();
            value = securityUtil.encryptString(value,key);
        }
        sharedPreferences.edit().putString(key, value).commit();
    }


    public static synchronized void putStringSet(String key,Set<String> value) {
        init();

        sharedPreferences.edit().putStringSet(key,value).commit();
    }


    /**
     * Gson turns a null customer into the text null, as clearAppConf relies on; a serialization
     * error is only printed and leaves the previous entry in place.
     */
    public static synchronized void putCustomer(Customer customer) {

        Gson gson = new Gson();
        try {
            String tcustomer = gson.toJson(customer);
            putString(CUSTOMER, tcustomer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-modify-write of the stored customer: it loads it, sets the master flag inside its
     * dashboard data and stores the whole object again, with the class lock keeping other writers
     * out in between.
     */
    public static synchronized void updateMaser(boolean isMaster) {
        Customer customer = getCustomer();
        DashBoardJsonStruct db = customer.getDashBoardData();
        db.setIs_master(isMaster);
        customer.setDashBoardData(db);
        putCustomer(customer);
    }

    /**
     * Never returns null: an empty string or the text null parses to null, and a parse error is
     * caught; both yield a new Customer. Example: after clearAppConf, the stored null comes back
     * as new Customer().
     */
    public static synchronized Customer getCustomer() {

        Gson gson = new Gson();
        Customer tcustomer;
        try {
            String str = getString(CUSTOMER, "");
            tcustomer = gson.fromJson(str, Customer.class);
        } catch (Exception e) {
            e.printStackTrace();
            tcustomer = new Customer();
        }
        if (tcustomer == null) {
            tcustomer = new Customer();
        }
        return tcustomer;
    }

    /**
     * The whole map is loaded, updated and reserialized, so each call rewrites every stored
     * behavior. The null check covers the never-written case, where getBehaviors yields null.
     */
    public static synchronized void putBehavior(String key,BehaviorPojo behaviorPojo) {
        HashMap<String, BehaviorPojo> behaviors = getBehaviors();
        if (behaviors == null) {
            behaviors = new HashMap<>();
        }
        behaviors.put(key,behaviorPojo);
        putBehaviors(behaviors);
    }

    private static synchronized void putBehaviors(HashMap<String,BehaviorPojo> behaviors) {

        Gson gson = new Gson();
        try {
            String tbehavior = gson.toJson(behaviors);
            putString(BEHAVIOR, tbehavior);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch covers a null map from getBehaviors, and a missing key also falls back to a new
     * BehaviorPojo, so callers always get an object.
     */
    public static synchronized BehaviorPojo getBehavior(String key) {
        BehaviorPojo tbehavior;
        HashMap<String, BehaviorPojo> behaviors = getBehaviors();
        try {
            tbehavior = behaviors.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            tbehavior = new BehaviorPojo();
        }
        if (tbehavior == null) {
            tbehavior = new BehaviorPojo();
        }
        return tbehavior;
    }

    /**
     * The TypeToken keeps the generic value type so Gson builds BehaviorPojo values. The initial
     * empty map survives only if deserialization throws; an empty stored string makes Gson return
     * null, which replaces it.
     */
    private static synchronized HashMap<String,BehaviorPojo> getBehaviors() {
        HashMap<String, BehaviorPojo> tbehaviors = new HashMap<>();
        try {
            String str = getString(BEHAVIOR, "");
            Type mapType = new TypeToken<HashMap<String, BehaviorPojo>>(){}.getType();
            Gson gson = new Gson();
            tbehaviors = gson.fromJson(str,mapType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tbehaviors;
    }
}
