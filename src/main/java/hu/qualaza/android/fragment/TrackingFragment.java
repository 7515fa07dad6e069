/*
 * Shows one vehicle on a Google map in three display modes: CURRENT (its latest position plus a
 * walking route from the phone), QUERY (tracks for a chosen date range, with step-by-step
 * playback) and ONLINE (polling for new track points every 30 seconds). Requests go through
 * HttpManager, which posts results on a private EventBus, while date-range choices arrive on the
 * default bus; onEventMainThread receives both and dispatches on event and result type to the
 * drawing methods. Those methods share the map, the displayMode field, the loading dialog, the
 * lastTrack and currentTrack points and the markers list that the playback Animator walks.
 * onCreateView wires the managers and buses, onActivityCreated asks for the map, and onMapReady
 * and the first onResume both run setUpMap, setupUI and changeDisplayMode.
 */
package hu.qualaza.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.DateTimeRangeSelectorFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.data.enums.VemocoTimeZone;
import hu.qualaza.android.event.DataEventText;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.TracksJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.LocationManager;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for the customer's vehicle; it is also the routing listener for walking routes, the
 * map-ready callback for its child SupportMapFragment and the listener for phone location updates.
 */
public class TrackingFragment extends BaseFragment implements RoutingListener, OnMapReadyCallback, LocationManager.LocationUpdate {

    /**
     * Source tag attached to every HTTP request made here; onEventMainThread treats events
     * carrying this tag as HTTP results and all others as app-wide actions.
     */
    public static final String SOURCE_TAG = "fragment.TrackingFragment";

    public static final String FRAGMENT_TAG = "fragment.TrackingFragment";

    /**
     * Delay in milliseconds between two online polls scheduled by currentPositionGetter, so 30000
     * means one getTrackChanges request every 30 seconds.
     */
    private static final int PERIOD = 30000;
    @BindView(R.id.trackingFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.trackingFragmentBtnInfo)
    ImageView btnInfo; //tips information btn
    /**
     * Mode currently shown; it stays null until the first changeDisplayMode call, which maps null
     * to CURRENT, and the Track button sets it back to null on purpose to force a full CURRENT
     * refresh.
     */
    private DisplayMode displayMode;
    /**
     * Records the mode passed to the latest changeDisplayMode call, after null has been mapped to
     * CURRENT.
     */
    DisplayMode actDisplayMode;
    /**
     * Index into markers advanced by MyCancelableCallback as it animates the camera from marker to
     * marker.
     */
    int currentPt;
    @BindView(R.id.trackingFragmentBtnQuery)
    LinearLayout trackingFragmentBtnQuery;
    @BindView(R.id.trackingFragmentBtnRealtimeTrack)
    LinearLayout trackingFragmentBtnRealtimeTrack;
    @BindView(R.id.trackingFragmentBtnTrack)
    LinearLayout trackingFragmentBtnTrack;
    @BindView(R.id.trackingFragmentBtnRealtimeOnlinePoint)
    ImageView trackingFragmentBtnRealtimeOnlinePoint;
    @BindView(R.id.trackingFragmentBtnRealtimeOnlineText)
    TextViewPlus trackingFragmentBtnRealtimeOnlineText;
    @BindView(R.id.trackingFragmentBtnMapSwitcher)
    ImageView trackingFragmentBtnMapSwitcher;
    @BindView(R.id.trackingMapController)
    LinearLayout trackingMapController;
    @BindView(R.id.trackingFragmentBtnSlow)
    ButtonPlus trackingFragmentBtnSlow;
    @BindView(R.id.trackingFragmentTextSpeed)
    TextViewPlus trackingFragmentTextSpeed;
    @BindView(R.id.trackingFragmentBtnPlay)
    ButtonPlus trackingFragmentBtnPlay;
    @BindView(R.id.trackingFragmentBtnFast)
    ButtonPlus trackingFragmentBtnFast;
    /**
     * Shared loading dialog; every dismiss is followed by setting it to null, so null means no
     * dialog is showing, and the two runnables only open a new one when it is null.
     */
    private ProgressDialog progressDialog;
    /**
     * When true, drawing steps write progress lines to the new_route.txt log file through
     * UIUtil.writeToLogFile.
     */
    private boolean isDebug = false;
    private Marker selectedMarker;
    /**
     * Vehicle point that the car marker is drawn at in displayCurrent, drawCar, displayRealtime
     * and onRoutingSuccess; it is set from the first element of a current-position response.
     */
    private TracksJsonStruct currentTrack;
    /**
     * Start time sent with each getTrackChanges request; it is empty until the online button is
     * pressed, which sets it to the press time.
     */
    private String onlieStartTime = "";
    private boolean running = false;
    private LocationManager locationManager;
    /**
     * Dialog opened once location permission is granted and closed by closeWaitingPosDialog when
     * the first fix or a location error arrives.
     */
    private AlertDialog waitingPosDialog;
    private String vehicleId;
    /**
     * Created in onCreateView; all its responses are posted to httpEventBus.
     */
    private HttpManager httpManager;
    private GoogleMap map;
    /**
     * Red trail drawn in online mode; displayRealtime empties it and replaces it with a new
     * polyline on each call.
     */
    private Polyline realtimePolyLine;
    Marker marker;
    /**
     * Private bus handed to HttpManager, so its responses reach this fragment without passing
     * through the default bus; registered in onCreateView and unregistered in onDestroy.
     */
    private final EventBus httpEventBus = new EventBus();
    private boolean isPlaying = false;
    /**
     * Handler that carries the repeating chain of currentPositionGetter posts; removing its
     * callbacks ends online polling.
     */
    private final Handler onlineHandler = new Handler();
    /**
     * Makes onResume run the map and UI setup only on the first resume; later resumes keep the
     * existing state.
     */
    private boolean mapInitialized = false;
    /**
     * Vehicle marker on the map; it is set to null and a new marker is added each time the car is
     * redrawn, because map.clear removes the old one.
     */
    private Marker carIcon = null;
    /**
     * Child SupportMapFragment that hosts the GoogleMap, found or created in onActivityCreated.
     */
    private SupportMapFragment fragment;

    /**
     * One online poll: it opens the loading dialog if none is showing, asks for track changes
     * since onlieStartTime and schedules itself again on onlineHandler after PERIOD. The first run
     * happens directly inside startRepeatingTask, and later runs come from the handler.
     */
    Runnable currentPositionGetter = new Runnable() {
        @Override
        public void run() {
            if (progressDialog == null) {
                progressDialog = UIUtil.showProgressFragmentCancelable(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            }

            Logs.d(TrackingFragment.class, "Call httpManager.getTrackChanges - vehicleId:" + vehicleId + " - onlieStartTime: " + onlieStartTime + " - progressDialog: " + progressDialog);
            // The response arrives as an HTTP_GETTRACKCHANGES event and is drawn by
            // displayRealtime, which also dismisses the dialog opened above.
            httpManager.getTrackChanges(SOURCE_TAG, vehicleId, onlieStartTime);

            // Rescheduling happens before the response arrives, so polls keep a fixed 30-second
            // rhythm whether or not the previous one answered; only stopRepeatingTask ends the
            // chain.
            onlineHandler.postDelayed(currentPositionGetter, PERIOD);
        }
    };

    /**
     * Latest phone location from LocationManager; it stays null until the first fix and is used as
     * the start point of the walking route and as the phone marker position.
     */
    private Location myLocation;
    /**
     * Handler used to queue refreshRunnable; onLocationArrived, onDestroy and the query and online
     * buttons remove pending posts so at most one reload is waiting.
     */
    private Handler refreshHandler = new Handler();

    /**
     * Reloads the vehicle's latest position. It stops online polling first so no poll results
     * arrive during a current-position load, and the HTTP_GETACTUALTRACKS result is handled in
     * onEventMainThread.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable can be posted from a retry dialog or a location callback after the
            // fragment has left its activity; the check stops it from touching a detached fragment
            // or a finishing activity.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && !isRemoving()) {
                if (progressDialog == null) {
                    progressDialog = UIUtil.showProgressFragmentCancelable(getActivity(),
                            DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                }

                enableOnlineMode(false);
                httpManager.getActualTracks(SOURCE_TAG, vehicleId);
            }
        }
    };
    /**
     * One-shot flags: firstMove lets displayCurrent centre the camera on the car once, and
     * firstZoom lets onRoutingSuccess fit the route once; both are set back to true on a new
     * location and when the Track button is pressed.
     */
    private boolean firstMove = true;
    private boolean firstZoom = true;
    /**
     * First point of the latest current-position response; while it is non-null, later
     * HTTP_GETACTUALTRACKS results are ignored, and a new location redraws the route from it
     * instead of asking the server again.
     */
    private TracksJsonStruct lastTrack = null;

    /**
     * Stores each fix and closes the waiting dialog, but redraws only in CURRENT mode; a null
     * displayMode also returns early. If the car position is known it redraws the route at once,
     * otherwise it queues a server reload. Example: a first fix arriving before any track response
     * finds lastTrack null, so refreshRunnable is posted.
     */
    @Override
    public void onLocationArrived(Location location) {
        this.myLocation = location;
        closeWaitingPosDialog();
        if (displayMode != DisplayMode.CURRENT) {
            return;
        }

        if (map != null) {
            // The whole map is cleared because the car marker, phone marker and route are all
            // drawn again for the new phone position.
            map.clear();
        }

        firstMove = true;
        firstZoom = true;

        Logs.d(TrackingFragment.class, "onLocationChanged: " + myLocation);
        // Drops a reload that is still queued so it does not run after the redraw below.
        refreshHandler.removeCallbacks(refreshRunnable);

        if (lastTrack != null) {
            ArrayList<TracksJsonStruct> tracks = new ArrayList<>();
            tracks.add(lastTrack);
            Logs.d(TrackingFragment.class, "displayCurrent B");
            displayCurrent(tracks);
        } else {
            refreshHandler.post(refreshRunnable);
        }
    }

    /**
     * A USER_NOT_ALLOW_LOCATION error gets the location-off message; every other error shares the
     * route error message.
     */
    @Override
    public void onLocationError(LocationManager.LocationError error) {
        closeWaitingPosDialog();
        if (error.equals(LocationManager.LocationError.USER_NOT_ALLOW_LOCATION)) {
            UIUtil.showAlertMessage(getActivity(), getString(R.string.tracking_device_location_off));
        } else {
            UIUtil.showAlertMessage(getActivity(), getString(R.string.tracking_device_find_my_car_route_error));
        }
    }

    /**
     * Can be called any number of times; the null check and the reset to null make extra calls do
     * nothing.
     */
    private void closeWaitingPosDialog() {
        if (waitingPosDialog != null) {
            waitingPosDialog.dismiss();
            waitingPosDialog = null;
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static TrackingFragment newInstance() {
        TrackingFragment fragment = new TrackingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public static TrackingFragment newInstance(Bundle args) {
        return newInstance();
    }

    /**
     * Unregisters from both buses so no more results are delivered. In ONLINE mode, calling
     * changeDisplayMode with ONLINE takes the online-to-online branch, which stops polling and
     * clears the keep-screen-on flag before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (displayMode == DisplayMode.ONLINE) {
            changeDisplayMode(DisplayMode.ONLINE);
        }
        // Removes a queued reload so refreshRunnable does not fire after destruction.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        running = false;
    }

    /**
     * Returns no view when there is no container. The order matters: LocationManager must exist
     * before checkLocationPermission, because the grant callback calls locationManager.init, and
     * the buses must be registered before any request is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_tracking, container, false);

        ButterKnife.bind(this, rootView);

        locationManager = new LocationManager(getActivity(), this);

        // Sends a Navigation/Map analytics event each time the view is created.
        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Navigation")
                .setAction("Map")
                .setLabel("")
                .build());

        httpManager = new HttpManager();
        // The isRegistered checks are needed because greenrobot EventBus throws when the same
        // subscriber is registered twice, and this method can run again for the same fragment
        // instance.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        httpManager.setEventBus(httpEventBus);
        // The vehicle whose tracks every request in this class asks for.
        vehicleId = AppConf.getCustomer().getVehicle().getId();

        checkLocationPermission();

        return rootView;
    }

    /**
     * Reuses the child map fragment when one exists, for example after a configuration change, and
     * otherwise adds a new one; getMapAsync later calls onMapReady on the main thread.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();
        fragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.trackingMap);

        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.trackingMap, fragment).commit();
        }

        if (fragment != null)
            fragment.getMapAsync(this);
    }


    /**
     * Forwards only request code 2015 to LocationManager; any other result is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.d("LocationManager", "onActivityResult: " + requestCode);
        if (requestCode == 2015) {
            locationManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * On the first resume the map may not be ready yet, so setUpMap does nothing while setupUI and
     * changeDisplayMode still run; onMapReady then repeats all three. Trace: the first call maps
     * null to CURRENT and requests actual tracks, and the second call finds CURRENT already set,
     * so it changes nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mapInitialized) {
            mapInitialized = true;
            setUpMap();
            setupUI();
            changeDisplayMode(displayMode);
        }
    }

    /**
     * Asks for fine location through Dexter. When it is granted, a waiting dialog opens and
     * LocationManager starts; the dialog's OK button only closes it, and otherwise it stays until
     * onLocationArrived or onLocationError closes it. When it is denied, only a message is shown
     * and myLocation stays null.
     */
    private void checkLocationPermission() {
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Logs.d(TrackingFragment.class, "ACCESS_FINE_LOCATION.onPermissionGranted");
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.tracking_device_location_error);
                        builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        waitingPosDialog = builder.show();
                        locationManager.init();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        UIUtil.showAlertMessage(getActivity(), getString(R.string.tracking_device_location_not_granted));
                    }
                }).check();
    }

