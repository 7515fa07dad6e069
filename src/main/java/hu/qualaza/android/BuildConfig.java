package hu.qualaza.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "hu.qualaza.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fleetcoProd";
  public static final int VERSION_CODE = 604;
  public static final String VERSION_NAME = "4.58";

  public static final String FLAVOR_company = "fleetco";
  public static final String FLAVOR_environment = "prod";
  public static final hu.qualaza.android.enums.Company COMPANY = hu.qualaza.android.enums.Company.VEMOCO;
  public static final boolean PROD = true;
  public static final boolean TST = false;

  public static final String API_URL_PREFIX = "";
  public static final String API_URL = "https://api.telematics.example";
  public static final String API_URL_TSM = "";
  public static final String API_URL_TSM_WF = "";
  public static final String API_URL_LOGOUT = "";
}
