/*
 * Exercises HttpManager and BaseApiManager against a backend that each test starts anew, and
 * judges HttpManager by the events it posts on a private EventBus. Every request names a source
 * tag that comes back as the event's source class, so await can pick out the matching event of the
 * expected type. Most tests log in first, because the calls under test use the tokens that login
 * leaves in AppConf, and the token tests then overwrite those shared values between calls.
 */
package hu.qualaza.android.net;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import hu.qualaza.android.AppHost;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.data.api.BaseApiManager;
import hu.qualaza.android.data.api.response.SettingsResponse;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.backend.BackendServer;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/** The network rules the jobs rest on: token renewal in both clients, no network, a parser fed the stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private BackendServer server;
    /**
     * JUnit builds a new instance for each test, so each test gets its own bus and only its own
     * subscriber hears what the manager posts.
     */
    private final EventBus bus = new EventBus();
    private final Subscriber events = new Subscriber();
    private final HttpManager http = new HttpManager();

    /** Keeps every event the client posts. */
    public static final class Subscriber {
        /**
         * Copy-on-write because events may be added from the posting thread while await iterates
         * the list, where a plain ArrayList could throw ConcurrentModificationException.
         */
        final List<Event> received = new CopyOnWriteArrayList<>();

        /**
         * EventBus 2 finds this handler by the method name onEvent, so it must keep that name for
         * registration to work.
         */
        public void onEvent(Event event) {
            received.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
        bus.register(events);
        http.setEventBus(bus);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentVehicleAnswerIsParsedIntoTheCustomer() {
        login();
        http.getCurrentVehicles("vehicleTag");
        Event event = await("vehicleTag", EventTypeEnum.HTTP_GETCURRENTVEHICLES);
        assertEquals(EventResultTypeEnum.OK, event.getResultType());
        // The answer is checked through the customer kept in AppConf rather than through the
        // event, which proves the parsed vehicle was stored there.
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        assertEquals("ABC-123", vehicle.getPlate_num());
        assertEquals("9001", vehicle.getTerminalId());
        assertFalse(vehicle.isProtected());
        assertEquals("Octavia", vehicle.getVehicle().getModel());
    }

    @Test
    public void expiredTokenIsRenewedOnceAndTheRequestRepeated() {
        login();
        String token = AppConf.getString("AppConf_AccessToken", "");
        server.expireTokens();
        http.getCurrentUser("userTag");
        assertEquals(EventResultTypeEnum.OK, await("userTag", EventTypeEnum.HTTP_GETCURRENTUSER).getResultType());
        assertNotEquals(token, AppConf.getString("AppConf_AccessToken", ""));

        // A refused renewal ends in FAILURE for the caller, not in a loop.
        server.expireTokens();
        AppConf.putString("AppConf_RefreshToken", "unknown");
        http.getCurrentUser("againTag");
        assertEquals(EventResultTypeEnum.FAILURE, await("againTag", EventTypeEnum.HTTP_GETCURRENTUSER).getResultType());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheCallerGetsItsFailure() {
        MyApplication.getNetworkUtil().setWifiConnected(false);
        MyApplication.getNetworkUtil().setMobileNetConnected(false);
        http.getCurrentVehicles("offlineTag");
        assertEquals(EventResultTypeEnum.FAILURE, await("offlineTag", EventTypeEnum.HTTP_GETCURRENTVEHICLES).getResultType());
        // Without network the login reports under HTTP_NONET rather than its own event type,
        // unlike getCurrentVehicles above, so await has to ask for that type.
        http.authenticateAppAndUser(null, "loginTag", "driver", "Drive2026");
        assertEquals(EventResultTypeEnum.FAILURE, await("loginTag", EventTypeEnum.HTTP_NONET).getResultType());
        // The value still equals the default passed to getString, meaning the failed login stored
        // no token.
        assertEquals("", AppConf.getString("AppConf_AccessToken", ""));
    }

    @Test
    public void rxClientRenewsAnExpiredTokenAndFailsWhenRefused() {
        login();
        server.expireTokens();
        // blockingFirst holds the test thread until the first settings response, so the expired
        // token must be renewed inside the Rx chain for this to return data.
        SettingsResponse settings = new BaseApiManager().getSettings().blockingFirst();
        assertEquals("autoprotection.timeout", settings.getData()[0].getId());
        assertEquals("5", settings.getData()[0].getValue());

        server.expireTokens();
        AppConf.putString("AppConf_RefreshToken", "unknown");
        try {
            // The refused renewal surfaces here as retrofit's HttpException carrying the 401,
            // rethrown by blockingFirst.
            new BaseApiManager().getSettings().blockingFirst();
            fail("a refused renewal must end in an error");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    /** Logs in as the login form does, with the ids the login chain then selects. */
    private void login() {
        AppConf.putString("AppConf_UserName", "driver");
        http.authenticateAppAndUser(null, "loginTag", "driver", "Drive2026");
        assertEquals(EventResultTypeEnum.OK, await("loginTag", EventTypeEnum.HTTP_AUTHENTICATEAPPANDUSER).getResultType());
        AppConf.putString("selecteduser", "183501");
        AppConf.putString("selectedvehicle", "101");
    }

    private Event await(String sourceTag, EventTypeEnum type) {
        // A one-element array lets the lambda hand the match out, since it may only capture
        // effectively final locals.
        Event[] found = new Event[1];
        AppHost.waitFor(type + " for " + sourceTag, () -> {
            for (Event event : events.received) {
                // Both tag and type must match, because one tag such as loginTag can carry several
                // event types; the earliest matching event in the list wins.
                if (sourceTag.equals(event.getSourceClass()) && type == event.getEventType()) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
