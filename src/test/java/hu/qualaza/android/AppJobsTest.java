package hu.qualaza.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.MessageFormat;

import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.activity.TutorialFragmentActivity;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the start, run as the app joins them: splash, login, subscription check, main screen, logout. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SplashFragmentActivity startApp(Intent intent) {
        SplashFragmentActivity splash = Robolectric.buildActivity(SplashFragmentActivity.class, intent).setup().get();
        AppHost.waitFor("the login form", () -> splash.getSupportFragmentManager().findFragmentByTag("fragment.LoginFragment") != null);
        return splash;
    }

    private static void login(SplashFragmentActivity splash, String user, String password) {
        ((TextView) splash.findViewById(R.id.loginFragmentUsername)).setText(user);
        ((TextView) splash.findViewById(R.id.loginFragmentPassword)).setText(password);
        splash.findViewById(R.id.loginFragmentBtnLogin).performClick();
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) AppHost.dialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitForMessage(String message) {
        AppHost.waitFor("the message " + message, () -> message.equals(dialogMessage()));
    }

    @Test
    public void startShowsLoginFormAndTutorialOnFirstStart() {
        SplashFragmentActivity splash = startApp(null);
        assertTrue(AppHost.texts(splash.getWindow().getDecorView()).contains("[User name]"));
        TutorialFragmentActivity tutorial = AppHost.follow(splash, TutorialFragmentActivity.class);
        assertTrue(tutorial.findViewById(R.id.tutorialPager).isShown());
    }

    @Test
    public void loginWithEmptyUserNameShowsTheMessage() {
        SplashFragmentActivity splash = startApp(null);
        login(splash, "", "Drive2026");
        waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_EMPTY_USERNAME"));
    }

    @Test
    public void loginWithWrongPasswordFails() {
        SplashFragmentActivity splash = startApp(null);
        shadowOf(splash).getNextStartedActivity();
        login(splash, "driver", "wrong");
        waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_LOGIN_INPUTS"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Logs in with the right password: the chain runs to the subscription check, which the stand-in reports expired. */
    private static SplashFragmentActivity loginToSubscriptionCheck() {
        SplashFragmentActivity splash = startApp(null);
        shadowOf(splash).getNextStartedActivity();
        login(splash, "driver", "Drive2026");
        waitForMessage(MessageFormat.format(DictionaryUtil.getDictionaryEntry("POPUP_SUBSCRIPTION_EXPIRED"), "2026-06-30 00:00:00"));
        return splash;
    }

    @Test
    public void loginRunsToTheExpiredSubscription() {
        SplashFragmentActivity splash = loginToSubscriptionCheck();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Behind the check, as the app's own restart offers: the main screen with the stand-in's vehicle. */
    private static MainFragmentActivity openMainScreen() {
        loginToSubscriptionCheck();
        Intent restart = new Intent().putExtra(BaseFragmentActivity.BUNDLE_RESTART, true);
        SplashFragmentActivity splash = Robolectric.buildActivity(SplashFragmentActivity.class, restart).setup().get();
        MainFragmentActivity main = AppHost.follow(splash, MainFragmentActivity.class);
        AppHost.waitFor("the vehicle on the dashboard", () -> AppHost.screen(main).contains("ABC-123"));
        return main;
    }

    @Test
    public void restartOpensTheMainScreenWithTheVehicle() {
        MainFragmentActivity main = openMainScreen();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment.DashBoardFragment").isVisible());
    }

    @Test
    public void logoutReturnsToTheLoginForm() {
        MainFragmentActivity main = openMainScreen();
        main.onBackPressed();
        AppHost.waitFor("the logout question", () -> DictionaryUtil.getDictionaryEntry("POPUP_EXIT").equals(dialogMessage()));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor("the restart", () -> main.isFinishing());
        SplashFragmentActivity splash = AppHost.follow(main, SplashFragmentActivity.class);
        AppHost.waitFor("the login form", () -> splash.getSupportFragmentManager().findFragmentByTag("fragment.LoginFragment") != null);
        assertEquals("driver", ((TextView) splash.findViewById(R.id.loginFragmentUsername)).getText().toString());
    }
}
