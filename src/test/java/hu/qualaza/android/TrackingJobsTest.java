/*
 * Robolectric tests that drive the app's tracking, alert-map, SMS parking and parking-places
 * screens through their own views and check what they show, start or send. Each test gets a fresh
 * BackendServer from setUp, opens the main screen through AppHost, then reaches a screen either
 * from the menu list or by calling MainFragmentActivity's private startFragment by reflection.
 * Screens load asynchronously, so every check on loaded data sits behind AppHost.waitFor or
 * waitForMessage, and taps that need queued work to run go through tap, which idles the main
 * looper. Map contents are read by reflection from the SupportMapFragment's "map" field and the
 * GoogleMap's "markers" and "polylines" lists. Failure cases call server.stop() partway through a
 * test, so only the requests made after that point fail.
 */
package hu.qualaza.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.karumi.dexter.DexterActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.qualaza.android.activity.DateTimeRangeSelectorFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.MapFragmentActivity;
import hu.qualaza.android.activity.ParkopediaSettingsActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.data.model.ParkopediaItem;
import hu.qualaza.android.fragment.ParkingFragment;
import hu.qualaza.android.fragment.TrackingFragment;
import hu.qualaza.android.list.MenuItem;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.screens.parkopedia.fragment.ParkopediaDetailsFragment;
import hu.qualaza.android.screens.parkopedia.fragment.ParkopediaMainFragment;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.view.ContentItem;
import hu.qualaza.backend.BackendServer;
import io.dalralor.skeleton.adapter.DefaultRecyclerViewAdapter;
import io.dalralor.skeleton.adapter.ListItem;
import widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the tracking, map and parking screens, run as the app joins them, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    /** The seeded vehicle's position, where its day's trip starts, and the car's latest fix, where the trip ends. */
    private static final LatLng POSITION = new LatLng(47.497912, 19.040235);
    /**
     * markerAt compares positions exactly, so the screens must place the car at these very
     * coordinates; the playback test also relies on 47.513020 being the only trip latitude above
     * 47.51.
     */
    private static final LatLng CAR = new LatLng(47.513020, 19.061870);
    /**
     * The phone fix fed to the location manager; the walking-route test expects a two-point line
     * from here to CAR.
     */
    private static final LatLng PHONE = new LatLng(47.4925, 19.0514);
    /**
     * Matched exactly by waitForMessage for the parking terms dialog, which both openParking and
     * the decline test wait for.
     */
    private static final String PARKING_TERMS = "Parkolási szolgáltatás feltételei";
    /**
     * The three place names are compared as whole lists, so both the distance order (Szervita,
     * Andrássy, Újpest) and the name order (Andrássy, Szervita, Újpest) depend on these exact
     * strings.
     */
    private static final String SZERVITA = "Szervita téri mélygarázs";
    private static final String ANDRASSY = "Andrássy úti parkoló";
    private static final String UJPEST = "Újpest-Központ P+R";

    /**
     * Recreated for every test, so a test that stops it leaves the next test unaffected.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the test opens any screen, so the main screen's first requests already
        // reach it; tests that simulate failure stop it themselves later, and tearDown still calls
        // stop on it.
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- tracking: latest position, route to the car ----

    @Test
    public void trackingShowsTheCarAtItsLatestPosition() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        GoogleMap map = map(tracking, R.id.trackingMap);
        // The car marker appears only after the back end answers, so the test waits instead of
        // checking at once.
        AppHost.waitFor("the car on the map", () -> markerAt(map, CAR) != null);
        assertTrue(markerAt(map, CAR).isVisible());
    }

    @Test
    public void phonePositionDrawsTheWalkingRouteToTheCar() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        GoogleMap map = map(tracking, R.id.trackingMap);
        AppHost.waitFor("the car on the map", () -> markerAt(map, CAR) != null);
        // The fix is built by hand and pushed through Robolectric's location manager shadow,
        // standing for the phone's GPS reading.
        Location phone = new Location(android.location.LocationManager.GPS_PROVIDER);
        phone.setLatitude(PHONE.latitude);
        phone.setLongitude(PHONE.longitude);
        phone.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        // Route, phone marker and car marker can arrive in separate frames, so all three are
        // awaited together before the line is read.
        AppHost.waitFor("the route", () -> !lines(map).isEmpty() && markerAt(map, PHONE) != null && markerAt(map, CAR) != null);
        Polyline route = lines(map).get(0);
        assertEquals(Color.BLUE, route.getColor());
        // The route holds exactly two points, phone then car, drawn as one blue line.
        assertEquals(Arrays.asList(PHONE, CAR), route.getPoints());
    }

    @Test
    public void locationLeftOffShowsTheMessage() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // Location is switched off before the tracking screen opens, so the screen asks for the
        // location settings through startActivityForResult.
        shadowOf((android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        TrackingFragment tracking = openTracking(main);
        // The car still shows from the back end with location off; the wait also gives the screen
        // time to start the settings request.
        AppHost.waitFor("the car on the map", () -> markerAt(map(tracking, R.id.trackingMap), CAR) != null);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Answers the settings request as if the user backed out without enabling location, which
        // is what leads to the message.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppHost.waitForMessage(main.getString(R.string.tracking_device_location_off));
    }

    @Test
    public void locationPermissionRefusedShowsTheMessage() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // Unlike openTracking, no permission is granted first, so the menu tap leads to Dexter's
        // permission activity.
        openMenu(main, TrackingFragment.FRAGMENT_TAG);
        DexterActivity dexter = AppHost.follow(main, DexterActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Answers the last permission request with one denial; the result array has a single
        // entry, matching one requested permission.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The car's route, asked without the phone's place, may end in its own alert over this one.
        String message = main.getString(R.string.tracking_device_location_not_granted);
        // Searches every dialog shown so far that is still showing, rather than only the latest,
        // and matches the AlertDialog by the text in its android.R.id.message view.
        AppHost.waitFor("the message " + message, () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog instanceof AlertDialog && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())));
    }

    @Test
    public void latestPositionFailureOffersARetry() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        AppHost.waitFor("the car on the map", () -> markerAt(map(tracking, R.id.trackingMap), CAR) != null);
        // Stopped only after the first load has succeeded, so only the refresh started by the
        // track button fails.
        server.stop();
        tracking.getView().findViewById(R.id.trackingFragmentBtnTrack).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
    }

    // ---- tracking: query of a period, playback ----

    @Test
    public void queryDrawsTheTripsOfThePeriod() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        GoogleMap map = map(tracking, R.id.trackingMap);
        queryFromYesterday(main, tracking);
        // Waits for at least two polylines; the trip's points are then read from the first one.
        AppHost.waitFor("the trip", () -> lines(map).size() >= 2);
        // The trip runs from the seeded POSITION through two middle fixes to CAR, four points in
        // this order.
        assertEquals(Arrays.asList(POSITION, new LatLng(47.500120, 19.048710), new LatLng(47.507350, 19.056330), CAR), lines(map).get(0).getPoints());
        Marker speeding = null;
        for (Marker marker : markers(map)) {
            // Picks a visible marker whose snippet starts with the speed label "(72 km/h) "; if
            // several match, the loop keeps the last.
            if (marker.isVisible() && marker.getSnippet() != null && marker.getSnippet().startsWith("(72 km/h) ")) {
                speeding = marker;
            }
        }
        assertNotNull(speeding);
        // The speeding marker sits on the third trip point, 47.507350, 19.056330.
        assertEquals(new LatLng(47.507350, 19.056330), speeding.getPosition());
        assertTrue(tracking.getView().findViewById(R.id.trackingMapController).isShown());
    }

    @Test
    public void playbackRunsTheCarAlongTheTrip() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        GoogleMap map = map(tracking, R.id.trackingMap);
        queryFromYesterday(main, tracking);
        AppHost.waitFor("the trip", () -> lines(map).size() >= 2);
        View view = tracking.getView();
        // Two presses of the fast button must make the speed label read "3x".
        view.findViewById(R.id.trackingFragmentBtnFast).performClick();
        view.findViewById(R.id.trackingFragmentBtnFast).performClick();
        assertEquals("3x", ((TextView) view.findViewById(R.id.trackingFragmentTextSpeed)).getText().toString());
        // Playback adds markers, so the count taken before it starts lets the wait tell new
        // markers from the trip's own.
        int before = markers(map).size();
        view.findViewById(R.id.trackingFragmentBtnPlay).performClick();
        // While playing, the play button's label switches to the dictionary's stop entry.
        assertEquals(DictionaryUtil.getDictionaryEntry("BTN_STOP"), ((TextView) view.findViewById(R.id.trackingFragmentBtnPlay)).getText().toString());
        AppHost.waitFor("the car near the end of the trip", () -> {
            List<Marker> all = markers(map);
            // Checks the newest marker: trip points before CAR lie at latitude 47.507350 or lower,
            // so a latitude above 47.51 means playback reached the stretch toward CAR at
            // 47.513020.
            return all.size() > before && all.get(all.size() - 1).getPosition().latitude > 47.51;
        });
    }

    @Test
    public void periodWithoutTripsSaysSoAndReturnsToTheLatestPosition() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        GoogleMap map = map(tracking, R.id.trackingMap);
        AppHost.waitFor("the car on the map", () -> markerAt(map, CAR) != null);
        DateTimeRangeSelectorFragmentActivity range = openRange(main, tracking);
        // Start three days before its default and end two days before its default, both at 00:00:
        // a valid one-day span, for which the back end returns no trips.
        pick(range, R.id.dateTimeRangeSelectorFromDateContainer, -3, 0);
        pick(range, R.id.dateTimeRangeSelectorPeriodContainer, -2, 0);
        range.findViewById(R.id.dateTimeRangeSelectorLeftBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE"));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.waitFor("the car again", () -> markerAt(map, CAR) != null);
    }

    @Test
    public void rangeRefusesAnEndBeforeTheStartAndMoreThanTwoDays() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        DateTimeRangeSelectorFragmentActivity range = openRange(main, tracking);
        // The end moves a day earlier while the start keeps its default, so the end falls before
        // the start and the left button is refused with a toast.
        pick(range, R.id.dateTimeRangeSelectorPeriodContainer, -1, 0);
        range.findViewById(R.id.dateTimeRangeSelectorLeftBtn).performClick();
        assertEquals(main.getString(R.string.date_time_range_selector_start_date_cant_lower_than_end_date), ShadowToast.getTextOfLatestToast());
        // Start four days before its default with the end still one day back makes the span about
        // three days, over the two-day limit.
        pick(range, R.id.dateTimeRangeSelectorFromDateContainer, -4, 0);
        range.findViewById(R.id.dateTimeRangeSelectorLeftBtn).performClick();
        assertEquals(main.getString(R.string.date_time_range_selector_max_2_days), ShadowToast.getTextOfLatestToast());
        // Neither refused confirmation closed the range screen; only the right button does.
        assertFalse(range.isFinishing());
        range.findViewById(R.id.dateTimeRangeSelectorRightBtn).performClick();
        assertTrue(range.isFinishing());
    }

    // ---- tracking: realtime ----

    @Test
    public void realtimeFollowsTheCarUntilPressedAgain() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        GoogleMap map = map(tracking, R.id.trackingMap);
        AppHost.waitFor("the car on the map", () -> markerAt(map, CAR) != null);
        View realtime = tracking.getView().findViewById(R.id.trackingFragmentBtnRealtimeTrack);
        realtime.performClick();
        // Realtime following keeps the screen on through the window's FLAG_KEEP_SCREEN_ON flag.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // While following, the car is shown with exactly one red line.
        AppHost.waitFor("the followed car", () -> markerAt(map, CAR) != null && lines(map).size() == 1 && lines(map).get(0).getColor() == Color.RED);
        realtime.performClick();
        // The second press clears the keep-screen-on flag, and the latest-position view that
        // follows draws no lines.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppHost.waitFor("the car at its latest position", () -> markerAt(map, CAR) != null && lines(map).isEmpty());
    }

    @Test
    public void mapSwitcherShowsTheSatelliteMapAndBack() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        GoogleMap map = map(tracking, R.id.trackingMap);
        View switcher = tracking.getView().findViewById(R.id.trackingFragmentBtnMapSwitcher);
        // Each press toggles the map type: satellite after the first press, normal after the
        // second.
        switcher.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        switcher.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void trackingTipsPointAtItsButtons() {
        MainFragmentActivity main = AppHost.openMainScreen();
        TrackingFragment tracking = openTracking(main);
        tracking.getView().findViewById(R.id.trackingFragmentBtnInfo).performClick();
        Intent tips = shadowOf(main).getNextStartedActivity();
        assertEquals(TipsFragmentActivity.class.getName(), tips.getComponent().getClassName());
        List<String> keys = new ArrayList<>();
        // The tips arrive as a parcelable list under the "TipsArrayIntent" extra; their dictionary
        // keys must come in this order.
        for (Object tip : tips.getParcelableArrayListExtra("TipsArrayIntent")) {
            keys.add(((TipsElement) tip).getDictionaryKey());
        }
        assertEquals(Arrays.asList("TIPS_TRACK_BTN_1", "TIPS_TRACK_BTN_2", "TIPS_TRACK_BTN_3", "TIPS_TRACK_MAIN"), keys);
    }

    // ---- map: an alert's place ----

    @Test
    public void alertOpensOnTheMapAtItsPlace() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // The alerts screen is found by its tag string in the menu.
        openMenu(main, "fragment.ErrorsFragment");
        AppHost.waitFor("the alerts", () -> alertList(main) != null && alertList(main).getAdapter() != null && alertList(main).getAdapter().getCount() > 0);
        ListView alerts = alertList(main);
        // Builds the first row through the adapter and clicks that view, so the row's own click
        // listener runs rather than the list's item click.
        View alert = alerts.getAdapter().getView(0, null, alerts);
        alert.performClick();
        MapFragmentActivity mapScreen = AppHost.follow(main, MapFragmentActivity.class);
        // The map screen's map exists only after its fragment is attached, so mapOf may return
        // null while waiting; exactly one marker is expected.
        AppHost.waitFor("the alert on the map", () -> mapOf(mapScreen) != null && markers(mapOf(mapScreen)).size() == 1);
        assertEquals(((TextView) alert.findViewById(R.id.errorTitle)).getText().toString(),
                ((TextView) mapScreen.findViewById(R.id.mapHeader)).getText().toString());
        LatLng place = markers(mapOf(mapScreen)).get(0).getPosition();
        // The camera is centred on the alert's marker at zoom 15.
        assertEquals(place, mapOf(mapScreen).getCameraPosition().target);
        assertEquals(15f, mapOf(mapScreen).getCameraPosition().zoom, 0f);
    }

    // ---- parking ----

    @Test
    public void parkingTermsDeclinedLeaveTheScreen() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // Opened directly rather than through openParking, so the terms dialog is left for the
        // test to decline.
        startFragment(main, ParkingFragment.FRAGMENT_TAG);
        AppHost.waitForMessage(PARKING_TERMS);
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.waitFor("the screen to close", main::isFinishing);
        // Declining closes the main screen and starts a new MainFragmentActivity.
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startingParkingSendsThePlateToTheChosenZone() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openParking(main);
        // The zone picker dialog is expected to list exactly two zones.
        AppHost.waitFor("the zones", () -> zoneList() != null && zoneList().getAdapter().getCount() == 2);
        // The screen text says no parking is running when the back end reports none.
        assertTrue(AppHost.screen(main).contains("Nincs folyamatban lévő parkolás."));
        ListView zones = zoneList();
        assertTrue(AppHost.texts(zones.getAdapter().getView(0, null, zones)).contains("Budapest V. kerület - A zóna(+36309630111)"));
        // Picking the first zone sends the start SMS: the plate as the only part, to the number
        // shown in that zone's row.
        zones.performItemClick(zones.getAdapter().getView(0, null, zones), 0, 0);
        ShadowSmsManager.TextMultipartParams sms = sentSms();
        assertEquals("+36309630111", sms.getDestinationAddress());
        assertEquals(Arrays.asList("ABC123"), sms.getParts());
        // Starting a parking closes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void runningParkingIsShownWithItsHistoryAndStopSendsStop() {
        // Set before the main screen opens, so the parking state request already reports a running
        // parking.
        server.setParkingActive(true);
        MainFragmentActivity main = AppHost.openMainScreen();
        ParkingFragment parking = openParking(main);
        View view = parking.getView();
        AppHost.waitFor("the running parking", () -> ((TextView) view.findViewById(R.id.actParking)).getText().toString().contains("(+36309630111)"));
        assertTrue(view.findViewById(R.id.stopParking).isShown());
        view.findViewById(R.id.parkingHistoryBtn).performClick();
        ListView history = AppHost.dialog().findViewById(R.id.phListView);
        // The history dialog's second row must hold the zone's 08:00-18:00 hours.
        assertTrue(AppHost.texts(history.getAdapter().getView(1, null, history)).contains("08:00-18:00"));
        // The history dialog is closed before the stop button is pressed.
        AppHost.dialog().findViewById(R.id.closeParkHist).performClick();
        view.findViewById(R.id.stopParking).performClick();
        ShadowSmsManager.TextMultipartParams sms = sentSms();
        assertEquals("+36309630111", sms.getDestinationAddress());
        // Stopping sends the single part "STOP" to the same zone number, after which the start
        // button shows again.
        assertEquals(Arrays.asList("STOP"), sms.getParts());
        assertTrue(view.findViewById(R.id.startParking).isShown());
    }

    @Test
    public void parkingStateFailureSaysTryAgainAndLeavesTheHistoryEmpty() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // Stopped after the main screen has loaded but before the parking screen asks for its
        // state, so only that request fails.
        server.stop();
        ParkingFragment parking = openParking(main);
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
        parking.getView().findViewById(R.id.parkingHistoryBtn).performClick();
        // With the state request failed, the history dialog opens with an empty list.
        assertEquals(0, ((ListView) AppHost.dialog().findViewById(R.id.phListView)).getAdapter().getCount());
    }

    // ---- parking places (Parkopedia) ----

    @Test
    public void parkingPlacesAroundTheCarAreListedByDistance() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ParkopediaMainFragment places = openPlaces(main);
        // The places arrive ordered by distance from the car's seeded position.
        assertEquals(Arrays.asList(SZERVITA, ANDRASSY, UJPEST), placeNames(places));
        Marker car = markerAt(map(places, R.id.parkopedia_map), POSITION);
        assertNotNull(car);
        // The change-view button swaps the map for the list.
        tap(places.getView().findViewById(R.id.parkopedia_change_view));
        assertTrue(places.getView().findViewById(R.id.parkopedia_list).isShown());
        assertFalse(places.getView().findViewById(R.id.map_container).isShown());
    }

    @Test
    public void parkingPlacesCanBeOrderedByName() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ParkopediaMainFragment places = openPlaces(main);
        tap(places.getView().findViewById(R.id.parkopedia_change_view));
        tap(places.getView().findViewById(R.id.parkopedia_order));
        AlertDialog order = (AlertDialog) AppHost.dialog();
        // Item 2 of the order dialog sorts the places by name.
        order.getListView().performItemClick(null, 2, 2);
        assertEquals(Arrays.asList(ANDRASSY, SZERVITA, UJPEST), placeNames(places));
    }

    @Test
    public void parkingPlaceDetailsShowPricesAndLeadThere() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ParkopediaMainFragment places = openPlaces(main);
        tap(places.getView().findViewById(R.id.parkopedia_change_view));
        RecyclerView list = places.getView().findViewById(R.id.parkopedia_list);
        AppHost.waitFor("the list rows", () -> list.getChildCount() > 0);
        // Tapping the first row opens its details, which are awaited until the price lines appear.
        tap(list.getChildAt(0));
        AppHost.waitFor("the details", () -> details(main) != null && details(main).getView() != null
                && AppHost.texts(details(main).getView()).contains("1 óra: 900 HUF\n1 nap: 7500 HUF"));
        assertTrue(AppHost.texts(details(main).getView()).contains("0-24"));
        // The directions intent from the car's seeded position to the first place, which the
        // navigation button is expected to start.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/47.497912,19.040235/47.4985,19.0412"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "com.google.android.maps.MapsActivity";
        maps.activityInfo.applicationInfo = new ApplicationInfo();
        // Registers a maps activity for this intent, so the package manager has an app that
        // resolves it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(navigation, maps);
        tap(details(main).getView().findViewById(R.id.parkopedia_navigation));
        assertEquals(navigation.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void parkingSettingsFilterTheSearch() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMenu(main, "fragment.SettingsFragment");
        AppHost.waitFor("the settings", () -> main.findViewById(R.id.settingsFragmentBtnParkingContainer) != null);
        main.findViewById(R.id.settingsFragmentBtnParkingContainer).performClick();
        ParkopediaSettingsActivity settings = AppHost.follow(main, ParkopediaSettingsActivity.class);
        // Switches on the free-parking filter by clicking the item's root view.
        settings.findViewById(R.id.parkopedia_settings_free).findViewById(R.id.root).performClick();
        tap(settings.findViewById(R.id.parkopedia_settings_min_height));
        MaterialDialog height = (MaterialDialog) AppHost.dialog();
        height.getInputEditText().setText("2.0");
        // The positive button stores the typed height, which the item then shows as its value.
        height.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("2.0", ((ContentItem) settings.findViewById(R.id.parkopedia_settings_min_height)).getValue());
        tap(settings.findViewById(R.id.topBarBtnBack));
        // After going back, the places screen is opened anew; with both filters applied only
        // Újpest is listed.
        assertEquals(Arrays.asList(UJPEST), placeNames(openPlaces(main)));
    }

    @Test
    public void parkingPlacesFailureOffersARetryAndCancelLeaves() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // Stopped before the places screen opens, so its first search fails.
        server.stop();
        startFragment(main, ParkopediaMainFragment.FRAGMENT_TAG);
        AppHost.waitForMessage(main.getString(R.string.error_try_again));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor("the screen to close", () -> main.getSupportFragmentManager().findFragmentByTag(ParkopediaMainFragment.FRAGMENT_TAG) == null);
    }

    @Test
    public void searchDistanceSettingKeepsShorterMovesFromSearching() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMenu(main, "fragment.SettingsFragment");
        AppHost.waitFor("the settings", () -> main.findViewById(R.id.settingsFragmentBtnParkingContainer) != null);
        main.findViewById(R.id.settingsFragmentBtnParkingContainer).performClick();
        ParkopediaSettingsActivity settings = AppHost.follow(main, ParkopediaSettingsActivity.class);
        tap(settings.findViewById(R.id.parkopedia_settings_min_search_distance));
        MaterialDialog distance = (MaterialDialog) AppHost.dialog();
        // A minimum search distance of 10000 m, stored before the places screen opens.
        distance.getInputEditText().setText("10000");
        distance.getActionButton(DialogAction.POSITIVE).performClick();
        tap(settings.findViewById(R.id.topBarBtnBack));
        ParkopediaMainFragment places = openPlaces(main);
        // The new centre is roughly 5.4 km from the car's seeded position, under the 10000 m
        // threshold, so no new search starts.
        map(places, R.id.parkopedia_map).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.5412, 19.0731)));
        TextView shown = places.getView().findViewById(R.id.map_distance);
        // The regex accepts only a positive whole number of metres with no leading zero, so "0 m"
        // fails it and the wait ends only once the moved distance shows.
        AppHost.waitFor("the distance moved, with no search pending", () -> shown.getText().toString().matches("[1-9]\\d* m"));
        assertEquals(Arrays.asList(SZERVITA, ANDRASSY, UJPEST), placeNames(places));
    }

    @Test
    public void movingTheMapFarSearchesAroundTheNewCentre() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ParkopediaMainFragment places = openPlaces(main);
        // With the default search distance, the same 5.4 km move is far enough to search around
        // the new centre.
        map(places, R.id.parkopedia_map).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.5412, 19.0731)));
        TextView distance = places.getView().findViewById(R.id.map_distance);
        AppHost.waitFor("the search around the new centre", () -> UJPEST.equals(placeNames(places).get(0)));
        // After that search the shown distance restarts from the new centre, "0 m".
        assertEquals("0 m", distance.getText().toString());
    }

    @Test
    public void searchedPlaceIsSearchedAround() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ParkopediaMainFragment places = openPlaces(main);
        tap(places.getView().findViewById(R.id.parkopedia_search));
        // The search button starts the place-autocomplete intent for a result.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION, search.intent.getAction());
        // The chosen place's address and coordinates come back in the result extras, delivered to
        // the main activity that hosts the fragment.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Budapest, Újpest-Központ")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 47.5412).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 19.0731));
        AppHost.waitFor("the search around the place", () -> UJPEST.equals(placeNames(places).get(0)));
        // The address label shows the chosen place's address.
        assertEquals("Budapest, Újpest-Központ", ((TextView) places.getView().findViewById(R.id.parkopedia_address)).getText().toString());
    }

    // ---- helpers ----

    /** A tap, and the frames after it (ButterKnife takes the next tap only then). */
    private static void tap(View view) {
        view.performClick();
        // Runs every task queued on the main looper, including work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the parking screen, as the app's startFragment does (no menu entry leads there); the terms are accepted first. */
    private static ParkingFragment openParking(MainFragmentActivity main) {
        // Granted up front so the parking screen asks for no SMS permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        smsService();
        // Read before the screen opens: a missing key counts as true, and only then is the terms
        // dialog awaited and accepted.
        boolean terms = AppConf.getBoolean("AppCond_FirstStartToParking", true);
        startFragment(main, ParkingFragment.FRAGMENT_TAG);
        if (terms) {
            AppHost.waitForMessage(PARKING_TERMS);
            ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Waits for both the fragment and its view, since its views are used right after.
        AppHost.waitFor("the parking screen", () -> main.getSupportFragmentManager().findFragmentByTag(ParkingFragment.FRAGMENT_TAG) != null
                && main.getSupportFragmentManager().findFragmentByTag(ParkingFragment.FRAGMENT_TAG).getView() != null);
        return (ParkingFragment) main.getSupportFragmentManager().findFragmentByTag(ParkingFragment.FRAGMENT_TAG);
    }

    /** The phone's SMS service, which Robolectric's device lacks: it answers which subscription sends. */
    @SuppressWarnings("unchecked")
    private static void smsService() {
        try {
            // ISms is an internal telephony interface, so it is loaded by name.
            Class<? extends IInterface> sms = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
            Binder binder = new Binder();
            // The proxy answers every int-returning call with 1, every boolean one with false,
            // asBinder with the binder made above, and any other call with null.
            Object service = Proxy.newProxyInstance(sms.getClassLoader(), new Class<?>[]{sms}, (proxy, method, args) ->
                    method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getName().equals("asBinder") ? binder : null);
            // Registered under "isms" and marked available, so service lookups for SMS find the
            // proxy.
            ShadowServiceManager.addBinderService("isms", sms, (IInterface) service);
            ShadowServiceManager.setServiceAvailability("isms", true);
        } catch (ClassNotFoundException e) {
            // A missing interface fails the test with an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Waits for the SMS the screen sends. */
    private static ShadowSmsManager.TextMultipartParams sentSms() {
        // Waits until the SMS manager shadow records a multipart send, then returns that record.
        AppHost.waitFor("the SMS", () -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    /** The zone picker's list, when it shows. */
    private static ListView zoneList() {
        Dialog dialog = AppHost.dialog();
        // Returns null while no dialog is showing, so it can be polled inside waitFor.
        return dialog == null ? null : dialog.findViewById(R.id.flottaListView);
    }

    /** Opens the parking places screen as the app's startFragment does (no menu entry leads there) and waits for the places. */
    private static ParkopediaMainFragment openPlaces(MainFragmentActivity main) {
        startFragment(main, ParkopediaMainFragment.FRAGMENT_TAG);
        AppHost.waitFor("the parking places", () -> {
            Fragment places = main.getSupportFragmentManager().findFragmentByTag(ParkopediaMainFragment.FRAGMENT_TAG);
            // Waits for at least one place, so a search that yields no places ends in a wait
            // timeout.
            return places != null && places.getView() != null && !placeNames((ParkopediaMainFragment) places).isEmpty();
        });
        return (ParkopediaMainFragment) main.getSupportFragmentManager().findFragmentByTag(ParkopediaMainFragment.FRAGMENT_TAG);
    }

    /** The names in the places list, in its order. */
    private static List<String> placeNames(ParkopediaMainFragment places) {
        RecyclerView list = places.getView().findViewById(R.id.parkopedia_list);
        List<String> names = new ArrayList<>();
        // The adapter's data list is in display order, so reordering is seen without laying out
        // rows.
        for (ListItem item : ((DefaultRecyclerViewAdapter) list.getAdapter()).getDataList()) {
            names.add(((ParkopediaItem) item.getData()).getName());
        }
        return names;
    }

    private static ParkopediaDetailsFragment details(MainFragmentActivity main) {
        // The details fragment is looked up by a tag equal to its class name.
        return (ParkopediaDetailsFragment) main.getSupportFragmentManager().findFragmentByTag(ParkopediaDetailsFragment.class.getName());
    }

    private static ListView alertList(MainFragmentActivity main) {
        return main.findViewById(R.id.alertsFragmentListView);
    }

    private static GoogleMap mapOf(MapFragmentActivity mapScreen) {
        Fragment mapFragment = mapScreen.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        // Reads the map from SupportMapFragment's private "map" field; null while the map fragment
        // is not yet added.
        return mapFragment == null ? null : (GoogleMap) read(mapFragment, SupportMapFragment.class, "map");
    }

    /** Opens a screen as the menu does, through MainFragmentActivity's own startFragment. */
    private static void startFragment(MainFragmentActivity main, String tag) {
        try {
            // startFragment is private and takes a MenuItem, so it is called by reflection with an
            // item carrying the screen's tag.
            Method start = MainFragmentActivity.class.getDeclaredMethod("startFragment", MenuItem.class);
            start.setAccessible(true);
            start.invoke(main, new MenuItem(0, tag, 0, ""));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the tracking screen from the menu, the location permission granted. */
    private static TrackingFragment openTracking(MainFragmentActivity main) {
        // Granted before the menu tap, so no permission screen comes in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openMenu(main, TrackingFragment.FRAGMENT_TAG);
        AppHost.waitFor("the tracking screen", () -> main.getSupportFragmentManager().findFragmentByTag(TrackingFragment.FRAGMENT_TAG) != null);
        TrackingFragment tracking = (TrackingFragment) main.getSupportFragmentManager().findFragmentByTag(TrackingFragment.FRAGMENT_TAG);
        // The map fragment's map arrives later than the tracking fragment, so it is awaited too.
        AppHost.waitFor("the map", () -> map(tracking, R.id.trackingMap) != null);
        return tracking;
    }

    private static DateTimeRangeSelectorFragmentActivity openRange(MainFragmentActivity main, TrackingFragment tracking) {
        // The query button opens the date-range screen, which follow then returns.
        tracking.getView().findViewById(R.id.trackingFragmentBtnQuery).performClick();
        return AppHost.follow(main, DateTimeRangeSelectorFragmentActivity.class);
    }

    /** Queries from yesterday 00:00 until now. */
    private static void queryFromYesterday(MainFragmentActivity main, TrackingFragment tracking) {
        AppHost.waitFor("the car on the map", () -> markerAt(map(tracking, R.id.trackingMap), CAR) != null);
        DateTimeRangeSelectorFragmentActivity range = openRange(main, tracking);
        // Only the start moves, to yesterday at 00:00; the end keeps its default.
        pick(range, R.id.dateTimeRangeSelectorFromDateContainer, -1, 0);
        range.findViewById(R.id.dateTimeRangeSelectorLeftBtn).performClick();
        // The range screen finishing shows the query was accepted.
        assertTrue(range.isFinishing());
    }

    /** Opens the wheel of the field, turns it to the day (relative to today) at the hour, 0 minutes, and confirms it. */
    private static void pick(Activity range, int field, int day, int hour) {
        range.findViewById(field).performClick();
        Dialog wheel = AppHost.dialog();
        WheelView days = wheel.findViewById(R.id.day);
        // The day wheel moves relative to its current item, while hour and minute wheels are set
        // to absolute items.
        days.setCurrentItem(days.getCurrentItem() + day);
        ((WheelView) wheel.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) wheel.findViewById(R.id.mins)).setCurrentItem(0);
        // Confirming the wheel dialog writes the picked time into the field.
        wheel.findViewById(R.id.dateTimeOkBtn).performClick();
    }

    private static void openMenu(MainFragmentActivity main, String tag) {
        StickyListHeadersListView list = main.findViewById(R.id.menuListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches menu entries by fragment source tag; the first match is clicked.
            if (tag.equals(((MenuItem) adapter.getItem(i)).getFragmentSourceTag())) {
                // Clicks through the wrapped ListView at position i with id i, as a user tap on
                // that entry would.
                list.getWrappedList().performItemClick(null, i, i);
                return;
            }
        }
        // A tag with no menu entry fails the test.
        throw new AssertionError("No menu entry " + tag);
    }

    /** The map the screen's map fragment shows, once it has one. */
    private static GoogleMap map(Fragment screen, int container) {
        // Map fragments sit in the screen's child fragment manager; before one is attached this
        // returns null.
        Fragment mapFragment = screen.getChildFragmentManager().findFragmentById(container);
        return mapFragment == null ? null : (GoogleMap) read(mapFragment, SupportMapFragment.class, "map");
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) {
        // Copied so the caller iterates a snapshot, not the map's own list.
        return new ArrayList<>((List<Marker>) read(map, GoogleMap.class, "markers"));
    }

    @SuppressWarnings("unchecked")
    private static List<Polyline> lines(GoogleMap map) {
        // Copied for the same reason as markers.
        return new ArrayList<>((List<Polyline>) read(map, GoogleMap.class, "polylines"));
    }

    private static Marker markerAt(GoogleMap map, LatLng position) {
        for (Marker marker : markers(map)) {
            // Only visible markers count, and positions must match exactly; the first match is
            // returned.
            if (marker.isVisible() && position.equals(marker.getPosition())) {
                return marker;
            }
        }
        return null;
    }

    private static Object read(Object target, Class<?> type, String name) {
        try {
            // The field is looked up on the given declaring type rather than on the target's
            // runtime class, since getDeclaredField finds only fields declared on that exact
            // class.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
