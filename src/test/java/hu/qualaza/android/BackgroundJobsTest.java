/*
 * Drives the app's background entry points under Robolectric against a local back-end server that
 * AppHost starts before each test and stops after it. The entry points are pushes delivered
 * through the messaging service or the legacy broadcast, the status alarm and the job it
 * schedules, the boot and connectivity broadcasts, the alarm voice, the master check service, and
 * the update and forced-move checks at start. Tests act through shadows of system services, then
 * either idle the main looper or poll with AppHost.waitFor, because some work finishes on other
 * threads. The helpers at the bottom find started activities, services, scheduled jobs and armed
 * alarms, and run them as the system would. mainScreen records its restart splash so that later
 * alarm and job lookups also search that splash's context.
 */
package hu.qualaza.android;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import hu.qualaza.android.activity.AlertDialogFragmentActivity;
import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.SOSDialogFragmentActivity;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that run without the user: pushes, the status alarm and its job, boot, connectivity, voices, master, update and forced move. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Back-end the app talks to during one test. It is created in setUp and stopped in tearDown,
     * so each test starts from the seeded data.
     */
    private BackendServer server;
    /**
     * Splash that mainScreen opens with the restart flag. While it is set, contexts() searches its
     * base context before the application's. JUnit builds a new instance for each test, so it is
     * null in tests that never call mainScreen.
     */
    private SplashFragmentActivity restartSplash;
    /**
     * Robolectric's application for the running test, used to send broadcasts and to reach the
     * shadows that record started activities, services and notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fresh process: no screen of an earlier test counts as shown.
        ReflectionHelpers.setStaticField(MyApplication.class, "activityCounter", 0);
        // Static fields survive from one test to the next. The alert screen's active flag and the
        // sound service's player are therefore cleared before this test's pushes can see them.
        AlertDialogFragmentActivity.active = false;
        ReflectionHelpers.setStaticField(PlaySoundService.class, "mediaPlayer", null);
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        // Runs even when the test failed, because @After always runs, so the server is not left
        // running for the next test.
        server.stop();
    }

    /** The seeded vehicle's alert (0: protection, 1: impact) as its push carries it. */
    private static String alertPush(int index) {
        // Takes the alert at the index from the seeded vehicle's alerts array, so the push carries
        // the same id, date and type id that the server holds.
        JsonObject alert = AppHost.seededVehicle().getAsJsonArray("alerts").get(index).getAsJsonObject();
        // Builds the push body by plain concatenation: the id, the date and the type's id are
        // copied, the table is fixed to A and the username to driver. Values are not escaped, so
        // they must not contain quotes.
        return "{\"id\":\"" + alert.get("id").getAsString() + "\",\"date\":\"" + alert.get("date").getAsString() + "\",\"table\":\"A\",\"type\":{\"id\":\""
                + alert.getAsJsonObject("type").get("id").getAsString() + "\"},\"username\":\"driver\"}";
    }

    /** A logged-in driver's protection push, opened as the alert screen on a locked screen. */
    private AlertDialogFragmentActivity openProtectionAlert() {
        // The main screen opens before the logged-in flag is forced on and before the push, so the
        // push arrives while the app is running.
        AppHost.openMainScreen();
        loggedInBehindTheCheck();
        push("[" + alertPush(0) + "]");
        // The keyguard is locked after the push but before the alert screen is built, so the
        // screen sees a locked screen when it is created.
        screenLocked();
        // started() drains the recorded activity starts and returns the alert screen's intent that
        // the push produced. The screen is then built from that intent, and setup() takes it
        // through create, start and resume.
        return Robolectric.buildActivity(AlertDialogFragmentActivity.class, started(AlertDialogFragmentActivity.class)).setup().get();
    }

    @Test
    public void protectionPushOpensTheAlertThatTakesMoreAlertsAndCancelsItOnTheServer() {
        AlertDialogFragmentActivity alert = openProtectionAlert();
        // The alert screen must show the dictionary text for the protection alert type.
        assertTrue(AppHost.screen(alert).contains(DictionaryUtil.getDictionaryEntry(AlertEnum.getDictionaryKey(AlertEnum.PROTECTION))));

        // A second push while the alert is open joins its list.
        push("[" + alertPush(1).replace("A4", "A6") + "]");
        // The list is looked up only after the second push has been handled.
        ListView list = alert.findViewById(R.id.alertDialogListView);
        // The adapter is polled until it counts two rows: the first alert plus the one pushed
        // while the screen was open.
        AppHost.waitFor("the second alert in the list", () -> list.getAdapter().getCount() == 2);

        // Cancel must finish the screen at once. Shortly after, it must remove the alert from what
        // the server lists for vehicle 101.
        alert.findViewById(R.id.alertDialogCancelBtn).performClick();
        assertTrue(alert.isFinishing());
        // Polls the server's alert list with the app's token until the response no longer contains
        // the quoted value.
        AppHost.waitFor("the alarm cancelled on the server", () -> !serverCall("GET", "/vehicles/101/alerts").contains("\"7001\""));
    }

    @Test
    public void answeredCallClosesTheProtectionAlertAndCancelsItOnTheServer() {
        AlertDialogFragmentActivity alert = openProtectionAlert();
        // Puts the phone off hook. The alert screen reacts to the call state by finishing and
        // cancelling the alarm.
        shadowOf((TelephonyManager) alert.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The call-state change is delivered through the main looper, so the looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
        AppHost.waitFor("the alarm cancelled on the server", () -> !serverCall("GET", "/vehicles/101/alerts").contains("\"7001\""));
    }

    /** A logged-in driver's impact push, opened as the SOS dialog on a locked screen. */
    private SOSDialogFragmentActivity openSosDialog() {
        AppHost.openMainScreen();
        loggedInBehindTheCheck();
        // Index 1 is the seeded impact alert, which opens the SOS dialog instead of the alert
        // screen.
        push("[" + alertPush(1) + "]");
        screenLocked();
        return Robolectric.buildActivity(SOSDialogFragmentActivity.class, started(SOSDialogFragmentActivity.class)).setup().get();
    }

    @Test
    public void impactPushOpensTheSosDialogWhoseCloseCancelsItOnTheServer() {
        SOSDialogFragmentActivity sos = openSosDialog();
        // Close finishes the dialog at once and cancels the alert on the server asynchronously.
        sos.findViewById(R.id.sosDialogCloseBtn).performClick();
        assertTrue(sos.isFinishing());
        AppHost.waitFor("the alarm cancelled on the server", () -> !serverCall("GET", "/vehicles/101/alerts").contains("\"7002\""));
    }

    @Test
    public void sosCallThatCannotBePlacedSaysSoAndLeavesTheDialogOpen() {
        SOSDialogFragmentActivity sos = openSosDialog();
        // With activity checking on, starting an intent that no installed activity resolves
        // throws, so the dialog's call cannot be placed.
        shadowOf(app).checkActivities(true);
        sos.findViewById(R.id.sosDialogSaveBtn).performClick();
        // The failed call is reported with the generic try-again message, shown as a dialog text.
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
        // No call of the app's is under way, so a later call of the phone leaves the dialog alone.
        shadowOf((TelephonyManager) sos.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sos.isFinishing());
    }

    @Test
    public void terminalChangePushTellsTheDriverOnTheMainScreen() {
        AppHost.openMainScreen();
        loggedInBehindTheCheck();
        // The stand-in's vehicle is insured: the dashboard loads its insurance after the vehicle shows.
        AppHost.waitFor("the vehicle's insurance", () -> AppConf.getCustomer().hasInsurance());
        // Sent only after the insurance has loaded, and as a bare text rather than a JSON array of
        // alerts.
        push("POPUP_TERMINAL_CHANGED");
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("INSURANCE_TERMINAL_CHANGE"));
    }

    @Test
    public void legacyPushOpensTheAlertOnlyForTheSelectedUser() {
        AppHost.openMainScreen();
        loggedInBehindTheCheck();
        // Replaces driver with the selected user stored in AppConf, so the push names the user
        // this phone has selected.
        String alert = alertPush(0).replace("\"driver\"", "\"" + AppConf.getString("selecteduser", "") + "\"");
        // The first delivery prefixes the username with other, a user that is not selected here.
        legacyPush("[" + alert.replace("\"username\":\"", "\"username\":\"other") + "]");
        // startedOrNull drains the started activities while it searches, so the next check sees
        // only starts caused by the second delivery.
        assertNull(startedOrNull(component(AlertDialogFragmentActivity.class)));
        legacyPush("[" + alert + "]");
        assertNotNull(started(AlertDialogFragmentActivity.class));
    }

    @Test
    public void poolPushWithTheAppClosedNotifiesAndTheMainScreenShowsItLater() {
        // Logged in by the flag alone, with no screen open, so the push arrives while the app is
        // closed.
        loggedInBehindTheCheck();
        push("[{\"id\":\"8001\",\"table\":\"P\",\"type\":{\"id\":\"P1\"},\"parameters\":[{\"key\":\"plate_number\",\"value\":\"ABC-123\"},"
                + "{\"key\":\"start_date\",\"value\":\"2026-12-20 08:00\"},{\"key\":\"end_date\",\"value\":\"2026-12-20 16:00\"}]}]");
        // The expected notification text is the app's string resource formatted with the plate and
        // the two dates from the push's parameters.
        String message = app.getString(R.string.pool_push_accepted, "ABC-123", "2026-12-20 08:00", "2026-12-20 16:00");
        // Takes the first notification posted, which must be the one for the pool push.
        Notification notification = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        AppHost.openMainScreen();
        // Searches every dialog still showing, not just the top one, for the same text the
        // notification carried.
        AppHost.waitFor("the pool message on the main screen", () -> shownDialogTexts().contains(message));
    }

    @Test
    public void protectionPushWithVoicesOnPlaysTheAlarmVoice() throws Exception {
        loggedInBehindTheCheck();
        // Voices are switched on after login and before the push, so the push handling sees the
        // setting.
        AppConf.putBoolean("AppConf_SOUNDS", true);
        // Makes every media source known to the shadow player with a 1000 ms duration and no
        // preparation delay, so the player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        push("[" + alertPush(0) + "]");
        // The push must have scheduled the sound job, otherwise scheduledJob throws. runJob then
        // runs the job as the scheduler would.
        runJob(scheduledJob(PlaySoundService.class));
        // setUp cleared this static field to null, so any player found here was created by this
        // run.
        MediaPlayer player = ReflectionHelpers.getStaticField(PlaySoundService.class, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void statusAlarmRunsTheJobThatTakesTheProtectionSetElsewhere() throws Exception {
        MainFragmentActivity main = mainScreen().get();
        // Opening the main screen must have enabled the boot receiver component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootCompleteBroadcastReceiver.class)));

        // Sets protection on the server behind the app's back, as another device would.
        serverCall("PUT", "/vehicles/101?protection=1");
        ShadowAlarmManager.ScheduledAlarm fired = fireStatusAlarm();
        ShadowAlarmManager.ScheduledAlarm next = armedAlarm();
        // Firing the alarm must arm a different alarm object whose trigger time lies in the
        // future.
        assertTrue("the alarm re-armed", next != null && next != fired && next.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm alone does not update the vehicle. The protection changes only once the job it
        // scheduled runs.
        assertFalse(AppConf.getCustomer().getVehicle().isProtected());
        runJob(scheduledJob(MyStatusJobService.class));
        ImageView lock = main.findViewById(R.id.dashBoardProtectionImage);
        // Polls the lock image's source drawable resource until it is the lock icon.
        AppHost.waitFor("the lock on the dashboard", () -> shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.icon_lock);
        assertTrue(AppConf.getCustomer().getVehicle().isProtected());
    }

    @Test
    public void bootCompletedArmsTheStatusAlarm() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is queued, and idling the main looper delivers it to the boot receiver.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmsOf(app).peekNextScheduledAlarm();
        // The next armed alarm's pending intent must target the alarm receiver.
        assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lostNetworkShowsTheOfflineDialogUntilItComesBack() {
        SplashFragmentActivity splash = AppHost.startApp(null);
        String offline = DictionaryUtil.getDictionaryEntry("POPUP_OFFLINE_INTERNET_NOT_AVAILABLE");
        // Both network types are reported down, one after the other. Each down report clears the
        // active network.
        connectivityChange(ConnectivityManager.TYPE_WIFI, false);
        connectivityChange(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(MyApplication.getNetworkUtil().isConnected());
        assertTrue(AppHost.screen(splash).contains(offline));

        // Wifi alone coming back is enough for the app to count as connected and to drop the
        // offline dialog.
        connectivityChange(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(MyApplication.getNetworkUtil().isConnected());
        assertFalse(AppHost.screen(splash).contains(offline));
    }

    @Test
    public void masterCheckWithMatchingTrackMakesThisPhoneTheMaster() throws Exception {
        mainScreen();
        // Location permissions are granted so that the master check can receive fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MasterTexts texts = new MasterTexts();
        // Registered on the default bus so that MasterTexts records each master-process text the
        // check posts.
        EventBus.getDefault().register(texts);
        // Starts the master service with the start command; startCommand(0, 1) passes no flags and
        // start id 1.
        ServiceController<MasterUtil> master = Robolectric.buildService(MasterUtil.class,
                new Intent(app, MasterUtil.class).putExtra(MasterUtil.INTENT_MASTER_ACTION, MasterUtil.COMMAND_START_MASTER)).create().startCommand(0, 1);
        assertTrue(MyApplication.isMasterRunning());
        // Right after the start, the check must not already report that this phone is not the
        // master.
        assertFalse(texts.shown.contains(DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER")));

        // The status job hands the terminal's position to the running check.
        fireStatusAlarm();
        runJob(scheduledJob(MyStatusJobService.class));
        Intent terminalData = nextStartedService(MasterUtil.class);
        // The terminal-data intent started by the status job goes to the same running service
        // instance as start id 2, as the system delivers a second start.
        master.withIntent(terminalData).startCommand(0, 2);

        // The phone drives off from the vehicle's position, 1.1 km a fix.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each fix lies 0.01 degree of latitude north of the previous one, about 1.11 km. After
        // four fixes the phone is about 3.3 km from the first one, which is at the vehicle's
        // position.
        for (int i = 0; i < 4; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(47.497912 + i * 0.01);
            fix.setLongitude(19.040235);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // Each fix carries the current wall-clock time and elapsed-realtime clock.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            // Six seconds of main-looper time pass between fixes, so timed work posted by the
            // check can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        // The check reports the match to the server, after which the check is no longer running.
        AppHost.waitFor("the master set on the server", () -> serverCall("GET", "/vehicles/101/status").contains("\"is_master\":true"));
        assertFalse(MyApplication.isMasterRunning());
    }

    @Test
    public void newerAppVersionStopsTheStartAtTheUpdateOffer() {
        // Makes the server report 605 as the latest version, which the splash treats as newer than
        // the installed app.
        server.setLatestVersion(605);
        // Built without extras, unlike the splash that AppHost.startApp opens.
        SplashFragmentActivity splash = Robolectric.buildActivity(SplashFragmentActivity.class).setup().get();
        AppHost.waitForMessage(splash.getString(R.string.app_update));
        // The neutral button of the update dialog opens the store page.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Uri.parse("market://details?id=hu.qualaza.android"), started(Intent.ACTION_VIEW).getData());
        assertTrue(splash.isFinishing());
        // The login fragment must never have been added, because the start stops at the offer.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("fragment.LoginFragment"));
    }

    @Test
    public void forcedMoveOnReturnLogsOutToTheNewApp() {
        ActivityController<MainFragmentActivity> main = mainScreen();
        // Force-move is switched on after the main screen is open, so only the pause and resume
        // that follow can trigger the check.
        server.setForceMove(true);
        main.pause().resume();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("FORCE_TO_V2"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The screen finishes asynchronously after the button, so it is polled.
        AppHost.waitFor("the move to the new app", () -> main.get().isFinishing());
        assertEquals(Uri.parse("market://details?id=hu.qualaza.android.pro"), started(Intent.ACTION_VIEW).getData());
    }

    @Test
    public void forcedMoveAtLoginOffersTheNewApp() {
        server.setForceMove(true);
        SplashFragmentActivity splash = AppHost.startApp(null);
        AppHost.login(splash, "driver", "Drive2026");
        // Polls until a dialog message names the new app.
        AppHost.waitFor("the offer of the new app", () -> AppHost.dialogMessage() != null && AppHost.dialogMessage().contains("Vemoco Pro"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=hu.qualaza.android.pro"), started(Intent.ACTION_VIEW).getData());
    }

    // ---- host helpers ----

    /** The master check's state texts, as the main screen receives them. */
    public static class MasterTexts {
        /**
         * Texts in arrival order. Only master-process events are kept.
         */
        final List<String> shown = new ArrayList<>();

        /**
         * EventBus 2 finds this handler by its onEvent name, so renaming the method stops
         * delivery.
         */
        public void onEvent(Event event) {
            if (event.getEventType() == EventTypeEnum.MASTERPROCESS) {
                // The response of a master-process event is cast to String; any other response
                // type throws ClassCastException.
                shown.add((String) event.getResponse());
            }
        }
    }

    /** Presses a button of the alert dialog on top; the dialog hands the click on through the main looper. */
    private static void press(int button) {
        ((AlertDialog) AppHost.dialog()).getButton(button).performClick();
        // Without the idle, the button's listener would not yet have run when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen is locked when an alert arrives, as the alert screens expect (they ask to dismiss the lock). */
    private void screenLocked() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    /** The state a login past the subscription check leaves; the stand-in's subscriptions stay expired. */
    private static void loggedInBehindTheCheck() {
        // Writes only the logged-in flag. No token or subscription data is set here.
        AppConf.putBoolean(AppConf.USER_LOGGEDIN, true);
    }

    /** Delivers a push as the messaging host does: it starts the service with the message's intent. */
    private static void push(String message) {
        Bundle data = new Bundle();
        data.putString("message", message);
        // RemoteMessage.toIntent wraps the bundle as the intent the messaging service receives.
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, new RemoteMessage(data).toIntent()).create().startCommand(0, 1);
        // Idles the main looper so work the service posted there has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers a push as the legacy messaging host does: a broadcast to the push receiver. */
    private void legacyPush(String message) {
        // Uses the legacy receive action with the app's package as category, which is the filter a
        // legacy push receiver listens on.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity started of the class (or with the action), skipping the others. */
    private Intent started(Class<?> type) {
        // The simple class name is used only in the failure message.
        return started(component(type), type.getSimpleName());
    }

    private static java.util.function.Predicate<Intent> component(Class<?> type) {
        // Intents without a component never match, so implicit starts are skipped.
        return next -> next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
    }

    private Intent started(String action) {
        // Matches by action alone; the component is not looked at.
        return started(next -> action.equals(next.getAction()), action);
    }

    private Intent started(java.util.function.Predicate<Intent> wanted, String what) {
        Intent found = startedOrNull(wanted);
        assertNotNull(what + " started", found);
        return found;
    }

    /**
     * Drains every recorded start and keeps the last match. Earlier matches and non-matching
     * starts are consumed, so a later call sees only newer starts. It returns null when nothing
     * matched, including when nothing was started.
     */
    private Intent startedOrNull(java.util.function.Predicate<Intent> wanted) {
        Intent found = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (wanted.test(next)) {
                found = next;
            }
        }
        return found;
    }

    /** Waits for the service the running code starts (the job runs on its own thread). */
    private Intent nextStartedService(Class<?> type) {
        // A one-slot array lets the lambda hand its find back out, since a lambda cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        AppHost.waitFor(type.getSimpleName() + " to be started", () -> {
            // Each poll drains the started services. Non-matching ones are consumed, and the first
            // match ends the wait.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The contexts whose system services the app uses; here each keeps its own alarms and jobs, on a device one system does. */
    private Context[] contexts() {
        // When the restart splash exists, its base context is searched first.
        return restartSplash == null ? new Context[]{app} : new Context[]{restartSplash.getBaseContext(), app};
    }

    private JobInfo scheduledJob(Class<? extends JobService> type) {
        for (Context context : contexts()) {
            // Returns the first pending job whose service class name matches, taking the contexts
            // in order.
            for (JobInfo job : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
                if (job.getService().getClassName().equals(type.getName())) {
                    return job;
                }
            }
        }
        // Throws when no context has a matching pending job.
        throw new AssertionError("no job for " + type.getSimpleName());
    }

    private static ShadowAlarmManager alarmsOf(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The next alarm the app armed, through the splash's context (as finishSplash does) or the application's. */
    private ShadowAlarmManager.ScheduledAlarm armedAlarm() {
        for (Context context : contexts()) {
            // Returns the first context's next alarm that is not null.
            ShadowAlarmManager.ScheduledAlarm alarm = alarmsOf(context).peekNextScheduledAlarm();
            if (alarm != null) {
                return alarm;
            }
        }
        // Null when no context has an alarm armed.
        return null;
    }

    /** Fires the armed status alarm as the system does at its time. */
    private ShadowAlarmManager.ScheduledAlarm fireStatusAlarm() {
        for (Context context : contexts()) {
            ShadowAlarmManager alarms = alarmsOf(context);
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            if (alarm != null) {
                // Fails unless the alarm found is the status alarm, whose pending intent targets
                // the alarm receiver.
                assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
                alarms.fireAlarm(alarm);
                // fireAlarm sends the pending intent, and idling the looper delivers it to the
                // receiver.
                shadowOf(Looper.getMainLooper()).idle();
                return alarm;
            }
        }
        throw new AssertionError("no status alarm armed");
    }

    /** Runs a job as the scheduler does: its service is created and started with the job's parameters. */
    private static void runJob(JobInfo job) throws Exception {
        // Loads the service class named in the JobInfo and checks that it is a JobService
        // subclass.
        Class<? extends JobService> type = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
        JobService service = Robolectric.buildService(type).create().get();
        // JobParameters has no public constructor, so it is built by reflection. Only the job id
        // and the job's extras are filled in; the other arguments are null, 0 or false. The
        // argument list must match the constructor of the SDK that Robolectric runs, or the call
        // fails.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null), ClassParameter.from(int.class, job.getId()),
                ClassParameter.from(PersistableBundle.class, job.getExtras()), ClassParameter.from(Bundle.class, null),
                ClassParameter.from(ClipData.class, null), ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false), ClassParameter.from(Uri[].class, null),
                ClassParameter.from(String[].class, null), ClassParameter.from(Network.class, null));
        // onStartJob runs on the test thread, and the main looper is idled afterwards for any work
        // the job posted there.
        service.onStartJob(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's connectivity broadcast for one network going up or down. */
    private void connectivityChange(int type, boolean connected) {
        // A connected info is CONNECTED in both state fields and a disconnected one DISCONNECTED.
        // The subtype is 0 and the network counts as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, info);
        // Going down clears the active network whatever the type, and going up makes this info the
        // active one.
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        // The broadcast carries the same info in its extra that the connectivity manager now
        // reports.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen behind the check, as AppHost.openMainScreen opens it, keeping its lifecycle. */
    private ActivityController<MainFragmentActivity> mainScreen() {
        // Logs in as far as the subscription check, then restarts the app through a splash that
        // carries the restart flag.
        AppHost.loginToSubscriptionCheck();
        Intent restart = new Intent().putExtra(BaseFragmentActivity.BUNDLE_RESTART, true);
        // Kept in the field so that later alarm and job lookups also search this splash's context.
        restartSplash = Robolectric.buildActivity(SplashFragmentActivity.class, restart).setup().get();
        // The splash hands over once its update check has answered.
        Intent[] next = new Intent[1];
        // Polls until the splash has started the main screen; the lambda stores the intent in
        // next[0].
        AppHost.waitFor("the main screen to be started",
                () -> (next[0] = startedOrNull(component(MainFragmentActivity.class))) != null);
        // The main screen is built from the splash's own intent, so it receives the same extras.
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class, next[0]).setup();
        // Waits until the dashboard text includes the vehicle's plate.
        AppHost.waitFor("the vehicle on the dashboard", () -> AppHost.screen(main.get()).contains("ABC-123"));
        return main;
    }

    /** The texts of every dialog still showing, not only the latest one. */
    private static List<String> shownDialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs already dismissed are skipped, since getShownDialogs also lists them.
            if (dialog.isShowing()) {
                texts.addAll(AppHost.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** A request to the stand-in with the app's own token, as another screen of the account would send it. */
    private String serverCall(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The app's stored access token is sent as the Authorization header, so the server
            // answers for the signed-in user.
            c.setRequestProperty("Authorization", AppConf.getString("AppConf_AccessToken", ""));
            // For 400 and above the body is read from the error stream, so the body comes back
            // either way.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                 Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                // The \A delimiter makes the scanner read the whole body as one token. An empty
                // body gives an empty string.
                return s.hasNext() ? s.next() : "";
            }
        } catch (java.io.IOException e) {
            // I/O failures become AssertionError, so callers, including lambdas passed to waitFor,
            // need no throws clause.
            throw new AssertionError(e);
        }
    }
}
