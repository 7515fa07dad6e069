/*
 * Holds a vehicle record. Most string getters turn a null field into an empty string and store it.
 * Protection is kept as the text "1" or "0", and the vehicle type can arrive under either of two
 * fields.
 */
package hu.qualaza.android.net.jsonstruct;

public class VehicleJsonStruct {
  public static final String PROTECTED = "1";
  public static final String NOTPROTECTED = "0";

  private String id;
  private String terminal_id;
  private String plate_num;
  private String mileage;
  private String protection;
  private String driver_userid;
  private int happy_index;
  private VehicleTypeJsonStruct vehicle;
  private VehicleTypeJsonStruct type;

  public String getTerminalId() {
    if (terminal_id == null)
      terminal_id = "";
    return terminal_id;
  }

  public String getId() {
    if (id == null)
      id = "";
    return id;
  }

  public String getPlate_num() {
    if (plate_num == null)
      plate_num = "";
    return plate_num;
  }

  public String getMileage() {
    if (mileage == null)
      mileage = "";
    return mileage;
  }

  /**
   * Anything other than exactly "0" counts as protected, including null, so a vehicle whose
   * protection was never set reads as protected.
   */
  public boolean isProtected() {
    return !NOTPROTECTED.equals(protection);
  }

  public void setProtected(boolean protection) {
    if (protection)
      this.protection = PROTECTED;
    else
      this.protection = NOTPROTECTED;
  }

  public int getHappy_index() {
    return happy_index;
  }

  public VehicleTypeJsonStruct getVehicle() {
    // The vehicle field wins when present; type is the fallback, and the result is null when both
    // are absent.
    return vehicle != null ? vehicle : type;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDriver_userid() {
    return driver_userid;
  }

  public void setDriver_userid(String driver_userid) {
    this.driver_userid = driver_userid;
  }
}
