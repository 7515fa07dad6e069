/*
 * Turns raw HTTP response bodies into typed objects and reports each outcome as an Event on the
 * injected bus. Nearly every public method declares a local AsyncTask. Its doInBackground converts
 * the captured bytes to a string through GsonHelper and parses it with Gson or org.json. Some
 * methods merge the result into the Customer kept in AppConf (read it, change one part, write it
 * back). Each then posts Event(sourceClass, type, OK or FAILURE, payload), and exceptions thrown
 * along the way are caught and turned into FAILURE events. processAuthenticationAppAndUserLinear
 * and processStatusOnThread instead run on the caller's thread and return their result directly.
 */
package hu.qualaza.android.net;

import android.os.AsyncTask;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.EventListener;
import hu.qualaza.android.net.jsonstruct.AccessTokenAppAndUserJsonStruct;
import hu.qualaza.android.net.jsonstruct.AlertsJsonStruct;
import hu.qualaza.android.net.jsonstruct.AuthUserJsonStruct;
import hu.qualaza.android.net.jsonstruct.BehaviorIndexJsonStruct;
import hu.qualaza.android.net.jsonstruct.BehaviorJsonStruct;
import hu.qualaza.android.net.jsonstruct.ConsumerJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SPalyamatrica;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyKoltseghelyJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenySzemelyJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyVallalatJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestJarmuDTO;
import hu.qualaza.android.net.jsonstruct.D2SRestRendszamDTO;
import hu.qualaza.android.net.jsonstruct.D2SRestTelephelyDTO;
import hu.qualaza.android.net.jsonstruct.D2SRestUserDefaultAdatDTO;
import hu.qualaza.android.net.jsonstruct.D2STaskApproveJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2STaskJsonStruct;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.DeviceSettingsJsonStruct;
import hu.qualaza.android.net.jsonstruct.EmergencyCallJsonStruct;
import hu.qualaza.android.net.jsonstruct.EmergencyCallResultJsonStruct;
import hu.qualaza.android.net.jsonstruct.FuelCoefficientJsonStruct;
import hu.qualaza.android.net.jsonstruct.FuelCoefficientResultJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsuranceJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsurerBehaviorJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsurerFormJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsurerJsonStruct;
import hu.qualaza.android.net.jsonstruct.MaintenanceCategoryJsonStruct;
import hu.qualaza.android.net.jsonstruct.MaintenanceJsonStruct;
import hu.qualaza.android.net.jsonstruct.OBDCategoriesJsonStruct;
import hu.qualaza.android.net.jsonstruct.ParkingZoneJsonStruct;
import hu.qualaza.android.net.jsonstruct.PasswordResetResultJsonStruct;
import hu.qualaza.android.net.jsonstruct.PasswordResetTokenResultJsonStruct;
import hu.qualaza.android.net.jsonstruct.PostDefaultRouteJsonStruct;
import hu.qualaza.android.net.jsonstruct.PutInsurerErrorJsonStruct;
import hu.qualaza.android.net.jsonstruct.PutInsurerJsonStruct;
import hu.qualaza.android.net.jsonstruct.RoutesJsonStruct;
import hu.qualaza.android.net.jsonstruct.SettingsJsonStruct;
import hu.qualaza.android.net.jsonstruct.StatsMileageJsonStruct;
import hu.qualaza.android.net.jsonstruct.StatusJsonStruct;
import hu.qualaza.android.net.jsonstruct.TaskCountJsonStruct;
import hu.qualaza.android.net.jsonstruct.TerminalJsonStruct;
import hu.qualaza.android.net.jsonstruct.TracksJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserExtraJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserPasswordJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleInsuranceSupportedJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.net.jsonstruct.VersionsJsonStruct;
import hu.qualaza.android.net.jsonstruct.WifiSettingsJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.GsonHelper;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

/**
 * Keeps no parsed data of its own: every method works only on its arguments, the shared
 * httpEventBus and the state held in AppConf. A new local task class is declared inside each
 * method and a fresh instance is created per call, which matters because an AsyncTask instance can
 * be executed only once.
 */
public class JsonProcessor {

  private static final String TAG = "net.JsonProcessor";
  /**
   * Receives every OK and FAILURE event built here. processUser additionally posts to
   * EventBus.getDefault(), so subscribers of the default bus see from this class only that
   * user-updated notice, not the HTTP results.
   */
  private final EventBus httpEventBus;

  public JsonProcessor(EventBus httpEventBus) {
    this.httpEventBus = httpEventBus;
  }

  /**
   * Gates the two token lines written to login.txt in processAuthenticationAppAndUser; while it is
   * false those file writes are skipped and only the Logs and Log calls run.
   */
  private boolean isDebug = false;

