/*
 * Builds REST requests for the login, gateway, vehicle, user, statistics, tracking, parking and
 * push endpoints from values stored in AppConf, and turns each answer into Events on an EventBus.
 * Each public request method picks a URL, a form or JSON body and a ResponseProcessor, then hands
 * them to send, which checks the network, attaches the stored access token and, on a 401 or 403,
 * gets a new token through authenticateAppAndUserAgain and repeats the request once. Most
 * processors pass the body to JsonProcessor; any exception they throw becomes a FAILURE event of
 * the request's type. Tokens and the selected user, vehicle and terminal are read from AppConf on
 * every call, so the other requests depend on a prior login.
 */
package hu.qualaza.android.net;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.data.model.ExtraRouteResponse;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the telematics back end. Like HttpManagerD2S it is a retained headless fragment, but
 * every request also works on an instance that is not attached to any FragmentManager. Results are
 * posted as Events carrying the caller's sourceTag, on the bus given to the call, else on the bus
 * from setEventBus, else on the default bus. Request paths: /tmp/team/http-paths.md.
 */
@NonNls
public class HttpManager extends Fragment {

    /**
     * Log tag for every request failure, re-authentication and no-network message below.
     */
    public static final String TAG = "net.HttpManager";

    /** Stored password mask that stands for "log in with the stored refresh token". */
    private static final String PASSWORD_MASK = "********";

    /**
     * Used only by callers of the public createNewAsyncHttpClient; send and the login methods
     * build their own clients through the private overload, so they never touch this client's
     * headers.
     */
    private static AsyncHttpClient asyncHttpClient;

    /**
     * Bus for results when a call passes none; null until setEventBus is called, in which case
     * bus() falls back to EventBus.getDefault().
     */
    private EventBus httpEventBus;

    /** Handles a 2xx body; an exception it throws is reported as FAILURE. */
    private interface ResponseProcessor {
        /**
         * bus is the one send has already resolved, so a processor posts straight to it; a throw
         * here, such as a JSONException from a malformed body or a Gson parse error, becomes a
         * FAILURE event with an empty payload.
         */
        void process(EventBus bus, byte[] response) throws Exception;
    }

    /**
     * Returns a single static client, as HttpManagerD2S does: on reuse all headers are cleared and
     * the defaults re-added, so the caller's own Authorization header does not pile up.
     */
    public static AsyncHttpClient createNewAsyncHttpClient() {
        // Lazy creation: the first call builds the client with 2 retries and a 60000 ms timeout,
        // and every later call resets its headers instead of building a new one.
        if (asyncHttpClient == null)
            asyncHttpClient = createNewAsyncHttpClient(2, 60000);
        else {
            // Removing all headers also drops the defaults, which is why they are added back right
            // after.
            asyncHttpClient.removeAllHeaders();
            HttpManagerD2S.addDefaultHeaders(asyncHttpClient);
        }
        return asyncHttpClient;
    }

    /** A fresh client as HttpManagerD2S builds it; own requests each get one, so their headers never mix. */
    private static AsyncHttpClient createNewAsyncHttpClient(int retry, int timeout) {
        return HttpManagerD2S.createNewAsyncHttpClient(retry, timeout);
    }

    /**
     * Replaces the bus on every call: a retained instance still holds the previous activity's bus.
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

    // ---------------------------------------------------------------------------------------
    // Addresses. The system property qualaza.api.url points every server at one host; unset, the
    // device build's hosts are used.

    private static String api(String path) {
        // The property is read on every call, so setting it at run time redirects later requests
        // too; path is appended as is and must start with a slash, as every caller's path does.
        return System.getProperty("qualaza.api.url", BuildConfig.API_URL) + path;
    }

    private static String gateway(String path) {
        // Unlike api, the fallback here is a fixed gateway host rather than a build value, so only
        // with the property set do both kinds of request go to one host.
        return System.getProperty("qualaza.api.url", "https://v2.api.fleet-gateway.example") + path;
    }

    /**
     * Percent-encodes one path segment: URLEncoder produces form encoding, so its '+' for a space
     * becomes %20, e.g. "AB 12/3" turns into "AB%2012%2F3" and the slash can no longer split the
     * path; a literal plus is already %2B, so the replace touches spaces only. null becomes an
     * empty segment.
     */
    private static String enc(String segment) {
        try {
            return URLEncoder.encode(segment == null ? "" : segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is one of the charsets every Java platform must support, so this branch, which
            // returns the raw segment, is not reached in practice.
            return segment;
        }
    }

    /**
     * Stored selections are encoded here so the path builders can concatenate them directly; an
     * unset value gives an empty segment, e.g. "/vehicles/" with nothing after it.
     */
    private static String selectedVehicle() {
        return enc(AppConf.getString("selectedvehicle", ""));
    }

    private static String selectedUser() {
        return enc(AppConf.getString("selecteduser", ""));
    }

    /**
     * The device UUID as a path segment, used by updateMaster and the push registration paths.
     */
    private static String uuid() {
        return enc(AppConf.getString("AppConf_UUID", ""));
    }

    /**
     * Decodes a body as UTF-8; a null body becomes "", so failure payloads and the raw-text events
     * never carry null.
     */
    private static String text(byte[] response) {
        try {
            return response == null ? "" : new String(response, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Serializes the map with a new Gson instance each time and marks it application/json; used
     * for the settings endpoints that take a {"value": ...} body.
     */
    private static HttpEntity json(Map<String, Object> body) {
        return new StringEntity(new Gson().toJson(body), ContentType.APPLICATION_JSON);
    }

    private static String withQuery(String url, RequestParams query) {
        // Puts the fields into the address itself, for calls whose server reads them from the
        // query string, e.g. not_master in updateMaster, alongside or instead of a form body.
        return AsyncHttpClient.getUrlWithQueryString(true, url, query);
    }

    /** The explicit bus wins, then the one from setEventBus, then the default bus. */
    private EventBus bus(EventBus explicit) {
        // Resolved when the answer arrives, not when the request is sent, so a setEventBus made in
        // between redirects the result to the new bus.
        if (explicit != null) return explicit;
        return httpEventBus != null ? httpEventBus : EventBus.getDefault();
    }

    /** Form fields every D2S-family request carries (see HttpManagerD2S). */
    private static RequestParams d2sParams() {
        // Built anew for every request, so the current AppConf values are read each time.
        RequestParams params = new RequestParams();
        params.put("loginNev", AppConf.getString("d2suser", ""));
        params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
        // The locale is fixed, not taken from the device settings.
        params.put("loc", "hu_HU");
        params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));
        // The gateway token is added only when the stored app name equals one fixed value; for any
        // other app name the field is left out.
        if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))
            params.put("gw_access_token", "" + AppConf.getString("gw_access_token", ""));
        return params;
    }

    // ---------------------------------------------------------------------------------------
    // Transport

