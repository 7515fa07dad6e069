/*
 * End-to-end Robolectric tests of the start-up path, each against a fresh BackendServer. Each test
 * starts the app through AppHost, works the login form, then checks the dialogs and activities the
 * app shows or starts in response. `AppHost.startBackend` resets the app's static state before
 * each test, and the server stops after each one, so the tests do not depend on their order.
 */
package hu.qualaza.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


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

    @Test
    public void startShowsLoginFormAndTutorialOnFirstStart() {
        SplashFragmentActivity splash = AppHost.startApp(null);
        // AppHost.texts reports an empty field as its bracketed hint, so this confirms the
        // user-name field is on screen and empty.
        assertTrue(AppHost.texts(splash.getWindow().getDecorView()).contains("[User name]"));
        TutorialFragmentActivity tutorial = AppHost.follow(splash, TutorialFragmentActivity.class);
        assertTrue(tutorial.findViewById(R.id.tutorialPager).isShown());
    }

    @Test
    public void loginWithEmptyUserNameShowsTheMessage() {
        SplashFragmentActivity splash = AppHost.startApp(null);
        AppHost.login(splash, "", "Drive2026");
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_EMPTY_USERNAME"));
    }

    @Test
    public void loginWithWrongPasswordFails() {
        SplashFragmentActivity splash = AppHost.startApp(null);
        // Discards the activity the splash started on its own, so the assertion below sees only a
        // start caused by the failed login.
        shadowOf(splash).getNextStartedActivity();
        AppHost.login(splash, "driver", "wrong");
        AppHost.waitForMessage(DictionaryUtil.getDictionaryEntry("ERROR_LOGIN_INPUTS"));
        // A wrong password must not move the app on to any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginRunsToTheExpiredSubscription() {
        SplashFragmentActivity splash = AppHost.loginToSubscriptionCheck();
        // With the subscription expired, nothing new is started; the app stays on the splash
        // behind the message.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void restartOpensTheMainScreenWithTheVehicle() {
        MainFragmentActivity main = AppHost.openMainScreen();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment.DashBoardFragment").isVisible());
    }

    @Test
    public void logoutReturnsToTheLoginForm() {
        MainFragmentActivity main = AppHost.openMainScreen();
        // Back on the main screen asks whether to log out instead of closing at once.
        main.onBackPressed();
        AppHost.waitFor("the logout question", () -> DictionaryUtil.getDictionaryEntry("POPUP_EXIT").equals(AppHost.dialogMessage()));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed logout finishes the main screen and starts the splash again, which follow
        // then builds.
        AppHost.waitFor("the restart", () -> main.isFinishing());
        SplashFragmentActivity splash = AppHost.follow(main, SplashFragmentActivity.class);
        AppHost.waitFor("the login form", () -> splash.getSupportFragmentManager().findFragmentByTag("fragment.LoginFragment") != null);
        // The user name from the last login is still filled in after logging out.
        assertEquals("driver", ((TextView) splash.findViewById(R.id.loginFragmentUsername)).getText().toString());
    }
}
