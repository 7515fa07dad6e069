/*
 * Drives the app's dashboard and vehicle settings screens under Robolectric, against a backend
 * started before each test and stopped after it. Each test opens the main screen through AppHost.
 * It then reaches a screen through the side menu (openMenuItem), through the settings screen
 * (openFromSettings, which taps a settings button and follows the activity it starts), or by
 * building the activity directly. Steps that depend on loaded data first wait on a condition
 * through AppHost.waitFor or AppHost.waitForMessage, and dialogs are answered with press, which
 * also idles the main looper. Several tests save a value, then build a fresh activity to check
 * that the value is read back.
 */
package hu.qualaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.williamww.silkysignature.views.SignaturePad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import hu.qualaza.android.activity.CalibrationTutorialFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.SetHomeControlActivity;
import hu.qualaza.android.activity.SetKMActivity;
import hu.qualaza.android.activity.SetPlusKMActivity;
import hu.qualaza.android.activity.SetTimeZoneActivity;
import hu.qualaza.android.activity.SetWifi;
import hu.qualaza.android.activity.SettingsCalibrateFragmentActivity;
import hu.qualaza.android.activity.SettingsLogbookFragmentActivity;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.data.enums.VemocoTimeZone;
import hu.qualaza.android.list.MenuItem;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.ImagePicker;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.v2.ContentItemV2;
import hu.qualaza.android.v2.DriverChangeActivity;
import hu.qualaza.backend.BackendServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main screen's dashboard and of the vehicle's own settings, run as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Started anew for every test. The home control tests use its URL as a device address, and
     * managerSwitchesTheVehicleFromTheMenu sets its subscription flag before starting the app.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The handle AppHost.startBackend returns is kept so that tearDown stops this same
        // instance.
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods whether or not the test passed, so a failing test still stops
        // its server before the next test starts one.
        server.stop();
    }

    // ---- dashboard ----

    @Test
    public void dashboardShowsTheVehicleFigures() {
        // The mileage and consumption texts are expected as a number with two decimals, a space,
        // then a dictionary label, e.g. 1843.20 followed by the mileage column label.
        MainFragmentActivity main = AppHost.openMainScreen();
        assertEquals("1843.20 " + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"), text(main, R.id.dashBoardMilage));
        assertEquals("1", text(main, R.id.dashBoardErrorCount));
        assertEquals("6.10 " + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE"), text(main, R.id.dashBoardAvarageConsumption));
        // Only the form of the Wi-Fi figure is checked (digits, a space, MB), so any whole number
        // passes.
        assertTrue(text(main, R.id.dashBoardWifiData).matches("\\d+ MB"));
        // Every one of these tiles must be hidden. isShown is false when the view or any of its
        // ancestors is not visible.
        for (int poolTile : new int[]{R.id.gyorsmenu, R.id.igenyles, R.id.terkep, R.id.menetlevel, R.id.pooljarmuigenyles, R.id.pooljarmuigenyles_extend,
                R.id.dashBoardHelyettesitoContainer, R.id.palyamatricaContainer, R.id.munkakosarContainer, R.id.hivas, R.id.uzenet}) {
            assertFalse(main.findViewById(poolTile).isShown());
        }
    }

    @Test
    public void protectionTileLocksTheVehicle() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ImageView lock = main.findViewById(R.id.dashBoardProtectionImage);
        // Robolectric's shadow records the resource id a drawable was created from, and that id is
        // what is compared, first against the unlock icon.
        assertEquals(R.drawable.icon_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.dashBoardFragmentBtnProtection).performClick();
        // The icon is polled rather than asserted right after the click, so a change that lands
        // after the click still passes.
        AppHost.waitFor("the lock", () -> shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.icon_lock);
    }

    @Test
    public void terminalTileShowsTheDeviceState() {
        MainFragmentActivity main = AppHost.openMainScreen();
        main.findViewById(R.id.dashBoardFragmentBtnTerminal).performClick();
        // The terminal screen counts as loaded once the device id reads 9001. Only then is the
        // online state compared with the dictionary's active label.
        AppHost.waitFor("the terminal", () -> "9001".equals(text(main, R.id.deviceStateId)));
        assertEquals(DictionaryUtil.getDictionaryEntry("PAGE_TERMINAL_STATE_ACTIVE"), text(main, R.id.deviceStateOnline));
    }

    // ---- protection screen ----

    @Test
    public void protectionScreenSwitchesProtectionOn() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // openMenuItem only waits for a new resumed fragment, whose texts may still be empty,
        // hence the extra wait on the lock text.
        openMenuItem(main, "fragment.ProtectionFragment");
        AppHost.waitFor("the lock state", () -> DictionaryUtil.getDictionaryEntry("PAGE_LOCK_STATUS_NOTPROTECTED").equals(text(main, R.id.protectionFragmentLockText)));
        // The lock button is tapped only after the not-protected label shows, so the later
        // protected label proves that the tap changed it.
        main.findViewById(R.id.protectionFragmentLockBtn).performClick();
        AppHost.waitFor("protection on", () -> DictionaryUtil.getDictionaryEntry("PAGE_LOCK_STATUS_PROTECTED").equals(text(main, R.id.protectionFragmentLockText)));
    }

    @Test
    public void autoProtectionTimeoutIsSavedAndShownAgain() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMenuItem(main, "fragment.ProtectionFragment");
        // The unit carries a leading space, so the expected texts read like 5, a space, then the
        // minute label.
        String minute = " " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE");
        AppHost.waitFor("the stored timeout", () -> ("5" + minute).equals(text(main, R.id.protectionFragmentBtnAutoProtectionText)));
        main.findViewById(R.id.protectionFragmentBtnAutoProtection).performClick();
        // The tap opens an AlertDialog with a choice list. Checking position 4 and pressing OK is
        // expected to pick 10 minutes, as the next wait asserts.
        AlertDialog choice = (AlertDialog) AppHost.dialog();
        choice.getListView().setItemChecked(4, true);
        press(DialogInterface.BUTTON_POSITIVE);
        // Both conditions must hold at once: saving the timeout is expected to switch protection
        // on too.
        AppHost.waitFor("the saved timeout and protection on", () -> ("10" + minute).equals(text(main, R.id.protectionFragmentBtnAutoProtectionText))
                && DictionaryUtil.getDictionaryEntry("PAGE_LOCK_STATUS_PROTECTED").equals(text(main, R.id.protectionFragmentLockText)));
        // Opening the row again waits for a fragment instance other than the current one, so the
        // 10 is read from what was saved, not from the old view.
        openMenuItem(main, "fragment.ProtectionFragment");
        AppHost.waitFor("the timeout read again", () -> ("10" + minute).equals(text(main, R.id.protectionFragmentBtnAutoProtectionText)));
    }

    // ---- start km, extra trips ----

    @Test
    public void startKmIsLoadedAndSaved() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // The stored 45000 is waited for before typing, so the loaded value cannot overwrite the
        // typed one afterwards.
        SetKMActivity setKm = openFromSettings(main, R.id.settingsFragmentBtnSetKM, SetKMActivity.class);
        AppHost.waitFor("the stored start km", () -> "45000".equals(text(setKm, R.id.setKMValue)));
        ((TextView) setKm.findViewById(R.id.setKMValue)).setText("46000");
        setKm.findViewById(R.id.setKMSaveBtn).performClick();
        // The activity finishing is taken as the sign that the save went through.
        AppHost.waitFor("the save", setKm::isFinishing);
        // A new SetKMActivity is built directly, so the 46000 it shows must come from the saved
        // value, not from the first instance's field.
        SetKMActivity again = Robolectric.buildActivity(SetKMActivity.class).setup().get();
        AppHost.waitFor("the saved start km", () -> "46000".equals(text(again, R.id.setKMValue)));
    }

    @Test
    public void emptyStartKmIsRefused() {
        MainFragmentActivity main = AppHost.openMainScreen();
        SetKMActivity setKm = openFromSettings(main, R.id.settingsFragmentBtnSetKM, SetKMActivity.class);
        AppHost.waitFor("the stored start km", () -> "45000".equals(text(setKm, R.id.setKMValue)));
        ((TextView) setKm.findViewById(R.id.setKMValue)).setText("  ");
        setKm.findViewById(R.id.setKMSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_SETKM_VALUE"));
        // The screen stays open after the error; isFinishing would be true had the save gone
        // ahead.
        assertFalse(setKm.isFinishing());
    }

    @Test
    public void extraTripIsSaved() {
        MainFragmentActivity main = AppHost.openMainScreen();
        SetPlusKMActivity plusKm = openFromSettings(main, R.id.settingsFragmentBtnSetPlusKM, SetPlusKMActivity.class);
        AppHost.waitFor("the start km", () -> "45000".equals(text(plusKm, R.id.setPlusKMValue)));
        // The date shown is captured before saving because the confirmation quotes it, as in: The
        // 50 km trip of that date is saved.
        String date = text(plusKm, R.id.setPlusKmDateText);
        ((TextView) plusKm.findViewById(R.id.setPlusKMValue)).setText("50");
        plusKm.findViewById(R.id.setPlusKMSaveBtn).performClick();
        AppHost.waitForMessage("The 50 km trip of " + date + " is saved.");
        // press idles the main looper, so the activity is already finishing once the neutral
        // button has closed the confirmation.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(plusKm.isFinishing());
    }

    @Test
    public void unusuallyLongExtraTripIsSavedOnlyWhenConfirmed() {
        MainFragmentActivity main = AppHost.openMainScreen();
        SetPlusKMActivity plusKm = openFromSettings(main, R.id.settingsFragmentBtnSetPlusKM, SetPlusKMActivity.class);
        AppHost.waitFor("the start km", () -> "45000".equals(text(plusKm, R.id.setPlusKMValue)));
        ((TextView) plusKm.findViewById(R.id.setPlusKMValue)).setText("1500");
        plusKm.findViewById(R.id.setPlusKMSaveBtn).performClick();
        AppHost.waitForMessage("A 1500 km trip is unusually long. Confirm to save it anyway.");
        // Confirming forces the save, which then shows the usual saved message. Only its start is
        // checked, since the date was not captured here.
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor("the forced save", () -> AppHost.dialogMessage() != null && AppHost.dialogMessage().startsWith("The 1500 km trip of "));
    }

    // ---- time zone, Wi-Fi ----

    @Test
    public void timeZoneIsSaved() {
        MainFragmentActivity main = AppHost.openMainScreen();
        SetTimeZoneActivity zone = openFromSettings(main, R.id.settingsFragmentBtnSetTimeZone, SetTimeZoneActivity.class);
        // The info button starts a tips activity. Its TipsArrayIntent list is read from
        // Robolectric's record of started activities, and the first element must carry the time
        // zone tip key.
        zone.findViewById(R.id.setTimeZoneBtnInfo).performClick();
        TipsElement tip = (TipsElement) shadowOf(zone).getNextStartedActivity().getParcelableArrayListExtra("TipsArrayIntent").get(0);
        assertEquals("TIPS_TIMEZONE_MAIN", tip.getDictionaryKey());
        Spinner zones = zone.findViewById(R.id.availableID);
        // Both zone names are looked up in VemocoTimeZone's map by key, so no display text is
        // written out in the test.
        String budapest = (String) VemocoTimeZone.getList().get("5F");
        String brisbane = (String) VemocoTimeZone.getList().get("104");
        AppHost.waitFor("the vehicle's zone", () -> budapest.equals(zones.getSelectedItem()));
        // The spinner position is the zone's index among the map's values in iteration order,
        // which holds only if the spinner lists those values in that same order.
        zones.setSelection(new java.util.ArrayList<String>(VemocoTimeZone.getList().values()).indexOf(brisbane));
        zone.findViewById(R.id.setTimeZoneSaveBtn).performClick();
        AppHost.waitFor("the save", zone::isFinishing);
        // A fresh activity reads the vehicle's zone again, so the selected item shows that the
        // save stored Brisbane's entry.
        SetTimeZoneActivity again = Robolectric.buildActivity(SetTimeZoneActivity.class).setup().get();
        Spinner zonesAgain = again.findViewById(R.id.availableID);
        AppHost.waitFor("the saved zone", () -> brisbane.equals(zonesAgain.getSelectedItem()));
    }

    @Test
    public void wifiSettingsAreSaved() {
        // The main screen is opened first, with its result unused, and SetWifi is then built
        // directly rather than reached from the settings.
        AppHost.openMainScreen();
        SetWifi wifi = Robolectric.buildActivity(SetWifi.class).setup().get();
        // Waiting for the stored network name first keeps the values typed next from being
        // overwritten by the load.
        AppHost.waitFor("the stored network", () -> "ABC123-car".equals(text(wifi, R.id.setWifiSSID)));
        ((TextView) wifi.findViewById(R.id.setWifiSSID)).setText("ABC123_car");
        ((TextView) wifi.findViewById(R.id.setWifiPassword)).setText("Secret2027");
        ((TextView) wifi.findViewById(R.id.setWifiVerifPassword)).setText("Secret2027");
        ((TextView) wifi.findViewById(R.id.setWifiTimeout)).setText("8");
        wifi.findViewById(R.id.setWifiSave).performClick();
        AppHost.waitFor("the save", wifi::isFinishing);
        SetWifi again = Robolectric.buildActivity(SetWifi.class).setup().get();
        AppHost.waitFor("the saved network", () -> "ABC123_car".equals(text(again, R.id.setWifiSSID)));
        // The 8 typed as a bare number must come back as the number, a space and the app's minute
        // string.
        assertEquals("8 " + again.getString(R.string.minute), text(again, R.id.setWifiTimeout));
    }

    /** The settings' Wi-Fi row, shown to the users whose id starts with 183, opens the car's Wi-Fi with this month's usage so far. */
    @Test
    public void wifiRowOfTheSettingsShowsTheMonthsUsage() {
        // Here the Wi-Fi screen is reached through the settings row, not built directly.
        SetWifi wifi = openFromSettings(AppHost.openMainScreen(), R.id.settingsFragmentBtnWifiContainer, SetWifi.class);
        LocalDate today = LocalDate.now();
        // The expected usage is the sum of the wifi figures of the seeded vehicle's mileage_stats
        // days that fall in the current calendar month and are not after today.
        double usage = 0;
        for (JsonElement day : AppHost.seededVehicle().getAsJsonArray("mileage_stats")) {
            LocalDate date = LocalDate.parse(day.getAsJsonObject().get("date").getAsString());
            // Comparing first days of month matches year and month together. A day of the same
            // month in another year is left out, since withDayOfMonth(1) keeps the year, and so is
            // a later day of this month.
            if (date.withDayOfMonth(1).equals(today.withDayOfMonth(1)) && !date.isAfter(today)) {
                usage += day.getAsJsonObject().get("wifi").getAsDouble();
            }
        }
        // The sum goes through the app's own two-decimal formatter, so rounding matches the
        // screen.
        String expected = UIUtil.formatDoubleToTwoDecimal(usage) + " MB";
        AppHost.waitFor("the month's usage", () -> expected.equals(text(wifi, R.id.setWifiUsage)));
        // The period runs from the first of the month, with the year, to today's month and day
        // without the year, joined by a hyphen.
        assertEquals(today.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) + "-" + today.format(DateTimeFormatter.ofPattern("MM.dd")),
                text(wifi, R.id.setWifiPeriod));
    }

    @Test
    public void wifiPasswordsMustMatch() {
        AppHost.openMainScreen();
        SetWifi wifi = Robolectric.buildActivity(SetWifi.class).setup().get();
        AppHost.waitFor("the stored network", () -> "ABC123-car".equals(text(wifi, R.id.setWifiSSID)));
        ((TextView) wifi.findViewById(R.id.setWifiVerifPassword)).setText("Other2027");
        wifi.findViewById(R.id.setWifiSave).performClick();
        AppHost.waitForMessage(wifi.getString(R.string.not_the_same2password));
    }

    // ---- fuel calibration ----

    @Test
    public void fuelCalibrationRunsInTwoSteps() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // startCalibration finishes step one with 45100 as start km, which leaves the vehicle
        // between the two steps.
        startCalibration(main, "45100");
        openMenuItem(main, "fragment.DashBoardFragment");
        // While a calibration is open, the consumption tile shows the not-calibrated string
        // instead of a figure, and tapping it opens the calibration screen.
        AppHost.waitFor("the uncalibrated vehicle", () -> main.getString(R.string.not_calibrated).equals(text(main, R.id.dashBoardAvarageConsumption)));
        SettingsCalibrateFragmentActivity second = tap(main, R.id.dashBoardAvarageConsumption, SettingsCalibrateFragmentActivity.class);
        // The second step shows the start km from step one, 45100, in the mileage field.
        AppHost.waitFor("the second step", () -> "45100".equals(text(second, R.id.settingsCalibrateFragmentMilage)));
        assertTrue(second.findViewById(R.id.settingsCalibrateFragmentSecondStep).isShown());
        ((TextView) second.findViewById(R.id.settingsCalibrateFragmentCurrentMilage)).setText("45210");
        ((TextView) second.findViewById(R.id.settingsCalibrateFragmentFuel)).setText("7.5");
        // 45210 is 110 km past 45100, above the 100 km minimum that calibrationNeedsAtLeast100Km
        // checks.
        second.findViewById(R.id.settingsCalibrateFragmentSaveBtn).performClick();
        AppHost.waitFor("the save", second::isFinishing);
        openMenuItem(main, "fragment.DashBoardFragment");
        // The expected 6.10 is the figure the dashboard test reads, not 7.5 litres over 110 km
        // (about 6.82 per 100 km). The test therefore checks that a figure returns, not the
        // arithmetic.
        AppHost.waitFor("the consumption", () -> ("6.10 " + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE")).equals(text(main, R.id.dashBoardAvarageConsumption)));
    }

    @Test
    public void calibrationNeedsAtLeast100Km() {
        MainFragmentActivity main = AppHost.openMainScreen();
        startCalibration(main, "45100");
        SettingsCalibrateFragmentActivity second = openFromSettings(main, R.id.settingsFragmentBtnCalibrate, SettingsCalibrateFragmentActivity.class);
        AppHost.waitFor("the second step", () -> "45100".equals(text(second, R.id.settingsCalibrateFragmentMilage)));
        ((TextView) second.findViewById(R.id.settingsCalibrateFragmentCurrentMilage)).setText("45150");
        ((TextView) second.findViewById(R.id.settingsCalibrateFragmentFuel)).setText("3");
        // 45150 minus 45100 is 50 km, under 100, so the save is refused.
        second.findViewById(R.id.settingsCalibrateFragmentSaveBtn).performClick();
        // MessageFormat fills the dictionary pattern with 100, the minimum distance, to build the
        // expected error.
        AppHost.waitForMessage(MessageFormat.format(DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_MIN_DISTANCE"), "100"));
        assertFalse(second.isFinishing());
    }

    @Test
    public void calibrationTutorialLeadsToTheCalibration() {
        MainFragmentActivity main = AppHost.openMainScreen();
        CalibrationTutorialFragmentActivity tutorial = openFromSettings(main, R.id.settingsFragmentBtnHowToCalibrate, CalibrationTutorialFragmentActivity.class);
        assertEquals(3, ((android.support.v4.view.ViewPager) tutorial.findViewById(R.id.calibrationTutorialPager)).getAdapter().getCount());
        // Closing the tutorial is expected to start the calibration screen and to finish the
        // tutorial itself.
        tutorial.findViewById(R.id.calibrationTutorialCloseBtn).performClick();
        AppHost.follow(tutorial, SettingsCalibrateFragmentActivity.class);
        assertTrue(tutorial.isFinishing());
    }

    // ---- home control ----

    @Test
    public void homeControlDeviceIsAddedTestedAndDeleted() {
        MainFragmentActivity main = AppHost.openMainScreen();
        SetHomeControlActivity hc = openFromSettings(main, R.id.settingsHomeControl, SetHomeControlActivity.class);
        // Before Add is tapped, neither the name field nor the save button shows.
        assertFalse(hc.findViewById(R.id.setHCName).isShown() || hc.findViewById(R.id.setHCSaveBtn).isShown());
        hc.findViewById(R.id.homeControlItemBtnAdd).performClick();
        assertTrue(hc.findViewById(R.id.setHCName).isShown() && hc.findViewById(R.id.setHCSaveBtn).isShown());
        ((TextView) hc.findViewById(R.id.setHCName)).setText("Garage");
        ((TextView) hc.findViewById(R.id.setHCUrl)).setText(server.getUrl() + "/version/android");
        hc.findViewById(R.id.setHCTestBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("TEST_SUCCESS"));
        // The success dialog is dismissed before the save button on the activity is tapped.
        AppHost.dialog().dismiss();
        hc.findViewById(R.id.setHCSaveBtn).performClick();
        ListView items = hc.findViewById(R.id.hcItemsListView);
        assertEquals(1, items.getAdapter().getCount());
        // getView builds the row straight from the adapter. Clicking it is expected to open that
        // device, which the delete button then acts on.
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Garage", ((TextView) row.findViewById(R.id.errorTitle)).getText().toString());
        row.performClick();
        hc.findViewById(R.id.setHCDeleteBtn).performClick();
        // Deleting asks for confirmation. press idles the looper, so its handler has run before
        // the count drops to 0.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, items.getAdapter().getCount());
        // A fresh activity hides the list, so the deletion was stored, not only removed from the
        // adapter.
        SetHomeControlActivity again = Robolectric.buildActivity(SetHomeControlActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.hcItemsListView).isShown());
    }

    @Test
    public void homeControlTestReportsAnUnreachableDevice() {
        MainFragmentActivity main = AppHost.openMainScreen();
        SetHomeControlActivity hc = openFromSettings(main, R.id.settingsHomeControl, SetHomeControlActivity.class);
        hc.findViewById(R.id.homeControlItemBtnAdd).performClick();
        ((TextView) hc.findViewById(R.id.setHCName)).setText("Gate");
        ((TextView) hc.findViewById(R.id.setHCUrl)).setText(server.getUrl() + "/no-such-device");
        hc.findViewById(R.id.setHCTestBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("TEST_NOT_SUCCESS"));
    }

    // ---- driver and master ----

    @Test
    public void setDriverWithoutRouteTypePointsToTheLogbookSettings() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // No route type is stored in this test, unlike in changeDriver, so the set-driver button
        // shows the logbook parameters error. Confirming it is expected to open the logbook
        // settings.
        main.findViewById(R.id.dashBoardFragmentBtnSetDriver).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_LOGBOOK_PARAMETERS"));
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.follow(main, SettingsLogbookFragmentActivity.class);
    }

    @Test
    public void driverChangeMakesThisPhoneTheMaster() {
        MainFragmentActivity main = AppHost.openMainScreen();
        DriverChangeActivity change = changeDriver(main);
        AppHost.waitFor("the change", change::isFinishing);
        // ROUTE_TYPE is read with U as the default, so the assertion passes only if B is still
        // stored after the change.
        assertEquals("B", AppConf.getString("ROUTE_TYPE", "U"));
        openMenuItem(main, "fragment.DashBoardFragment");
        // The dashboard is opened again so that a new fragment instance reads the master state.
        AppHost.waitFor("the master state", () -> DictionaryUtil.getDictionaryEntry("MASTER_DEVICE_PAIRED").equals(text(main, R.id.dashBoardMasterProcessIndicator)));
    }

    @Test
    public void masterRoleIsGivenUpFromTheLogbookMenu() {
        MainFragmentActivity main = AppHost.openMainScreen();
        AppHost.waitFor("the change", changeDriver(main)::isFinishing);
        openMenuItem(main, "fragment.DashBoardFragment");
        AppHost.waitFor("the master state", () -> DictionaryUtil.getDictionaryEntry("MASTER_DEVICE_PAIRED").equals(text(main, R.id.dashBoardMasterProcessIndicator)));
        // After the role is given up, the indicator must show the not-master text both at once and
        // after the dashboard is read again, and the set-driver button must be visible again.
        main.findViewById(R.id.set_not_master).performClick();
        AppHost.waitFor("the released master", () -> DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER").equals(text(main, R.id.dashBoardMasterProcessIndicator)));
        openMenuItem(main, "fragment.DashBoardFragment");
        AppHost.waitFor("the dashboard read again", () -> DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER").equals(text(main, R.id.dashBoardMasterProcessIndicator)));
        assertTrue(main.findViewById(R.id.dashBoardFragmentBtnSetDriver).isShown());
    }

    @Test
    public void masterHandsTheVehicleBackWithTheDriverChangeForm() {
        MainFragmentActivity main = AppHost.openMainScreen();
        AppHost.waitFor("the change", changeDriver(main)::isFinishing);
        openMenuItem(main, "fragment.DashBoardFragment");
        AppHost.waitFor("the master state", () -> DictionaryUtil.getDictionaryEntry("MASTER_DEVICE_PAIRED").equals(text(main, R.id.dashBoardMasterProcessIndicator)));
        // For the master, the logbook menu button opens the driver change form without the route
        // type section.
        DriverChangeActivity handBack = openDriverChange(main, R.id.dashBoardFragmentBtnLogBookMenu);
        assertFalse(handBack.findViewById(R.id.routeTypeContainer).isShown());
        // sendDriverChange leaves out the route type and terms steps that changeDriver adds.
        sendDriverChange(handBack);
        AppHost.waitFor("the hand-back", handBack::isFinishing);
        openMenuItem(main, "fragment.DashBoardFragment");
        AppHost.waitFor("the dashboard read again", () -> DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER").equals(text(main, R.id.dashBoardMasterProcessIndicator)));
        assertTrue(main.findViewById(R.id.dashBoardFragmentBtnSetDriver).isShown());
    }

    @Test
    public void photoTakenBeforeTheDriverChangeFormLoadsDoesNotStopIt() {
        AppHost.openMainScreen();
        // The controller is only created, not started or resumed, so the photo result arrives
        // before the form has loaded.
        ActivityController<DriverChangeActivity> controller = Robolectric.buildActivity(DriverChangeActivity.class).create();
        // onActivityResult is protected in Activity, so ReflectionHelpers calls it with the photo
        // request code, RESULT_OK and a null intent.
        ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult", ClassParameter.from(int.class, ImagePicker.REQUEST_CREATE_PHOTO),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        // The rest of the lifecycle then runs, and the save button becoming visible shows that the
        // early result did not stop the form.
        DriverChangeActivity change = controller.start().postCreate(null).resume().visible().get();
        AppHost.waitFor("the form", () -> change.findViewById(R.id.save).isShown());
    }

    @Test
    public void driverChangeFormNeedsRouteTypeAndSignature() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // ROUTE_TYPE is set directly so that the set-driver button opens the form instead of the
        // error.
        AppConf.putString("ROUTE_TYPE", "B");
        DriverChangeActivity change = openDriverChange(main, R.id.dashBoardFragmentBtnSetDriver);
        assertTrue(change.findViewById(R.id.hasInjury).findViewById(R.id.switcher).isShown());
        ((ContentItemV2) change.findViewById(R.id.actualKm)).getEditText().setText("45300");
        // Save is tapped with the km filled but no signature drawn, and the signature error view
        // must show right after the click.
        change.findViewById(R.id.save).performClick();
        assertTrue(change.findViewById(R.id.signatureError).isShown());
        // The looper advances two seconds of fake time so that work posted with a delay also runs;
        // the activity must still not be finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(change.isFinishing());
    }

    // ---- a manager's vehicles ----

    /** A manager picks a vehicle at login; the menu's vehicles row switches to another: an unknown plate is not found, a known one is shown. */
    @Test
    public void managerSwitchesTheVehicleFromTheMenu() {
        server.setSubscriptionCurrent(true);
        SplashFragmentActivity splash = AppHost.startApp(null);
        // Taking the splash's first started activity off Robolectric's queue keeps it from being
        // mistaken for the one started after login.
        shadowOf(splash).getNextStartedActivity();
        AppHost.login(splash, "manager", "Fleet2026");
        // The selector is told apart from other dialogs by its flottaPnText view.
        AppHost.waitFor("the vehicle selector", () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.flottaPnText) != null);
        Dialog atLogin = AppHost.dialog();
        AppHost.searchPlate(atLogin, "DEF-456");
        MainFragmentActivity main = AppHost.follow(splash, MainFragmentActivity.class);
        AppHost.waitFor("the picked vehicle", () -> "DEF-456".equals(text(main, R.id.dashBoardPlateNumber)));
        StickyListHeadersListView menu = main.findViewById(R.id.menuListView);
        // The row is matched by its title key, and the loop has no break, so every matching row
        // would be clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("MENU_VEHICLES".equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                menu.getWrappedList().performItemClick(menu.getAdapter().getView(i, null, menu.getWrappedList()), i, i);
            }
        }
        // The selector must be a different dialog object from the login one, or the wait could
        // pass on the old dialog.
        AppHost.waitFor("the menu's vehicle selector", () -> AppHost.dialog() != atLogin && AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.flottaPnText) != null);
        Dialog selector = AppHost.dialog();
        AppHost.searchPlate(selector, "XYZ-999");
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("NOT_FOUND"));
        // The plate is typed in lower case and without the hyphen, yet GHI-789 is expected, so the
        // search must match regardless of case and hyphen.
        AppHost.searchPlate(selector, "ghi789");
        // The switch goes back through the splash screen, which starts the main screen again, so
        // two follows are chained.
        MainFragmentActivity switched = AppHost.follow(AppHost.follow(main, SplashFragmentActivity.class), MainFragmentActivity.class);
        AppHost.waitFor("the switched vehicle", () -> "GHI-789".equals(text(switched, R.id.dashBoardPlateNumber)));
    }

    // ---- helpers ----

    /** Starts a new fuel calibration from the settings: the finished one is left, the first step is sent with the start km. */
    private static void startCalibration(MainFragmentActivity main, String startKm) {
        // The done message must appear before the start km can be typed. The neutral button
        // dismisses it and leaves the first-step form.
        SettingsCalibrateFragmentActivity calibrate = openFromSettings(main, R.id.settingsFragmentBtnCalibrate, SettingsCalibrateFragmentActivity.class);
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("PAGE_SETTINGS_CALCULATION_DONE"));
        press(DialogInterface.BUTTON_NEUTRAL);
        ((TextView) calibrate.findViewById(R.id.settingsCalibrateFragmentMilage)).setText(startKm);
        calibrate.findViewById(R.id.settingsCalibrateFragmentSaveBtn).performClick();
        // Finishing marks the first step as accepted; callers then expect the second step.
        AppHost.waitFor("the first step", calibrate::isFinishing);
    }

    /** Taps the view of the activity and starts what it asks for. */
    private static <T extends Activity> T tap(Activity activity, int id, Class<T> type) {
        // Draining Robolectric's queue of started activities makes follow pick up what this tap
        // starts, not something left from earlier. The loop has no body because each
        // getNextStartedActivity call removes one entry.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the tap starts is followed
        }
        activity.findViewById(id).performClick();
        return AppHost.follow(activity, type);
    }

    /** Sets a route type as the logbook settings leave it, then sends the driver change form the set-driver button opens, as the new driver on business trips. */
    private static DriverChangeActivity changeDriver(MainFragmentActivity main) {
        // Storing B keeps the set-driver button from showing the error that
        // setDriverWithoutRouteTypePointsToTheLogbookSettings expects.
        AppConf.putString("ROUTE_TYPE", "B");
        DriverChangeActivity change = openDriverChange(main, R.id.dashBoardFragmentBtnSetDriver);
        // Index 1 is picked in the route type dialog and confirmed;
        // driverChangeMakesThisPhoneTheMaster then expects B to be stored.
        change.findViewById(R.id.selectRouteType).performClick();
        MaterialDialog routeTypes = (MaterialDialog) ShadowDialog.getLatestDialog();
        routeTypes.setSelectedIndex(1);
        routeTypes.getActionButton(DialogAction.POSITIVE).performClick();
        ((CheckBox) change.findViewById(R.id.terms)).setChecked(true);
        // The terms box is ticked beforehand because sendDriverChange does not tick it.
        sendDriverChange(change);
        return change;
    }

    /** Taps the dashboard's button and waits for the driver change form it opens. */
    private static DriverChangeActivity openDriverChange(MainFragmentActivity main, int button) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the button starts is followed
        }
        main.findViewById(button).performClick();
        // peekNextStartedActivity waits for the tap's activity without taking it off the queue, so
        // follow can still take it. The save button showing then marks the form as loaded.
        AppHost.waitFor("the driver change form", () -> shadowOf(main).peekNextStartedActivity() != null);
        DriverChangeActivity change = AppHost.follow(main, DriverChangeActivity.class);
        AppHost.waitFor("the form", () -> change.findViewById(R.id.save).isShown());
        return change;
    }

    /** Fills the km, the required fuel level and the signature, and saves. */
    private static void sendDriverChange(DriverChangeActivity change) {
        ((ContentItemV2) change.findViewById(R.id.actualKm)).getEditText().setText("45300");
        ((LinearLayout) change.findViewById(R.id.extraFields)).getChildAt(0).performClick();
        // The first extra field opens a MaterialDialog of fuel levels. onItemSelected is called
        // directly with position 3 and the text Tele to pick one, in place of a tap on a row.
        MaterialDialog fuel = (MaterialDialog) ShadowDialog.getLatestDialog();
        fuel.onItemSelected(fuel, new View(change), 3, "Tele", false);
        SignaturePad pad = change.findViewById(R.id.signature);
        // A down, a move from (5,5) to (40,20) and an up, each 10 ms apart, draw one stroke on the
        // signature pad.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 20, 0));
        change.findViewById(R.id.save).performClick();
    }

    /** Presses the button of the alert dialog on top and lets its handler run. */
    private static void press(int button) {
        ((AlertDialog) AppHost.dialog()).getButton(button).performClick();
        // Idling runs everything queued on the main looper, so what the click handler changes is
        // visible when press returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads a view's current text. The cast throws ClassCastException if the id belongs to a view
     * that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the side menu's row that opens the screen with the tag, and waits until it is shown. */
    private static void openMenuItem(MainFragmentActivity main, String tag) {
        StickyListHeadersListView list = main.findViewById(R.id.menuListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (tag.equals(((MenuItem) list.getAdapter().getItem(i)).getFragmentSourceTag())) {
                // The fragment now under the tag is remembered, so the wait needs a different,
                // resumed instance and reopening the same screen cannot pass at once.
                Fragment before = main.getSupportFragmentManager().findFragmentByTag(tag);
                View row = list.getAdapter().getView(i, null, list.getWrappedList());
                // The row is built from the adapter and handed to performItemClick on the wrapped
                // ListView, which calls its item click listener.
                list.getWrappedList().performItemClick(row, i, i);
                AppHost.waitFor(tag, () -> {
                    Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
                    return f != null && f != before && f.isResumed();
                });
                // The first matching row is used; if none matches, the test fails with an
                // AssertionError that names the tag.
                return;
            }
        }
        throw new AssertionError("No menu row for " + tag);
    }

    /** Opens the settings from the side menu, taps the button once they are loaded (their rows take taps then) and starts what it asks for. */
    private static <T extends Activity> T openFromSettings(MainFragmentActivity main, int button, Class<T> type) {
        openMenuItem(main, "fragment.SettingsFragment");
        // No dialog on top is what marks the settings as loaded here. tap then drains earlier
        // started activities before tapping the button.
        AppHost.waitFor("the settings", () -> AppHost.dialog() == null);
        return tap(main, button, type);
    }
}