    /**
     * Sends one request with the Authorization token (and GWAuthorization for the D2S family).
     * With no network only postNoNet reports. On 401 or 403 it re-authenticates once and repeats
     * the request; a second 401 or 403 is reported as FAILURE. Callbacks run on the main thread,
     * so callers on worker threads (with or without a looper) get their events too.
     */
    private void send(final String method, final String url, final RequestParams params, final HttpEntity body,
                      final boolean d2s, final EventBus explicitBus, final String sourceTag, final EventTypeEnum type,
                      final ResponseProcessor processor, final boolean retried) {
        // Checked before a client is built, so without a connection no request and no
        // re-authentication happen; the FAILURE is posted synchronously on the calling thread.
        if (!MyApplication.getNetworkUtil().isConnected()) {
            postNoNet(explicitBus, sourceTag, type);
            return;
        }

        // A fresh client per request rather than the shared static one, so the headers added next
        // belong to this request only and concurrent requests can't overwrite each other's.
        AsyncHttpClient client = createNewAsyncHttpClient(2, 60000);
        // Read at send time, so the repeat after re-authentication below carries the token that
        // the login answer stored.
        String token = AppConf.getString("AppConf_AccessToken", "");
        client.addHeader("Authorization", token);
        // D2S-family calls send the same token a second time under GWAuthorization.
        if (d2s)
            client.addHeader("GWAuthorization", token);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The processor may post several events, as getTracks_new does, or none at all
                    // if it throws before posting.
                    processor.process(bus(explicitBus), response);
                } catch (Exception e) {
                    // Any Exception from the processor ends here; the FAILURE payload is empty,
                    // not the body text.
                    Log.e(TAG, method + " " + url + ": " + e);
                    bus(explicitBus).post(new Event(sourceTag, type, EventResultTypeEnum.FAILURE, ""));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                Log.e(TAG, method + " " + url + " -> " + statusCode);
                // retried is false on the first attempt, so e.g. a 401 leads to one token refresh
                // and a resend with retried true; if that resend gets 401 or 403 again, this
                // condition fails and the else branch reports FAILURE with the body text. Every
                // other status goes straight to FAILURE.
                if ((statusCode == 401 || statusCode == 403) && !retried) {
                    Log.i(TAG, "Token expired");
                    // The refresh answer goes only to this handler and the first argument only
                    // shapes a log line, so screens see just the outcome of the original request,
                    // under its own type.
                    authenticateAppAndUserAgain("authenticateappanduseragain", new EventBus(), sourceTag, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // Its events go to a new EventBus that nothing here subscribes to;
                            // when it returns true the identical request is sent again with
                            // retried set, so a further 401 or 403 cannot loop.
                            if (new JsonProcessor(new EventBus()).processAuthenticationAppAndUserLinear(sourceTag, response)) {
                                send(method, url, params, body, d2s, explicitBus, sourceTag, type, processor, true);
                            } else {
                                // A refused refresh answer is reported as FAILURE of the original
                                // request type, with an empty payload.
                                bus(explicitBus).post(new Event(sourceTag, type, EventResultTypeEnum.FAILURE, ""));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                            // Any HTTP error from the token endpoint itself also ends the original
                            // request with FAILURE and an empty payload.
                            bus(explicitBus).post(new Event(sourceTag, type, EventResultTypeEnum.FAILURE, ""));
                        }
                    });
                } else {
                    // The payload is the body text, or the ERROR_WRONG_OLDPASS marker that
                    // failurePayload picks.
                    bus(explicitBus).post(new Event(sourceTag, type, EventResultTypeEnum.FAILURE, failurePayload(type, statusCode, response)));
                }
            }
        };

        // Any method string other than GET, DELETE or PUT is sent as POST.
        if ("GET".equals(method)) {
            client.get(url, params, handler);
        } else if ("DELETE".equals(method)) {
            // Every DELETE in this class passes null params, so only the path says what is
            // deleted.
            client.delete(null, url, null, params, handler);
        } else if ("PUT".equals(method)) {
            // For PUT, and for POST below, a JSON body wins over params: when body is set, params
            // are not sent at all.
            if (body != null) client.put(null, url, body, "application/json", handler);
            else client.put(url, params, handler);
        } else {
            if (body != null) client.post(null, url, body, "application/json", handler);
            else client.post(url, params, handler);
        }
    }

    /** The body text; a rejected current password (422) is reported as ERROR_WRONG_OLDPASS. */
    private static Object failurePayload(EventTypeEnum type, int statusCode, byte[] response) {
        // Example: a 422 on HTTP_CHANGEUSERPASSWORD gives ERROR_WRONG_OLDPASS, while a 422 on any
        // other type, or a 400 on the password change, gives the body text.
        if (type == EventTypeEnum.HTTP_CHANGEUSERPASSWORD && statusCode == 422)
            return "ERROR_WRONG_OLDPASS";
        return text(response);
    }

    private void get(String sourceTag, EventTypeEnum type, String url, RequestParams query, ResponseProcessor processor) {
        // Plain GETs use the instance or default bus and no D2S header; callers that need an
        // explicit bus call send directly, as getSettings does.
        send("GET", url, query, null, false, null, sourceTag, type, processor, false);
    }

    /** Posts OK with the given payload for any 2xx answer. */
    private static ResponseProcessor ok(final String sourceTag, final EventTypeEnum type, final Object payload) {
        // Ignores the body entirely, so any 2xx, even with an empty or non-JSON answer, is
        // reported as OK.
        return (bus, response) -> bus.post(new Event(sourceTag, type, EventResultTypeEnum.OK, payload));
    }

    /**
     * With no network the request is never sent: the outcome is reported as FAILURE of the
     * request's own type. Works on an instance with no bus (then on the default bus).
     */
    public void postNoNet(String sourceTag, EventTypeEnum type) {
        postNoNet(null, sourceTag, type);
    }

    private void postNoNet(EventBus explicitBus, String sourceTag, EventTypeEnum type) {
        Log.i(TAG, "no network: " + type);
        // The FAILURE has an empty payload, the same shape as a processor failure, so subscribers
        // can't tell the two apart by payload.
        bus(explicitBus).post(new Event(sourceTag, type, EventResultTypeEnum.FAILURE, ""));
    }

    // ---------------------------------------------------------------------------------------
    // Authentication

    private RequestParams tokenParams(String grantType, String username) {
        // Fields common to both grants sent to /oauth/access_token; the caller adds either
        // password or refresh_token.
        RequestParams params = new RequestParams();
        params.put("grant_type", grantType);
        params.put("client_id", BuildConfig.APPLICATION_ID);
        params.put("username", username);
        params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));
        params.put("device_id", AppConf.getString("AppConf_UUID", ""));
        params.put("scope", "");
        return params;
    }

    /**
     * Logs in with the password; the stored mask "********" together with a stored refresh token
     * logs in with that token. The result goes to the given bus (null: the instance bus). A
     * rejected login posts FAILURE with the server's error ("forceToV2" offers the new app); a
     * locked user, a missing VPN or an ambiguous user (HR code needed) use the Utils helpers.
     */
    public void authenticateAppAndUser(final EventBus bus, final String sourceTag, String username, String password) {
        // Unlike send, no network here is reported under HTTP_NONET rather than as a failure of
        // the login's own type.
        if (!MyApplication.getNetworkUtil().isConnected()) {
            bus(bus).post(new Event(sourceTag, EventTypeEnum.HTTP_NONET, EventResultTypeEnum.FAILURE, ""));
            return;
        }
        String refreshToken = AppConf.getString("AppConf_RefreshToken", "");
        RequestParams params;
        // Example: the password "********" with a stored refresh token sends a refresh_token
        // grant; the same mask with no stored token falls through to a password grant that carries
        // the mask as the password.
        if (PASSWORD_MASK.equals(password) && refreshToken != null && !refreshToken.isEmpty()) {
            params = tokenParams("refresh_token", username);
            params.put("refresh_token", refreshToken);
        } else {
            params = tokenParams("password", username);
            params.put("password", password);
        }

        // A fresh client with no Authorization header, since this endpoint is what issues the
        // token; the login bypasses send, so a 401 here is not refreshed and retried.
        createNewAsyncHttpClient(2, 60000).post(api("/oauth/access_token"), params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Parsing, and any event for a successful login, are left to
                // processAuthenticationAppAndUser on the resolved bus.
                new JsonProcessor(bus(bus)).processAuthenticationAppAndUser(sourceTag, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                String error = text(response);
                try {
                    // The server's "error" field is used when the body is JSON, e.g.
                    // {"error":"user_locked"} gives user_locked; a non-JSON body, or JSON without
                    // that field, keeps the raw text.
                    error = new JSONObject(error).optString("error", error);
                } catch (Exception notJson) {
                }
                // These three cases call the Utils helpers instead of posting, so no event for
                // this login reaches the bus.
                if ("user_locked".equals(error)) {
                    Utils.userLocked();
                } else if ("no_vpn".equals(error)) {
                    Utils.noVPN();
                } else if ("more_user".equals(error)) {
                    Utils.moreUser();
                } else {
                    bus(bus).post(new Event(sourceTag, EventTypeEnum.HTTP_AUTHENTICATEAPPANDUSER, EventResultTypeEnum.FAILURE, error));
                }
            }
        });
    }

    /**
     * Asks for a new token with the stored refresh token. The raw answer goes to the caller's
     * handler, which stores it (processAuthenticationAppAndUserLinear) and repeats its request.
     */
    public void authenticateAppAndUserAgain(String tag, EventBus bus, String sourceTag, AsyncHttpResponseHandler handler) {
        // Uses the stored user name and refresh token, not any argument, and makes no network
        // check; its only caller, send's failure handler, runs after send has checked.
        RequestParams params = tokenParams("refresh_token", AppConf.getString("AppConf_UserName", ""));
        params.put("refresh_token", AppConf.getString("AppConf_RefreshToken", ""));
        Log.i(TAG, tag + " for " + sourceTag);
        createNewAsyncHttpClient(2, 60000).post(api("/oauth/access_token"), params, handler);
    }

    /** Stores the gateway token of a gateway login answer and reports HTTP_GATEWAY_AUTH. */
    private ResponseProcessor gatewayToken(final String sourceTag, final AsyncHttpResponseHandler handler) {
        // access_token must be in the answer, else getString throws and send reports FAILURE with
        // nothing stored.
        return (bus, response) -> {
            AppConf.putString("gw_access_token", new JSONObject(text(response)).getString("access_token"));
            // The token is stored before the handler sees the raw answer, given status 200 and no
            // headers; the OK event is posted last.
            if (handler != null) handler.onSuccess(200, null, response);
            bus.post(new Event(sourceTag, EventTypeEnum.HTTP_GATEWAY_AUTH, EventResultTypeEnum.OK, ""));
        };
    }

    /**
     * Goes through send, so the request also carries the app's Authorization token and gets the
     * 401/403 refresh; success is posted as HTTP_GATEWAY_AUTH by gatewayToken.
     */
    public void authenticateGateway(EventBus bus, String sourceTag, String username, String password, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        send("POST", gateway("/auth/login"), params, null, false, bus, sourceTag, EventTypeEnum.HTTP_GATEWAY_AUTH, gatewayToken(sourceTag, handler), false);
    }

    public void getSMSToken(String sourceTag, String username, String hrCode, String fixToken) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("hrcode", hrCode);
        params.put("fix_token", fixToken);
        // Any 2xx is reported as OK with an empty payload; the answer body is not read.
        send("POST", gateway("/auth/sms-token"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_GETSMSTOKEN,
                ok(sourceTag, EventTypeEnum.HTTP_GETSMSTOKEN, ""), false);
    }

    public void authenticateGatewaySMS(String sourceTag, String username, String hrCode, String smsToken) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("hrcode", hrCode);
        params.put("sms_token", smsToken);
        // Same result handling as authenticateGateway: the stored gateway token is replaced and
        // HTTP_GATEWAY_AUTH posted, here with no handler.
        send("POST", gateway("/auth/sms-login"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_GATEWAY_AUTH, gatewayToken(sourceTag, null), false);
    }

    /** Ends the gateway session; nobody waits for an event, a handler given gets the answer. */
    public void logoutGateway(String sourceTag, AsyncHttpResponseHandler handler) {
        // Without network nothing happens: the gateway token is kept, and no event or handler call
        // is made.
        if (!MyApplication.getNetworkUtil().isConnected())
            return;
        RequestParams params = new RequestParams();
        params.put("gw_access_token", AppConf.getString("gw_access_token", ""));
        // Cleared locally right after being copied into the request, so the app forgets the token
        // even if the logout request fails.
        AppConf.putString("gw_access_token", "");
        AsyncHttpClient client = createNewAsyncHttpClient(2, 60000);
        client.addHeader("Authorization", AppConf.getString("AppConf_AccessToken", ""));
        // With no handler given, a no-op handler only logs failures.
        client.post(gateway("/auth/logout"), params, handler != null ? handler : new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                Log.e(TAG, sourceTag + " logoutGateway -> " + statusCode);
            }
        });
    }

    /** The vehicles the user may drive or manage, posted as a JSONObject with a "data" array. */
    public void checkManager(final String sourceTag, String username) {
        get(sourceTag, EventTypeEnum.HTTP_CHECKMANAGER, api("/v3/users/" + enc(username) + "/managed-vehicles"), null,
                (bus, response) -> bus.post(new Event(sourceTag, EventTypeEnum.HTTP_CHECKMANAGER, EventResultTypeEnum.OK, new JSONObject(text(response)))));
    }

    /** Fire and forget: works on a bare instance with no bus. */
    public void sendMobileLog(String text) {
        // Logs are dropped without network; nothing is queued or retried.
        if (!MyApplication.getNetworkUtil().isConnected())
            return;
        RequestParams params = new RequestParams();
        params.put("text", text);
        params.put("device_id", AppConf.getString("AppConf_UUID", ""));
        params.put("username", AppConf.getString("AppConf_UserName", ""));
        // Built by hand rather than through send, so a 401 is only logged, never refreshed.
        AsyncHttpClient client = createNewAsyncHttpClient(2, 60000);
        client.addHeader("Authorization", AppConf.getString("AppConf_AccessToken", ""));
        client.post(api("/mobile-log"), params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                Log.e(TAG, "sendMobileLog -> " + statusCode);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // D2S family (base /flotta/d2s, fields as in HttpManagerD2S)

    public void getVallalat(final String sourceTag) {
        // The fields from d2sParams travel as a form body, and d2s true makes send add the
        // GWAuthorization header.
        send("POST", api("/flotta/d2s/getVallalatok"), d2sParams(), null, true, null, sourceTag, EventTypeEnum.HTTP_GETVALLALAT,
                (bus, response) -> new JsonProcessor(bus).processGetVallalat(sourceTag, response, EventTypeEnum.HTTP_GETVALLALAT), false);
    }

    public void getHasznaltJarmuvek(final String sourceTag) {
        // Same form fields and headers as getVallalat; only the path, parser and event type
        // differ.
        send("POST", api("/flotta/d2s/getHasznaltJarmuvek"), d2sParams(), null, true, null, sourceTag, EventTypeEnum.HTTP_GETHASZNALTJARMUVEK,
                (bus, response) -> new JsonProcessor(bus).processGetHasznaltjarmuvek(sourceTag, response, EventTypeEnum.HTTP_GETHASZNALTJARMUVEK), false);
    }

    public void getHelyettesitok(final String sourceTag) {
        send("POST", api("/flotta/d2s/getHelyettesitok"), d2sParams(), null, true, null, sourceTag, EventTypeEnum.HTTP_GETHELYETTESITOK,
                (bus, response) -> new JsonProcessor(bus).processGetHelyettesek(sourceTag, response, EventTypeEnum.HTTP_GETHELYETTESITOK), false);
    }

    // ---------------------------------------------------------------------------------------
    // Session data

    /** User, dashboard, vehicle, terminal and settings of the selected ids in one answer. */
    public void getAllData(final String sourceTag) {
        // The ids go into the query as stored, left for the library to encode, while the user id
        // is already encoded into the path by selectedUser.
        RequestParams query = new RequestParams();
        query.put("vehicle_id", AppConf.getString("selectedvehicle", ""));
        query.put("terminal_id", AppConf.getString("selectedterminal", ""));
        get(sourceTag, EventTypeEnum.HTTP_GETALLDATA, api("/v3/users/" + selectedUser() + "/all-data"), query,
                (bus, response) -> new JsonProcessor(bus).processAllData(sourceTag, EventTypeEnum.HTTP_GETALLDATA, response));
    }

    /**
     * The terminal id comes from AppConf; with none stored the request goes to "/terminals/" with
     * an empty segment.
     */
    public void getCurrentTerminal(final String sourceTag, boolean background) {
        get(sourceTag, EventTypeEnum.HTTP_GETCURRENTTERMINAL, api("/terminals/" + enc(AppConf.getString("selectedterminal", ""))), null,
                (bus, response) -> new JsonProcessor(bus).processTerminal(sourceTag, response, EventTypeEnum.HTTP_GETCURRENTTERMINAL));
    }

    /**
     * The vehicle is always the stored selection, as in every path built with selectedVehicle, so
     * the selection must change before the call to load another vehicle.
     */
    public void getCurrentVehicles(final String sourceTag) {
        get(sourceTag, EventTypeEnum.HTTP_GETCURRENTVEHICLES, api("/vehicles/" + selectedVehicle()), null,
                (bus, response) -> new JsonProcessor(bus).processVehicles(sourceTag, response, EventTypeEnum.HTTP_GETCURRENTVEHICLES));
    }

    public void getCurrentUser(final String sourceTag) {
        get(sourceTag, EventTypeEnum.HTTP_GETCURRENTUSER, api("/users/" + selectedUser()), null,
                (bus, response) -> new JsonProcessor(bus).processUser(sourceTag, response, EventTypeEnum.HTTP_GETCURRENTUSER));
    }

    /**
     * Takes an explicit bus so the settings can reach a subscriber other than the instance bus; b
     * in the lambda is that resolved bus.
     */
    public void getSettings(EventBus bus, final String sourceTag) {
        send("GET", api("/settings"), null, null, false, bus, sourceTag, EventTypeEnum.HTTP_GETSETTINGS,
                (b, response) -> new JsonProcessor(b).processSettings(sourceTag, response), false);
    }

    /**
     * Fetches the user resource under /v3, not /users as getCurrentUser does, and hands it to the
     * settings parser.
     */
    public void getUserSettings(EventBus bus, final String sourceTag) {
        send("GET", api("/v3/users/" + selectedUser()), null, null, false, bus, sourceTag, EventTypeEnum.HTTP_GETUSERSETTINGS,
                (b, response) -> new JsonProcessor(b).processGetUserSettings(sourceTag, response), false);
    }

    public void getCurrentDashBoard(final String sourceTag, String userId, boolean background) {
        get(sourceTag, EventTypeEnum.HTTP_GETCURRENTDASHBOARD, api("/v3/users/" + enc(userId) + "/dashboard"), null,
                (bus, response) -> new JsonProcessor(bus).processDashBoard(sourceTag, EventTypeEnum.HTTP_GETCURRENTDASHBOARD, response));
    }

    /**
     * Same request as getCurrentDashBoard; only the event type differs, so subscribers can tell a
     * background refresh from a foreground load.
     */
    public void getCurrentDashBoardBackground(final String sourceTag, String userId, boolean background) {
        get(sourceTag, EventTypeEnum.HTTP_GETCURRENTDASHBOARDBACKGROUND, api("/v3/users/" + enc(userId) + "/dashboard"), null,
                (bus, response) -> new JsonProcessor(bus).processDashBoard(sourceTag, EventTypeEnum.HTTP_GETCURRENTDASHBOARDBACKGROUND, response));
    }

    public void getCurrentInsurance(EventBus bus, final String sourceTag) {
        // Explicit bus as in getSettings; the insurances are always those of the selected vehicle.
        send("GET", api("/vehicles/" + selectedVehicle() + "/insurances"), null, null, false, bus, sourceTag, EventTypeEnum.HTTP_GETINSURANCE,
                (b, response) -> new JsonProcessor(b).processInsurance(sourceTag, EventTypeEnum.HTTP_GETINSURANCE, response), false);
    }

    // ---------------------------------------------------------------------------------------
    // Vehicle

    /** Stores the vehicle's time zone id under AppConf "timezone", which the screens read. */
    public void getTimeZone(EventBus bus, final String sourceTag) {
        send("GET", api("/vehicles/" + selectedVehicle() + "/timezone"), null, null, false, bus, sourceTag, EventTypeEnum.HTTP_GETTIMEZONE, (b, response) -> {
            // timezone must be in the answer, else getString throws and FAILURE is posted with
            // nothing stored; on success the id is both stored and sent as the payload.
            String timezone = new JSONObject(text(response)).getString("timezone");
            AppConf.putString("timezone", timezone);
            b.post(new Event(sourceTag, EventTypeEnum.HTTP_GETTIMEZONE, EventResultTypeEnum.OK, timezone));
        }, false);
    }

    public void setTimezone(final String sourceTag, String vehicleId, final String timezoneId) {
        RequestParams params = new RequestParams();
        params.put("timezone", timezoneId);
        send("PUT", api("/vehicles/" + enc(vehicleId) + "/timezone"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_SETTIMEZONE, (bus, response) -> {
            // Stores the requested id, not one read from the answer, which is never parsed; a 2xx
            // is enough.
            AppConf.putString("timezone", timezoneId);
            bus.post(new Event(sourceTag, EventTypeEnum.HTTP_SETTIMEZONE, EventResultTypeEnum.OK, timezoneId));
        }, false);
    }

    /** A stored start km is posted as HTTP_STARTKMRESULT (String); none as HTTP_GETSTARTKMRESULT. */
    public void getStartKM(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETSTARTKMRESULT, api("/vehicles/" + enc(vehicleId) + "/start-km"), null, (bus, response) -> {
            JSONObject json = new JSONObject(text(response));
            // isNull is true both for a JSON null and for a missing key, so {} and {"km":null}
            // both give "" and the HTTP_GETSTARTKMRESULT branch, while {"km":"1200"} posts "1200"
            // as HTTP_STARTKMRESULT.
            String km = json.isNull("km") ? "" : json.getString("km");
            if (km.isEmpty())
                bus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETSTARTKMRESULT, EventResultTypeEnum.OK, ""));
            else
                bus.post(new Event(sourceTag, EventTypeEnum.HTTP_STARTKMRESULT, EventResultTypeEnum.OK, km));
        });
    }

    /**
     * Shares HTTP_SETSTARTKMRESULT with setPLusStartKM; this one's payload is always "", the
     * other's an ExtraRouteResponse.
     */
    public void setStartKM(String sourceTag, String vehicleId, String km) {
        RequestParams params = new RequestParams();
        params.put("km", km);
        send("POST", api("/vehicles/" + enc(vehicleId) + "/start-km"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_SETSTARTKMRESULT,
                ok(sourceTag, EventTypeEnum.HTTP_SETSTARTKMRESULT, ""), false);
    }

    /** An extra km correction for a date; "forced" resends one the server first questioned. */
    public void setPLusStartKM(final String sourceTag, String vehicleId, String date, String km, boolean forced) {
        RequestParams params = new RequestParams();
        params.put("date", date);
        params.put("km", km);
        // forced travels as "1" or "0", not as true or false.
        params.put("forced", forced ? "1" : "0");
        // The answer is mapped onto ExtraRouteResponse with Gson; a body that is not valid JSON
        // for that class makes Gson throw, which send reports as FAILURE.
        send("POST", api("/vehicles/" + enc(vehicleId) + "/extra-route"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_SETSTARTKMRESULT,
                (bus, response) -> bus.post(new Event(sourceTag, EventTypeEnum.HTTP_SETSTARTKMRESULT, EventResultTypeEnum.OK,
                        new Gson().fromJson(text(response), ExtraRouteResponse.class))), false);
    }

    public void getFuelCoefficient(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETFUELCOEFFICIENT, api("/vehicles/" + enc(vehicleId) + "/fuel-coefficient"), null,
                (bus, response) -> new JsonProcessor(bus).processFuelCoefficient(sourceTag, response));
    }

    /**
     * kmCurrent is sent as km_end, and dateFrom and dateTo as date_start and date_end.
     */
    public void putFuelCoefficient(final String sourceTag, String vehicleId, String kmStart, String kmCurrent, String fuel, String dateFrom, String dateTo) {
        RequestParams params = new RequestParams();
        params.put("km_start", kmStart);
        params.put("km_end", kmCurrent);
        params.put("fuel", fuel);
        params.put("date_start", dateFrom);
        params.put("date_end", dateTo);
        send("PUT", api("/vehicles/" + enc(vehicleId) + "/fuel-coefficient"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_PUTFUELCOEFFICIENT,
                (bus, response) -> new JsonProcessor(bus).processFuelCoefficientResult(sourceTag, response), false);
    }

    public void setDeviceSecurtiyStatus(final String sourceTag, String vehicleId, String status) {
        RequestParams query = new RequestParams();
        query.put("protection", status);
        // The new status goes in the query string of a PUT on the vehicle resource itself, with no
        // form body.
        send("PUT", withQuery(api("/vehicles/" + enc(vehicleId)), query), null, null, false, null, sourceTag, EventTypeEnum.HTTP_SETSECURITYSTATUS,
                (bus, response) -> new JsonProcessor(bus).processDeviceSecurityStatus(sourceTag, response), false);
    }

    /**
     * notMaster true gives up the master role of this device, false takes it. The payload echoes
     * it: true means "not master".
     */
    public void updateMaster(final String sourceTag, final boolean notMaster) {
        RequestParams query = new RequestParams();
        // not_master travels as "1" or "0" in the query, while the device id appears both in the
        // path, through uuid, and as a form field.
        query.put("not_master", notMaster ? "1" : "0");
        RequestParams params = new RequestParams();
        params.put("device_id", AppConf.getString("AppConf_UUID", ""));
        // The event payload is the Boolean argument itself, not anything read from the answer.
        send("POST", withQuery(api("/vehicles/" + selectedVehicle() + "/set-master/" + uuid()), query), params, null, false, null, sourceTag,
                EventTypeEnum.HTTP_SETMASTER, ok(sourceTag, EventTypeEnum.HTTP_SETMASTER, notMaster), false);
    }

    public void postRoutes(final String sourceTag, String routeType, String dateTime) {
        RequestParams query = new RequestParams();
        query.put("route_type", routeType);
        query.put("date", dateTime);
        // route_type and date both go in the query string of a body-less POST; the vehicle is
        // always the selected one.
        send("POST", withQuery(api("/v3/vehicles/" + selectedVehicle() + "/routes"), query), null, null, false, null, sourceTag, EventTypeEnum.HTTP_POSTROUTES,
                (bus, response) -> new JsonProcessor(bus).processPostRoutes(sourceTag, response), false);
    }

    /**
     * Both values are sent as given with no range check, e.g. a month of 13 reaches the server
     * unchanged.
     */
    private static RequestParams month(int year, int month) {
        RequestParams query = new RequestParams();
        query.put("year", year);
        query.put("month", month);
        return query;
    }

    public void getRoutes(final String sourceTag, int year, int month) {
        get(sourceTag, EventTypeEnum.HTTP_GETROUTES, api("/v3/vehicles/" + selectedVehicle() + "/routes"), month(year, month),
                (bus, response) -> new JsonProcessor(bus).processGetRoutes(sourceTag, response));
    }

    /**
     * Same path and query as getRoutes plus "/xls"; the answer goes to its own parser.
     */
    public void getRoutesXLS(final String sourceTag, int year, int month) {
        get(sourceTag, EventTypeEnum.HTTP_GETROUTESXLS, api("/v3/vehicles/" + selectedVehicle() + "/routes/xls"), month(year, month),
                (bus, response) -> new JsonProcessor(bus).processGetRoutesXLS(sourceTag, response));
    }

    public void getWifiSettings(final String sourceTag) {
        get(sourceTag, EventTypeEnum.HTTP_GETWIFISETTINGS, api("/vehicles/" + selectedVehicle() + "/wifi"), null,
                (bus, response) -> new JsonProcessor(bus).processGetWifiSettings(sourceTag, response, EventTypeEnum.HTTP_GETWIFISETTINGS));
    }

    /**
     * All three values go as a form body with PUT; timeout is a String and is sent as typed.
     */
    public void saveWifiSettings(String sourceTag, String ssid, String password, String timeout) {
        RequestParams params = new RequestParams();
        params.put("ssid", ssid);
        params.put("password", password);
        params.put("timeout", timeout);
        // Any 2xx is OK with an empty payload; the answer is not read.
        send("PUT", api("/vehicles/" + selectedVehicle() + "/wifi"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_SAVEWIFISETTINGS,
                ok(sourceTag, EventTypeEnum.HTTP_SAVEWIFISETTINGS, ""), false);
    }

    public void getAlerts(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETALERTS, api("/vehicles/" + enc(vehicleId) + "/alerts"), null,
                (bus, response) -> new JsonProcessor(bus).processAlerts(sourceTag, EventTypeEnum.HTTP_GETALERTS, response));
    }

    public void getOBDCategories(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETOBDCATEGORIES, api("/vehicles/" + enc(vehicleId) + "/obd/categories"), null,
                (bus, response) -> new JsonProcessor(bus).processOBDCategories(sourceTag, EventTypeEnum.HTTP_GETOBDCATEGORIES, response));
    }

    /** The device's logbook settings; the parser stores the logbook driver name. */
    public void getDeviceSettings(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETDEVICESETTINGS, api("/vehicles/" + enc(vehicleId) + "/settings"), null,
                (bus, response) -> new JsonProcessor(bus).processDeviceSettings(sourceTag, response));
    }

    /** The logbook driver name kept on the device. */
    public void postRouteName(final String sourceTag, String vehicleId, String name) {
        // Sent as JSON {"value": name} rather than a form; the setting key is part of the path.
        Map<String, Object> body = new HashMap<>();
        body.put("value", name);
        send("PUT", api("/vehicles/" + enc(vehicleId) + "/settings/logbook.drivers.name"), null, json(body), false, null, sourceTag,
                EventTypeEnum.HTTP_POSTROUTENAME, (bus, response) -> new JsonProcessor(bus).processPostRouteName(sourceTag, response), false);
    }

    /** Note the order: the bus first and the tag last. */
    public void cancelAlarm(EventBus bus, String vehicleId, String alertId, String sourceTag) {
        // A 2xx with any body is OK with an empty payload; the alert id is not echoed back.
        send("DELETE", api("/vehicles/" + enc(vehicleId) + "/alerts/" + enc(alertId)), null, null, false, bus, sourceTag, EventTypeEnum.HTTP_CANCELALARM,
                ok(sourceTag, EventTypeEnum.HTTP_CANCELALARM, ""), false);
    }

    // ---------------------------------------------------------------------------------------
    // User settings, account, emergency numbers

    private void putUserSetting(final String sourceTag, String settingId, Object value, EventTypeEnum type, ResponseProcessor processor) {
        Map<String, Object> body = new HashMap<>();
        // Every value is turned into text, e.g. 15 minutes becomes {"value":"15"} and
        // postLogbookEnabled(true) becomes {"value":"1"}.
        body.put("value", String.valueOf(value));
        // The setting key goes into the path without enc, so it must be URL-safe, as the fixed
        // keys below, with only letters, dots and underscores, are.
        send("PUT", api("/v3/users/" + selectedUser() + "/settings/" + settingId), null, json(body), false, null, sourceTag, type, processor, false);
    }

    public void postAutoProtectionTimeOut(final String sourceTag, int minutes) {
        putUserSetting(sourceTag, "autoprotection.timeout", minutes, EventTypeEnum.HTTP_POSTAUTOPROTECTIONTIMEOUT,
                (bus, response) -> new JsonProcessor(bus).processPostAutoProtectiontimeOut(sourceTag, response));
    }

    public void postMessageSettings(final String sourceTag, int config) {
        // config is sent as its decimal text.
        putUserSetting(sourceTag, "notifications.allowed_push_types", config, EventTypeEnum.HTTP_POSTMESSAGESETTINGS,
                (bus, response) -> new JsonProcessor(bus).processPostMessageSettings(sourceTag, response));
    }

    public void postDefaultRoute(final String sourceTag, String routeType) {
        putUserSetting(sourceTag, "logbook.default_route_type", routeType, EventTypeEnum.HTTP_POSTDEFAULTROUTE,
                (bus, response) -> new JsonProcessor(bus).processPostDefaultRoute(sourceTag, response));
    }

    public void postLogbookEnabled(final String sourceTag, boolean enabled) {
        putUserSetting(sourceTag, "logbook.enabled", enabled ? 1 : 0, EventTypeEnum.HTTP_POSTLOGBOOKENABLED,
                (bus, response) -> new JsonProcessor(bus).processLogbookEnabled(sourceTag, response));
    }

    public void changeUserEmail(final String sourceTag, String newEmail) {
        RequestParams params = new RequestParams();
        params.put("email", newEmail);
        // Email goes as a form field of a PUT on the user; the answer goes to the parser shared
        // with the password change, told apart by event type.
        send("PUT", api("/users/" + selectedUser()), params, null, false, null, sourceTag, EventTypeEnum.HTTP_CHANGEUSEREMAIL,
                (bus, response) -> new JsonProcessor(bus).processchangeUserDatas(sourceTag, EventTypeEnum.HTTP_CHANGEUSEREMAIL, response), false);
    }

    public void changeUserPassword(final String sourceTag, String newPassword, String currentPassword) {
        RequestParams params = new RequestParams();
        params.put("password", newPassword);
        params.put("current_password", currentPassword);
        // On a 422 the FAILURE payload becomes ERROR_WRONG_OLDPASS through failurePayload; other
        // failures carry the body text.
        send("PUT", api("/users/" + selectedUser() + "/password"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_CHANGEUSERPASSWORD,
                (bus, response) -> new JsonProcessor(bus).processchangeUserDatas(sourceTag, EventTypeEnum.HTTP_CHANGEUSERPASSWORD, response), false);
    }

    public void passwordResetRequest(final String sourceTag, String username, String email) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("email", email);
        // Username and email both travel in the form; the answer is parsed, not just
        // status-checked.
        send("POST", api("/password/reset"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_PASSWORDRESET,
                (bus, response) -> new JsonProcessor(bus).processPasswordReset(sourceTag, response), false);
    }

    /** Sets a new password with the token a reset request gave. */
    public void passwordTokenReset(final String sourceTag, String token, String password) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("password", password);
        send("POST", api("/password/new"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_PASSWORDRESETTOKEN,
                (bus, response) -> new JsonProcessor(bus).processPasswordTokenReset(sourceTag, response), false);
    }

    private static RequestParams callParams(String name, String number, ArrayList<String> options, int icon, boolean system) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("number", number);
        // options is passed as a list and left to RequestParams to encode.
        params.put("options", options);
        params.put("icon", icon);
        // system travels as "1" or "0", and icon as a number.
        params.put("system", system ? "1" : "0");
        return params;
    }

    public void putEmergencyCall(final String sourceTag, String name, String number, ArrayList<String> options, int icon, boolean system) {
        // Adding uses POST on the collection, modifying uses PUT with the id; both share
        // callParams' fields and processEmergencyCall, with the event type telling them apart.
        send("POST", api("/users/" + selectedUser() + "/calls"), callParams(name, number, options, icon, system), null, false, null, sourceTag,
                EventTypeEnum.HTTP_ADDEMERGENCYCALL, (bus, response) -> new JsonProcessor(bus).processEmergencyCall(sourceTag, EventTypeEnum.HTTP_ADDEMERGENCYCALL, response), false);
    }

    public void modifyEmergencyCall(final String sourceTag, String id, String name, String number, ArrayList<String> options, int icon, boolean system) {
        send("PUT", api("/users/" + selectedUser() + "/calls/" + enc(id)), callParams(name, number, options, icon, system), null, false, null, sourceTag,
                EventTypeEnum.HTTP_MODIFYEMERGENCYCALL, (bus, response) -> new JsonProcessor(bus).processEmergencyCall(sourceTag, EventTypeEnum.HTTP_MODIFYEMERGENCYCALL, response), false);
    }

    public void deleteEmergencyCall(final String sourceTag, String id) {
        // Also parsed by processEmergencyCall, under the delete event type.
        send("DELETE", api("/users/" + selectedUser() + "/calls/" + enc(id)), null, null, false, null, sourceTag,
                EventTypeEnum.HTTP_DELETEEMERGENCYCALL, (bus, response) -> new JsonProcessor(bus).processEmergencyCall(sourceTag, EventTypeEnum.HTTP_DELETEEMERGENCYCALL, response), false);
    }

    public void sendMail(String sourceTag, String text) {
        RequestParams params = new RequestParams();
        params.put("text", text);
        // Only the text is sent; the user comes from the selection, and the answer body is
        // ignored.
        send("POST", api("/users/" + selectedUser() + "/mail"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_SENDMAIL,
                ok(sourceTag, EventTypeEnum.HTTP_SENDMAIL, ""), false);
    }

    // ---------------------------------------------------------------------------------------
    // Maintenance

    public void getMaintenanceCategories(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETMANTENANCECATEGORIES, api("/vehicles/" + enc(vehicleId) + "/maintenance-categories"), null,
                (bus, response) -> new JsonProcessor(bus).processMaintenanceCategories(sourceTag, response));
    }

    public void getMaintenance(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETMAINTENANCE, api("/vehicles/" + enc(vehicleId) + "/maintenances"), null,
                (bus, response) -> new JsonProcessor(bus).processMaintenances(sourceTag, response));
    }

    private static RequestParams maintenanceParams(ArrayList<Integer> categoryIds, String message, int km, String date) {
        RequestParams params = new RequestParams();
        // categoryIds is a list field; km goes as maintenance_distance_value and date as
        // maintenance_at, both passed through as given.
        params.put("category", categoryIds);
        params.put("message", message);
        params.put("maintenance_distance_value", km);
        params.put("maintenance_at", date);
        return params;
    }

    public void insertMaintenance(final String sourceTag, String vehicleId, ArrayList<Integer> categoryIds, String message, int km, String date) {
        // Add and modify share one field set and one parser; modify only adds the maintenance id
        // to the path and uses PUT.
        send("POST", api("/vehicles/" + enc(vehicleId) + "/maintenances"), maintenanceParams(categoryIds, message, km, date), null, false, null, sourceTag,
                EventTypeEnum.HTTP_ADDMAINTENANCE, (bus, response) -> new JsonProcessor(bus).processMaintenance(sourceTag, EventTypeEnum.HTTP_ADDMAINTENANCE, response), false);
    }

    public void modifyMaintenance(final String sourceTag, String vehicleId, String maintenanceId, ArrayList<Integer> categoryIds, String message, int km, String date) {
        send("PUT", api("/vehicles/" + enc(vehicleId) + "/maintenances/" + enc(maintenanceId)), maintenanceParams(categoryIds, message, km, date), null, false, null,
                sourceTag, EventTypeEnum.HTTP_MODIFYMAINTENANCE,
                (bus, response) -> new JsonProcessor(bus).processMaintenance(sourceTag, EventTypeEnum.HTTP_MODIFYMAINTENANCE, response), false);
    }

    public void deleteMaintenance(String sourceTag, String vehicleId, String maintenanceId) {
        // The answer body is ignored; any 2xx is OK with an empty payload.
        send("DELETE", api("/vehicles/" + enc(vehicleId) + "/maintenances/" + enc(maintenanceId)), null, null, false, null, sourceTag,
                EventTypeEnum.HTTP_DELETEMAINTENANCE, ok(sourceTag, EventTypeEnum.HTTP_DELETEMAINTENANCE, ""), false);
    }

    // ---------------------------------------------------------------------------------------
    // Insurance

    public void getInsurers(final String sourceTag) {
        get(sourceTag, EventTypeEnum.HTTP_GETINSURERS, api("/insurers"), null,
                (bus, response) -> new JsonProcessor(bus).processInsurers(sourceTag, response));
    }

    /**
     * insurerId is an int, so it goes into the path without enc.
     */
    public void getInsurerForm(final String sourceTag, int insurerId) {
        get(sourceTag, EventTypeEnum.HTTP_GETINSURERFORM, api("/insurers/" + insurerId + "/form"), null,
                (bus, response) -> new JsonProcessor(bus).processInsurerForm(sourceTag, response));
    }

    public void checkVehicleInsuranceSupported(final String sourceTag) {
        get(sourceTag, EventTypeEnum.HTTP_CHECKVEHICLEINSURANCESUPPORTED, api("/vehicles/" + selectedVehicle() + "/insurance-supported"), null,
                (bus, response) -> new JsonProcessor(bus).processVehicleInsuranceSupported(sourceTag, response));
    }

    public void putInsurerForm(final String sourceTag, int insurerId, HashMap<String, String> formParams) {
        // The form map is copied into params first and vehicle_id added after, so a vehicle_id key
        // in formParams is replaced by the selected vehicle.
        RequestParams params = new RequestParams(formParams);
        params.put("vehicle_id", AppConf.getString("selectedvehicle", ""));
        send("POST", api("/insurers/" + insurerId + "/form"), params, null, false, null, sourceTag, EventTypeEnum.HTTP_PUTINSURERFORM,
                (bus, response) -> new JsonProcessor(bus).processPutInsurerForm(sourceTag, response), false);
    }

    public void getBehaviourData(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETBEHAVOURDATA, api("/vehicles/" + enc(vehicleId) + "/insurance-behaviour"), null,
                (bus, response) -> new JsonProcessor(bus).processBehavourData(sourceTag, response));
    }

    // ---------------------------------------------------------------------------------------
    // Statistics: V1 takes a year and a 1-based month, V2 a from/to date range.

    private static RequestParams range(String from, String to) {
        // The dates are sent as given; their format is left to the caller.
        RequestParams query = new RequestParams();
        query.put("from", from);
        query.put("to", to);
        return query;
    }

    /**
     * type is passed through so the mileage and mileages calls each post under their own event
     * type while sharing one parser.
     */
    private void statsMileage(final String sourceTag, final EventTypeEnum type, String vehicleId, String kind, RequestParams query) {
        get(sourceTag, type, api("/vehicles/" + enc(vehicleId) + "/statistics/" + kind), query,
                (bus, response) -> new JsonProcessor(bus).processStatsMileage(sourceTag, type, response));
    }

    public void getMilage(String sourceTag, String vehicleId, int year, int month) {
        statsMileage(sourceTag, EventTypeEnum.HTTP_GETMILEAGE, vehicleId, "mileage", month(year, month));
    }

    public void getMilageV2(String sourceTag, String vehicleId, String from, String to) {
        // Same path and event type as getMilage; only the query shape differs, so subscribers
        // can't tell V1 from V2 answers apart by type.
        statsMileage(sourceTag, EventTypeEnum.HTTP_GETMILEAGE, vehicleId, "mileage", range(from, to));
    }

    /** Other cars' figures, for comparison. */
    public void getMilages(String sourceTag, String vehicleId, int year, int month, int zoom) {
        RequestParams query = month(year, month);
        // zoom joins the month query, so year, month and zoom travel in one query string.
        query.put("zoom", zoom);
        statsMileage(sourceTag, EventTypeEnum.HTTP_GETMILEAGES, vehicleId, "mileages", query);
    }

    public void getMilagesV2(String sourceTag, String vehicleId, String from, String to, int zoom) {
        RequestParams query = range(from, to);
        query.put("zoom", zoom);
        statsMileage(sourceTag, EventTypeEnum.HTTP_GETMILEAGES, vehicleId, "mileages", query);
    }

    /**
     * Behaviour statistics share one path, parser and event type for both query shapes.
     */
    private void behaviors(final String sourceTag, String vehicleId, RequestParams query) {
        get(sourceTag, EventTypeEnum.HTTP_GETBEHAVIORS, api("/vehicles/" + enc(vehicleId) + "/statistics/behaviors"), query,
                (bus, response) -> new JsonProcessor(bus).processStatsBehavior(sourceTag, EventTypeEnum.HTTP_GETBEHAVIORS, response));
    }

    public void getBehaviors(String sourceTag, String vehicleId, int year, int month) {
        behaviors(sourceTag, vehicleId, month(year, month));
    }

    public void getBehaviorsV2(String sourceTag, String vehicleId, String from, String to) {
        behaviors(sourceTag, vehicleId, range(from, to));
    }

    /**
     * Only a month-based variant exists; zoom joins the year and month query.
     */
    public void getBehaviorIndex(final String sourceTag, String vehicleId, int year, int month, int zoom) {
        RequestParams query = month(year, month);
        query.put("zoom", zoom);
        get(sourceTag, EventTypeEnum.HTTP_GETBEHAVIORINDEX, api("/vehicles/" + enc(vehicleId) + "/statistics/behavior-index"), query,
                (bus, response) -> new JsonProcessor(bus).processBehaviorIndex(sourceTag, response));
    }

    // ---------------------------------------------------------------------------------------
    // Tracking

    public void getActualTracks(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETACTUALTRACKS, api("/vehicles/" + enc(vehicleId) + "/tracks/actual"), null,
                (bus, response) -> new JsonProcessor(bus).processTracks(sourceTag, response, EventTypeEnum.HTTP_GETACTUALTRACKS));
    }

    public void getTrackChanges(final String sourceTag, String vehicleId, String since) {
        RequestParams query = new RequestParams();
        // since is sent as given; the answer goes to the same parser as the actual tracks, under
        // its own type.
        query.put("since", since);
        get(sourceTag, EventTypeEnum.HTTP_GETTRACKCHANGES, api("/vehicles/" + enc(vehicleId) + "/tracks/changes"), query,
                (bus, response) -> new JsonProcessor(bus).processTracks(sourceTag, response, EventTypeEnum.HTTP_GETTRACKCHANGES));
    }

    /**
     * A queried period: the event points first (the screen clears the map for them), then the
     * matched routes and the raw routes, each as org.json arrays; nothing at all is HTTP_NO_DATA.
     */
    public void getTracks_new(final String sourceTag, String vehicleId, String from, String to) {
        get(sourceTag, EventTypeEnum.HTTP_GETQUERYTRACKS, api("/vehicles/" + enc(vehicleId) + "/tracks"), range(from, to), (bus, response) -> {
            JSONObject json = new JSONObject(text(response));
            JSONArray events = json.optJSONArray("events");
            JSONArray routes = json.optJSONArray("routes");
            JSONArray raw = json.optJSONArray("raw");
            // A missing events key becomes an empty array, so the OK event below never carries
            // null.
            if (events == null) events = new JSONArray();
            // Example: empty events, two routes and no raw key skip this branch, then post
            // HTTP_GETQUERYTRACKS with the empty events array and HTTP_GETQUERYTRACKS_GLI with the
            // routes, and nothing for raw.
            if ((events.length() == 0) && (routes == null || routes.length() == 0) && (raw == null || raw.length() == 0)) {
                bus.post(new Event(sourceTag, EventTypeEnum.HTTP_NO_DATA, EventResultTypeEnum.OK, ""));
                // HTTP_NO_DATA is then the only event; no HTTP_GETQUERYTRACKS follows.
                return;
            }
            // Posted even when empty as long as another array has items, keeping the events-first
            // order.
            bus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETQUERYTRACKS, EventResultTypeEnum.OK, events));
            if (routes != null && routes.length() > 0)
                bus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETQUERYTRACKS_GLI, EventResultTypeEnum.OK, routes));
            if (raw != null && raw.length() > 0)
                bus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETQUERYTRACKS_RAW, EventResultTypeEnum.OK, raw));
        });
    }

    // ---------------------------------------------------------------------------------------
    // Parking

    /** The raw answer text; it contains "true" while a parking is running. */
    public void getParkingInfo(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETPARKINGINFO, api("/vehicles/" + enc(vehicleId) + "/parking"), null,
                (bus, response) -> bus.post(new Event(sourceTag, EventTypeEnum.HTTP_GETPARKINGINFO, EventResultTypeEnum.OK, text(response))));
    }

    public void getParkingZones(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETPARKINGZONE, api("/vehicles/" + enc(vehicleId) + "/parking/zones"), null,
                (bus, response) -> new JsonProcessor(bus).processParkingZones(sourceTag, EventTypeEnum.HTTP_GETPARKINGZONE, response));
    }

    /**
     * Parsed by processParkingZones like the zones; the event type tells the two answers apart.
     */
    public void getParkingDetailInfo(final String sourceTag, String vehicleId) {
        get(sourceTag, EventTypeEnum.HTTP_GETPARKINGDTEAILINFO, api("/vehicles/" + enc(vehicleId) + "/parking/details"), null,
                (bus, response) -> new JsonProcessor(bus).processParkingZones(sourceTag, EventTypeEnum.HTTP_GETPARKINGDTEAILINFO, response));
    }

    // ---------------------------------------------------------------------------------------
    // Home control, push

    /** The user's own home-control address, requested as typed; the answer text is the payload. */
    public void callHCUrl(final String sourceTag, String url) {
        if (!MyApplication.getNetworkUtil().isConnected()) {
            // Posted through the public postNoNet, so it goes to the instance or default bus.
            postNoNet(sourceTag, EventTypeEnum.HTTP_HCURLRESULT);
            return;
        }
        // No retries and a 15000 ms timeout, with no token header added; the url is used exactly
        // as typed, without enc, and bypasses send, so a 401 is not refreshed.
        createNewAsyncHttpClient(0, 15000).get(url, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Any 2xx gives OK with the body text, on the instance or default bus.
                bus(null).post(new Event(sourceTag, EventTypeEnum.HTTP_HCURLRESULT, EventResultTypeEnum.OK, text(response)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                // Example: a 404 with body "x" gives the payload "404 x"; with no body it is "404
                // " with a trailing space.
                bus(null).post(new Event(sourceTag, EventTypeEnum.HTTP_HCURLRESULT, EventResultTypeEnum.FAILURE, "" + statusCode + " " + text(response)));
            }
        });
    }

    /**
     * Registers the stored push id (AppCond_PushId) for the selected vehicle and this device, and
     * records what was registered (pushreg, pushVehicle).
     */
    public void registerPushAtGoogle(final String sourceTag, FragmentActivity activity) {
        final String pushId = AppConf.getString("AppCond_PushId", "");
        final String vehicleId = AppConf.getString("selectedvehicle", "");
        // Without a stored push id no request is sent and FAILURE goes at once to the instance or
        // default bus.
        if (pushId == null || pushId.isEmpty()) {
            bus(null).post(new Event(sourceTag, EventTypeEnum.HTTP_REGISTERPUSH, EventResultTypeEnum.FAILURE, ""));
            return;
        }
        // The path carries the vehicle, this device's UUID and the push id; an empty vehicle
        // selection gives an empty segment.
        send("POST", api("/vehicles/" + enc(vehicleId) + "/set-push-id/" + uuid() + "/" + enc(pushId)), null, null, false, null, sourceTag,
                EventTypeEnum.HTTP_REGISTERPUSH, (bus, response) -> {
                    // Stored only after a 2xx and before the parser runs, with the values read
                    // when the call was made, even if the selection changed meanwhile.
                    AppConf.putString("pushreg", pushId);
                    AppConf.putString("pushVehicle", vehicleId);
                    new JsonProcessor(bus).processRegisterPush(sourceTag, response);
                }, false);
    }

    public void unRegisterPushAtGoogle(final String sourceTag, FragmentActivity activity, final String vehicleId) {
        // The vehicle comes from the argument, not from the selection, and the path ends at the
        // device UUID with no push id.
        send("DELETE", api("/vehicles/" + enc(vehicleId) + "/set-push-id/" + uuid()), null, null, false, null, sourceTag,
                EventTypeEnum.HTTP_UNREGISTERPUSH, (bus, response) -> {
                    // pushout records the vehicle just unregistered, and pushVehicle is set to an
                    // empty string.
                    AppConf.putString("pushout", vehicleId);
                    AppConf.putString("pushVehicle", "");
                    new JsonProcessor(bus).processUnRegisterPush(sourceTag, response);
                }, false);
    }
}
