/*
 * These tests drive the pool-car and fleet screens under Robolectric against a backend that is
 * restarted for each test. They assert on the views, on AppConf values and on the server's "d2s"
 * arrays: requests, pool_cars, tasks, substitutions and terms_accepted. Screens are reached
 * through helper chains. loginAsManager, pickBySearch and restartBehindTheCheck lead a manager
 * past the subscription-expiry message. takeOver posts a POOLOUT event on EventBus to open the
 * take-over form, and poolDashboard uses it with POOL-003 to reach the NoDashBoardFragment. push
 * sends booking alerts through LocalBroadcastManager. Dialogs are answered by pressing their
 * buttons, and dialogWith picks the newest showing dialog that contains a given view.
 */
package hu.qualaza.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.PalyamatricaFragmentActivity;
import hu.qualaza.android.activity.PoolActivity;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.activity.TaskBasketFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.fragment.PoolOutFragment;
import hu.qualaza.android.fragment.ReplaceFragment;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pool-car and fleet jobs: the manager's vehicle choice, take-over, return, extension, request, tasks, substitutes. */
@RunWith(RobolectricTestRunner.class)
public class PoolJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void managerPicksAVehicleFromTheFleetList() {
        SplashFragmentActivity splash = loginAsManager();
        ListView list = AppHost.dialog().findViewById(R.id.flottaListView);
        // The seeded fleet list has three vehicles. Tapping row 1 ends on DEF-456, and AppConf
        // then holds id "102", an id rather than a plate.
        assertEquals(3, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        MainFragmentActivity main = restartBehindTheCheck(splash, "DEF-456");
        assertEquals("102", AppConf.getString("selectedvehicle", ""));
        // The dashboard is checked through the fragment tag the main screen uses for it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment.DashBoardFragment").isVisible());
    }

    @Test
    public void claimedPoolCarIsTakenOver() {
        // Claim 1 is picked with no plate typed and a mileage of 88200, which the server later
        // shows on vehicle 102.
        MainFragmentActivity main = takeOver(AppHost.openMainScreen(), 1, null, "88200");
        // A successful take-over starts a fresh main screen, and following it proves the take-over
        // went through.
        AppHost.follow(main, MainFragmentActivity.class);
        assertEquals("POOL-001", AppConf.getString("hasznaltjarmu", ""));
        assertEquals("driver", str(poolCar("POOL-001"), "hasznalo"));
        // The server records the driver as the car's user and moves request 1001 to "atvett".
        assertEquals("atvett", str(find("requests", "id", "1001"), "allapot"));
        for (JsonElement v : server.data().getAsJsonArray("vehicles")) {
            if ("102".equals(str(v.getAsJsonObject(), "id"))) {
                assertEquals("88200", str(v.getAsJsonObject(), "mileage"));
            }
        }
    }

    @Test
    public void takeOverOfAnUnknownPlateShowsTheServersAnswer() {
        // Claim 0 is personal use, so the plate XYZ-999 is typed; the server's error names it.
        takeOver(AppHost.openMainScreen(), 0, "XYZ-999", "1000");
        AppHost.waitFor("the error", () -> AppHost.dialogMessage() != null && AppHost.dialogMessage().contains("XYZ-999"));
        // The shown message is prefixed with the dictionary's error title.
        assertTrue(AppHost.dialogMessage().startsWith(DictionaryUtil.getDictionaryEntry("ERROR_TITLE")));
    }

    @Test
    public void carIsReturnedAfterTheGetOutPush() {
        MainFragmentActivity main = AppHost.follow(takeOver(AppHost.openMainScreen(), 1, null, "88200"), MainFragmentActivity.class);
        // The P2 push brings up the get-out message, and its neutral button opens the return
        // screen.
        push("P2");
        AppHost.waitForMessage(main.getString(R.string.pool_push_get_out));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        PoolActivity pool = AppHost.follow(main, PoolActivity.class);
        assertEquals("POOL-001", ((TextView) pool.findViewById(R.id.rendszamOut)).getText().toString());
        ((TextView) pool.findViewById(R.id.kmOut)).setText("88350");
        pool.findViewById(R.id.pooloutsave).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.follow(pool, MainFragmentActivity.class);
        assertEquals("szabad", str(poolCar("POOL-001"), "allapot"));
        assertEquals("lezart", str(find("requests", "id", "1001"), "allapot"));
        // The default "x" makes the assertion fail if the key is missing rather than cleared to
        // "".
        assertEquals("", AppConf.getString("hasznaltjarmu", "x"));
    }

