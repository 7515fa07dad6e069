/*
 * Shows a vehicle dashboard (plate, mileage, fuel use and cost, driving time, OBD error count and
 * values, star rating, insurance, protection lock and driver or master state) and keeps it updated
 * by polling the server. Requests go through an HttpManager that is handed a private EventBus. The
 * fragment also registers on the default bus, and onEventMainThread switches on result type (OK,
 * FAILURE, ACTION) and event type to redraw views. init must run first: it binds the views,
 * creates httpManager, registers both buses and reads the user, and later requests depend on all
 * of these. A successful dashboard response replaces the response field, redraws, and schedules
 * the next refresh 60 seconds later through setRefreshTiming. Customer, vehicle, manager flag and
 * route type are read from AppConf by many methods and written back by several.
 */
package hu.qualaza.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.image.SmartImageView;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.entity.BufferedHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.OBDErrorCodesCategoryFragmentActivity;
import hu.qualaza.android.activity.SettingsCalibrateFragmentActivity;
import hu.qualaza.android.activity.SettingsLogbookFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.data.api.BaseApiManager;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.FuelCoefficientJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsuranceJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.pojo.TipsElement.TYPE;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.v2.DriverChangeActivity;
import hu.qualaza.android.v2.RouteType;
import hu.qualaza.android.widget.TextViewPlus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views come from R.layout.fragment_dashboard. Loads start from onResume and
 * onComeToVisible, both of which need init to have run.
 */
