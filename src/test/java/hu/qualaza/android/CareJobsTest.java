/*
 * Walks the app's maintenance, emergency-number, profile, settings, password-reset, OBD
 * error-code, alert and service screens under Robolectric against a back-end server that AppHost
 * starts before each test and stops after it. Most tests open the main screen through AppHost,
 * reach a screen by tapping its side-menu entry, act on its views and follow started activities
 * with AppHost.follow. They then wait with AppHost.waitFor for results that arrive asynchronously.
 * Expected values come from the server's seeded vehicle through seeded(), from dictionary entries,
 * or from direct GET requests made with the app's access token. Helpers at the end open screens,
 * read list rows including those scrolled away, find showing dialogs and press their buttons.
 */
package hu.qualaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import de.timroes.android.listview.EnhancedListView;
import hu.qualaza.android.activity.EmergenyNumberAddFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.MaintenanceReminderAddFragmentActivity;
import hu.qualaza.android.activity.MapFragmentActivity;
import hu.qualaza.android.activity.NewPasswordFragmentActivity;
import hu.qualaza.android.activity.OBDErrorCodesCategoryFragmentActivity;
import hu.qualaza.android.activity.OBDErrorCodesFragmentActivity;
import hu.qualaza.android.activity.OBDErrorCodesHistoryFragmentActivity;
import hu.qualaza.android.activity.PasswordResetFragmentActivity;
import hu.qualaza.android.activity.SettingsEmailChangeFragmentActivity;
import hu.qualaza.android.activity.SettingsLanguageChangeFragmentActivity;
import hu.qualaza.android.activity.SettingsObdDataFragmentActivity;
import hu.qualaza.android.activity.SettingsPasswordChangeFragmentActivity;
import hu.qualaza.android.activity.SettingsPushesFragmentActivity;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.list.MenuItem;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.backend.BackendServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of maintenance, emergency numbers, profile and settings, password reset, OBD error
 * codes, alerts and service, run as the app joins them against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {

    /**
     * Created in setUp and stopped in tearDown, so each test sees the seeded data unchanged.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        // Runs even after a failed test, because @After always runs.
        server.stop();
    }

    // ---- maintenance ----

    @Test
    public void maintenanceShowsTheNextReminderAndAllOnTheOtherTab() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMaintenance(main);
        // The first tab shows the next maintenance. Its day is built from the first seeded
        // maintenance's time in the format the screen uses.
        assertTrue(AppHost.screen(main).contains(day(seeded("maintenances", 0, "maintenance_at"))));
        // Switches to the reminders tab and waits for the two seeded reminders.
        ListView reminders = showReminders(main, 2);
        assertTrue(rows(reminders).contains(day(seeded("maintenances", 1, "maintenance_at"))));
        // A reminder row lists its categories joined by a comma and a space.
        assertTrue(rows(reminders).contains("Oil change, Filter change"));
    }

    @Test
    public void addingAMaintenanceSavesItAndTheListShowsIt() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMaintenance(main);
        main.findViewById(R.id.maintenanceReminderBtnAdd).performClick();
        MaintenanceReminderAddFragmentActivity add = AppHost.follow(main, MaintenanceReminderAddFragmentActivity.class);
        // Checks the third category box; indexes follow the order in which the server lists the
        // categories.
        categoryBox(add, 2).setChecked(true);
        add.findViewById(R.id.addMaintenanceReminderFragmentBtnCalendar).performClick();
        // Accepts the date the slider dialog opens on.
        AppHost.dialog().findViewById(R.id.dateSliderOkButton).performClick();
        ((TextView) add.findViewById(R.id.addMaintenanceReminderFragmentKmET)).setText("61000");
        add.findViewById(R.id.addMaintenanceReminderFragmentSaveBtn).performClick();
        // The form finishing marks the save as done, and the success toast is checked after it.
        AppHost.waitFor("the saved maintenance", add::isFinishing);
        assertEquals(DictionaryUtil.getDictionaryEntry("SUCCESS_MAINTENANCE"), ShadowToast.getTextOfLatestToast());

        // Brings the main screen back through pause and resume before its list is checked again.
        backTo(main);
        // The list now holds three rows: the two seeded reminders and the new one.
        ListView reminders = showReminders(main, 3);
        // Distances are shown grouped with a space, so 61000 entered becomes 61 000 km.
        assertTrue(rows(reminders).contains("61 000 km"));
        // The notification posted with id 0 must carry the maintenance text.
        Notification due = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(DictionaryUtil.getDictionaryEntry("MAINTENANCE_NOTIFICATION"), shadowOf(due).getContentText());
    }

    @Test
    public void modifyingAMaintenanceSavesTheNewDistance() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMaintenance(main);
        ListView reminders = showReminders(main, 2);
        // Clicking the first row opens it in the same form, this time for editing.
        reminders.performItemClick(reminders.getChildAt(0), 0, 0);
        MaintenanceReminderAddFragmentActivity modify = AppHost.follow(main, MaintenanceReminderAddFragmentActivity.class);
        TextView km = (TextView) modify.findViewById(R.id.addMaintenanceReminderFragmentKmET);
        // The form comes prefilled with the row's distance and with its category checked.
        assertEquals("48000", km.getText().toString());
        assertTrue(categoryBox(modify, 0).isChecked());
        km.setText("50000");
        modify.findViewById(R.id.addMaintenanceReminderFragmentSaveBtn).performClick();
        AppHost.waitFor("the saved maintenance", modify::isFinishing);

        backTo(main);
        ListView reloaded = reminders;
        // Polled because the list picks up the new distance only after the return has been
        // handled.
        AppHost.waitFor("the new distance", () -> rows(reloaded).contains("50 000 km"));
    }

    @Test
    public void deletingAMaintenanceRemovesItOnTheServer() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMaintenance(main);
        EnhancedListView reminders = (EnhancedListView) showReminders(main, 2);
        // Read before the delete, so the server check knows which maintenance must disappear.
        String deleted = seeded("maintenances", 1, "maintenance_at");
        // The row leaves the adapter first, with an undo pending. discardUndo drops the undo so
        // the delete becomes final, and the server is then polled until the maintenance's time is
        // gone.
        reminders.delete(1);
        AppHost.waitFor("the row to go", () -> reminders.getAdapter().getCount() == 1);
        reminders.discardUndo();
        AppHost.waitFor("the delete on the server", () -> !serverGet("/vehicles/101/maintenances").contains(deleted));

        openMaintenance(main);
        // Reopening the screen must load exactly one reminder.
        showReminders(main, 1);
    }

    @Test
    public void maintenanceFormStartsOnTodayAndRefusesMissingCategoryOrDistance() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMaintenance(main);
        main.findViewById(R.id.maintenanceReminderBtnAdd).performClick();
        MaintenanceReminderAddFragmentActivity add = AppHost.follow(main, MaintenanceReminderAddFragmentActivity.class);
        View save = add.findViewById(R.id.addMaintenanceReminderFragmentSaveBtn);
        // The date field starts on today's date in the yyyy-MM-dd form that LocalDate.toString
        // gives.
        assertEquals(LocalDate.now().toString(), ((TextView) add.findViewById(R.id.addMaintenanceReminderFragmentDate)).getText().toString());

        // With no category checked, save is refused with the category message first.
        save.performClick();
        assertEquals(DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_ADD"), AppHost.dialogMessage());
        categoryBox(add, 0).setChecked(true);
        ((TextView) add.findViewById(R.id.addMaintenanceReminderFragmentKmET)).setText("0");
        save.performClick();
        // With a category checked but a distance of 0, the missing-distance message follows, so a
        // zero distance counts as empty.
        assertEquals(DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_EMPTY_MILE"), AppHost.dialogMessage());
        // Neither refusal closes the form.
        assertFalse(add.isFinishing());
    }

    // ---- OBD error codes ----

    @Test
    public void obdCodesShowTheCategoriesTheirCodesAndADescription() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMaintenance(main);
        // The error-code button on the maintenance screen opens the category list.
        main.findViewById(R.id.maintenanceReminderErrorCodeStateBtn).performClick();
        OBDErrorCodesCategoryFragmentActivity categories = AppHost.follow(main, OBDErrorCodesCategoryFragmentActivity.class);
        ListView list = (ListView) categories.findViewById(R.id.obdErrorCodesCategoryListView);
        // Waits for two category rows. Each label carries its code count in parentheses.
        AppHost.waitFor("the categories", () -> list.getChildCount() == 2);
        assertTrue(rows(list).contains(DictionaryUtil.getDictionaryEntry("OBD_CATEGORY_1") + " (1)"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        // Clicking the second category records no activity start; only the first opens a code
        // list.
        assertNull(shadowOf(categories).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        OBDErrorCodesFragmentActivity codes = AppHost.follow(categories, OBDErrorCodesFragmentActivity.class);
        ListView codeList = (ListView) codes.findViewById(R.id.obdErrorCodesFragmentListView);
        // The first category has a single code row.
        AppHost.waitFor("the codes", () -> codeList.getChildCount() == 1);
        assertTrue(rows(codeList).contains("P0171"));
        codeList.performItemClick(codeList.getChildAt(0), 0, 0);
        // The description is looked for in the whole shown screen rather than in the code list
        // activity's views.
        assertTrue(AppHost.screen(null).contains("Túl szegény keverék (1. sor)"));
    }

    @Test
    public void obdHistoryShowsTheArchivedCodes() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openMaintenance(main);
        main.findViewById(R.id.maintenanceReminderErrorCodeStateBtn).performClick();
        OBDErrorCodesCategoryFragmentActivity categories = AppHost.follow(main, OBDErrorCodesCategoryFragmentActivity.class);
        ListView list = (ListView) categories.findViewById(R.id.obdErrorCodesCategoryListView);
        AppHost.waitFor("the categories", () -> list.getChildCount() == 2);
        categories.findViewById(R.id.obdErrorCodesCategoryHistoryBtn).performClick();
        OBDErrorCodesHistoryFragmentActivity history = AppHost.follow(categories, OBDErrorCodesHistoryFragmentActivity.class);
        ListView historyList = (ListView) history.findViewById(R.id.obdErrorCodesHistoryFragmentListView);
        // Waits for two archived entries in the history list.
        AppHost.waitFor("the history", () -> historyList.getChildCount() == 2);
        historyList.performItemClick(historyList.getChildAt(0), 0, 0);
        // An archived entry opens in the same code screen as a live category.
        OBDErrorCodesFragmentActivity archive = AppHost.follow(history, OBDErrorCodesFragmentActivity.class);
        ListView codeList = (ListView) archive.findViewById(R.id.obdErrorCodesFragmentListView);
        AppHost.waitFor("the archived codes", () -> codeList.getChildCount() == 1);
        assertTrue(rows(codeList).contains("P0300"));
    }

    @Test
    public void unreachableServerIsToldAndTheMaintenanceRetryLoadsTheList() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // From here on, requests go to port 1 on localhost, where nothing answers, so they fail.
        System.setProperty("qualaza.api.url", "http://127.0.0.1:1");
        openFromMenu(main, "fragment.EmergencyCallFragment");
        AppHost.waitFor("the numbers' failure", () -> showing(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN")) != null);
        // The emergency numbers' error is dismissed before the maintenance screen is opened.
        showing(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN")).dismiss();

        openFromMenu(main, "fragment.MaintenanceFragment");
        AppHost.waitFor("the maintenance failure", () -> showing(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN")) != null);
        // The server's real address is restored before the retry, so only the retry can succeed.
        System.setProperty("qualaza.api.url", server.getUrl());
        // The error dialog's positive button is the retry.
        showing(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the retry, the first tab shows the next maintenance at 48 000 km.
        AppHost.waitFor("the next maintenance", () -> AppHost.screen(main).contains("48 000 km"));
    }

    // ---- emergency numbers ----

    @Test
    public void emergencyNumbersListTheUsersNumbers() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ListView list = openEmergencyNumbers(main);
        // The list holds the system number and the user's own number.
        assertTrue(rows(list).contains("112"));
        assertTrue(rows(list).contains("+3612345678"));
    }

    @Test
    public void addingAnEmergencyNumberSavesItAndTheListShowsIt() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ListView list = openEmergencyNumbers(main);
        main.findViewById(R.id.emergencyCallBtnAdd).performClick();
        EmergenyNumberAddFragmentActivity add = AppHost.follow(main, EmergenyNumberAddFragmentActivity.class);
        ((TextView) add.findViewById(R.id.addEmergencyNumberFragmentNameET)).setText("Szerviz");
        ((TextView) add.findViewById(R.id.addEmergencyNumberFragmentNumberET)).setText("+36301234567");
        // Picks the second icon choice for the new number.
        add.findViewById(R.id.addEmergencyNumberFragmentIcon2).performClick();
        add.findViewById(R.id.addEmergencyNumberFragmentSaveBtn).performClick();
        AppHost.waitFor("the saved number", add::isFinishing);

        // The open list refreshes to three rows without being reopened.
        AppHost.waitFor("the new row", () -> list.getAdapter().getCount() == 3);
        assertTrue(rows(list).contains("+36301234567"));
    }

    @Test
    public void modifyingAnEmergencyNumberSavesIt() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ListView list = openEmergencyNumbers(main);
        // Opens the second row, the user's own number, in the edit form.
        list.performItemClick(list.getChildAt(1), 1, 1);
        EmergenyNumberAddFragmentActivity modify = AppHost.follow(main, EmergenyNumberAddFragmentActivity.class);
        TextView name = (TextView) modify.findViewById(R.id.addEmergencyNumberFragmentNameET);
        // The form comes prefilled with the row's name.
        assertEquals("Flottakezelő", name.getText().toString());
        name.setText("Flotta ügyelet");
        modify.findViewById(R.id.addEmergencyNumberFragmentSaveBtn).performClick();
        AppHost.waitFor("the saved number", modify::isFinishing);

        AppHost.waitFor("the renamed row", () -> rows(list).contains("Flotta ügyelet"));
    }

    @Test
    public void deletingAnEmergencyNumberRemovesItOnTheServer() {
        MainFragmentActivity main = AppHost.openMainScreen();
        EnhancedListView list = (EnhancedListView) openEmergencyNumbers(main);
        // Deletes the second row, and dropping the undo makes the delete final.
        list.delete(1);
        AppHost.waitFor("the row to go", () -> list.getAdapter().getCount() == 1);
        list.discardUndo();
        // The server's success is shown as a toast.
        AppHost.waitFor("the delete", () -> DictionaryUtil.getDictionaryEntry("SUCCESS_DELETE").equals(ShadowToast.getTextOfLatestToast()));

        ListView reloaded = openEmergencyNumbers(main);
        // Reopening loads the numbers again, and only one may remain.
        assertEquals(1, reloaded.getAdapter().getCount());
    }

    @Test
    public void theSystemEmergencyNumberCannotBeDeleted() {
        MainFragmentActivity main = AppHost.openMainScreen();
        EnhancedListView list = (EnhancedListView) openEmergencyNumbers(main);
        // Deleting the first row, the system number, first removes it from the adapter like any
        // other row.
        list.delete(0);
        AppHost.waitFor("the row to go", () -> list.getAdapter().getCount() == 1);
        list.discardUndo();
        // Once the undo is dropped the deletion is refused, a message says so, and the row comes
        // back.
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_CALL_NOT_DELETABLE"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void callingAnEmergencyNumberAsksThenDials() {
        MainFragmentActivity main = AppHost.openMainScreen();
        ListView list = openEmergencyNumbers(main);
        list.getChildAt(1).findViewById(R.id.emergencyCallPhone).performClick();
        // The phone icon of the second row asks first; MessageFormat fills the number into the
        // question.
        assertEquals(MessageFormat.format(DictionaryUtil.getDictionaryEntry("POPUP_TEXT_CALL_QUESTION"), "+3612345678"), AppHost.dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive answer starts an ACTION_CALL intent with a tel: URI for the number.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+3612345678", call.getDataString());

        // A phone that cannot place the call says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, the same call now fails to start, and the screen shows the
        // try-again message.
        list.getChildAt(1).findViewById(R.id.emergencyCallPhone).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
    }

    @Test
    public void emergencyNumberFormNeedsANameAndANumber() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openEmergencyNumbers(main);
        main.findViewById(R.id.emergencyCallBtnAdd).performClick();
        EmergenyNumberAddFragmentActivity add = AppHost.follow(main, EmergenyNumberAddFragmentActivity.class);
        View save = add.findViewById(R.id.addEmergencyNumberFragmentSaveBtn);
        save.performClick();
        // The name is checked before the number, so an empty form reports the missing name.
        assertEquals(DictionaryUtil.getDictionaryEntry("ERROR_EMPTY_CALL_NAME"), AppHost.dialogMessage());
        ((TextView) add.findViewById(R.id.addEmergencyNumberFragmentNameET)).setText("Szerviz");
        save.performClick();
        // With a name filled in, the empty number is reported next.
        assertEquals(DictionaryUtil.getDictionaryEntry("ERROR_EMPTY_CALL_PHONENUMBER"), AppHost.dialogMessage());
        assertFalse(add.isFinishing());
    }

    // ---- profile and settings ----

    @Test
    public void profileShowsTheUserAndTheVehicle() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openProfile(main);
        String screen = AppHost.screen(main);
        // The profile shows the user's e-mail, the vehicle's make and model, and its VIN.
        assertTrue(screen.contains("driver@fleet.example"));
        assertTrue(screen.contains("Skoda Octavia"));
        assertTrue(screen.contains("TMBJG7NE0K0123456"));
    }

    @Test
    public void changingTheEmailSavesItAndTheProfileShowsIt() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openProfile(main);
        main.findViewById(R.id.profilFragmentEmailContainer).performClick();
        SettingsEmailChangeFragmentActivity change = AppHost.follow(main, SettingsEmailChangeFragmentActivity.class);
        TextView email = (TextView) change.findViewById(R.id.settingsEmailChangeFragmentNewEmail);
        View save = change.findViewById(R.id.settingsEmailChangeFragmentSaveBtn);
        email.setText("driver.new@fleet");
        save.performClick();
        // This address is refused at once with the invalid-email message, before any wait.
        assertEquals(DictionaryUtil.getDictionaryEntry("ERROR_INVALID_EMAIL"), AppHost.dialogMessage());
        email.setText("driver.new@fleet.example");
        save.performClick();
        AppHost.waitFor("the saved e-mail", change::isFinishing);

        // The profile updates to the new address after the change screen finishes.
        AppHost.waitFor("the new e-mail", () -> ((TextView) main.findViewById(R.id.profilEmail)).getText().toString().equals("driver.new@fleet.example"));
    }

    @Test
    public void changingThePasswordLetsTheUserLogInWithIt() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openSettings(main);
        main.findViewById(R.id.settingsFragmentBtnChangePassword).performClick();
        SettingsPasswordChangeFragmentActivity change = AppHost.follow(main, SettingsPasswordChangeFragmentActivity.class);
        fillPasswordChange(change, "Drive2026", "Fleet#2027", "Fleet#2027");
        AppHost.waitFor("the saved password", change::isFinishing);
        // Success shows as a toast once the change screen has finished.
        assertEquals(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE_NEW_PASSWORD"), ShadowToast.getTextOfLatestToast());

        // A fresh start logs in with the new password and gets as far as the subscription check.
        assertLoginReachesTheSubscriptionCheck("Fleet#2027");
    }

    @Test
    public void passwordChangeRefusesMismatchWeakAndWrongCurrentPasswords() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openSettings(main);
        main.findViewById(R.id.settingsFragmentBtnChangePassword).performClick();
        SettingsPasswordChangeFragmentActivity change = AppHost.follow(main, SettingsPasswordChangeFragmentActivity.class);
        fillPasswordChange(change, "Drive2026", "Fleet#2027", "Fleet#2028");
        // A mismatch between the two new passwords is reported at once.
        assertEquals(DictionaryUtil.getDictionaryEntry("ERROR_MISSMATCH_NEWPASSWORD"), AppHost.dialogMessage());
        fillPasswordChange(change, "Drive2026", "fleet2027", "fleet2027");
        // The weak-password text is formatted with 8 before the comparison.
        assertEquals(MessageFormat.format(DictionaryUtil.getDictionaryEntry("ERROR_WEAK_PASSWORD"), "8"), AppHost.dialogMessage());
        fillPasswordChange(change, "Wrong2026", "Fleet#2027", "Fleet#2027");
        // A wrong current password needs a server round trip, so that message is waited for.
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_MISSMATCH_OLDPASSWORD"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void voiceAlertSettingIsSavedOnTheServer() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openSettings(main);
        CheckBox voices = (CheckBox) main.findViewById(R.id.settingsVoices);
        // The voice box starts unchecked.
        assertFalse(voices.isChecked());
        voices.performClick();
        // Clicking the box saves the setting and sets the local flag, so the local flag is polled.
        AppHost.waitFor("the saved setting", () -> AppConf.getBoolean("AppConf_SOUNDS", false));

        // The local flag is cleared and the screen reopened; the box still shows checked, so the
        // settings screen takes its value from the server.
        AppConf.putBoolean("AppConf_SOUNDS", false);
        openSettings(main);
        assertTrue(((CheckBox) main.findViewById(R.id.settingsVoices)).isChecked());
    }

    @Test
    public void companyWebPageOpensTheProvidersDomain() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openSettings(main);
        main.findViewById(R.id.settingsFragmentBtnWebPage).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1", page.getDataString());
    }

    @Test
    public void languageChangeRestartsTheAppInTheNewLanguage() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openSettings(main);
        main.findViewById(R.id.settingsFragmentBtnChangeLanguage).performClick();
        SettingsLanguageChangeFragmentActivity language = AppHost.follow(main, SettingsLanguageChangeFragmentActivity.class);
        language.findViewById(R.id.settingsLanguageChangeFragmentBtnGerman).performClick();
        language.findViewById(R.id.settingsLanguageChangeFragmentSaveBtn).performClick();
        // Saving finishes the language screen at once.
        assertTrue(language.isFinishing());

        AppHost.waitFor("the restart", main::isFinishing);
        // The main screen finishes and restarts through the splash, which then opens a new main
        // screen.
        SplashFragmentActivity splash = AppHost.follow(main, SplashFragmentActivity.class);
        MainFragmentActivity restarted = AppHost.follow(splash, MainFragmentActivity.class);
        AppHost.waitFor("the German menu", () -> AppHost.screen(restarted).contains("Schutz"));

        openSettings(restarted);
        // The language label of the settings screen now reads in German.
        assertEquals("Sprache", ((TextView) restarted.findViewById(R.id.settingsLanguages)).getText().toString());
    }

    @Test
    public void notificationSettingsAreSaved() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openSettings(main);
        main.findViewById(R.id.settingsFragmentBtnPushes).performClick();
        SettingsPushesFragmentActivity pushes = AppHost.follow(main, SettingsPushesFragmentActivity.class);
        CheckBox behaviour = (CheckBox) pushes.findViewById(R.id.settingsPushesBehaviour);
        // The behaviour push kind starts checked.
        assertTrue(behaviour.isChecked());
        behaviour.setChecked(false);
        pushes.findViewById(R.id.settingsPushesSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("POPUP_NOTIFICATIONS_SAVED"));
        // The neutral button closes the saved dialog and finishes the settings screen.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(pushes.isFinishing());

        main.findViewById(R.id.settingsFragmentBtnPushes).performClick();
        SettingsPushesFragmentActivity again = AppHost.follow(main, SettingsPushesFragmentActivity.class);
        // Reopening shows the saved choice: behaviour off, while security stays on.
        assertFalse(((CheckBox) again.findViewById(R.id.settingsPushesBehaviour)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.settingsPushesSecurity)).isChecked());

        // With every kind unchecked, none comes back on.
        ((CheckBox) again.findViewById(R.id.settingsPushesSecurity)).setChecked(false);
        ((CheckBox) again.findViewById(R.id.settingsPushesMaintenance)).setChecked(false);
        again.findViewById(R.id.settingsPushesSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("POPUP_NOTIFICATIONS_SAVED"));
        press(DialogInterface.BUTTON_NEUTRAL);
        main.findViewById(R.id.settingsFragmentBtnPushes).performClick();
        // Reopened after everything was switched off and saved, behaviour must still be unchecked.
        SettingsPushesFragmentActivity none = AppHost.follow(main, SettingsPushesFragmentActivity.class);
        assertFalse(((CheckBox) none.findViewById(R.id.settingsPushesBehaviour)).isChecked());
    }

    @Test
    public void obdDataShowsTheReadingsAndOpensTheErrorCodes() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openSettings(main);
        main.findViewById(R.id.settingsObdData).performClick();
        SettingsObdDataFragmentActivity obd = AppHost.follow(main, SettingsObdDataFragmentActivity.class);
        String screen = AppHost.screen(obd);
        // The readings appear with their units, and consumption has two decimals.
        assertTrue(screen.contains("45210 km"));
        assertTrue(screen.contains("6.10 l/100km"));
        obd.findViewById(R.id.settingsObdDataErrorsContainer).performClick();
        // The errors entry opens the same category list as the maintenance screen.
        AppHost.follow(obd, OBDErrorCodesCategoryFragmentActivity.class);
    }

    // ---- password reset ----

    @Test
    public void forgottenPasswordIsResetWithTheToken() {
        SplashFragmentActivity splash = AppHost.startApp(null);
        // Consumes the splash's own first recorded start before the link is tapped.
        shadowOf(splash).getNextStartedActivity();
        splash.findViewById(R.id.loginFragmentForgottenPassword).performClick();
        PasswordResetFragmentActivity reset = AppHost.follow(splash, PasswordResetFragmentActivity.class);
        ((TextView) reset.findViewById(R.id.passwordResetFragmentUserId)).setText("driver");
        ((TextView) reset.findViewById(R.id.passwordResetFragmentEmail)).setText("driver@fleet.example");
        reset.findViewById(R.id.passwordResetFragmentSaveBtn).performClick();
        // The reset screen finishes once the token has arrived, and the new-password screen
        // follows from it.
        AppHost.waitFor("the token", reset::isFinishing);
        NewPasswordFragmentActivity newPassword = AppHost.follow(reset, NewPasswordFragmentActivity.class);
        ((TextView) newPassword.findViewById(R.id.newPasswordFragmentPassword)).setText("Fleet#2027");
        ((TextView) newPassword.findViewById(R.id.newPasswordFragmentRePassword)).setText("Fleet#2027");
        newPassword.findViewById(R.id.newPasswordFragmentSaveBtn).performClick();
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE_NEW_PASSWORD"));
        // The neutral button closes the success dialog and finishes the new-password screen.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(newPassword.isFinishing());

        AppHost.login(splash, "driver", "Fleet#2027");
        // Logging in with the new password reaches the subscription check, which reports it
        // expired.
        AppHost.waitForMessage(AppHost.subscriptionExpired());
    }

    @Test
    public void passwordResetRefusesABadEmailAndAnUnknownUser() {
        SplashFragmentActivity splash = AppHost.startApp(null);
        shadowOf(splash).getNextStartedActivity();
        splash.findViewById(R.id.loginFragmentForgottenPassword).performClick();
        PasswordResetFragmentActivity reset = AppHost.follow(splash, PasswordResetFragmentActivity.class);
        TextView email = (TextView) reset.findViewById(R.id.passwordResetFragmentEmail);
        ((TextView) reset.findViewById(R.id.passwordResetFragmentUserId)).setText("driver");
        email.setText("driver");
        reset.findViewById(R.id.passwordResetFragmentSaveBtn).performClick();
        // A bare user name as the e-mail is refused at once.
        assertEquals(DictionaryUtil.getDictionaryEntry("ERROR_INVALID_EMAIL"), AppHost.dialogMessage());
        email.setText("other@fleet.example");
        reset.findViewById(R.id.passwordResetFragmentSaveBtn).performClick();
        // A well-formed address that does not belong to the user is refused by the server as an
        // unknown user.
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_FORGOT_PASSWORD_UNKOWN_USER"));
        // Neither refusal closes the reset screen.
        assertFalse(reset.isFinishing());
    }

    // ---- alerts, service ----

    @Test
    public void alertsListTheVehiclesAlertsAndOpenThemOnTheMap() {
        MainFragmentActivity main = AppHost.openMainScreen();
        openFromMenu(main, "fragment.ErrorsFragment");
        ListView list = (ListView) main.findViewById(R.id.alertsFragmentListView);
        // Waits for the two seeded alerts.
        AppHost.waitFor("the alerts", () -> list.getChildCount() == 2);
        assertTrue(rows(list).contains(seeded("alerts", 1, "date")));
        // The alert type is shown as its dictionary text.
        assertTrue(rows(list).contains(DictionaryUtil.getDictionaryEntry("ALERT_TYPE_4")));
        list.getChildAt(1).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        // Tapping a row opens the map screen.
        assertEquals(MapFragmentActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void serviceSendsTheCarToTheWorkshop() throws Exception {
        MainFragmentActivity main = AppHost.openMainScreen();
        // This flavor's menu does not list the service entry; the activity's own menu handler opens it.
        Method startFragment = MainFragmentActivity.class.getDeclaredMethod("startFragment", MenuItem.class);
        startFragment.setAccessible(true);
        startFragment.invoke(main, new MenuItem(0, "fragment.ServiceFragment", R.drawable.menu_icon_tools, "SERVICE"));
        // The service screen counts as open once its plate field exists.
        AppHost.waitFor("the service screen", () -> main.findViewById(R.id.serviceRendszam) != null);
        View save = main.findViewById(R.id.servicesave);
        save.performClick();
        // With no plate entered, save is refused; the message begins with the empty-field text.
        assertTrue(AppHost.dialogMessage().startsWith(DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY")));
        ((TextView) main.findViewById(R.id.serviceRendszam)).setText(" abc-123 ");
        save.performClick();
        // A successful save finishes the main screen and starts a new main screen.
        AppHost.waitFor("the hand-over", main::isFinishing);
        AppHost.follow(main, MainFragmentActivity.class);
        boolean saved = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any alert dialog shown during the test that contains the success text counts,
            // including dialogs that are no longer showing.
            saved |= dialog instanceof AlertDialog && AppHost.texts(dialog.getWindow().getDecorView()).contains(DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
        }
        assertTrue(saved);
    }

    // ---- helpers ----

    /** Taps the side menu's entry that opens the fragment under the tag, as the user does. */
    private static Fragment openFromMenu(MainFragmentActivity main, String tag) {
        StickyListHeadersListView menu = (StickyListHeadersListView) main.findViewById(R.id.menuListView);
        // The sticky-header list wraps a plain ListView, and the click goes to the wrapped list.
        ListView list = menu.getWrappedList();
        // Scans the menu adapter for the entry whose fragment tag matches.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (tag.equals(((MenuItem) menu.getAdapter().getItem(i)).getFragmentSourceTag())) {
                // Keeps any fragment already under the tag, so the wait needs a new instance and
                // not the old one.
                Fragment before = main.getSupportFragmentManager().findFragmentByTag(tag);
                // A fresh row view is built from the adapter for the click, so the entry need not
                // be on screen.
                list.performItemClick(menu.getAdapter().getView(i, null, list), i, i);
                AppHost.waitFor(tag, () -> {
                    Fragment now = main.getSupportFragmentManager().findFragmentByTag(tag);
                    // Waits until a different fragment than before sits under the tag and has been
                    // resumed.
                    return now != null && now != before && now.isResumed();
                });
                return main.getSupportFragmentManager().findFragmentByTag(tag);
            }
        }
        // Fails when the menu lists no entry with the tag.
        throw new AssertionError("No menu entry " + tag);
    }

    /** Opens the maintenance screen and waits for the next reminder on its first tab. */
    private static void openMaintenance(MainFragmentActivity main) {
        openFromMenu(main, "fragment.MaintenanceFragment");
        // Done once no dialog is up and the screen shows a km text; an error dialog keeps it
        // waiting.
        AppHost.waitFor("the next maintenance", () -> AppHost.dialog() == null && AppHost.screen(main).contains(" km"));
    }

    /** Switches to the reminders tab and waits for the given number of rows. */
    private static ListView showReminders(MainFragmentActivity main, int rows) {
        main.findViewById(R.id.maintenanceFragmentBtnReminder).performClick();
        AppHost.waitFor(rows + " reminders", () -> {
            // The list is looked up again on each poll, because it may not exist yet right after
            // the tab switch.
            ListView list = (ListView) main.findViewById(R.id.maintenanceReminderListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return (ListView) main.findViewById(R.id.maintenanceReminderListView);
    }

    /** A field of the seeded vehicle's item in the list, as the stand-in holds it (dated from the day it started). */
    private static String seeded(String list, int index, String field) {
        // Looks up the named array of the seeded vehicle and returns the field as a string. A
        // missing array, index or field makes the call fail.
        return AppHost.seededVehicle().getAsJsonArray(list).get(index).getAsJsonObject().get(field).getAsString();
    }

    /** The day of a yyyy-MM-dd HH:mm:ss time as the maintenance screen shows it: the year, the month's name and the day. */
    private static String day(String time) {
        // Parses the first ten characters as the date. The day is copied as its two raw
        // characters, so a leading zero stays. For example, a time whose date has month 3 and day
        // 05 becomes the year, the MONTH_3 entry and 05 followed by a dot.
        LocalDate day = LocalDate.parse(time.substring(0, 10));
        return day.getYear() + " " + DictionaryUtil.getDictionaryEntry("MONTH_" + day.getMonthValue()) + " " + time.substring(8, 10) + ".";
    }

    /** The texts of every row of the list, shown on the screen or scrolled away. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        // Builds each row's view from the adapter instead of reading the list's children, so rows
        // scrolled off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** What the stand-in answers the app's signed-in user for the path. */
    private String serverGet(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
            // Sends the app's stored access token as the Authorization header.
            c.setRequestProperty("Authorization", AppConf.getString("AppConf_AccessToken", ""));
            // A response of 400 or above makes getInputStream throw, which the catch below turns
            // into an AssertionError.
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown alert dialog with the message, if there is one. */
    private static AlertDialog showing(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView text = (TextView) dialog.findViewById(android.R.id.message);
                // The message view's text must match exactly. Dialogs that are not alert dialogs,
                // are no longer showing or have no message view are skipped, and null means none
                // matched.
                if (text != null && message.equals(text.getText().toString())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    /** Presses the button of the alert dialog on top and lets its handler run. */
    private static void press(int which) {
        ((AlertDialog) AppHost.dialog()).getButton(which).performClick();
        AppHost.waitFor("the button's action", () -> true);
    }

    /** The check box of the category at the index, in the order the server lists them. */
    private static CheckBox categoryBox(Activity form, int index) {
        // The categories container's children are taken as check boxes in order; a child of
        // another type fails the cast.
        return (CheckBox) ((ViewGroup) form.findViewById(R.id.addMaintenanceReminderFragmentCategoriesList)).getChildAt(index);
    }

    /** The user comes back to the main screen from one it opened. */
    private static void backTo(MainFragmentActivity main) {
        // Pause followed by resume, through the instrumentation, is the lifecycle the main screen
        // goes through when a screen opened on top of it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHost.waitFor("the main screen", () -> true);
    }

    private static ListView openEmergencyNumbers(MainFragmentActivity main) {
        openFromMenu(main, "fragment.EmergencyCallFragment");
        ListView list = (ListView) main.findViewById(R.id.emergencyCallFragmentListView);
        // Done once no dialog is up and the list has an adapter; the adapter may still be empty.
        AppHost.waitFor("the numbers", () -> AppHost.dialog() == null && list.getAdapter() != null);
        return list;
    }

    private static void openProfile(MainFragmentActivity main) {
        openFromMenu(main, "fragment.ProfilFragment");
        // Done once no dialog is up, which is when the profile has loaded without error.
        AppHost.waitFor("the profile", () -> AppHost.dialog() == null);
    }

    private static void openSettings(MainFragmentActivity main) {
        openFromMenu(main, "fragment.SettingsFragment");
        // Done once no dialog is up, which is when the settings have loaded without error.
        AppHost.waitFor("the settings", () -> AppHost.dialog() == null);
    }

    private static void fillPasswordChange(Activity change, String current, String password, String again) {
        ((TextView) change.findViewById(R.id.settingsPasswordChangeFragmentCurrentPassword)).setText(current);
        ((TextView) change.findViewById(R.id.settingsPasswordChangeFragmentNewPassword)).setText(password);
        ((TextView) change.findViewById(R.id.settingsPasswordChangeFragmentRePassword)).setText(again);
        // Fills all three fields and presses save in one step, so each call makes a complete fresh
        // attempt.
        change.findViewById(R.id.settingsPasswordChangeFragmentSaveBtn).performClick();
    }

    /** A fresh start of the app whose login with the password runs to the subscription check. */
    private static void assertLoginReachesTheSubscriptionCheck(String password) {
        // A new splash from AppHost.startApp, so the login runs from a fresh start.
        SplashFragmentActivity splash = AppHost.startApp(null);
        AppHost.login(splash, "driver", password);
        AppHost.waitForMessage(AppHost.subscriptionExpired());
    }
}