  /**
   * Parses an OAuth-style token response off the main thread, stores the refresh and access tokens
   * in AppConf and posts HTTP_AUTHENTICATEAPPANDUSER. The event type is fixed here, unlike the
   * methods further down that take it from the caller.
   */
  public void processAuthenticationAppAndUser(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {

      @Override
      protected Boolean doInBackground(byte[]... params) {
        // Starts as a marker string so the failure message still has something to show if the byte
        // conversion itself throws before the body could be read.
        String responseString = "<empty>";

        try {
          responseString = GsonHelper.convertStringFromBytes(response);
          Logs.d("*** SUCCESS ***");
          AccessTokenAppAndUserJsonStruct oauthStruct = GsonHelper.fromJson(response, AccessTokenAppAndUserJsonStruct.class);
          // Both tokens are written before the OK event is posted, so any subscriber reacting to
          // that event runs after the writes were issued. If fromJson yields null, the getter call
          // throws and the catch reports FAILURE instead.
          AppConf.putString("AppConf_RefreshToken", oauthStruct.getRefresh_token());
          AppConf.putString("AppConf_AccessToken", oauthStruct.getAccess_token());
          Log.i("Token", "UUID: " + AppConf.getString("AppConf_UUID", ""));
          if (isDebug) {
            UIUtil.writeToLogFile("login.txt", "new access_token: " + oauthStruct.getAccess_token());
          }
          if (isDebug) {
            UIUtil.writeToLogFile("login.txt", "new refresh_token: " + oauthStruct.getRefresh_token());
          }
          // The OK payload is the whole token struct, not just the access token, so subscribers
          // can read either token from the event.
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_AUTHENTICATEAPPANDUSER, EventResultTypeEnum.OK, oauthStruct));
        } catch (Exception ex) {
            Logs.d("__processAuthenticationAppAndUser.exception: " + ex);
            BugSenseHandler.sendException(ex);
            // Unlike the OK event, the source here carries a ".processAuthenticationAppAndUser"
            // suffix, and the payload is a diagnostic string holding the raw body and the
            // exception text rather than an empty string.
            httpEventBus.post(new Event(sourceClass + ".processAuthenticationAppAndUser", EventTypeEnum.HTTP_AUTHENTICATEAPPANDUSER, EventResultTypeEnum.FAILURE, "responseString: " + responseString + " - JsonException: " + ex.toString()));
        }
        // The Boolean result is always true and ProcessDo defines no onPostExecute, so the outcome
        // reaches the rest of the app only through the posted events.
        return true;
      }
    }
    // execute hands the work to a background thread and returns at once, so this method returns
    // before the event is posted. AsyncTask expects execute to be called on the main thread.
    new ProcessDo().execute(response);
  }

  /**
   * Synchronous twin of processAuthenticationAppAndUser: it parses and stores the same two tokens
   * on the caller's thread and posts no event. It returns false when any step throws, including a
   * null struct from fromJson, and true once both putString calls have run.
   */
  public boolean processAuthenticationAppAndUserLinear(final String sourceClass, byte[] response) {
    boolean isSuccess = true;

    try {
      AccessTokenAppAndUserJsonStruct oauthStruct = GsonHelper.fromJson(response, AccessTokenAppAndUserJsonStruct.class);
      AppConf.putString("AppConf_RefreshToken", oauthStruct.getRefresh_token());
      AppConf.putString("AppConf_AccessToken", oauthStruct.getAccess_token());
    } catch (Exception ex) {
      Logs.d("_processAuthenticationAppAndUserLinear.exception: " + ex);
      BugSenseHandler.sendException(ex);
      return false;
    }
    return isSuccess;
  }

  /**
   * Decodes a JSON array of maintenance categories and posts it as HTTP_GETMANTENANCECATEGORIES.
   * On any exception the FAILURE event carries an empty string, so subscribers must check the
   * result type before casting the payload to a list.
   */
  public void processMaintenanceCategories(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Gson gson = new Gson();
          // Gson needs the TypeToken to keep the element type, since
          // ArrayList<MaintenanceCategoryJsonStruct>.class cannot be written under Java erasure;
          // without it the elements would not be built as MaintenanceCategoryJsonStruct.
          ArrayList<MaintenanceCategoryJsonStruct> decodedList = gson.fromJson(responseString, new TypeToken<ArrayList<MaintenanceCategoryJsonStruct>>() {}.getType());
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETMANTENANCECATEGORIES, EventResultTypeEnum.OK, decodedList));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETMANTENANCECATEGORIES, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes a JSON array of maintenances, sorts it and posts it as HTTP_GETMAINTENANCE, so
   * subscribers always receive the list in MaintenanceJsonStruct's natural order.
   */
  public void processMaintenances(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Gson gson = new Gson();
          ArrayList<MaintenanceJsonStruct> decodedList = gson.fromJson(responseString, new TypeToken<ArrayList<MaintenanceJsonStruct>>() {
          }.getType());
          // Sorting uses the Comparable ordering that MaintenanceJsonStruct must implement for
          // this call to compile. Gson returns null for an empty body, and sorting null throws, so
          // an empty response ends as FAILURE rather than an empty list.
          Collections.sort(decodedList);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETMAINTENANCE, EventResultTypeEnum.OK, decodedList));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETMAINTENANCE, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses a single maintenance object and posts it under the event type the caller passes in, so
   * one parser serves every request whose answer has this shape.
   */
  public void processMaintenance(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          MaintenanceJsonStruct detailsResult = GsonHelper.fromJson(response, MaintenanceJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, detailsResult));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses a terminal object and posts it under the caller's event type. Only
   * HTTP_GETCURRENTTERMINAL also stores it in the persisted Customer; any other type leaves
   * AppConf untouched.
   */
  public void processTerminal(final String sourceClass, byte[] response, final EventTypeEnum eventType) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          Log.i(TAG, "" + GsonHelper.convertStringFromBytes(response));
          TerminalJsonStruct terminalJsonStruct = GsonHelper.fromJson(response, TerminalJsonStruct.class);
          // The read, set and put must stay together: setTerminal changes only the local copy, and
          // the change is kept only once putCustomer writes it back.
          if (EventTypeEnum.HTTP_GETCURRENTTERMINAL.equals(eventType)) {
            Customer customer = AppConf.getCustomer();
            customer.setTerminal(terminalJsonStruct);
            AppConf.putCustomer(customer);
          }
          httpEventBus.post(new Event(sourceClass, eventType, EventResultTypeEnum.OK, terminalJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventType, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses a vehicle, replaces its id with the locally selected vehicle id, and posts it. For
   * HTTP_GETCURRENTVEHICLES the adjusted vehicle is also stored in the Customer.
   */
  public void processVehicles(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          GsonHelper.convertStringFromBytes(response);
          VehicleJsonStruct vehicleJsonStruct = GsonHelper.fromJson(response, VehicleJsonStruct.class);

          // The id comes from the "selectedvehicle" setting, with the parsed id passed as the
          // fallback argument. If "selectedvehicle" holds "42" and the server sent "7", the
          // vehicle carries id "42" from here on, both in the event and in AppConf.
          vehicleJsonStruct.setId(AppConf.getString("selectedvehicle", vehicleJsonStruct.getId()));

          if (EventTypeEnum.HTTP_GETCURRENTVEHICLES.equals(eventTypeEnum)) {
            Customer customer = AppConf.getCustomer();
            customer.setVehicle(vehicleJsonStruct);
            AppConf.putCustomer(customer);
          }
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, vehicleJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes a JSON array of tracks and posts it under the caller's event type. For
   * HTTP_GETTRACKCHANGES the raw body is also appended to onlinetracking.txt before parsing.
   */
  public void processTracks(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);

          longInfo(responseString);
          // Comparing with == is enough here because enum constants are singletons. Writing the
          // raw body before parsing keeps a copy of responses that later fail to parse.
          if (eventTypeEnum == EventTypeEnum.HTTP_GETTRACKCHANGES) UIUtil.writeToLogFile("onlinetracking.txt", eventTypeEnum + ":" + responseString);
          Gson gson = new Gson();
          ArrayList<TracksJsonStruct> decodedList = gson.fromJson(responseString, new TypeToken<ArrayList<TracksJsonStruct>>() {}.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, decodedList));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          // Parse errors go to onlinetracking.txt for every event type, not only for
          // HTTP_GETTRACKCHANGES.
          UIUtil.writeToLogFile("onlinetracking.txt", "json parser error: " + ex.toString());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses a consumer object and posts it under the caller's event type without touching AppConf.
   */
  public void processConsumer(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          GsonHelper.convertStringFromBytes(response);
          ConsumerJsonStruct consumerJsonStruct = GsonHelper.fromJson(response, ConsumerJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, consumerJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }

    new ProcessDo().execute(response);
  }

  /**
   * Parses a user. When it lists emergency calls, the SOS numbers are derived and saved first;
   * then, for HTTP_GETCURRENTUSER only, the user itself is stored and announced on the default
   * bus. The OK event on httpEventBus is posted last, after all stores.
   */
  public void processUser(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          UserJsonStruct userJsonStruct = GsonHelper.fromJson(response, UserJsonStruct.class);
          // The two lookups return the number of the first call tagged "autocall" or
          // "internationalautocall", or an empty string when no call has that tag, so a previously
          // stored number is overwritten with "" in that case.
          if ((userJsonStruct != null) && (userJsonStruct.getCalls().size() > 0)) {
            Customer customer = AppConf.getCustomer();
            customer.setSosNumber(getAutoCallNumber(userJsonStruct));
            customer.setInternationalSosNumber(getInternatonalAutoCallNumber(userJsonStruct));
            AppConf.putCustomer(customer);
          }
          // Customer is read again here, after the SOS write above, so this update builds on the
          // stored numbers instead of an older copy that would drop them.
          if (EventTypeEnum.HTTP_GETCURRENTUSER.equals(eventTypeEnum)) {
            Customer customer = AppConf.getCustomer();
            customer.setUser(userJsonStruct);
            AppConf.putCustomer(customer);

            // This notice goes to EventBus.getDefault(), not to httpEventBus, with result type
            // ACTION. It fires only for HTTP_GETCURRENTUSER and before the OK event below.
            EventBus.getDefault().post(new Event(sourceClass, EventTypeEnum.BR_USER_UPDATED, EventResultTypeEnum.ACTION, userJsonStruct));
          }
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, userJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }

    new ProcessDo().execute(response);
  }

  /**
   * Scans the calls in list order and, within each call, its options in order, returning the
   * number of the first call having the exact option "autocall". For calls [first: options
   * ["sms"], second: options ["autocall", "internationalautocall"]] it returns the second call's
   * number. A null user or call list gives "".
   */
  private String getAutoCallNumber(UserJsonStruct userJsonStruct) {
    if ((userJsonStruct != null) && (userJsonStruct.getCalls() != null)) {
      for (EmergencyCallJsonStruct call : userJsonStruct.getCalls()) {
        for (String option : call.getOptions()) {
          if ("autocall".equals(option)) {
            return call.getNumber();
          }
        }
      }
    }
    return "";
  }

  /**
   * Same scan as getAutoCallNumber but for the exact option "internationalautocall". In the
   * example there the second call matches both scans, so one number fills both SOS fields; an
   * option like "autocall" alone does not match here.
   */
  private String getInternatonalAutoCallNumber(UserJsonStruct userJsonStruct) {
    if ((userJsonStruct != null) && (userJsonStruct.getCalls() != null)) {
      for (EmergencyCallJsonStruct call : userJsonStruct.getCalls()) {
        for (String option : call.getOptions()) {
          if ("internationalautocall".equals(option)) {
            return call.getNumber();
          }
        }
      }
    }
    return "";
  }

  /**
   * Treats any body that converts to a string as success: the content is not parsed, and the OK
   * event carries an empty string. Only an exception during conversion produces FAILURE.
   */
  public void processDeviceSecurityStatus(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          GsonHelper.convertStringFromBytes(response);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_SETSECURITYSTATUS, EventResultTypeEnum.OK, ""));
        } catch (Exception ex) {
          String responseString = "válasz: hiba2, " + ex.getMessage();
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_SETSECURITYSTATUS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }

    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of mileage statistics, logging the raw body through Logs first, and posts the
   * list under the caller's event type.
   */
  public void processStatsMileage(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Logs.d("processStatsMileage.responseString: "+responseString);
          ArrayList<StatsMileageJsonStruct> statsMileageJson_list = new Gson().fromJson(responseString, new TypeToken<ArrayList<StatsMileageJsonStruct>>() {}.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, statsMileageJson_list));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of behaviour records and posts the list under the caller's event type. The
   * raw body is logged in chunks through longInfo first.
   */
  public void processStatsBehavior(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<BehaviorJsonStruct> decodedList = new Gson().fromJson(responseString, new TypeToken<ArrayList<BehaviorJsonStruct>>() {
          }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, decodedList));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses one behaviour index object and posts it as HTTP_GETBEHAVIORINDEX. An empty body makes
   * Gson return null, which is posted as an OK payload of null rather than as FAILURE.
   */
  public void processBehaviorIndex(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          BehaviorIndexJsonStruct behaviorIndexJsonStruct = new Gson().fromJson(responseString, BehaviorIndexJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETBEHAVIORINDEX, EventResultTypeEnum.OK, behaviorIndexJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETBEHAVIORINDEX, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the OBD category object and posts it under the caller's event type, with no AppConf
   * write.
   */
  public void processOBDCategories(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          OBDCategoriesJsonStruct obdCategoriesJsonStruct = new Gson().fromJson(responseString, OBDCategoriesJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, obdCategoriesJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the result of an emergency call request into EmergencyCallResultJsonStruct, a different
   * type from the EmergencyCallJsonStruct entries read from a user's calls list.
   */
  public void processEmergencyCall(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          EmergencyCallResultJsonStruct emergencyCallJsonStruct = new Gson().fromJson(responseString, EmergencyCallResultJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, emergencyCallJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }

    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the dashboard and stores it in the Customer. It keeps the previously stored authUser,
   * copies the driver id into the stored vehicle, then posts the new dashboard under the caller's
   * event type.
   */
  public void processDashBoard(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Log.i(sourceClass, "dashboard response" + responseString);
          Logs.d("__dashboard.responseString" + responseString);
          DashBoardJsonStruct dashBoardJsonStruct = new Gson().fromJson(responseString, DashBoardJsonStruct.class);

          //Mentés, ha korábban mentve volt!
          Customer customer = AppConf.getCustomer();

          // The new dashboard replaces the old one at setDashBoardData below, so an authUser
          // already stored would be lost unless it is copied across here first. A stored dashboard
          // without authUser leaves the new one unchanged.
          if (customer.getDashBoardData() != null) {
            AuthUserJsonStruct authUserJsonStruct = customer.getDashBoardData().getAuthUser();
            if (authUserJsonStruct != null) {
              dashBoardJsonStruct.setAuthUser(authUserJsonStruct);
            }
          }

          // Sofőr mentése, ha van
          VehicleJsonStruct vehicleJsonStruct = AppConf.getCustomer().getVehicle();
          // The vehicle is read from a second getCustomer call and then set on the first Customer
          // object. With a stored vehicle and a dashboard driver id of "15", the vehicle's
          // driver_userid becomes "15"; a null driver id keeps the old value.
          if (vehicleJsonStruct != null) {
            String driverUserId = dashBoardJsonStruct.getDriver_userid();
            if (driverUserId != null) {
              vehicleJsonStruct.setDriver_userid(driverUserId);
              customer.setVehicle(vehicleJsonStruct);
            }
          }

          // Everything merged above reaches AppConf only through this single putCustomer, so the
          // event below is posted after the store.
          customer.setDashBoardData(dashBoardJsonStruct);
          AppConf.putCustomer(customer);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, dashBoardJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Splits one combined response into its dashboard, vehicle, user, settings and terminal
   * sections, with an optional authUser and logbook driver name. It merges them into the stored
   * Customer and posts the settings as an OK event.
   */
  public void processAllData(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        // Declared outside the first try so the later blocks can read the sections after that try
        // has finished.
        JSONObject json = null;
        JSONObject authUserJsonObj = null;
        JSONObject dashboardObj = null;
        JSONObject vehicleObj = null;
        JSONObject userObj = null;
        JSONObject settingsObj = null;
        JSONObject terminalObj = null;
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Log.i(sourceClass, "alldata: " + responseString);
          Logs.d("getAllData.responseString -> " + responseString);
          // All five sections are required. A missing one throws JSONException, which posts
          // FAILURE here and ends processing.
          json = new JSONObject(responseString);
          dashboardObj = json.getJSONObject("dashboard");
          vehicleObj = json.getJSONObject("vehicle");
          userObj = json.getJSONObject("user");
          settingsObj = json.getJSONObject("settings");
          terminalObj = json.getJSONObject("terminal");
        } catch (Exception e) {
          // This early exit posts FAILURE without sending the exception to BugSense, unlike the
          // catch at the end of this method.
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
          return true;
        }
        try {
          // authUser is optional: a missing key throws, the error is logged, and the variable
          // stays null, which skips the authUser block further down.
          authUserJsonObj = json.getJSONObject("authUser");
        } catch (Exception e) {
          Log.e(TAG, e.getMessage());
        }
        String logbook_drivers_name = "";
        try {
          // The value is cast to String, so a non-string value throws and the empty catch keeps
          // the name as "". A missing key also leaves "".
          if (json.has("logbook_drivers_name")) {
            logbook_drivers_name = (String) json.get("logbook_drivers_name");
          }
        } catch (Exception ex) {
        }
        try {
          Customer customerWithLogBookName = AppConf.getCustomer();
          customerWithLogBookName.setLogbookName(logbook_drivers_name);

          // The user section is re-serialised with toString and parsed by Gson, so every section
          // is parsed by Gson even though org.json did the splitting.
          UserJsonStruct userJsonStruct = new Gson().fromJson(userObj.toString(), UserJsonStruct.class);
          if ((userJsonStruct != null) && (userJsonStruct.getCalls().size() > 0)) {
            customerWithLogBookName.setSosNumber(getAutoCallNumber(userJsonStruct));
            customerWithLogBookName.setInternationalSosNumber(getInternatonalAutoCallNumber(userJsonStruct));
            AppConf.putCustomer(customerWithLogBookName);
          }
          // Read again after the possible SOS write above, so that write survives; from here on
          // all changes go into this one Customer object.
          Customer customer = AppConf.getCustomer();
          customer.setUser(userJsonStruct);
          AppConf.putCustomer(customer);
          DashBoardJsonStruct dashBoardJsonStruct = new Gson().fromJson(dashboardObj.toString(), DashBoardJsonStruct.class);

          // When authUser is present it is attached to the new dashboard, and its full name is
          // also stored under the string key "drivernamefull".
          if (authUserJsonObj != null)
          {
            AuthUserJsonStruct authUserJsonStruct = new Gson().fromJson(authUserJsonObj.toString(), AuthUserJsonStruct.class);
            dashBoardJsonStruct.setAuthUser(authUserJsonStruct);

            AppConf.putString("drivernamefull",authUserJsonStruct.getFullname());
          }
          customer.setDashBoardData(dashBoardJsonStruct);

          //Jármű adatok mentése
          VehicleJsonStruct vehicleJsonStruct = new Gson().fromJson(vehicleObj.toString(), VehicleJsonStruct.class);
          // Same override as in processVehicles: the locally selected vehicle id, with the parsed
          // id passed as the fallback, replaces the id sent in this response.
          vehicleJsonStruct.setId(AppConf.getString("selectedvehicle", vehicleJsonStruct.getId()));
          customer.setVehicle(vehicleJsonStruct);

          TerminalJsonStruct terminalJsonStruct = new Gson().fromJson(terminalObj.toString(), TerminalJsonStruct.class);
          customer.setTerminal(terminalJsonStruct);

          SettingsJsonStruct settingsJsonStruct = new Gson().fromJson(settingsObj.toString(), SettingsJsonStruct.class);
          customer.setSettings(settingsJsonStruct);

          // Dashboard, vehicle, terminal and settings are all written by this one putCustomer, so
          // if any parse above throws, none of them is stored.
          AppConf.putCustomer(customer);
          // Success is posted as HTTP_GETSETTINGS with the settings struct as payload, while both
          // failure paths use the caller's eventTypeEnum.
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETSETTINGS, EventResultTypeEnum.OK, settingsJsonStruct));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the alerts object and posts it under the caller's event type. Errors are only printed
   * to the stack trace, not sent to BugSense.
   */
  public void processAlerts(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          AlertsJsonStruct alertsJsonStruct = new Gson().fromJson(responseString, AlertsJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, alertsJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes a list of lists of parking zones and posts only the first inner list. For [[a, b],
   * [c]] the payload is [a, b]; for [] the event is still OK but with a null payload.
   */
  public void processParkingZones(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
try{
        String responseString = GsonHelper.convertStringFromBytes(response);
        Log.i(sourceClass, responseString);

        // An empty body makes Gson return null, and isEmpty on null throws, so that case ends as
        // FAILURE rather than as OK with null.
        ArrayList<ArrayList<ParkingZoneJsonStruct>> parkingZoneJsonStruct = new Gson().fromJson(responseString, new TypeToken<ArrayList<ArrayList<ParkingZoneJsonStruct>>>() { }.getType());

        if(!parkingZoneJsonStruct.isEmpty()){
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, parkingZoneJsonStruct.get(0)));
        }else{
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK,null ));
        }
       }catch(Exception ex){
          ex.printStackTrace();
          Logs.df("STATUS_JOB","__response json error"+ex.toString());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Runs on the caller's thread and posts nothing: the raw body is logged three ways and parsed
   * into a StatusJsonStruct. Null is returned when any step throws or when Gson gets an empty
   * body, so callers must null-check the result.
   */
  public StatusJsonStruct processStatusOnThread(final String sourceClass, EventListener caller, final EventTypeEnum eventTypeEnum, byte[] response) {

    StatusJsonStruct statusJsonStruct = null;
    try {
      String responseString = GsonHelper.convertStringFromBytes(response);
      Logs.df("dashboard_refresh", "Status.response: " + responseString);
      Logs.d("Route_Type","Status.response_A: " +responseString);
      longInfo(responseString);
      statusJsonStruct = new Gson().fromJson(responseString, StatusJsonStruct.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return statusJsonStruct;
  }

  /**
   * Parses the settings, stores them in the Customer unconditionally (even when the parse yields
   * null) and posts HTTP_GETSETTINGS.
   */
  public void processSettings(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          GsonHelper.convertStringFromBytes(response);
          SettingsJsonStruct settingsJsonStruct = GsonHelper.fromJson(response, SettingsJsonStruct.class);

          Customer customer = AppConf.getCustomer();
          customer.setSettings(settingsJsonStruct);
          AppConf.putCustomer(customer);

          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETSETTINGS, EventResultTypeEnum.OK, settingsJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETSETTINGS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the versions object and posts it as HTTP_GETVERSIONS, with no local storage.
   */
  public void processVersions(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          VersionsJsonStruct versionsJsonStruct = GsonHelper.fromJson(response, VersionsJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETVERSIONS, EventResultTypeEnum.OK, versionsJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETVERSIONS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the reply to a user data change into UserPasswordJsonStruct and posts it under the
   * caller's event type.
   */
  public void processchangeUserDatas(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          UserPasswordJsonStruct userPasswordJsonStruct = GsonHelper.fromJson(response, UserPasswordJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, userPasswordJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses a fuel coefficient and posts it as HTTP_GETFUELCOEFFICIENT.
   */
  public void processFuelCoefficient(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          FuelCoefficientJsonStruct fuelCoefficientJsonStruct = new Gson().fromJson(responseString, FuelCoefficientJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETFUELCOEFFICIENT, EventResultTypeEnum.OK, fuelCoefficientJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETFUELCOEFFICIENT, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the reply to a fuel coefficient update into its result struct and posts it as
   * HTTP_PUTFUELCOEFFICIENT.
   */
  public void processFuelCoefficientResult(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          FuelCoefficientResultJsonStruct fuelCoefficientResultJsonStruct = new Gson().fromJson(responseString, FuelCoefficientResultJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PUTFUELCOEFFICIENT, EventResultTypeEnum.OK, fuelCoefficientResultJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PUTFUELCOEFFICIENT, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes the array of insurer form definitions and posts the list as HTTP_GETINSURERFORM.
   */
  public void processInsurerForm(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          ArrayList<InsurerFormJsonStruct> insurerFormJsonStruct = new Gson().fromJson(responseString, new TypeToken<ArrayList<InsurerFormJsonStruct>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETINSURERFORM, EventResultTypeEnum.OK, insurerFormJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETINSURERFORM, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Posts OK only when the parsed status equals the string "200". Any other reply is parsed again
   * as an error struct and posted as FAILURE with that struct as payload, so FAILURE here can
   * carry either an error object or an empty string.
   */
  public void processPutInsurerForm(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          PutInsurerJsonStruct putInsurerJsonStruct = new Gson().fromJson(responseString, PutInsurerJsonStruct.class);
          // The status is compared as text, so a status of "200 OK" or a missing status fails this
          // check and goes to the error branch.
          if (putInsurerJsonStruct != null && "200".equals(putInsurerJsonStruct.getStatus())) {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PUTINSURERFORM, EventResultTypeEnum.OK, putInsurerJsonStruct));
          } else {
            try {
              // The same response string is decoded a second time with the error shape; if that
              // also throws, FAILURE is posted with an empty payload.
              PutInsurerErrorJsonStruct putInsurerErrorJsonStruct = new Gson().fromJson(responseString, PutInsurerErrorJsonStruct.class);
              httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PUTINSURERFORM, EventResultTypeEnum.FAILURE, putInsurerErrorJsonStruct));
            } catch (Exception ex) {
              BugSenseHandler.sendException(ex);
              httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PUTINSURERFORM, EventResultTypeEnum.FAILURE, ""));
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PUTINSURERFORM, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes the array of insurers and posts the list as HTTP_GETINSURERS.
   */
  public void processInsurers(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          ArrayList<InsurerJsonStruct> insurerJsonStruct = new Gson().fromJson(responseString, new TypeToken<ArrayList<InsurerJsonStruct>>() {}.getType());
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETINSURERS, EventResultTypeEnum.OK, insurerJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETINSURERS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of insurances. An empty or null list is posted as FAILURE, not as an empty
   * OK. Only HTTP_GETINSURANCE also stores the list in the Customer.
   */
  public void processInsurance(final String sourceClass, final EventTypeEnum eventTypeEnum, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          ArrayList<InsuranceJsonStruct> insurancesList = new Gson().fromJson(responseString, new TypeToken<ArrayList<InsuranceJsonStruct>>() { }.getType());
          // The size check also covers the null that Gson returns for an empty body, so [] and an
          // empty body both fall to the FAILURE branch.
          if ((insurancesList != null) && (insurancesList.size() > 0)) {
            if (EventTypeEnum.HTTP_GETINSURANCE.equals(eventTypeEnum)) {
              Customer customer = AppConf.getCustomer();
              customer.setInsurances(insurancesList);
              AppConf.putCustomer(customer);
            }
            httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, insurancesList));
          } else {
            httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
          }
        } catch (Exception ex) {
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the password reset reply and posts it as HTTP_PASSWORDRESET.
   */
  public void processPasswordReset(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          PasswordResetResultJsonStruct passwordResetResultJsonStruct = new Gson().fromJson(responseString, PasswordResetResultJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PASSWORDRESET, EventResultTypeEnum.OK, passwordResetResultJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PASSWORDRESET, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the reply of the token-based reset step and posts it as HTTP_PASSWORDRESETTOKEN.
   */
  public void processPasswordTokenReset(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          PasswordResetTokenResultJsonStruct passwordResetTokenResultJsonStruct = new Gson().fromJson(responseString, PasswordResetTokenResultJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PASSWORDRESETTOKEN, EventResultTypeEnum.OK, passwordResetTokenResultJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_PASSWORDRESETTOKEN, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Body is only logged; any reply that converts to a string counts as a successful push
   * registration, with an empty payload.
   */
  public void processRegisterPush(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_REGISTERPUSH, EventResultTypeEnum.OK, ""));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_REGISTERPUSH, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Mirror of processRegisterPush for HTTP_UNREGISTERPUSH: the content is logged, not inspected.
   */
  public void processUnRegisterPush(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_UNREGISTERPUSH, EventResultTypeEnum.OK, ""));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_UNREGISTERPUSH, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the insurer behaviour data and posts it as HTTP_GETBEHAVOURDATA.
   */
  public void processBehavourData(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {

        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          InsurerBehaviorJsonStruct insurerBehaviorJsonStruct = new Gson().fromJson(responseString, InsurerBehaviorJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETBEHAVOURDATA, EventResultTypeEnum.OK, insurerBehaviorJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETBEHAVOURDATA, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Signals the answer through the result type alone: OK when the status equals STATUS_ALLOWED,
   * FAILURE otherwise, both with an empty payload.
   */
  public void processVehicleInsuranceSupported(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          VehicleInsuranceSupportedJsonStruct vehicleInsuranceSupportedJsonStruct = new Gson().fromJson(responseString, VehicleInsuranceSupportedJsonStruct.class);
          // Comparing from the constant side means a null status gives FAILURE, while a null
          // struct throws and reaches the catch, which also posts FAILURE.
          if (VehicleInsuranceSupportedJsonStruct.STATUS_ALLOWED.equals(vehicleInsuranceSupportedJsonStruct.getStatus())) {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_CHECKVEHICLEINSURANCESUPPORTED, EventResultTypeEnum.OK, ""));
          } else {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_CHECKVEHICLEINSURANCESUPPORTED, EventResultTypeEnum.FAILURE, ""));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_CHECKVEHICLEINSURANCESUPPORTED, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the routes object, logging the raw body under TAG, and posts it as HTTP_GETROUTES
   * without checking its header.
   */
  public void processGetRoutes(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Log.i(TAG, "processGetRoutes: " + responseString);
          RoutesJsonStruct routesJsonStruct = new Gson().fromJson(responseString, RoutesJsonStruct.class);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETROUTES, EventResultTypeEnum.OK, routesJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETROUTES, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Extracts only the logbook driver name by scanning the raw text rather than parsing the JSON.
   * It unescapes the name, stores it in the Customer, and posts HTTP_GETDEVICESETTINGS with a null
   * payload.
   */
  public void processDeviceSettings(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Log.i(TAG, "processDeviceSettings: " + responseString);
          String FIRST_STRING = "logbook.drivers.name";
          // lastIndexOf picks the last occurrence of the key. The startsWith check needs the exact
          // three characters quote, colon, quote right after it, so a space after the colon or a
          // non-string value fails.
          int keyIndex = responseString.lastIndexOf(FIRST_STRING);
          if (keyIndex < 0 || !responseString.startsWith("\":\"", keyIndex + FIRST_STRING.length())) {
            throw new IllegalStateException("logbook.drivers.name not found");
          }
          // the name value starts right after the key and its closing quote, colon and opening quote
          int startIndex = keyIndex + FIRST_STRING.length() + 3;
          // The value ends at the next quote that is not escaped by a backslash.
          int endIndex = findClosingQuote(responseString, startIndex);
          // Worked example: the key is 20 characters long, so for a key found at index 10 the name
          // starts at index 33. If the key or the closing quote is missing, an exception is thrown
          // and the catch then posts FAILURE.
          String name = responseString.substring(startIndex, endIndex);
          Customer customerWithLogBookName = AppConf.getCustomer();
          customerWithLogBookName.setLogbookName(StringEscapeUtils.unescapeJava(name));
          AppConf.putCustomer(customerWithLogBookName);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETDEVICESETTINGS, EventResultTypeEnum.OK, null));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETDEVICESETTINGS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Returns the index of the first double quote at or after from that is not preceded by a
   * backslash, or -1 if none. For ab\"c" scanned from 0, the backslash at index 2 skips the quote
   * at 3, and the quote at 5 is returned.
   */
  private static int findClosingQuote(String s, int from) {
    for (int i = from; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\') {
        // Advancing i here, together with the loop's own increment, skips the escaped character,
        // so \" and \\ never end the value.
        i++;
      } else if (c == '"') {
        return i;
      }
    }
    return -1;
  }

  /**
   * Only logs the reply; the OK event carries a null payload and nothing is parsed or stored.
   */
  public void processGetRoutesXLS(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Log.i(TAG, "processGetRoutesXLS: " + responseString);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETROUTESXLS, EventResultTypeEnum.OK, null));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETROUTESXLS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the user extras. They are stored in the Customer only when data and its
   * defaultRouteType are both present, but OK is posted with the parsed struct either way.
   */
  public void processGetUserSettings(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          UserExtraJsonStruct userExtraJsonStruct = new Gson().fromJson(responseString, UserExtraJsonStruct.class);
          if(userExtraJsonStruct != null && userExtraJsonStruct.getData() != null && userExtraJsonStruct.getData().getDefaultRouteType() != null) {
            Customer customer = AppConf.getCustomer();
            customer.setUserExtras(userExtraJsonStruct);
            AppConf.putCustomer(customer);
          }
          Log.i(TAG, "processGetUserSettings: " + responseString);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETUSERSETTINGS, EventResultTypeEnum.OK, userExtraJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_GETUSERSETTINGS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Parses the reply with the default-route struct and posts OK without checking its header,
   * unlike the three post handlers that follow.
   */
  public void processPostAutoProtectiontimeOut(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          PostDefaultRouteJsonStruct postRouteJsonStruct = new Gson().fromJson(responseString, PostDefaultRouteJsonStruct.class);
          Log.i(TAG, "processPostAutoProtectiontimeOut: " + responseString);
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTAUTOPROTECTIONTIMEOUT, EventResultTypeEnum.OK, postRouteJsonStruct));
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTAUTOPROTECTIONTIMEOUT, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Posts FAILURE when the reply is null or has no header, so a body that parses but lacks a
   * header is not treated as success. The header's content itself is not checked.
   */
  public void processPostDefaultRoute(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          PostDefaultRouteJsonStruct postRouteJsonStruct = new Gson().fromJson(responseString, PostDefaultRouteJsonStruct.class);
          Log.i(TAG, "processPostDefaultRoute: " + responseString);
          if (postRouteJsonStruct == null || postRouteJsonStruct.getHeader() == null) {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTDEFAULTROUTE, EventResultTypeEnum.FAILURE, ""));
          } else {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTDEFAULTROUTE, EventResultTypeEnum.OK, postRouteJsonStruct));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTDEFAULTROUTE, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Same header check as processPostDefaultRoute, reported as HTTP_POSTLOGBOOKENABLED and logged
   * under the "LogBook" tag.
   */
  public void processLogbookEnabled(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          PostDefaultRouteJsonStruct postRouteJsonStruct = new Gson().fromJson(responseString, PostDefaultRouteJsonStruct.class);
          Log.i("LogBook", "processLogbookEnabled: " + responseString);
          if (postRouteJsonStruct == null || postRouteJsonStruct.getHeader() == null) {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTLOGBOOKENABLED, EventResultTypeEnum.FAILURE, ""));
          } else {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTLOGBOOKENABLED, EventResultTypeEnum.OK, postRouteJsonStruct));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTLOGBOOKENABLED, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Same header check, but the reply is decoded as DeviceSettingsJsonStruct and reported as
   * HTTP_POSTROUTENAME.
   */
  public void processPostRouteName(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          DeviceSettingsJsonStruct postRouteJsonStruct = new Gson().fromJson(responseString, DeviceSettingsJsonStruct.class);
          Log.i(TAG, "processPostRouteName: " + responseString);
          if (postRouteJsonStruct == null || postRouteJsonStruct.getHeader() == null) {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTROUTENAME, EventResultTypeEnum.FAILURE, ""));
          } else {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTROUTENAME, EventResultTypeEnum.OK, postRouteJsonStruct));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTROUTENAME, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Same header check as processPostDefaultRoute, reported as HTTP_POSTMESSAGESETTINGS.
   */
  public void processPostMessageSettings(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          PostDefaultRouteJsonStruct postRouteJsonStruct = new Gson().fromJson(responseString, PostDefaultRouteJsonStruct.class);
          Log.i(TAG, "processPostMessageSettings: " + responseString);
          if (postRouteJsonStruct == null || postRouteJsonStruct.getHeader() == null) {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTMESSAGESETTINGS, EventResultTypeEnum.FAILURE, ""));
          } else {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTMESSAGESETTINGS, EventResultTypeEnum.OK, postRouteJsonStruct));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTMESSAGESETTINGS, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Stricter than the other post handlers: a header must exist and its status must equal 1 for OK;
   * a status of 0 or 2, or a missing header, gives FAILURE.
   */
  public void processPostRoutes(final String sourceClass, byte[] response) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          RoutesJsonStruct routesJsonStruct = new Gson().fromJson(responseString, RoutesJsonStruct.class);
          if (routesJsonStruct == null || routesJsonStruct.getHeader() == null || routesJsonStruct.getHeader().getStatus() != 1) {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTROUTES, EventResultTypeEnum.FAILURE, ""));
          } else {
            httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTROUTES, EventResultTypeEnum.OK, routesJsonStruct));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          httpEventBus.post(new Event(sourceClass, EventTypeEnum.HTTP_POSTROUTES, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Logs str under the "aa" tag in pieces of at most 4000 characters, recursing on the remainder.
   * A 9000-character string becomes entries of 4000, 4000 and 1000; a null argument throws, which
   * callers' try blocks turn into FAILURE.
   */
  public void longInfo(String str) {
    if (str.length() > 4000) {
      Log.i("aa", str.substring(0, 4000));
      longInfo(str.substring(4000));
    } else
      Log.i("aa", str);
  }

  /**
   * Decodes an array of D2SRestIgenyJsonStruct and posts it under the caller's event type. This
   * and the handlers that follow share one shape: log in chunks, decode, post OK, or report to
   * BugSense and post FAILURE.
   */
  public void processGetIgenyek(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<D2SRestIgenyJsonStruct> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SRestIgenyJsonStruct>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Same shape as processGetIgenyek, decoding an array of D2SRestIgenyKoltseghelyJsonStruct.
   */
  public void processGetKoltseghelyek(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<D2SRestIgenyKoltseghelyJsonStruct> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SRestIgenyKoltseghelyJsonStruct>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Same shape, decoding an array of D2SRestTelephelyDTO.
   */
  public void processGetTelephelyek(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<D2SRestTelephelyDTO> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SRestTelephelyDTO>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes a single D2SRestRendszamDTO, while processJarmuvek decodes an array of the same type.
   * A TypeToken of a plain class behaves like passing the class itself.
   */
  public void processDefaultJarmu(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          D2SRestRendszamDTO ret = new Gson().fromJson(responseString, new TypeToken<D2SRestRendszamDTO>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Array counterpart of processDefaultJarmu, posting a list of D2SRestRendszamDTO.
   */
  public void processJarmuvek(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<D2SRestRendszamDTO> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SRestRendszamDTO>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes a single D2SRestUserDefaultAdatDTO and posts it under the caller's event type.
   */
  public void processDefaultAdatok(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          D2SRestUserDefaultAdatDTO ret = new Gson().fromJson(responseString, new TypeToken<D2SRestUserDefaultAdatDTO>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of D2SRestIgenySzemelyJsonStruct and posts it.
   */
  public void processGetAtadok(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<D2SRestIgenySzemelyJsonStruct> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SRestIgenySzemelyJsonStruct>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of D2SRestIgenyVallalatJsonStruct and posts it.
   */
  public void processGetVallalat(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<D2SRestIgenyVallalatJsonStruct> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SRestIgenyVallalatJsonStruct>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of D2SRestJarmuDTO, logging the body both through Logs and in chunks.
   */
  public void processGetHasznaltjarmuvek(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          Logs.d( "processGetHasznaltjarmuvek: "+ responseString);
          longInfo(responseString);
          ArrayList<D2SRestJarmuDTO> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SRestJarmuDTO>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Only logs the reply; OK is posted with a null payload and nothing is decoded.
   */
  public void processGetCsoportokToHelyettesites(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, null));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Builds a ';'-terminated string from the values in the raw text with a character scan instead
   * of a JSON parse. A non-string value is copied together with the following comma up to the next
   * quote: {"id":5,"key":"a b"} gives "5,;a/b;" and is posted as "5;a b;".
   */
  public void processGetHelyettesek(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          // collects every quoted value that follows a colon, separated by ';'
          StringBuilder sb = new StringBuilder();
          // While semaphore is true, every character after the last ':' is copied until the next
          // double quote, skipping the value's opening quote. That quote is replaced by ';' and
          // copying stops. Copying starts again only at the next ':'.
          boolean semaphore = false;
          boolean opening = false;
          // Keys are never copied, because they sit before a colon while semaphore is false. A
          // colon inside a copied value does not restart anything, since semaphore is already true
          // there.
          for(Character c: responseString.toCharArray()) {
            if (semaphore) {
              // Only the first character after a colon can be the opening quote; any other
              // character clears opening, so a later quote always closes the value.
              if (c.equals('\"') && opening) {
                opening = false;
              } else if (c.equals('\"')) {
                sb.append(';');
                semaphore = false;
              } else {
                opening = false;
                // A space is written as "/", which the replace on the posted string turns back.
                sb.append(c.equals(' ') ? '/' : c);
              }
            } else {
              if (c.equals(':')) {
                semaphore = true;
                opening = true;
              }
            }
          }
          // Commas are stripped after collection, and each '/' becomes a space. For
          // [{"nev":"Kiss Anna"},{"nev":"Nagy Ede"}] the posted string is "Kiss Anna;Nagy Ede;".
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, sb.toString().replace(",","" ).replace('/',' ')));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes a single TaskCountJsonStruct and posts it under the caller's event type.
   */
  public void processGetFeladatokSzama(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          TaskCountJsonStruct ret = new Gson().fromJson(responseString, new TypeToken<TaskCountJsonStruct>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of D2STaskJsonStruct and posts it.
   */
  public void processGetFeladatok(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          ArrayList<D2STaskJsonStruct> ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2STaskJsonStruct>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes the reply to a task action as a single D2STaskApproveJsonStruct and posts it.
   */
  public void processFeladatVegrehajtas(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          D2STaskApproveJsonStruct ret = new Gson().fromJson(responseString, new TypeToken<D2STaskApproveJsonStruct>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes a single WifiSettingsJsonStruct and posts it, with no AppConf write.
   */
  public void processGetWifiSettings(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          longInfo(responseString);
          WifiSettingsJsonStruct ret = new Gson().fromJson(responseString, new TypeToken<WifiSettingsJsonStruct>() { }.getType());

          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }

  /**
   * Decodes an array of D2SPalyamatrica. Unlike the neighbouring handlers it does not log the body
   * first.
   */
  public void processGetPalyamatrica(final String sourceClass, byte[] response, final EventTypeEnum eventTypeEnum) {
    class ProcessDo extends AsyncTask<byte[], Integer, Boolean> {
      @Override
      protected Boolean doInBackground(byte[]... params) {
        // The empty list is replaced by the Gson result before use, so an empty body posts OK with
        // null, not with this empty list.
        ArrayList<D2SPalyamatrica> ret = new ArrayList<>();
        try {
          String responseString = GsonHelper.convertStringFromBytes(response);
          ret = new Gson().fromJson(responseString, new TypeToken<ArrayList<D2SPalyamatrica>>() { }.getType());
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.OK, ret));
        } catch (Exception ex) {
          BugSenseHandler.sendException(ex);
          httpEventBus.post(new Event(sourceClass, eventTypeEnum, EventResultTypeEnum.FAILURE, ""));
        }
        return true;
      }
    }
    new ProcessDo().execute(response);
  }
}
