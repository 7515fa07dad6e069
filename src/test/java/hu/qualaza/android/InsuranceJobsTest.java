/*
 * These tests drive the app's insurance screens under Robolectric against a backend that is
 * started before each test and stopped after it. They check both what the screens show and what
 * the server has stored. The history test starts from AppHost.openMainScreen. The form tests go
 * openForm → openInsurers → openMainScreenAsManager, which logs in as manager, passes the
 * subscription-expiry message by restarting the splash, and then presses the dashboard's insurance
 * tile. Form inputs are found by their label text rather than by view id, so the helpers rely on
 * each form row holding the label at child 0 and the input at child 1.
 */
package hu.qualaza.android;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.InsurerFragmentActivity;
import hu.qualaza.android.activity.InsurerHistoryFragmentActivity;
import hu.qualaza.android.activity.InsurerResultFragmentActivity;
import hu.qualaza.android.activity.InsurersFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.activity.WebViewFragmentActivity;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.MathUtil;
import hu.qualaza.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The insurance jobs from the dashboard's insurance tile: the history, the insurers, the offer form and its result. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    /**
     * Each test gets its own backend, so stored data such as insurance counts starts from the seed
     * every time.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        // Stopping the server after every test keeps one test's server from outliving it into the
        // next.
        server.stop();
    }

    @Test
    public void tileOfAnInsuredVehicleOpensItsHistory() {
        MainFragmentActivity main = AppHost.openMainScreen();
        InsurerHistoryFragmentActivity history = pressInsuranceTile(main, InsurerHistoryFragmentActivity.class);
        // The tile's discount text is only checked to contain "12", which matches the "12 %"
        // maximum discount asserted on the result screen.
        assertTrue(text(main.getWindow().getDecorView(), R.id.dashBoardInsuranceDiscount).contains("12"));
        // The logo arrives asynchronously, so the wait passes only once a BitmapDrawable with a
        // non-null bitmap is set; a drawable of any other type does not count.
        AppHost.waitFor("the insurer's logo", () -> {
            Drawable logo = ((ImageView) main.findViewById(R.id.dashBoardInsuranceImage)).getDrawable();
            return logo instanceof BitmapDrawable && ((BitmapDrawable) logo).getBitmap() != null;
        });
        ListView list = history.findViewById(R.id.insurerHistoryFragmentListView);
        // Passing null as the recycled view makes the adapter build the first row directly, so its
        // texts can be read without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        // The expected dates come from the seeded vehicle's first insurance, so the assertions
        // follow the seed data instead of fixed dates.
        JsonObject seeded = AppHost.seededVehicle().getAsJsonArray("insurances").get(0).getAsJsonObject();
        assertEquals(seeded.get("period_begin").getAsString(), text(row, R.id.insurerHistoryItemPeriodStart));
        assertEquals(seeded.get("period_end").getAsString(), text(row, R.id.insurerHistoryItemPeriodEnd));
        assertEquals(seeded.get("observ_period_begin").getAsString(), text(row, R.id.insurerHistoryItemObservationStart));
        assertEquals(seeded.get("observ_period_end").getAsString(), text(row, R.id.insurerHistoryItemObservationEnd));
        // The price is formatted with the same MathUtil.formatPrice call, plus the " Ft" suffix,
        // so number grouping cannot make the comparison differ.
        assertEquals(MathUtil.formatPrice(73920.0) + " Ft", text(row, R.id.insurerHistoryItemPrice));
    }

    @Test
    public void offerIsCalculatedFromTheFormKeptAndHandedToTheInsurer() {
        // The offer is made for GHI-789 and then counted on vehicle "103" in the server data.
        InsurerFragmentActivity form = openForm("GHI-789");
        field(form, "INSURANCE_FORM_RD").setText("GHI-789");
        field(form, "INSURANCE_FORM_IAZ").setText("AB123456");
        field(form, "INSURANCE_FORM_KMALLAS").setText("12040");
        // Before saving, the capacity-category row must already show "B" in its second child; the
        // test never types it.
        assertEquals("B", text(row(form, "INSURANCE_FORM_CAPID_CAT"), 1));
        form.findViewById(R.id.insurerSaveBtn).performClick();
        // The form finishing is the only signal the test uses that the offer has come back.
        AppHost.waitFor("the offer", () -> form.isFinishing());

        InsurerResultFragmentActivity result = AppHost.follow(form, InsurerResultFragmentActivity.class);
        assertEquals(MathUtil.formatPrice(73920.0) + " Ft", ((TextView) result.findViewById(R.id.insurerResultMonthlyPrice)).getText().toString());
        assertEquals("12 %", ((TextView) result.findViewById(R.id.insurerResultMaxDiscountPercentage)).getText().toString());
        // After a failed calculation the other test counts 0 insurances on vehicle 103, so exactly
        // one stored offer here means this save added it.
        assertEquals(1, insurances("103"));

        result.findViewById(R.id.insurerResultSaveBtn).performClick();
        // The insurer's save button starts the web view with the request body in INTENT_DATA. Each
        // typed value, and the category's "Toyota", must appear as its own element. The body is
        // also the assertion message, so a failure shows it.
        String request = shadowOf(result).getNextStartedActivity().getStringExtra(WebViewFragmentActivity.INTENT_DATA);
        assertTrue(request, request.contains("<tem:RD>GHI-789</tem:RD>") && request.contains("<tem:IAZ>AB123456</tem:IAZ>")
                && request.contains("<tem:KMALLAS>12040</tem:KMALLAS>") && request.contains("<tem:CaPID>Toyota</tem:CaPID>"));
    }

    @Test
    public void formRefusesAKmThatIsNotANumber() {
        InsurerFragmentActivity form = openForm("GHI-789");
        field(form, "INSURANCE_FORM_RD").setText("GHI-789");
        field(form, "INSURANCE_FORM_IAZ").setText("AB123456");
        // "sok" is not a number, so the calculation message appears and nothing is stored on
        // vehicle 103.
        field(form, "INSURANCE_FORM_KMALLAS").setText("sok");
        form.findViewById(R.id.insurerSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_INSURANCE_CALCULATION_EMPTY"));
        assertEquals(0, insurances("103"));
    }

    @Test
    public void missingMandatoryFieldComesBackAsTheServersFieldError() {
        // The RD field is left empty while the others are filled, and the RD error text is
        // expected. The form must then still be open, because finishing would mean an offer came
        // back.
        InsurerFragmentActivity form = openForm("GHI-789");
        field(form, "INSURANCE_FORM_IAZ").setText("AB123456");
        field(form, "INSURANCE_FORM_KMALLAS").setText("12040");
        form.findViewById(R.id.insurerSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("INSURER.CASCO.RD.ERROR"));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void unsupportedVehicleGetsNoForm() {
        // DEF-456 gets the insurer list, but tapping the first insurer shows the category error.
        // No activity is started.
        InsurersFragmentActivity insurers = openInsurers("DEF-456");
        shadowOf((ListView) insurers.findViewById(R.id.insurersFragmentListView)).performItemClick(0);
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("INSURER.CASCO.CAPID_CAT.ERROR"));
        assertNull(shadowOf(insurers).getNextStartedActivity());
    }

    // ---- helpers ----

    private int insurances(String vehicleId) {
        // Looks the vehicle up by id in the live server data and returns the size of its
        // insurances array. An unknown id throws instead of counting as 0.
        for (JsonElement v : server.data().getAsJsonArray("vehicles")) {
            if (vehicleId.equals(v.getAsJsonObject().get("id").getAsString())) {
                return v.getAsJsonObject().getAsJsonArray("insurances").size();
            }
        }
        throw new AssertionError("No vehicle " + vehicleId);
    }

    /** The manager picks the vehicle by its plate; behind the subscription check as the app's restart offers. */
    private MainFragmentActivity openMainScreenAsManager(String plate) {
        // The splash starts with no intent. The activity it starts first is taken off the queue,
        // so later getNextStartedActivity calls see only what follows.
        SplashFragmentActivity splash = AppHost.startApp(null);
        shadowOf(splash).getNextStartedActivity();
        ((TextView) splash.findViewById(R.id.loginFragmentHRCode)).setText("HR502");
        AppHost.login(splash, "manager", "Fleet2026");
        // The manager's login ends in a dialog; the wait needs that dialog to hold the
        // flottaPnText view before a plate can be searched.
        AppHost.waitFor("the vehicle list", () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.flottaPnText) != null);
        AppHost.searchPlate(AppHost.dialog(), plate);
        // Choosing a vehicle runs on to the subscription-expired message. A fresh splash built
        // with BUNDLE_RESTART set is the way past it to the main screen.
        AppHost.waitForMessage(AppHost.subscriptionExpired());
        Intent restart = new Intent().putExtra(BaseFragmentActivity.BUNDLE_RESTART, true);
        SplashFragmentActivity again = Robolectric.buildActivity(SplashFragmentActivity.class, restart).setup().get();
        MainFragmentActivity main = AppHost.follow(again, MainFragmentActivity.class);
        // The returned main screen is usable only once the chosen plate appears somewhere in its
        // text.
        AppHost.waitFor("the vehicle on the dashboard", () -> AppHost.screen(main).contains(plate));
        return main;
    }

    private <T extends android.app.Activity> T pressInsuranceTile(MainFragmentActivity main, Class<T> type) {
        String noInsurance = DictionaryUtil.getDictionaryEntry("PAGE_DASHBOARD_NOINSURANCE_TITLE");
        // What counts as ready depends on the target: for the history, the dashBoardInsurance view
        // must be GONE; for the insurers, the dictionary's no-insurance title must be on screen.
        AppHost.waitFor("the insurance tile", () -> type == InsurerHistoryFragmentActivity.class
                ? main.findViewById(R.id.dashBoardInsurance).getVisibility() == View.GONE : AppHost.texts(main.getWindow().getDecorView()).contains(noInsurance));
        // Clearing any already started activity means the peek below reacts only to the one the
        // tile click starts.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.dashBoardFragmentBtnInsurance).performClick();
        AppHost.waitFor("the insurance screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return AppHost.follow(main, type);
    }

    private InsurersFragmentActivity openInsurers(String plate) {
        MainFragmentActivity main = openMainScreenAsManager(plate);
        InsurersFragmentActivity insurers = pressInsuranceTile(main, InsurersFragmentActivity.class);
        // The insurer list is ready once "Példa Biztosító" is shown; the form is then opened from
        // item 0.
        AppHost.waitFor("the insurers", () -> AppHost.screen(insurers).contains("Példa Biztosító"));
        return insurers;
    }

    private InsurerFragmentActivity openForm(String plate) {
        InsurersFragmentActivity insurers = openInsurers(plate);
        shadowOf((ListView) insurers.findViewById(R.id.insurersFragmentListView)).performItemClick(0);
        AppHost.waitFor("the form", () -> shadowOf(insurers).peekNextStartedActivity() != null);
        return AppHost.follow(insurers, InsurerFragmentActivity.class);
    }

    /** The form row whose label is the dictionary text of the key. */
    private static ViewGroup row(InsurerFragmentActivity form, String key) {
        // Walks the form container's rows and compares each row's first child with the dictionary
        // text of the key. If no row matches, it fails with the whole screen text to help
        // diagnosis.
        ViewGroup container = form.findViewById(R.id.insurerFormContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) container.getChildAt(i);
            if (DictionaryUtil.getDictionaryEntry(key).equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("No form row " + key + "; the screen shows: " + AppHost.screen(form));
    }

    private static EditText field(InsurerFragmentActivity form, String key) {
        // The input is taken as the row's second child; a row with another layout fails on the
        // cast.
        return (EditText) row(form, key).getChildAt(1);
    }

    private static String text(ViewGroup row, int index) {
        return ((TextView) row.getChildAt(index)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