    /**
     * Shows or hides the playback bar. The listeners are attached again on each enable and always
     * drive the single animator instance; the speed label is reset to 1x on enable.
     */
    private void enablePlayBackController(boolean enable) {
        if (enable) {
            trackingFragmentTextSpeed.setText("1x");
            trackingMapController.setVisibility(View.VISIBLE);

            trackingFragmentBtnSlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // slower and faster return the new scale from 1 to 3, which is shown as the
                    // multiplier, for example 2x.
                    int s = animator.slower();
                    trackingFragmentTextSpeed.setText(s + "x");
                }
            });

            trackingFragmentBtnFast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int s = animator.faster();
                    trackingFragmentTextSpeed.setText(s + "x");
                }
            });

            trackingFragmentBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play toggles between starting playback with a trail polyline and stopping
                    // it; startAnimation does nothing when markers holds 2 or fewer entries, while
                    // the label still changes.
                    isPlaying = !isPlaying;
                    if (isPlaying) {
                        trackingFragmentBtnPlay.setTextByDictionaryKey("BTN_STOP");
                        animator.startAnimation(true);
                    } else {
                        trackingFragmentBtnPlay.setTextByDictionaryKey("BTN_PLAY");
                        animator.stopAnimation();
                    }
                }

            });
        } else {
            trackingMapController.setVisibility(View.GONE);
        }
    }

    /**
     * Central mode switch. It first stops playback, with any exception ignored, and maps null to
     * CURRENT. QUERY is always handled again, even when already in QUERY; ONLINE chosen while
     * already ONLINE switches back to CURRENT; any other mode only acts when it differs from the
     * current one. Example: pressing the online button twice starts polling the first time and
     * then returns to CURRENT.
     */
    private void changeDisplayMode(DisplayMode mode) {
        Logs.d(TrackingFragment.class, "changeDisplayMode");
        Logs.d(TrackingFragment.class, "__actual: " + displayMode + " - new: " + mode);
        try {
            animator.stopAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mode == null) {
            mode = DisplayMode.CURRENT;
        }

        if (mode.equals(DisplayMode.QUERY)) {
            // Entering QUERY shows the playback bar and stops polling; the map is cleared later by
            // the query result events.
            enablePlayBackController(true);
            displayMode = mode;
            enableOnlineMode(false);

            Logs.d(TrackingFragment.class, "__query case");

        } else if (mode == DisplayMode.ONLINE && displayMode == DisplayMode.ONLINE) {
            // selecting online mode again switches it off
            if (map != null)
                map.clear();

            enableOnlineMode(false);

            lastTrack = null;
            httpManager.getActualTracks(SOURCE_TAG, vehicleId);

            displayMode = DisplayMode.CURRENT;

            Logs.d(TrackingFragment.class, "__online to online");
        } else if (!mode.equals(displayMode)) {
            Logs.d(TrackingFragment.class, "__display changed -> from now: " + mode);
            displayMode = mode;
            enablePlayBackController(false);

            switch (mode) {
                case CURRENT:
                    if (map != null) {
                        // Clears the old drawing and lastTrack so the next HTTP_GETACTUALTRACKS
                        // result is accepted and drawn.
                        map.clear();
                    }
                    enableOnlineMode(false);
                    lastTrack = null;
                    httpManager.getActualTracks(SOURCE_TAG, vehicleId);
                    break;
                case ONLINE:
                    enableOnlineMode(true);
                    break;
                case QUERY:
                    enableOnlineMode(false);
                    enableOnlineMode(true);
                    break;
            }
        }
        actDisplayMode = mode;
    }

    /**
     * Last range chosen in the date picker; it is passed back to the picker so the picker opens
     * with it, and it is set from a BR_FROMANDTODATESELECTED event.
     */
    String selectedFromDate = null;
    String selectedToDate = null;

    /**
     * Opens the range picker with startActivity, so no result comes back through onActivityResult;
     * the choice is handled when a BR_FROMANDTODATESELECTED or BR_FROMANDTODATECANCELED event
     * reaches onEventMainThread.
     */
    private void showTimeDialog() {
        Intent intent = new Intent(getActivity(), DateTimeRangeSelectorFragmentActivity.class);
        intent.putExtra("selectedFromDate", selectedFromDate);
        intent.putExtra("selectedToDate", selectedToDate);
        startActivity(intent);
    }

    /**
     * Set when online mode starts; displayRealtime sets it to true itself and then uses it to
     * redraw the car marker and the trail.
     */
    private boolean firstOnline = false;
    private boolean online = false;

    /**
     * Switches the online indicator icon, starts or stops the polling chain, and keeps the screen
     * on only while online. Switching off when no poll is pending does nothing apart from the icon
     * and the flag.
     */
    private void enableOnlineMode(boolean enabled) {
        online = enabled;
        if (enabled) {
            firstOnline = true;
            trackingFragmentBtnRealtimeOnlinePoint.setImageResource(R.drawable.tracking_online);
            startRepeatingTask();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            trackingFragmentBtnRealtimeOnlinePoint.setImageResource(R.drawable.tracking_offline);
            stopRepeatingTask();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    void startRepeatingTask() {
        // Runs the first poll at once on the calling thread; the runnable itself schedules the
        // later polls.
        currentPositionGetter.run();
    }

    void stopRepeatingTask() {
        // Removes only the pending post; a request that has already been sent can still deliver an
        // HTTP_GETTRACKCHANGES result.
        onlineHandler.removeCallbacks(currentPositionGetter);
    }

    /**
     * Attaches all button listeners; it runs from both onResume and onMapReady, and each run
     * replaces the previous listeners.
     */
    private void setupUI() {
        btnMenu.setOnClickListener(v -> {
            // The menu request goes out on the default bus with an empty payload.
            EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
        });

        // Switches between normal and satellite map types and updates the switcher icon and the
        // phone marker's icon. In QUERY mode the icons are left unchanged, and any exception while
        // loading a marker icon is ignored.
        trackingFragmentBtnMapSwitcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (map != null) {
                    if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        trackingFragmentBtnMapSwitcher.setImageResource(R.drawable.map_satellite_blue);
                        if (carIcon != null) {
                            if (carIcon.isVisible()) {
                                if (displayMode != DisplayMode.QUERY) {
                                    try {
                                        BitmapDescriptor def = BitmapDescriptorFactory.fromResource(getCarIcon());
                                        if (def != null) {
                                            phoneIcon.setIcon(def);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        // On satellite the phone marker uses the yellow variant of the
                        // current-position icon, if that marker exists and is visible.
                        if (phoneIcon != null) {
                            if (phoneIcon.isVisible()) {
                                if (displayMode != DisplayMode.QUERY) {
                                    try {
                                        BitmapDescriptor def = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_current_yellow);
                                        if (def != null) {
                                            phoneIcon.setIcon(def);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        trackingFragmentBtnMapSwitcher.setImageResource(R.drawable.map_normal_blue);
                        if (carIcon != null) {
                            if (carIcon.isVisible()) {
                                if (displayMode != DisplayMode.QUERY) {
                                    try {
                                        BitmapDescriptor def = BitmapDescriptorFactory.fromResource(getCarIcon());
                                        if (def != null) {
                                            phoneIcon.setIcon(def);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        // Back on the normal map the phone marker gets the standard
                        // current-position icon again.
                        if (phoneIcon != null) {
                            if (phoneIcon.isVisible()) {
                                if (displayMode != DisplayMode.QUERY) {
                                    try {
                                        BitmapDescriptor def = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_current);
                                        if (def != null) {
                                            phoneIcon.setIcon(def);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Latest-position button: clears the one-shot flags and lastTrack so the next result is
        // drawn and the camera moves to it. It sets displayMode to null so changeDisplayMode takes
        // its CURRENT branch and reloads even when CURRENT is already shown.
        this.trackingFragmentBtnTrack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Map latest position")
                        .setLabel("")
                        .build());


                firstMove = true;
                firstZoom = true;
                lastTrack = null;

                progressDialog = UIUtil.showProgressFragmentCancelable(getActivity(),
                        DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                displayMode = null;

                changeDisplayMode(DisplayMode.CURRENT);
            }
        });

        // Query button: cancels a queued reload and opens the date picker; the mode only changes
        // once a range comes back as an event.
        this.trackingFragmentBtnQuery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Map query")
                        .setLabel("")
                        .build());

                running = false;
                refreshHandler.removeCallbacks(refreshRunnable);

                showTimeDialog();
            }
        });

        // Online button: cancels a queued reload, records the start time for the change requests
        // and toggles online mode.
        this.trackingFragmentBtnRealtimeTrack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Map online")
                        .setLabel("")
                        .build());

                running = false;
                refreshHandler.removeCallbacks(refreshRunnable);

                // ONLINE

                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());

                onlieStartTime = DateUtil.formatCalendarForRequest(calendar);
                // When online mode is already on, this call switches it off, but onlieStartTime
                // has already been overwritten above.
                changeDisplayMode(DisplayMode.ONLINE);
            }
        });

        // Builds the tips overlay: one circle at the centre of each mode button and a square at
        // the screen centre, passed to TipsFragmentActivity as a parcelable list.
        this.btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<TipsElement> tips = new ArrayList<TipsElement>();

                tips.add(new TipsElement(
                        ViewHelper.getViewCenter(trackingFragmentBtnTrack, getActivity()),
                        TipsElement.TYPE.CIRCLE, "TIPS_TRACK_BTN_1"));

                tips.add(new TipsElement(
                        ViewHelper.getViewCenter(trackingFragmentBtnQuery, getActivity()),
                        TipsElement.TYPE.CIRCLE, "TIPS_TRACK_BTN_2"));

                // The online-button tip is left out for one particular app_name value.
                if (!"SmartCar Mobile".equals(getResources().getString(R.string.app_name))) {
                    tips.add(new TipsElement(
                            ViewHelper.getViewCenter(trackingFragmentBtnRealtimeTrack, getActivity()),
                            TipsElement.TYPE.CIRCLE, "TIPS_TRACK_BTN_3"));
                }

                // Screen centre comes from the stored screen size, with 480 by 800 used as
                // defaults, which gives the point 240, 400.
                tips.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2,
                        AppConf.getInt("AppConf_ScreenHeight", 800) / 2),
                        TipsElement.TYPE.SQUARE, "TIPS_TRACK_MAIN"));

                Intent tipsIntent = new Intent(getActivity(), TipsFragmentActivity.class);
                tipsIntent.putParcelableArrayListExtra("TipsArrayIntent", tips);
                startActivity(tipsIntent);
            }
        });

    }

    /**
     * Chooses the car icon from the dashboard's is_online() value: 1 gives red, 2 gives blue, and
     * any other value keeps black.
     */
    private int getCarIcon() {
        int icon = R.drawable.icon_car_black;
        int carStatus = AppConf.getCustomer().getDashBoardData().is_online();
        if (carStatus == 1) {
            icon = R.drawable.icon_car_red;
        } else if (carStatus == 2) {
            icon = R.drawable.icon_car_blue;
        }
        Logs.d(TrackingFragment.class, "getCarIcon - carStatus: " + carStatus + " ( getDashBoardData().is_online() )");
        return icon;
    }

    /**
     * Draws CURRENT mode. It asks the routing library for a walking route from the phone (when a
     * location is known) to the first vehicle point; the result arrives later in onRoutingSuccess
     * or onRoutingFailure. It then adds the car marker and, on the first draw, centres the camera
     * and zooms to level 16. trackList must hold at least one element.
     */
    private void displayCurrent(ArrayList<TracksJsonStruct> trackList) {
        if (map != null) {
            try {
                Routing routing = new Routing(Routing.TravelMode.WALKING);
                routing.registerListener(this);
                ArrayList<TracksJsonStruct> tracks = new ArrayList<TracksJsonStruct>();

                // Without a phone location only the vehicle point goes into the request; any
                // exception from building or starting the routing is printed and the car marker is
                // still drawn below.
                if (myLocation != null) {
                    tracks.add(
                            new TracksJsonStruct(
                                    "" + myLocation.getLongitude(),
                                    "" + myLocation.getLatitude()));
                    double ujLong = myLocation.getLongitude();
                    double ujLat = myLocation.getLatitude();

                    Logs.d(TrackingFragment.class, "user pos: " + ujLong + " - " + ujLat);
                } else {
                    Logs.d(TrackingFragment.class, "displayCurrent -> my location is null");
                }

                tracks.add(trackList.get(0));
                routing.addAllTracks(tracks);

                routing.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (trackList != null) {
                // The car marker is drawn at the first element, the same element stored as
                // lastTrack.
                currentTrack = trackList.get(0);
                if (carIcon != null) {
                    carIcon = null;
                }
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.valueOf(currentTrack
                                .getLatitude()), Double.valueOf(currentTrack
                                .getLongitude())));
                markerOptions.title("");
                // In QUERY mode the marker keeps the map's default icon; both map types use the
                // same status-coloured car icon.
                if (displayMode != DisplayMode.QUERY) {
                    if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(getCarIcon()));
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(getCarIcon()));
                    }
                }
                carIcon = map.addMarker(markerOptions);
                // The camera jumps only once per reset of firstMove, so later redraws leave the
                // view where the user placed it.
                if (firstMove) {
                    firstMove = false;
                    moveCamera(new LatLng(
                            Double.valueOf(currentTrack.getLatitude()),
                            Double.valueOf(currentTrack.getLongitude())));
                    map.animateCamera(CameraUpdateFactory.zoomTo(16));
                }
            }
        }
    }

    /**
     * Handles an HTTP_NO_DATA result: it closes the loading dialog and shows a no-data message
     * chosen by BuildConfig.COMPANY.isSmartCar(); closing the message returns the screen to
     * CURRENT mode.
     */
    private void noDataError() {
        UIUtil.dismissProgressFragment(progressDialog);
        progressDialog = null;

        String message = BuildConfig.COMPANY.isSmartCar()
                ? getString(R.string.tracking_query_vehicle_not_moved)
                : DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE");

        UIUtil.showAlertMessage(getActivity(), message, (dialog, which) -> changeDisplayMode(DisplayMode.CURRENT));
    }

    /**
     * Draws query results as event markers. Each object gives lat, long, type, time and, for speed
     * events, speed, and may also carry getRouteType. Points marked P are dropped for some users,
     * points at 0,0 are skipped, and the numeric type is mapped to a history name for AlertEnum.
     * The camera is then fitted to all kept points, and the loading dialog is closed even after a
     * JSON error.
     */
    private void drawEvents(JSONArray jsonArray) {
        String appname = getResources().getString(R.string.app_name);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng mBestPoint = null;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Both strings are reset for each element, so the P mark of one point does not
                // carry over to the next.
                String selectedUser = "";

                String isItHistoryorRoute = "";
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Double lat = Double.valueOf((String) jsonObject.get("lat"));
                Double longi = Double.valueOf((String) jsonObject.get("long"));
                try {
                    selectedUser = jsonObject.getString("getRouteType");
                    if (selectedUser.equalsIgnoreCase("P")) {
                        isItHistoryorRoute = "P";
                    }
                } catch (Exception e) {

                }
                // P points are hidden for one particular app_name value when the stored d2suser
                // differs from selecteduser; the different defaults, empty and xx, make missing
                // values count as a mismatch. For any other app name they are hidden when the
                // stored manager flag is true.
                boolean okek = true;
                if ("SmartCar Mobile".equals(getResources().getString(R.string.app_name))
                        && !AppConf.getString("d2suser", "").equalsIgnoreCase(AppConf.getString("selecteduser", "xx"))) {
                    if (isItHistoryorRoute.equalsIgnoreCase("P")) {
                        okek = false;
                    }
                } else {
                    if (AppConf.getBoolean("manager", false)) {
                        if (isItHistoryorRoute.equalsIgnoreCase("P")) {
                            okek = false;
                        }
                    }
                }

                if (okek) {
                    // A point at exactly 0,0 is treated as having no position: it is not drawn and
                    // does not count for the camera bounds.
                    if (lat != 0 || longi != 0) {

                        LatLng p = new LatLng(lat, longi);
                        builder.include(p);

                        if (mBestPoint == null) {
                            mBestPoint = p;
                        }

                        String type = "real_time";
                        // The HISTORY_ prefix is removed so history and live codes share one
                        // mapping; for example HISTORY_5 becomes 5, which maps to speeding.
                        String pereType = ((String) jsonObject.get("type"))
                                .replace("HISTORY_", "");

                        // Codes 0 to 3, and any code not listed below, keep the real_time name.
                        if (!pereType.equalsIgnoreCase("0")
                                && !pereType.equalsIgnoreCase("1")
                                && !pereType.equalsIgnoreCase("2")
                                && !pereType.equalsIgnoreCase("3")) {
                            if (pereType.equalsIgnoreCase("4")) {
                                type = "alarm";
                            } else {
                                if (pereType.equalsIgnoreCase("5")) {
                                    type = "speeding";
                                } else {
                                    if (pereType.equalsIgnoreCase("6")) {
                                        type = "fatique";
                                    } else {
                                        if (pereType.equalsIgnoreCase("7")) {
                                            type = "fortification";
                                        } else {
                                            if (pereType.equalsIgnoreCase("8")) {
                                                type = "emergency";
                                            } else {
                                                if (pereType.equalsIgnoreCase("9")) {
                                                    type = "rapid_slowdown";
                                                } else {
                                                    if (pereType.equalsIgnoreCase("10")) {
                                                        type = "acceleration";
                                                    } else {
                                                        if (pereType.equalsIgnoreCase("11")) {
                                                            type = "u_turn";
                                                        } else {
                                                            if (pereType.equalsIgnoreCase("12")) {
                                                                type = "collosion";
                                                            } else {
                                                                if (pereType.equalsIgnoreCase("13")) {
                                                                    type = "rollover";
                                                                } else {
                                                                    if (pereType.equalsIgnoreCase("14")) {
                                                                        type = "high_revolution";
                                                                    } else {
                                                                        if (pereType.equalsIgnoreCase("15")) {
                                                                            type = "engine_speed";
                                                                        } else {
                                                                            if (pereType.equalsIgnoreCase("16")) {
                                                                                type = "shake";
                                                                            } else {
                                                                                if (pereType.equalsIgnoreCase("17")) {
                                                                                    type = "geofence_enter";
                                                                                } else {
                                                                                    if (pereType.equalsIgnoreCase("18")) {
                                                                                        type = "geofence_exit";
                                                                                    } else {
                                                                                        if (pereType.equalsIgnoreCase("19")) {
                                                                                            type = "lock";
                                                                                        } else {
                                                                                            if (pereType.equalsIgnoreCase("20")) {
                                                                                                type = "unlock";
                                                                                            } else {
                                                                                                if (pereType.equalsIgnoreCase("21")) {
                                                                                                    type = "deviation_line";
                                                                                                } else {
                                                                                                    if (pereType.equalsIgnoreCase("22")) {
                                                                                                        // Code 22 becomes idle except for one particular
                                                                                                        // app_name value, where it stays real_time.
                                                                                                        if (!"K&H telematika".equals(appname)) {
                                                                                                            type = "idle";
                                                                                                        }
                                                                                                    } else {
                                                                                                        if (pereType.equalsIgnoreCase("23")) {
                                                                                                            type = "power";
                                                                                                        } else {
                                                                                                            if (pereType.equalsIgnoreCase("24")) {
                                                                                                                type = "change";
                                                                                                            } else {
                                                                                                                if (pereType.equalsIgnoreCase("25")) {
                                                                                                                    type = "plug_in";
                                                                                                                } else {
                                                                                                                    if (pereType.equalsIgnoreCase("26")) {
                                                                                                                        type = "plug_out";
                                                                                                                    } else {
                                                                                                                        if (pereType.equalsIgnoreCase("27")) {
                                                                                                                            type = "brakes";
                                                                                                                        } else {
                                                                                                                            if (pereType
                                                                                                                                    .equalsIgnoreCase("28")) {
                                                                                                                                type = "ignition";
                                                                                                                            } else {
                                                                                                                                if (pereType
                                                                                                                                        .equalsIgnoreCase("29")) {
                                                                                                                                    type = "flame";
                                                                                                                                } else {
                                                                                                                                    if (pereType
                                                                                                                                            .equalsIgnoreCase("30")) {
                                                                                                                                        type = "poi_enter";
                                                                                                                                    } else {
                                                                                                                                        if (pereType
                                                                                                                                                .equalsIgnoreCase("31")) {
                                                                                                                                            type = "poi_exit";
                                                                                                                                        } else {
                                                                                                                                            if (pereType
                                                                                                                                                    .equalsIgnoreCase("50")) {
                                                                                                                                                type = "dangerousspeed";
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
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // AlertEnum gives -1 when a type has no marker image; such points still
                        // count for the camera bounds but get no marker.
                        int imageId = AlertEnum.getMarker(AlertEnum.fromHistoryString(type));

                        // For one particular app_name value, speeding events use the speedingkh
                        // marker image instead.
                        if ("K&H telematika".equals(appname)) {
                            if (type.equalsIgnoreCase("speeding")) {
                                imageId = AlertEnum.getMarker(AlertEnum.fromHistoryString("speedingkh"));
                            }
                        }

                        if (imageId != -1) {
                            MarkerOptions marker = new MarkerOptions();
                            marker.position(p);
                            BitmapDescriptor def = BitmapDescriptorFactory
                                    .fromResource(imageId);
                            if (def != null) {

                                String typeTitle = DictionaryUtil
                                        .getDictionaryEntry(AlertEnum.getDictionaryKey(AlertEnum.fromHistoryString(type)));

                                String time = (String) jsonObject.get("time");
                                // Speed events show the speed before the time, for example (87
                                // km/h) followed by the time string.
                                if (type.equalsIgnoreCase("high_speed")
                                        || type.equalsIgnoreCase("speeding")
                                        || type.equalsIgnoreCase("dangerousspeed")) {
                                    time = "("
                                            + (String) jsonObject.get("speed")
                                            + " km/h) "
                                            + (String) jsonObject.get("time");
                                }
                                marker.icon(def);
                                marker.title(typeTitle);
                                marker.snippet(time);
                                map.addMarker(marker);
                            }
                        }
                    }
                }
            }

            // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
            // so the camera is only fitted when at least one point was kept.
            if (mBestPoint != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        builder.build(), 50));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after both success and JSONException, so the dialog never stays open because of a
        // bad item.
        UIUtil.dismissProgressFragment(progressDialog);
        progressDialog = null;
    }

    /**
     * Draws event markers for a list of objects with latitude, longitude, event and time, adds
     * them to markers so playback can step through them, and fits the camera with 50 px padding.
     * Any exception, including one from an empty bounds builder, is only logged, and the camera
     * then stays where it was.
     */
    private void drawRoute(JSONArray jsonArray) {
        if (isDebug) {
            UIUtil.writeToLogFile("new_route.txt", "esemenyek kirajzolasa");
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng mBestPoint = null;

        try {
            JSONObject item;
            LatLng p;

            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.getJSONObject(i);
                p = new LatLng(Double.valueOf(item.getString("latitude")),
                        Double.valueOf(item.getString("longitude")));
                builder.include(p);

                if (mBestPoint == null) {
                    mBestPoint = p;
                }

                int imageId = AlertEnum.getMarker(AlertEnum
                        .fromHistoryString(item.getString("event")));

                if (imageId != -1) {
                    MarkerOptions marker = new MarkerOptions();
                    marker.position(p);
                    marker.icon(BitmapDescriptorFactory.fromResource(imageId));
                    marker.title(DictionaryUtil.getDictionaryEntry(AlertEnum.getDictionaryKey(AlertEnum.fromHistoryString(item
                            .getString("event")))));
                    marker.snippet(item.getString("time"));
                    markers.add(map.addMarker(marker));
                }
            }

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    builder.build(), 50));
        } catch (Exception e) {
            Log.e("drawEvent", e.getMessage());
        }
    }

    /**
     * Same drawing as the JSONArray version, but for parsed tracks and without exception handling;
     * tracks must hold at least one point, because LatLngBounds.Builder.build throws on an empty
     * builder.
     */
    private void drawRoute(ArrayList<TracksJsonStruct> tracks) {
        if (isDebug) {
            UIUtil.writeToLogFile("new_route.txt", "esemenyek kirajzolasa");
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        LatLng mBestPoint = null;

        for (TracksJsonStruct item : tracks) {

            LatLng p = new LatLng(Double.valueOf(item.getLatitude()),
                    Double.valueOf(item.getLongitude()));
            builder.include(p);

            if (mBestPoint == null) {
                mBestPoint = p;
            }

            int imageId = AlertEnum.getMarker(AlertEnum
                    .fromHistoryString(item.getEvent()));

            if (imageId != -1) {
                MarkerOptions marker = new MarkerOptions();
                marker.position(p);
                marker.icon(BitmapDescriptorFactory.fromResource(imageId));
                marker.title(DictionaryUtil.getDictionaryEntry(AlertEnum.getDictionaryKey(AlertEnum.fromHistoryString(item.getEvent()))));
                marker.snippet(item.getTime());
                markers.add(map.addMarker(marker));
            }
        }

        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                50));
    }

    /**
     * Cleared together with the map in drawRoute_clear.
     */
    ArrayList<TracksJsonStruct> querydTracks = new ArrayList<TracksJsonStruct>();

    /**
     * Handles HTTP_GETQUERYTRACKS_CLEAR by wiping the map and the marker list, so playback of the
     * next query steps only through that query's points.
     */
    private void drawRoute_clear() {
        if (isDebug) {
            UIUtil.writeToLogFile("new_route.txt", "terkep torlese");
        }

        if (map != null) {
            map.clear();
        }
        querydTracks.clear();
        markers.clear();
    }

    /**
     * Handles HTTP_GETQUERYTRACKS_GLI: each element is one route made of segment arrays and is
     * drawn as one connected line with colour index g + 1, so the first route is red, the second
     * blue, the third green, the fourth dark purple and later ones random. A JSONException on one
     * route is logged and the remaining routes are still drawn.
     */
    private void iterateAllRoute(JSONArray jsonArray) {
        Logs.d(TrackingFragment.class, "iterateAllRoute");
        if (isDebug) {
            UIUtil.writeToLogFile("new_route.txt",
                    "utvonalak szama: " + jsonArray.length());
        }

        JSONArray tracksJsonArray = new JSONArray();
        for (int g = 0; g < jsonArray.length(); g++) {
            try {
                tracksJsonArray = jsonArray.getJSONArray(g);
                Logs.d(TrackingFragment.class, "__call drawRoute_gliOsszekotve - g: " + g);
                drawRoute_gliOsszekotve(tracksJsonArray, g + 1);
            } catch (JSONException e) {
                e.printStackTrace();
                Logs.e(TrackingFragment.class, "iterateAllRoute", e);
            }
        }

        // The dialog was opened by the event handler just before this call.
        UIUtil.dismissProgressFragment(progressDialog);
        progressDialog = null;
        if (isDebug) {
            UIUtil.writeToLogFile("new_route.txt", "kirajzolas vege");
        }
    }

    /**
     * Adds the car marker at currentTrack, then moves it to the last point of the last segment and
     * centres the camera there; currentTrack must be set before this runs.
     */
    private void drawCar(JSONArray jsonArray) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(Double.valueOf(currentTrack.getLatitude()),
                        Double.valueOf(currentTrack.getLongitude())));
        if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(getCarIcon()));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(getCarIcon()));
        }
        marker = map.addMarker(markerOptions);
        carIcon = marker;

        try {
            if (jsonArray.length() > 0) {
                JSONArray lastRoute = jsonArray.getJSONArray(jsonArray.length() - 1);
                if (lastRoute.length() > 0) {
                    JSONObject lastPoint = lastRoute.getJSONObject(lastRoute.length() - 1);
                    String latitude = lastPoint.getString("lat");
                    String longitude = lastPoint.getString("long");
                    marker.setPosition(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));

                    CameraUpdate center = CameraUpdateFactory.newLatLng(marker.getPosition());
                    map.moveCamera(center);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles HTTP_GETQUERYTRACKS_RAW: all raw segments are drawn with colour index 1, which is
     * red, and then the loading dialog is closed.
     */
    private void iterateAllRouteRaw(JSONArray rawArray) {
        if (isDebug) {
            UIUtil.writeToLogFile("new_route.txt",
                    "raw utvonalak szama: " + rawArray.length());
        }

        iterateRoute(rawArray, 1);

        UIUtil.dismissProgressFragment(progressDialog);
        progressDialog = null;
        if (isDebug) {
            UIUtil.writeToLogFile("new_route.txt", "raw kirajzolas vege");
        }
    }

    /**
     * Draws each element of jsonArray as a separate polyline of the same colour; because the loop
     * sits inside the try, the first JSONException stops the remaining segments.
     */
    private void iterateRoute(JSONArray jsonArray, int type) {
        try {
            JSONArray tracksJsonArray;
            HashMap<Integer, JSONArray> sectionMap = new HashMap<Integer, JSONArray>();

            for (int g = 0; g < jsonArray.length(); g++) {
                tracksJsonArray = jsonArray.getJSONArray(g);

                if (isDebug) {
                    UIUtil.writeToLogFile("new_route.txt", "utvonelemek kirajzolasa: "
                            + g);
                }

                drawRoute_gli(tracksJsonArray, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws one segment as a polyline of width 5 and adds an invisible marker at each point; those
     * markers are what the playback Animator moves between. A point that fails to parse is skipped
     * on its own.
     */
    private void drawRoute_gli(JSONArray jsonArray, int type) {
        PolylineOptions gliRect = new PolylineOptions();

        JSONObject item;
        LatLng p;
        LatLng mBestPoint = null;
        String latitude;
        String longitude;
        String piritottItt = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                item = jsonArray.getJSONObject(i);
                latitude = item.getString("lat");
                longitude = item.getString("long");
                p = new LatLng(Double.valueOf(latitude),
                        Double.valueOf(longitude));

                if (mBestPoint == null) {
                    mBestPoint = p;
                }

                // getRouteType is optional; if any point of the segment is marked P, the rule
                // below applies to the whole polyline.
                try {
                    String selectedUser = item.getString("getRouteType");
                    if (selectedUser.equalsIgnoreCase("P")) {
                        piritottItt = "P";
                    }
                } catch (Exception e) {

                }

                gliRect.add(new LatLng(Double.valueOf(latitude),
                        Double.valueOf(longitude)));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(p);
                markerOptions.visible(false);
                markers.add(map.addMarker(markerOptions));

            } catch (JSONException e) {
                Log.e("TAG", e.getMessage());
            }
        }

        gliRect.color(getColorByIndex(type));

        // "P" routes are drawn fully transparent
        if ("SmartCar Mobile".equals(getResources().getString(R.string.app_name))
                && !AppConf.getString("d2suser", "").equalsIgnoreCase(AppConf.getString("selecteduser", "xx"))) {
            if (piritottItt.equalsIgnoreCase("P")) {
                gliRect.color(Color.TRANSPARENT);
            }
        } else {
            if (AppConf.getBoolean("manager", false)) {
                if (piritottItt.equalsIgnoreCase("P")) {
                    gliRect.color(Color.TRANSPARENT);
                }
            }
        }

        gliRect.width(5.0f);
        map.addPolyline(gliRect);
    }

    /**
     * Like drawRoute_gli with a colour index, but joins all segments of one route into one
     * continuous line. A JSONException ends the collection of points, and the points read so far
     * are still drawn.
     */
    private void drawRoute_gliOsszekotve(JSONArray jsonArray, int type) {
        Logs.d(TrackingFragment.class, "drawRoute_gliOsszekotve");
        PolylineOptions gliRect = new PolylineOptions();

        JSONObject item;
        LatLng p;
        LatLng mBestPoint = null;
        String latitude;
        String longitude;
        String piritottItt = "";
        HashMap<Integer, LatLng> routePoints = new HashMap<Integer, LatLng>();
        try {
            for (int g = 0; g < jsonArray.length(); g++) {
                JSONArray tracksJsonArray = jsonArray.getJSONArray(g);
                for (int i = 0; i < tracksJsonArray.length(); i++) {
                    item = tracksJsonArray.getJSONObject(i);
                    latitude = item.getString("lat");
                    longitude = item.getString("long");
                    p = new LatLng(Double.valueOf(latitude),
                            Double.valueOf(longitude));

                    if (mBestPoint == null) {
                        mBestPoint = p;
                    }

                    try {
                        String selectedUser = item.getString("getRouteType");
                        if (selectedUser.equalsIgnoreCase("P")) {
                            piritottItt = "P";
                        }
                    } catch (Exception e) {

                    }

                    gliRect.add(new LatLng(Double.valueOf(latitude),
                            Double.valueOf(longitude)));
                    Logs.d(TrackingFragment.class, "__add point - LAT: " + latitude + " - LNG: " + longitude);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(p);
                    markerOptions.visible(false);
                    markers.add(map.addMarker(markerOptions));

                }
            }
        } catch (JSONException e) {
            Log.e("TAG", e.getMessage());
        }

        gliRect.color(getColorByIndex(type));

        // "P" routes get a green color with zero alpha
        if ("SmartCar Mobile".equals(getResources().getString(R.string.app_name))
                && !AppConf.getString("d2suser", "").equalsIgnoreCase(AppConf.getString("selecteduser", "xx"))) {
            if (piritottItt.equalsIgnoreCase("P")) {
                gliRect.color(0x00FF00);
            }
        } else {
            if (AppConf.getBoolean("manager", false)) {
                if (piritottItt.equalsIgnoreCase("P")) {
                    gliRect.color(0x00FF00);
                }
            }
        }

        gliRect.width(5.0f);
        map.addPolyline(gliRect);

        Logs.d(TrackingFragment.class, "__map.addPolyline");

    }

    /**
     * Groups flat point objects by their routeItem string and draws each group as its own
     * polyline. The groups come from a HashMap, so they are drawn in no fixed order. Example:
     * items with routeItem a, b, a give two lines, a with 2 points and b with 1.
     */
    private void iterateRoute(JSONArray jsonArray) {
        JSONArray tracksJsonArray = new JSONArray();
        String route = "";
        HashMap<String, JSONArray> sectionMap = new HashMap<String, JSONArray>();
        JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            tracksJsonArray = new JSONArray();
            try {
                jsonObject = jsonArray.getJSONObject(i);
                route = jsonObject.getString("routeItem");
                if (sectionMap.containsKey(route)) {
                    sectionMap.get(route).put(jsonObject);
                } else {
                    tracksJsonArray.put(jsonObject);
                    sectionMap.put(route, tracksJsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collection<JSONArray> values = sectionMap.values();
        for (JSONArray array : values) {
            drawRoute_gli(array);
        }
    }

    /**
     * Draws a group with width 10, coloured by the route number of the last point that parsed, or
     * by index 1 (red) when none did; no markers are added, so these points are not part of
     * playback.
     */
    private void drawRoute_gli(JSONArray jsonArray) {
        PolylineOptions gliRect = new PolylineOptions();

        JSONObject item;
        LatLng p;
        LatLng mBestPoint = null;
        String latitude;
        String longitude;
        int routeID = 1;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                item = jsonArray.getJSONObject(i);
                latitude = item.getString("lat");
                longitude = item.getString("long");
                p = new LatLng(Double.valueOf(latitude),
                        Double.valueOf(longitude));

                if (mBestPoint == null) {
                    mBestPoint = p;
                }

                routeID = item.getInt("route");

                gliRect.add(new LatLng(Double.valueOf(latitude), Double
                        .valueOf(longitude)));

            } catch (JSONException e) {
                Log.e("TAG", e.getMessage());
            }
        }

        gliRect.color(getColorByIndex(routeID));

        gliRect.width(10.0f);

        map.addPolyline(gliRect);
    }

    /**
     * Maps indexes 1 to 4 to red, blue, green and rgb(78, 0, 77); any other index gets a random
     * opaque colour that differs from call to call. The hex string is only used for logging; for
     * example, red masked with 0xFFFFFF prints as #FF0000.
     */
    private int getColorByIndex(int color) {
        Random generator = new Random();
        int ans = Color.argb(255, generator.nextInt(256),
                generator.nextInt(256), generator.nextInt(256));

        if (color == 1) {
            ans = Color.RED;
        }

        if (color == 2) {
            ans = Color.BLUE;
        }
        if (color == 3) {
            ans = Color.GREEN;
        }

        if (color == 4) {
            ans = Color.rgb(78, 0, 77);
        }

        String hexColor = String.format("#%06X", (0xFFFFFF & ans));

        Logs.d(TrackingFragment.class, "getColorByIndex -  colorIndex: " + color + " - color: " + hexColor);
        return ans;
    }

    /**
     * Phone position marker added in onRoutingSuccess and re-iconed by the map type switcher.
     */
    private Marker phoneIcon;

    /**
     * Draws one online poll result. Since firstOnline is set to true right away, every call clears
     * the map, adds the car marker again, starts a fresh red trail and centres on the car. If
     * tracks holds points, the car moves to the last one, each point is added to the trail with an
     * event marker, and the camera follows the car.
     */
    private void displayRealtime(ArrayList<TracksJsonStruct> tracks) {
        Logs.d(TrackingFragment.class, "displayRealtime");
        firstOnline = true;
        if (firstOnline) {

            map.clear();
            Logs.d(TrackingFragment.class, "__clear map");
            firstOnline = false;

            if (carIcon != null) {
                carIcon = null;
            }
            // Uses currentTrack; if online mode starts before any current track arrived, the
            // newest point of this response is used, and with no point nothing is drawn yet.
            if (currentTrack == null) {
                if (tracks == null || tracks.isEmpty()) {
                    return;
                }
                currentTrack = tracks.get(tracks.size() - 1);
            }
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(Double.valueOf(currentTrack
                            .getLatitude()), Double.valueOf(currentTrack
                            .getLongitude())));
            if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(getCarIcon()));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(getCarIcon()));
            }

            marker = map.addMarker(markerOptions);
            carIcon = marker;
            Logs.d(TrackingFragment.class, "__add car icon");

            if (realtimePolyLine != null) {
                // The old polyline has already been removed by map.clear; its points are emptied
                // before a new polyline is created from mOptions.
                realtimePolyLine.setPoints(new ArrayList<LatLng>());
            }

            mOptions = new PolylineOptions();
            mOptions.color(Color.RED);
            mOptions.width(5.0f);

            CameraUpdate center = CameraUpdateFactory.newLatLng(marker
                    .getPosition());
            map.moveCamera(center);

            realtimePolyLine = map.addPolyline(mOptions);
        }
        Logs.d(TrackingFragment.class, "__tracks: " + (tracks == null ? "null" : tracks.size() + ""));
        if (tracks != null && tracks.size() > 0) {
            // The newest point is the last element of the response.
            marker.setPosition(

                    new LatLng(Double.valueOf(tracks.get(tracks.size() - 1)
                            .getLatitude()), Double.valueOf(tracks.get(
                            tracks.size() - 1).getLongitude())));

            String lat = tracks.get(tracks.size() - 1).getLatitude();
            String lng = tracks.get(tracks.size() - 1).getLongitude();

            Logs.d(TrackingFragment.class, "__set marker (car) position - lat: " + lat + " - lng: " + lng);

            // Points are collected in this list and written back with setPoints, which is what
            // updates the drawn trail.
            List<LatLng> points = realtimePolyLine.getPoints();

            // If building the marker for a point throws, that point's trail position stays in the
            // list and the loop goes on with the next point.
            for (TracksJsonStruct jsonStruct : tracks) {
                try {
                    points.add(new LatLng(Double.valueOf(jsonStruct
                            .getLatitude()), Double.valueOf(jsonStruct
                            .getLongitude())));

                    MarkerOptions marker = new MarkerOptions();

                    marker.position(new LatLng(Double.valueOf(jsonStruct
                            .getLatitude()), Double.valueOf(jsonStruct
                            .getLongitude())));
                    marker.icon(BitmapDescriptorFactory.fromResource(AlertEnum
                            .getMarker(AlertEnum.fromHistoryString(jsonStruct
                                    .getEvent()))));
                    marker.title(DictionaryUtil.getDictionaryEntry(AlertEnum.getDictionaryKey(AlertEnum.fromHistoryString(jsonStruct.getEvent()))));

                    // Event markers from online polls are added to markers, which map.clear does
                    // not empty.
                    markers.add(map.addMarker(marker));

                    lat = jsonStruct.getLatitude();
                    lng = jsonStruct.getLongitude();
                    String type = String.valueOf(AlertEnum.fromHistoryString(jsonStruct.getEvent()));
                    Logs.d(TrackingFragment.class, "__add alert icon - lat: " + lat + " - lng: " + lng + " - " + type);
                } catch (Exception e) {
                }

            }

            realtimePolyLine.setPoints(points);
            CameraUpdate center = CameraUpdateFactory.newLatLng(marker
                    .getPosition());
            map.moveCamera(center);
            Logs.d(TrackingFragment.class, "__move camera to car");
        }
    }

    /**
     * Any exception from the camera update is swallowed, so Animator.stop can call this before
     * originalPosition has been set.
     */
    private void moveCamera(LatLng latlng) {
        try {
            CameraUpdate center = CameraUpdateFactory.newLatLng(latlng);

            map.moveCamera(center);
        } catch (Exception e) {
        }
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread, so all map and view
     * work below runs there. Events tagged with SOURCE_TAG are HTTP results and are split by
     * result type; all others are app-wide actions.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(Event eventData) {

        if (SOURCE_TAG.equals(eventData.getSourceClass())) {
            switch (eventData.getResultType()) {

                case OK:
                    switch (eventData.getEventType()) {

                        // A current-position result is drawn only in CURRENT mode and only while
                        // lastTrack is null, so duplicate results do not redraw the map or move
                        // the camera; the loading dialog is closed in every case.
                        case HTTP_GETACTUALTRACKS:
                            UIUtil.dismissProgressFragment(progressDialog);
                            progressDialog = null;

                            if (DisplayMode.CURRENT.equals(displayMode)) {
                                ArrayList<TracksJsonStruct> tracks = (ArrayList<TracksJsonStruct>) eventData.getResponse();
                                if (tracks != null && tracks.size() > 0) {
                                    if (lastTrack == null) {
                                        lastTrack = tracks.get(0);

                                        if (map != null)
                                            map.clear();

                                        Logs.d(TrackingFragment.class, "displayCurrent A");
                                        displayCurrent(tracks);
                                    }
                                }
                            }
                            break;
                        case HTTP_NO_DATA:
                            noDataError();
                            break;
                        // An empty query result leaves the map cleared and draws nothing.
                        case HTTP_GETQUERYTRACKS:
                            map.clear();

                            JSONArray jsonArray = (JSONArray) eventData.getResponse();
                            if (jsonArray.length() > 0) {
                                drawEvents(jsonArray);
                            }
                            break;
                        case HTTP_GETQUERYTRACKS_CLEAR:
                            drawRoute_clear();
                            break;
                        case HTTP_GETQUERYTRACKS_GLI:
                            // Opens a loading dialog that iterateAllRoute closes after drawing.
                            progressDialog = UIUtil.showProgressFragmentCancelable(
                                    getActivity(), DictionaryUtil
                                            .getDictionaryEntry("POPUP_TEXT_LOADING"));

                            JSONArray geomItemArray = (JSONArray) eventData.getResponse();
                            Logs.d(TrackingFragment.class, "HTTP_GETQUERYTRACKS_GLI.OK - geomItemArray.size: " + (geomItemArray != null ? geomItemArray.length() : "null"));

                            iterateAllRoute(geomItemArray);

                            break;

                        case HTTP_GETQUERYTRACKS_RAW:
                            progressDialog = UIUtil
                                    .showProgressFragmentCancelable(
                                            getActivity(),
                                            DictionaryUtil
                                                    .getDictionaryEntry("POPUP_TEXT_LOADING"));
                            JSONArray rawArray = (JSONArray) eventData.getResponse();
                            Logs.d(TrackingFragment.class, "HTTP_GETQUERYTRACKS_RAW.OK - rawArray.size: " + (rawArray != null ? rawArray.length() : "null"));
                            iterateAllRouteRaw(rawArray);
                            break;
                        // The response must be a non-null list here, because its size is read
                        // before drawing.
                        case HTTP_GETTRACKCHANGES:
                            ArrayList<TracksJsonStruct> tracks = (ArrayList<TracksJsonStruct>) eventData.getResponse();
                            int tacksSize = tracks.size();
                            Logs.d(TrackingFragment.class, "HTTP_GETTRACKCHANGES.OK - tacks.size: " + tacksSize);

                            displayRealtime(tracks);

                            UIUtil.dismissProgressFragment(progressDialog);
                            progressDialog = null;
                            break;

                        default:
                            break;
                    }
                    break;

                // Every failure closes the loading dialog. A failed current-position load offers a
                // retry that posts refreshRunnable again, and a failed query returns to CURRENT
                // once its message is closed.
                case FAILURE:
                    UIUtil.dismissProgressFragment(progressDialog);
                    progressDialog = null;
                    progressDialog = null;
                    switch (eventData.getEventType()) {
                        case HTTP_GETACTUALTRACKS:

                            UIUtil.showOkCancelAlertMessage(getContext(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                                @Override
                                public void onRetryPressed() {
                                    refreshHandler.post(refreshRunnable);
                                }

                                @Override
                                public void onOkPressed() {
                                }
                            });


                            break;
                        case HTTP_GETQUERYTRACKS:
                            UIUtil.showAlertMessage(getActivity(), DictionaryUtil
                                    .getDictionaryEntry("ERROR_TRY_AGAIN"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    changeDisplayMode(DisplayMode.CURRENT);
                                }
                            });
                            break;
                        default:
                            UIUtil.dismissProgressFragment(progressDialog);
                            progressDialog = null;
                            break;
                    }
                    break;

                default:
                    break;
            }
        } else {
            switch (eventData.getResultType()) {
                case ACTION:
                    switch (eventData.getEventType()) {
                        // Switches to QUERY first, which shows the playback bar and stops polling,
                        // then stores the range so the picker reopens with it and requests the
                        // tracks for that range.
                        case BR_FROMANDTODATESELECTED:
                            if (eventData.getResponse() != null) {
                                changeDisplayMode(DisplayMode.QUERY);
                                DataEventText resp = (DataEventText) eventData
                                        .getResponse();
                                selectedFromDate = resp.getFrom();
                                selectedToDate = resp.getTo();

                                progressDialog = UIUtil
                                        .showProgressFragmentCancelable(
                                                getActivity(),
                                                DictionaryUtil
                                                        .getDictionaryEntry("POPUP_TEXT_LOADING"));
                                httpManager.getTracks_new(SOURCE_TAG, vehicleId,
                                        selectedFromDate, selectedToDate);
                            }
                            break;
                        // A cancelled picker hides the playback bar unless a query is on screen,
                        // so an earlier query keeps its controls.
                        case BR_FROMANDTODATECANCELED:
                            if (displayMode != DisplayMode.QUERY) {
                                enablePlayBackController(false);
                            }

                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets gestures and the compass, then centres the camera on a fixed default point at zoom 15;
     * it does nothing while the map is null.
     */
    private void setUpMap() {
        if (map != null) {
            UiSettings mapsettings = map.getUiSettings();
            mapsettings.setZoomControlsEnabled(false);
            mapsettings.setCompassEnabled(true);
            mapsettings.setScrollGesturesEnabled(true);
            mapsettings.setZoomGesturesEnabled(true);
            mapsettings.setTiltGesturesEnabled(true);
            mapsettings.setRotateGesturesEnabled(true);

            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(
                    47.506928, 19.101630));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

            map.moveCamera(center);
            map.animateCamera(zoom);
        }
    }

    /**
     * Ordered list of markers that playback walks through. It is filled by the route, event and
     * online drawing methods and by addMarkerToMap, and emptied only by drawRoute_clear and
     * clearMarkers; map.clear elsewhere removes the markers from the map but leaves this list
     * unchanged.
     */
    private final ArrayList<Marker> markers = new ArrayList<Marker>();

    @Override
    public void onRoutingFailure() {
        // A failed route takes the same path as a missing route, so the car and phone markers are
        // still drawn and the route error message is shown.
        onRoutingSuccess(null);
    }

    @Override
    public void onRoutingStart() {
    }

    /**
     * Options for the online trail; displayRealtime replaces them on each call.
     */
    private PolylineOptions mOptions = new PolylineOptions();

    /**
     * Draws the walking route once the routing library answers, and returns at once if the
     * fragment is no longer attached. In CURRENT mode it clears the map, draws the route in blue
     * and fits the camera to it the first time; a null route shows an error instead. The car and
     * phone markers are then added again in every case, and without a route the camera is fitted
     * to the phone and the car.
     */
    @Override
    public void onRoutingSuccess(PolylineOptions rectOptions) {
        if (!(isAdded() && !isRemoving())) {
            return;
        }
        if (rectOptions != null) {
            if (DisplayMode.CURRENT.equals(displayMode)) {
                map.clear();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                PolylineOptions rectLine = new PolylineOptions();
                rectLine.color(Color.BLUE);
                rectLine.width(7.0f);

                rectLine.addAll(rectOptions.getPoints());
                map.addPolyline(rectLine);

                for (LatLng latLng : rectOptions.getPoints()) {
                    builder.include(latLng);
                }

                // A route with one point or fewer gives no useful bounds, and firstZoom keeps
                // later redraws from moving the camera again.
                if (rectLine.getPoints().size() > 1 && firstZoom) {
                    firstZoom = false;
                    LatLngBounds bounds = builder.build();

                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                            bounds,
                            getResources().getDimensionPixelSize(
                                    R.dimen.map_padding)));

                }

            }
        } else {
            UIUtil.showAlertMessage(getActivity(), getString(R.string.tracking_device_find_my_car_route_error));
        }

        try {

            // Redrawn here because map.clear above removed the car marker added by displayCurrent;
            // currentTrack must be set, and an exception skips both markers.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(Double.valueOf(currentTrack
                            .getLatitude()), Double.valueOf(currentTrack
                            .getLongitude())));
            markerOptions.title("");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(getCarIcon()));

            carIcon = map.addMarker(markerOptions);

            if (myLocation != null) {
                MarkerOptions positionMarkerOptions;
                positionMarkerOptions = new MarkerOptions().position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                positionMarkerOptions.title("");
                // The phone marker uses the standard icon on the normal map and the yellow variant
                // on any other map type; if the yellow icon cannot be loaded, the default icon is
                // used.
                if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    positionMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_current));
                } else {
                    BitmapDescriptor def = null;
                    try {
                        def = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_current_yellow);
                    } catch (Exception e) {
                    }
                    if (def != null) {
                        positionMarkerOptions.icon(def);
                    }
                }

                phoneIcon = map.addMarker(positionMarkerOptions);
            } else {
                Logs.d(TrackingFragment.class, "onRoutingSuccess -> my location is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With no route, the camera is fitted to the phone and lastTrack so both stay on
            // screen; any exception is ignored and the camera stays as it is.
            if (rectOptions == null && lastTrack != null && myLocation != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(myLocation.getLatitude(), myLocation
                        .getLongitude()));
                builder.include(new LatLng(Double.parseDouble(lastTrack
                        .getLatitude()), Double.parseDouble(lastTrack
                        .getLongitude())));

                map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        getResources().getDimensionPixelSize(R.dimen.map_padding)));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLimitReached() {
        // Called by the routing library when its request limit is reached.
        UIUtil.showAlertMessage(getActivity(), getString(R.string.tracking_device_find_my_car_route_limit_error));

    }

    /**
     * Builds a camera position from the target and zoom and moves or animates to it.
     */
    public void navigateToPoint(LatLng latitude, float tilt, float bearing,
                                float zoom, boolean animate) {
        CameraPosition position = new CameraPosition.Builder().target(latitude)
                .zoom(zoom).build();

        changeCameraPosition(position, animate);
    }

    public void navigateToPoint(LatLng latitude, boolean animate) {
        CameraPosition position = new CameraPosition.Builder()
                .target(latitude).build();

        changeCameraPosition(position, animate);
    }

    /**
     * Animates when animate is true and otherwise jumps straight to the new position.
     */
    private void changeCameraPosition(CameraPosition cameraPosition,
                                      boolean animate) {
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(cameraPosition);
        if (animate) {
            map.animateCamera(cameraUpdate);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Wraps a LatLng in a Location only so that Location.bearingTo can be used; the provider name
     * is a fixed string and only latitude and longitude are set.
     */
    private Location convertLatLngToLocation(LatLng latLng) {
        Location loc = new Location("someLoc");
        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }

    private float bearingBetweenLatLngs(LatLng begin, LatLng end) {
        Location beginL = convertLatLngToLocation(begin);
        Location endL = convertLatLngToLocation(end);

        // Location.bearingTo returns the initial bearing in degrees east of true north.
        return beginL.bearingTo(endL);
    }

    /**
     * CURRENT shows the latest position and a walking route, QUERY shows a chosen date range with
     * playback, and ONLINE polls for new points.
     */
    protected enum DisplayMode {CURRENT, QUERY, ONLINE}

    public void toggleStyle() {
        // Unlike the switcher button, this only changes the map type and leaves the marker icons
        // as they are.
        if (GoogleMap.MAP_TYPE_NORMAL == map.getMapType()) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    public void addMarkerToMap(LatLng ltLng) {
        Marker marker = map.addMarker(new MarkerOptions().position(ltLng)
                .title("title").snippet("snippet"));
        // Added markers take part in playback like route markers.
        markers.add(marker);
    }

    /**
     * Clears the map and the marker list together, so playback has nothing left to walk.
     */
    public void clearMarkers() {
        map.clear();
        markers.clear();
    }

    public void removeSelectedMarker() {
        // A marker must have been selected through highLightMarker before this is called, because
        // selectedMarker is used without a null check.
        markers.remove(selectedMarker);
        selectedMarker.remove();
    }

    // Animation

    public class Animator implements Runnable {
        private final static int BEARING_OFFSET = 20;
        /**
         * Base durations in milliseconds; each duration is (4 - scale) times its base, so scale 1
         * gives 3000 and 1500 ms, and scale 3 gives 1000 and 500 ms.
         */
        private final int MIN_ANIM_SPEED = 1000;
        private final int MIN_ANIM_TURN = 500;
        private final int MAX_ANIM_SPEED = 3000;
        private final int MAX_ANIM_TURN = 1500;
        /**
         * Playback speed multiplier, kept between 1 and 3 by faster and slower.
         */
        private int scale = 1;
        /**
         * Time in milliseconds for the marker to travel one segment, and time for the camera move
         * to each segment end.
         */
        private int ANIMATE_SPEEED = 3000;
        private int ANIMATE_SPEEED_TURN = 1500;
        /**
         * A linear interpolator returns its input unchanged, so progress grows in proportion to
         * elapsed time.
         */
        private final Interpolator interpolator = new LinearInterpolator();
        /**
         * Segment being animated, running from markers[currentIndex] to markers[currentIndex + 1].
         */
        int currentIndex = 0;
        /**
         * Tilt, zoom and direction state changed only by adjustCameraPosition.
         */
        float tilt = 90;
        float zoom = 15.5f;
        boolean upward = true;
        /**
         * Uptime at which the current segment started; run measures progress from it.
         */
        long start = SystemClock.uptimeMillis();

        LatLng endLatLng = null;
        LatLng beginLatLng = null;
        /**
         * Moving car marker added when playback starts and removed by stop.
         */
        private Marker trackingMarker;
        boolean showPolyline = false;
        private Polyline polyLine;
        private final PolylineOptions rectOptions = new PolylineOptions();
        /**
         * Camera target saved in initialize and restored by stop.
         */
        private LatLng originalPosition;


        /**
         * Example: from scale 1, one press gives scale 2, so segments take 2000 ms and camera
         * moves 1000 ms; another press gives 3 with 1000 and 500 ms; further presses stay at 3.
         * Because run divides elapsed time by the new duration on the next frame, a change in the
         * middle of a segment makes the marker jump.
         */
        public int faster() {
            scale = Math.min(scale + 1, 3);
            ANIMATE_SPEEED = (4 - scale) * MIN_ANIM_SPEED;
            ANIMATE_SPEEED_TURN = (4 - scale) * MIN_ANIM_TURN;
            return scale;
        }

        public int slower() {
            // Lowest scale is 1, which is the slowest speed.
            scale = Math.max(scale - 1, 1);
            ANIMATE_SPEEED = (4 - scale) * MIN_ANIM_SPEED;
            ANIMATE_SPEEED_TURN = (4 - scale) * MIN_ANIM_TURN;
            return scale;
        }

        /**
         * Restarts from the first segment and needs at least two markers, since the end point
         * reads index 1.
         */
        public void reset() {
            start = SystemClock.uptimeMillis();
            currentIndex = 0;
            endLatLng = getEndLatLng();
            beginLatLng = getBeginLatLng();

        }

        /**
         * Ends playback: removes the moving marker and trail, cancels pending frames, hides all
         * info windows and returns the camera to originalPosition at zoom 15. changeDisplayMode
         * calls it on each mode change, even when nothing is playing, and failures caused by an
         * unset originalPosition are swallowed.
         */
        public void stop() {
            if (trackingMarker != null) {
                trackingMarker.remove();
            }
            if (polyLine != null) {
                polyLine.remove();
            }
            mHandler.removeCallbacks(animator);
            moveCamera(originalPosition);
            for (Marker marker : markers) {

                marker.hideInfoWindow();
            }
            try {
                CameraPosition position = new CameraPosition.Builder()
                        .target(this.originalPosition).zoom(15).build();
                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(position));

            } catch (Exception e) {
            }

        }

        /**
         * Starts playback: it saves the camera target, highlights the first marker, optionally
         * creates the trail and moves the camera to the first point; the first frame is only
         * posted when that camera move finishes.
         */
        public void initialize(boolean showPolyLine) {
            reset();
            this.originalPosition = map.getCameraPosition().target;
            this.showPolyline = showPolyLine;
            highLightMarker(0);
            if (showPolyLine) {
                polyLine = initializePolyLine();
            }
            // We first need to put the camera in the correct position for the
            // first run (we need 2 markers for this).....
            LatLng driverLatLng = markers.get(0).getPosition();
            LatLng secondPosition = markers.get(1).getPosition();

            setupCameraPositionForMovement(driverLatLng, secondPosition);
        }

        /**
         * Adds the moving car marker at the first point and animates the camera there, keeping a
         * zoom of at least 15, over ANIMATE_SPEEED_TURN ms. On finish it resets the animator and
         * posts the first frame; if the move is cancelled, for example by a map gesture, playback
         * does not start.
         */
        private void setupCameraPositionForMovement(LatLng driverLatLng,
                                                    LatLng secondPosition) {

            float bearing = bearingBetweenLatLngs(driverLatLng, secondPosition);

            if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                trackingMarker = map.addMarker(new MarkerOptions()
                        .position(driverLatLng)
                        .title("title")
                        .snippet("snippet")
                        .icon(BitmapDescriptorFactory.fromResource(getCarIcon())));
            } else {
                trackingMarker = map.addMarker(new MarkerOptions()
                        .position(driverLatLng)
                        .title("title")
                        .snippet("snippet")
                        .icon(BitmapDescriptorFactory.fromResource(getCarIcon())));
            }

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(driverLatLng)
                    .zoom(map.getCameraPosition().zoom >= 15f ? map.getCameraPosition().zoom : 15f)
                    .build();

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),
                    ANIMATE_SPEEED_TURN, new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            System.out.println("finished camera");
                            animator.reset();
                            Handler handler = new Handler();
                            handler.post(animator);

                        }

                        @Override
                        public void onCancel() {
                            System.out.println("cancelling camera");
                        }
                    });
        }

        /**
         * The trail starts at the first marker's position; rectOptions is a single final instance
         * that keeps its points between playbacks.
         */
        private Polyline initializePolyLine() {
            rectOptions.add(markers.get(0).getPosition());
            return map.addPolyline(rectOptions);
        }

        /**
         * Add the point to the polyline.
         */
        private void updatePolyLine(LatLng latLng) {
            // Called on every frame, so the trail gains a vertex about every 16 ms.
            List<LatLng> points = polyLine.getPoints();
            points.add(latLng);
            polyLine.setPoints(points);
        }

        public void stopAnimation() {
            // Goes through the shared animator field, so it stops the same instance that the
            // buttons start.
            animator.stop();

        }

        public void startAnimation(boolean showPolyLine) {
            // Playback needs more than two markers; with two or fewer the Play button changes its
            // label without anything moving.
            if (markers.size() > 2) {
                animator.initialize(showPolyLine);
            }
        }

        // called when animator executed
        @Override
        public void run() {

            // Progress is elapsed time over the segment duration, and the position is a linear
            // blend of begin and end. Example: 1500 ms into a 3000 ms segment gives t = 0.5, which
            // is the midpoint.
            long elapsed = SystemClock.uptimeMillis() - start;
            double t = interpolator.getInterpolation((float) elapsed
                    / ANIMATE_SPEEED);

            double lat = t * endLatLng.latitude + (1 - t) * beginLatLng.latitude;
            double lng = t * endLatLng.longitude + (1 - t)
                    * beginLatLng.longitude;
            LatLng newPosition = new LatLng(lat, lng);
            trackingMarker.setPosition(newPosition);
            if (showPolyline) {
                updatePolyLine(newPosition);
            }

            // Frames are posted every 16 ms, about 60 per second, until the segment is complete.
            if (t < 1) {
                mHandler.postDelayed(this, 16);
            } else {

                System.out.println("Move to next marker.... current = "
                        + currentIndex + " and size = " + markers.size());
                // imagine 5 elements. Last element = 4th index. To reach last
                // element, currentIndex should be 3 (0th based). Inside, we call
                // for currentIndex - currentIndex + 1. So it should 1 less than
                // total size. Total - 2 = last index.

                if (currentIndex < (markers.size() - 2)) {
                    // Moves to the next segment and restarts its clock; the camera glides to the
                    // new end point while the marker travels.
                    currentIndex++;

                    endLatLng = getEndLatLng();
                    beginLatLng = getBeginLatLng();

                    start = SystemClock.uptimeMillis();

                    LatLng begin = getBeginLatLng();
                    LatLng end = getEndLatLng();

                    float bearing = bearingBetweenLatLngs(begin, end);
                    highLightMarker(currentIndex);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(end)
                            .zoom(map.getCameraPosition().zoom >= 15f ? map.getCameraPosition().zoom : 15f).build();

                    map.animateCamera(
                            CameraUpdateFactory.newCameraPosition(cameraPosition),
                            ANIMATE_SPEEED_TURN, null);

                    // The clock is reset again after the camera animation has been started, so the
                    // segment is timed from the moment the next frame is scheduled.
                    start = SystemClock.uptimeMillis();
                    mHandler.postDelayed(animator, 16);
                } else {

                    // After the last segment the final marker, at index size - 1, is highlighted
                    // and playback stops, which also restores the camera.
                    currentIndex++;
                    highLightMarker(currentIndex);
                    stopAnimation();

                }
            }
        }

        private LatLng getEndLatLng() {
            // Needs currentIndex + 1 to be a valid index in markers.
            return markers.get(currentIndex + 1).getPosition();
        }

        private LatLng getBeginLatLng() {
            return markers.get(currentIndex).getPosition();
        }

        /**
         * Moves tilt one degree per call between 0 and 90 and turns at each end, changing zoom by
         * 0.01 in the opposite direction.
         */
        private void adjustCameraPosition() {
            if (upward) {
                if (tilt < 90) {
                    tilt++;
                    zoom -= 0.01f;
                } else {
                    upward = false;
                }
            } else {
                if (tilt > 0) {
                    tilt--;
                    zoom += 0.01f;
                } else {
                    upward = true;
                }
            }
        }
    }

    /**
     * Single playback instance; Animator's own methods refer to this field, so all playback state
     * lives here.
     */
    private final Animator animator = new Animator();
    /**
     * Handler on which playback frames are posted and removed.
     */
    private final Handler mHandler = new Handler();

    // ANIMATION

    private void highLightMarker(int index) {
        // index must be a valid position in markers.
        highLightMarker(markers.get(index));
    }

    private void highLightMarker(Marker marker) {
        // Opens the marker's info window and remembers it so removeSelectedMarker can remove it
        // later.
        marker.showInfoWindow();
        selectedMarker = marker;
    }

    /**
     * Camera tour: each finished 3000 ms move advances currentPt and animates to the next marker
     * with this same callback, until the list ends; each target marker's info window is opened.
     */
    GoogleMap.CancelableCallback MyCancelableCallback = new GoogleMap.CancelableCallback() {

        @Override
        public void onFinish() {
            if (++currentPt < markers.size()) {

                float bearing = bearingBetweenLatLngs(map.getCameraPosition().target,
                        markers.get(currentPt).getPosition());
                LatLng ltn = markers.get(currentPt).getPosition();
                System.out.println("currentPt  = " + currentPt);
                System.out.println("size  = " + markers.size());
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(ltn)
                        .zoom(map.getCameraPosition().zoom >= 15f ? map.getCameraPosition().zoom : 15f).build();

                map.animateCamera(
                        CameraUpdateFactory.newCameraPosition(cameraPosition),
                        3000, MyCancelableCallback);
                System.out.println("Animate to: "
                        + markers.get(currentPt).getPosition() + "\nBearing: "
                        + bearing);
                markers.get(currentPt).showInfoWindow();
            }
        }

        @Override
        public void onCancel() {
            System.out.println("onCancelled called");
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the child map fragment's map is ready; the fields and listeners set up
        // before this point can now draw.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setTrafficEnabled(false);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);
        // setUpMap below turns the zoom controls off again, so in the end they are hidden.
        map.getUiSettings().setZoomControlsEnabled(true);
        setUpMap();
        setupUI();
        // Repeats the onResume setup now that the map exists, so a first change of mode that ran
        // with a null map is completed.
        changeDisplayMode(displayMode);
    }
}