public class DashBoardFragment extends BasisFragment {
    public static final String LOG_TAG = "fragment.DashbFragment";
    /**
     * FRAGMENT_TAG and SOURCE_TAG hold the same string, so events and requests tagged with either
     * are indistinguishable by tag. refresh uses FRAGMENT_TAG and most other calls use SOURCE_TAG.
     */
    public static final String FRAGMENT_TAG = "fragment.DashBoardFragment";
    public static final String SOURCE_TAG = "fragment.DashBoardFragment";
    @BindView(R.id.dashBoardPlateNumber)
    TextViewPlus dashBoardPlateNumber;
    @BindView(R.id.dashBoardMilage)
    TextViewPlus dashBoardMilage;
    @BindView(R.id.dashBoardAvarageConsumption)
    TextViewPlus dashBoardAvarageConsumption;
    @BindView(R.id.dashBoardSumConsumption)
    TextViewPlus dashBoardSumConsumption;
    @BindView(R.id.dashBoardInsurance)
    TextViewPlus dashBoardInsurance;
    @BindView(R.id.dashBoardInsuranceDiscount)
    TextViewPlus dashBoardInsuranceDiscount;
    @BindView(R.id.dashBoardFuelCost)
    TextViewPlus dashBoardFuelCost;
    @BindView(R.id.dashBoardDrivingTime)
    TextViewPlus dashBoardDrivingTime;
    @BindView(R.id.dashBoardErrorCount)
    TextViewPlus dashBoardErrorCount;
    @BindView(R.id.dashBoardVehicleStateIndex)
    TextViewPlus dashBoardVehicleStateIndex;
    @BindView(R.id.dashBoardWifiData)
    TextViewPlus dashBoardWifiData;
    @BindView(R.id.dashBoardStar1)
    ImageView dashBoardStar1;
    @BindView(R.id.dashBoardStar2)
    ImageView dashBoardStar2;
    @BindView(R.id.dashBoardStar3)
    ImageView dashBoardStar3;
    @BindView(R.id.dashBoardStar4)
    ImageView dashBoardStar4;
    @BindView(R.id.dashBoardStar5)
    ImageView dashBoardStar5;
    @BindView(R.id.dashBoardProtectionImage)
    ImageView dashBoardProtectionImage;
    @BindView(R.id.dashboardFragmentprogressBar)
    ProgressBar dashboardFragmentprogressBar;
    @BindView(R.id.dashBoardMasterProcessIndicator)
    TextViewPlus dashBoardMasterProcessIndicator;
    @BindView(R.id.graphicDashboard)
    LinearLayout graphicDashboard;
    @BindView(R.id.dashBoardFragmentBtnProtection)
    LinearLayout dashBoardFragmentBtnProtection;
    @BindView(R.id.dashBoardFragmentBtnTerminal)
    LinearLayout dashBoardFragmentBtnTerminal;
    @BindView(R.id.dashBoardFragmentBtnBehavior)
    LinearLayout dashBoardFragmentBtnBehavior;
    @BindView(R.id.dashBoardFragmentBtnInsurance)
    LinearLayout dashBoardFragmentBtnInsurance;
    @BindView(R.id.dashBoardInsuranceImage)
    SmartImageView dashBoardInsuranceImage;
    @BindView(R.id.dashBoardFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.dashBoardFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.dashBoardFragmentBtnLogBookMenu)
    ImageView btnLogBookMenu;
    @BindView(R.id.dashBoardErrorCountLayout)
    LinearLayout dashBoardErrorCountLayout;
    @BindView(R.id.dbWifiContainer)
    LinearLayout dbWifiContainer;
    @BindView(R.id.dashBoardFragmentBtnSetDriver)
    ImageView btnSetDriver;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.routeType)
    TextViewPlus routeType;
    @BindView(R.id.routeTypeContainer)
    LinearLayout routeTypeContainer;
    /**
     * A bus private to this fragment instance. It is given to httpManager in init and getDashBoard
     * and also passed directly to getTimeZone and getCurrentInsurance. The fragment registers on
     * it alongside the default bus, so events from both reach onEventMainThread.
     */
    private final EventBus httpEventBus = new EventBus();
    /**
     * The last dashboard payload, replaced by the OK handlers for both foreground and background
     * loads. It is null until the first one succeeds, and setupUI, setupUIBackground and
     * setUpStars dereference it without a check.
     */
    private DashBoardJsonStruct response;
    /**
     * Shared by the loading dialog in getDashBoard, the retry handlers and the set-driver tap.
     * Each new show overwrites the reference, so only the most recent dialog can be dismissed
     * through it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept apart from progressDialog so that a dashboard load replacing progressDialog cannot
     * orphan the dialog shown while the protection toggle request is in flight.
     */
    private ProgressDialog progressDialogProtection;
    private HttpManager httpManager;
    /**
     * Guards against stacking loading dialogs. getDashBoard and the retry handlers set it when
     * they show progressDialog. setupUI, the background OK handler and the dashboard failure
     * handlers clear it when they dismiss.
     */
    private boolean progressIsVisible = false;
    private UserJsonStruct user;
    /**
     * Maps an OBD key to its unit text. It is filled in the GOLO handler only when no key set has
     * been stored yet for this user, and setupObdShow reads units from it.
     */
    private HashMap OBDkeysArray = new HashMap();
    /**
     * The user id, set at the start of setupUI. It is used as a prefix for AppConf key sets, e.g.
     * id 42 gives the keys "42obdkeys" and "42selectedObdKeys".
     */
    private String username;
    /**
     * Loop condition for myThread. onPause, onDestroy and the poller itself clear it. init,
     * onResume and onComeToVisible set it and mirror the value into AppConf under "running".
     */
    private boolean running = false;
    /**
     * Counts poller ticks. myHandle increments it once per message and pushes it into the progress
     * bar.
     */
    private int myProgress = 0;
    private boolean refreshThreadStarted = false;
    /**
     * The need_extra_data flag from getDriverChangeParameters, or false when that call fails. It
     * decides whether the logbook and set-driver taps open DriverChangeActivity, and whether
     * setupUI shows the route-type row for a master device. DISABLEMENU events carry its negation.
     */
    private boolean NEED_EXTRA_DATA = false;

    // Background poller: every minute, while visible, ticks the progress bar and reloads the dashboard
    private final Runnable myThread = new Runnable() {
        @Override
        public void run() {
            // Looper.prepare throws if the thread already has a Looper, so it is called only when
            // none exists.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            while (running) {
                try {
                    // The sleep comes before the work, so the first tick happens 60 seconds after
                    // start. An interrupt is swallowed and the loop goes back to checking running.
                    Thread.sleep(60000L);
                } catch (Throwable e) {
                }
                // When the fragment is not user-visible, the loop ends itself and persists
                // running=false. Restarting it needs running set to true again and the runnable
                // executed again.
                if (getUserVisibleHint()) {
                    // Sending a Message instead of touching the progress bar here moves the update
                    // onto the Looper that myHandle was created with.
                    myHandle.sendMessage(myHandle.obtainMessage());
                    Log.d("background", "call getCurrentDashBoardBackground");
                    // Uses user without a null check, so the thread may run only after init has
                    // read the user from AppConf.
                    httpManager.getCurrentDashBoardBackground(SOURCE_TAG, user.getId(), true);
                } else {
                    Log.d("background", "stop getCurrentDashBoardBackground - notvisible");
                    running = false;
                    AppConf.putBoolean("running", running);
                }
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the fragment. Each message adds one to myProgress: after three ticks the bar is
     * set to 3, clamped by the bar's own maximum.
     */
    Handler myHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myProgress = myProgress + 1;
            dashboardFragmentprogressBar.setProgress(myProgress);
        }
    };

    /**
     * Posts a route start at the current time with the user's default route type, or "1" when
     * there is no stored customer or user. Only the HTTP_SETMASTER master branch calls it, and the
     * matching HTTP_POSTROUTES result (OK or FAILURE) dismisses progressDialog.
     */
    private void setRouteType() {
        String routeTYpeVal = "1";
        String defaultRouteTypeFromProvider = ((AppConf.getCustomer() != null)
                && (AppConf.getCustomer().getUser() != null))
                ? AppConf.getCustomer().getUser().getDefaultRouteType() : routeTYpeVal;

        String routeTypeStartString = DateUtil
                .formatCalendarForRouteRequest(Calendar.getInstance());

        httpManager.postRoutes("fragment.DashBoardFragment", defaultRouteTypeFromProvider,
                routeTypeStartString);
    }

    /**
     * Holds the refresh subscriptions so onDestroy can cancel them. Once an RxJava
     * CompositeDisposable is disposed, anything later added to it is disposed at once.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Does nothing when user is null, that is, before init. Otherwise it records lastRefreshTime
     * and starts a background dashboard request. Its result returns as the
     * HTTP_GETCURRENTDASHBOARDBACKGROUND event, whose handler schedules the next refresh.
     */
    private void refresh() {
        Logs.d(DashBoardFragment.class, "REFRESH: " + user);
        Logs.df("dashboard_refresh", "Refresh called with this user: " +
                ((user == null) ? " user is null" : user.getId()));

        if (user == null) {
            return;
        } else {
            lastRefreshTime = new Date();
            // subscribeOn(io) runs the create block off the main thread. observeOn(main) only
            // affects the completion signal, which the empty subscribe ignores.
            compositeDisposable.add(Observable.create(emitter -> {
                Logs.d(DashBoardFragment.class, "__CAll");
                httpManager.getCurrentDashBoardBackground(FRAGMENT_TAG, user.getId(), true);
                emitter.onComplete();
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe());
        }
    }

    /**
     * refreshRunnable is kept in a field so that removeCallbacks receives the same instance that
     * was posted. A fresh method reference would not match, and the pending refresh would not be
     * removed.
     */
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = this::refresh;

    /**
     * Stops the swipe spinner, then drops any pending refresh before posting one for 60 seconds
     * later, so at most one refresh waits in refreshHandler. Without the remove, two responses at
     * t=0 and t=10s would schedule refreshes at 60s and 70s, and polling would keep multiplying.
     */
    private void setRefreshTiming() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, 60 * 1000);
    }

    /**
     * lastDataChangeTime records when checkOdometerChange last saw a higher odometer.
     * lastRefreshTime records when refresh last started a request. The mileage tap listener reads
     * both.
     */
    private Date lastDataChangeTime;
    private Date lastRefreshTime;

    /**
     * Starts at -1 so that the first reading, zero or above, counts as a change.
     */
    private double lastOdomoeter = -1;

    /**
     * Only a strictly larger reading counts. For example -1 then 1520.4 records a change, a repeat
     * of 1520.4 does not, and a lower value is ignored and leaves lastOdomoeter unchanged.
     */
    private void checkOdometerChange(final double newOdometer) {
        if (newOdometer > lastOdomoeter) {
            Logs.df("dashboard_refresh", "Odometer changed from " + lastOdomoeter + " to " + newOdometer);
            lastOdomoeter = newOdometer;
            lastDataChangeTime = new Date();
        }
    }

    /**
     * Attaches an empty argument bundle. Nothing in this class reads arguments.
     */
    public static DashBoardFragment newInstance() {
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The passed bundle is ignored, and the result is the same as newInstance().
     */
    public static DashBoardFragment newInstance(Bundle args) {
        return newInstance();
    }

    /**
     * Unregisters from both buses so no event reaches a destroyed fragment. It stops the poller
     * loop, cancels refresh subscriptions and removes the pending refresh so refreshHandler will
     * not call refresh on a dead fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }

        running = false;
        AppConf.putBoolean("running", running);
        compositeDisposable.dispose();
        compositeDisposable.clear();
        Logs.df("dashboard_refresh", "OnDestroy, remove refresh runnable");
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Clears running but does not persist it to AppConf. The refresh posted in refreshHandler
     * stays pending, so the minute refresh continues until onDestroy removes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        running = false;
    }

    /**
     * Requests insurance and the dashboard, re-enables the poller flag and refetches the
     * driver-change parameters. getInsurance uses httpManager directly, so this must follow init.
     */
    public void onComeToVisible() {
        getInsurance();
        getDashBoard(false);
        running = true;
        AppConf.putBoolean("running", running);
        getExtraDAta();
    }

    /**
     * Both outcomes post DISABLEMENU with !NEED_EXTRA_DATA. If need_extra_data comes back true the
     * payload is false. On an error the flag becomes false and the payload is true.
     */
    private void getExtraDAta() {
        Logs.d("getExtraDAta");
        BaseApiManager mgr = new BaseApiManager();
        mgr.getDriverChangeParameters().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(res -> {
            Logs.d("res: " + res.getNeed_extra_data());
            NEED_EXTRA_DATA = res.getNeed_extra_data();
            EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                    EventTypeEnum.DISABLEMENU, EventResultTypeEnum.ACTION,
                    !NEED_EXTRA_DATA));
            Logs.d("Send DISABLEMENU true");
        }, error -> {
            Logs.d("res: "+  error);
            NEED_EXTRA_DATA = false;
            EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                    EventTypeEnum.DISABLEMENU, EventResultTypeEnum.ACTION,
                    !NEED_EXTRA_DATA));
        });
    }

    /**
     * getDashBoard shows the loading dialog and requests the dashboard. If the mileage text is
     * already filled from an earlier load, it also runs an immediate refresh in place of any
     * pending one.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDashBoard(false);
        running = true;
        AppConf.putBoolean("running", running);

        Logs.d(DashBoardFragment.class, "onResume");
        if (!TextUtils.isEmpty(dashBoardMilage.getText())) {
            Logs.d(DashBoardFragment.class, "__resume, refresh");
            Logs.df("dashboard_refresh", "onResume, refresh data");
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.post(refreshRunnable);
        } else {
            Logs.df("dashboard_refresh", "onResume, dashBoardMilage isEmpty");
        }

        // Reads ROUTE_TYPEV2, then ROUTE_TYPE, then "U". The raw code is shown first and replaced
        // for the known letters, compared without case. With ROUTE_TYPEV2 unset and ROUTE_TYPE
        // "b", the text becomes the BUSINESS label. "U" or any unknown code stays as the raw
        // letter.
        String actRouteType = AppConf.getString("ROUTE_TYPEV2", AppConf.getString("ROUTE_TYPE", "U"));
        Logs.d("onResume.actRouteType: " + actRouteType);
        routeType.setText(actRouteType);

        if ("P".equalsIgnoreCase(actRouteType)) {
            routeType.setText(RouteType.PRIVATE.getText());
        } else if ("B".equalsIgnoreCase(actRouteType)) {
            routeType.setText(RouteType.BUSINESS.getText());
        } else if ("W".equalsIgnoreCase(actRouteType)) {
            routeType.setText(RouteType.TRAVEL_TO_WORK.getText());
        } else if ("H".equalsIgnoreCase(actRouteType)) {
            routeType.setText(RouteType.TRAVEL_TO_HOME.getText());
        }
    }

    /**
     * Sends an empty vehicle id when the customer has no vehicle. The customer itself is assumed
     * non-null. The start-km result is handled by HTTP_GETSTARTKMRESULT.
     */
    private void getStartKM() {
        String veichleID = "";
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        if (vehicle != null) {
            veichleID = vehicle.getId();
        }
        httpManager.getStartKM(SOURCE_TAG, veichleID);
    }

    /**
     * Same vehicle-id rule as getStartKM. The coefficient result drives showCalibrationAlert
     * through the HTTP_GETFUELCOEFFICIENT case.
     */
    private void getCoefficient() {
        String veichleID = "";
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        if (vehicle != null) {
            veichleID = vehicle.getId();
        }
        httpManager.getFuelCoefficient(SOURCE_TAG, veichleID);
    }

    /**
     * Asks for a starting odometer in a digits-only field. Cancel and a non-blank save both go on
     * to getCoefficient, so the calibration check follows either way. The save and the coefficient
     * request are sent back to back without waiting for the save result.
     */
    private void showStartKMAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(DictionaryUtil.getDictionaryEntry("PAGE_SETTINGS_MENU_0"));
        alert.setMessage(DictionaryUtil
                .getDictionaryEntry("INPUT_START_KM_POPUP"));
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(
                DictionaryUtil.getDictionaryEntry("INPUT_ANCHORTEXT"));
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String startKM = input.getText().toString();
                String veichleID = "";
                VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
                if (vehicle != null) {
                    veichleID = vehicle.getId();
                }
                // Blank or whitespace input shows an error alert, and its button opens this dialog
                // again, so the user stays in the loop until they enter a value or cancel.
                if (startKM.trim().length() == 0) {
                    UIUtil.showAlertMessage(getActivity(), DictionaryUtil
                            .getDictionaryEntry("ERROR_SETKM_VALUE"), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showStartKMAlert();
                                }
                            });
                } else {
                    httpManager.setStartKM(SOURCE_TAG, veichleID, startKM);
                    getCoefficient();
                }
            }
        });

        alert.setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getCoefficient();
                    }
                });

        alert.show();
    }

    /**
     * Shown by the set-driver tap when there is no logbook name or the route type is "U". OK opens
     * the logbook settings and Cancel only closes the dialog.
     */
    private void showsetDefaultLogbookAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(DictionaryUtil
                .getDictionaryEntry("MENU_LOGBOOK"));
        alert.setMessage(DictionaryUtil
                .getDictionaryEntry("ERROR_LOGBOOK_PARAMETERS"));

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                startActivity(new Intent(getActivity(), SettingsLogbookFragmentActivity.class));
            }
        });

        alert.setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        alert.show();
    }

    /**
     * doLogOff true shows the second-step prompt whatever the calibration state. Otherwise the
     * first-time prompt appears only for an uncalibrated vehicle while "AppCond_FirstStart" is
     * still true. A missing customer, vehicle or inner vehicle throws inside the try, and
     * is_calibrated stays false.
     */
    private void showCalibrationAlert(boolean doLogOff, String startData, double km) {
        boolean is_calibrated = false;
        try {
            is_calibrated = AppConf.getCustomer().getVehicle().getVehicle().isIs_calibrated();
        } catch (Exception e) {

        }
        if (doLogOff) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            // km is passed as a String ("" + km), so MessageFormat prints it as is instead of
            // applying locale number grouping. 1234.5 stays "1234.5" rather than "1,234.5".
            alert.setMessage(MessageFormat.format(
                    DictionaryUtil
                            .getDictionaryEntry("POPUP_FUEL_CALIBRATION_SECONDSTEP_TEXT"),
                    startData, "" + km));
            alert.setNeutralButton(
                    DictionaryUtil.getDictionaryEntry("BTN_CALIBRATION"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startActivity(new Intent(getActivity(),
                                    SettingsCalibrateFragmentActivity.class));
                        }
                    });
            alert.setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            alert.setCancelable(false);
            alert.show();
        } else if (!is_calibrated) {
            if (AppConf.getBoolean("AppCond_FirstStart", true) == true) {
                // The flag is cleared before the dialog is shown, so the first-time prompt appears
                // at most once until something resets "AppCond_FirstStart".
                AppConf.putBoolean("AppCond_FirstStart", false);

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage(DictionaryUtil
                        .getDictionaryEntry("POPUP_FUEL_CALIBRATION_TEXT"));
                alert.setNeutralButton(
                        DictionaryUtil.getDictionaryEntry("BTN_CALIBRATION"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                startActivity(new Intent(getActivity(),
                                        SettingsCalibrateFragmentActivity.class));
                            }
                        });
                alert.setNegativeButton(
                        DictionaryUtil.getDictionaryEntry("BTN_CANCEL"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                alert.setCancelable(false);
                alert.show();
            }
        }
    }

    /**
     * Re-registers when the current push token differs from the stored "AppCond_PushId", or the
     * vehicle id differs from the stored "pushVehicle". The new token is stored first and then
     * read back as the value sent. Customer and vehicle must be non-null.
     */
    private void registerPush() {
        Log.d("P_U_S_H", "registerPush");
        Log.d("P_U_S_H",
                "__VehicleNEW: " + AppConf.getCustomer().getVehicle().getId());
        Log.d("P_U_S_H",
                "__VehicleOLD: " + AppConf.getString("pushVehicle", ""));
        Log.d("P_U_S_H", "__getTokenNEW: " + FirebaseInstanceId.getInstance().getToken());
        Log.d("P_U_S_H", "__getTokenOLD: " + AppConf.getString("AppCond_PushId", ""));

        String token = FirebaseInstanceId.getInstance().getToken();
        if (!AppConf.getString("AppCond_PushId", "").equals(token) ||
                !AppConf.getCustomer().getVehicle().getId()
                        .equals(AppConf.getString("pushVehicle", ""))) {
            AppConf.putString("AppCond_PushId", token);
            Log.d("P_U_S_H", "__apiManager.registerPush");

            load(apiManager.registerPush(AppConf.getString("AppCond_PushId", "")),
                    jsonObject -> Log.d("P_U_S_H", "____registerPush succ"),
                    error -> Log.d("P_U_S_H", "____registerPush err: " + error));
        }
    }

    /**
     * Order matters. Views must be bound before any is touched, httpManager and both buses must be
     * wired before requests are sent, and user must be read before getDashBoard or refresh. init
     * requests no dashboard itself; that happens in onResume and onComeToVisible.
     */
    @Override
    public void init(View view) {
        // Bind components
        ButterKnife.bind(this, view);
        Tracker mTracker = MyApplication.getTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Navigation")
                .setAction("Dashboard").setLabel("").build());

        httpManager = new HttpManager();
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        httpManager.setEventBus(httpEventBus);
        user = AppConf.getCustomer().getUser();

        // "AppConf_AfterMultiAuth" is consumed once. Push registration runs and the flag is reset,
        // so later inits skip it.
        if (AppConf.getBoolean("AppConf_AfterMultiAuth", false)) {
            Logs.d("P_U_S_H", "httpManager.registerPushAtGoogle");
            registerPush();
            AppConf.putBoolean("AppConf_AfterMultiAuth", false);
        }

        // A first logbook handler that only opens the menu. setupUI replaces it once dashboard
        // data has loaded.
        btnLogBookMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENLOGBOOKMENU,
                        EventResultTypeEnum.ACTION, ""));

            }
        });

        httpManager.getTimeZone(httpEventBus, "HTTP_GETTIMEZONE");

        // Manager accounts never see the logbook, set-driver or master-state controls. setupUI,
        // showActualMasterStatus and setNonMaster apply the same rule.
        if (AppConf.getBoolean("manager", false)) {
            btnLogBookMenu.setVisibility(View.GONE);
            btnSetDriver.setVisibility(View.GONE);
            dashBoardMasterProcessIndicator.setVisibility(View.GONE);
        }

        running = true;
        AppConf.putBoolean("running", running);

        loadSettings();
        getExtraDAta();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Full redraw after a foreground load. It also attaches the tap listeners, writes the logbook
     * flag into the stored customer, and ends by dismissing progressDialog. It requires a non-null
     * response and a stored customer with user, vehicle and dashboard data.
     */
    private void setupUI() {

        // username is set here, so OBD key sets read before the first setupUI would use the prefix
        // "null" through string concatenation.
        username = AppConf.getCustomer().getUser().getId();

        // Visibility rules. When the logbook is enabled and the user is not a manager, a master
        // device shows the logbook button (plus the route row when NEED_EXTRA_DATA is set) and a
        // non-master shows the set-driver button. In any other case all three are hidden.
        if (AppConf.getCustomer() != null && AppConf.getCustomer().getDashBoardData() != null &&
                AppConf.getCustomer().getDashBoardData().isLogbook_enabled() && !AppConf
                .getBoolean("manager", false)) {
            if (AppConf.getCustomer().getDashBoardData().is_master()) {
                btnLogBookMenu.setVisibility(View.VISIBLE);
                btnSetDriver.setVisibility(View.GONE);
                if (NEED_EXTRA_DATA) {
                    routeTypeContainer.setVisibility(View.VISIBLE);
                } else {
                    routeTypeContainer.setVisibility(View.GONE);
                }
                dashBoardMasterProcessIndicator
                        .setTextByDictionaryKey("MASTER_DEVICE_PAIRED");
            } else {
                btnSetDriver.setVisibility(View.VISIBLE);
                btnLogBookMenu.setVisibility(View.GONE);
                routeTypeContainer.setVisibility(View.GONE);
                dashBoardMasterProcessIndicator
                        .setTextByDictionaryKey("MASTER_NOT_MASTER");
            }
        } else {
            btnLogBookMenu.setVisibility(View.GONE);
            btnSetDriver.setVisibility(View.GONE);
            routeTypeContainer.setVisibility(View.GONE);
        }

        // Replaces the init listener. The tap now refetches the driver-change parameters first: if
        // extra data is needed it opens DriverChangeActivity, and otherwise, or on error, it opens
        // the logbook menu.
        btnLogBookMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApiManager mgr = new BaseApiManager();
                mgr.getDriverChangeParameters().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).subscribe(res -> {
                    Logs.d("res: " + res.getNeed_extra_data());
                    NEED_EXTRA_DATA = res.getNeed_extra_data();
                    EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                            EventTypeEnum.DISABLEMENU, EventResultTypeEnum.ACTION,
                            !NEED_EXTRA_DATA));

                    if (NEED_EXTRA_DATA) {
                        Intent intent = new Intent(getActivity(), DriverChangeActivity.class);
                        startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                                EventTypeEnum.OPENLOGBOOKMENU,
                                EventResultTypeEnum.ACTION, ""));
                    }

                }, error -> {
                    Logs.d("res: "+  error);
                    NEED_EXTRA_DATA = false;
                    EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                            EventTypeEnum.DISABLEMENU, EventResultTypeEnum.ACTION,
                            !NEED_EXTRA_DATA));
                    EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                            EventTypeEnum.OPENLOGBOOKMENU,
                            EventResultTypeEnum.ACTION, ""));
                });
            }
        });

        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault()
                        .post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION,
                                ""));
            }
        });

        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        // Plate number
        dashBoardPlateNumber.setText(vehicle.getPlate_num());

        // Setup vehicle protection
        setUpProtectionUI();

        // Runs before mileage is drawn, so lastDataChangeTime moves only when the reported
        // odometer has gone up.
        checkOdometerChange(response.getOdometer());
        // Milage
        dashBoardMilage.setText(UIUtil.formatDoubleToTwoDecimal(response.getMileage()) + " " +
                DictionaryUtil
                        .getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));

        if (UIUtil.isCalibrated()) {
            // Average consumption
            dashBoardAvarageConsumption.setText(
                    UIUtil.formatDoubleToTwoDecimal(response.getConsumption_avg()) + " " +
                            DictionaryUtil
                                    .getDictionaryEntry(
                                            "PAGE_STAT_COL_FUEL_AVERAGE"));
            // The empty listener replaces the open-calibration listener left by an earlier
            // uncalibrated draw, so tapping a calibrated value does nothing.
            dashBoardAvarageConsumption.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Sum consumption
            dashBoardSumConsumption.setText(
                    UIUtil.formatDoubleToTwoDecimal(response.getConsumption_sum()) + " " +
                            DictionaryUtil
                                    .getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL"));
            dashBoardSumConsumption.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // Not calibrated: tapping opens the calibration screen
            dashBoardAvarageConsumption.setText(getString(R.string.not_calibrated));
            dashBoardAvarageConsumption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SettingsCalibrateFragmentActivity.class));
                }
            });
            dashBoardSumConsumption.setText(getActivity().getString(R.string.not_calibrated));
            dashBoardSumConsumption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SettingsCalibrateFragmentActivity.class));
                }
            });
        }

        // Fuel cost
        dashBoardFuelCost.setText(
                "" + UIUtil.formatDoubleToTwoDecimal(response.getConsumption_price()));

        // Driving time
        int hours = (int) (response.getTime());
        // Hours are the whole part and minutes the fraction times 60, truncated. A time of 2.75
        // shows 2 hours 45 minutes, and 1.999 shows 1 hour 59 minutes.
        int minutes = (int) ((response.getTime() - ((int) response.getTime())) * 60);
        dashBoardDrivingTime
                .setText(hours + " " + DictionaryUtil.getDictionaryEntry(
                        "PAGE_STAT_COL_TIME") + " " + minutes + " " + DictionaryUtil
                        .getDictionaryEntry(
                                "PAGE_STAT_COL_TIME_MINUTE"));

        // Error count
        dashBoardErrorCountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OBDErrorCodesCategoryFragmentActivity
                        .class);
                getActivity().startActivity(intent);
            }
        });
        // The error layout appears only for a positive count. Zero or a negative value hides it,
        // and the tap listener above opens the OBD error categories.
        int obdErrors = response.getOBDErrors();
        if (obdErrors > 0) {
            dashBoardErrorCountLayout.setVisibility(View.VISIBLE);
            dashBoardErrorCount.setText("" + obdErrors);
        } else {
            dashBoardErrorCountLayout.setVisibility(View.GONE);
        }

        // Vehicle state index
        dashBoardVehicleStateIndex.setText("" + vehicle.getHappy_index());

        // Wifi data
        dashBoardWifiData.setText(response.getWifi() + " MB");

        // Stars
        setUpStars();

        // Insurance
        getInsurance();

        // Both navigation buttons log an analytics event, then post a start event on the default
        // bus with no payload. The actual navigation is left to whichever subscriber handles that
        // event.
        dashBoardFragmentBtnTerminal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker mTracker = MyApplication.getTracker();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Navigation")
                        .setAction("Terminal from Dashboard").setLabel("").build());

                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.STARTTERMINAL,
                        EventResultTypeEnum.ACTION, null));
            }
        });

        dashBoardFragmentBtnBehavior.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker mTracker = MyApplication.getTracker();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Navigation")
                        .setAction("Statistics from Dashboard").setLabel("").build());
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.STARTSTAT,
                        EventResultTypeEnum.ACTION, null));
            }
        });

        // Builds help bubbles centred on four buttons plus a square bubble at the screen centre,
        // using stored screen size or 480x800. With those defaults the centre bubble sits at (240,
        // 400).
        btnInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<TipsElement> tipsElements = new ArrayList<TipsElement>();

                tipsElements.add(new TipsElement(ViewHelper
                        .getViewCenter(dashBoardFragmentBtnTerminal,
                                getActivity()), TYPE.CIRCLE, "TIPS_DASHBOARD_PLATE"));

                tipsElements.add(new TipsElement(ViewHelper
                        .getViewCenter(dashBoardFragmentBtnInsurance,
                                getActivity()), TYPE.CIRCLE, "TIPS_DASHBOARD_INSURANCE"));

                tipsElements.add(new TipsElement(ViewHelper
                        .getViewCenter(dashBoardFragmentBtnBehavior,
                                getActivity()), TYPE.CIRCLE, "TIPS_DASHBOARD_VEMOCOINDEX"));

                tipsElements
                        .add(new TipsElement(ViewHelper.getViewCenter(dashBoardFragmentBtnProtection,
                                getActivity()), TYPE.CIRCLE, "TIPS_DASHBOARD_PROTECTION"));

                tipsElements.add(new TipsElement(new Point(
                        AppConf.getInt("AppConf_ScreenWidth", 480) / 2,
                        AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TYPE.SQUARE,
                        "TIPS_DASHBOARD_MAIN"));

                Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
                startActivity(intent);
            }
        });

        // Copies logbook_enabled from the dashboard data into the stored user and saves the
        // customer. The local user declared below shadows the user field.
        boolean logBook = AppConf.getCustomer().getDashBoardData().isLogbook_enabled();
        Customer customer = AppConf.getCustomer();
        UserJsonStruct user = customer.getUser();
        user.setLogbookEnabled(logBook);
        customer.setUser(user);
        AppConf.putCustomer(customer);


        // Proceeds only with a non-empty logbook name and a ROUTE_TYPE other than "U" (an unset
        // ROUTE_TYPE counts as "U"). It then checks driver-change parameters. Extra data opens
        // DriverChangeActivity. Otherwise, or on error, it shows a loading dialog and sends
        // updateMaster with the current master flag, and the HTTP_SETMASTER handlers take it from
        // there.
        btnSetDriver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("QQQ", "AppConf.getCustomer().getLogbookName(): " + AppConf.getCustomer().getLogbookName());
                Log.d("QQQ", "ROUTE_TYPE: " + AppConf.getString("ROUTE_TYPE", "nincs"));

                if (AppConf.getCustomer().getLogbookName() != null && !AppConf.getCustomer().getLogbookName().isEmpty() &&
                        !"U".equalsIgnoreCase(AppConf.getString("ROUTE_TYPE", "U"))) {
                    BaseApiManager mgr = new BaseApiManager();
                    mgr.getDriverChangeParameters().observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).subscribe(res -> {
                        Logs.d("res: " + res.getNeed_extra_data());
                        NEED_EXTRA_DATA = res.getNeed_extra_data();
                        EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                                EventTypeEnum.DISABLEMENU, EventResultTypeEnum.ACTION,
                                !NEED_EXTRA_DATA));

                        if (NEED_EXTRA_DATA) {
                            Intent intent = new Intent(getActivity(), DriverChangeActivity.class);
                            startActivity(intent);
                        } else {
                            progressDialog = UIUtil.showProgressFragment(getActivity(),
                                    DictionaryUtil.getDictionaryEntry(
                                            "POPUP_TEXT_LOADING"));
                            boolean is_master = AppConf.getCustomer().getDashBoardData().is_master();
                            httpManager.updateMaster(SOURCE_TAG, is_master);
                        }
                    }, error -> {
                        Logs.d("res: "+  error);
                        NEED_EXTRA_DATA = false;
                        EventBus.getDefault().post(new Event(FRAGMENT_TAG,
                                EventTypeEnum.DISABLEMENU, EventResultTypeEnum.ACTION,
                                !NEED_EXTRA_DATA));
                        progressDialog = UIUtil.showProgressFragment(getActivity(),
                                DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                        boolean is_master = AppConf.getCustomer().getDashBoardData().is_master();
                        httpManager.updateMaster(SOURCE_TAG, is_master);
                    });
                } else {
                    showsetDefaultLogbookAlert();
                }
            }
        });

        // Collects the last refresh time and the last odometer change into one text, with a blank
        // line between them when both exist.
        dashBoardMilage.setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            if (lastRefreshTime != null) {
                sb.append("Utols\u00f3 friss\u00edt\u00e9s:\n");
                sb.append(DateUtil.getDateAsString(lastRefreshTime, "yyyy-MM-dd HH:mm:ss"));
            }
            if (lastDataChangeTime != null) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append("\n\n");
                }
                sb.append("Utols\u00f3 km v\u00e1ltoz\u00e1s:\n");
                sb.append(DateUtil.getDateAsString(lastDataChangeTime, "yyyy-MM-dd HH:mm:ss"));
            }
            if (!TextUtils.isEmpty(sb.toString())) {
            }
        });

        // Clearing progressIsVisible lets the next getDashBoard show a new loading dialog.
        UIUtil.dismissProgressFragment(progressDialog);
        progressIsVisible = false;
    }

    /**
     * Partial redraw for background results. It leaves out plate, stars, insurance, state index,
     * listeners other than protection and consumption, and the logbook or master controls, which
     * keep whatever the last setupUI drew.
     */
    private void setupUIBackground() {
        // Setup vehicle protection
        setUpProtectionUI();
        checkOdometerChange(response.getOdometer());
        // Milage
        dashBoardMilage.setText(UIUtil.formatDoubleToTwoDecimal(response.getMileage())
                + " " + DictionaryUtil
                .getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));

        if (UIUtil.isCalibrated()) {
            // Average consumption
            dashBoardAvarageConsumption.setText(UIUtil.formatDoubleToTwoDecimal(response.
                    getConsumption_avg()) + " " + DictionaryUtil
                    .getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE"));
            // As in setupUI, an empty listener overwrites a leftover open-calibration listener.
            dashBoardAvarageConsumption.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Sum consumption
            dashBoardSumConsumption.setText(UIUtil.formatDoubleToTwoDecimal(response.
                    getConsumption_sum()) + " " + DictionaryUtil
                    .getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL"));
            dashBoardSumConsumption.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // Not calibrated: tapping opens the calibration screen
            dashBoardAvarageConsumption.setText(getString(R.string.not_calibrated));
            dashBoardAvarageConsumption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SettingsCalibrateFragmentActivity.class));
                }
            });
            dashBoardSumConsumption.setText(getString(R.string.not_calibrated));
            dashBoardSumConsumption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SettingsCalibrateFragmentActivity.class));
                }
            });
        }

        // Fuel cost
        dashBoardFuelCost.setText("" + UIUtil.
                formatDoubleToTwoDecimal(response.getConsumption_price()));

        // Driving time
        int hours = (int) (response.getTime());
        // Same split as setupUI: 3.5 shows 3 hours 30 minutes.
        int minutes = (int) ((response.getTime() - ((int) response.getTime())) * 60);
        dashBoardDrivingTime.setText(hours + " " + DictionaryUtil
                .getDictionaryEntry("PAGE_STAT_COL_TIME") + " " + minutes + " " +
                DictionaryUtil.getDictionaryEntry(
                        "PAGE_STAT_COL_TIME_MINUTE"));

        // Error count
        int obdErrors = response.getOBDErrors();
        if (obdErrors > 0) {
            dashBoardErrorCountLayout.setVisibility(View.VISIBLE);
            dashBoardErrorCount.setText("" + obdErrors);
        } else {
            dashBoardErrorCountLayout.setVisibility(View.GONE);
        }

        // Wifi data
        dashBoardWifiData.setText(response.getWifi() + " MB");

    }


    /**
     * Hides every stored key through clearObdShow, then shows each selected key. Views are found
     * by resource name, so key "speed" uses the ids speed_dash and speed_value, and with data
     * {"speed":"80"} and unit "km/h" the text is "80 km/h". A key missing from data throws
     * JSONException for that key only, and the loop goes on.
     */
    private void setupObdShow(JSONObject data) {
        clearObdShow();
        HashSet<String> OBDkeys = new HashSet<>();

        Set<String> obdKeys = AppConf.getStringSet(username + "selectedObdKeys");
        if (obdKeys != null) {
            for (String value : obdKeys) {
                try {
                    // getIdentifier returns 0 for an unknown name. The null check below then skips
                    // keys that have no layout on screen.
                    int dashtext = getResources().getIdentifier(value + "_dash", "id",
                            getActivity().getPackageName());
                    LinearLayout dashLyout = (LinearLayout) getActivity().findViewById(dashtext);
                    if (dashLyout != null) {
                        dashLyout.setVisibility(View.VISIBLE);
                        String dataValue = data.getString(value);
                        String units = (String) OBDkeysArray.get(value);
                        // A null or empty unit leaves the raw value without a suffix.
                        if (units != null && units.length() > 0) {
                            dataValue = dataValue + " " + units;
                        }
                        int textShow = getResources().getIdentifier(value + "_value", "id",
                                getActivity().getPackageName());
                        TextViewPlus textShowTitle =
                                (TextViewPlus) getActivity().findViewById(textShow);
                        textShowTitle.setText(dataValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Resets each stored OBD key to "0" and hides its layout. The broad catch keeps one key's
     * failure, such as a missing value view, from stopping the rest.
     */
    private void clearObdShow() {
        HashSet<String> OBDkeys = new HashSet<>();
        Set<String> obdKeys = AppConf.getStringSet(username + "obdkeys");
        if (obdKeys != null) {
            for (String value : obdKeys) {
                try {
                    int dashtext = getResources().getIdentifier(value + "_dash", "id",
                            getActivity().getPackageName());

                    LinearLayout dashLyout = (LinearLayout) getActivity().findViewById(dashtext);
                    if (dashLyout != null) {
                        int textShow = getResources().getIdentifier(value + "_value", "id",
                                getActivity().getPackageName());
                        TextViewPlus textShowOBJ =
                                (TextViewPlus) getActivity().findViewById(textShow);
                        textShowOBJ.setText("0");
                        dashLyout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws master or non-master state from the stored dashboard data, with managers treated as
     * non-master. It posts MASTERPROCESS with the matching dictionary text to the main activity's
     * tag.
     */
    private void showActualMasterStatus() {
        if (AppConf.getCustomer().getDashBoardData().is_master()
                && !AppConf.getBoolean("manager", false)) {
            dashBoardMasterProcessIndicator.setTextByDictionaryKey(
                    "MASTER_DEVICE_PAIRED");
            btnLogBookMenu.setVisibility(View.VISIBLE);
            btnSetDriver.setVisibility(View.GONE);
            EventBus.getDefault().post(new Event("activity.MainFragmentActivity",
                    EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil
                    .getDictionaryEntry("MASTER_DEVICE_PAIRED")));
        } else {
            dashBoardMasterProcessIndicator.setTextByDictionaryKey(
                    "MASTER_NOT_MASTER");
            btnLogBookMenu.setVisibility(View.GONE);
            routeTypeContainer.setVisibility(View.GONE);
            if (!AppConf.getBoolean("manager", false)) {
                btnSetDriver.setVisibility(View.VISIBLE);
                routeTypeContainer.setVisibility(View.GONE);
            } else {
                btnSetDriver.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new Event("activity.MainFragmentActivity",
                    EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil
                    .getDictionaryEntry("MASTER_NOT_MASTER")));
        }
    }

    /**
     * With no current insurance, or an empty insurances list, it shows the no-insurance title and
     * the tap opens the insurer list. Otherwise it shows the logo and discount, and the tap opens
     * insurance history.
     */
    private void setupInsurance() {
        InsuranceJsonStruct insurance = AppConf.getCustomer().getInsurance();
        if (insurance == null || AppConf.getCustomer().getInsurances() == null
                || AppConf.getCustomer().getInsurances().size() <= 0) {
            dashBoardInsurance.setVisibility(View.VISIBLE);
            dashBoardInsurance
                    .setTextByDictionaryKey("PAGE_DASHBOARD_NOINSURANCE_TITLE");
            dashBoardInsuranceDiscount.setVisibility(View.GONE);
            dashBoardInsuranceImage.setVisibility(View.GONE);

            dashBoardFragmentBtnInsurance.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker mTracker = MyApplication.getTracker();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Navigation")
                            .setAction("Insurance from Dashboard").setLabel("").build());
                    EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.STARTINSURERS,
                            EventResultTypeEnum.ACTION, null));
                }
            });
        } else {
            dashBoardInsurance.setVisibility(View.GONE);
            // An AsyncTask can execute only once, so each redraw starts a new download task for
            // the logo.
            new DownloadImageTask(dashBoardInsuranceImage).execute(insurance.getUrl_logo());

            dashBoardInsuranceDiscount.setVisibility(View.VISIBLE);
            String discount = DictionaryUtil
                    .getDictionaryEntry("INSURANCE_DISCOUNT");
            // With a null percent the discount view is visible but keeps whatever text it had
            // before.
            if (insurance.getDiscount_percent() != null) {
                dashBoardInsuranceDiscount.setText(
                        MessageFormat.format(discount, "" + insurance.getDiscount_percent()));
            }

            dashBoardFragmentBtnInsurance.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker mTracker = MyApplication.getTracker();
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Navigation")
                            .setAction("Insurance from Dashboard").setLabel("").build());
                    EventBus.getDefault().post(new Event(SOURCE_TAG,
                            EventTypeEnum.STARTINSURERHISTORY, EventResultTypeEnum.ACTION, null));
                }
            });
        }
    }

    /**
     * Shows one loading dialog at most. If httpManager does not exist yet, it only creates it and
     * registers both buses, sending no request. The dashboard is requested only when the manager
     * already exists. fromOnResume is not read.
     */
    private void getDashBoard(boolean fromOnResume) {
        if (!progressIsVisible) {
            progressIsVisible = true;
            progressDialog = UIUtil.showProgressFragment(getActivity(),
                    DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        }

        if (httpManager == null) {
            httpManager = new HttpManager();
            if (!httpEventBus.isRegistered(this)) {
                httpEventBus.register(this);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            httpManager.setEventBus(httpEventBus);
        } else {
            httpManager.getCurrentDashBoard(SOURCE_TAG, user.getId(), false);
        }
    }

    /**
     * OK and FAILURE for HTTP_GETINSURANCE both call setupInsurance, so the view reflects the
     * stored customer data either way.
     */
    private void getInsurance() {
        httpManager.getCurrentInsurance(httpEventBus, SOURCE_TAG);
    }

    /**
     * Each star covers 20 points of the rounded-up fraction, half at one threshold and full at the
     * next. Star 1 goes half above 5 and full above 10, then star 2 half above 20 and full above
     * 30, and so on up to star 5 full above 90. For example 47.2 rounds up to 48: star 1 and star
     * 2 full, star 3 half. All five stars are reset first so a lower score clears old stars.
     */
    private void setUpStars() {
        double fraction = response.getFraction();
        int ceil = (int) Math.ceil(fraction);

        dashBoardStar1.setImageResource(R.drawable.star_empty);
        dashBoardStar2.setImageResource(R.drawable.star_empty);
        dashBoardStar3.setImageResource(R.drawable.star_empty);
        dashBoardStar4.setImageResource(R.drawable.star_empty);
        dashBoardStar5.setImageResource(R.drawable.star_empty);

        if (ceil > 5) {
            dashBoardStar1.setImageResource(R.drawable.star_half);
            if (ceil > 10) {
                dashBoardStar1.setImageResource(R.drawable.star_full);
                if (ceil > 20) {
                    dashBoardStar2.setImageResource(R.drawable.star_half);
                    if (ceil > 30) {
                        dashBoardStar2.setImageResource(R.drawable.star_full);
                        if (ceil > 40) {
                            dashBoardStar3.setImageResource(R.drawable.star_half);
                            if (ceil > 50) {
                                dashBoardStar3.setImageResource(R.drawable.star_full);
                                if (ceil > 60) {
                                    dashBoardStar4.setImageResource(R.drawable.star_half);
                                    if (ceil > 70) {
                                        dashBoardStar4.setImageResource(R.drawable.star_full);
                                        if (ceil > 80) {
                                            dashBoardStar5.setImageResource(R.drawable.star_half);
                                            if (ceil > 90) {
                                                dashBoardStar5.setImageResource(R.drawable.star_full);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The icon follows the stored protected flag. The listener captures that flag and sends the
     * opposite, "0" to unprotect or "1" to protect. The value is fixed at bind time, so this
     * method is re-run after every change: on PROTECTEDCHANGED, and after HTTP_SETSECURITYSTATUS
     * leads to HTTP_GETCURRENTVEHICLES.
     */
    private void setUpProtectionUI() {
        boolean isProtected = AppConf.getCustomer().getVehicle().isProtected();
        if (isProtected) {
            dashBoardProtectionImage.setImageResource(R.drawable.icon_lock);
        } else {
            dashBoardProtectionImage.setImageResource(R.drawable.icon_unlock);
        }
        dashBoardFragmentBtnProtection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker mTracker = MyApplication.getTracker();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                        .setAction("Protection (ON,OFF)").setLabel("").build());
                Tracker mTracker2 = MyApplication.getTracker();
                mTracker2.send(new HitBuilders.EventBuilder().setCategory("Action")
                        .setAction("Protection from Dashboard").setLabel("")
                        .build());
                progressDialogProtection = UIUtil.showProgressFragment(getActivity(),
                        DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManager.setDeviceSecurtiyStatus(SOURCE_TAG, AppConf.getCustomer().getVehicle()
                        .getId(), isProtected ? "0" : "1");
            }
        });

    }

    /**
     * Shows the non-master state, with the set-driver button only for non-managers, and persists
     * is_master false into the stored dashboard data. That data must be non-null.
     */
    public void setNonMaster() {
        dashBoardMasterProcessIndicator
                .setTextByDictionaryKey("MASTER_NOT_MASTER");
        btnLogBookMenu.setVisibility(View.GONE);
        routeTypeContainer.setVisibility(View.GONE);
        if (!AppConf.getBoolean("manager", false)) {
            btnSetDriver.setVisibility(View.VISIBLE);
        } else {
            btnSetDriver.setVisibility(View.GONE);
        }
        Customer customer = AppConf.getCustomer();
        DashBoardJsonStruct dashBoardData = customer.getDashBoardData();
        dashBoardData.setIs_master(false);
        customer.setDashBoardData(dashBoardData);
        AppConf.putCustomer(customer);
    }

    /**
     * greenrobot EventBus delivers events to methods named onEventMainThread on the main thread
     * for each bus the fragment is registered on. Event types not listed in a branch are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETFUELCOEFFICIENT:
                        FuelCoefficientJsonStruct fuelCoefficient = (FuelCoefficientJsonStruct)
                                event.getResponse();
                        // With data present, a run distance of at least 100 and km_end 0 gives the
                        // second-step alert, e.g. run 150 shows "150.0". A run distance of 0 with
                        // km_start 0 gives the first-time path. Other combinations show nothing.
                        // Null data also takes the first-time path.
                        if (fuelCoefficient.getData() != null) {
                            if (fuelCoefficient.getData().getRun_distance() >= 100.0 &&
                                    fuelCoefficient.getData().getKm_end() == 0) {

                                showCalibrationAlert(true,
                                        fuelCoefficient.getData().getDate_start(),
                                        fuelCoefficient.getData().getRun_distance());
                            } else {
                                if (fuelCoefficient.getData().getRun_distance() == 0.0
                                        && fuelCoefficient.getData().getKm_start() == 0) {
                                    showCalibrationAlert(false, null, 0);
                                }
                            }

                        } else {
                            showCalibrationAlert(false, null, 0);
                        }

                        break;
                    // The start-km chain is: ask for the start km, save it, fetch the coefficient,
                    // then show the calibration alert. On failure the chain skips straight to the
                    // coefficient.
                    case HTTP_GETSTARTKMRESULT:
                        showStartKMAlert();
                        break;
                    case HTTP_GETGOLODASHBOARD:
                        // Expects a JSON string shaped as data.obd.keys, an array of key-to-unit
                        // objects, and data.obd.data, the values. A missing part throws
                        // JSONException, which is logged, and the OBD views are left unchanged.
                        String obrResponse = (String) event.getResponse();
                        JSONObject dataJSON;
                        JSONObject obd;
                        JSONArray keysArray;

                        HashSet<String> OBDkeysConect = new HashSet<>();
                        Set<String> obdKeys = AppConf.getStringSet(username + "obdkeys");
                        try {
                            obd = new JSONObject(obrResponse).getJSONObject("data")
                                    .getJSONObject("obd");
                            keysArray = obd.getJSONArray("keys");
                            dataJSON = obd.getJSONObject("data");

                            // Keys and units are captured only the first time, when nothing is
                            // stored under username+"obdkeys". For example keys [{"speed":"km/h"}]
                            // stores {"speed"} and maps speed to km/h.
                            if (obdKeys == null) {
                                HashSet<String> OBDkeys = new HashSet<>();
                                for (int i = 0; i < keysArray.length(); i++) {
                                    JSONObject obj = keysArray.getJSONObject(i);
                                    Iterator<?> keys = obj.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        OBDkeys.add(key);
                                        OBDkeysArray.put(key, obj.getString(key));
                                    }
                                }
                                AppConf.putStringSet(username + "obdkeys", OBDkeys);
                            }

                            setupObdShow(dataJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case HTTP_SETSTARTKMRESULT:
                        Toast.makeText(getActivity(),
                                DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), Toast.LENGTH_SHORT).show();
                        break;

                    case HTTP_STARTKMRESULT:
                        getCoefficient();
                        break;

                    case HTTP_GETCURRENTDASHBOARD:
                        // A foreground load redraws everything, then schedules the next refresh
                        // one minute out.
                        response = (DashBoardJsonStruct) event.getResponse();
                        setupUI();
                        if (!refreshThreadStarted) {
                            refreshThreadStarted = true;
                        }

                        Logs.df("dashboard_refresh", "setRefreshTiming called: OK.HTTP_GETCURRENTDASHBOARD");
                        setRefreshTiming();
                        break;
                    case HTTP_GETCURRENTDASHBOARDBACKGROUND:
                        // A background result can also close the loading dialog from onResume or a
                        // retry, because refresh answers through this event.
                        response = (DashBoardJsonStruct) event.getResponse();
                        setupUIBackground();
                        if (progressIsVisible) {
                            UIUtil.dismissProgressFragment(progressDialog);
                            progressIsVisible = false;
                        }

                        Logs.df("dashboard_refresh", "setRefreshTiming called: OK.HTTP_GETCURRENTDASHBOARDBACKGROUND");
                        setRefreshTiming();
                        break;

                    case HTTP_SETMASTER:
                        // Here true means not master, and managers are also drawn as non-master.
                        // In the master branch progressDialog stays open until the HTTP_POSTROUTES
                        // result that setRouteType leads to.
                        boolean isManage = (Boolean) event.getResponse();
                        UIUtil.showHintMessage(getActivity(),
                                DictionaryUtil.getDictionaryEntry(
                                        "DRIVERSTATUS_SUCCESS_SAVE"));
                        if (isManage || AppConf.getBoolean("manager", false)) {
                            UIUtil.dismissProgressFragment(progressDialog);
                            dashBoardMasterProcessIndicator
                                    .setTextByDictionaryKey("MASTER_NOT_MASTER");
                            btnLogBookMenu.setVisibility(View.GONE);
                            routeTypeContainer.setVisibility(View.GONE);
                            if (!AppConf.getBoolean("manager", false)) {
                                btnSetDriver.setVisibility(View.VISIBLE);
                            } else {
                                btnSetDriver.setVisibility(View.GONE);
                            }
                            EventBus.getDefault().post(new Event("activity.MainFragmentActivity",
                                    EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION,
                                    DictionaryUtil
                                            .getDictionaryEntry("MASTER_NOT_MASTER")));
                        } else {
                            dashBoardMasterProcessIndicator
                                    .setTextByDictionaryKey("MASTER_DEVICE_PAIRED");
                            btnLogBookMenu.setVisibility(View.VISIBLE);
                            btnSetDriver.setVisibility(View.GONE);
                            EventBus.getDefault().post(new Event("activity.MainFragmentActivity",
                                    EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION,
                                    DictionaryUtil
                                            .getDictionaryEntry("MASTER_DEVICE_PAIRED")));
                            EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENLOGBOOKMENU,
                                    EventResultTypeEnum.ACTION, ""));

                            setRouteType();
                        }
                        break;

                    // Success and failure both close the dialog left open by the HTTP_SETMASTER
                    // master branch.
                    case HTTP_POSTROUTES:
                        UIUtil.dismissProgressFragment(progressDialog);
                        break;

                    // After a driver change succeeds, the route-type row is shown.
                    case DRIVER_CHANE_SUCCESS:
                        routeTypeContainer.setVisibility(View.VISIBLE);

                        break;


                    // Closes the protection dialog, then refetches vehicles. The
                    // HTTP_GETCURRENTVEHICLES result rebinds the protection toggle with the new
                    // state.
                    case HTTP_SETSECURITYSTATUS:
                        UIUtil.dismissProgressFragment(progressDialogProtection);
                        // Refresh customer data
                        httpManager.getCurrentVehicles(SOURCE_TAG);
                        break;
                    case HTTP_GETCURRENTVEHICLES:
                        setUpProtectionUI();
                        break;
                    case HTTP_GETINSURANCE:
                        setupInsurance();
                        break;
                    // Opens the returned string as a PDF through ACTION_VIEW. startActivity throws
                    // ActivityNotFoundException when no installed app handles that type.
                    case HTTP_GETMENETLEVEL:
                        Uri uri = Uri.parse((String) event.getResponse());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/pdf");
                        startActivity(intent);
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    // A failed coefficient request is treated as missing data and takes the
                    // first-time calibration path.
                    case HTTP_GETFUELCOEFFICIENT:
                        showCalibrationAlert(false, null, 0);
                        break;
                    case HTTP_GETSTARTKMRESULT:
                        getCoefficient();
                        break;
                    case HTTP_GETGOLODASHBOARD:
                        // On failure every stored OBD key is zeroed and hidden.
                        clearObdShow();
                        break;

                    // Shows a retry alert. Retry shows the loading dialog and runs refresh at
                    // once, so its result comes back as the background event. OK finishes the host
                    // activity.
                    case HTTP_GETCURRENTDASHBOARD:
                        UIUtil.dismissProgressFragment(progressDialog);
                        progressIsVisible = false;
                        // Redraws with the previous response. On a first load that failed,
                        // response is still null and nothing is redrawn.
                        if (response != null) {
                            setupUI();
                        }

                        Logs.df("dashboard_refresh", "FAILURE.HTTP_GETCURRENTDASHBOARD -> " + event.getResponse());
                        UIUtil.showRetryAlertMessage(getActivity(),
                                DictionaryUtil
                                        .getDictionaryEntry("ERROR_TRY_AGAIN"),
                                new RetryListener() {
                                    @Override
                                    public void onRetryPressed() {
                                        if (!progressIsVisible) {
                                            progressIsVisible = true;
                                            progressDialog = UIUtil.showProgressFragment(
                                                    getActivity(),
                                                    DictionaryUtil
                                                            .getDictionaryEntry(
                                                                    "POPUP_TEXT_LOADING"));
                                        }
                                        refreshHandler.removeCallbacks(refreshRunnable);
                                        refreshHandler.post(refreshRunnable);
                                    }

                                    @Override
                                    public void onOkPressed() {
                                        getActivity().finish();
                                    }
                                });

                        break;

                    // Only when nothing has ever been drawn (empty mileage) does a background
                    // failure ask to retry. Otherwise the next attempt is scheduled quietly, so a
                    // passing error keeps polling every minute.
                    case HTTP_GETCURRENTDASHBOARDBACKGROUND:
                        Logs.df("dashboard_refresh", "setRefreshTiming called: FAILURE.HTTP_GETCURRENTDASHBOARDBACKGROUND");
                        if (progressIsVisible) {
                            UIUtil.dismissProgressFragment(progressDialog);
                            progressIsVisible = false;
                        }
                        if (TextUtils.isEmpty(dashBoardMilage.getText())) {
                            UIUtil.showRetryAlertMessage(getActivity(),
                                    DictionaryUtil
                                            .getDictionaryEntry("ERROR_TRY_AGAIN"),
                                    new RetryListener() {
                                        @Override
                                        public void onRetryPressed() {
                                            if (!progressIsVisible) {
                                                progressIsVisible = true;
                                                progressDialog = UIUtil.showProgressFragment(
                                                        getActivity(),
                                                        DictionaryUtil
                                                                .getDictionaryEntry(
                                                                        "POPUP_TEXT_LOADING"));
                                            }
                                            refreshHandler.removeCallbacks(refreshRunnable);
                                            refreshHandler.post(refreshRunnable);
                                        }

                                        @Override
                                        public void onOkPressed() {
                                            getActivity().finish();
                                        }
                                    });
                        } else {
                            setRefreshTiming();
                        }
                        break;

                    // This dismisses the loading dialog that the set-driver tap stored in
                    // progressDialog.
                    case HTTP_SETMASTER:
                        UIUtil.dismissProgressFragment(progressDialog);
                        UIUtil.showHintMessage(getActivity(), DictionaryUtil.getDictionaryEntry(
                                "DRIVERSTATUS_ERROR_TRY_AGAIN"));
                        break;
                    // Closes the protection dialog and leaves the toggle unchanged, since it still
                    // holds the pre-tap state.
                    case HTTP_SETSECURITYSTATUS:
                        UIUtil.dismissProgressFragment(progressDialogProtection);
                        UIUtil.showAlertMessage(getActivity(),
                                DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        break;
                    // Falls back to the stored customer insurance data.
                    case HTTP_GETINSURANCE:
                        setupInsurance();
                        break;
                    case HTTP_POSTROUTES:
                        UIUtil.dismissProgressFragment(progressDialog);
                        break;
                    case HTTP_REGISTERPUSH:
                        UIUtil.showAlertMessage(getActivity(),
                                DictionaryUtil.getDictionaryEntry("ERROR_GOOGLE_PUSH_FAILED"));
                        break;

                }
                break;
            // ACTION events come from other screens on the default bus rather than from HTTP
            // results.
            case ACTION:
                switch (event.getEventType()) {
                    // Persists the new protected flag into the stored vehicle, then rebinds the
                    // toggle so the next tap sends the opposite value.
                    case PROTECTEDCHANGED:
                        boolean isProtected = (Boolean) event.getResponse();
                        Log.i(LOG_TAG, "isProtect: " + isProtected);
                        Customer customer = AppConf.getCustomer();
                        VehicleJsonStruct vehicle = customer.getVehicle();
                        vehicle.setProtected(isProtected);
                        customer.setVehicle(vehicle);
                        AppConf.putCustomer(customer);
                        setUpProtectionUI();
                        break;
                    case MASTERCHANGED:
                        // Here true means master, the reverse of HTTP_SETMASTER. The manager flag
                        // still forces the non-master display.
                        boolean isManage = (Boolean) event.getResponse();
                        if (!isManage || AppConf.getBoolean("manager", false)) {
                            dashBoardMasterProcessIndicator
                                    .setTextByDictionaryKey("MASTER_NOT_MASTER");
                            btnLogBookMenu.setVisibility(View.GONE);
                            routeTypeContainer.setVisibility(View.GONE);
                            if (!AppConf.getBoolean("manager", false)) {
                                btnSetDriver.setVisibility(View.VISIBLE);
                            } else {
                                btnSetDriver.setVisibility(View.GONE);
                            }
                            EventBus.getDefault().post(new Event("activity.MainFragmentActivity",
                                    EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION,
                                    DictionaryUtil
                                            .getDictionaryEntry("MASTER_NOT_MASTER")));
                        } else {
                            dashBoardMasterProcessIndicator
                                    .setTextByDictionaryKey("MASTER_DEVICE_PAIRED");
                            btnLogBookMenu.setVisibility(View.VISIBLE);
                            btnSetDriver.setVisibility(View.GONE);
                            EventBus.getDefault().post(new Event("activity.MainFragmentActivity",
                                    EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION,
                                    DictionaryUtil
                                            .getDictionaryEntry("MASTER_DEVICE_PAIRED")));

                        }
                        break;


                }
                break;

        }
    }

    /**
     * Returns true when there is no parent container or a saved-state bundle is present.
     */
    @Override
    protected boolean dropView(final ViewGroup viewGroup, final Bundle bundle) {
        return viewGroup == null || bundle != null;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dashboard;
    }

    /**
     * Downloads one image on a background thread and sets it on the given view in onPostExecute.
     * On any failure the result is null and the view's bitmap is cleared.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Called with no URL, it throws instead of downloading.
            if (urls.length <= 0) {
                throw new IllegalArgumentException("Minimum egy url-t meg kell adni");
            }

            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                HttpGet httpRequest = null;

                httpRequest = new HttpGet(URI.create(urldisplay));

                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient
                        .execute(httpRequest);

                HttpEntity entity = response.getEntity();
                // Buffers the whole body in memory before decoding. Aborting the request
                // afterwards then drops the connection.
                BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
                InputStream input = b_entity.getContent();

                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is what onPostExecute sets.
                mIcon11 = BitmapFactory.decodeStream(input);

                httpRequest.abort();
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }

    }
}