    @Test
    public void expiringBookingIsExtendedFromThePush() {
        MainFragmentActivity main = AppHost.follow(takeOver(AppHost.openMainScreen(), 1, null, "88200"), MainFragmentActivity.class);
        // The return time is read before the push, so the extension can be measured against it.
        long until = find("requests", "id", "1001").get("visszaadasIdopontja").getAsLong();
        push("P3");
        AppHost.waitForMessage(main.getString(R.string.pool_request_expired_soon));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the hours", () -> AppHost.dialog() != null && ((AlertDialog) AppHost.dialog()).getListView() != null);
        AlertDialog hours = (AlertDialog) AppHost.dialog();
        // Item 1 of the hours list must add two hours: with a return time of t, the server then
        // holds t + 7200000 ms.
        shadowOf(hours.getListView()).performItemClick(1);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForMessage(main.getString(R.string.pool_extend_request_sent_success));
        assertEquals(until + 2 * 3600000L, find("requests", "id", "1001").get("visszaadasIdopontja").getAsLong());
    }

    @Test
    public void poolCarIsRequestedFromThePoolDashboard() {
        MainFragmentActivity main = poolDashboard(AppHost.openMainScreen());
        assertTrue(main.findViewById(R.id.pooljarmuigenyles).isShown());
        main.findViewById(R.id.pooljarmuigenyles).performClick();
        // The terms dialog comes before the request form. Accepting it is what puts "driver" into
        // terms_accepted, checked at the end.
        AppHost.waitForMessage(main.getString(R.string.pool_terms_text));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the user's defaults", () -> "Budapest, Váci út 1.".equals(text(main, R.id.telephely)));
        assertEquals("+36301234567", text(main, R.id.telefonszam));
        // The first save, with no passenger count, fails validation. After that message is
        // dismissed, "2" is typed and the save succeeds.
        main.findViewById(R.id.poolclaimsave).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("POOL_CLAIM_VALIDATION_ERROR"));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ((TextView) main.findViewById(R.id.igenyszemelyszam)).setText("2");
        main.findViewById(R.id.poolclaimsave).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
        List<JsonElement> requests = list("requests");
        // The new request is taken as the last element of the server's requests array.
        JsonObject request = requests.get(requests.size() - 1).getAsJsonObject();
        assertEquals("driver", str(request, "loginNev"));
        assertEquals("T1", str(request, "telephelyId"));
        assertEquals("KH10", str(request, "koltseghelyId"));
        assertTrue(server.data().getAsJsonObject("d2s").getAsJsonObject("terms_accepted").has("driver"));
    }

    @Test
    public void managerRequestsFromTheManagersReserve() {
        // The manager searches for GHI-789, is restarted past the subscription check, and then
        // takes over POOL-003 to reach the pool dashboard.
        MainFragmentActivity main = poolDashboard(restartBehindTheCheck(pickBySearch(loginAsManager(), "GHI-789"), "GHI-789"));
        main.findViewById(R.id.pooljarmuigenyles).performClick();
        AppHost.waitFor("the user's defaults", () -> "Igazgatóság".equals(text(main, R.id.igenykoltseghely)));
        // The type selector opens once the manager's reserve is known: the type is tapped again until it does.
        AppHost.waitFor("the types", () -> {
            if (AppHost.dialog() instanceof AlertDialog && ((AlertDialog) AppHost.dialog()).getListView() != null) {
                return true;
            }
            // Each failed check taps the type field again, so the wait also drives the retry.
            main.findViewById(R.id.igenytipusContainer).performClick();
            return false;
        });
        AlertDialog types = (AlertDialog) AppHost.dialog();
        shadowOf(types.getListView()).performItemClick(1);
        // Picking item 1 shows the POOL_CLAIM_TYPE2 label; the saved request then carries
        // hasznalatJellege "V".
        assertEquals(DictionaryUtil.getDictionaryEntry("POOL_CLAIM_TYPE2"), text(main, R.id.igenytipus));
        ((TextView) main.findViewById(R.id.igenyszemelyszam)).setText("1");
        main.findViewById(R.id.poolclaimsave).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
        List<JsonElement> requests = list("requests");
        JsonObject request = requests.get(requests.size() - 1).getAsJsonObject();
        assertEquals("manager", str(request, "loginNev"));
        assertEquals("V", str(request, "hasznalatJellege"));
    }

    @Test
    public void substitutesAreListedOnThePoolDashboard() {
        MainFragmentActivity main = poolDashboard(AppHost.openMainScreen());
        main.findViewById(R.id.dashBoardHelyettesitoContainer).performClick();
        // dialogWith is used so the check finds the dialog that holds the substitute list,
        // whichever other dialogs are showing.
        AppHost.waitFor("the substitutes", () -> dialogWith(R.id.helyettesListView) != null);
        ListView list = dialogWith(R.id.helyettesListView).findViewById(R.id.helyettesListView);
        assertEquals(3, list.getAdapter().getCount());
        // The adapter's items are plain names, and the first is compared directly as a String.
        assertEquals("Szabó Anna", list.getAdapter().getItem(0));
    }

    @Test
    public void vignettesOfTheCarAreListedOnThePoolDashboard() {
        MainFragmentActivity main = poolDashboard(AppHost.openMainScreen());
        // The dashboard reports one vignette as "1 db" before the list screen is opened.
        AppHost.waitFor("the vignette count", () -> "1 db".equals(text(main, R.id.palyamatricaDbSzam)));
        main.findViewById(R.id.palyamatricaContainer).performClick();
        PalyamatricaFragmentActivity vignettes = AppHost.follow(main, PalyamatricaFragmentActivity.class);
        ListView list = vignettes.findViewById(R.id.palyamatricaListView);
        assertTrue(AppHost.texts(list.getAdapter().getView(0, null, list)).contains("Hajdú-Bihar megye"));
    }

    @Test
    public void managerApprovesARequestFromTheTaskBasket() {
        MainFragmentActivity main = poolDashboard(restartBehindTheCheck(pickBySearch(loginAsManager(), "GHI-789"), "GHI-789"));
        // "1+(1)" must be shown before the basket is opened, and the basket then lists two tasks.
        AppHost.waitFor("the task count", () -> "1+(1)".equals(text(main, R.id.munkakosarDbSzam)));
        main.findViewById(R.id.munkakosarContainer).performClick();
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TaskBasketFragmentActivity basket = AppHost.follow(main, TaskBasketFragmentActivity.class);
        ListView tasks = basket.findViewById(R.id.taskBasketListView);
        assertEquals(2, tasks.getAdapter().getCount());
        shadowOf(tasks).performItemClick(0);
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the answer", () -> tasks.getAdapter().getCount() == 1);
        assertTrue(find("tasks", "taskId", "3001").get("sikeres").getAsBoolean());
        assertEquals("jovahagyott", str(find("requests", "id", "1001"), "allapot"));
    }

    /** The substitution form, opened in the main screen as the side menu's substitution entry opens it. */
    @Test
    public void substitutionIsRecorded() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // The substitution fragment is put directly into the main container under its tag, just as
        // the side-menu entry would show it.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.mainFragmentContainer, ReplaceFragment.newInstance(), "fragment.ReplaceFragment").commit();
        AppHost.waitFor("the form", () -> main.findViewById(R.id.helyettesitoIdContainer) != null);
        main.findViewById(R.id.helyettesitoIdContainer).performClick();
        AppHost.waitFor("the persons", () -> AppHost.dialog() != null && ((AlertDialog) AppHost.dialog()).getListView() != null);
        // Person item 2 shows as "Nagy János" and is saved with helyettesitoId "303".
        shadowOf(((AlertDialog) AppHost.dialog()).getListView()).performItemClick(2);
        assertEquals("Nagy János", text(main, R.id.helyettesitoIdOut));
        main.findViewById(R.id.replacesave).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
        // The assertion reads index 0, so it relies on the new substitution being the first in the
        // server's array.
        JsonObject substitution = list("substitutions").get(0).getAsJsonObject();
        assertEquals("driver", str(substitution, "loginNev"));
        assertEquals("303", str(substitution, "helyettesitoId"));
    }

    // ---- helpers ----

    private SplashFragmentActivity loginAsManager() {
        SplashFragmentActivity splash = AppHost.startApp(null);
        // The splash's first started activity is dropped, so only later starts are seen.
        shadowOf(splash).getNextStartedActivity();
        ((TextView) splash.findViewById(R.id.loginFragmentHRCode)).setText("HR502");
        AppHost.login(splash, "manager", "Fleet2026");
        // Unlike the insurance test's login, this one waits for the dialog to hold the fleet list
        // view, since the manager picks from it.
        AppHost.waitFor("the vehicle list", () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.flottaListView) != null);
        return splash;
    }

    private static SplashFragmentActivity pickBySearch(SplashFragmentActivity splash, String plate) {
        // Returns the same splash so the calls can be chained into restartBehindTheCheck.
        AppHost.searchPlate(AppHost.dialog(), plate);
        return splash;
    }

    /** After the vehicle choice the chain runs to the subscription check; behind it as the app's restart offers. */
    private static MainFragmentActivity restartBehindTheCheck(SplashFragmentActivity splash, String plate) {
        // The expiry message must appear first; only then is the restart splash built and followed
        // to the main screen.
        AppHost.waitForMessage(AppHost.subscriptionExpired());
        Intent restart = new Intent().putExtra(BaseFragmentActivity.BUNDLE_RESTART, true);
        SplashFragmentActivity again = Robolectric.buildActivity(SplashFragmentActivity.class, restart).setup().get();
        MainFragmentActivity main = AppHost.follow(again, MainFragmentActivity.class);
        AppHost.waitFor("the vehicle on the dashboard", () -> AppHost.screen(main).contains(plate));
        return main;
    }

    /**
     * The take-over form, opened as the main screen opens it after a return (POOLOUT); the claim
     * at the index is picked (0: personal use, with the plate typed), the km typed and saved.
     * Returns the main screen, which starts a fresh one when the take-over goes through.
     */
    private static MainFragmentActivity takeOver(MainFragmentActivity main, int claim, String plate, String km) {
        // The POOLOUT event is posted with PoolOutFragment's tag and no payload. The main screen
        // answers it with the POOLIN_INFO dialog.
        EventBus.getDefault().post(new Event(PoolOutFragment.SOURCE_TAG, EventTypeEnum.POOLOUT, EventResultTypeEnum.ACTION, null));
        // Only the text before the {0} placeholder is compared, so whatever value fills the
        // placeholder does not matter.
        String info = DictionaryUtil.getDictionaryEntry("POOLIN_INFO").split("\\{0\\}")[0];
        AppHost.waitFor("the take-over form", () -> AppHost.dialogMessage() != null && AppHost.dialogMessage().startsWith(info));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The claim list dialog may not appear; a claim is picked only when it is shown.
        Dialog claims = dialogWith(R.id.flottaListView);
        if (claims != null) {
            shadowOf((ListView) claims.findViewById(R.id.flottaListView)).performItemClick(claim);
        }
        if (plate != null) {
            ((TextView) main.findViewById(R.id.rendszam)).setText(plate);
        }
        ((TextView) main.findViewById(R.id.km)).setText(km);
        // Clearing the started-activity queue makes the caller's follow see only the screen
        // started by this save.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.poolinsave).performClick();
        return main;
    }

    /** A car with no telematics unit is taken over: the main screen then shows the pool dashboard. */
    private static MainFragmentActivity poolDashboard(MainFragmentActivity main) {
        // POOL-003 is taken over as personal use at 30200 km.
        MainFragmentActivity next = AppHost.follow(takeOver(main, 0, "POOL-003", "30200"), MainFragmentActivity.class);
        // The pool dashboard is recognised by the NoDashBoardFragment tag on the new main screen.
        AppHost.waitFor("the pool dashboard", () -> next.getSupportFragmentManager().findFragmentByTag("fragment.NoDashBoardFragment") != null);
        return next;
    }

    /**
     * The push the fleet server sends about the pool booking, as the messaging service hands it to
     * the screen in front. (The service itself drops pushes while the stored login is not complete,
     * which the subscription check leaves so; the screens are reached behind it.)
     */
    private static void push(String type) {
        // The alert is built from JSON with Gson, with only the type id varying, and is attached
        // as the "data" extra.
        AlertsDataJsonStruct alert = new Gson().fromJson("{\"id\":\"9901\",\"table\":\"P\",\"type\":{\"id\":\"" + type + "\"}}", AlertsDataJsonStruct.class);
        // Only P3 goes out as "push_pool_expired" with from_push set; every other type uses
        // "push_pool".
        Intent intent = "P3".equals(type) ? new Intent("push_pool_expired").putExtra("from_push", true) : new Intent("push_pool");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent.putExtra("data", alert));
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog backwards and skips dialogs that are no
        // longer showing, so a dismissed dialog holding the same view is not returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static String text(MainFragmentActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private List<JsonElement> list(String name) {
        List<JsonElement> items = new ArrayList<>();
        // Copies the named array under "d2s" into a list, so it reflects the server's data at the
        // moment of the call.
        server.data().getAsJsonObject("d2s").getAsJsonArray(name).forEach(items::add);
        return items;
    }

    private JsonObject find(String name, String field, String value) {
        // Returns the first element whose field, read as a string, equals the value; throws when
        // none matches.
        for (JsonElement e : list(name)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("No " + name + " with " + field + " " + value);
    }

    private JsonObject poolCar(String plate) {
        // Pool cars are found by their plate in the "rendszam" field.
        return find("pool_cars", "rendszam", plate);
    }

    private static String str(JsonObject o, String field) {
        return o.get(field).getAsString();
    }
}
