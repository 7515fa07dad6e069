/*
 * Holds the status and description of a password update response, with constants for the expected
 * values. Each getter turns a null field into an empty string and stores it.
 */
package hu.qualaza.android.net.jsonstruct;

public class UserPasswordJsonStruct {
  public static final String STATUS_SUCCESS = "success";
  public static final String STATUS_ERROR = "error";
  public static final String DESCRIPTION_UPDATE_SUCCESS = "users.update.success";
  public static final String DESCRIPTION_UPDATE_ERROR_DB = "users.update.error.db.error";

  private String status;
  private String description;

  public String getStatus() {
    if (status == null)
      status = "";
    return status;
  }

  public String getDescription() {
    if (description == null)
      description = "";
    return description;
  }
}
