/*
 * Holds a vehicle's make, model, VIN, factory consumption, calibration flag and year. Each string
 * getter turns a null field into an empty string and stores it. The flag and year default to false
 * and 0 unless they are set.
 */
package hu.qualaza.android.net.jsonstruct;

public class VehicleTypeJsonStruct {
  private String factory;
  private String model;
  private String vin;
  private String factory_consumption;
  private boolean is_calibrated;
  private int year;

  public String getFactory() {
    if (factory == null)
      factory = "";
    return factory;
  }

  public String getModel() {
    if (model == null)
      model = "";
    return model;
  }

  public String getVin() {
    if (vin == null)
      vin = "";
    return vin;
  }

  public String getFactory_consumption() {
    if (factory_consumption == null)
      factory_consumption = "";
    return factory_consumption;
  }

  public boolean isIs_calibrated() {
    return is_calibrated;
  }

  public int getYear() {
    return year;
  }
}
