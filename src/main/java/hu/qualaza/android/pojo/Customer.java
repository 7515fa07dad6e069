/*
 * Gathers a user, vehicle, terminal, insurance list, dashboard data, settings, device settings and
 * user extras into one object for the app. Each object field starts as a new empty instance. When
 * a field has been set to null, most getters hand back a fresh empty instance without storing it,
 * so any changes made to that instance are lost. The two SOS setters replace null with "911", but
 * their getters return null until a setter has been called. The insurance list and logbook name
 * come back exactly as stored.
 */
package hu.qualaza.android.pojo;

import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.DeviceSettingsJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsuranceJsonStruct;
import hu.qualaza.android.net.jsonstruct.SettingsJsonStruct;
import hu.qualaza.android.net.jsonstruct.TerminalJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserExtraJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.Logs;

import java.util.ArrayList;

/**
 * POJO class for application use
 * - Just uniting different POJOs. Provides null safe getters
 */
public class Customer {
  // region Members
  private String sosNumber;
  private String internationalSosNumber;
  private String logbookName;
  /**
   * These fields start non-null, so a null value only appears after a setter is given null.
   */
  private UserJsonStruct user = new UserJsonStruct();
  private VehicleJsonStruct vehicle = new VehicleJsonStruct();
  private TerminalJsonStruct terminal = new TerminalJsonStruct();
  private ArrayList<InsuranceJsonStruct> insurance = new ArrayList<>();
  /**
   * This field is public, so code can replace it directly and skip the logging in
   * setDashBoardData.
   */
  public DashBoardJsonStruct dashBoardData = new DashBoardJsonStruct();
  private SettingsJsonStruct settings = new SettingsJsonStruct();
  private DeviceSettingsJsonStruct deviceSettings = new DeviceSettingsJsonStruct();
  private UserExtraJsonStruct userExtras = new UserExtraJsonStruct();
  // endregion


  // region Getter and setter methods

  public String getSosNumber() {
    return sosNumber;
  }

  /**
   * For example, setSosNumber(null) stores "911", while any non-null value, an empty string
   * included, is kept as given.
   */
  public void setSosNumber(String sosNumber) {
    if (sosNumber == null)
      sosNumber = "911";
    this.sosNumber = sosNumber;
  }

  public String getInternationalSosNumber() {
    return internationalSosNumber;
  }

  public void setInternationalSosNumber(String sosNumber) {
    if (sosNumber == null)
      sosNumber = "911";
    this.internationalSosNumber = sosNumber;
  }

  public String getLogbookName() {
    return logbookName;
  }

  public void setLogbookName(String logbookName) {
    this.logbookName = logbookName;
  }

  public UserExtraJsonStruct getUserExtras() {
    return userExtras != null ? userExtras : new UserExtraJsonStruct();
  }

  public void setUserExtras(UserExtraJsonStruct userExtras) {
    this.userExtras = userExtras;
  }

  public UserJsonStruct getUser() {
    return user != null ? user : new UserJsonStruct();
  }

  public void setUser(UserJsonStruct user) {
    this.user = user;
  }

  public VehicleJsonStruct getVehicle() {
    return vehicle != null ? vehicle : new VehicleJsonStruct();
  }

  public void setVehicle(VehicleJsonStruct vehicle) {
    this.vehicle = vehicle;
  }

  public TerminalJsonStruct getTerminal() {
    return terminal != null ? terminal : new TerminalJsonStruct();
  }

  public void setTerminal(TerminalJsonStruct terminal) {
    this.terminal = terminal;
  }

  /**
   * Unlike the other getters, this can return null after setInsurances(null), and it returns the
   * stored list itself.
   */
  public ArrayList<InsuranceJsonStruct> getInsurances() {
    return insurance;
  }

  public InsuranceJsonStruct getInsurance() {
    // The current insurance is the first entry; with no entries it returns null.
    if (insurance != null && insurance.size() > 0)
      return insurance.get(0);
    else
      return null;
  }

  /**
   * The caller's list object is kept as is, so changes the caller makes to it later also show up
   * here.
   */
  public void setInsurances(ArrayList<InsuranceJsonStruct> insurance) {
    this.insurance = insurance;
  }

  public DashBoardJsonStruct getDashBoardData() {
    return dashBoardData != null ? dashBoardData : new DashBoardJsonStruct();
  }

  public void setDashBoardData(DashBoardJsonStruct dashBoardData) {
    // The log line calls methods on the argument, so passing null throws NullPointerException
    // before anything is stored; this setter cannot clear the field.
    Logs.d("setDashBoardData: " + dashBoardData.hashCode() + " - " + dashBoardData.is_master());
    this.dashBoardData = dashBoardData;
  }

  /**
   * True for one or more entries.
   */
  public boolean hasInsurance() {
    return insurance != null && insurance.size() > 0;
  }

  public SettingsJsonStruct getSettings() {
    return settings != null ? settings : new SettingsJsonStruct();
  }

  public void setSettings(SettingsJsonStruct settings) {
    this.settings = settings;
  }

  public DeviceSettingsJsonStruct getDeviceSettings() {
    return deviceSettings != null ? deviceSettings : new DeviceSettingsJsonStruct();
  }

  public void setDeviceSettings(DeviceSettingsJsonStruct deviceSettings) {
    this.deviceSettings = deviceSettings;
  }

  // endregion

}
