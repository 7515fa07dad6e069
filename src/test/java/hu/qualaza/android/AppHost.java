/*
 * Test helpers for Robolectric runs of the whole app against a local BackendServer. `startBackend`
 * must run first in each test: it clears static state left by earlier tests, starts the server,
 * and publishes its URL in the API URL system property. Server answers arrive on network threads,
 * so `waitFor` keeps driving the main looper until a condition holds, and most helpers build on
 * it. `startApp` and `login` reach and fill the login form, `loginToSubscriptionCheck` runs a
 * login to the expired-subscription message, and `openMainScreen` restarts into the main screen.
 * `screen` and `texts` turn visible views into text for assertions and timeout messages.
 */
package hu.qualaza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import de.greenrobot.event.EventBus;

import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part in a run: the back-end stand-in, the main looper's time, started activities, and what the screen shows. */
public final class AppHost {

    /**
     * Set by startBackend and read by subscriptionExpired and seededVehicle, so those two need
     * startBackend to have run first.
     */
    private static BackendServer backend;

    private AppHost() {
    }

    /**
     * Starts the back-end stand-in on a free port and points the app's servers at it; gives the device its id.
     * Each test is a new start of the app's process: the statics that outlive Robolectric's new Application
     * (the default EventBus, AppConf's preferences, ButterKnife's click gate, Dexter's pending request, the shared HTTP
     * clients with their pooled connections to earlier tests' servers) start as new again.
     */
    public static BackendServer startBackend() throws IOException {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppConf.class, "sharedPreferences", null);
        // Reopens the click gate in case an earlier test left it closed mid-debounce, so the first
        // performClick of this test is not dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        ReflectionHelpers.setStaticField(HttpManager.class, "asyncHttpClient", null);
        ReflectionHelpers.setStaticField(HttpManagerD2S.class, "asyncHttpClient", null);
        ReflectionHelpers.setStaticField(HttpManagerD2S.class, "syncHttpClient", null);
        // A fixed device id, so every run presents the same id to the app.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        // Port 0 lets the system choose a free port; getUrl then carries the chosen one.
        backend = new BackendServer().start(0);
        // Set after the start because the URL includes the chosen port. LogbookWayBill, for one,
        // reads this property when it builds its request.
        System.setProperty("qualaza.api.url", backend.getUrl());
        return backend;
    }

    /** Lets the main looper run, with time going on, until the condition holds (answers arrive from network threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20 seconds of wall-clock time. The looper's own clock moves separately,
        // by 20 ms of simulated time each round.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round advances the paused main looper by 20 ms, running tasks already posted
            // and delayed ones that come due, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // No activity is passed, so the failure message lists only the texts of a dialog
                // that is showing.
                throw new AssertionError("Timed out waiting for " + what + "; the screen shows: " + screen(null));
            }
            try {
                // The real sleep gives network threads time to post their answers to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts, as the host does, the activity that {@code from} asks for next (waiting for it); it must be of the
     * given class. A permission prompt (Dexter's activity, the system's request) that the app asks for first is left unanswered.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        while (true) {
            // Blocks until `from` has queued a start. getNextStartedActivity then removes that
            // intent, so each round of the loop takes the next start in order.
            waitFor(type.getSimpleName() + " to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            // An intent without a component, such as the system's implicit permission request,
            // compares as an empty class name.
            String started = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (type.getName().equals(started)) {
                // setup runs create, start and resume, so the returned activity is already
                // showing.
                return Robolectric.buildActivity(type, next).setup().get();
            }
            if (DexterActivity.class.getName().equals(started)) {
                // Dexter's helper activity is created and left unanswered; the loop goes on to the
                // start that follows it.
                Robolectric.buildActivity(DexterActivity.class, next).setup();
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // Any other start, except the system's permission request, means the app went
                // somewhere unexpected, and the test fails.
                throw new AssertionError("Expected " + type.getSimpleName() + " to be started, got " + next);
            }
        }
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; if the latest dialog has been dismissed, the
        // result is null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of the activity (when given) and of the dialog on top, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity != null) {
            for (String text : texts(activity.getWindow().getDecorView())) {
                out.append(text).append('\n');
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("[dialog]\n");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                out.append(text).append('\n');
            }
        }
        return out.toString();
    }

    /** The texts (or, for empty fields, the hints) of the shown TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // Example: an empty EditText whose hint is "User name" yields "[User name]", which
            // startShowsLoginFormAndTutorialOnFirstStart looks for.
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            // Empty texts are left out, so blank labels add no lines.
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Starts the app from its launcher (with the given intent, or none) and waits for the login form. */
    public static SplashFragmentActivity startApp(Intent intent) {
        // The splash adds the login form as a fragment tagged fragment.LoginFragment; waitFor lets
        // queued work run until that fragment exists.
        SplashFragmentActivity splash = Robolectric.buildActivity(SplashFragmentActivity.class, intent).setup().get();
        waitFor("the login form", () -> splash.getSupportFragmentManager().findFragmentByTag("fragment.LoginFragment") != null);
        return splash;
    }

    /** Fills the login form and presses its button. */
    public static void login(SplashFragmentActivity splash, String user, String password) {
        ((TextView) splash.findViewById(R.id.loginFragmentUsername)).setText(user);
        ((TextView) splash.findViewById(R.id.loginFragmentPassword)).setText(password);
        // performClick runs the listener at once, but the login answer arrives later, so callers
        // wait for the resulting message.
        splash.findViewById(R.id.loginFragmentBtnLogin).performClick();
    }

    /** The message of the alert dialog on top, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) dialog();
        // A dialog on top that is not an AlertDialog makes this cast fail with ClassCastException.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until an alert dialog shows the message. */
    public static void waitForMessage(String message) {
        waitFor("the message " + message, () -> message.equals(dialogMessage()));
    }

    /** Logs in with the right password: the chain runs to the subscription check, which the stand-in reports expired. */
    public static SplashFragmentActivity loginToSubscriptionCheck() {
        SplashFragmentActivity splash = startApp(null);
        // Discards the activity the splash starts on its own (the tutorial on a first start), so
        // later checks see only what the login starts.
        shadowOf(splash).getNextStartedActivity();
        login(splash, "driver", "Drive2026");
        waitForMessage(subscriptionExpired());
        return splash;
    }

    /** The message of the subscription check: the seeded users' subscription expired on the day the stand-in gives. */
    public static String subscriptionExpired() {
        JsonObject user = backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // The expiry is read from the server's seed data, so the expected text follows whatever
        // expiry the server holds. MessageFormat fills it into the dictionary entry as argument 0.
        return MessageFormat.format(DictionaryUtil.getDictionaryEntry("POPUP_SUBSCRIPTION_EXPIRED"), user.getAsJsonObject("subscription").get("expire").getAsString());
    }

    /** The seeded vehicle (ABC-123) as the stand-in holds it, its dates moved to the day it started. */
    public static JsonObject seededVehicle() {
        return backend.data().getAsJsonArray("vehicles").get(0).getAsJsonObject();
    }

    /** Types the plate into the vehicle selector's search field and presses its search button. */
    public static void searchPlate(Dialog selector, String plate) {
        ((TextView) selector.findViewById(R.id.flottaPnText)).setText(plate);
        selector.findViewById(R.id.flottaSearchBtn).performClick();
    }

    /** Behind the check, as the app's own restart offers: the main screen with the stand-in's vehicle. */
    public static MainFragmentActivity openMainScreen() {
        loginToSubscriptionCheck();
        // BUNDLE_RESTART marks the new splash as the app's own restart, which in this flow leads
        // on to the main screen.
        Intent restart = new Intent().putExtra(BaseFragmentActivity.BUNDLE_RESTART, true);
        SplashFragmentActivity splash = Robolectric.buildActivity(SplashFragmentActivity.class, restart).setup().get();
        // follow waits through any permission prompt the restarted splash asks for first.
        MainFragmentActivity main = follow(splash, MainFragmentActivity.class);
        // The plate appearing among the visible texts shows that the vehicle data has arrived from
        // the server.
        waitFor("the vehicle on the dashboard", () -> screen(main).contains("ABC-123"));
        return main;
    }
}
