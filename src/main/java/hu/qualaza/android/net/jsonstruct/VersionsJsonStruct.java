/*
 * Holds version, domain and fuel calibration coefficient as text. Each getter turns a null field
 * into an empty string and stores it, so callers get "" rather than null.
 */
package hu.qualaza.android.net.jsonstruct;

public class VersionsJsonStruct {
  private String version;
  private String domain;
  private String fuel_calibration_coefficient;

  public String getVersion() {
    if (version == null)
      version = "";
    return version;
  }

  public String getDomain() {
    if (domain == null)
      domain = "";
    return domain;
  }

  public String getFuel_calibration_coefficient() {
    if (fuel_calibration_coefficient == null)
      fuel_calibration_coefficient = "";
    return fuel_calibration_coefficient;
  }
}
