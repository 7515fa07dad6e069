/*
 * Runs the app on the JVM under Robolectric and ties the back-end's lifetime to the run. It waits
 * on the splash activity until a login form is attached, then writes the screen's text to standard
 * output.
 */
package hu.qualaza.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.backend.BackendServer;

/**
 * The start command (README): starts the back-end stand-in, then the app from its launcher in
 * Robolectric (MyApplication, then SplashFragmentActivity), and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.startBackend();
        try {
            SplashFragmentActivity splash = Robolectric.buildActivity(SplashFragmentActivity.class).setup().get();
            // The tag must match the one under which the splash screen adds its login fragment;
            // printing before it is attached would show only the splash.
            AppHost.waitFor("the login form", () -> splash.getSupportFragmentManager().findFragmentByTag("fragment.LoginFragment") != null);
            System.out.println("=== The screen shows ===");
            System.out.print(AppHost.screen(splash));
        } finally {
            // Runs even when the wait or the printing throws, so the back-end never outlives the
            // run.
            server.stop();
        }
    }
}
