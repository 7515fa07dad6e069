/*
 * Holds a user record with its subscription, emergency call list and a list of id/value setting
 * entries, and reads or writes particular settings in that list by their id. The getters for id,
 * username, email and calls turn a null field into an empty value and store it, so later calls
 * return that same object. Fullname, subscription and settings come back as stored, possibly null.
 * The logbook and route-type setters update the first matching entry, append a new one, or create
 * the list when it is null.
 */
package hu.qualaza.android.net.jsonstruct;

import hu.qualaza.android.util.Logs;

import java.util.ArrayList;

public class UserJsonStruct {
  private String id;
  private String username;
  private String email;
  private String fullname;
  private SubscribtionJsonStruct subscription;
  private ArrayList<EmergencyCallJsonStruct> calls;
  private ArrayList<UserExtraDataSettingsJsonStruct> settings;


  public String getId() {
    if (id == null)
      id = "";
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setSubscription(SubscribtionJsonStruct subscription) {
    this.subscription = subscription;
  }

  public String getUsername() {
    if (username == null)
      username = "";
    return username;
  }

  public String getEmail() {
    if (email == null)
      email = "";
    return email;
  }

  public String getFullname() {
    return fullname;
  }

  public void setFullname(String fullname) {
    this.fullname = fullname;
  }

  public ArrayList<EmergencyCallJsonStruct> getCalls() {
    if (calls == null)
      calls = new ArrayList<>();
    return calls;
  }

  /**
   * A null argument is stored as a new empty list, so calls stays non-null after this setter.
   */
  public void setCalls(ArrayList<EmergencyCallJsonStruct> calls) {
    if (calls == null)
      calls = new ArrayList<>();
    this.calls = calls;
  }

  public SubscribtionJsonStruct getSubscription() {
    return subscription;
  }

  public ArrayList<UserExtraDataSettingsJsonStruct> getSettings() {
    return settings;
  }

  public void setSettings(ArrayList<UserExtraDataSettingsJsonStruct> settings) {
    this.settings = settings;
  }

  /**
   * The settings list is used before the try, so a null list throws here instead of returning
   * false. Inside the try, any exception is logged and the result stays false. Only the exact
   * texts "true" or "1" count as enabled, so "TRUE", "yes" or "0" all give false.
   */
  public boolean isLogBookEnabled() {
    Logs.d("Route_Type", "!!!! settings  !!!! " + settings.size());
    for (UserExtraDataSettingsJsonStruct setting : settings) {
      Logs.d("Route_Type", "__name: " + setting.getId() + " - " + setting.getValue());
    }
    boolean logbookEnabled = false;
    try {
      for (UserExtraDataSettingsJsonStruct setting : settings) {
        Logs.d("name: " + setting.getId() + " - " + setting.getValue());
        // A matching entry with any other value does not end the loop, so a later duplicate entry
        // holding "1" still enables the logbook.
        if ("logbook.enabled".equals(setting.getId())) {
          if (setting.getValue().equals("true") || setting.getValue().equals("1")) {
            logbookEnabled = true;
            // to avoid additional N iterations if any one is TRUE
            break;
          }
        }
      }
    } catch (Exception e) {
      Logs.d("EX: " + e);
    }
    Logs.d("isLogBookEnabled: " + logbookEnabled);
    return logbookEnabled;
  }

  /**
   * Stores String.valueOf(enabled), which is "true" or "false"; isLogBookEnabled reads "true" back
   * as enabled. Only the first matching entry is changed, and any exception is swallowed without
   * logging.
   */
  public void setLogbookEnabled(boolean enabled) {
    Logs.d("Route_Type", "setLogbookEnabled: " + enabled);
    try {
      if (settings != null) {
        boolean idFound = false;
        for (UserExtraDataSettingsJsonStruct setting : settings) {
          if ("logbook.enabled".equals(setting.getId())) {
            setting.setId("logbook.enabled");
            setting.setValue(String.valueOf(enabled));
            idFound = true;
            Logs.d("Route_Type", "has settings, ID_LOOGBOOK_ENABLED found and updated");
            break;
          }
        }
        if (idFound == false) {
          settings.add(new UserExtraDataSettingsJsonStruct("logbook.enabled", String.valueOf(enabled)));
          Logs.d("Route_Type", "has settings, ID_LOOGBOOK_ENABLED missing, add it");
        }
      } else {
        // The new list holds only this entry.
        settings = new ArrayList<>();
        settings.add(new UserExtraDataSettingsJsonStruct("logbook.enabled", String.valueOf(enabled)));
        Logs.d("Route_Type", "__settings was null, create and added");
      }
    } catch (Exception e) {
    }
  }

  /**
   * The entry built up front is appended only when no existing entry has this id; otherwise the
   * first match's value is overwritten. The routeType argument is stored as given, null included.
   */
  public void setDefaultRouteType(String routeType) {
    try {
      UserExtraDataSettingsJsonStruct settingStruct = new UserExtraDataSettingsJsonStruct("logbook.default_route_type", routeType);
      if (settings != null) {
        boolean idFound = false;
        for (UserExtraDataSettingsJsonStruct setting : settings) {
          if ("logbook.default_route_type".equals(setting.getId())) {
            setting.setId("logbook.default_route_type");
            setting.setValue(routeType);
            settingStruct = setting;
            idFound = true;
            break;
          }
        }
        if (idFound == false) {
          settings.add(settingStruct);
        }
      } else {
        settings = new ArrayList<>();
        settings.add(settingStruct);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Returns the value of the first entry with this id, or null when there is none; a null settings
   * list throws NullPointerException in the for-each.
   */
  public String getDefaultRouteType() {
    for (UserExtraDataSettingsJsonStruct setting : settings) {
      if ("logbook.default_route_type".equals(setting.getId())) {
        return setting.getValue();
      }
    }
    return null;
  }

  /**
   * Same lookup as getDefaultRouteType: first match wins, null when absent, and a null list
   * throws.
   */
  public String getAutoprotectionTimeout() {
    for (UserExtraDataSettingsJsonStruct setting : settings) {
      if ("autoprotection.timeout".equals(setting.getId())) {
        return setting.getValue();
      }
    }
    return null;
  }

  /**
   * Same first-match lookup; the value comes back as text even though setNotificationsType takes
   * an int.
   */
  public String getNotificationsType() {
    for (UserExtraDataSettingsJsonStruct setting : settings) {
      if ("notifications.allowed_push_types".equals(setting.getId())) {
        return setting.getValue();
      }
    }
    return null;
  }

  /**
   * Replaces the entry by removing it and appending a new one, so it moves to the end of the list.
   * The loop keeps overwriting index, so when there are duplicates only the last match is removed.
   * A null list throws at size().
   */
  public void setNotificationsType(int notifType) {
    int index = -1;
    for (int i = 0; i < settings.size(); i++) {
      if ("notifications.allowed_push_types".equals(settings.get(i).getId())) {
        index = i;
      }
    }
    if (index >= 0) {
      settings.remove(index);
    }
    // The number is stored as decimal text, so 3 becomes "3".
    UserExtraDataSettingsJsonStruct setting = new UserExtraDataSettingsJsonStruct("notifications.allowed_push_types", "" + notifType);
    settings.add(setting);
  }
}
