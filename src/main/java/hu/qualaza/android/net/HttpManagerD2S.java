/*
 * Sends the app's backend requests over one shared loopj AsyncHttpClient and turns each outcome
 * into an Event on an EventBus that the caller supplies. Each request method first checks
 * connectivity. It then resets the client's default headers, adds the stored access token, and
 * fills form parameters mostly from AppConf settings. Finally it POSTs or PUTs to a URL built by
 * d2sUrl or, in two cases, to a separate pool-car base. Responses either go to a JsonProcessor
 * bound to the caller's bus or become OK/FAILURE events directly, and a missing network is
 * reported through HttpManager.postNoNet. Several methods re-authenticate once on 401/403 and then
 * call themselves again, with the retryAfterAuth field preventing a second round. Helper methods
 * can downscale a picked image to 1334 px height and resolve a content Uri to a file path.
 */
package hu.qualaza.android.net;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.fragment.PoolRequestFragment;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.GsonHelper;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.managers.LanguageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jetbrains.annotations.NonNls;
import org.joda.time.DateTime;

@NonNls
public class HttpManagerD2S extends Fragment {

    /**
     * Tag passed to every android.util.Log call in this class.
     */
    public static final String TAG = "net.HttpManagerD2S";

    /**
     * Bus that receives the results of every request, either directly or through a JsonProcessor.
     * The handlers read this field when a response arrives, not when the request is made, so it
     * must be set via setEventBus before the first callback runs.
     */
    private EventBus httpEventBus;

    /**
     * Single client shared by all instances of this class. The no-argument factory builds it on
     * first use and reuses it after that, resetting its headers before each request.
     */
    private static AsyncHttpClient asyncHttpClient;

    /**
     * Blocking counterpart of the shared async client, built lazily in the same way by the private
     * no-argument factory.
     */
    private static SyncHttpClient syncHttpClient;
    /**
     * Shared helper that this class uses for re-authentication and for the no-network event; it is
     * created when the class is loaded.
     */
    private static HttpManager httpManager = new HttpManager();

    /** Set only while a request is called again after a re-authentication. */
    private boolean retryAfterAuth = false;

    private final EventBus localEventBus = new EventBus();

    private boolean isDebug = false;

    /** The bare request paths are under the fleet service's /flotta/d2s; qualaza.api.url moves the host. */
    private static String d2sUrl(String path) {
        // When the qualaza.api.url system property is set, it replaces the BuildConfig value
        // entirely. For example, the path /getJarmuvek becomes <base>/flotta/d2s/getJarmuvek.
        // Nothing is inserted between the pieces, so every path passed in must start with a slash.
        return System.getProperty("qualaza.api.url", BuildConfig.API_URL) + "/flotta/d2s" + path;
    }

    /**
     * Returns the shared async client, ready for a new request. It creates the client the first
     * time and otherwise strips the previous request's headers. Every request method calls this
     * before adding its own Authorization headers.
     */
    public static AsyncHttpClient createNewAsyncHttpClient() {
        // Only the first call builds a client: 2 retries and 60000 ms timeouts.
        if (asyncHttpClient == null)
            asyncHttpClient = createNewAsyncHttpClient(2, 60000);
        else {
            // The previous request added its Authorization headers to this same client. Clearing
            // all headers and re-adding the defaults stops them from accumulating, and it also
            // picks up a changed language setting or time zone.
            asyncHttpClient.removeAllHeaders();
            addDefaultHeaders(asyncHttpClient);
        }

        return asyncHttpClient;
    }

    /**
     * Builds a fresh client on every call and does not store it, unlike the no-argument overload.
     * Callers choose the retry count and the timeout in milliseconds.
     */
    public static AsyncHttpClient createNewAsyncHttpClient(int retry, int timeout) {
        AsyncHttpClient client = new AsyncHttpClient();

        // The retry count comes from the caller, with a fixed 200 ms pause between attempts.
        client.setMaxRetriesAndTimeout(retry, 200);
        // The connect timeout and, on the next line, the response timeout both get the same
        // millisecond value.
        client.setTimeout(timeout);
        client.setResponseTimeout(timeout);

        try {
            // Installs the library's default SSL socket factory. If this throws, the error is only
            // logged and the client keeps the factory it already had.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SSL exception");
        }

        // Default headers are added last, so every client leaves this method with language,
        // platform and time-zone headers set.
        addDefaultHeaders(client);

        return client;
    }

    /**
     * Adds the three headers that every request carries. The language comes from the
     * AppConf_Language index, mapped through the switch below to a two-letter code; when the
     * setting is absent, the index falls back to what LanguageManager reports for the phone. For
     * example, index 0 gives hu and index 4 gives nl.
     */
    static void addDefaultHeaders(AsyncHttpClient client) {
        String langCode = "";
        switch (AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(MyApplication.getContext()))) {
            case 0:
                langCode = "hu";

                break;
            case 1:
                langCode = "en";

                break;
            case 2:
                langCode = "de";

                break;
            case 3:
                langCode = "ro";

                break;
            case 4:
                langCode = "nl";

                break;
            case 5:
                langCode = "sk";

                break;
        }

