/*
 * Drives the logbook, logbook settings, statistics charts, driving index and insurance discount
 * screens end to end against a back-end whose seeded figures fix every expected value. Each test
 * opens the main screen through AppHost and reaches a screen through the side menu or a statistics
 * button. Helpers then wait on a view or an adapter before the test reads texts from freshly built
 * row views. Some tests also ask the server directly with the app's stored token, or read AppConf,
 * to prove that a save reached both sides. Dates and month names are computed from today, because
 * the seed's day is today on the server.
 */
package hu.qualaza.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.MapFragmentActivity;
import hu.qualaza.android.activity.SettingsLogbookFragmentActivity;
import hu.qualaza.android.activity.StatFuelFragmentActivity;
import hu.qualaza.android.activity.StatIndexCompareFragmentActivity;
import hu.qualaza.android.activity.StatsIndexDetailFragmentActivity;
import hu.qualaza.android.activity.StatsIndexFragmentActivity;
import hu.qualaza.android.activity.StatsInsuranceDiscountFragmentActivity;
import hu.qualaza.android.fragment.LogbookFragment;
import hu.qualaza.android.list.MenuItem;
import hu.qualaza.android.pojo.BehaviorPojo;
import hu.qualaza.android.pojo.MyMarker;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.v2.LogbookWayBill;
import hu.qualaza.backend.BackendServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logbook and statistics jobs, run as the app joins them, against the back-end stand-in (its seed's day is today there). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

    /**
     * Expected mileage strings append this dictionary unit. The logbook puts it straight after the
     * number ("512.0" + KM), while the statistics screens put a space before it ("55.00 " + KM).
     */
    private static final String KM = DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
    /** The seed's last day of full statistics is 12 days before its day; the day tables list from today backwards. */
    private static final int FULL_DAY = 12;

    private BackendServer server;

    /**
     * Every test gets its own back-end, started before the test body opens the app, so a test may
     * stop it or change settings freely.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    /**
     * Runs after every test, including those that have already stopped the server themselves.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the side menu with the dashboard's menu button, taps the entry of that title and waits for its fragment. */
    private static Fragment openFromMenu(MainFragmentActivity main, String title, String tag) {
        // Menu titles can't be read until the sticky list has an adapter, so the click is followed
        // by a wait rather than a direct read.
        main.findViewById(R.id.dashBoardFragmentBtnMenu).performClick();
        AppHost.waitFor("the menu", () -> ((StickyListHeadersListView) main.findViewById(R.id.menuListView)).getAdapter() != null);
        // The sticky-header view wraps a plain ListView whose adapter yields MenuItem objects.
        // Titles are matched exactly as given, such as the key "MENU_LOGBOOK".
        ListView list = ((StickyListHeadersListView) main.findViewById(R.id.menuListView)).getWrappedList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                // The row view is built fresh for the click, with position and id both set to i.
                // The wait checks for null first, because calling isVisible on a fragment that is
                // not yet added would throw a NullPointerException.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHost.waitFor(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                        && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
                return main.getSupportFragmentManager().findFragmentByTag(tag);
            }
        }
        // Reached only when no entry's title matches; the screen's text goes into the message so
        // the failing menu can be seen.
        throw new AssertionError("No menu entry " + title + "; the screen shows: " + AppHost.screen(main));
    }

    /** The titles of the side menu's entries. */
    private static List<String> menuTitles(MainFragmentActivity main) {
        // Unlike openFromMenu, this helper does not poll. It runs the queued main-thread work once
        // and then reads the list as it stands.
        main.findViewById(R.id.dashBoardFragmentBtnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((StickyListHeadersListView) main.findViewById(R.id.menuListView)).getWrappedList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** What the stand-in answers the app's signed-in user at the path. */
    private String serverGet(String path) throws IOException {
        // The Authorization header carries the token the app stored in AppConf, so the server
        // answers as the signed-in user. Without a stored token, an empty header is sent.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", AppConf.getString("AppConf_AccessToken", ""));
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // failing path fails the test instead of returning text.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter makes the Scanner return the whole body as one token. An empty
            // body would make next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException if the id belongs to a view that is not a TextView, and a
        // NullPointerException if the id is absent under the root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A month as the month switches show it. */
    private static String monthText(YearMonth month) {
        // The month value 1 to 12 picks the dictionary key, so month 3 becomes the year, a space
        // and the entry for MONTH_3.
        return month.getYear() + " " + DictionaryUtil.getDictionaryEntry("MONTH_" + month.getMonthValue());
    }

    /** A day as the day tables show it. */
    private static String dayText(LocalDate day) {
        // Day 5 of month 3 is written as "03.05.": zero-padded month, then day, each followed by a
        // dot.
        return day.format(DateTimeFormatter.ofPattern("MM.dd."));
    }

    private static View openLogbook(MainFragmentActivity main) {
        View logbook = openFromMenu(main, "MENU_LOGBOOK", LogbookFragment.FRAGMENT_TAG).getView();
        // Business mileage is empty until the month's routes arrive, so its first text marks a
        // loaded month.
        AppHost.waitFor("the month's routes", () -> !text(logbook, R.id.logbookFragmentBusinessMileage).isEmpty());
        return logbook;
    }

    @Test
    public void logbookShowsTheMonthsRoutesByType() {
        View logbook = openLogbook(AppHost.openMainScreen());
        assertEquals(monthText(YearMonth.now()), text(logbook, R.id.logbookFragmentMonthText));
        // The worked shares are 512 + 128 = 640 km in all, so 512 / 640 = 80% and 128 / 640 = 20%.
        assertEquals("512.0" + KM, text(logbook, R.id.logbookFragmentBusinessMileage));
        assertEquals("80%", text(logbook, R.id.logbookFragmentBusinessMileagePercent));
        assertEquals("128.0" + KM, text(logbook, R.id.logbookFragmentPrivateMileage));
        assertEquals("20%", text(logbook, R.id.logbookFragmentPrivateMileagePercent));
        // Next stays invisible on the current month, because there is no later month to step to.
        assertEquals(View.INVISIBLE, logbook.findViewById(R.id.logbookFragmentNextBtn).getVisibility());
    }

    @Test
    public void logbookStepsBackThroughTheMonths() {
        View logbook = openLogbook(AppHost.openMainScreen());
        logbook.findViewById(R.id.logbookFragmentPrevBtn).performClick();
        // The wait keys on work mileage because the current month shows no trips to work, so its
        // value proves the previous month replaced the view.
        AppHost.waitFor("the previous month's routes", () -> text(logbook, R.id.logbookFragmentWorkMileage).equals("191.2" + KM));
        assertEquals("9.4%", text(logbook, R.id.logbookFragmentWorkMileagePercent));
        assertEquals("1430.7" + KM, text(logbook, R.id.logbookFragmentBusinessMileage));
        // Next becomes visible as soon as the shown month is before the current one.
        assertEquals(View.VISIBLE, logbook.findViewById(R.id.logbookFragmentNextBtn).getVisibility());
        logbook.findViewById(R.id.logbookFragmentPrevBtn).performClick();
        AppHost.waitFor("the routes two months back", () -> text(logbook, R.id.logbookFragmentPrivateMileage).equals("371.8" + KM));
        logbook.findViewById(R.id.logbookFragmentPrevBtn).performClick();
        // Three months back there are no routes, so the no-data view shows and export is disabled.
        AppHost.waitFor("three months back without routes", () -> logbook.findViewById(R.id.logbookFragmentNoData).isShown());
        assertFalse(logbook.findViewById(R.id.logbookFragmentExport).isEnabled());
    }

    /** Stepping forward again shows this month's rows alone: a route type the month lacks shows blank, not the month before's. */
    @Test
    public void logbookStepsForwardToTheMonthsOwnRows() {
        View logbook = openLogbook(AppHost.openMainScreen());
        String business = text(logbook, R.id.logbookFragmentBusinessMileage);
        logbook.findViewById(R.id.logbookFragmentPrevBtn).performClick();
        // The forward step must start only after the previous month filled the work row. Otherwise
        // the blank work fields asserted below would not prove that going forward clears them.
        AppHost.waitFor("the previous month's trips to work", () -> !text(logbook, R.id.logbookFragmentWorkMileage).isEmpty());
        logbook.findViewById(R.id.logbookFragmentNextBtn).performClick();
        // The business figure read before stepping back marks the current month's return.
        AppHost.waitFor("this month's routes", () -> text(logbook, R.id.logbookFragmentBusinessMileage).equals(business));
        assertEquals(monthText(YearMonth.now()), text(logbook, R.id.logbookFragmentMonthText));
        assertEquals("", text(logbook, R.id.logbookFragmentWorkMileage));
        assertEquals("", text(logbook, R.id.logbookFragmentWorkMileagePercent));
    }

    @Test
    public void logbookOffersARetryWhenTheServerFails() {
        View logbook = openLogbook(AppHost.openMainScreen());
        // With the server stopped, the month request fails. The retry message appears and the
        // current month's figures stay on screen rather than being cleared.
        server.stop();
        logbook.findViewById(R.id.logbookFragmentPrevBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
        assertEquals("512.0" + KM, text(logbook, R.id.logbookFragmentBusinessMileage));
    }

    @Test
    public void logbookExportIsMailedToTheUser() {
        View logbook = openLogbook(AppHost.openMainScreen());
        logbook.findViewById(R.id.logbookFragmentExport).performClick();
        // The dictionary text is a MessageFormat template, and the seeded user's mail address
        // fills its placeholder.
        AppHost.waitForMessage(MessageFormat.format(DictionaryUtil.getDictionaryEntry("LOGBOOK_EXPORT_DESCRIPTION"), "driver@fleet.example"));
    }

    @Test
    public void wayBillOpensTheLogbookPdf() {
        MainFragmentActivity main = AppHost.openMainScreen();
        View logbook = openLogbook(main);
        logbook.findViewById(R.id.logbookFragmentWaybill).performClick();
        // follow returns the activity that main started. The waybill screen hands the PDF to a
        // viewer and finishes itself, so isFinishing marks that hand-off.
        LogbookWayBill wayBill = AppHost.follow(main, LogbookWayBill.class);
        AppHost.waitFor("the PDF viewer", wayBill::isFinishing);
        Intent viewer = shadowOf(wayBill).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Only the server URL, the vehicle 101 path and the presence of a key parameter are
        // checked; the key's value is not.
        assertTrue(viewer.getDataString().startsWith(server.getUrl() + "/vehicles/101/logbook.pdf?key="));
    }

    // ---- logbook settings ----

    private static SettingsLogbookFragmentActivity openLogbookSettings(MainFragmentActivity main) {
        // The settings fragment's button starts a separate activity, which follow picks up from
        // main.
        openFromMenu(main, "MENU_SETTINGS", "fragment.SettingsFragment").getView().findViewById(R.id.settingsFragmentBtnLogbook).performClick();
        SettingsLogbookFragmentActivity settings = AppHost.follow(main, SettingsLogbookFragmentActivity.class);
        // The seeded driver name appears only once the settings have loaded, so the tests below
        // start from loaded values.
        AppHost.waitFor("the logbook driver name", () -> "Kovács Péter".equals(text(settings.getWindow().getDecorView(), R.id.settingsLogbookName)));
        return settings;
    }

    @Test
    public void logbookSettingsAreSaved() throws Exception {
        SettingsLogbookFragmentActivity settings = openLogbookSettings(AppHost.openMainScreen());
        // The seed has route type 2 selected and the logbook enabled.
        assertTrue(((RadioButton) settings.findViewById(R.id.settingsLogbookRouteType2)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.settingsLogbookEnabled)).isChecked());
        ((TextView) settings.findViewById(R.id.settingsLogbookName)).setText("Nagy Éva");
        // Choosing route type 3 is saved on the server as the default route type "W", as the last
        // assertion shows.
        settings.findViewById(R.id.settingsLogbookRouteType3).performClick();
        settings.findViewById(R.id.settingsLogbookSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
        assertEquals("Nagy Éva", AppConf.getCustomer().getLogbookName());
        // The save is checked in three places: the local customer record, the vehicle's settings
        // and the user's settings on the server.
        assertTrue(serverGet("/vehicles/101/settings").contains("\"logbook.drivers.name\":\"Nagy Éva\""));
        assertTrue(serverGet("/v3/users/183501/settings").contains("{\"id\":\"logbook.default_route_type\",\"value\":\"W\"}"));
    }

    @Test
    public void logbookTurnedOffLeavesTheMenu() {
        MainFragmentActivity main = AppHost.openMainScreen();
        SettingsLogbookFragmentActivity settings = openLogbookSettings(main);
        // The checkbox starts checked, so this click turns the logbook off.
        settings.findViewById(R.id.settingsLogbookEnabled).performClick();
        settings.findViewById(R.id.settingsLogbookSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
        // After saving, the menu rebuilds without the logbook entry but still holds the statistics
        // entry.
        List<String> menu = menuTitles(main);
        assertFalse(menu.contains("MENU_LOGBOOK"));
        assertTrue(menu.contains("MENU_STATS"));
    }

    @Test
    public void logbookSettingsNeedADriverName() {
        SettingsLogbookFragmentActivity settings = openLogbookSettings(AppHost.openMainScreen());
        ((TextView) settings.findViewById(R.id.settingsLogbookName)).setText(" ");
        settings.findViewById(R.id.settingsLogbookSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_LOGBOOK_PARAMETERS"));
        assertEquals("Kovács Péter", AppConf.getCustomer().getLogbookName());
    }

    // ---- statistics ----

    private static View openStatistics(MainFragmentActivity main) {
        return openFromMenu(main, "MENU_STATS", "fragment.StatisticsFragment").getView();
    }

    /** Presses the statistics screen's button and waits for the chart screen's day table. */
    private static StatFuelFragmentActivity openChart(MainFragmentActivity main, int button) {
        // Every statistics button opens the same chart activity with a different figure. The wait
        // is for the day table's adapter, without which rows can't be read.
        openStatistics(main).findViewById(button).performClick();
        StatFuelFragmentActivity chart = AppHost.follow(main, StatFuelFragmentActivity.class);
        AppHost.waitFor("the day table", () -> list(chart, R.id.statMilageFragmentListView).getAdapter() != null);
        return chart;
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The texts of the list's row at the position, as its adapter draws it. */
    private static List<String> row(ListView list, int position) {
        // Passing null as the convertView builds a new row rather than reusing one, so the texts
        // always belong to that position.
        return AppHost.texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void statisticsShowTheDashboardFigures() {
        View statistics = openStatistics(AppHost.openMainScreen());
        assertEquals("78%", text(statistics, R.id.statisticsFragmentVemecoIndex));
        assertEquals("6.10 " + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE"), text(statistics, R.id.statisticsFragmentFuel));
        assertEquals("1843.20 " + KM, text(statistics, R.id.statisticsFragmentMileage));
        // Driving time is shown in hours and minutes, as in "52 h 30 min".
        assertEquals("52 h 30 min", text(statistics, R.id.statisticsFragmentTime));
    }

    @Test
    public void fuelStatisticsListTheDaysAgainstOtherCars() {
        StatFuelFragmentActivity chart = openChart(AppHost.openMainScreen(), R.id.statisticsFragmentFuelBtn);
        String fuel = " " + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
        assertEquals(DictionaryUtil.getDictionaryEntry("MENU_STATS_FUEL"), text(chart.getWindow().getDecorView(), R.id.statMilageFragmentHeaderTitle));
        ListView days = list(chart, R.id.statMilageFragmentListView);
        LocalDate today = LocalDate.now();
        // Both end days are included. From the 15th of a 28-day month to the 15th of the next, 28
        // days lie between them, giving 29 rows.
        assertEquals("one row a day since the same day last month", ChronoUnit.DAYS.between(today.minusMonths(1), today) + 1, days.getAdapter().getCount());
        // Column 0 is the day. Columns 1 to 3 are this car's figures and columns 4 to 6 are the
        // comparison group's, as the same-make test shows when only 4 to 6 change.
        assertEquals(Arrays.asList(dayText(today.minusDays(FULL_DAY)), "3.41" + fuel, "6.20" + fuel, "55.00 " + KM, "2.51" + fuel, "5.65" + fuel, "47.45 " + KM),
                row(days, FULL_DAY));
        // Row 0 is today, which the seed gives no figures, so every column reads zero.
        assertEquals(Arrays.asList(dayText(today), "0.00" + fuel, "0.00" + fuel, "0.00 " + KM, "0.00" + fuel, "0.00" + fuel, "0.00 " + KM), row(days, 0));
    }

    @Test
    public void chartComparesWithTheSameMake() {
        StatFuelFragmentActivity chart = openChart(AppHost.openMainScreen(), R.id.statisticsFragmentMileageBtn);
        assertEquals(DictionaryUtil.getDictionaryEntry("MENU_STATS_MILEAGE"), text(chart.getWindow().getDecorView(), R.id.statMilageFragmentHeaderTitle));
        ListView days = list(chart, R.id.statMilageFragmentListView);
        assertEquals("47.45 " + KM, row(days, FULL_DAY).get(6));
        chart.findViewById(R.id.statMilageFragmentManufacturerBtn).performClick();
        // With the same make chosen, the comparison columns drop to zero while this car's own
        // column 3 keeps its 55.00.
        AppHost.waitFor("the other Skodas", () -> row(list(chart, R.id.statMilageFragmentListView), FULL_DAY).get(6).equals("0.00 " + KM));
        assertEquals("55.00 " + KM, row(list(chart, R.id.statMilageFragmentListView), FULL_DAY).get(3));
    }

    @Test
    public void drivingTimeStatisticsShowHoursAndMinutes() {
        StatFuelFragmentActivity chart = openChart(AppHost.openMainScreen(), R.id.statisticsFragmentTimeBtn);
        // The time column is written as hours:minutes, so 01:09 is one hour and nine minutes.
        assertEquals("01:09 " + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME"), row(list(chart, R.id.statMilageFragmentListView), FULL_DAY).get(1));
    }

    @Test
    public void indexStatisticsShowTheDailyIndex() {
        StatFuelFragmentActivity chart = openChart(AppHost.openMainScreen(), R.id.statisticsFragmentVemecoIndexBtn);
        // Column 1 is this car's daily index and column 4 is the comparison group's.
        assertEquals("86.00%", row(list(chart, R.id.statMilageFragmentListView), FULL_DAY).get(1));
        assertEquals("80.50%", row(list(chart, R.id.statMilageFragmentListView), FULL_DAY).get(4));
    }

    @Test
    public void olderMonthIsAskedByMonth() {
        StatFuelFragmentActivity chart = openChart(AppHost.openMainScreen(), R.id.statisticsFragmentMileageBtn);
        chart.findViewById(R.id.statMilageFragmentPrevBtn).performClick();
        YearMonth previous = YearMonth.now().minusMonths(1);
        // An older month switches from the rolling window to one row per calendar day of that
        // month, so the count equals lengthOfMonth.
        AppHost.waitFor("the previous month's days", () -> list(chart, R.id.statMilageFragmentListView).getAdapter().getCount() == previous.lengthOfMonth());
        assertEquals(monthText(previous), text(chart.getWindow().getDecorView(), R.id.statMilageFragmentMonthText));
        // Rows run newest first, so row 0 is the month's last day.
        assertEquals(dayText(previous.atEndOfMonth()), row(list(chart, R.id.statMilageFragmentListView), 0).get(0));
    }

    // ---- driving index ----

    private static StatsIndexFragmentActivity openIndex(MainFragmentActivity main) {
        openStatistics(main).findViewById(R.id.statisticsFragmentVemecoDetailBtn).performClick();
        StatsIndexFragmentActivity index = AppHost.follow(main, StatsIndexFragmentActivity.class);
        AppHost.waitFor("the days' events", () -> list(index, R.id.statIndexFragmentListView).getAdapter() != null);
        return index;
    }

    @Test
    public void drivingIndexCountsTheEventsByDay() {
        ListView days = list(openIndex(AppHost.openMainScreen()), R.id.statIndexFragmentListView);
        // Only two days in the seed have events, and the newer one comes first.
        assertEquals(2, days.getAdapter().getCount());
        LocalDate today = LocalDate.now();
        assertEquals(Arrays.asList(dayText(today.minusDays(FULL_DAY)), "0", "0", "0", "1", "0", "0", "0"), row(days, 0));
        assertEquals(Arrays.asList(dayText(today.minusDays(FULL_DAY + 1)), "0", "1", "2", "0", "0", "0", "0"), row(days, 1));
    }

    @Test
    public void drivingIndexDayShowsItsEventsAndTheirPlace() {
        StatsIndexFragmentActivity index = openIndex(AppHost.openMainScreen());
        ListView days = list(index, R.id.statIndexFragmentListView);
        // Row 1 is the day before FULL_DAY. Its counts of 1 and 2 reappear on the detail screen as
        // one harsh deceleration and two harsh accelerations.
        days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
        StatsIndexDetailFragmentActivity detail = AppHost.follow(index, StatsIndexDetailFragmentActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("2", text(screen, R.id.statIndexDetailFragmentStatsHarshAcceleration));
        assertEquals("1", text(screen, R.id.statIndexDetailFragmentStatsHarshDeceleration));
        assertEquals("0", text(screen, R.id.statIndexDetailFragmentStatsOverspeed));
        ListView events = list(detail, R.id.statIndexDetailFragmentListView);
        View event = events.getAdapter().getView(0, null, events);
        // Only the first three texts are compared: the time, the event name and the speed.
        assertEquals(Arrays.asList("08:12", DictionaryUtil.getDictionaryEntry("PAGE_STAT_DRIVE_EVENT1"), "52 km/h"), AppHost.texts(event).subList(0, 3));
        event.findViewById(R.id.statDetailAddress).performClick();
        // Tapping the address starts the map activity. The event's marker travels as a parcelable
        // under BUNDLE_MAP.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapFragmentActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(47.50012, ((MyMarker) map.getParcelableExtra(BaseFragmentActivity.BUNDLE_MAP)).getLatitude(), 1e-6);
    }

    @Test
    public void indexComparisonPlacesTheCarBetweenWorstAndBest() throws IOException {
        MainFragmentActivity main = AppHost.openMainScreen();
        openStatistics(main).findViewById(R.id.statisticsFragmentVemecoCompareBtn).performClick();
        StatIndexCompareFragmentActivity compare = AppHost.follow(main, StatIndexCompareFragmentActivity.class);
        View screen = compare.getWindow().getDecorView();
        YearMonth month = YearMonth.now();
        // The figures are read from the server for zoom 0 and the current month, rather than
        // written in, so the assertions follow the seed.
        JsonObject index = new JsonParser().parse(serverGet("/vehicles/101/statistics/behavior-index?zoom=0&year=" + month.getYear()
                + "&month=" + month.getMonthValue())).getAsJsonObject();
        int me = index.get("me").getAsInt();
        int worst = index.get("worst").getAsInt();
        int best = index.get("best").getAsInt();
        AppHost.waitFor("the comparison", () -> text(screen, R.id.statIndexCompareFragmentProgressMe).equals(me + "%"));
        assertEquals(best + "%", text(screen, R.id.statIndexCompareFragmentProgressBest));
        assertEquals(worst + "%", text(screen, R.id.statIndexCompareFragmentProgressWorst));
        ProgressBar bar = (ProgressBar) compare.findViewById(R.id.statIndexCompareFragmentProgressBar);
        // The bar is the car's place between worst and best in percent, floored. For example,
        // worst 60, best 90 and me 78 give 100 / 30 * 18 = 60.
        assertEquals("the month's index between the worst and the best", (int) Math.floor(100D / (best - worst) * (me - worst)), bar.getProgress());
        compare.findViewById(R.id.statIndexCompareFragmentFacturerBtn).performClick();
        // With the same make, the worst figure shown equals the car's own index and the bar reads
        // 100.
        AppHost.waitFor("the other Skodas", () -> text(screen, R.id.statIndexCompareFragmentProgressWorst).equals(me + "%"));
        assertEquals(100, bar.getProgress());
    }

    // ---- insurance discount ----

    private static StatsInsuranceDiscountFragmentActivity openDiscount(MainFragmentActivity main) {
        openStatistics(main).findViewById(R.id.statisticsFragmentInsuranceDiscountBtn).performClick();
        StatsInsuranceDiscountFragmentActivity discount = AppHost.follow(main, StatsInsuranceDiscountFragmentActivity.class);
        // This screen writes a space before the percent sign, unlike the statistics screen.
        AppHost.waitFor("the current discount", () -> text(discount.getWindow().getDecorView(), R.id.insuranceDiscountCurrent).equals("13 %"));
        return discount;
    }

    @Test
    public void insuranceGoalRaisesTheGoalDiscountAndIsSaved() {
        StatsInsuranceDiscountFragmentActivity discount = openDiscount(AppHost.openMainScreen());
        View screen = discount.getWindow().getDecorView();
        assertEquals("37 %", text(screen, R.id.insuranceDiscountGoal));
        ListView goals = list(discount, R.id.statInsuranceDiscountFragmentListView);
        View overSpeed = goals.getAdapter().getView(0, null, goals);
        // Row 0 is the over-speed goal: its label followed by the texts "1" and "0".
        assertEquals(Arrays.asList(DictionaryUtil.getDictionaryEntry("HISTORY_HIGH_SPEED"), "1", "0"), AppHost.texts(overSpeed));
        overSpeed.findViewById(R.id.insurancePlus).performClick();
        // One step up on the over-speed goal lowers the goal discount by 4 points, from 37 % to 33
        // %.
        assertEquals("33 %", text(screen, R.id.insuranceDiscountGoal));
        discount.findViewById(R.id.statInsuranceDiscountFragmentSave).performClick();
        // Saving stores the goal in AppConf under the vehicle id "101".
        assertEquals(1, AppConf.getBehavior("101").getOverSpeed());
    }

    @Test
    public void insuranceGoalsStayWhenTheBehaviourCannotBeLoaded() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // The first BehaviorPojo argument is the over-speed goal, which getOverSpeed reads back as
        // 1 below.
        AppConf.putBehavior("101", new BehaviorPojo(1, 0, 0, 0, 0, 0));
        View statistics = openStatistics(main);
        // With both networks reported off, the discount screen can't load. Neither save nor delete
        // then changes the goal stored beforehand.
        MyApplication.getNetworkUtil().setWifiConnected(false);
        MyApplication.getNetworkUtil().setMobileNetConnected(false);
        statistics.findViewById(R.id.statisticsFragmentInsuranceDiscountBtn).performClick();
        StatsInsuranceDiscountFragmentActivity discount = AppHost.follow(main, StatsInsuranceDiscountFragmentActivity.class);
        discount.findViewById(R.id.statInsuranceDiscountFragmentSave).performClick();
        discount.findViewById(R.id.statInsuranceDiscountFragmentDelete).performClick();
        assertEquals(1, AppConf.getBehavior("101").getOverSpeed());
    }

    @Test
    public void insuranceGoalsAreCleared() {
        StatsInsuranceDiscountFragmentActivity discount = openDiscount(AppHost.openMainScreen());
        ListView goals = list(discount, R.id.statInsuranceDiscountFragmentListView);
        goals.getAdapter().getView(0, null, goals).findViewById(R.id.insurancePlus).performClick();
        discount.findViewById(R.id.statInsuranceDiscountFragmentSave).performClick();
        discount.findViewById(R.id.statInsuranceDiscountFragmentDelete).performClick();
        // Deleting rebuilds the list with six goal rows plus a footer, clears the raised goal to
        // 0, returns the goal discount to 37 % and stores 0.
        assertEquals("six rows and the footer", 6 + 1, goals.getAdapter().getCount());
        assertEquals("0", text(goals.getAdapter().getView(0, null, goals), R.id.insuranceGoal));
        assertEquals("37 %", text(discount.getWindow().getDecorView(), R.id.insuranceDiscountGoal));
        assertEquals(0, AppConf.getBehavior("101").getOverSpeed());
    }
}
