/*
 * Holds a status code and description, with "200" and "503" as the allowed and denied status
 * texts; both getters may return null.
 */
package hu.qualaza.android.net.jsonstruct;

public class VehicleInsuranceSupportedJsonStruct {

  public static String STATUS_ALLOWED = "200";

  public static String STATUS_DENIED = "503";

  private String status;

  private String description;

  public String getStatus() {
    return status;
  }

  public String getDescription() {
    return description;
  }
}