        // An index outside 0..5 leaves langCode empty. The Accept-Language header is still sent in
        // that case, with an empty value.
        client.addHeader("Accept-Language", langCode);
        client.addHeader("X-Platform", "AndroidOS");
        // The time-zone value is recomputed each time defaults are re-added, so a device time-zone
        // change shows up from the next request onward.
        client.addHeader("Timezone", DateUtil.getShortTimeZone());
    }

    /**
     * Because the handlers read the field at callback time, replacing the bus also redirects the
     * results of requests that are still in flight.
     */
    public void setEventBus(EventBus httpEventBus) {
        this.httpEventBus = httpEventBus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep this fragment across configuration changes such as screen rotation.
        setRetainInstance(true);
    }

    /**
     * Same lazy single-instance pattern as the async factory, but for the blocking client, with 2
     * retries and 15000 ms timeouts on first creation.
     */
    private SyncHttpClient createNewSyncHttpClient() {
        if (syncHttpClient == null)
            syncHttpClient = createNewSyncHttpClient(2, 15000);
        else {
            // Clears the previous caller's headers and re-applies the defaults, as in the async
            // version.
            syncHttpClient.removeAllHeaders();
            addDefaultHeaders(syncHttpClient);
        }

        return syncHttpClient;
    }

    /**
     * Returns a new blocking client on each call, configured like the async overload: retry count
     * with a 200 ms pause, equal connect and response timeouts, default SSL factory, and default
     * headers.
     */
    private SyncHttpClient createNewSyncHttpClient(int retry, int timeout) {
        SyncHttpClient client = new SyncHttpClient();

        client.setMaxRetriesAndTimeout(retry, 200);
        client.setTimeout(timeout);
        client.setResponseTimeout(timeout);

        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SSL exception");
        }

        addDefaultHeaders(client);

        return client;
    }

    /**
     * Fetches the user's requests. On 401 or 403 it re-authenticates once and calls itself again.
     * If the retried call also gets 401 or 403, the failure is reported.
     */
    public void getIgenyek(final String sourceTag) {
        // Reads the retry flag and clears it at once, before any network work. The local copy is
        // what the failure handler checks later. Clearing the field stops the flag from carrying
        // over into the next unrelated call.
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        // With no connectivity, no request is made; the else branch reports through
        // HttpManager.postNoNet instead.
        if (MyApplication.getNetworkUtil().isConnected()) {
			// Returns the shared client with its default headers freshly reset.
			AsyncHttpClient client = createNewAsyncHttpClient();

            // The same stored token goes into both authorization headers. It is read on every
            // call, so a retry after re-authentication picks up the renewed value.
            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            // Form fields are read from AppConf at call time, so a changed user or company
            // selection takes effect from the next request.
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            // The gateway token is added only when the app_name setting equals this exact string;
            // for any other value the field is left out.
            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            // Sent as a POST with form parameters. The handler runs later, after this method has
            // returned.
            client.post(d2sUrl("/getIgenyek"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The processor is bound to the caller's bus and given the event type. It
                    // parses the body and posts the success result itself.
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processGetIgenyek(sourceTag, response, EventTypeEnum.HTTP_GETIGENYEK);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    try {
                        String responseBody = new String(response);
                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "getIgenyek");
                    // Only a 401 or 403 on a first attempt triggers re-authentication. Any other
                    // status, or either of those codes on a retried call, goes straight to
                    // FAILURE.
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        // Re-authentication gets a fresh EventBus, so its own events stay off
                        // httpEventBus. Only the inner handler below decides what happens to the
                        // original request.
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                // processAuthenticationAppAndUserLinear returns true when it
                                // accepts the auth response, and only then is the original request
                                // repeated.
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    // Set immediately before the recursive call so that call's
                                    // snapshot reads true and it skips a further
                                    // re-authentication; the call then clears the field again.
                                    // Example: 401, auth accepted, the repeat gets 403, FAILURE is
                                    // posted, and there is no third attempt.
                                    retryAfterAuth = true;
                                    getIgenyek(sourceTag);
                                } else {
                                    // The auth response was not accepted, so the failure is
                                    // reported under the original request's event type with an
                                    // empty payload.
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETIGENYEK, EventResultTypeEnum.FAILURE, ""));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                // The re-authentication request itself failed.
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETIGENYEK, EventResultTypeEnum.FAILURE, ""));
                            }
                        });
                    } else {
                        // Any non-auth status, or a second 401/403, is reported with an empty
                        // payload.
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETIGENYEK, EventResultTypeEnum.FAILURE, ""));
                    }
                }
            });
        } else {
            // Without a network connection, HttpManager posts the no-network outcome under this
            // method's event type.
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_GETIGENYEK);
        }
    }

    /**
     * Same flow as getIgenyek: one re-authentication on 401/403, otherwise a FAILURE event with an
     * empty payload. It sends no loginNev field, and the query string goes out unchanged as
     * koltseghelyKod.
     */
    public void getKoltseghelyek(final String sourceTag, final String query) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("koltseghelyKod", query);
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getKoltseghelyek"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processGetKoltseghelyek(sourceTag, response, EventTypeEnum.HTTP_GETKOLTSEGHELYEK);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    // Unlike getIgenyek, this handler does not try to decode the response body
                    // before deciding.
                    Log.e(TAG, "getKoltseghelyek");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    // All captured arguments are passed in again, so the repeat
                                    // sends the same query with a freshly read token.
                                    getKoltseghelyek(sourceTag, query);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETKOLTSEGHELYEK, EventResultTypeEnum.FAILURE, ""));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETKOLTSEGHELYEK, EventResultTypeEnum.FAILURE, ""));
                            }
                        });
                    } else {
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETKOLTSEGHELYEK, EventResultTypeEnum.FAILURE, ""));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_GETKOLTSEGHELYEK);
        }
    }

    /**
     * Looks up records filtered by an HR code and a name, using the shared re-authentication flow.
     * The HR code is passed by the caller instead of read from settings, while hrcode still comes
     * from AppConf.
     */
    public void getAtadok(final String sourceTag, final String hrKod, final String nev) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);


            RequestParams params = new RequestParams();
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("hrDolgozoKod", hrKod);
            params.put("loc", "hu_HU");
            // nev goes through URLEncoder.encode before it is added, so the stored value is
            // already percent-encoded; a space, for example, becomes +. A null nev throws before
            // the request is built.
            params.put("szemelyCsaladiNeve", URLEncoder.encode(nev));
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getAtadok"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processGetAtadok(sourceTag, response, EventTypeEnum.HTTP_GETATADOK);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    Log.e(TAG, "getAtadok");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    // The repeat passes the original, unencoded arguments, so the
                                    // name is encoded exactly once per attempt.
                                    getAtadok(sourceTag, hrKod, nev);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETATADOK, EventResultTypeEnum.FAILURE, ""));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETATADOK, EventResultTypeEnum.FAILURE, ""));
                            }
                        });
                    } else {
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETATADOK, EventResultTypeEnum.FAILURE, ""));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_GETATADOK);
        }
    }

    /**
     * Uploads a multipart PUT carrying plate, kilometres, timestamp, note and photos, plus
     * optional linked ids. On success the OK event carries the response body as a string. On
     * failure the payload is the server's body or the throwable's message. A 401/403 leads to one
     * re-authentication, and the whole call is repeated with every argument unchanged.
     */
    public void doBeul(final String sourceTag, final String rendszam, final String km,
                       final long atdatum, final String koltseghelyText,
                       final String atadoKod, final String megjegyzes, final String visszavevoId,
                       final String igenyAzonosito, final long atadoId, final String atvevoLoginNeve, final String koltseghelyId, final String vallalatKodText, final ArrayList<File> photos) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);
            // The gateway token is sent here as a header, and again as a form field further down.
            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                client.addHeader("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            RequestParams params = new RequestParams();

            // Forces a multipart/form-data body even when no file ends up attached, so the body
            // format does not depend on the photo list.
            params.setForceMultipartEntityContentType(true);
            params.put("atvevoLoginNeve", atvevoLoginNeve);
            params.put("atvettKm", km);
            params.put("megjegyzes", megjegyzes);
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("rendszam", rendszam);
            // The epoch value is added as a long and sent as its decimal text.
            params.put("atvetelIdopontja", atdatum);
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));
            // The same stored HR code goes out both as hrcode and as atvevoHrcode.
            params.put("atvevoHrcode", AppConf.getString("AppConf_HRCode", ""));
            // A null or "-1" request id means no linked record. In that case atadoAzonosito,
            // igenyAzonosito and koltseghelyAzonosito are all left out, even when atadoId or
            // koltseghelyId hold values.
            if (igenyAzonosito != null && !igenyAzonosito.equals("-1")) {
                params.put("atadoAzonosito", atadoId);
                // Any value other than "-1" must parse as a long. Otherwise NumberFormatException
                // leaves this method before anything is sent.
                params.put("igenyAzonosito", Long.parseLong(igenyAzonosito));
                // Within a linked request, the cost-centre id is still optional and is skipped
                // when null.
                if (koltseghelyId != null) {
                    params.put("koltseghelyAzonosito", koltseghelyId);
                }
            }
            try {
                // Copies the list into an array, logging each path, because the library attaches
                // several files under one name from an array.
                File[] images = new File[photos.size()];
                for (int i = 0; i < photos.size(); i++) {
                    images[i] = photos.get(i);
                    Logs.d("BeulImage" + i + " -> " + photos.get(i).getAbsolutePath());
                }
                // Every photo goes under the single field name file.
                params.put("file", images);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            Logs.d("*** doBeulesM ***");
            Logs.d("__rendszam: " + rendszam);
            Logs.d("__kmText: " + km);
            Logs.d("__atdatum: " + atdatum);
            Logs.d("__megjegyzes: " + megjegyzes);

            // Start time captured for the failure log below; nothing else uses it.
            final String startAt = new DateTime().toString("yyyy-MM-dd hh.mm.ss.SSS");

            // Sent with PUT, like the other state-changing calls, while the lookups use POST.
            client.put(d2sUrl("/doBeulesM"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The OK event carries the decoded body as a string for the subscriber to
                    // parse.
                    String responseJSON = GsonHelper.convertStringFromBytes(response);

                    Logs.d("__onSuccess: " + responseJSON);

                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL, EventResultTypeEnum.OK, responseJSON));

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String responseJSON = "";
                    try {
                        // Decoding a null body throws, and that is swallowed, leaving the empty
                        // string.
                        responseJSON = new String(response);
                    } catch (Exception e2) {
                    }

                    // With no body, the throwable's message becomes the payload instead. For
                    // example, a timeout that returns nothing reports the exception's message.
                    if (TextUtils.isEmpty(responseJSON) && e != null) responseJSON = e.getMessage();

                    try {
                        String endAt = new DateTime().toString("yyyy-MM-dd hh.mm.ss.SSS");
                        // The exception is built and caught immediately, only so Logs.e receives
                        // one object carrying the time window, status code and error text.
                        throw new Exception("doBeulesM - FROM: " + startAt + " - TO: " + endAt + " - STATUS CODE: " + statusCode + " - ERROR: " + responseJSON);
                    } catch (Exception exc) {
                        Logs.e(exc);
                    }

                    Logs.d("__onFailure: " + responseJSON);

                    Log.e(TAG, "doBeul");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        // Captured before re-authenticating, so a later FAILURE reports the
                        // original error text and not the auth response.
                        final String hiba = responseJSON;
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    // Every argument is passed in again, including the same photo
                                    // files, so the repeat re-uploads the whole request.
                                    doBeul(sourceTag, rendszam, km, atdatum, koltseghelyText, atadoKod, megjegyzes, visszavevoId, igenyAzonosito, atadoId, atvevoLoginNeve, koltseghelyId, vallalatKodText, photos);
                                } else {
                                    // If the auth response is rejected, the payload is the first
                                    // attempt's error text.
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL, EventResultTypeEnum.FAILURE, hiba));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL, EventResultTypeEnum.FAILURE, hiba));
                            }
                        });
                    } else {
                        // The failure payload is the body or the throwable's message, as worked
                        // out above.
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL, EventResultTypeEnum.FAILURE, responseJSON));
                    }
                }
            });
        } else {
            // No network: reported through HttpManager under HTTP_BEUL.
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_BEUL);
        }
    }

    /**
     * Turns each Uri into a File: first it resizes the image through getImageResized, then it
     * resolves a filesystem path via getImagePath. A Uri that fails either step leaves null at its
     * index rather than shortening the array, so the result always has the same length as the
     * input.
     */
    private File[] uriToFile(ArrayList<Uri> mURI) {
        Logs.d("uriToFile");
        File[] result = new File[mURI.size()];

        Logs.d("__size: " + mURI.size());

        for (int i = 0; i < mURI.size(); i++) {
            try {
                // The resized Uri, which may be a new media-store entry or the original, is what
                // gets resolved to a path.
                result[i] = new File(getImagePath(getImageResized(mURI.get(i))));
            } catch (Exception e) {
                Logs.d("Uri converter error: " + e);
            }
        }
        return result;
    }

    /**
     * A file Uri returns its own path directly. Any other Uri is queried through the content
     * resolver: the first column of the first row is taken as an id, the text up to the last colon
     * is dropped, and MediaStore images are then looked up by that _ID to read the DATA column.
     */
    public String getImagePath(Uri uri) {
        Logs.d("getImagePath");
        String filePath = "";

        if (uri.getScheme().equals("file")) {
            Logs.d("__file: " + uri.getPath());
            return uri.getPath();
        } else {
            Cursor cursor = MyApplication.getContext().getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            String document_id = cursor.getString(0);
            // lastIndexOf returns -1 when there is no colon, so +1 keeps the whole string. For
            // example, an id of image:42 becomes 42, and a plain 42 stays 42.
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);

            if (document_id != null) {
                // The first cursor is closed before it is reused for the second query.
                cursor.close();

                // The second query searches external images with _ID equal to the extracted id,
                // passed as a bound argument rather than spliced into the selection.
                cursor = MyApplication.getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
                cursor.moveToFirst();
                // DATA holds the stored file path that this method returns for content Uris.
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            }

            Logs.d("__content: " + filePath);

            return filePath;
        }
    }

    /**
     * Target height in pixels for downscaling; images no taller than this are kept as they are.
     */
    private static final int mDestHeight = 1334;

    /**
     * Loads the image behind the Uri. If it is taller than mDestHeight, the image is scaled to
     * exactly that height with the width reduced by the same ratio, saved as a new media-store
     * image, and that image's Uri is returned. Otherwise, or if saving fails, the original Uri
     * comes back.
     */
    private Uri getImageResized(Uri uri) throws IOException {
        Logs.d("getImageResized" + uri.getPath());

        Logs.d("__path: " + uri.getPath());

        // Loads the full bitmap through the content resolver. An IOException here propagates to
        // the caller, which in uriToFile leaves a null entry.
        Bitmap b1 = MediaStore.Images.Media.getBitmap(MyApplication.getContext().getContentResolver(), uri);
        Bitmap b2;

        int mOrigHeight = b1.getHeight();

        Logs.d("__origHeight: " + mOrigHeight + " - destHeight: " + mDestHeight);

        // The test is strictly greater, so an image exactly 1334 px tall is returned unchanged.
        if (mOrigHeight > mDestHeight) {
            Logs.d("__need to resize");

            //scale
            BigDecimal width = BigDecimal.valueOf(mDestHeight);
            // The BigDecimal named width holds the target height, and destinationWidth holds the
            // source width.
            BigDecimal height = BigDecimal.valueOf(b1.getHeight());

            BigDecimal destinationWidth = BigDecimal.valueOf(b1.getWidth());
            // The scale ratio is rounded to 4 decimals, half-even. Example: for a 4000x3000 image
            // the ratio is 1334/3000, about 0.4447, and the width is 4000 times 0.4447, which is
            // 1778.8.
            final BigDecimal divide = width.divide(height, 4, BigDecimal.ROUND_HALF_EVEN);
            final BigDecimal multiply = destinationWidth.multiply(divide);

            // toBigInteger drops the fraction rather than rounding, so 1778.8 becomes 1778 and the
            // output is 1778x1334.
            int finalWidth = multiply.toBigInteger().intValue();

            Logs.d("__scale: " + divide + " - scaledWidth: " + finalWidth);
            // false turns off bilinear filtering for the scale.
            b2 = Bitmap.createScaledBitmap(b1, finalWidth, mDestHeight, false);
            Logs.d("__b2 created");

            ByteArrayOutputStream outStream = null;

            try {
                outStream = new ByteArrayOutputStream();
                // JPEG at quality 100 into an in-memory stream, which is closed in the finally
                // block.
                b2.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                // Stores the scaled bitmap in the device's media store with the title Title and
                // gets back its content Uri string. That Uri is what getImagePath later resolves
                // to a file.
                String url = MediaStore.Images.Media.insertImage(MyApplication.getContext().getContentResolver(), b2, "Title", null);
                Logs.d("__b2 saved: " + url);

                return Uri.parse(url);
            } catch (Exception e) {
                // Any failure while storing is logged and reported through BugSense, and execution
                // falls through to return the original Uri.
                Logs.d("__b2 save error: " + e);
                BugSenseHandler.sendException(e);
            } finally {
                // Closes the stream on both the success and the failure path; an error during
                // close is ignored.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Reached when no resize was needed or saving the resized copy failed.
        Logs.d("__return with the original image");
        return uri;
    }

    /**
     * Short variant that sends only plate and km as plate_number and km. It POSTs to
     * /poolcar/getin under the qualaza.api.url property or a fixed default host, not through
     * d2sUrl. It uses the same single re-authentication on 401/403, and every failure payload is
     * empty.
     */
    public void doBeulCC(final String sourceTag, final String rendszam, final String km) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("plate_number", rendszam);
            params.put("km", km);
            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            // This base string is used as-is, without the /flotta/d2s segment that d2sUrl adds.
            client.post(System.getProperty("qualaza.api.url", "https://v2.api.fleet-gateway.example") + "/poolcar/getin", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String responseJSON = GsonHelper.convertStringFromBytes(response);
                    // OK carries the decoded response body.
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL_CC, EventResultTypeEnum.OK, responseJSON));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    try {
                        String responseBody = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "doBeulCC");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    // The repeat sends the same plate and kilometre values.
                                    doBeulCC(sourceTag, rendszam, km);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL_CC, EventResultTypeEnum.FAILURE, ""));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL_CC, EventResultTypeEnum.FAILURE, ""));
                            }
                        });
                    } else {
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_BEUL_CC, EventResultTypeEnum.FAILURE, ""));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_BEUL_CC);
        }
    }

    /**
     * Multipart PUT for the return side, carrying plate, time, kilometres, note, problem text,
     * parking spot and photos. On success it posts OK with an empty payload. Failure payloads and
     * re-authentication work as in doBeul. The company code is always read from AppConf rather
     * than taken from the vallalat argument.
     */
    public void doKiszall(final String sourceTag, final String atadoLoginNeve, final String rendszam, final String igeny,
                          final long visszadatum, final String km, final String kts, final String megjegyzes, final String vallalat,
                          final String visszavevoId, final ArrayList<File> photos, final String problema, final String parkolohely) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                client.addHeader("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            RequestParams params = new RequestParams();
            params.put("atadoLoginNeve", atadoLoginNeve);
            params.put("rendszam", rendszam);
            // Skipped when null or "-1"; any other value must parse as a long, or
            // NumberFormatException is thrown before sending.
            if (igeny != null && !igeny.equals("-1"))
                params.put("igenyAzonosito", Long.parseLong(igeny));
            params.put("visszaadasIdopontja", visszadatum);
            params.put("visszaveteliKm", km);
            // Each optional id is left out when null or "-1". For example, kts of "-1" sends no
            // koltseghelyAzonosito.
            if (kts != null && !kts.equals("-1"))
                params.put("koltseghelyAzonosito", kts);
            // The caller's visszavevoId goes out under the name atvevoId.
            if (visszavevoId != null && !visszavevoId.equals("-1"))
                params.put("atvevoId", visszavevoId);
            params.put("megjegyzes", megjegyzes);
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));
            // Problem text and parking spot are sent whenever they are given, with no sentinel
            // check.
            params.put("problema", problema);
            params.put("parkolohely", parkolohely);
            try {
                File[] images = new File[photos.size()];
                for (int i = 0; i < photos.size(); i++) {
                    images[i] = photos.get(i);
                    Logs.d("KiszallImage" + i + " -> " + photos.get(i).getAbsolutePath());
                }
                // All photos go under the field name file. A failure to attach them is printed,
                // and the upload continues without them.
                params.put("file", images);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            Logs.d("*** doBeulesM ***");
            Logs.d("__rendszam: " + rendszam);
            Logs.d("__km: " + km);
            Logs.d("__visszadatum: " + visszadatum);
            Logs.d("__megjegyzes: " + megjegyzes);

            // Sent with PUT, as in doBeul.
            client.put(d2sUrl("/doKiszallM"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String responseAsJSON = GsonHelper.convertStringFromBytes(response);

                    Logs.d("__onSuccess: " + responseAsJSON + " - statusCode: " + statusCode);

                    // OK carries an empty payload; the response body is only logged above.
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL, EventResultTypeEnum.OK, ""));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        // A null body makes this throw, which is swallowed and leaves rJson empty.
                        // Unlike doBeul, there is no fallback to the throwable's message.
                        rJson = new String(response);
                    } catch (Exception e2) {
                    }

                    Logs.d("__onFailure: " + rJson);

                    Log.e(TAG, "doKiszall");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        // Captured so that a FAILURE after a failed re-authentication still
                        // reports the original body.
                        final String hiba = rJson;
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    // The whole upload, photos included, is repeated with the
                                    // original arguments.
                                    doKiszall(sourceTag, atadoLoginNeve, rendszam, igeny, visszadatum, km, kts,
                                            megjegyzes, vallalat, visszavevoId, photos, problema, parkolohely);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL, EventResultTypeEnum.FAILURE, hiba));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL, EventResultTypeEnum.FAILURE, hiba));
                            }
                        });
                    } else {
                        // A non-auth failure, or a second 401/403, reports the server body, or an
                        // empty string when there was none.
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL, EventResultTypeEnum.FAILURE, rJson));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_KISZALL);
        }
    }

    /**
     * Counterpart of doBeulCC, posting plate and km to /poolcar/getoff on the same separate base.
     * OK and every FAILURE carry empty payloads, with one re-authentication on 401/403.
     */
    public void doKiszallCC(final String sourceTag, final String rendszam, final String km) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("plate_number", rendszam);
            params.put("km", km);
            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(System.getProperty("qualaza.api.url", "https://v2.api.fleet-gateway.example") + "/poolcar/getoff", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL_CC, EventResultTypeEnum.OK, ""));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    Log.e(TAG, "doKiszallCC");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    // The repeat sends the same plate and kilometre values.
                                    doKiszallCC(sourceTag, rendszam, km);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL_CC, EventResultTypeEnum.FAILURE, ""));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL_CC, EventResultTypeEnum.FAILURE, ""));
                            }
                        });
                    } else {
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_KISZALL_CC, EventResultTypeEnum.FAILURE, ""));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_KISZALL_CC);
        }
    }

    /**
     * Sends one plate, together with user, company and HR code, via PUT. OK carries an empty
     * payload. Every FAILURE carries the first attempt's response body, including the ones posted
     * after re-authentication, since those use the captured hiba.
     */
    public void doSzervizbe(final String sourceTag, final String rendszam) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("rendszam", rendszam);
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.put(d2sUrl("/doSzervizbe"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOSZERVIZ, EventResultTypeEnum.OK, ""));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);
                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "doSzervizbe");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        // Captured so failures after re-authentication still carry the first
                        // attempt's body.
                        final String hiba = rJson;
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    doSzervizbe(sourceTag, rendszam);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOSZERVIZ, EventResultTypeEnum.FAILURE, hiba));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOSZERVIZ, EventResultTypeEnum.FAILURE, hiba));
                            }
                        });
                    } else {
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOSZERVIZ, EventResultTypeEnum.FAILURE, rJson));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_DOSZERVIZ);
        }
    }

    /**
     * PUTs a time window as two epoch values, plus two ids, for the current user. After
     * re-authentication both failure outcomes post an empty payload, while a direct failure
     * carries the response body.
     */
    public void doHelyettesites(final String sourceTag, final long helyettesitesKezdete, final long helyettesitesVege,
                                final String helyettesitoId, final String jogosultsagId) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            // Both bounds are added as longs and sent as decimal text; no ordering between them is
            // checked here.
            params.put("helyettesitesKezdete", helyettesitesKezdete);
            params.put("helyettesitesVege", helyettesitesVege);
            params.put("helyettesitoId", helyettesitoId);
            params.put("jogosultsagId", jogosultsagId);
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.put(d2sUrl("/doHelyettesites"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOHELYETTESITES, EventResultTypeEnum.OK, ""));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);
                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "doHelyettesites");
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    doHelyettesites(sourceTag, helyettesitesKezdete, helyettesitesVege, helyettesitoId, jogosultsagId);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOHELYETTESITES, EventResultTypeEnum.FAILURE, ""));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOHELYETTESITES, EventResultTypeEnum.FAILURE, ""));
                            }
                        });
                    } else {
                        // Only this direct failure path includes the server body.
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DOHELYETTESITES, EventResultTypeEnum.FAILURE, rJson));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_DOHELYETTESITES);
        }
    }

    /**
     * Has no retry handling: retryAfterAuth is neither read nor cleared here, so a 401/403 is
     * reported as a plain FAILURE with the body as payload.
     */
    public void isVezetoiTartalek(final String sourceTag) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/isVezetoiTartalek"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // OK carries the raw byte array rather than a decoded string, so subscribers
                    // must decode it themselves.
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_LEHETEVEZETOITARTALEK, EventResultTypeEnum.OK, response));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "isVezetoiTartalek");

                    // The failure payload is the body text, or empty when there is none.
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_LEHETEVEZETOITARTALEK, EventResultTypeEnum.FAILURE, rJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_LEHETEVEZETOITARTALEK);
        }
    }

    /**
     * Fetches the user's default data without retry handling. Unlike most requests, it sends no
     * vallalatKod. A 401/403 is reported as a plain FAILURE.
     */
    public void getUserDefaultAdatok(final String sourceTag) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("loc", "hu_HU");
            // Logs only a label; the HR code value itself is not written to the log.
            Logs.d("getUserDefaultAdatok.HRCODE");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getUserDefaultAdatok"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    // Parsing and the success event are left to JsonProcessor, using
                    // HTTP_DEFAULTADATOK.
                    json.processDefaultAdatok(sourceTag, response, EventTypeEnum.HTTP_DEFAULTADATOK);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "getUserDefaultAdatok");
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DEFAULTADATOK, EventResultTypeEnum.FAILURE, rJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_DEFAULTADATOK);
        }
    }

    /**
     * Sends the requested period, site, passenger count and usage type, and hands the reply to
     * processDefaultJarmu. getJarmuvek sends the same fields to a different endpoint. There is no
     * retry handling here.
     */
    public void getDefaultJarmu(final String sourceTag, final long igenybevetelKezdete, final long igenybevetelVege,
                                final String telephelyId, final String szemelyekSzama, final String hasznalatJellege) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("igenybevetelKezdete", igenybevetelKezdete);
            params.put("igenybevetelVege", igenybevetelVege);
            params.put("telephelyId", telephelyId);
            // The caller's szemelyekSzama is sent under the name tervezettSzemelyekSzama.
            params.put("tervezettSzemelyekSzama", szemelyekSzama);
            params.put("hasznalatJellege", hasznalatJellege);
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getDefaultJarmu"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processDefaultJarmu(sourceTag, response, EventTypeEnum.HTTP_DEFAULTJARMU);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "getDefaultJarmu");
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_DEFAULTJARMU, EventResultTypeEnum.FAILURE, rJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_DEFAULTJARMU);
        }
    }

    /**
     * Same form fields as getDefaultJarmu, sent to /getJarmuvek and parsed by processJarmuvek.
     * Failures of any status post FAILURE with the body text.
     */
    public void getJarmuvek(final String sourceTag, final long igenybevetelKezdete, final long igenybevetelVege,
                            final String telephelyId, final String szemelyekSzama, final String hasznalatJellege) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("igenybevetelKezdete", igenybevetelKezdete);
            params.put("igenybevetelVege", igenybevetelVege);
            params.put("telephelyId", telephelyId);
            params.put("tervezettSzemelyekSzama", szemelyekSzama);
            params.put("hasznalatJellege", hasznalatJellege);
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getJarmuvek"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processJarmuvek(sourceTag, response, EventTypeEnum.HTTP_JARMUVEK);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "getJarmuvek");
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_JARMUVEK, EventResultTypeEnum.FAILURE, rJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_JARMUVEK);
        }
    }

    /**
     * Looks up sites matching a query, without retry handling. Every failure posts an empty
     * payload, whatever the server returned.
     */
    public void getTelephelyek(final String sourceTag, final String query) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            // The query is percent-encoded before it is added, like the name in getAtadok; for
            // example, a space becomes +.
            params.put("telepules", URLEncoder.encode(query));
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getTelephelyek"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processGetTelephelyek(sourceTag, response, EventTypeEnum.HTTP_TELEPHELYEK);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    Log.e(TAG, "getTelephelyek");
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_TELEPHELYEK, EventResultTypeEnum.FAILURE, ""));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_TELEPHELYEK);
        }
    }

    /**
     * Submits a pool-vehicle request built from the caller's fields plus the stored user, HR code
     * and company, with no retry handling. Every field is logged under the PoolRequestFragment
     * class, while token values are masked. OK carries an empty payload, and FAILURE carries the
     * response body.
     */
    public void poolRogzites(final String sourceTag, final String hasznalatJellege, final String telefonszam,
                             final String koltseghelyKod, final long igenybevetelKezdete, final long igenybevetelVege,
                             final String telephelyId, final String futas, final String szemelyek, final String ossz) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);
            // Header values are masked in the log; only their names are written.
            Logs.d(PoolRequestFragment.class, "*** HEADER ***");
            Logs.d(PoolRequestFragment.class, "Authorization: ***");
            Logs.d(PoolRequestFragment.class, "GWAuthorization: ***");

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("hasznalatJellege", hasznalatJellege);
            params.put("telefonszam", telefonszam);
            // The caller's koltseghelyKod is sent under the name koltseghelyId, and futas and ossz
            // go out as becsultFutas and hasznalatiMod.
            params.put("koltseghelyId", koltseghelyKod);
            params.put("igenybevetelKezdete", igenybevetelKezdete);
            params.put("igenybevetelVege", igenybevetelVege);
            params.put("telephelyId", telephelyId);
            params.put("becsultFutas", futas);
            params.put("tervezettSzemelyekSzama", szemelyek);
            params.put("hasznalatiMod", ossz);
            params.put("loc", "hu_HU");

            Logs.d(PoolRequestFragment.class, "*** PARAMS ***");
            // These values are read from AppConf a second time, only for logging; they match what
            // was just put into params.
            String loginNev = AppConf.getString("d2suser", "");
            Logs.d(PoolRequestFragment.class, "loginNev: " + loginNev);
            String hr_code = AppConf.getString("AppConf_HRCode", "");
            Logs.d(PoolRequestFragment.class, "hrcode: " + hr_code);
            String vallalatKod = AppConf.getString("selectedvallalat", "");
            Logs.d(PoolRequestFragment.class, "vallalatKod: " + vallalatKod);
            Logs.d(PoolRequestFragment.class, "hasznalatJellege: " + hasznalatJellege);
            Logs.d(PoolRequestFragment.class, "telefonszam: " + telefonszam);
            Logs.d(PoolRequestFragment.class, "koltseghelyId: " + koltseghelyKod);
            Logs.d(PoolRequestFragment.class, "igenybevetelKezdete: " + igenybevetelKezdete);
            Logs.d(PoolRequestFragment.class, "igenybevetelVege: " + igenybevetelVege);
            Logs.d(PoolRequestFragment.class, "telephelyId: " + telephelyId);
            Logs.d(PoolRequestFragment.class, "becsultFutas: " + futas);
            Logs.d(PoolRequestFragment.class, "tervezettSzemelyekSzama: " + szemelyek);
            Logs.d(PoolRequestFragment.class, "hasznalatiMod: " + ossz);
            Logs.d(PoolRequestFragment.class, "loc: " + "hu_HU");

            // The gateway token is added only for the matching app_name, and its value is masked
            // in the log.
            if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));
                Logs.d(PoolRequestFragment.class, "gw_access_token: ***");
            }

            Logs.d(PoolRequestFragment.class, "URL: " + "/poolRogzites");
            client.post(d2sUrl("/poolRogzites"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String responseToJson = "";
                    try {
                        // The body is decoded only for the log line; the OK event below does not
                        // carry it.
                        responseToJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Logs.d(PoolRequestFragment.class, "onSuccess - statusCode" + statusCode + " - response: " + responseToJson);
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_POOLROGZITES, EventResultTypeEnum.OK, ""));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String responseToJson = "";
                    try {
                        responseToJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Logs.d(PoolRequestFragment.class, "onFailure - statusCode: " + statusCode + " - response: " + responseToJson);
                    // FAILURE carries the body text, or an empty string when the body is null.
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_POOLROGZITES, EventResultTypeEnum.FAILURE, responseToJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_POOLROGZITES);
        }
    }

    /**
     * Fetches the user's task list without retry handling. Parsing and the success event are left
     * to processGetFeladatok, and failures post the body text as payload.
     */
    public void getFeladatok(final String sourceTag) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getFeladatok"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processGetFeladatok(sourceTag, response, EventTypeEnum.HTTP_GETFELADATOK);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "getJarmuvek");
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETFELADATOK, EventResultTypeEnum.FAILURE, rJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_GETFELADATOK);
        }
    }

    /**
     * Same request fields as getFeladatok, sent to the counting endpoint and parsed by
     * processGetFeladatokSzama.
     */
    public void getFeladatokSzama(final String sourceTag) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getFeladatokSzama"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processGetFeladatokSzama(sourceTag, response, EventTypeEnum.HTTP_GETFELADATOKSZAMA);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "getJarmuvek");
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETFELADATOKSZAMA, EventResultTypeEnum.FAILURE, rJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_GETFELADATOKSZAMA);
        }
    }

    /**
     * Reports an action on one task, sending taskId, the reakciokod value under the name muvelet,
     * and a note. It has no retry handling, and the reply is parsed by processFeladatVegrehajtas.
     */
    public void feladatVegrehajtas(final String sourceTag, final String megjegyzes, final Long taskId, final String reakciokod) {
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("loginNev", AppConf.getString("d2suser", ""));
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            params.put("loc", "hu_HU");
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));
            params.put("taskId", taskId);
            params.put("muvelet", reakciokod);
            params.put("megjegyzes", megjegyzes);

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/feladatVegrehajtas"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processFeladatVegrehajtas(sourceTag, response, EventTypeEnum.HTTP_FELADAT_VEGREHAJTAS);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    String rJson = "";
                    try {
                        rJson = new String(response);

                    } catch (Exception e2) {
                    }
                    Log.e(TAG, "feladatVegrehajtas");
                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_FELADAT_VEGREHAJTAS, EventResultTypeEnum.FAILURE, rJson));
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_FELADAT_VEGREHAJTAS);
        }
    }

    /**
     * Fetches records for one plate from /getAutopalyaMatricak, with one re-authentication on
     * 401/403. Every FAILURE event here has an empty payload; the status and body go only to the
     * logs.
     */
    public void getPalyamatrica(final String sourceTag, final String plate) {
        final boolean retried = retryAfterAuth;
        retryAfterAuth = false;
        if (MyApplication.getNetworkUtil().isConnected()) {
            AsyncHttpClient client = createNewAsyncHttpClient();

            String token = AppConf.getString("AppConf_AccessToken", "");
            client.addHeader("Authorization", token);
            client.addHeader("GWAuthorization", token);

            RequestParams params = new RequestParams();
            params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
            // The stored HR code is sent twice, as hrDolgozoKod and as hrcode.
            params.put("hrDolgozoKod", AppConf.getString("AppConf_HRCode", ""));
            params.put("loc", "hu_HU");
            params.put("rendszam", plate);
            params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
                params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));

            client.post(d2sUrl("/getAutopalyaMatricak"), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Logs.d("PALYAMATRICA successs");
                    JsonProcessor json = new JsonProcessor(httpEventBus);
                    json.processGetPalyamatrica(sourceTag, response, EventTypeEnum.HTTP_GETPALYAMATRICA);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                    // Builds the log text from the status and body. For example, status 500 with
                    // body x gives "500 x". When the body is null, decoding throws and only the
                    // status code is logged.
                    String error = "" + statusCode;


                    try {
                        error = error + " " + new String(response);
                    } catch (Exception e2) {
                        Log.e(TAG, error);
                    }

                    Logs.d("PALYAMATRICA.ERROR: " + error + " - " + e);
                    Log.e(TAG, "getAutopalyaMatricak");
                    // Same single re-authentication as the other retrying methods: the captured
                    // flag blocks a second round.
                    if (((statusCode == 403) || (statusCode == 401)) && !retried) {
                        Log.i(TAG, "Token expired");
                        httpManager.authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                JsonProcessor json = new JsonProcessor(new EventBus());
                                if (json.processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                    retryAfterAuth = true;
                                    // The repeat sends the same plate with a freshly read token.
                                    getPalyamatrica(sourceTag, plate);
                                } else {
                                    httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETPALYAMATRICA, EventResultTypeEnum.FAILURE, ""));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                                httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETPALYAMATRICA, EventResultTypeEnum.FAILURE, ""));
                            }
                        });
                    } else {
                        // The payload is empty even when the server returned a body.
                        httpEventBus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETPALYAMATRICA, EventResultTypeEnum.FAILURE, ""));
                    }
                }
            });
        } else {
            httpManager.postNoNet(sourceTag, EventTypeEnum.HTTP_GETPALYAMATRICA);
        }
    }
}
